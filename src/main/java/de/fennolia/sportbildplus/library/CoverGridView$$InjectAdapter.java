/*
 * Fills the four injected fields of an existing CoverGridView from the application graph; it
 * offers no way to construct the view, which injects itself from its own constructors. attach
 * resolves each binding by key, getDependencies lists them as member-injection dependencies, and
 * injectMembers copies each binding's current value into the view. attach must come before
 * injectMembers.
 */
package de.fennolia.sportbildplus.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.utils.AssetUtils;
import de.fennolia.sportbildplus.utils.DeviceUtils;

import java.util.Set;

public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView> implements MembersInjector<CoverGridView>
{
 /**
  * One binding per injected field; there is no supertype binding, so only these four fields are
  * filled.
  */
 private Binding<DeviceUtils> _deviceUtils;private Binding<SettingsService> _settingsService;private Binding<LibraryModel> _libraryModel;private Binding<AssetUtils> _assetUtils;  public CoverGridView$$InjectAdapter() {
    // The null provide key makes this a members-only binding, and false marks it as not a
    // singleton.
    super(null, "members/de.fennolia.sportbildplus.library.CoverGridView", false, CoverGridView.class);
  }
  @Override public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("de.fennolia.sportbildplus.utils.DeviceUtils", CoverGridView.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("de.fennolia.sportbildplus.configuration.SettingsService", CoverGridView.class);
    _libraryModel = (Binding<LibraryModel>)linker.requestBinding("de.fennolia.sportbildplus.library.model.LibraryModel", CoverGridView.class);
    _assetUtils = (Binding<AssetUtils>)linker.requestBinding("de.fennolia.sportbildplus.utils.AssetUtils", CoverGridView.class);
  }
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_assetUtils);
  }
  @Override public void injectMembers(CoverGridView object) {
    object._deviceUtils = _deviceUtils.get();
    object._settingsService = _settingsService.get();
    object._libraryModel = _libraryModel.get();
    object._assetUtils = _assetUtils.get();
  }
}
