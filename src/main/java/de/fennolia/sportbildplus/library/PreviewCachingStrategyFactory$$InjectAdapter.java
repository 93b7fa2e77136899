/*
 * Tells Dagger how to build a PreviewCachingStrategyFactory: it calls the no-argument constructor
 * and then sets the FolioPreviewProvider field. attach must run before get or injectMembers,
 * because the field's binding is only resolved there. getDependencies reports that binding as a
 * member dependency, not a constructor parameter.
 */
package de.fennolia.sportbildplus.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link PreviewCachingStrategyFactory}.
 */
public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory>
    implements MembersInjector<PreviewCachingStrategyFactory>, Provider<PreviewCachingStrategyFactory> {

  private Binding<FolioPreviewProvider> _folioPreviewProvider;

  public PreviewCachingStrategyFactory$$InjectAdapter() {
    // The third argument marks the binding as a singleton, which matches the @Singleton annotation
    // on the factory.
    super("de.fennolia.sportbildplus.library.PreviewCachingStrategyFactory", "members/de.fennolia.sportbildplus.library.PreviewCachingStrategyFactory", true, PreviewCachingStrategyFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("de.fennolia.sportbildplus.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> parameterBindings,
      Set<Binding<?>> memberBindings) {
    memberBindings.add(_folioPreviewProvider);
  }

  @Override
  public PreviewCachingStrategyFactory get() {
    PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
    // The constructor takes no arguments, so the provider field stays null until this call fills
    // it.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreviewCachingStrategyFactory object) {
    object._folioPreviewProvider = _folioPreviewProvider.get();
  }

}
