/*
 * Checks the HTML library screen under Robolectric. The test hosts the fragment in a plain
 * DpsActivity, confirms that the bundled library page loaded and that one consent dialog appeared,
 * accepts the dialog, and then checks that the choice was stored and that a pause and resume does
 * not ask again.
 */
package de.fennolia.sportbildplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import de.fennolia.sportbildplus.utils.DpsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HtmlLibraryTest {
    @Test
    public void loadsTheLibraryPageAndAsksForTrackingOnce() {
        ActivityController<DpsActivity> controller = Robolectric.buildActivity(DpsActivity.class).setup();
        HtmlLibraryFragment fragment = new HtmlLibraryFragment();
        // The fragment goes through the framework FragmentManager, and commitNow attaches it
        // synchronously before the looper is idled.
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = (WebView) fragment.getView().findViewById(R.id.html_library_webview);
        assertEquals("file:///android_asset/html_library/index.html", shadowOf(webView).getLastLoadedUrl());
        // The shown-dialog count accumulates over the test, so the same count of 1 after resume
        // means no second dialog was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button should store true for the tracking preference; getBoolean returns
        // null if the preference was never written.
        assertEquals(Boolean.TRUE, fragment._preferencesService.getBoolean(R.string.pref_usage_tracking));

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
