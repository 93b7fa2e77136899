/*
 * Library activity that refuses to run outside the task root when started with a new-task flag.
 * Otherwise it shows either the HTML library or the native library fragment under one shared tag,
 * choosing by whether HTML library assets are present. It also opens the authentication dialog and
 * routes sign-in requests. A request goes first to the library fragment if that fragment handles
 * sign-in, and otherwise to the library model. When no sign-in can start yet, it retries after the
 * model's current state-changing operation is removed.
 */
package de.fennolia.sportbildplus;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import de.fennolia.sportbildplus.auth.AuthProgressDialogFactory;
import de.fennolia.sportbildplus.auth.AuthenticationFragment;
import de.fennolia.sportbildplus.auth.AuthenticationHandlerFactory;
import de.fennolia.sportbildplus.auth.ISignInHandler;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.operation.SignIn;
import de.fennolia.sportbildplus.purchasing.PurchasingActivity;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.utils.AssetUtils;
import de.fennolia.sportbildplus.utils.DeviceUtils;
import de.fennolia.sportbildplus.utils.ExternalIntentHandler;
import de.fennolia.sportbildplus.utils.NetworkUtils;

import javax.inject.Inject;

public class LibraryActivity extends PurchasingActivity implements ISignInHandler {
    @Inject DeviceUtils _deviceUtils;
    @Inject LibraryModel _libraryModel;
    @Inject ExternalIntentHandler _externalIntentHandler;
    @Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
    @Inject AuthProgressDialogFactory _authProgressDialogFactory;
    @Inject NetworkUtils _networkUtils;
    @Inject SettingsService _settingsService;
    @Inject AssetUtils _assetUtils;
    
    public LibraryActivity() {
        // Injection happens in the constructor, before onCreate, so the services are ready when
        // the lifecycle starts; this needs MainApplication's graph to exist already.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both conditions must hold: a non-root instance started without FLAG_ACTIVITY_NEW_TASK
        // proceeds normally, and returning right after finish skips all layout and fragment setup.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
            DpsLog.w(DpsLogCategory.ACTIVITY, "FolioActivity should only launch as the root activity. Finishing.");
            finish();
            return;
        }

        _deviceUtils.setOrientationFromManifestLock(this);

        super.setContentView(R.layout.library_activity);
        
        FragmentManager fragmentManager = getFragmentManager();  
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After recreation the manager has already restored the fragment under this tag, so
        // reusing it keeps its state; replace then puts that one fragment in the container.
        Fragment fragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
        if (fragment == null) {
            // The type is chosen only when no fragment exists; a restored fragment keeps its type
            // even if the asset check would now give a different answer.
            if (isHTMLLibraryEnabled()) {
                fragment = new HtmlLibraryFragment();
            } else {
                fragment = new NativeLibraryFragment();
            }
        }
        
        fragmentTransaction.replace(R.id.library_container, fragment, "libraryFragmentTag");
        fragmentTransaction.commit();
    }
    
    // Show authentication dialog
    public void showAuthentication() {
        FragmentManager fragmentManager = getFragmentManager();
        // The tag check stops a second dialog from stacking on a repeated call.
        // executePendingTransactions makes the new dialog findable by tag at once, so a quick
        // second call also sees it.
        if (fragmentManager.findFragmentByTag("authDialog") == null) {
            AuthenticationFragment authenticationFragment = new AuthenticationFragment();
            authenticationFragment.show(getFragmentManager(), "authDialog");
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Uses the same asset check as the fragment choice, so native alerts are turned off exactly
     * when the HTML library is the one picked.
     */
    public boolean shouldDisableNativeAlert() {
        return isHTMLLibraryEnabled();
    }

    private boolean isHTMLLibraryEnabled() {
    	return _assetUtils.isHtmlLibraryAvailable();
    }

	@Override
	public SignIn signIn(final String username, final String password) {
		SignIn result = null;
		
		Fragment fragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
		// A library fragment that implements ISignInHandler handles sign-in itself; any other
		// fragment, or none, falls back to the model.
		if (fragment instanceof ISignInHandler) {
			result = ((ISignInHandler)fragment).signIn(username, password);
		} else {
			result = _libraryModel.signIn(username, password);
		}
		
		// Null means no sign-in could start now. The handler runs once when the current operation
		// is removed and retries through this same method. If a dialog is open, it passes the new
		// SignIn to that dialog to follow. If the retry is null again, the retry itself registers
		// on whatever operation is then current.
		if (result == null) {
			// retry once the currently running operation has been removed
			_libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler() {
				@Override
				public void onDispatch(Object dispatcher) {
					SignIn retried = LibraryActivity.this.signIn(username, password);
					Fragment dialog = getFragmentManager().findFragmentByTag("authDialog");
					if (retried != null && dialog instanceof AuthenticationFragment) {
						((AuthenticationFragment) dialog).follow(retried);
					}
				}
			});
		}
		
		// After a deferred attempt the caller receives null; any later SignIn reaches only the
		// auth dialog, not the caller.
		return result;
	}
}
