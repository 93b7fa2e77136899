/*
 * Presents a single folio in a full-screen activity. onCreate resolves the Folio from the intent
 * extras, stores it in the view model, hides the HUD and requests the folio's supported
 * orientation. Only when no rotation is pending does it go on to build the view controller and
 * gesture handling and start a background lazy parse. The running parse operation is shared by
 * onCreate, its completion handler and onDestroy, always under _folioParseOperationLock.
 * Navigation signals show or hide the options-menu back button, and a storage signal finishes the
 * activity when the folio's volume becomes unusable. An orientation mismatch found on resume or on
 * a configuration change triggers a posted recreate.
 */
package de.fennolia.sportbildplus.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.content.ContentFactory;
import de.fennolia.sportbildplus.content.MediaPlaybackManager;
import de.fennolia.sportbildplus.content.RendererFactory;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.foliomodel.SupportedOrientations;
import de.fennolia.sportbildplus.foliomodel.parser.FolioReaderException;
import de.fennolia.sportbildplus.foliomodel.parser.FolioXmlReader;
import de.fennolia.sportbildplus.folioview.controller.FolioViewController;
import de.fennolia.sportbildplus.folioview.controller.HudViewController;
import de.fennolia.sportbildplus.folioview.controller.NavigationController;
import de.fennolia.sportbildplus.folioview.controller.ViewControllerFactory;
import de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureDetector;
import de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureListener;
import de.fennolia.sportbildplus.folioview.model.FolioViewModel;
import de.fennolia.sportbildplus.folioview.view.FolioDrawerLayout;
import de.fennolia.sportbildplus.image.BitmapFactory;
import de.fennolia.sportbildplus.image.BitmapPool;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.operation.FolioParse;
import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.library.operation.OperationFactory;
import de.fennolia.sportbildplus.model.Article;
import de.fennolia.sportbildplus.model.ContentImpl;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioPart;
import de.fennolia.sportbildplus.model.Orientation;
import de.fennolia.sportbildplus.model.ScrollPosition;
import de.fennolia.sportbildplus.pdf.PdfManager;
import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.utils.DeviceUtils;
import de.fennolia.sportbildplus.utils.DpsActivity;
import de.fennolia.sportbildplus.utils.ModificationKey;
import de.fennolia.sportbildplus.utils.StorageLocation;
import de.fennolia.sportbildplus.utils.StorageUtils;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * A {@code FolioActivity} contains the presentation logic for an open {@link Folio}. The
 * {@code FolioActivity} is tied the a single {@link Folio}. If the opened {@code Folio} changes,
 * the whole {@code Activity} is recreated.
 */
public class FolioActivity extends DpsActivity {

    /**
     * The injected fields have package access so the inject adapter can assign them directly. They
     * are filled in the constructor, before any lifecycle callback runs.
     */
    @Inject
    DeviceUtils _deviceUtils;
    
    @Inject
    NavigationController _navigationController;
    
    @Inject
    ContentFactory _contentFactory;
    
    @Inject
    FolioXmlReader _folioXmlReader;
    
    @Inject
    ViewControllerFactory _controllerFactory;
    
    @Inject
    LibraryModel _libraryModel;
    
    @Inject
    OperationFactory _operationFactory;
    
    @Inject
    BackgroundExecutor _executor;
    
    /**
     * Holds the current folio and orientation that the storage handler, onPause, showAboutDialog
     * and the orientation check read back; onDestroy resets both to null.
     */
    @Inject
    FolioViewModel _viewModel;
    
    @Inject
    RendererFactory _rendererFactory;
    
    @Inject
    BitmapFactory _bitmapFactory;

    @Inject
    BitmapPool _bitmapPool;

    @Inject
    PdfManager _pdfManager;
    
    @Inject
    MediaPlaybackManager _mediaPlaybackManager;
    
    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    ThreadUtils _threadUtils;
    
    @Inject
    StorageUtils _storageUtils;
    
    /** Receives the touch events of this activity. */
    @Inject
    FolioViewGestureDetector _gestureDetector;

    /** Handles the gestures on the content view. */
    @Inject
    FolioViewGestureListener _gestureListener;

    /**
     * Set only when onCreate completes full setup without a pending rotation. While it is null,
     * onCreateOptionsMenu inflates nothing and onDestroy skips its shutdown.
     */
    private FolioViewController _folioViewController;
    /**
     * Created in onCreate for a viewable folio before the orientation check, so onResume,
     * toggleToc and onWindowFocusChanged can use it even when the content view was never built.
     */
    private HudViewController   _hudController;
    
