/*
 * Robolectric test that an InAppBrowserActivity started with a VIEW intent loads that intent's URL
 * in its WebView, and still does after the activity is recreated.
 */
package de.fennolia.sportbildplus.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.fennolia.sportbildplus.InAppBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowserInAppTest {
    private static String shownUrl(InAppBrowserActivity activity) {
        // Expects a fragment tagged browser_fragment whose root view has the WebView as its first
        // child; if not, this line or the cast below throws.
        ViewGroup root = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("browser_fragment").getView();
        WebView webView = (WebView) root.getChildAt(0);
        // The shadow records the last URL passed to the WebView, without loading any page.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void showsTheAddressAndKeepsItAcrossRecreate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/page"));
        ActivityController<InAppBrowserActivity> controller = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup();
        assertEquals("http://example.com/page", shownUrl(controller.get()));
        // recreate destroys the activity and builds a new instance from its saved state, so
        // controller.get() now returns a different object.
        controller.recreate();
        assertEquals("http://example.com/page", shownUrl(controller.get()));
    }
}
