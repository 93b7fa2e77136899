/*
 * Dagger binding that creates HtmlLibraryFragment and fills its three injected service fields.
 * attach must run first: it asks the Linker for one binding per field type, keyed by class name.
 * getDependencies then reports those bindings so the graph can link them. get constructs the
 * fragment and calls injectMembers, which copies each binding's current value into the matching
 * field. Every binding field stays null until attach has run.
 */
package de.fennolia.sportbildplus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.analytics.TrackerServiceUtils;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.utils.PreferencesService;

import java.util.Set;

import javax.inject.Provider;

public final class HtmlLibraryFragment$$InjectAdapter extends Binding<HtmlLibraryFragment> implements Provider<HtmlLibraryFragment>, MembersInjector<HtmlLibraryFragment> {
  private Binding<PreferencesService> _preferencesService;
  private Binding<SettingsService> _settingsService;
  private Binding<TrackerServiceUtils> _trackerServiceUtils;

  public HtmlLibraryFragment$$InjectAdapter() {
    // The first key serves get and the members/ key serves injectMembers alone; NOT_SINGLETON
    // means each get builds a new fragment.
    super("de.fennolia.sportbildplus.HtmlLibraryFragment", "members/de.fennolia.sportbildplus.HtmlLibraryFragment", NOT_SINGLETON, HtmlLibraryFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("de.fennolia.sportbildplus.utils.PreferencesService", HtmlLibraryFragment.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("de.fennolia.sportbildplus.configuration.SettingsService", HtmlLibraryFragment.class);
    _trackerServiceUtils = (Binding<TrackerServiceUtils>) linker.requestBinding("de.fennolia.sportbildplus.analytics.TrackerServiceUtils", HtmlLibraryFragment.class);
  }

  /**
   * getBindings stays empty because the fragment's constructor takes no injected arguments; all
   * three are field dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_trackerServiceUtils);
  }

  @Override public HtmlLibraryFragment get() {
    // HtmlLibraryFragment's own constructor also injects itself through the application graph, so
    // its fields are assigned there and again by the call below.
    HtmlLibraryFragment result = new HtmlLibraryFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(HtmlLibraryFragment object) {
    object._preferencesService = _preferencesService.get();
    object._settingsService = _settingsService.get();
    object._trackerServiceUtils = _trackerServiceUtils.get();
  }
}
