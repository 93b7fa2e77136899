/*
 * Static helpers that log through android.util.Log at debug, warning, error and info levels. The
 * category's enum name is the tag. The message is formatted only when arguments are given. toast
 * also shows its message on screen from whatever thread calls it.
 */
package de.fennolia.sportbildplus.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import de.fennolia.sportbildplus.MainApplication;

/**
 * Logging by category. The tag is the category name; messages are formatted with String.format.
 */
public final class DpsLog {

    /**
     * The private constructor blocks instances; every member is static.
     */
    private DpsLog() {
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.w(category.name(), format(format, args), throwable);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.e(category.name(), format(format, args), throwable);
    }

    /**
     * The message is the throwable's toString, or "null" for a null throwable, and the stack trace
     * is logged with it.
     */
    public static void e(DpsLogCategory category, Throwable throwable) {
        Log.e(category.name(), String.valueOf(throwable), throwable);
    }

    /** Logs the message and shows it as a Toast on the UI thread. */
    public static void toast(final DpsLogCategory category, final String message) {
        Log.i(category.name(), message);
        // A new main-looper Handler is made on each call, so toast may be called from any thread
        // while the Toast is shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String format(String format, Object... args) {
        // With no arguments the string is logged unchanged, so a literal percent sign cannot make
        // String.format throw. Example: d(c, "100%") logs "100%", while with arguments the same
        // text would need "%%".
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
