/*
 * Bridges the library page to native code with SettingsApi as its service, and names the ready and
 * actions events that the page listens for.
 */
package de.fennolia.sportbildplus.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/** The HTML library's bridge: offers SettingsApi. */
public class LibraryApiMediator extends JsApiMediator {
    @Inject SettingsApi _settingsApi;

    public LibraryApiMediator(WebView webView) {
        super(webView);
        // _settingsApi is filled by the injection in the superclass constructor, and the field has
        // no initializer to reset it, so it is set here.
        _services.put(_settingsApi.getName(), _settingsApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        return "LibraryAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "LibraryAPIActions";
    }
}
