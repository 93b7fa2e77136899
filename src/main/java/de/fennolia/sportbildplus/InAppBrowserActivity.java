/*
 * Activity that shows a single InAppBrowserFragment in its browser container. On a fresh start it
 * adds the fragment. After recreation it looks up the fragment saved under the browser_fragment
 * key in onSaveInstanceState and adds a new one only if that lookup returns nothing.
 */
package de.fennolia.sportbildplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.fennolia.sportbildplus.utils.DpsFragmentActivity;
import de.fennolia.sportbildplus.webview.InAppBrowserFragment;

public class InAppBrowserActivity extends DpsFragmentActivity {
	private Fragment _fragment = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.inappbrowser_activity);
        
        if (savedInstanceState == null) {
        	addFragment();
        } else {
	        	FragmentManager fragMgr = getSupportFragmentManager();
	        	// getFragment returns the instance the manager has already restored for this key,
	        	// so reusing it avoids adding a second browser fragment.
	        	_fragment = fragMgr.getFragment(savedInstanceState, "browser_fragment");
	        	if (_fragment == null) {
	        		addFragment();
	        	}
        }
    }
    
    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        _fragment = new InAppBrowserFragment();
        // Retained so the browser fragment object survives configuration changes of the activity.
        _fragment.setRetainInstance(true);
        transaction.add(R.id.browser_container, _fragment, "browser_fragment");
        transaction.commit();
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// With no fragment, no key is stored, and the next onCreate finds none and adds a fresh
		// fragment.
		if (_fragment != null) {
			FragmentManager fragMgr = getSupportFragmentManager();
			fragMgr.putFragment(outState, "browser_fragment", _fragment);
		}
	}
}
