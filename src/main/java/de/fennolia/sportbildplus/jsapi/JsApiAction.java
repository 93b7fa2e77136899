package de.fennolia.sportbildplus.jsapi;

import org.json.JSONObject;

/** A call from the page to a service: the message's "data" object. */
public class JsApiAction {
    public final JSONObject data;

    public JsApiAction(JSONObject data) {
        this.data = data;
    }
}
