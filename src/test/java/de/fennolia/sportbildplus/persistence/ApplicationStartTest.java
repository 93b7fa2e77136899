/*
 * Robolectric tests of app start-up and of the generated ORMLite config. The first test does
 * nothing before asserting, so it relies on the application's own start-up having already stored
 * the viewer version in the "viewer" preferences and created the Folio table. The second test
 * calls UpgradeHelper.upgradeViewer directly to show when it recreates tables. The third runs
 * ViewerDatabaseConfigUtil as a separate program and compares its output with the committed
 * ormlite_config.txt.
 */
package de.fennolia.sportbildplus.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.table.TableUtils;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.model.Folio;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    private SharedPreferences preferences() {
        return MainApplication.getAppContext().getSharedPreferences("viewer", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartCreatesTablesAndStoresTheViewerVersion() throws Exception {
        assertEquals(MainApplication.VIEWER_VERSION.toString(), preferences().getString("viewerVersion", null));
        assertTrue(Folio.getDao().isTableExists());
    }

    @Test
    public void startWithCurrentVersionStoredChangesNothing() throws Exception {
        UpgradeHelper upgradeHelper = MainApplication.getApplication().getApplicationGraph().get(UpgradeHelper.class);
        // The table is dropped while the current version is stored, so the upgradeViewer call
        // after it must leave the table missing, which shows the upgrade is skipped when the
        // versions match.
        TableUtils.dropTable(upgradeHelper._persistenceManager.getConnectionSource(), Folio.class, false);
        upgradeHelper.upgradeViewer();
        assertFalse(Folio.getDao().isTableExists());

        // A different stored version makes the next upgradeViewer call run its upgrade, which
        // recreates the Folio table; commit writes the value before returning.
        preferences().edit().putString("viewerVersion", "32.3.9").commit();
        upgradeHelper.upgradeViewer();
        assertTrue(Folio.getDao().isTableExists());
    }

    @Test
    public void configUtilWritesTheCommittedConfig() throws Exception {
        File dir = Files.createTempDirectory("config").toFile();
        new File(dir, "res/raw").mkdirs();
        // The util runs in its own JVM with this test's class path and the temp dir as its working
        // directory, so it writes res/raw/ormlite_config.txt there instead of into the source
        // tree; the mkdirs call above creates that folder first.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "ViewerDatabaseConfigUtil").directory(dir).inheritIO().start();
        assertEquals(0, process.waitFor());
        String written = new String(Files.readAllBytes(new File(dir, "res/raw/ormlite_config.txt").toPath()), StandardCharsets.UTF_8);
        String committed = new String(Files.readAllBytes(Paths.get("src/main/res/raw/ormlite_config.txt")), StandardCharsets.UTF_8);
        // Splitting on the marker gives one more piece than there are markers, so a length of 12
        // means 11 table blocks.
        assertEquals(11, written.split("# --table-start--").length - 1);
        assertEquals(withoutDate(committed), withoutDate(written));
    }

    /**
     * Removes each "# generated on" line together with its newline, so the two files compare equal
     * whenever each was generated.
     */
    private static String withoutDate(String config) {
        return config.replaceAll("# generated on .*\n", "");
    }
}
