/*
 * A list view that lays library covers out as a grid: on each measure it picks a column count from
 * its width in density-independent units and the orientation, and pushes it into its CoverAdapter;
 * it also adds an optional entitlement banner and a spacer as header rows. It injects its own
 * dependencies in the constructor, reads spacing and banner settings, and subscribes to the
 * library model's changed signal so the banner follows the sign-in state. Only CoverAdapter
 * instances are accepted as adapters.
 */
package de.fennolia.sportbildplus.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.model.Orientation;
import de.fennolia.sportbildplus.model.PropertyChange;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.utils.AssetUtils;
import de.fennolia.sportbildplus.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView
{
  @Inject DeviceUtils _deviceUtils;
  @Inject SettingsService _settingsService;
  @Inject LibraryModel _libraryModel;
  @Inject AssetUtils _assetUtils;

  private CoverAdapter _adapter;
  private int _verticalSpacing = 0;
  private int _horizontalSpacing = 0;
  private float _dpiMultiplier;
  private EntitlementBannerView _entitlementBanner;
  private Boolean _bannerAutoHide;
  private boolean _bannerAvailable = false;
  private Context _context;
  private AttributeSet _attrs;

  public CoverGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);

    _context = context;
    _attrs = attrs;


    // Runs after injection, because it reads the settings service and asset utilities.
    processAttributes();

    // DENSITY_DEFAULT is 160, so a screen with 320 xdpi gives a multiplier of 2.0, turning a
    // 1080-pixel width into 540 dp in onMeasure.
    _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

    _libraryModel.getChangedSignal().add(_changeHandler);
  }

  public CoverGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);

    _context = context;
    _attrs = attrs;
    processAttributes();

    _dpiMultiplier = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;

    _libraryModel.getChangedSignal().add(_changeHandler);
  }

  private void processAttributes()
  {

    // Kept as a Boolean so a null result stays distinct; canShowEntitlementBanner treats null like
    // false.
    _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
    _bannerAvailable = _assetUtils.evaluateBannerAvailability();
    // Horizontal and vertical spacing in pixels, each defaulting to 0.
    TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
    _horizontalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_android_horizontalSpacing, 0);
    _verticalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_android_verticalSpacing, 0);
    // Headers are added here, from the constructor, before any adapter is set; the spacer reads
    // _verticalSpacing, so the spacing must already be read.
    addHeaders();
    a.recycle();
  }

  @Override
  public void setAdapter(ListAdapter adapter)
  {
    // Any other adapter is ignored without error, leaving the previous adapter in place.
    if (adapter instanceof CoverAdapter)
    {
      ((CoverAdapter)adapter).setSpacing(_horizontalSpacing, _verticalSpacing);
      super.setAdapter(adapter);
      _adapter = (CoverAdapter)adapter;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    float dpWidth = getMeasuredWidth() / _dpiMultiplier;

    if(_adapter != null)
    {
      // Example: 540 dp gives 3 columns in portrait and 4 in landscape; landscape never goes below
      // 2 columns. Repeated measures with the same result cause no redraw, since setNumColumns
      // ignores an unchanged count.
      if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT)
      {
        if (dpWidth < 300)
          _adapter.setNumColumns(1);
        else if (dpWidth < 512)
          _adapter.setNumColumns(2);
        else if (dpWidth < 1024)
          _adapter.setNumColumns(3);
        else
          _adapter.setNumColumns(4);
      }
      else
      {
        // for landscape mode
        if (dpWidth < 400)
          _adapter.setNumColumns(2);
        else if (dpWidth < 500)
          _adapter.setNumColumns(3);
        else if (dpWidth < 700)
          _adapter.setNumColumns(4);
        else if (dpWidth < 1024)
          _adapter.setNumColumns(5);
        else
          _adapter.setNumColumns(6);
      }
    }
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    _libraryModel.getChangedSignal().add(_changeHandler);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    // The library model outlives this view: the handler leaves with the view, so the model holds
    // no old screen.
    _libraryModel.getChangedSignal().remove(_changeHandler);
    super.onDetachedFromWindow();
  }

  private void addHeaders()
  {
    addEntitlementBanner();

    View entitlementSpacer = new View(getContext());
    // The spacer row is as tall as the vertical spacing, separating the banner from the first
    // cover row.
    entitlementSpacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, _verticalSpacing));
    addHeaderView(entitlementSpacer);
  }

  private void addEntitlementBanner()
  {
    if (entitlementBannerConfigured())
    {
      LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View banner = li.inflate(R.layout.entitlementbanner, null);

      _entitlementBanner = (EntitlementBannerView)banner.findViewById(R.id.entitlement_banner);
      // Starts hidden and is shown only if the current sign-in and auto-hide state allow it.
      _entitlementBanner.setVisibility(GONE);
      addHeaderView(banner);

      if (canShowEntitlementBanner())
        _entitlementBanner.setVisibility(VISIBLE);
    }
  }

  private boolean canShowEntitlementBanner()
  {
    // Visible when configured and either signed out or auto-hide not true: signed in with
    // auto-hide true hides it, while signed in with auto-hide null or false shows it.
    return entitlementBannerConfigured() && (!_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide);
  }

  private boolean entitlementBannerConfigured()
  {
    return _bannerAvailable && !_settingsService.isAdobeContentViewer();
  }

  private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
  {
    @Override
    public void onDispatch(List<PropertyChange<LibraryModel>> changes)
    {
      for (PropertyChange<LibraryModel> change : changes)
      {
        // Only isSignedIn changes that would flip the banner post an update; other property
        // changes are skipped.
        if (change.getPropertyName().equals("isSignedIn") && canShowEntitlementBanner() != isShowingEntitlementBanner())
        {
          // post queues the visibility change on the view's UI thread.
          post(new Runnable() {

            @Override
            public void run()
            {
              // The runnable recomputes visibility, so several changes posted before it runs
              // end in the same state.
              _entitlementBanner.setVisibility(canShowEntitlementBanner() ? VISIBLE : GONE);
            }
          });
        }
      }
    }
  };

  private boolean isShowingEntitlementBanner()
  {
    // Short-circuits on entitlementBannerConfigured, so the banner view is read only when that
    // check passes.
    return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != GONE;
  }
}
