/*
 * Shows one checkbox as the whole screen. It starts from the tracker service's current setting,
 * and each toggle is written straight back, so there is no separate save step.
 */
package de.fennolia.sportbildplus.library.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.analytics.TrackerService;
import de.fennolia.sportbildplus.utils.DpsActivity;

import javax.inject.Inject;

/** The settings screen: the usage-tracking choice. */
public class SettingsActivity extends DpsActivity {
    @Inject TrackerService _trackerService;

    /**
     * Injection runs in the constructor, so the tracker service is set before onCreate reads it.
     */
    public SettingsActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(R.string.allow_usage_tracking);
        checkBox.setChecked(_trackerService.getTrackerEnabled());
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // a write back to the tracker service.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
        setContentView(checkBox);
    }
}
