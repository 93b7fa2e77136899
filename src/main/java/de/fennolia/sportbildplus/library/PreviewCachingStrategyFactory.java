/*
 * A singleton that pairs each given CoverGridView with the one injected FolioPreviewProvider,
 * building a new PreviewCachingStrategy on every call.
 */
package de.fennolia.sportbildplus.library;

import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory {
  @Inject
  FolioPreviewProvider _folioPreviewProvider;

  @Inject
  public PreviewCachingStrategyFactory() {
  }

  public PreviewCachingStrategy create(CoverGridView gridView) {
    return new PreviewCachingStrategy(gridView, _folioPreviewProvider);
  }

}
