/*
 * Lists the two orientations, portrait and landscape.
 */
package de.fennolia.sportbildplus.model;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
