/*
 * Scroll listener for the cover grid that asks the preview provider to prefetch the folios in the
 * rows just outside the visible range. It remembers the last visible range, so repeated callbacks
 * for the same range do nothing. Every request takes its priority from this strategy's own
 * PREFETCH generator.
 */
package de.fennolia.sportbildplus.library;

import android.widget.AbsListView;

import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority;
import de.fennolia.sportbildplus.model.Folio;

import java.util.List;

/**
 * As the grid scrolls, prefetches the previews of the rows just beyond the visible ones, nearest
 * rows last so that they load first.
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener {
    static final int PREFETCH_ROWS = 2;

    private final CoverGridView _gridView;
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator =
            new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.PREFETCH);
    /**
     * Both are -1 until the first callback with visible items, so that first callback always
     * prefetches.
     */
    private int _first = -1;
    private int _last = -1;

    public PreviewCachingStrategy(CoverGridView gridView, FolioPreviewProvider previewProvider) {
        _gridView = gridView;
        _previewProvider = previewProvider;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        // An empty grid or an unchanged visible range is skipped.
        if (visibleItemCount == 0 || (firstVisibleItem == _first && last == _last)) {
            return;
        }
        _first = firstVisibleItem;
        _last = last;
        // Example: with rows 5 to 8 visible, rows 3, 9, 4 and 10 are prefetched in that order.
        for (int i = PREFETCH_ROWS; i > 0; i--) {
            prefetchRow(firstVisibleItem - i);
            prefetchRow(last + i);
        }
    }

    private void prefetchRow(int position) {
        // Rows past either end of the grid are skipped, so the first and last rows need no special
        // case.
        if (position < 0 || position >= _gridView.getCount()) {
            return;
        }
        Object row = _gridView.getItemAtPosition(position);
        // Only rows that are lists are prefetched, and each element is cast to Folio.
        if (row instanceof List) {
            for (Object folio : (List<?>)row) {
                _previewProvider.prefetch((Folio)folio, _priorityGenerator.next());
            }
        }
    }
}
