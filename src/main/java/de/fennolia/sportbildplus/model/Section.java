package de.fennolia.sportbildplus.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A section of a folio, a group of its content downloaded on its own.
 */
@DatabaseTable(tableName = "section")
public class Section extends FolioPart {
    Section() {
    }
}
