/*
 * Fragment that shows the HTML library: it loads a bundled index page into a WebView bridged by a
 * LibraryApiMediator, and on each resume it may ask the user about usage tracking. Its services
 * come from the application graph during construction, so MainApplication must have built that
 * graph before any instance is created.
 */
package de.fennolia.sportbildplus;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.fennolia.sportbildplus.analytics.TrackerServiceUtils;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.jsapi.LibraryApiMediator;
import de.fennolia.sportbildplus.utils.PreferencesService;

import javax.inject.Inject;

public class HtmlLibraryFragment extends Fragment {
    
    @Inject PreferencesService _preferencesService;
    @Inject SettingsService _settingsService;
    @Inject TrackerServiceUtils _trackerServiceUtils;

    public HtmlLibraryFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Retaining the instance keeps this fragment object and its injected services across
        // configuration changes; its view is still rebuilt in onCreateView.
        setRetainInstance(true);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// The prompt appears only when the setting is explicitly true and no tracking choice has
    	// been stored yet; a null setting or a stored true or false skips it.
    	Boolean showOptin = _settingsService.getBoolean("Analytics/ShowOptInDialog");
    	if ((showOptin != null) && showOptin.booleanValue() == true) {
    		Boolean tracking = _preferencesService.getBoolean(R.string.pref_usage_tracking);
    		if (tracking == null) {
    			_trackerServiceUtils.showEnableUsageTrackerPrompt(getActivity());
    		}
    	}
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.html_library, container, false);
        WebView webView = (WebView) view.findViewById(R.id.html_library_webview);
        // The mediator is not kept in a field, so whatever it sets up on the WebView happens in
        // its constructor.
        new LibraryApiMediator(webView);
        // The page is read from the app's assets folder, under html_library.
        webView.loadUrl("file:///android_asset/html_library/index.html");
        return view;
    }

}
