/*
 * Keeps at most one stored preview per folio, because the folio id is the table's id column. Each
 * row records the folio version, the URL the preview came from and the local file path. Rows are
 * read and written through the DAO that the injected persistence manager hands out.
 */
package de.fennolia.sportbildplus.library.preview;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.fennolia.sportbildplus.persistence.PersistenceManager;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * A folio's preview stored as a file, for the folio version and address it was loaded from.
 */
@DatabaseTable(tableName = "folioPreview")
public class FolioPreviewRecord {
    /**
     * This is static and injected, so getDao throws a NullPointerException while the field is
     * still null.
     */
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(id = true, columnName = "folioId")
    private String _folioId;
    @DatabaseField(columnName = "version")
    private int _version;
    @DatabaseField(columnName = "url")
    private String _url;
    @DatabaseField(columnName = "path")
    private String _path;

    /**
     * ORMLite uses this no-argument constructor to build instances when it reads rows.
     */
    FolioPreviewRecord() {
    }

    public FolioPreviewRecord(String folioId, int version, String url, String path) {
        _folioId = folioId;
        _version = version;
        _url = url;
        _path = path;
    }

    public static Dao<FolioPreviewRecord, String> getDao() throws SQLException {
        return _persistenceManager.getDao(FolioPreviewRecord.class);
    }

    public int getVersion() {
        return _version;
    }

    public String getUrl() {
        return _url;
    }

    public String getPath() {
        return _path;
    }
}
