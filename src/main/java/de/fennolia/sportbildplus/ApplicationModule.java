package de.fennolia.sportbildplus;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.fennolia.sportbildplus.folioview.FolioActivity;
import de.fennolia.sportbildplus.library.CoverGridView;
import de.fennolia.sportbildplus.jsapi.ReadingApiMediator;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.Subscription;
import de.fennolia.sportbildplus.persistence.UpgradeHelper;

/**
 * The application's object graph: what is injected, and the classes whose statics are.
 */
@Module(
    injects = {
        LibraryActivity.class,
        HtmlLibraryFragment.class,
        FolioActivity.class,
        de.fennolia.sportbildplus.folioview.controller.FolioViewController.class,
        de.fennolia.sportbildplus.folioview.view.FolioDrawerLayout.class,
        de.fennolia.sportbildplus.library.operation.FolioParse.class,
        CoverGridView.class,
        ReadingApiMediator.class,
        de.fennolia.sportbildplus.jsapi.LibraryApiMediator.class,
        de.fennolia.sportbildplus.library.settings.SettingsActivity.class,
        NativeLibraryFragment.class,
        de.fennolia.sportbildplus.library.CoverView.class,
        UpgradeHelper.class,
        de.fennolia.sportbildplus.library.model.LibraryModel.class,
    },
    staticInjections = {
        Folio.class,
        Article.class,
        Subscription.class,
        de.fennolia.sportbildplus.library.preview.FolioPreviewRecord.class,
    },
    library = true
)
public class ApplicationModule {
    private final MainApplication _application;

    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    @Provides
    Context provideContext() {
        return _application;
    }
}
