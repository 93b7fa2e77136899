package de.fennolia.sportbildplus.jsapi;

import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

/** A native service offered to a page through a JsApiMediator under its getName(). */
public abstract class JsApiService {
    JsApiMediator _mediator;

    public abstract String getName();

    protected JSONObject getInitJson() {
        try {
            return new JSONObject().put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    protected void call(JsApiAction action) {
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "%s does not support the call %s", getName(), action.data);
    }

    /** Called by the mediator when the page has loaded; the result goes to the page in the ready event. */
    public JSONObject onActivate() {
        return getInitJson();
    }

    /** Sends the update to the page as the mediator's actions event, under the given name. */
    protected void sendUpdate(JSONObject json, String name) {
        if (_mediator == null) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "%s is not active; update %s dropped", getName(), name);
            return;
        }
        _mediator.sendUpdate(json, name);
    }
}
