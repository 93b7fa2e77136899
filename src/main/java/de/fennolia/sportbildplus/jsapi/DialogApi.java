/*
 * Page service named "dialogService", using JsApiService's default call and activation behaviour.
 */
package de.fennolia.sportbildplus.jsapi;

import javax.inject.Inject;

public class DialogApi extends JsApiService {
    @Inject
    public DialogApi() {
    }

    @Override
    public String getName() {
        return "dialogService";
    }
}
