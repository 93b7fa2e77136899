/*
 * Shows one library folio as a preview image, a title and a state line, and starts a download when
 * a folio that cannot be viewed yet is tapped. setFolio moves the change-signal subscription to
 * the new folio and requests its preview. Folio changes, the end of a download and setFolio all
 * lead to refresh, which picks the state text. _downloadingFolio and _failedFolio record the
 * downloads this view started, and work from other threads reaches the views through ThreadUtils.
 */
package de.fennolia.sportbildplus.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.folioview.FolioActivity;
import de.fennolia.sportbildplus.library.operation.FolioDownload;
import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.library.operation.OperationFactory;
import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.PropertyChange;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * One cover: the folio's preview, title and state. A tap opens a readable folio or downloads it.
 */
public class CoverView extends LinearLayout implements View.OnClickListener, FolioPreviewProvider.Callback {
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject ThreadUtils _threadUtils;

    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    private final ImageView _preview;
    private final TextView _title;
    private final TextView _state;
    private Folio _folio;
    /**
     * The folio whose download this view started and that has not ended yet. It is compared by
     * identity, so it only counts while that folio is still shown.
     */
    private Folio _downloadingFolio;
    /**
     * The folio whose last download from this view ended with a throwable. It is cleared when the
     * next download ends without one.
     */
    private Folio _failedFolio;

    private final Runnable _refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes) {
            // Posted through ThreadUtils so the text views are updated on the UI thread, whatever
            // thread dispatches the change.
            _threadUtils.runOnUiThread(_refresh);
        }
    };

    public CoverView(Activity activity, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(activity);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _priorityGenerator = priorityGenerator;
        _previewProvider = previewProvider;
        setOrientation(VERTICAL);
        _preview = new ImageView(activity);
        _preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The preview height is fixed at 200 dp and converted to pixels, so a density of 2.0 gives
        // 400 px.
        addView(_preview, new LayoutParams(LayoutParams.MATCH_PARENT, (int)(200 * getResources().getDisplayMetrics().density)));
        _title = new TextView(activity);
        addView(_title);
        _state = new TextView(activity);
        addView(_state);
        setOnClickListener(this);
    }

    /** Shows the folio; null hides the cover. */
    public void setFolio(Folio folio) {
        setVisibility(folio == null ? INVISIBLE : VISIBLE);
        // For the same folio the subscription and preview are kept; only visibility and texts are
        // updated.
        if (folio == _folio) {
            refresh();
            return;
        }
        if (_folio != null) {
            // Unsubscribing from the old folio stops its changes from refreshing this view.
            _folio.getChangedSignal().remove(_folioChangedHandler);
        }
        _folio = folio;
        // Cleared first so the old folio's image does not show while the new preview loads.
        _preview.setImageDrawable(null);
        if (folio != null) {
            folio.getChangedSignal().add(_folioChangedHandler);
            _previewProvider.getPreview(folio, _priorityGenerator.next(), this);
        }
        refresh();
    }

    @Override
    public void onPreviewLoaded(Folio folio, Bitmap preview) {
        // A preview can arrive after the view was given another folio, so the identity check drops
        // stale ones.
        if (folio == _folio) {
            _preview.setImageBitmap(preview);
        }
    }

    private void refresh() {
        if (_folio == null) {
            return;
        }
        _title.setText(_folio.getTitle());
        // Order matters. A running download wins over viewable, and the failure text only shows
        // when the folio is neither downloading nor viewable.
        if (_folio == _downloadingFolio || _folio.getCurrentStateChangingOperation() instanceof FolioDownload) {
            _state.setText("Downloading\u2026");
        } else if (_folio.isViewable()) {
            _state.setText("Read");
        } else if (_folio == _failedFolio) {
            _state.setText("Download failed \u2013 tap to retry");
        } else {
            _state.setText("Download");
        }
    }

    @Override
    public void onClick(View view) {
        final Folio folio = _folio;
        if (folio == null) {
            return;
        }
        // A viewable folio opens FolioActivity with its id as the "folioId" extra.
        if (folio.isViewable()) {
            getContext().startActivity(new Intent(getContext(), FolioActivity.class).putExtra("folioId", folio.getId()));
            return;
        }
        // Taps are ignored while this view's download or any state-changing operation on the folio
        // runs, so no second download starts.
        if (folio == _downloadingFolio || folio.getCurrentStateChangingOperation() != null) {
            return;
        }
        FolioDownload download = _operationFactory.createFolioDownload(folio);
        download.getRemovedSignal().add(new Signal.Handler<Operation<Integer>>() {
            @Override
            public void onDispatch(Operation<Integer> operation) {
                // The outcome is read on the dispatching thread; the fields are changed only on
                // the UI thread.
                final boolean failed = operation.getThrowable() != null;
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _downloadingFolio = null;
                        _failedFolio = failed ? folio : null;
                        refresh();
                    }
                });
            }
        });
        // Marked before start so the refresh below shows "Downloading…" at once; the removed
        // handler clears the mark.
        _downloadingFolio = folio;
        try {
            download.start(_executor);
        } catch (Operation.DoubleStartException | IllegalArgumentException e) {
            DpsLog.w(DpsLogCategory.LIBRARY, e, "Could not download %s", folio.getId());
            // A failed start leaves no download running, so the mark is undone and refresh shows
            // "Download" again.
            _downloadingFolio = null;
        }
        refresh();
    }
}
