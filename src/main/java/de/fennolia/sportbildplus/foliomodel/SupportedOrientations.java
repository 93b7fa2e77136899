/*
 * The orientations a folio allows. FolioXmlReader maps a missing or unrecognised value to NONE.
 */
package de.fennolia.sportbildplus.foliomodel;

public enum SupportedOrientations {
    NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
