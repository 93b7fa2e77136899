package de.fennolia.sportbildplus.configuration;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, read from the properties file settings.properties in the assets.
 */
@Singleton
public class SettingsService {
    static final String SETTINGS_FILE = "settings.properties";
    private final Properties _settings = new Properties();

    @Inject
    public SettingsService() {
        try {
            InputStream in = MainApplication.getAppContext().getAssets().open(SETTINGS_FILE);
            try {
                _settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.MODEL, e, "Could not read %s", SETTINGS_FILE);
        }
    }

    /** The boolean setting, or null when it is not set. */
    public Boolean getBoolean(String key) {
        String value = _settings.getProperty(key);
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    /** True when the app is the generic content viewer rather than a publisher's own app. */
    public boolean isAdobeContentViewer() {
        return Boolean.TRUE.equals(getBoolean("AdobeContentViewer"));
    }

    /** The address of the library and sign-in server, ending with a slash. */
    public String getServerUrl() {
        return _settings.getProperty("ServerUrl", "http://localhost:8765/").trim();
    }
}
