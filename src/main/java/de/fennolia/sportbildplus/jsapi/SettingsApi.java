/*
 * Exposes app settings to JavaScript under the name "settingsService". getInitJson builds the
 * first state sent over, holding the tracker's enabled flag; call handles requests from
 * JavaScript, of which only "displaySettingsDialog" does anything, opening the settings screen;
 * onActivate subscribes to the tracker's enabled signal so later changes are pushed with
 * sendUpdate. The tracker service is the shared state behind both the initial JSON and the pushed
 * updates.
 */
package de.fennolia.sportbildplus.jsapi;

import android.app.Activity;
import android.content.Intent;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.analytics.TrackerService;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.library.settings.SettingsActivity;
import de.fennolia.sportbildplus.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService
{
  private TrackerService _trackerService;
  private Signal.Handler<Boolean> _changeHandler = null;

  @Inject
  public SettingsApi(TrackerService trackerService)
  {
    _trackerService = trackerService;
  }

  @Override
  public String getName()
  {
    return "settingsService";
  }

  /**
   * Builds {"path": "settingsService", "update": {"analytics": {"update": {"isEnabled": <tracker
   * flag>, "isSupported": true}}}}; if any put throws, the error is logged and null is returned
   * instead of a partial object.
   */
  @Override
  protected JSONObject getInitJson()
  {
    JSONObject jsonData = null;
    JSONObject settingsModel = null;
    JSONObject analyticsModel = null;
    JSONObject analyticsUpdate = null;
    try
    {
      jsonData = new JSONObject();
      settingsModel = new JSONObject();
      jsonData.put("path", getName());

      analyticsModel = new JSONObject();
      analyticsModel.put("isEnabled", _trackerService.getTrackerEnabled());
      analyticsModel.put("isSupported", true);

      analyticsUpdate = new JSONObject();
      analyticsUpdate.put("update", analyticsModel);
      settingsModel.put("analytics", analyticsUpdate);

      jsonData.put("update", settingsModel);
    }
    catch (JSONException e)
    {
      DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
      jsonData = null;
    }
    return jsonData;
  }

  @Override
  protected void call(JsApiAction action)
  {
    try
    {
      // getString throws JSONException when "method" is absent, which ends in the catch below as a
      // warning; any other method name only logs.
      String method = action.data.getString("method");
      if(method.equals("displaySettingsDialog"))
      {
        // Uses whichever activity the application reports as current, both to build the intent and
        // to start it.
        Activity activity = MainApplication.getCurrentActivity();
        Intent intent = new Intent(activity, SettingsActivity.class);
        // If a SettingsActivity is already in the task, it is brought to the front instead of a
        // new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 0);
      }
      else
      {
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
      }
    }
    catch (JSONException e)
    {
      DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
    }

  }

  @Override
  public JSONObject onActivate()
  {
    // Every change of the tracker-enabled state is pushed to JavaScript as an "analytics" update
    // carrying {"isEnabled": value}. The handler of an earlier activation is removed first.
    if (_changeHandler != null)
    {
      _trackerService.getTrackerEnabledSignal().remove(_changeHandler);
    }
    _changeHandler = new Signal.Handler<Boolean>() {

      @Override
      public void onDispatch(Boolean isEnabled)
      {
        // Each dispatch builds {"path": "settingsService", "update": {"isEnabled": value}},
        // without the "analytics" nesting of the initial JSON; the section name "analytics" goes
        // separately as sendUpdate's second argument.
        JSONObject jsonData = new JSONObject();
        JSONObject analyticsUpdateObject = new JSONObject();
        try
        {
          jsonData.put("path", getName());

          analyticsUpdateObject.put("isEnabled", isEnabled);
          jsonData.put("update", analyticsUpdateObject);
          sendUpdate(jsonData, "analytics");
        }
        catch (JSONException e)
        {
          DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
      }

    };
    // Subscribing happens before the base activation runs, so the base class's returned JSON is
    // passed through unchanged.
    _trackerService.getTrackerEnabledSignal().add(_changeHandler);
    return super.onActivate();
  }

}
