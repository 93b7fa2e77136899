/*
 * Reports whether optional files are bundled in the app's assets by trying to open them. Each
 * public check passes one fixed asset path to a single probe, which reads the assets through the
 * application context.
 */
package de.fennolia.sportbildplus.utils;

import de.fennolia.sportbildplus.MainApplication;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells which optional parts the publisher put into the app's assets.
 */
@Singleton
public class AssetUtils {
    public static final String HTML_LIBRARY = "html_library/index.html";
    public static final String BANNER = "banner/entitlement_banner.png";

    @Inject
    public AssetUtils() {
    }

    public boolean isHtmlLibraryAvailable() {
        return exists(HTML_LIBRARY);
    }

    public boolean evaluateBannerAvailability() {
        return exists(BANNER);
    }

    /**
     * Opening and then closing the stream is enough to prove the asset exists; any IOException,
     * including a missing file, is reported as false rather than thrown.
     */
    private boolean exists(String path) {
        try {
            MainApplication.getAppContext().getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
