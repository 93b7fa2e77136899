package de.fennolia.sportbildplus.folioview.model;

import de.fennolia.sportbildplus.foliomodel.SupportedOrientations;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.Orientation;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reader's state: the open folio and the orientation it is shown in.
 */
@Singleton
public class FolioViewModel {
    private Folio _currentFolio;
    private Orientation _currentOrientation;
    private final SignalImpl<Article> _articleParsedSignal = new SignalImpl<Article>();

    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio) {
        _currentFolio = folio;
    }

    public Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /** The orientations the current folio supports; NONE without a folio. */
    public SupportedOrientations getOrientationToRequest() {
        final SupportedOrientations orientations = _currentFolio == null ? null : _currentFolio.getSupportedOrientations();
        return orientations == null ? SupportedOrientations.NONE : orientations;
    }

    /** Dispatched (off the UI thread) when FolioParse has read an article's manifest. */
    public SignalImpl<Article> getArticleParsedSignal() {
        return _articleParsedSignal;
    }
}
