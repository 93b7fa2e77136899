/*
 * Stores one row per folio article: its position in the folio, folder, title and content file. The
 * title and content file change only with a valid modification key, and FolioPart also accepts the
 * key of the article's folio. The folio assigns the index when it receives its article list.
 * persist writes the row with createOrUpdate, keyed by the local storage id inherited from
 * FolioPart.
 */
package de.fennolia.sportbildplus.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.utils.ModificationKey;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * An article of a folio: a folder in the folio with its manifest and HTML content file.
 */
@DatabaseTable(tableName = "article")
public class Article extends FolioPart {
    @Inject
    static PersistenceManager _persistenceManager;

    /**
     * Folio.getArticles orders its query by the articleIndex column, so stored articles come back
     * in index order.
     */
    @DatabaseField(columnName = "articleIndex")
    private int _index;
    @DatabaseField(columnName = "folder")
    private String _folder;
    @DatabaseField(columnName = "title")
    private String _title;
    @DatabaseField(columnName = "contentFile")
    private String _contentFile;

    Article() {
    }

    public Article(Folio folio, String id, String folder) {
        super(folio, id);
        _folder = folder;
    }

    public static Dao<Article, String> getDao() throws SQLException {
        return _persistenceManager.getDao(Article.class);
    }

    /**
     * Takes no key. Folio.setArticles sets it to the article's 0-based position in the list it is
     * given.
     */
    void setIndex(int index) {
        _index = index;
    }

    public String getFolder() {
        return _folder;
    }

    public String getTitle() {
        return _title;
    }

    public String getContentFile() {
        return _contentFile;
    }

    /** True once the article's own manifest has been read. */
    public boolean isParsed() {
        // Depends only on whether the content file is non-null; the title plays no part.
        return _contentFile != null;
    }

    public void setTitle(ModificationKey key, String title) {
        checkKey(key);
        _title = title;
    }

    public void setContentFile(ModificationKey key, String contentFile) {
        checkKey(key);
        _contentFile = contentFile;
    }

    public void persist() throws SQLException {
        // createOrUpdate matches on the id column, the localStorageId that FolioPart.setFolio
        // builds.
        getDao().createOrUpdate(this);
    }
}
