/*
 * Tracks which article of the open folio has focus, keeping the index in the folio's
 * ScrollPosition rather than in a field of its own. goToArticle checks the target, can push the
 * current index onto a stack, and then setIndex writes the new position and dispatches the
 * article-changed signal with the new index. goToLastSavedPosition pops that stack to go back.
 * setCurrentFolio must run before any index method, since they all read _folio.
 */
package de.fennolia.sportbildplus.folioview.controller;

import android.app.Activity;
import android.content.Intent;

import de.fennolia.sportbildplus.LibraryActivity;
import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.ScrollPosition;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves between the articles of the open folio and keeps the positions left for going back.
 * The focus index is stored as the folio's ScrollPosition.
 */
@Singleton
public class NavigationController {
    private Folio _folio;
    /**
     * Indices left by goToArticle with saveCurrentPosition, last in first out, so going back
     * retraces the jumps in reverse order.
     */
    private final Deque<Integer> _savedPositions = new ArrayDeque<Integer>();
    private final SignalImpl<Void> _newPositionSavedSignal = new SignalImpl<Void>();
    private final SignalImpl<Void> _navigatedBackSignal = new SignalImpl<Void>();
    private final SignalImpl<Integer> _currentArticleChangedSignal = new SignalImpl<Integer>();

    @Inject
    public NavigationController() {
    }

    /** Opens the folio at its saved position; at the beginning that is the first article, or the last for right binding. */
    public void setCurrentFolio(Folio folio) {
        _folio = folio;
        // Saved indices belong to the previous folio and could be out of range for this one.
        _savedPositions.clear();
        if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
            // Example: a right-bound folio of 10 articles opens at index 9, a left-bound one at 0.
            folio.setScrollPosition(new ScrollPosition(folio.isRightBinding() ? folio.getArticles().size() - 1 : 0));
        }
    }

    public int getCurrentArticleIndex() {
        return _folio.getScrollPosition().getFocusIndex();
    }

    public void goToArticle(int index, boolean saveCurrentPosition) {
        final int current = getCurrentArticleIndex();
        // Targets outside the folio and the current index are ignored and dispatch nothing. With 5
        // articles, goToNextArticle at index 4 asks for 5 and nothing happens.
        if (index == current || index < 0 || index >= _folio.getArticles().size()) {
            return;
        }
        if (saveCurrentPosition) {
            _savedPositions.push(current);
            // Listeners hear of the push before the article changes.
            _newPositionSavedSignal.dispatch(null);
        }
        setIndex(index);
    }

    public void goToNextArticle() {
        goToArticle(getCurrentArticleIndex() + 1, false);
    }

    public void goToPreviousArticle() {
        goToArticle(getCurrentArticleIndex() - 1, false);
    }

    public boolean canGoToPreviousReadingPosition() {
        return !_savedPositions.isEmpty();
    }

    public void goToLastSavedPosition() {
        if (!_savedPositions.isEmpty()) {
            // The index being left is not pushed, so a back step cannot itself be undone by going
            // back.
            setIndex(_savedPositions.pop());
            _navigatedBackSignal.dispatch(null);
        }
    }

    /** Goes back to the library, closing the reader when the library lies below it. */
    public void gotoLibrary() {
        final Activity activity = MainApplication.getCurrentActivity();
        // With FLAG_ACTIVITY_CLEAR_TOP, a LibraryActivity already in the task is brought forward
        // and the activities above it are finished, instead of a new one being stacked.
        activity.startActivity(new Intent(activity, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void setIndex(int index) {
        _folio.setScrollPosition(new ScrollPosition(index));
        _currentArticleChangedSignal.dispatch(index);
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    public Signal<Integer> getCurrentArticleChangedSignal() {
        return _currentArticleChangedSignal;
    }
}
