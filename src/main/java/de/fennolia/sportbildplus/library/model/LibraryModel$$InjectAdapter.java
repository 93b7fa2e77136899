/*
 * Builds the LibraryModel singleton for Dagger in two steps. First the constructor receives a
 * SignalFactory and an AuthenticationProvider; then seven fields are filled, one of them with a
 * second request for SignalFactory. attach must run before get or injectMembers, because it
 * resolves every binding from the linker. getDependencies sorts those bindings into the two
 * constructor parameters and the field dependencies, so the linker can tell what construction
 * needs from what injection needs.
 */
package de.fennolia.sportbildplus.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.auth.AuthenticationProvider;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.library.operation.OperationFactory;
import de.fennolia.sportbildplus.model.FolioFactory;
import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.utils.AssetUtils;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link LibraryModel}.
 */
public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel>
    implements MembersInjector<LibraryModel>, Provider<LibraryModel> {

  /**
   * Feeds the constructor's SignalFactory argument. signalFactoryBinding below requests the same
   * key separately for the _signalFactory field.
   */
  private Binding<SignalFactory> signalFactoryParameterBinding;
  private Binding<AuthenticationProvider> authenticationProviderBinding;
  private Binding<PersistenceManager> persistenceManagerBinding;
  private Binding<OperationFactory> operationFactoryBinding;
  private Binding<BackgroundExecutor> executorBinding; 
  private Binding<SignalFactory> signalFactoryBinding;
  private Binding<FolioFactory> folioFactoryBinding;
  private Binding<AssetUtils> assetUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;  

  public LibraryModel$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the @Singleton annotation on
    // LibraryModel.
    super("de.fennolia.sportbildplus.library.model.LibraryModel", "members/de.fennolia.sportbildplus.library.model.LibraryModel",
        true, LibraryModel.class);
  }

  @Override
  public void attach(Linker linker) {
    signalFactoryParameterBinding = (Binding<SignalFactory>) linker.requestBinding("de.fennolia.sportbildplus.signal.SignalFactory", LibraryModel.class);
    authenticationProviderBinding = (Binding<AuthenticationProvider>) linker.requestBinding("de.fennolia.sportbildplus.auth.AuthenticationProvider", LibraryModel.class);
    persistenceManagerBinding = (Binding<PersistenceManager>) linker.requestBinding("de.fennolia.sportbildplus.persistence.PersistenceManager", LibraryModel.class);
    operationFactoryBinding = (Binding<OperationFactory>) linker.requestBinding("de.fennolia.sportbildplus.library.operation.OperationFactory", LibraryModel.class);
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor", LibraryModel.class);
    // Requests the same key as signalFactoryParameterBinding. One result is used for construction
    // and the other is assigned to the field.
    signalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("de.fennolia.sportbildplus.signal.SignalFactory", LibraryModel.class);
    folioFactoryBinding = (Binding<FolioFactory>) linker.requestBinding("de.fennolia.sportbildplus.model.FolioFactory", LibraryModel.class);
    assetUtilsBinding = (Binding<AssetUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.AssetUtils", LibraryModel.class);
    settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding("de.fennolia.sportbildplus.configuration.SettingsService", LibraryModel.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> parameterBindings,
      Set<Binding<?>> memberBindings) {
    // Only these two are parameter dependencies, because they are the two constructor arguments
    // used in get(). All the others are field dependencies.
    parameterBindings.add(signalFactoryParameterBinding);
    parameterBindings.add(authenticationProviderBinding);
    memberBindings.add(persistenceManagerBinding);
    memberBindings.add(operationFactoryBinding);
    memberBindings.add(executorBinding);
    memberBindings.add(signalFactoryBinding);
    memberBindings.add(folioFactoryBinding);
    memberBindings.add(assetUtilsBinding);
    memberBindings.add(settingsServiceBinding);
  }

  @Override
  public LibraryModel get() {
    // Construction comes first, so while the LibraryModel constructor runs it can use only its two
    // arguments; every field set in injectMembers is still null at that point.
    LibraryModel result = new LibraryModel(signalFactoryParameterBinding.get(), authenticationProviderBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryModel object) {
    // Each field is assigned from its binding in turn. If any get() throws, the fields after it
    // stay unset.
    object._persistenceManager = persistenceManagerBinding.get();
    object._operationFactory = operationFactoryBinding.get();
    object._executor = executorBinding.get();
    object._signalFactory = signalFactoryBinding.get();
    object._folioFactory = folioFactoryBinding.get();
    object._assetUtils = assetUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
  }

}
