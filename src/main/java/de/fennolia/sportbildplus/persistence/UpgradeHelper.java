/*
 * Runs table setup once per viewer version, using the version string stored in the viewer shared
 * preferences. Only when none is stored, or the stored one is older than the running one, does it
 * create each listed table that is missing. It then records the running version. Existing tables
 * are left as they are, so stored data is kept and no columns are added to them.
 */
package de.fennolia.sportbildplus.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.table.TableUtils;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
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
import de.fennolia.sportbildplus.utils.Version;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Brings the stored data to the running viewer version on start.
 */
@Singleton
public class UpgradeHelper {
    static final String PREFERENCES = "viewer";
    static final String VIEWER_VERSION_KEY = "viewerVersion";
    /**
     * Each entity class here gets its table created if missing. Since PersistenceManager creates
     * no tables, a persisted class left off this list has no table made for it here.
     */
    private static final Class<?>[] TABLES = new Class[] {
        FolioPreviewRecord.class, Folio.class, Article.class, Section.class, OtherFolioPart.class,
        SectionDownload.class, FolioDownload.class, FolioUpdate.class, FolioArchive.class,
        SectionUpdate.class, Subscription.class,
    };

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    public UpgradeHelper() {
    }

    /** Creates the missing tables when the stored viewer version is absent or older, then stores the current one. */
    public void upgradeViewer() {
        SharedPreferences preferences = MainApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(VIEWER_VERSION_KEY, null);
        // A stored version equal to or newer than the running one returns at once, so a downgraded
        // app skips table creation.
        if (stored != null && Version.parse(stored).compareTo(MainApplication.VIEWER_VERSION) >= 0) {
            return;
        }
        DpsLog.d(DpsLogCategory.DATABASE, "Upgrading viewer from %s to %s", stored, MainApplication.VIEWER_VERSION);
        try {
            for (Class<?> table : TABLES) {
                // Tables are created in list order; createTableIfNotExists leaves any existing
                // table untouched.
                TableUtils.createTableIfNotExists(_persistenceManager.getConnectionSource(), table);
            }
            // Reached only after every table call succeeded, and commit writes synchronously.
            // After an SQLException the version stays unrecorded, so the next start tries again.
            preferences.edit().putString(VIEWER_VERSION_KEY, MainApplication.VIEWER_VERSION.toString()).commit();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Could not create the database tables");
        }
    }
}
