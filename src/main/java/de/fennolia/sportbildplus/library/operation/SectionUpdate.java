package de.fennolia.sportbildplus.library.operation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A stored record of the viewer's database; nothing writes it yet. */
@DatabaseTable(tableName = "sectionUpdate")
public class SectionUpdate {
    @DatabaseField(id = true, columnName = "id")
    String _id;
    @DatabaseField(columnName = "sectionId")
    String _sectionId;
}
