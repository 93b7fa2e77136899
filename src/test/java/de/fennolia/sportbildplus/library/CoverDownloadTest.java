/*
 * End-to-end test of cover downloads against the stub server. The library loads three folios, the
 * covers show titles and states, one tap downloads an issue and a second tap opens the reader, and
 * a folio with no archive fails and can be retried. Network work finishes on background threads,
 * so waitFor polls a condition while draining the main looper. state builds such conditions from
 * cover label text, read with the helpers in LibraryScreenTest.
 */
package de.fennolia.sportbildplus.library;

import static de.fennolia.sportbildplus.library.LibraryScreenTest.covers;
import static de.fennolia.sportbildplus.library.LibraryScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import de.fennolia.sportbildplus.LibraryActivity;
import de.fennolia.sportbildplus.StubServerRule;
import de.fennolia.sportbildplus.folioview.FolioActivity;
import de.fennolia.sportbildplus.library.preview.FolioPreviewRecord;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverDownloadTest {
    @Rule
    public StubServerRule _server = new StubServerRule();

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, draining the main looper
     * each round so results posted from background threads reach the views; the final assert fails
     * the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static Callable<Boolean> state(final LibraryActivity activity, final int cover, final String state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The size check comes first and short-circuits, so get(cover) is never called on
                // a shorter list while the library is still loading; child 2 of a cover is its
                // state label.
                return covers(activity).size() == 3 && text(covers(activity).get(cover), 2).equals(state);
            }
        };
    }

    @Test
    public void coversDownloadThenOpenAndAFailedDownloadCanBeRetried() throws Exception {
        final LibraryActivity activity = LibraryScreenTest.startLibrary();
        waitFor(state(activity, 0, "Download"));
        // Child 1 is the title label; the newer issue comes first.
        assertEquals("Sport Weekly 03/2026", text(covers(activity).get(0), 1));
        assertEquals("Sport Weekly 02/2026", text(covers(activity).get(1), 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The cover's image view at child 0 gets a drawable once the preview image has
                // loaded.
                return ((ImageView)covers(activity).get(1).getChildAt(0)).getDrawable() != null;
            }
        });
        // The loaded preview is also stored as a record keyed by folio id.
        assertNotNull(FolioPreviewRecord.getDao().queryForId("sample-2026-02"));

        covers(activity).get(1).performClick();
        // The label changes at once on click, before any background work completes.
        assertEquals("Downloading\u2026", text(covers(activity).get(1), 2));
        waitFor(state(activity, 1, "Read"));
        covers(activity).get(1).performClick();
        // Once the folio is downloaded, a tap starts FolioActivity with the folio id as an extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sample-2026-02", started.getStringExtra("folioId"));

        // sample-2026-03 has no archive on the server
        covers(activity).get(0).performClick();
        waitFor(state(activity, 0, "Download failed \u2013 tap to retry"));
        // A failed cover can be tapped again; the retry goes back to Downloading and fails the
        // same way.
        covers(activity).get(0).performClick();
        assertEquals("Downloading\u2026", text(covers(activity).get(0), 2));
        waitFor(state(activity, 0, "Download failed \u2013 tap to retry"));
    }
}
