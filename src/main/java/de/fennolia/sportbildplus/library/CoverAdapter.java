/*
 * Feeds a list view with rows of folio covers: each adapter position is one row holding up to
 * _numColumns folios, drawn by a CoverGroup of CoverViews. The folio list comes from the library
 * view model, whose changed signal triggers setFolioList, which swaps the list on the UI thread
 * and notifies the list view. The column count is pushed in from outside through setNumColumns,
 * and the filter only asks the view model to recompute its displayable folios, whose result comes
 * back through that same signal.
 */
package de.fennolia.sportbildplus.library;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import de.fennolia.sportbildplus.library.model.LibraryViewModel;
import de.fennolia.sportbildplus.library.preview.FolioPreviewProvider;
import de.fennolia.sportbildplus.library.preview.PreviewLoadPriority;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.signal.Signal;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable
{
  FolioPreviewProvider _previewProvider;

  private final Activity _activity;
  private List<Folio> _folioList = null;
  private CoverFilter _coverFilter = null;
  private int _numColumns = 1;
  private int _verticalSpacing, _horizontalSpacing;
  /**
   * One generator shared by every CoverGroup this adapter creates, tagging preview loads with the
   * IN_VIEW reason.
   */
  private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
  private LibraryViewModel _libraryViewModel;
  private final Signal.Handler<Void> _changeHandler;

  public CoverAdapter(Activity activity, LibraryViewModel libraryViewModel, FolioPreviewProvider provider, List<Folio> folioList)
  {
    _previewProvider = provider;
    _activity = activity;
    _folioList = folioList;
    _libraryViewModel = libraryViewModel;
    _changeHandler = new Signal.Handler<Void>() {

      @Override
      public void onDispatch(Void sender)
      {
        setFolioList(_libraryViewModel.getDisplayableFolios());
      }
    };
    libraryViewModel.getChangedSignal().add(_changeHandler);
    _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer)
  {
    super.registerDataSetObserver(observer);
    _libraryViewModel.getChangedSignal().add(_changeHandler);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer)
  {
    // The list unregisters when it leaves the window; the view model outlives it, so the handler
    // goes too.
    _libraryViewModel.getChangedSignal().remove(_changeHandler);
    super.unregisterDataSetObserver(observer);
  }

  public void setNumColumns(int numColumns)
  {
    // Non-positive counts are ignored, which keeps the division in getCount away from zero; an
    // unchanged count skips a needless redraw.
    if (numColumns <= 0 || _numColumns == numColumns)
      return;
    _numColumns = numColumns;
    notifyDataSetChanged();
  }

  public void setSpacing(int horizontalSpacing, int verticalSpacing)
  {
    // No notify here, so new spacing reaches only CoverGroups created afterwards.
    _verticalSpacing = verticalSpacing;
    _horizontalSpacing = horizontalSpacing;
  }

  @Override
  public int getCount()
  {
    // Rounds up so a partial last row still counts: 7 folios in 3 columns give ceil(7 / 3.0) = 3
    // rows.
    return (int)(_folioList == null ? 0 : Math.ceil((double)_folioList.size() / _numColumns));
  }

  @Override
  public int getViewTypeCount()
  {
    return 1;
  }

  @Override
  public Object getItem(int position)
  {
    // The row's slice of the folio list: with 3 columns and 7 folios, position 2 gives start 6 and
    // end min(9, 7) = 7, a one-folio list.
    int start = position * _numColumns;
    int end = Math.min(start + _numColumns, _folioList.size());
    return _folioList == null ? null : _folioList.subList(start, end);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertViewObject, ViewGroup parent)
  {
    CoverGroup convertView = null;
    // A recycled row is reused only when it was built for the current column count, so after a
    // column change each row is rebuilt.
    if (convertViewObject instanceof CoverGroup && ((CoverGroup)convertViewObject).getNumColumns() == _numColumns)
      convertView = (CoverGroup)convertViewObject;
    else
      convertView = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);

    for (int i = 0; i < _numColumns; ++i)
    {
      int index = position * _numColumns + i;
      CoverView coverView = convertView.getCoverView(i);
      // Slots past the end of the list, as in a short last row, get a null folio.
      if (index < _folioList.size())
      {
        coverView.setFolio(_folioList == null ? null : _folioList.get(index));
      }
      else
        coverView.setFolio(null);
    }

    return convertView;
  }

  private void setFolioList(final List<Folio> newList)
  {
    // The swap and notify run on the UI thread, where the list view reads the adapter;
    // runOnUiThread runs the block at once when already on that thread.
    _activity.runOnUiThread(new Runnable() {

      @Override
      public void run()
      {
        // Null lists and lists equal to the current one are ignored, so a signal that changes
        // nothing causes no redraw.
        if (newList != null && !newList.equals(_folioList))
        {
          _folioList = newList;
          notifyDataSetChanged();
        }
      }
    });
  }

  @Override
  public Filter getFilter()
  {
    if (_coverFilter == null)
      return _coverFilter = new CoverFilter();
    return _coverFilter;
  }

  /**
   * Filtering goes through the view model rather than FilterResults: performFiltering runs on the
   * filter's worker thread, triggers the recompute and returns null, so publishResults has nothing
   * to apply; the new list arrives through the changed signal.
   */
  private class CoverFilter extends Filter
  {
    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
      _libraryViewModel.updateDisplayableFolios();
      return null;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
    }
  }
}
