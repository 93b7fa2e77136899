/*
 * Maps between the app's orientation values and Android's screen orientation. One method reads the
 * current configuration, one turns a SupportedOrientations value into an activity's requested
 * orientation, and one reads a lock from the application's manifest meta-data and applies it
 * through that same mapping.
 */
package de.fennolia.sportbildplus.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.foliomodel.SupportedOrientations;
import de.fennolia.sportbildplus.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads and requests screen orientations.
 */
@Singleton
public class DeviceUtils {
    /** Application meta-data of the manifest: "portrait" or "landscape" locks the library. */
    static final String ORIENTATION_LOCK = "orientationLock";

    @Inject
    public DeviceUtils() {
    }

    /**
     * Any configuration other than landscape, including an undefined one, is reported as PORTRAIT.
     */
    public Orientation getCurrentOrientation() {
        return MainApplication.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /** NONE leaves the request as it is; BOTH follows the sensor when useSensor is set. */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
        // useSensor matters only for BOTH: SENSOR lets the device rotate freely, while UNSPECIFIED
        // leaves the choice to the system.
        switch (orientations) {
            case PORTRAIT_ONLY:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE_ONLY:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case BOTH:
                activity.setRequestedOrientation(useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            default:
                break;
        }
    }

    /**
     * When the package lookup fails, the lock stays null, so the request is left unchanged and
     * only a warning is logged.
     */
    public void setOrientationFromManifestLock(Activity activity) {
        String lock = null;
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            lock = metaData == null ? null : metaData.getString(ORIENTATION_LOCK);
        } catch (PackageManager.NameNotFoundException e) {
            DpsLog.w(DpsLogCategory.ACTIVITY, e, "No application info");
        }
        // Only the exact lowercase values "portrait" and "landscape" act; a missing or other value
        // requests nothing. The sensor flag is false because it has no effect on single
        // orientations.
        if ("portrait".equals(lock)) {
            setRequestedOrientation(activity, SupportedOrientations.PORTRAIT_ONLY, false);
        } else if ("landscape".equals(lock)) {
            setRequestedOrientation(activity, SupportedOrientations.LANDSCAPE_ONLY, false);
        }
    }
}
