/*
 * Builds each kind of library operation with the dependencies it needs from the injection graph,
 * so callers pass only the per-call arguments. The returned operations are not started; the caller
 * must call start. createUpdate and createSubscribe work on the LibraryModel they are given, while
 * sign-in and sign-out take the model from the provider at the moment they are created. FolioParse
 * gets its dependencies by injecting itself.
 */
package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.auth.AuthenticationProvider;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.foliomodel.parser.FolioXmlReader;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioFactory;
import de.fennolia.sportbildplus.purchasing.PurchasingService.PurchaseResponse;
import de.fennolia.sportbildplus.utils.StorageUtils;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * One factory instance is shared per injection graph.
 */
@Singleton
public class OperationFactory {
    // A provider, because LibraryModel itself injects this factory.
    @Inject
    Provider<LibraryModel> _libraryModel;
    @Inject
    AuthenticationProvider _authenticationProvider;
    @Inject
    FolioFactory _folioFactory;
    @Inject
    SettingsService _settingsService;
    @Inject
    StorageUtils _storageUtils;
    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    public OperationFactory() {
    }

    public LibraryUpdate createUpdate(LibraryModel libraryModel) {
        // The server address is read now, so a changed setting applies to the next update created.
        return new LibraryUpdate(libraryModel, _folioFactory, _settingsService.getServerUrl());
    }

    /** onSignedIn, if not null, runs after a successful sign-in. */
    public SignIn createSignIn(String username, String password, Runnable onSignedIn) {
        return new SignIn(_libraryModel.get(), _authenticationProvider, username, password, onSignedIn);
    }

    public SignOut createSignOut() {
        return new SignOut(_libraryModel.get(), _authenticationProvider);
    }

    public Subscribe createSubscribe(LibraryModel libraryModel, String productId, PurchaseResponse purchaseResponse) {
        return new Subscribe(libraryModel, productId, purchaseResponse);
    }

    public FolioDownload createFolioDownload(Folio folio) {
        return new FolioDownload(folio, _storageUtils, _folioXmlReader);
    }

    public FolioParse createFolioParse(Folio folio, int startIndex) {
        return new FolioParse(folio, startIndex);
    }
}
