/*
 * Opens viewer.db at schema version 1 through ORMLite's SQLite helper, with DAOs configured from a
 * raw resource. Its create and upgrade callbacks are empty.
 */
package de.fennolia.sportbildplus.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The database of the viewer. Its DAOs are configured from R.raw.ormlite_config, which
 * ViewerDatabaseConfigUtil writes; UpgradeHelper creates the tables.
 */
@Singleton
public class PersistenceManager extends OrmLiteSqliteOpenHelper {
    static final String DATABASE_NAME = "viewer.db";

    @Inject
    public PersistenceManager() {
        // The null argument selects SQLite's default cursor factory. With the version fixed at 1,
        // onUpgrade is not called while that number stays the same.
        super(MainApplication.getAppContext(), DATABASE_NAME, null, 1, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
