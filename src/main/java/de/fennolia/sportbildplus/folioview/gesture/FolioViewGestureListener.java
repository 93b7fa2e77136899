package de.fennolia.sportbildplus.folioview.gesture;

import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import de.fennolia.sportbildplus.folioview.controller.NavigationController;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A fling turns to the neighbouring article; taps go to the unhandled-tap listener. Nothing is
 * handled while the root's table of contents is open.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Inject NavigationController _navigationController;

    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledListener;

    @Inject
    public FolioViewGestureListener() {
    }

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledListener = listener;
    }

    private boolean isActive() {
        return _root != null && !(_root instanceof DrawerLayout && ((DrawerLayout) _root).isDrawerOpen(Gravity.LEFT));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return isActive() && _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return isActive() && _unhandledListener != null && _unhandledListener.onDoubleTap(event);
    }

    /**
     * The articles lie left to right in index order, whatever the binding (a right-bound folio
     * starts at its last one), so a fling to the left shows the next index.
     */
    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (!isActive() || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        if (velocityX < 0) {
            _navigationController.goToNextArticle();
        } else {
            _navigationController.goToPreviousArticle();
        }
        return true;
    }
}
