/*
 * Holds one issue's catalogue data and local install state as a folio row, with its articles in
 * the article table linked by folio_id. Content setters need the modification key checked by
 * ContentImpl. Only the three install-state setters also dispatch a one-element PropertyChange
 * list on the changed signal. getArticles loads the article list lazily, or setArticles replaces
 * it. persist writes the folio row before that list, and unpersist deletes the list before the
 * row.
 */
package de.fennolia.sportbildplus.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.foliomodel.SupportedOrientations;
import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;
import de.fennolia.sportbildplus.utils.ModificationKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * An issue of the publication. Its articles are stored in their own table and loaded on first use.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl {
    /**
     * This is static and injected; getDao dereferences it, so it must be set before any storage
     * call.
     */
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(id = true, columnName = "id")
    private String _id;
    @DatabaseField(columnName = "title")
    private String _title;
    @DatabaseField(columnName = "version")
    private int _version;
    @DatabaseField(columnName = "downloadUrl")
    private String _downloadUrl;
    @DatabaseField(columnName = "previewUrl")
    private String _previewUrl;
    @DatabaseField(columnName = "publicationDate")
    private Date _publicationDate;
    /**
     * Stays at -1 until setInstalledVersion stores another value.
     */
    @DatabaseField(columnName = "installedVersion")
    private int _installedVersion = -1;
    @DatabaseField(columnName = "installed")
    private boolean _installed;
    @DatabaseField(columnName = "viewable")
    private boolean _viewable;
    @DatabaseField(columnName = "volumeId")
    private String _volumeId;
    @DatabaseField(columnName = "contentRoot")
    private String _contentRoot;
    @DatabaseField(columnName = "formatVersion")
    private String _formatVersion;
    /**
     * Stays at NONE until setSupportedOrientations stores another value.
     */
    @DatabaseField(columnName = "supportedOrientations")
    private SupportedOrientations _supportedOrientations = SupportedOrientations.NONE;
    @DatabaseField(columnName = "rightBinding")
    private boolean _rightBinding;
    /**
     * Stores the ScrollPosition focus index, and -1 stands for the beginning.
     */
    @DatabaseField(columnName = "focusIndex")
    private int _focusIndex = -1;
    /**
     * True for folios built from a server listing. False for folios made from an id alone until
     * setShouldPersist changes it.
     */
    @DatabaseField(columnName = "shouldPersist")
    private boolean _shouldPersist;

    /**
     * This is not a database column; null means the articles have not been loaded yet.
     */
    private List<Article> _articles;
    /**
     * This is not persisted. Each instance, including each loaded copy of the same row, has its
     * own signal, so handlers only hear changes made through the object they were added to.
     */
    private final SignalImpl<List<PropertyChange<Folio>>> _changedSignal = new SignalImpl<List<PropertyChange<Folio>>>();

    /**
     * ORMLite uses this no-argument constructor to build instances when it reads rows.
     */
    Folio() {
    }

    public Folio(String id) {
        _id = id;
    }

    /** A folio listed by the server, to be kept in the library. */
    Folio(String id, String title, int version, String downloadUrl, String previewUrl, Date publicationDate) {
        this(id);
        _title = title;
        _version = version;
        _downloadUrl = downloadUrl;
        _previewUrl = previewUrl;
        _publicationDate = publicationDate;
        _shouldPersist = true;
    }

    public static Dao<Folio, String> getDao() throws SQLException {
        return _persistenceManager.getDao(Folio.class);
    }

    public String getId() {
        return _id;
    }

    /**
     * For a folio this is the id; each part prefixes its own id with it to build its storage id.
     */
    public String getLocalStorageId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public int getVersion() {
        return _version;
    }

    public String getDownloadUrl() {
        return _downloadUrl;
    }

    public String getPreviewUrl() {
        return _previewUrl;
    }

    public Date getPublicationDate() {
        return _publicationDate;
    }

    public int getInstalledVersion() {
        return _installedVersion;
    }

    public boolean isInstalled() {
        return _installed;
    }

    public boolean isViewable() {
        return _viewable;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public String getContentRoot() {
        return _contentRoot;
    }

    public String getFormatVersion() {
        return _formatVersion;
    }

    public SupportedOrientations getSupportedOrientations() {
        return _supportedOrientations;
    }

    public boolean isRightBinding() {
        return _rightBinding;
    }

    public boolean shouldPersist() {
        return _shouldPersist;
    }

    public ScrollPosition getScrollPosition() {
        // A stored index of 3 gives new ScrollPosition(3). Any negative index, not only -1, gives
        // the shared BEGINNING instance.
        return _focusIndex < 0 ? ScrollPosition.BEGINNING : new ScrollPosition(_focusIndex);
    }

    /** The reading position is the reader's state, not library content, so it takes no key. */
    public void setScrollPosition(ScrollPosition scrollPosition) {
        // A null position throws a NullPointerException. The new index reaches storage only when
        // persist is next called.
        _focusIndex = scrollPosition.getFocusIndex();
    }

    public synchronized List<Article> getArticles() {
        // Loads once per instance; later calls return the same cached list even if the stored rows
        // change meanwhile.
        if (_articles == null) {
            _articles = new ArrayList<Article>();
            try {
                // Selects rows by the folio_id foreign column declared in FolioPart, ascending by
                // articleIndex, so the list keeps the order setArticles assigned.
                _articles.addAll(Article.getDao().queryBuilder().orderBy("articleIndex", true)
                                        .where().eq("folio_id", _id).query());
            } catch (SQLException e) {
                // On failure the empty list stays cached, so later calls do not retry and keep
                // returning it.
                DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the articles of %s", _id);
            }
            for (Article article : _articles) {
                // Links each loaded article to this instance, which also rebuilds its storage id
                // from this folio's id.
                article.setFolio(this);
            }
        }
        return _articles;
    }

    /**
     * Keyed by part id in article order. If two articles share an id, the later article's value is
     * kept at the first one's position.
     */
    public Map<String, FolioPart> getPartsMap() {
        Map<String, FolioPart> parts = new LinkedHashMap<String, FolioPart>();
        for (Article article : getArticles()) {
            parts.put(article.getId(), article);
        }
        return parts;
    }

    public Signal<List<PropertyChange<Folio>>> getChangedSignal() {
        return _changedSignal;
    }

    public void setTitle(ModificationKey key, String title) {
        // Each content setter checks the key first. A stale or missing key throws
        // IllegalArgumentException and leaves the field unchanged.
        checkKey(key);
        _title = title;
    }

    public void setVersion(ModificationKey key, int version) {
        checkKey(key);
        _version = version;
    }

    public void setDownloadUrl(ModificationKey key, String downloadUrl) {
        checkKey(key);
        _downloadUrl = downloadUrl;
    }

    public void setPreviewUrl(ModificationKey key, String previewUrl) {
        checkKey(key);
        _previewUrl = previewUrl;
    }

    public void setPublicationDate(ModificationKey key, Date publicationDate) {
        checkKey(key);
        _publicationDate = publicationDate;
    }

    public void setFormatVersion(ModificationKey key, String formatVersion) {
        checkKey(key);
        _formatVersion = formatVersion;
    }

    public void setSupportedOrientations(ModificationKey key, SupportedOrientations supportedOrientations) {
        checkKey(key);
        _supportedOrientations = supportedOrientations;
    }

    public void setRightBinding(ModificationKey key, boolean rightBinding) {
        checkKey(key);
        _rightBinding = rightBinding;
    }

    public void setShouldPersist(ModificationKey key, boolean shouldPersist) {
        checkKey(key);
        _shouldPersist = shouldPersist;
    }

    public void setContentRoot(ModificationKey key, String contentRoot) {
        checkKey(key);
        _contentRoot = contentRoot;
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        _volumeId = volumeId;
    }

    public synchronized void setArticles(ModificationKey key, List<Article> articles) {
        checkKey(key);
        // Copies the caller's list, so later changes to that list do not affect the folio; the
        // Article objects themselves are shared.
        _articles = new ArrayList<Article>(articles);
        // Links each article and numbers it by list position, so three articles get 0, 1 and 2,
        // the order getArticles sorts by after a reload.
        for (int i = 0; i < _articles.size(); i++) {
            _articles.get(i).setFolio(this);
            _articles.get(i).setIndex(i);
        }
    }

    public void setInstalledVersion(ModificationKey key, int installedVersion) {
        checkKey(key);
        int old = _installedVersion;
        _installedVersion = installedVersion;
        // Dispatched even when the value is unchanged. Handlers get one change named
        // installedVersion, for example old -1 and new 3 on the first install.
        _changedSignal.dispatch(PropertyChange.createList(this, "installedVersion", old, installedVersion));
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        boolean old = _installed;
        _installed = installed;
        _changedSignal.dispatch(PropertyChange.createList(this, "installed", old, installed));
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        boolean old = _viewable;
        _viewable = viewable;
        _changedSignal.dispatch(PropertyChange.createList(this, "viewable", old, viewable));
    }

    /** Stores or updates the folio, then its articles. */
    public void persist() throws SQLException {
        // Writes the folio row before its articles. An SQLException from any article stops the
        // loop and keeps the rows already written.
        getDao().createOrUpdate(this);
        // getArticles may first load the articles from storage, so persisting rewrites the stored
        // articles even if none were touched.
        for (Article article : getArticles()) {
            article.persist();
        }
    }

    /** Deletes the folio and its articles from storage. */
    public void unpersist() throws SQLException {
        // Deletes the articles before the folio row. Only articles in this instance's list, loaded
        // from storage if not yet loaded, are removed.
        for (Article article : getArticles()) {
            Article.getDao().delete(article);
        }
        getDao().deleteById(_id);
    }
}
