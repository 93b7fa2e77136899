/*
 * Dagger binding that builds LibraryActivity and injects its eight service fields plus the fields
 * declared on PurchasingActivity. attach requests one binding per field type by class-name key,
 * and one members binding for the superclass. getDependencies lists all nine as members-injection
 * dependencies. get constructs the activity and injects it. injectMembers assigns this class's
 * fields and then delegates to the superclass binding. attach must run before get or
 * injectMembers, since every binding field starts out null.
 */
package de.fennolia.sportbildplus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.auth.AuthProgressDialogFactory;
import de.fennolia.sportbildplus.auth.AuthenticationHandlerFactory;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.purchasing.PurchasingActivity;
import de.fennolia.sportbildplus.utils.AssetUtils;
import de.fennolia.sportbildplus.utils.DeviceUtils;
import de.fennolia.sportbildplus.utils.ExternalIntentHandler;
import de.fennolia.sportbildplus.utils.NetworkUtils;

import java.util.Set;

import javax.inject.Provider;

public final class LibraryActivity$$InjectAdapter extends Binding<LibraryActivity> implements Provider<LibraryActivity>, MembersInjector<LibraryActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<LibraryModel> _libraryModel;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
  private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<AssetUtils> _assetUtils;
  /**
   * Members-only binding for PurchasingActivity; it is used only to inject the superclass's
   * fields, never to create an instance.
   */
  private Binding<PurchasingActivity> supertype;

  public LibraryActivity$$InjectAdapter() {
    // NOT_SINGLETON means each get returns a new activity; the members/ key names the binding used
    // when only field injection is wanted.
    super("de.fennolia.sportbildplus.LibraryActivity", "members/de.fennolia.sportbildplus.LibraryActivity", NOT_SINGLETON, LibraryActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.DeviceUtils", LibraryActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("de.fennolia.sportbildplus.library.model.LibraryModel", LibraryActivity.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("de.fennolia.sportbildplus.utils.ExternalIntentHandler", LibraryActivity.class);
    _authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>) linker.requestBinding("de.fennolia.sportbildplus.auth.AuthenticationHandlerFactory", LibraryActivity.class);
    _authProgressDialogFactory = (Binding<AuthProgressDialogFactory>) linker.requestBinding("de.fennolia.sportbildplus.auth.AuthProgressDialogFactory", LibraryActivity.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.NetworkUtils", LibraryActivity.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("de.fennolia.sportbildplus.configuration.SettingsService", LibraryActivity.class);
    _assetUtils = (Binding<AssetUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.AssetUtils", LibraryActivity.class);
    // The members/ prefix asks for the superclass's field injector rather than a provider. The two
    // flags relax the checks: the superclass need not declare injected fields, and the request is
    // treated as a library dependency.
    supertype = (Binding<PurchasingActivity>) linker.requestBinding("members/de.fennolia.sportbildplus.purchasing.PurchasingActivity", LibraryActivity.class, false, true);
  }

  /**
   * getBindings stays empty because the activity's constructor takes no injected arguments; only
   * field and superclass injection are needed.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_authenticationHandlerFactory);
    injectMembersBindings.add(_authProgressDialogFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_assetUtils);
    injectMembersBindings.add(supertype);
  }

  @Override public LibraryActivity get() {
    // LibraryActivity's constructor already injects itself through the application graph, so these
    // fields are set there and again by the call below.
    LibraryActivity result = new LibraryActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LibraryActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._libraryModel = _libraryModel.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._authenticationHandlerFactory = _authenticationHandlerFactory.get();
    object._authProgressDialogFactory = _authProgressDialogFactory.get();
    object._networkUtils = _networkUtils.get();
    object._settingsService = _settingsService.get();
    object._assetUtils = _assetUtils.get();
    // Delegating to the superclass binding fills the fields PurchasingActivity declares, which
    // this adapter does not assign by name.
    supertype.injectMembers(object);
  }
}
