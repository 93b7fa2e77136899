/*
 * Shows a yes/no dialog about usage tracking and hands the answer to TrackerService, which stores
 * it and signals when the answer changes.
 */
package de.fennolia.sportbildplus.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.fennolia.sportbildplus.R;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerServiceUtils {
    private final TrackerService _trackerService;

    @Inject
    public TrackerServiceUtils(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    /** Asks whether usage may be tracked; the answer is stored, so the question is not asked again. */
    public void showEnableUsageTrackerPrompt(Activity activity) {
        // Both buttons share one listener and are told apart by which: positive stores true,
        // negative stores false.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _trackerService.setTrackerEnabled(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // Back and outside taps cannot close the dialog, so it closes only through a button and
        // always stores an answer.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.usage_tracking_prompt)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, listener)
                .setCancelable(false)
                .show();
    }
}
