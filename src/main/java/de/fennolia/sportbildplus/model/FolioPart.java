/*
 * Gives each folio part a storage id built from its folio's id and its own id. A holder of either
 * the part's own key or its folio's key may change it.
 */
package de.fennolia.sportbildplus.model;

import com.j256.ormlite.field.DatabaseField;

import de.fennolia.sportbildplus.utils.ModificationKey;

/**
 * A part of a folio. Besides its own key it accepts the key of its folio.
 */
public abstract class FolioPart extends ContentImpl {
    @DatabaseField(id = true, columnName = "localStorageId")
    private String _localStorageId;
    @DatabaseField(columnName = "partId")
    private String _id;
    @DatabaseField(foreign = true, columnName = "folio_id")
    private Folio _folio;
    @DatabaseField(columnName = "installed")
    private boolean _installed;

    FolioPart() {
    }

    /**
     * setFolio dereferences the folio, so a null folio throws a NullPointerException here.
     */
    protected FolioPart(Folio folio, String id) {
        _id = id;
        setFolio(folio);
    }

    void setFolio(Folio folio) {
        _folio = folio;
        // A folio f1 and part a2 give f1/a2; the id is rebuilt each time the folio is set.
        _localStorageId = folio.getId() + "/" + _id;
    }

    @Override
    public boolean validateKey(ModificationKey key) {
        // Checks the part's own key first; the folio's key is accepted only while the part is
        // linked to a folio.
        return super.validateKey(key) || (_folio != null && _folio.validateKey(key));
    }

    public String getId() {
        return _id;
    }

    public String getLocalStorageId() {
        return _localStorageId;
    }

    public Folio getFolio() {
        return _folio;
    }

    public boolean isInstalled() {
        return _installed;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        _installed = installed;
    }
}
