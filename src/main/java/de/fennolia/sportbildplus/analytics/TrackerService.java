/*
 * Stores the user's usage-tracking choice in preferences and announces changes through a Boolean
 * signal. Reads go to the preference every time, with no copy cached here.
 */
package de.fennolia.sportbildplus.analytics;

import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.utils.PreferencesService;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Whether the user allows usage tracking; the choice is stored under R.string.pref_usage_tracking. */
@Singleton
public class TrackerService {
    private final PreferencesService _preferencesService;
    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

    @Inject
    public TrackerService(PreferencesService preferencesService, SignalFactory signalFactory) {
        _preferencesService = preferencesService;
        _trackerEnabledSignal = signalFactory.createSignal();
    }

    /**
     * An unset preference comes back as null and counts as disabled.
     */
    public boolean getTrackerEnabled() {
        return Boolean.TRUE.equals(_preferencesService.getBoolean(R.string.pref_usage_tracking));
    }

    /** Stores the choice and dispatches the enabled signal when it changes. */
    public void setTrackerEnabled(boolean enabled) {
        // The old value is read before the write so a change can be detected. Null means no choice
        // was ever stored, so the first call always dispatches, even when enabled is false.
        Boolean old = _preferencesService.getBoolean(R.string.pref_usage_tracking);
        _preferencesService.setBoolean(R.string.pref_usage_tracking, enabled);
        // Example: stored true and set true gives no dispatch; stored true and set false
        // dispatches false.
        if (old == null || old.booleanValue() != enabled) {
            _trackerEnabledSignal.dispatch(enabled);
        }
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }
}
