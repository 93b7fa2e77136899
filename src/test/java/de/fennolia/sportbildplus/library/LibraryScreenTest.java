/*
 * Robolectric tests of the library screen, plus helpers that CoverDownloadTest also uses.
 * saveFolio writes folios straight to storage, startLibrary launches LibraryActivity and drains
 * the main looper, and covers and text read the visible grid. The tests check newest-first
 * ordering, the signed-out banner, removal of cover handlers when the activity is recreated, the
 * manifest orientation lock, and the ordering of preview load priorities.
 */
package de.fennolia.sportbildplus.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.fennolia.sportbildplus.LibraryActivity;
import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.model.LibraryViewModel;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority.LoadReason;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority.PreviewLoadPriorityGenerator;
import de.fennolia.sportbildplus.model.ContentImpl;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;
import de.fennolia.sportbildplus.utils.ModificationKey;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {

    static void saveFolio(String id, String title, String date) throws Exception {
        Folio folio = new Folio(id);
        // Folio setters need the folio's own modification key, which is held in a private
        // ContentImpl field, so it is read through reflection.
        Field field = ContentImpl.class.getDeclaredField("modificationKey");
        field.setAccessible(true);
        ModificationKey key = (ModificationKey)field.get(folio);
        folio.setTitle(key, title);
        folio.setPublicationDate(key, new SimpleDateFormat("yyyy-MM-dd").parse(date));
        // Without this flag the stored folio would be dropped on load; LibraryModelTest shows that
        // folios neither persisted nor installed are deleted.
        folio.setShouldPersist(key, true);
        folio.persist();
    }

    static LibraryActivity startLibrary() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Draining the looper lets work posted during setup run before any view is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The visible covers of the grid, row by row. */
    static List<CoverView> covers(LibraryActivity activity) {
        ViewGroup grid = (ViewGroup)activity.findViewById(R.id.cover_grid);
        // The grid is measured and laid out at its own width and a 2000 px height so that it
        // creates its row views; rows are only read after this layout pass.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getWidth(), 2000);
        List<CoverView> covers = new ArrayList<CoverView>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only CoverGroup rows hold covers; other child views of the grid are skipped.
            if (grid.getChildAt(i) instanceof CoverGroup) {
                CoverGroup row = (CoverGroup)grid.getChildAt(i);
                for (int c = 0; c < row.getNumColumns(); c++) {
                    // Hidden cover slots are left out. For three folios in two columns, the second
                    // row's second slot is not visible, which gives three entries rather than
                    // four.
                    if (row.getCoverView(c).getVisibility() == View.VISIBLE) {
                        covers.add(row.getCoverView(c));
                    }
                }
            }
        }
        return covers;
    }

    static String text(CoverView cover, int child) {
        return ((TextView)cover.getChildAt(child)).getText().toString();
    }

    @Test
    public void libraryShowsStoredFoliosNewestFirst() throws Exception {
        // Saved out of date order, with ids a, c, b, so the result shows sorting by publication
        // date rather than by insertion or id.
        saveFolio("a", "January", "2026-01-05");
        saveFolio("c", "March", "2026-03-02");
        saveFolio("b", "February", "2026-02-02");
        List<CoverView> covers = covers(startLibrary());
        assertEquals(3, covers.size());
        assertEquals("March", text(covers.get(0), 1));
        assertEquals("February", text(covers.get(1), 1));
        assertEquals("January", text(covers.get(2), 1));
        assertEquals("Download", text(covers.get(0), 2));
        // 320dp in portrait: two columns
        assertEquals(2, ((CoverGroup)covers.get(0).getParent()).getNumColumns());
    }

    @Test
    public void bannerShowsWhileSignedOutAndOpensSignIn() {
        LibraryActivity activity = startLibrary();
        View banner = activity.findViewById(R.id.entitlement_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the banner shows a fragment tagged authDialog.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("authDialog"));
    }

    @Test
    public void recreatedLibraryLeavesNoCoverHandlersOnTheModels() throws Exception {
        LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
        // The private handler map of a signal is read through reflection, and the same map objects
        // are inspected again after the activity is destroyed.
        Field field = SignalImpl.class.getDeclaredField("_handlers");
        field.setAccessible(true);
        Map<?, ?> handlers = (Map<?, ?>)field.get(model.getChangedSignal());
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        ListView grid = (ListView)controller.get().findViewById(R.id.cover_grid);
        Field viewModel = CoverAdapter.class.getDeclaredField("_libraryViewModel");
        viewModel.setAccessible(true);
        // The grid's adapter is a HeaderViewListAdapter; the cover adapter wrapped inside it holds
        // the view model.
        Object adapter = ((HeaderViewListAdapter)grid.getAdapter()).getWrappedAdapter();
        Map<?, ?> viewModelHandlers = (Map<?, ?>)field.get(((LibraryViewModel)viewModel.get(adapter)).getChangedSignal());
        // A recreate followed by a full teardown, so both the first and the second instance must
        // have removed their handlers.
        controller.recreate();
        controller.pause().stop().destroy();
        for (Object handler : handlers.keySet()) {
            // Handlers are anonymous or inner classes, so the class they were declared in is found
            // through getEnclosingClass.
            assertTrue(handler.getClass().getEnclosingClass() != CoverGridView.class);
        }
        for (Object handler : viewModelHandlers.keySet()) {
            assertTrue(handler.getClass().getEnclosingClass() != CoverAdapter.class);
        }
    }

    @Test
    public void manifestOrientationLockIsApplied() {
        Bundle metaData = new Bundle();
        metaData.putString("orientationLock", "landscape");
        // The metadata is written into Robolectric's package info for the app before the activity
        // is launched.
        shadowOf(MainApplication.getAppContext().getPackageManager())
                .getInternalMutablePackageInfo("de.fennolia.sportbildplus").applicationInfo.metaData = metaData;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, startLibrary().getRequestedOrientation());
    }

    @Test
    public void inViewLoadsBeforePrefetchAndNewerFirst() {
        PreviewLoadPriorityGenerator inView = new PreviewLoadPriorityGenerator(LoadReason.IN_VIEW);
        PreviewLoadPriorityGenerator prefetch = new PreviewLoadPriorityGenerator(LoadReason.PREFETCH);
        // The draws are interleaved (in view, prefetch, in view) so the comparisons cover both the
        // reason and the draw order.
        PreviewLoadPriority older = inView.next();
        PreviewLoadPriority prefetched = prefetch.next();
        PreviewLoadPriority newer = inView.next();
        // A newer in-view priority compares below an older one, any in-view priority compares
        // below a prefetch, and a later prefetch compares below an earlier one.
        assertTrue(newer.compareTo(older) < 0);
        assertTrue(older.compareTo(prefetched) < 0);
        assertTrue(prefetch.next().compareTo(prefetched) < 0);
    }
}
