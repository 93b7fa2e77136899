/*
 * Builds the reader's view controllers. The HudViewController gets the injected ThreadUtils, which
 * its hide timer posts through, and the FolioViewController is built from the folio and activity
 * alone.
 */
package de.fennolia.sportbildplus.folioview.controller;

import android.app.Activity;

import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {
    @Inject ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, folio, _threadUtils);
    }

    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController(folio, activity);
    }
}
