/*
 * Keeps a lazily built, sorted, read-only list of the library model's folios. A change to the
 * model's folio map drops the list and dispatches the changed signal, and the next
 * getDisplayableFolios call builds the list again. Reads and resets of the cached list are
 * synchronized on this object; the dispatch happens outside the lock.
 */
package de.fennolia.sportbildplus.library.model;

import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;
import de.fennolia.sportbildplus.signal.collection.SignalingMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folios the library shows: those of the LibraryModel, newest first. Recomputed whenever the
 * model's folios change.
 */
@Singleton
public class LibraryViewModel {
    private static final Comparator<Folio> NEWEST_FIRST = new Comparator<Folio>() {
        @Override
        public int compare(Folio a, Folio b) {
            // A folio without a publication date counts as time 0 and sorts after dated ones.
            // Equal dates fall back to descending id, so ids "a" and "b" on the same day put "b"
            // first.
            long dateA = a.getPublicationDate() == null ? 0 : a.getPublicationDate().getTime();
            long dateB = b.getPublicationDate() == null ? 0 : b.getPublicationDate().getTime();
            return dateA != dateB ? Long.compare(dateB, dateA) : b.getId().compareTo(a.getId());
        }
    };

    private final LibraryModel _libraryModel;
    private final SignalImpl<Void> _changedSignal;
    private List<Folio> _displayableFolios;

    @Inject
    public LibraryViewModel(LibraryModel libraryModel, SignalFactory signalFactory) {
        _libraryModel = libraryModel;
        _changedSignal = signalFactory.createSignal();
        libraryModel.getFolios().getChangedSignal().add(new Signal.Handler<SignalingMap<String, Folio>>() {
            @Override
            public void onDispatch(SignalingMap<String, Folio> folios) {
                updateDisplayableFolios();
            }
        });
    }

    public synchronized List<Folio> getDisplayableFolios() {
        if (_displayableFolios == null) {
            List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
            Collections.sort(folios, NEWEST_FIRST);
            // Unmodifiable because every caller gets the same cached list.
            _displayableFolios = Collections.unmodifiableList(folios);
        }
        return _displayableFolios;
    }

    public void updateDisplayableFolios() {
        synchronized (this) {
            _displayableFolios = null;
        }
        // Dispatched after the lock is released; a handler that calls getDisplayableFolios gets a
        // freshly built list.
        _changedSignal.dispatch(null);
    }

    public Signal<Void> getChangedSignal() {
        return _changedSignal;
    }
}
