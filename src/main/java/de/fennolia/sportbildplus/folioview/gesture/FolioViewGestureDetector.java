/*
 * Wraps Android's GestureDetector around the injected listener. onTouchEvent feeds each
 * MotionEvent to the detector, which calls the listener as gestures complete, and returns whether
 * the event was consumed.
 */
package de.fennolia.sportbildplus.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Recognizes the reader's gestures and reports them to the FolioViewGestureListener. */
@Singleton
public class FolioViewGestureDetector {
    private final GestureDetector _detector;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        _detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return _detector.onTouchEvent(event);
    }
}
