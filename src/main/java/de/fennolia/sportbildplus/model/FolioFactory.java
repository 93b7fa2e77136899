package de.fennolia.sportbildplus.model;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioFactory {

    @Inject
    public FolioFactory() {
    }

    public Folio createFolio(String id) {
        return new Folio(id);
    }

    /** A folio listed by the server; it is kept in the library (shouldPersist). */
    public Folio createFolio(String id, String title, int version, String downloadUrl, String previewUrl, Date publicationDate) {
        return new Folio(id, title, version, downloadUrl, previewUrl, publicationDate);
    }
}
