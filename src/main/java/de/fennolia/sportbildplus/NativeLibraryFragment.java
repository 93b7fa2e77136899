/*
 * Shows the library as a grid of covers. On construction the fragment injects itself from the
 * application graph. When its view is built, it backs the grid with a CoverAdapter over the view
 * model's displayable folios, makes the preview caching strategy the grid's scroll listener, and
 * asks the library model to update.
 */
package de.fennolia.sportbildplus;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fennolia.sportbildplus.library.CoverAdapter;
import de.fennolia.sportbildplus.library.CoverGridView;
import de.fennolia.sportbildplus.library.PreviewCachingStrategy;
import de.fennolia.sportbildplus.library.PreviewCachingStrategyFactory;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.model.LibraryViewModel;
import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;

import javax.inject.Inject;

/**
 * The library as a grid of covers. Opening it starts a library update.
 */
public class NativeLibraryFragment extends Fragment {
    @Inject LibraryModel _libraryModel;
    @Inject LibraryViewModel _libraryViewModel;
    @Inject FolioPreviewProvider _previewProvider;
    @Inject PreviewCachingStrategyFactory _previewCachingStrategyFactory;

    private PreviewCachingStrategy _previewCachingStrategy;

    public NativeLibraryFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.native_library, container, false);
        CoverGridView grid = (CoverGridView)view.findViewById(R.id.cover_grid);
        grid.setAdapter(new CoverAdapter(getActivity(), _libraryViewModel, _previewProvider, _libraryViewModel.getDisplayableFolios()));
        // A strategy is made for this grid and kept in a field. It is installed as the scroll
        // listener, so it sees every scroll of the covers.
        _previewCachingStrategy = _previewCachingStrategyFactory.create(grid);
        grid.setOnScrollListener(_previewCachingStrategy);
        // This runs each time the view is created, so every recreation of the view starts another
        // update.
        _libraryModel.update();
        return view;
    }
}
