/*
 * Injects the seven API services and the inherited members into an existing ReadingApiMediator; it
 * never constructs one. attach resolves each dependency binding through the linker,
 * getDependencies reports all of them as member-injection dependencies, and injectMembers copies
 * each binding's value into the matching field before passing the object to the JsApiMediator
 * members binding. attach must run before injectMembers, because the bindings are null until then.
 */
package de.fennolia.sportbildplus.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator> implements MembersInjector<ReadingApiMediator>
{
 /**
  * One binding per injected field of ReadingApiMediator, plus supertype for the fields
  * JsApiMediator declares; all stay null until attach runs.
  */
 private Binding<ReadingApi> _readingApi;private Binding<TransactionApi> _transactionApi;private Binding<DialogApi> _dialogApi;private Binding<DeviceApi> _deviceApi;private Binding<ConfigurationApi> _configurationApi;private Binding<AnalyticsApi> _analyticsApi;private Binding<FolioDataApi> _folioDataApi;  private Binding<JsApiMediator> supertype;
  public ReadingApiMediator$$InjectAdapter() {
    // The null provide key means this binding offers no way to create the object, only to fill in
    // an existing one; false marks it as not a singleton.
    super(null, "members/de.fennolia.sportbildplus.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
  }
  @Override public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.TransactionApi", ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.DialogApi", ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.DeviceApi", ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.ConfigurationApi", ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.AnalyticsApi", ReadingApiMediator.class);
    _readingApi = (Binding<ReadingApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.ReadingApi", ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>)linker.requestBinding("de.fennolia.sportbildplus.jsapi.FolioDataApi", ReadingApiMediator.class);
    // Requested by its members key, so it resolves to the binding that injects JsApiMediator's own
    // fields rather than one that builds a JsApiMediator.
    supertype = (Binding<JsApiMediator>)linker.requestBinding("members/de.fennolia.sportbildplus.jsapi.JsApiMediator", ReadingApiMediator.class, false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(_readingApi);
    injectMembersBindings.add(_folioDataApi);
    injectMembersBindings.add(supertype);
  }
  /**
   * The subclass fields are set first, then the superclass binding fills the fields JsApiMediator
   * declares.
   */
  @Override public void injectMembers(ReadingApiMediator object) {
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    supertype.injectMembers(object);
  }
}
