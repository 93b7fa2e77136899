/*
 * Generates an OrmLite table configuration file when run as a standalone program: main hands the
 * listed entity classes to the inherited writeConfigFile, which writes ormlite_config.txt.
 */
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import de.fennolia.sportbildplus.library.operation.FolioArchive;
import de.fennolia.sportbildplus.library.operation.FolioDownload;
import de.fennolia.sportbildplus.library.operation.FolioUpdate;
import de.fennolia.sportbildplus.library.operation.SectionDownload;
import de.fennolia.sportbildplus.library.operation.SectionUpdate;
import de.fennolia.sportbildplus.library.preview.FolioPreviewRecord;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.OtherFolioPart;
import de.fennolia.sportbildplus.model.Section;
import de.fennolia.sportbildplus.model.Subscription;

public class ViewerDatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * Only the classes in this array get an entry in the generated file, so a newly persisted
	 * entity must be added here.
	 */
	private static final Class<?>[] CLASSES = new Class[] {
		FolioPreviewRecord.class,
		Folio.class,
		Article.class,
		Section.class,
		OtherFolioPart.class,
		SectionDownload.class,
		FolioDownload.class,
		FolioUpdate.class,
		FolioArchive.class,
		SectionUpdate.class,
		Subscription.class,
	};

	public static void main(String[] args) throws Exception {
		// The name is relative; writeConfigFile looks for a res/raw directory below the current
		// working directory and writes the file there.
		writeConfigFile("ormlite_config.txt", CLASSES);
	}
}
