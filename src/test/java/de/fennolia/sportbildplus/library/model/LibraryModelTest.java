/*
 * Tests LibraryModel persistence, the rules applied when it loads, subscription state, and
 * modification-key checks. Changes to the model or a folio need a key from a running operation, so
 * runWithKey wraps work in an Operation on the model's executor and blocks until that operation is
 * removed. restart builds a new object graph over the same database, so a second LibraryModel
 * loads what the first one stored.
 */
package de.fennolia.sportbildplus.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.fennolia.sportbildplus.ApplicationModule;
import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.library.operation.OperationOwner;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.PropertyChange;
import de.fennolia.sportbildplus.model.Subscription;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.utils.ModificationKey;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryModelTest {
    /**
     * Starts as the application's graph; restart replaces it, so later lookups in the same test
     * use the new graph.
     */
    private ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

    /** A state-changing operation on the model that runs the given work with the key it is handed. */
    private ModificationKey runWithKey(OperationOwner owner, final Work work) throws Exception {
        // A one-element array lets the anonymous operation pass the key back out, because locals
        // captured by an inner class must be final.
        final ModificationKey[] key = new ModificationKey[1];
        Operation<Void> operation = new Operation<Void>(owner, true) {
            @Override
            protected void doWork() throws Exception {
                key[0] = getKey();
                work.run(key[0]);
            }
        };
        final CountDownLatch done = new CountDownLatch(1);
        // The removed signal marks the end of the operation, and the latch releases the waiting
        // test thread.
        operation.getRemovedSignal().add(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> dispatchObject) {
                done.countDown();
            }
        });
        operation.start(_graph.get(LibraryModel.class)._executor);
        // Waits up to 10 seconds; a timeout, or any throwable from the work, fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(operation.getThrowable());
        // The key is returned after its operation has ended; staleOrWrongKeyIsRefused uses it as a
        // stale key.
        return key[0];
    }

    private interface Work {
        void run(ModificationKey key) throws Exception;
    }

    /** Starts the app's object graph again over the same database. */
    private LibraryModel restart() {
        _graph = ObjectGraph.create(new ApplicationModule(MainApplication.getApplication()));
        // injectStatics makes static members injected by Dagger come from the new graph.
        _graph.injectStatics();
        return _graph.get(LibraryModel.class);
    }

    @Test
    public void foliosAndSubscriptionsPersistAcrossStarts() throws Exception {
        final LibraryModel model = _graph.get(LibraryModel.class);
        final Folio folio = _graph.get(LibraryModel.class)._folioFactory.createFolio("issue-1");
        runWithKey(model, new Work() {
            @Override
            public void run(ModificationKey key) throws Exception {
                model.addFolios(key, Collections.singletonList(folio));
                model.addSubscriptions(key, Collections.singletonList(new Subscription("yearly", new Date(), null)));
            }
        });
        final Folio stored = model.getFolios().get("issue-1");
        // The stored folio is its own operation owner, so its fields are changed with a key from
        // an operation it owns, not from the model.
        runWithKey(stored, new Work() {
            @Override
            public void run(ModificationKey key) throws Exception {
                // Without shouldPersist, the restart would delete this folio, as the next test
                // shows.
                stored.setShouldPersist(key, true);
                stored.setTitle(key, "Issue 1");
            }
        });
        // The explicit persist writes model state before the graph is replaced.
        model.persist();

        LibraryModel restarted = restart();
        assertEquals("Issue 1", restarted.getFolios().get("issue-1").getTitle());
        assertEquals(1, restarted.getSubscriptions().size());
        // The single stored subscription still makes the restarted model count as subscribed.
        assertTrue(restarted.isCurrentlySubscribed());
    }

    @Test
    public void folioNeitherPersistedNorInstalledIsDeletedOnLoad() throws Exception {
        // Stored without the persist flag and never installed.
        _graph.get(LibraryModel.class)._folioFactory.createFolio("errant").persist();

        LibraryModel restarted = restart();
        assertNull(restarted.getFolios().get("errant"));
        // Removed from the database table, not only from the in-memory map.
        assertNull(Folio.getDao().queryForId("errant"));
    }

    @Test
    public void runningSubscriptionMakesCurrentlySubscribedAndDispatches() throws Exception {
        final LibraryModel model = _graph.get(LibraryModel.class);
        assertFalse(model.isCurrentlySubscribed());
        final List<String> changes = new ArrayList<String>();
        // Records name=value for every change the model dispatches.
        model.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> dispatchObject) {
                for (PropertyChange<LibraryModel> change : dispatchObject) {
                    changes.add(change.getPropertyName() + "=" + change.getNewValue());
                }
            }
        });
        runWithKey(model, new Work() {
            @Override
            public void run(ModificationKey key) throws Exception {
                model.addSubscriptions(key, Arrays.asList(new Subscription("yearly", new Date(), null)));
            }
        });
        assertTrue(model.isCurrentlySubscribed());
        assertTrue(changes.contains("isCurrentlySubscribed=true"));
    }

    @Test
    public void staleOrWrongKeyIsRefused() throws Exception {
        final LibraryModel model = _graph.get(LibraryModel.class);
        ModificationKey stale = runWithKey(model, new Work() {
            @Override
            public void run(ModificationKey key) {
                assertNotNull(key);
            }
        });
        // Both a key from a finished operation and a fresh key that was never handed out must be
        // refused with IllegalArgumentException, even for an empty folio list.
        for (ModificationKey key : Arrays.asList(stale, new ModificationKey())) {
            try {
                model.addFolios(key, Collections.<Folio>emptyList());
                fail("key accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
