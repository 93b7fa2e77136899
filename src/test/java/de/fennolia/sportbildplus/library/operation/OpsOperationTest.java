/*
 * Tests library operations (update, sign-in and sign-out, subscribe, and folio download) against
 * the stub server, checking the error code each one ends with and the model state left behind.
 * await polls until an operation is complete and the model has no current state-changing
 * operation, then maps any throwable to its ViewerExceptionCode. _holding is an executor that only
 * queues work, so a test can start operations without running them and run them by hand later to
 * check start rules and cancellation.
 */
package de.fennolia.sportbildplus.library.operation;

import static de.fennolia.sportbildplus.ViewerExceptionCode.*;
import static org.junit.Assert.*;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.StubServerRule;
import de.fennolia.sportbildplus.ViewerException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioFactory;
import de.fennolia.sportbildplus.model.PropertyChange;
import de.fennolia.sportbildplus.purchasing.PurchasingService.PurchaseResponse;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.utils.StorageUtils;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpsOperationTest {
    @ClassRule
    public static StubServerRule _server = new StubServerRule();
    private final LibraryModel _model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
    private final List<Runnable> _held = new ArrayList<Runnable>();
    /**
     * Queues runnables instead of running them, so an operation stays started but unrun until the
     * test calls run on the queued work.
     */
    private final BackgroundExecutor _holding = new BackgroundExecutor() {
        @Override
        public void execute(Runnable command) {
            _held.add(command);
        }
    };

    private ViewerExceptionCode await(Operation<?> operation) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 seconds; waiting for the model to have no current
        // operation as well means the next call does not collide with one still ending.
        for (int i = 0; i < 500 && !(operation.isComplete() && _model.getCurrentStateChangingOperation() == null); i++) {
            Thread.sleep(20);
        }
        assertTrue(operation.isComplete());
        // Null means success; any throwable is cast to ViewerException, so a throwable of another
        // type fails the test with ClassCastException.
        return operation.getThrowable() == null ? null : ((ViewerException) operation.getThrowable()).getErrorCode();
    }

    @Test
    public void updateListsFoliosReplacesChangedEntryAndUnchangedLibraryLeavesThem() throws Exception {
        // Pre-stored with an old title; the update must replace it with the server's entry.
        new FolioFactory().createFolio("sample-2026-02", "Old title", 0, "http://localhost:8765/folios/sample-2026-02.zip", null, new Date()).persist();
        assertNull(await(_model.update()));
        assertEquals("Sport Weekly 02/2026", _model.getFolios().get("sample-2026-02").getTitle());
        Folio folio = _model.getFolios().get("sample-2026-01");
        assertEquals("Sport Weekly 01/2026", folio.getTitle());
        assertEquals("http://localhost:8765/folios/sample-2026-01.zip", folio.getDownloadUrl());
        // Three rows in total: the pre-stored id was replaced, not duplicated.
        assertEquals(3, Folio.getDao().countOf());
        assertNotNull(_model.getServerLastModifiedDate());
        // A second update against an unchanged server library keeps the same objects; assertSame
        // shows the folio was not recreated.
        assertNull(await(_model.update()));
        assertSame(folio, _model.getFolios().get("sample-2026-01"));
        assertEquals(3, _model.getFolios().size());
    }

    @Test
    public void unreachableServerFailsUpdate() throws Exception {
        // An update aimed at a server that cannot be reached ends with NETWORK_UNAVAILABLE and
        // adds no folios.
        LibraryUpdate update = new LibraryUpdate(_model, new FolioFactory(), "http://localhost:1/");
        update.start(new BackgroundExecutor());
        assertEquals(NETWORK_UNAVAILABLE, await(update));
        assertEquals(0, _model.getFolios().size());
    }

    @Test
    public void signInWrongPasswordThenRightThenSignOut() throws Exception {
        final List<Object> signedIn = new ArrayList<Object>();
        _model.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
                // Only the first change of each dispatch is checked.
                if (changes.get(0).getPropertyName().equals("isSignedIn")) {
                    signedIn.add(changes.get(0).getNewValue());
                }
            }
        });
        // A wrong password and an empty password both end with INVALID_CREDENTIALS.
        assertEquals(INVALID_CREDENTIALS, await(_model.signIn("reader", "wrong")));
        assertEquals(INVALID_CREDENTIALS, await(_model.signIn("reader", "")));
        assertFalse(_model.isSignedIn());
        assertNull(await(_model.signIn("reader", "secret")));
        assertTrue(_model.isSignedIn());
        assertNull(await(_model.signOut()));
        assertFalse(_model.isSignedIn());
        // Exactly two isSignedIn dispatches, so the failed sign-ins dispatched no change.
        assertEquals(Arrays.<Object>asList(true, false), signedIn);
    }

    @Test
    public void subscribeNeedsBoughtProduct() throws Exception {
        assertEquals(INVALID_PURCHASE, await(_model.subscribe("monthly", new PurchaseResponse("monthly", false))));
        assertFalse(_model.isCurrentlySubscribed());
        assertNull(await(_model.subscribe("monthly", new PurchaseResponse("monthly", true))));
        assertTrue(_model.isCurrentlySubscribed());
    }

    @Test
    public void oneStartOneStateChangerAndSignOutCancelsUpdate() throws Exception {
        // Signed in first, so the sign-out below has something to undo.
        await(_model.signIn("reader", "secret"));
        LibraryUpdate update = new LibraryUpdate(_model, new FolioFactory(), "http://localhost:8765/");
        update.start(_holding);
        try {
            // Starting the same operation a second time throws DoubleStartException, even though
            // its first start never ran.
            update.start(_holding);
            fail();
        } catch (Operation.DoubleStartException expected) {
        }
        try {
            // With the update started on the model, starting a Subscribe on it throws
            // IllegalArgumentException.
            new Subscribe(_model, "monthly", null).start(_holding);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Both calls return null rather than an operation, yet the sign-out still cancels the
        // pending update, and the user ends up signed out below.
        assertNull(_model.signIn("reader", "secret"));
        assertNull(_model.signOut());
        assertTrue(update.isCancelled());
        // Running the cancelled update's queued work by hand ends it without error and without
        // adding folios.
        _held.get(0).run();
        assertNull(update.getThrowable());
        assertEquals(0, _model.getFolios().size());
        // Sign-out finishes asynchronously, so this polls for up to about 10 seconds.
        for (int i = 0; i < 500 && _model.isSignedIn(); i++) {
            Thread.sleep(20);
        }
        assertFalse(_model.isSignedIn());
    }

    @Test
    public void downloadOfMissingArchiveFailsAndLeavesFolio() throws Exception {
        Folio folio = new FolioFactory().createFolio("gone", "Gone", 1, "http://localhost:8765/folios/gone.zip", null, new Date());
        FolioDownload download = new FolioDownload(folio, new StorageUtils(new SignalFactory()), null);
        download.start(new BackgroundExecutor());
        // A missing archive ends the download with DOWNLOAD_COMPLETE_NOT_ACCEPTED.
        assertEquals(DOWNLOAD_COMPLETE_NOT_ACCEPTED, await(download));
        assertFalse(folio.isInstalled() || folio.isViewable());
        // The folio is left neither installed nor viewable, with an installed version of -1.
        assertEquals(-1, folio.getInstalledVersion());
    }
}