    /** Used to synchronize parse requests. */
    private final Object _folioParseOperationLock = new Object();

    /** The running lazy parse {@link Operation} of the opened folio. */
    private FolioParse _folioParseOperation;
    
    /** Invoked when the asynchronously running operation terminated either in success or
     *  failure. */
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>()
    {
        // Clears the shared operation reference under the lock before reporting, so a later
        // onCreate or onDestroy does not cancel an operation that has already ended. The folio id
        // is read only for the log line, with a placeholder when the reference was already gone.
        @Override
        public void onDispatch( final Operation<FolioParse.Progress> operation )
        {
            // release the finished operation
            String folioId = null;
            synchronized (_folioParseOperationLock){
                if (_folioParseOperation != null)
                {
                    folioId = _folioParseOperation.getFolioId();
                }    
                _folioParseOperation = null;
            }
            
            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId != null ? folioId : "<unknown>");

            // Success needs no further action. A failure goes to postParseError, which posts to
            // the UI thread, so this handler may run on a worker thread.
            final Throwable throwable = operation.getThrowable();
            if ( throwable != null )
            {
                postParseError( throwable );
            }
        }
    };

    /**
     * The options menu back button. We want this button to be invisible until the back stack is non-empty.
     */
    private MenuItem _backButton = null;

    /**
     * True when the folio allows only one orientation and the device is in the other. onCreate
     * then stops after requesting the orientation and waits for the rotation to recreate the
     * activity. onDestroy uses the same flag to skip removing navigation handlers that were never
     * added.
     */
    private boolean _activityNeedsRotation = false;
    private FolioDrawerLayout _contentView = null;
    
    /**
     * Shows the back button whenever the navigation controller saves a new reading position. The
     * work is posted to the UI thread because menu items are Android views. The null check covers
     * a signal that arrives before onCreateOptionsMenu has found the item.
     */
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void dispatchObject) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null) {
                        if (!_backButton.isVisible()) {
                            _backButton.setVisible(true);
                        }
                    }
                }
            });
        }
    };
    /**
     * After navigating back, hides the button once no earlier position remains and restarts the
     * HUD timer. Both steps run on the UI thread.
     */
    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void dispatchObject) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }
                    
                    // refresh hud timer
                    _hudController.startHudTimer();
                }
            });
        }
    };
    
    /**
     * Created only in onCreate after the folio has passed its checks, because it reads the folio
     * from the view model; removed again in onDestroy.
     */
    private Signal.Handler<Void> _storageChangedHandler = null; 


    /**
     * Injection happens here rather than in onCreate, so every injected field is ready before the
     * first lifecycle callback.
     */
    public FolioActivity()
    {
        super();

        MainApplication.getApplication().getApplicationGraph().inject( this );
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        

        // The folio is rebuilt from the intent on every create, including recreations, which is
        // why onNewIntent calls setIntent before recreating.
        final Bundle    extras          = getIntent().getExtras();
        final Folio     folio           = getFolioFromExtras( extras );

        // A missing or non-viewable folio ends the activity before any handler is registered or
        // any controller is created.
        if ( folio == null || folio.isViewable() == false ) 
        {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.error_open_folio));
            finish();
    
            return;
        }
    
        _viewModel.setCurrentFolio( folio );
        
        // Finishes the activity when the folio's volume is no longer known to StorageUtils or can
        // no longer be written. For example, a volume id whose location lookup returns null after
        // removal of the storage ends the view.
        _storageChangedHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void dispatchObject) {
                final Folio activityFolio = _viewModel.getCurrentFolio();
                
                if (activityFolio != null) 
                {
                    final StorageLocation location = _storageUtils.getLocation(activityFolio.getVolumeId());
                    if (location == null || !location.canWrite())
                    {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
                        finish();
                    }
                }
            }
        };
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

        
        // The HUD is created before the orientation decision, so it exists on both the rotation
        // and the full-setup paths.
        _hudController = _controllerFactory.createHudViewController( this, folio );
        // Initially hide the HUD (immersive mode!)
        _hudController.hideHud();


        final SupportedOrientations requestedOrientation = _viewModel.getOrientationToRequest();
        // NONE means no usable orientation; the activity finishes, and because the rest of setup
        // sits in the else branch, nothing more is built.
        if( requestedOrientation == SupportedOrientations.NONE ) {
            DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.error_open_folio));
            finish();
    
        } else {
            // Example: for PORTRAIT_ONLY with the device in LANDSCAPE the flag becomes true. Any
            // other requested value, such as one allowing both orientations, leaves it false.
            final Orientation currentOrientation  = _deviceUtils.getCurrentOrientation();

            // determine if we need to rotate the activity in order to match the requested orientation
            if( requestedOrientation == SupportedOrientations.PORTRAIT_ONLY ) {
                _activityNeedsRotation = currentOrientation ==  Orientation.LANDSCAPE;
            } else if( requestedOrientation == SupportedOrientations.LANDSCAPE_ONLY ) {
                _activityNeedsRotation = currentOrientation ==  Orientation.PORTRAIT;
            }
            
            // set requested orientation - will cause rotation if current orientation and display
            // orientation differ
            _deviceUtils.setRequestedOrientation( this, requestedOrientation, true );
    
            // if we are already displaying the correct orientation, continue setting up the Activity
            if( !_activityNeedsRotation ) {
                // Makes the hardware volume keys adjust the media stream used by embedded audio
                // and video.
                setVolumeControlStream( AudioManager.STREAM_MUSIC );
                
                // The navigation handlers are registered only on this path; onDestroy removes them
                // under the same condition.
                _navigationController.setCurrentFolio( folio );
                
                _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
                
                _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);
                
                // The controller's view must be a FolioDrawerLayout, whose left drawer toggleToc
                // opens and closes.
                _folioViewController = _controllerFactory.createFolioController( folio, this );
                _contentView = (FolioDrawerLayout) _folioViewController.getView();
                setContentView( _contentView );
        
                // remember the current orientation in the folio view model
                _viewModel.setCurrentOrientation( currentOrientation );
        
                // start listening for gestures
                _gestureListener.setRoot(_contentView);                
                
                // toggle the HUD on single taps nobody else handled
                _gestureListener.setUnhandledOnDoubleTapListener( new GestureDetector.OnDoubleTapListener()
                {
                    // Hides the soft keyboard and clears focus first, so a tap outside a text
                    // field ends text input, then toggles the HUD. It returns false while no HUD
                    // controller exists, which leaves the tap unhandled.
                    @Override
                    public boolean onSingleTapConfirmed( MotionEvent event )
                    {
                        // Hide onscreen keyboard and clear the focus from the current view.
                        final View focusedView = getCurrentFocus();
                        if ( focusedView != null )
                        {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow( focusedView.getWindowToken(), 0);
                            
                            focusedView.clearFocus();
                        }
                        
                        // let the HUD do its thing - if there is no hud controller yet
                        // (this might be the case while opening a folio) we do not toggle
                        // the hud
                        boolean handled = false;
                        if( _hudController != null ) {
                            if( _hudController.hudIsVisible() ) {
                                _hudController.hideHud();
                            } else {
                                _hudController.showHud();
                            }
                            handled = true;
                        }
                        
                        return handled;
                    }
                    
                    // Double taps are left unhandled here so other listeners can act on them.
                    @Override
                    public boolean onDoubleTapEvent( MotionEvent event )
                    {
                        return false;
                    }
                    
                    
                    @Override
                    public boolean onDoubleTap( MotionEvent event )
                    {
                        return false;
                    }
                });
        
                // Picks the article the parse should start from. At BEGINNING, a left-binding
                // folio starts at 0 and a right-binding one at its last article; with 12 articles
                // that is index 11. Any other scroll position uses its stored focus index.
                final String folioId = folio.getId();
                int index = 0;
                if( folio.getScrollPosition().equals( ScrollPosition.BEGINNING ) ) {
                    // set the focus article, only the last article of the folio if it is a right binding
                    if( folio.isRightBinding() ) {
                        index = folio.getArticles().size() - 1;
                    }
                } else {
                    index = folio.getScrollPosition().getFocusIndex();
                }
        
                // Cancels any operation left from an earlier run before replacing it, so at most
                // one lazy parse runs for this activity.
                synchronized ( _folioParseOperationLock )
                {
                    if ( _folioParseOperation != null )
                    {
                        _folioParseOperation.cancel();
                        _folioParseOperation = null;
                    }
            
                    // The new operation parses the folio starting from the chosen index.
                    _folioParseOperation = _operationFactory.createFolioParse( folio, index );
        
                    // register callback before starting the operation
                    _folioParseOperation.getWorkDoneSignal().addOnce( _folioParseHandler );
        
                    DpsLog.d( DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId );
        
                    try
                    {
                        _folioParseOperation.start( _executor );
                    }
                    catch ( final Operation.DoubleStartException e )
                    {
                        // should never happen, the operation has just been created
                        DpsLog.e( DpsLogCategory.FOLIO_VIEW, e );
                    }
                }
            }
        }
    }
    
    /**
     * Hides the HUD on every resume to restore immersive mode. It recreates the activity if the
     * device turned while the activity was in the background.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        
        
        // ensure immersive mode...
        _hudController.hideHud();
        
        if( shouldRecreate() ) {
            recreateActivity();
        }
    }


    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }


    /**
     * Touches not consumed by child views go to the gesture detector, whose result tells Android
     * whether the event was handled.
     */
    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
        return _gestureDetector.onTouchEvent(ev);
    }

    
    /**
     * Resolves the folio in one of two ways. A "folioId" extra is looked up in the library model.
     * Otherwise a "folio_dir" extra locates a manifest that is parsed into a new Folio. The result
     * is null when the extras are missing, folio_dir is absent, the manifest cannot be opened or
     * parsed, or the folio cannot be marked as installed.
     */
    private Folio getFolioFromExtras( final Bundle extras )
    {
        Folio folio = null;

        if ( extras == null )
        {
            DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity" );
        }
        else
        {
            // checked first is folio id extra.
            // So we prefer extras with folio id not folio directory and other meta data
            final String folioId = extras.getString( "folioId" );
            if ( folioId != null )
            {
                // When folioId is present, all other extras are ignored; an id unknown to the
                // library yields null from the map.
                folio = _libraryModel.getFolios().get( folioId );
            }
            else
            {
                final Object folioRootObj = extras.get( "folio_dir" );
                if ( folioRootObj == null )
                {
                    DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null" );
                }
                else
                {

                    // extract folio scheme
                    String folioScheme = "file";
                    final Object folioSchemeObj = extras.get( "folio_scheme" );
                    // A scheme or manifest extra that is not a String is ignored and the default
                    // is kept.
                    if (folioSchemeObj instanceof String)
                    {
                        folioScheme = ( String )folioSchemeObj;
                    }

                    // extract top level folio mainifest
                    String folioManifest = "Folio.xml";
                    final Object folioManifestObj = extras.get( "folio_manifest" );
                    if (folioManifestObj instanceof String)
                    {
                        folioManifest = ( String )folioManifestObj;
                    }

                    // build the base uri for all folio related content and
                    // assets
                    final Uri folioUri;
                    if ( folioRootObj instanceof Uri )
                    {
                        folioUri = ( Uri )folioRootObj;
                    }
                    else
                    {
                        folioUri = Uri.parse( folioScheme + "://" + folioRootObj.toString() );
                    }

                    // build the uri to the top level folio mainifest in the folio directory
                    final Uri folioManifestUri = Uri.withAppendedPath( folioUri, folioManifest );

                    // create top level folio model
                    // and install it
                    final Context context = getApplicationContext();
                    try
                    {
                        // Opening the stream through the content resolver lets both file and
                        // content URIs be read.
                        final InputStream folioManifestIn = context.getContentResolver()
                            .openInputStream( folioManifestUri );
                        folio = _folioXmlReader.readTopLevelFolioXml( folioManifestIn, folioUri );
                        
                        // Mark folio and its parts as installed and viewable in the internal volume
                        try {
                            // The setters require the folio's own modification key, which is
                            // private to ContentImpl, so it is read by reflection. Marking the
                            // folio viewable is required because onCreate rejects folios that are
                            // not. The "internal" volume id is what the storage-changed handler
                            // later checks.
                            Field field = ContentImpl.class.getDeclaredField("modificationKey");
                            field.setAccessible(true);
                            ModificationKey modificationKey = (ModificationKey) field.get(folio);
                            
                            folio.setInstalled(modificationKey, true);
                            folio.setViewable(modificationKey, true);
                            folio.setVolumeId(modificationKey, "internal");
                            
                            // Each part in the parts map is marked as installed as well, using the
                            // same key.
                            for (String partName : folio.getPartsMap().keySet()) {
                                FolioPart part = folio.getPartsMap().get(partName);
                                part.setInstalled(modificationKey, true);
                            }
                            
                        } catch( Exception e ) {
                            // Any reflection or setter failure drops the folio, so onCreate
                            // finishes the activity.
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                            folio = null;
                        }
                    }
                    catch ( final FolioReaderException e )
                    {
                        // A manifest that cannot be parsed yields null without a log entry.
                        folio = null;
                    }
                    catch ( final FileNotFoundException e )
                    {
                        // folio is still null here, so the caller treats a missing manifest like
                        // any other failure.
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    }
                }
            }
        }
        return folio;
    }


    @Override
    public void onWindowFocusChanged( final boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
        // Adds the fullscreen flag only on gaining focus while the HUD is hidden; the flag is
        // never cleared in this method.
        if ( hasFocus && !_hudController.hudIsVisible() )
        {
            // enter full screen mode if hud is not visible
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // The folio reference is captured before the task runs, so the reset in onDestroy does not
        // affect a persist already queued. Persisting runs off the UI thread, and a database error
        // is only logged.
        final Folio folio = _viewModel.getCurrentFolio();
        if ( folio != null )
        {
            // persist the current folio in the background
            _executor.execute( new Runnable()
            {
                @Override
                public void run()
                {
                    DpsLog.d( DpsLogCategory.FOLIO_VIEWMODEL,
                              "Persisting folio model for folio view: id = %s", folio.getId() );
                    try
                    {
                        folio.persist();
                    }
                    catch ( final SQLException e )
                    {
                        DpsLog.e( DpsLogCategory.DATABASE, e );
                    }

                }
            } );
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Cleanup runs only when the activity is finishing or being recreated for a configuration
        // change.
        if (isFinishing() || isChangingConfigurations()) 
        {
            // first terminate parse operation
            synchronized ( _folioParseOperationLock )
            {
                if ( _folioParseOperation != null )
                {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }

            // then shut down folio view controller
            if ( _folioViewController != null ) 
            {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }

            // release renderer resources
            _rendererFactory.releaseResources();
            
            // release bitmap resources
            _bitmapFactory.releaseResources(false);

            // reset the current folio to null
            _viewModel.setCurrentFolio( null );

            // reset the current orientation to null
            _viewModel.setCurrentOrientation( null );

            // Mirrors onCreate: the navigation handlers were added only when no rotation was
            // pending.
            if (!_activityNeedsRotation) {
                
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }
            
            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
        }
    }


    /**
     * Inflates the menu only after full setup, but always returns true so a menu is still shown.
     * The About item is removed from this menu.
     */
    @Override
    public boolean onCreateOptionsMenu( final Menu menu )
    {
        if ( _folioViewController != null )
        {
            // get a menu inflater
            final MenuInflater menuInflater = getMenuInflater();
    
            // inflate the folio activity menu
            menuInflater.inflate( R.menu.folio_options_menu, menu );
    
            // remove the about item from the menu
            menu.removeItem( R.id.about );
    
            // The back button starts visible only if a previous reading position exists; the
            // navigation handlers update it afterwards.
            _backButton = menu.findItem( R.id.go_back );
            _backButton.setVisible( _navigationController.canGoToPreviousReadingPosition() );
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        final boolean eventHandled;
        final int id = item.getItemId();
        // Home goes straight to the library and go_back returns to the last saved reading
        // position. Any other id is passed to the superclass, whose result is returned.
        switch( id )
        {
            case android.R.id.home:
                eventHandled = true;
                
                // navigate directly back to library
                _navigationController.gotoLibrary();
                
                break;
            case R.id.about:
                eventHandled = true;
                showAboutDialog();
                break;
            case R.id.display_toc:
                eventHandled = true;
                toggleToc();
                break;

            case R.id.go_back:
                eventHandled = true;
                _navigationController.goToLastSavedPosition();
                break;

            default:
                eventHandled = super.onOptionsItemSelected( item );
        }

        return eventHandled;
    }

    
    /**
     * Recreates when the intent names a different folio object or asks for a reset. The comparison
     * is by reference, so a folio built from a folio_dir intent is a new object and always causes
     * a recreate.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        
        final Bundle extras = intent.getExtras();
        final Folio folio = getFolioFromExtras( extras );
        boolean isResetActivity = extras != null && extras.getBoolean("isResetActivity");

        if( (folio != null && folio != _viewModel.getCurrentFolio()) || isResetActivity )
        {
            // update the intent so it contains the extra data we need to reopen the folio view
            setIntent(intent);
            
            // reopen folio view with new folio content - this will recreate the activity
            recreate();
        }
    }

    /**
     * The throwable only triggers the error; on the UI thread the activity shows the generic
     * open-folio toast and finishes.
     */
    private void postParseError( final Throwable throwable )
    {
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.error_open_folio));
                finish();
            }
        } );
    }


    @Override
    public void onConfigurationChanged( final Configuration newConfig )
    {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        super.onConfigurationChanged( newConfig );

        // On each configuration change, shouldRecreate decides whether the displayed folio still
        // fits the device orientation.
        if( shouldRecreate() ) {
            // the displayed folio orientation no longer matches the device orientation
            recreateActivity();
        }
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        final boolean eventHandled;
        // The hardware menu key toggles the table of contents and is consumed, so the options menu
        // does not open from it.
        if ( keyCode == KeyEvent.KEYCODE_MENU )
        {
            eventHandled = true;
            toggleToc();
        }
        else
        {
            eventHandled = super.onKeyDown( keyCode, event );
        }
        return eventHandled;
    }
    
    
    /**
     * Toggles the left drawer only after full setup, but hides the HUD in every case.
     */
    private void toggleToc()
    {
        if ( _contentView != null )
        {
            if ( _contentView.isDrawerOpen( Gravity.LEFT ) )
            {
                _contentView.closeDrawer( Gravity.LEFT );
            }
            else
            {
                _contentView.openDrawer( Gravity.LEFT );
            }
        }
        _hudController.hideHud();
    }

    /**
     * Builds a two-line message from the folio's storage id and the storage id of the article at
     * the current focus index, for example "Folio ID: x" followed by "Article ID: y". It shows the
     * dialog on the application's current foreground activity and logs an error if there is none.
     */
    private void showAboutDialog()
    {
        // the user requested an about dialog...
        final Folio folio = _viewModel.getCurrentFolio();
        if( folio != null ) {
            final String folioId = folio.getLocalStorageId();
            String message = "Folio ID: " + folioId + "\n";

            // as well as the article id of (one of the) current visible article(s)
            final ScrollPosition scrollPosition = folio.getScrollPosition();
            final List< Article > articles = folio.getArticles();
            final Article article = articles.get( scrollPosition.getFocusIndex() );
            final String articleId = article.getLocalStorageId();
            message += "Article ID: " + articleId;

            // spawn a dialog
            final Activity foregroundActivity = MainApplication.getCurrentActivity();
            if( foregroundActivity != null ) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( foregroundActivity )
                    .setMessage( message )
                    .setPositiveButton( R.string.OK, null );
                dialogBuilder.show();
            } else {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }
    
    /**
     * Check if the orientation of the displayed folio matches the device orientation.
     * 
     * @return true if folio orientation and current device orientation match, false otherwise 
     */
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
        // check if we are currently in the correct mode to view the folio
        final Orientation folioOrientation = _viewModel.getCurrentOrientation();
        // The comparison is by reference. If no orientation was stored in the view model, for
        // example because onCreate stopped early to rotate, a null never equals the device
        // orientation, so this reports a mismatch.
        final Orientation currentOrientation  = _deviceUtils.getCurrentOrientation();
        return currentOrientation == folioOrientation;
    }
    
    /**
     * Method checks if activity should be recreated.
     * 
     * @return true if activity should be recreated, false otherwise
     */
    private boolean shouldRecreate() {
        // see if activity has to be rebuilt
        final PowerManager powerManager = (PowerManager) getSystemService( Context.POWER_SERVICE );
                
        // Recreates only while the lock screen is not blocking input and the screen is on, so no
        // rebuild happens behind the keyguard or with the display off.
        return !isActivityPaused() && powerManager.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation();        
    }
    
    /**
     * Recreate activity.
     */
    private void recreateActivity() {
        // recreate the activity via posting to the looper
        _threadUtils.postOnUiThread( new Runnable(){
            // Posting lets the current lifecycle callback return before recreate starts a new
            // activity instance.
            @Override
            public void run()
            {
                recreate();     
            }
        }, 1L, false );
    }
    
    /**
     * Method checks if activity is paused.
     * 
     * @return true if activity is paused, false otherwise 
     */
    private boolean isActivityPaused() {
        // Treats the activity as paused when the keyguard restricts input, rather than going by
        // the Android lifecycle pause state.
        return ((KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();        
    }

}
