/*
 * Declares a Dagger module. Each class under injects can have its @Inject fields filled from this
 * graph, and each class under staticInjections has its static @Inject fields filled. The one
 * provider binds Context to the application object passed to the constructor. Because library is
 * true, Dagger does not report an error when a binding here goes unused by the listed classes.
 */
package de.fennolia.sportbildplus;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.fennolia.sportbildplus.folioview.FolioActivity;
import de.fennolia.sportbildplus.folioview.controller.FolioViewController;
import de.fennolia.sportbildplus.folioview.view.FolioDrawerLayout;
import de.fennolia.sportbildplus.jsapi.LibraryApiMediator;
import de.fennolia.sportbildplus.jsapi.ReadingApiMediator;
import de.fennolia.sportbildplus.library.CoverGridView;
import de.fennolia.sportbildplus.library.CoverView;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.operation.FolioParse;
import de.fennolia.sportbildplus.library.preview.FolioPreviewRecord;
import de.fennolia.sportbildplus.library.settings.SettingsActivity;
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
        FolioViewController.class,
        FolioDrawerLayout.class,
        FolioParse.class,
        CoverGridView.class,
        ReadingApiMediator.class,
        LibraryApiMediator.class,
        SettingsActivity.class,
        NativeLibraryFragment.class,
        CoverView.class,
        UpgradeHelper.class,
        LibraryModel.class,
    },
    staticInjections = {
        Folio.class,
        Article.class,
        Subscription.class,
        FolioPreviewRecord.class,
    },
    library = true
)
public class ApplicationModule {
    // Held for the module's lifetime, so every Context injected from this graph is this
    // application object and never an activity.
    private final MainApplication _application;

    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    // Any @Inject Context, such as the one in FolioXmlReader, gets the application passed to the
    // constructor.
    @Provides
    Context provideContext() {
        return _application;
    }
}
