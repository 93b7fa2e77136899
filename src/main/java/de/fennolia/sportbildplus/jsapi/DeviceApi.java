/*
 * Page service named "deviceService"; call and onActivate come from JsApiService unchanged.
 */
package de.fennolia.sportbildplus.jsapi;

import javax.inject.Inject;

public class DeviceApi extends JsApiService {
    @Inject
    public DeviceApi() {
    }

    @Override
    public String getName() {
        return "deviceService";
    }
}
