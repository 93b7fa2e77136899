/*
 * Application class that builds the Dagger object graph at startup and exposes process-wide state
 * through static accessors: the application itself, its context, and the activity last passed to
 * setCurrentActivity. onCreate sets these statics, then init builds the graph, injects static
 * members and runs the viewer upgrade. Classes that inject themselves in their constructors depend
 * on init having finished.
 */
package de.fennolia.sportbildplus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.persistence.UpgradeHelper;
import de.fennolia.sportbildplus.utils.Version;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application {
    
	private static Context _context;
	private static Activity _currentActivity;
    private static MainApplication _application;
    public static final Version VIEWER_VERSION = new Version(32, 4, 0);
    public static final Version MINIMUM_PARSEABLE_FORMAT_VERSION = new Version(1, 7);
    
    private ObjectGraph _graph;
	
	@Override
	public void onCreate() {
		_context = getApplicationContext();
		_application = this;
		
		// init runs after the static context and application are set, and before super.onCreate,
		// so code reached from the graph or the upgrade can already call getAppContext and
		// getApplication.
		init();

		super.onCreate();
	}
	
	protected void init() {
		_graph = ObjectGraph.create(getModules().toArray());

        // allow injection of static members
        _graph.injectStatics();

		 // upgrade the viewer if necessary
        _graph.get(UpgradeHelper.class).upgradeViewer();
	}

	/**
	 * Protected so a subclass can supply a different module list; the default is a single
	 * ApplicationModule built with this application.
	 */
	protected List<Object> getModules() {
		return Arrays.<Object>asList(new ApplicationModule(this));
	}

	public static Context getAppContext() {
		return _context;
	}
	
	public static Activity getCurrentActivity() {
		return _currentActivity;
	}
	
	public static void setCurrentActivity(Activity activity) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "MainApplication.setCurrentActivity(): %s", activity);
		// The reference is held until the next call replaces it; nothing here clears it when that
		// activity finishes.
		_currentActivity = activity;
	}
	
	public static MainApplication getApplication() {
	    return _application;
	}
	
	/**
	 * Relies on the static context, so it works only after onCreate has run; before that
	 * getAppContext returns null.
	 */
	public static String getResourceString(int id) {
	    return MainApplication.getAppContext().getResources().getString(id);
	}
	
	public ObjectGraph getApplicationGraph() {
		return _graph;
	}
	
}
