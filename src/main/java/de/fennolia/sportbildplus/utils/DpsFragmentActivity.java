/*
 * Records this FragmentActivity in MainApplication as the current activity while it is resumed,
 * and clears that record on pause.
 */
package de.fennolia.sportbildplus.utils;

import android.support.v4.app.FragmentActivity;

import de.fennolia.sportbildplus.MainApplication;

/** Keeps MainApplication's current activity up to date. */
public class DpsFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Clears only when the record still points at this activity, so another activity that has
        // already registered stays current.
        if (MainApplication.getCurrentActivity() == this) {
            MainApplication.setCurrentActivity(null);
        }
        super.onPause();
    }
}
