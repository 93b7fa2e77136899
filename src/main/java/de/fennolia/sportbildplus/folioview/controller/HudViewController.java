package de.fennolia.sportbildplus.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;

import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

/**
 * The HUD is the activity's action bar with the folio's title.
 */
public class HudViewController {
    static final long HUD_TIMEOUT_MS = 3000;

    private final ActionBar _actionBar;
    private final ThreadUtils _threadUtils;
    /** Counts the timers started; only the latest one hides the HUD. */
    private int _timerCount = 0;

    HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils) {
        _actionBar = activity.getActionBar();
        _threadUtils = threadUtils;
        _actionBar.setTitle(folio.getTitle());
        _actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideHud() {
        _actionBar.hide();
    }

    public void showHud() {
        _actionBar.show();
        startHudTimer();
    }

    public boolean hudIsVisible() {
        return _actionBar.isShowing();
    }

    /** Hides the HUD after a few seconds unless the timer is started again before. */
    public void startHudTimer() {
        final int timer = ++_timerCount;
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timer == _timerCount) {
                    hideHud();
                }
            }
        }, HUD_TIMEOUT_MS, false);
    }
}
