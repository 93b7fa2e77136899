package de.fennolia.sportbildplus.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Makes the reader's bitmaps. Articles render in web views, so it has made none yet. */
@Singleton
public class BitmapFactory {

    @Inject
    public BitmapFactory() {
    }

    /** Frees the bitmaps made; with keepPooled, pooled ones stay. None are made, so nothing is held. */
    public void releaseResources(boolean keepPooled) {
    }
}
