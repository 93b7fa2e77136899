/*
 * Tests the folio reader activity on folios written to a temporary folder. Helpers write a
 * Folio.xml with one folder per article, start FolioActivity on that folder and wait for every
 * article to be parsed. Other helpers reach into the view tree to read the WebView's loaded URL
 * and the contents list, and simulate taps. The tests cover the first article and contents titles,
 * navigation, the action bar toggle, flings, the about dialog, external links and home, reopening
 * a library folio by ID, right binding, orientation, and four ways opening fails.
 */
package de.fennolia.sportbildplus.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import de.fennolia.sportbildplus.InAppBrowserActivity;
import de.fennolia.sportbildplus.LibraryActivity;
import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.foliomodel.SupportedOrientations;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.ContentImpl;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.utils.ModificationKey;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolioReaderTest {
    /**
     * Set by folio() and read by write(), build() and url(), so folio() must be called first in
     * each test.
     */
    private File _dir;
    private FolioActivity _activity;

    /** A folio folder with articles a0, a1, ... titled by the given titles. */
    private void folio(String attributes, String... titles) throws Exception {
        // Example: titles "Cover", "Football" produce a0 and a1 folders, each with an Article.xml
        // carrying that title and an index.html whose body is the title.
        _dir = Files.createTempDirectory("folio").toFile();
        // The attributes string is spliced raw into the root tag, so tests can set formatVersion,
        // orientation and binding, or leave them out.
        StringBuilder xml = new StringBuilder("<folio id=\"f1\" title=\"Issue\" " + attributes + ">");
        for (int i = 0; i < titles.length; i++) {
            xml.append("<article id=\"a").append(i).append("\" folder=\"a").append(i).append("\"/>");
            write("a" + i + "/Article.xml", "<article id=\"a" + i + "\" title=\"" + titles[i] + "\" content=\"index.html\"/>");
            write("a" + i + "/index.html", "<html><body>" + titles[i] + "</body></html>");
        }
        // Folio.xml is written last because the loop above needs the builder open; the root tag is
        // closed here.
        write("Folio.xml", xml + "</folio>");
    }

    private void write(String name, String text) throws Exception {
        File file = new File(_dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private ActivityController<FolioActivity> build() {
        // The activity is pointed at a folder through the "folio_dir" extra; the library test
        // instead opens by "folioId".
        Intent intent = new Intent(MainApplication.getAppContext(), FolioActivity.class).putExtra("folio_dir", _dir.getPath());
        return Robolectric.buildActivity(FolioActivity.class, intent);
    }

    /** Opens the folder and waits until the lazy parse has read every article. */
    private void open() throws Exception {
        _activity = build().setup().get();
        // Parsing continues on another thread after setup, so this polls up to 500 × 10 ms before
        // idling the looper to apply the results.
        for (int i = 0; i < 500 && !parsed(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean parsed() {
        for (Article article : _viewModel().getCurrentFolio().getArticles()) {
            if (!article.isParsed()) {
                return false;
            }
        }
        return true;
    }

    private de.fennolia.sportbildplus.folioview.model.FolioViewModel _viewModel() {
        return _activity._viewModel;
    }

    private ViewGroup drawer() {
        // The content view's first child is the drawer; its child 0 holds the article WebView and
        // its child 1 is the contents ListView.
        return (ViewGroup) ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String shownFile() {
        ViewGroup content = (ViewGroup) drawer().getChildAt(0);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Matches the file URL the reader loads for article N inside the temporary folder.
     */
    private String url(int article) {
        return "file://" + _dir.getPath() + "/a" + article + "/index.html";
    }

    private void tap() {
        // Sends a down and an up 50 ms apart at one point, then advances the main clock by 400 ms
        // so that delayed tap handling posted by the gesture runs.
        long t = SystemClock.uptimeMillis();
        drawer().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        drawer().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void opensTheFirstArticleWithEveryTitleInTheContents() throws Exception {
        folio("formatVersion=\"2.0.0\" orientation=\"both\"", "Cover", "Football", "Skiing");
        open();
        assertEquals(url(0), shownFile());
        ListView toc = (ListView) drawer().getChildAt(1);
        String[] titles = {"Cover", "Football", "Skiing"};
        assertEquals(3, toc.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) toc.getAdapter().getView(i, null, toc)).getText().toString());
        }
    }

    @Test
    public void contentsGoBackHudFlingAboutLinkAndHome() throws Exception {
        folio("formatVersion=\"2.0.0\" orientation=\"both\"", "Cover", "Football", "Skiing");
        open();
        ListView toc = (ListView) drawer().getChildAt(1);
        // Jumps from article 0 to article 2 through the contents list; the go_back item must then
        // return to the article shown before the jump, not to article 1.
        toc.performItemClick(null, 2, 2);
        assertEquals(url(2), shownFile());
        _activity.onOptionsItemSelected(new RoboMenuItem(R.id.go_back));
        assertEquals(url(0), shownFile());

        // The action bar starts hidden; each tap toggles it.
        assertFalse(_activity.getActionBar().isShowing());
        tap();
        assertTrue(_activity.getActionBar().isShowing());
        tap();
        assertFalse(_activity.getActionBar().isShowing());
        tap();
        // After the third tap shows the bar, three seconds with no input must hide it again on its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(_activity.getActionBar().isShowing());

        // A negative horizontal velocity is a leftward fling, which moves from article 0 to the
        // next one, article 1.
        _activity._gestureListener.onFling(null, null, -2000, 0);
        assertEquals(url(1), shownFile());
        _activity.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("Folio ID: f1\nArticle ID: f1/a1", message);

        WebView article = (WebView) ((ViewGroup) drawer().getChildAt(0)).getChildAt(0);
        // An external link must open InAppBrowserActivity with the link as intent data rather than
        // load in the article WebView.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, "https://example.com/");
        Intent browser = shadowOf(_activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/", browser.getDataString());
        _activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(LibraryActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void libraryFolioOpensByIdAtThePositionSavedOnPause() throws Exception {
        folio("formatVersion=\"2.0.0\" orientation=\"both\"", "Cover", "Football", "Skiing");
        ActivityController<FolioActivity> controller = build().setup();
        _activity = controller.get();
        // Moves to article 1 so that a position other than the first is saved on pause.
        _activity._navigationController.goToArticle(1, true);
        // a library folio has an installed version (FolioDownload sets it)
        Field key = ContentImpl.class.getDeclaredField("modificationKey");
        key.setAccessible(true);
        Folio folio = _viewModel().getCurrentFolio();
        folio.setInstalledVersion((ModificationKey) key.get(folio), 1);
        controller.pause();
        // Waits until the pause has written article rows to the database, polling for the last
        // article's ID, before the activity is torn down.
        for (int i = 0; i < 500 && Article.getDao().queryForId("f1/a2") == null; i++) {
            Thread.sleep(10);
        }
        controller.stop().destroy();
        // The second activity opens by folio ID only, so the shown article can come only from the
        // saved position.
        Intent intent = new Intent(MainApplication.getAppContext(), FolioActivity.class).putExtra("folioId", "f1");
        _activity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url(1), shownFile());
    }

    @Test
    public void rightBindingStartsAtTheLastArticle() throws Exception {
        // Format 1.7 is the oldest version accepted here; with right binding the reader starts at
        // the last article, a2.
        folio("formatVersion=\"1.7\" orientation=\"portrait\" bindingDirection=\"right\"", "One", "Two", "Three");
        open();
        assertEquals(url(2), shownFile());
        // The folio's "portrait" maps to PORTRAIT_ONLY, which DeviceUtils turns into
        // SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(SupportedOrientations.PORTRAIT_ONLY, _viewModel().getOrientationToRequest());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, _activity.getRequestedOrientation());
    }

    /** A failing activity finishes in onCreate (Android then skips onResume). */
    private void assertFailsToOpen() throws Exception {
        // Only create() runs, matching Android, which skips the later lifecycle steps for an
        // activity that finishes in onCreate.
        _activity = build().create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(_activity.isFinishing());
        // Every failure shows the same error_open_folio toast, whatever the cause.
        assertEquals(_activity.getString(R.string.error_open_folio), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooOldFormatVersionFails() throws Exception {
        // 1.6.9 compares below 1.7.0 on the minor part, so this folio is rejected while the 1.7
        // folio above opens.
        folio("formatVersion=\"1.6.9\" orientation=\"both\"", "One");
        assertFailsToOpen();
    }

    @Test
    public void missingFolioXmlFails() throws Exception {
        folio("formatVersion=\"2.0.0\" orientation=\"both\"", "One");
        new File(_dir, "Folio.xml").delete();
        assertFailsToOpen();
    }

    @Test
    public void malformedFolioXmlFails() throws Exception {
        folio("formatVersion=\"2.0.0\" orientation=\"both\"", "One");
        // A root tag that is cut off mid-element makes the XML malformed, while Folio.xml still
        // exists.
        write("Folio.xml", "<folio id=\"f1\" formatVersion=\"2.0.0\"><article");
        assertFailsToOpen();
    }

    @Test
    public void folioWithoutOrientationFails() throws Exception {
        // Leaving out the orientation attribute alone is enough to make opening fail.
        folio("formatVersion=\"2.0.0\"", "One");
        assertFailsToOpen();
    }
}
