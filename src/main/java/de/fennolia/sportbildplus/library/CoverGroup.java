/*
 * Lays out one row of the library grid as a horizontal LinearLayout of CoverViews that share the
 * width equally. Every cover is built with the same priority generator and preview provider, and
 * callers fill the covers through getCoverView.
 */
package de.fennolia.sportbildplus.library;

import android.app.Activity;
import android.widget.LinearLayout;

import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority;

/**
 * One row of the cover grid: columns covers of equal width, spaced apart.
 */
public class CoverGroup extends LinearLayout {
    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int columns, int horizontalSpacing, int verticalSpacing,
                      PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        setOrientation(HORIZONTAL);
        setPadding(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
        _coverViews = new CoverView[columns];
        for (int i = 0; i < columns; i++) {
            _coverViews[i] = new CoverView(activity, priorityGenerator, previewProvider);
            // Width 0 with weight 1 gives each cover an equal share. The padding makes the outer
            // edges and the left margins make the gaps, so 3 columns with spacing 8 get 8 at each
            // side and two gaps of 8.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i > 0 ? horizontalSpacing : 0;
            addView(_coverViews[i], params);
        }
    }

    public int getNumColumns() {
        return _coverViews.length;
    }

    public CoverView getCoverView(int i) {
        return _coverViews[i];
    }
}
