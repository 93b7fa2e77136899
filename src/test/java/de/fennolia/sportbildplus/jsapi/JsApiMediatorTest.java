/*
 * Robolectric tests that drive the JavaScript bridge of ReadingApiMediator and LibraryApiMediator
 * through a real WebView, checking the events sent into the page and the activities started from
 * it. Each test gets a fresh DpsActivity and WebView from setUp. lastEvent first drains the main
 * looper so queued script evaluations have run, then parses the detail of the last CustomEvent
 * dispatch. The settings test covers a full round trip: the ready event, a message posted through
 * the registered interface, the started SettingsActivity, and a checkbox click that comes back to
 * the page as an action event.
 */
package de.fennolia.sportbildplus.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import de.fennolia.sportbildplus.library.settings.SettingsActivity;
import de.fennolia.sportbildplus.utils.DpsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JsApiMediatorTest {
    private DpsActivity _activity;
    private WebView _webView;

    @Before
    public void setUp() {
        _activity = Robolectric.buildActivity(DpsActivity.class).setup().get();
        // The WebView uses the activity as its context, so activities started on behalf of the
        // page appear in this activity's shadow.
        _webView = new WebView(_activity);
    }

    /** The detail of the last event sent to the page, checking its type. */
    private JSONObject lastEvent(String type) throws Exception {
        // Draining the looper first runs any posted evaluation; without it the last evaluated
        // script could be stale or null.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(_webView).getLastEvaluatedJavascript();
        String prefix = "document.dispatchEvent(new CustomEvent(\"" + type + "\",{detail:";
        // The script itself is the assertion message, so a failure shows what was actually sent.
        assertTrue(js, js.startsWith(prefix));
        // Example: for document.dispatchEvent(new CustomEvent("X",{detail:{...}})); cutting the
        // prefix and the four trailing characters "}));" leaves only the detail object.
        return new JSONObject(js.substring(prefix.length(), js.length() - "}));".length()));
    }

    @Test
    public void readingMediatorSendsReadyWithTheSevenServices() throws Exception {
        new ReadingApiMediator(_webView);
        // Calls onPageFinished on the client set on the WebView, as a page load would; the ready
        // event is sent in response.
        shadowOf(_webView).getWebViewClient().onPageFinished(_webView, "file:///a.html");
        JSONObject detail = lastEvent("ReadingAPIReady");
        String[] names = {"readingService", "transactionService", "dialogService", "deviceService",
                "configurationService", "analyticsService", "folioDataService"};
        // Exactly seven keys means no service beyond the list, and each entry's path must equal
        // its own key.
        assertEquals(7, detail.length());
        for (String name : names) {
            assertEquals(name, detail.getJSONObject(name).getString("path"));
        }
    }

    @Test
    public void displaySettingsDialogOpensSettingsAndChangesReachThePage() throws Exception {
        LibraryApiMediator mediator = new LibraryApiMediator(_webView);
        // LibraryApiMediator is told about the load directly rather than through the WebView
        // client.
        mediator.onPageLoaded();
        JSONObject init = lastEvent("LibraryAPIReady").getJSONObject("settingsService");
        // Analytics starts out disabled in the initial payload, so the later true proves the click
        // changed it.
        assertEquals(false, init.getJSONObject("update").getJSONObject("analytics").getJSONObject("update").getBoolean("isEnabled"));

        ShadowWebView shadow = shadowOf(_webView);
        // The bridge is looked up under the name it registered, which is how page script reaches
        // it.
        JsApiMediator bridge = (JsApiMediator) shadow.getJavascriptInterface(JsApiMediator.JS_INTERFACE_NAME);
        // Envelope: the service name, plus data carrying the method to call.
        bridge.postMessage("{\"service\":\"settingsService\",\"data\":{\"method\":\"displaySettingsDialog\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The checkbox is taken as the first child of the content frame, so this depends on the
        // settings layout keeping it there.
        CheckBox box = (CheckBox) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        box.performClick();
        // The change reaches the page as a LibraryAPIActions event whose detail is keyed by
        // setting name.
        JSONObject update = lastEvent("LibraryAPIActions").getJSONObject("analytics");
        assertEquals(true, update.getJSONObject("update").getBoolean("isEnabled"));
    }

    @Test
    public void unknownMethodsAndServicesAreOnlyLogged() throws Exception {
        LibraryApiMediator mediator = new LibraryApiMediator(_webView);
        mediator.onPageLoaded();
        // In order: unknown method, data without a method, unknown service, and text that is not
        // JSON; none of them may throw or start an activity.
        mediator.postMessage("{\"service\":\"settingsService\",\"data\":{\"method\":\"nothing\"}}");
        mediator.postMessage("{\"service\":\"settingsService\",\"data\":{}}");
        mediator.postMessage("{\"service\":\"none\"}");
        mediator.postMessage("not json");
        shadowOf(Looper.getMainLooper()).idle();
        // Null means none of the four messages started an activity.
        assertEquals(null, shadowOf(_activity).getNextStartedActivity());
    }
}
