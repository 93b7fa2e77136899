/*
 * Supplies SettingsApi instances: get builds one through its constructor with the TrackerService
 * binding's value, then injectMembers hands it to the JsApiService members binding, as SettingsApi
 * declares no injected fields of its own. attach must run first so both bindings exist.
 */
package de.fennolia.sportbildplus.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.analytics.TrackerService;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements Provider<SettingsApi>, MembersInjector<SettingsApi>
{
 private Binding<TrackerService> trackerService;  private Binding<JsApiService> supertype;
  public SettingsApi$$InjectAdapter() {
    super("de.fennolia.sportbildplus.jsapi.SettingsApi", "members/de.fennolia.sportbildplus.jsapi.SettingsApi", false, SettingsApi.class);
  }
  @Override public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>)linker.requestBinding("de.fennolia.sportbildplus.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<JsApiService>)linker.requestBinding("members/de.fennolia.sportbildplus.jsapi.JsApiService", SettingsApi.class, false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // The tracker is a constructor dependency, so it goes into bindings; the supertype only
    // injects fields, so it goes into injectMembersBindings.
    bindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }
  @Override public SettingsApi get() {
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }
}
