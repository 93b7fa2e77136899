package de.fennolia.sportbildplus.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects a WebView's page with native services. The page posts messages through
 * window.dpsNative.postMessage('{"service": name, "data": {...}}'); once the page has loaded
 * (onPageLoaded) the services are activated and the page gets the ready event, a DOM CustomEvent
 * whose detail maps each service name to its onActivate() JSON. Updates arrive as the actions
 * event with detail {name: json}.
 */
public abstract class JsApiMediator {
    public static final String JS_INTERFACE_NAME = "dpsNative";

    protected final WebView _webView;
    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    @Inject ThreadUtils _threadUtils;

    public JsApiMediator(WebView webView) {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        webView.setWebViewClient(new Client(this));
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();

    /** A message from the page; runs the named service's call() on the UI thread. */
    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            final JsApiService service = _services.get(json.getString("service"));
            if (service == null) {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "No service for message %s", message);
                return;
            }
            JSONObject data = json.optJSONObject("data");
            final JsApiAction action = new JsApiAction(data != null ? data : new JSONObject());
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    service.call(action);
                }
            });
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Bad message %s", message);
        }
    }

    /** Activates every service and sends the ready event; the WebViewClient calls it when the page has loaded. */
    public void onPageLoaded() {
        JSONObject detail = new JSONObject();
        try {
            for (JsApiService service : _services.values()) {
                service._mediator = this;
                detail.put(service.getName(), service.onActivate());
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        dispatchEvent(getJsApiReadyEventType(), detail);
    }

    void sendUpdate(JSONObject json, String name) {
        try {
            dispatchEvent(getJsApiActionsEventType(), new JSONObject().put(name, json));
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    private void dispatchEvent(String type, JSONObject detail) {
        final String script = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(type)
                + ",{detail:" + detail + "}));";
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.evaluateJavascript(script, null);
            }
        });
    }

    /** Calls onPageLoaded when a page has finished loading; other clients of the WebView extend it. */
    public static class Client extends WebViewClient {
        private final JsApiMediator _mediator;

        public Client(JsApiMediator mediator) {
            _mediator = mediator;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            _mediator.onPageLoaded();
        }
    }
}
