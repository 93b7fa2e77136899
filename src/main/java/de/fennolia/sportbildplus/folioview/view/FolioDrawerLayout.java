package de.fennolia.sportbildplus.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureDetector;

import javax.inject.Inject;

/**
 * The reader's root view: the article as content, the table of contents as left drawer. Every touch
 * also goes to the gesture detector, before the article's view takes it.
 */
public class FolioDrawerLayout extends DrawerLayout {
    @Inject FolioViewGestureDetector _gestureDetector;

    public FolioDrawerLayout(Context context) {
        super(context);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        _gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
