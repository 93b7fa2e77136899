/*
 * Page service named "configurationService", relying on the inherited call handling and activation
 * JSON.
 */
package de.fennolia.sportbildplus.jsapi;

import javax.inject.Inject;

public class ConfigurationApi extends JsApiService {
    @Inject
    public ConfigurationApi() {
    }

    @Override
    public String getName() {
        return "configurationService";
    }
}
