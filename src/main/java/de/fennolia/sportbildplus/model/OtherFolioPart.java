package de.fennolia.sportbildplus.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A folio part that is neither an article nor a section.
 */
@DatabaseTable(tableName = "otherFolioPart")
public class OtherFolioPart extends FolioPart {
    OtherFolioPart() {
    }
}
