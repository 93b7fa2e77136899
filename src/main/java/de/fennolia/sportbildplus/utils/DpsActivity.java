/*
 * Records this activity in MainApplication as the current one while it is resumed, and clears that
 * record when it pauses.
 */
package de.fennolia.sportbildplus.utils;

import android.app.Activity;

import de.fennolia.sportbildplus.MainApplication;

/** Keeps MainApplication's current activity up to date. */
public class DpsActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Clears the record only while it still points here, so this activity never erases one
        // that another activity has already set.
        if (MainApplication.getCurrentActivity() == this) {
            MainApplication.setCurrentActivity(null);
        }
        super.onPause();
    }
}
