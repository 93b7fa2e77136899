/*
 * Launches one activity of the app inside a Robolectric test and reports what it displays. It
 * restores saved app data, builds a launch intent from system properties, runs the activity
 * lifecycle and pumps the main looper for a set time. It then prints the visible texts, any
 * dialog, toast or newly started activity, writes a PNG of the window and copies the data back.
 * The restore has to happen before anything touches the application, which the lazy application
 * setting allows. The order is fixed: restore, start, wait, report, save.
 */
package de.fennolia.sportbildplus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric (see README): -Dactivity=NAME (default: the launcher activity;
 * a name without package is taken below de.fennolia.sportbildplus, FolioActivity means
 * folioview.FolioActivity), -Dextras=key=value,key=value (string extras), -Durl=ADDRESS (intent data;
 * alone it starts InAppBrowserActivity), -Dwait=SECONDS for background work
 * (default 3), -Dscreenshot=FILE (default target/screenshot.png), -Dstate=DIR: the app's data
 * (database, preferences, files) is restored from there before the start and saved back after it
 * (default target/app-state; delete it for a fresh install).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With the lazy application, MainApplication is created only after the data is restored.
        Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists("de.fennolia.sportbildplus-dataDir");
        // A relative path resolves against the working directory of the test run.
        Path state = new File(System.getProperty("state", "target/app-state")).toPath();
        // A missing state folder is skipped by copyTree, so a first run starts with no restored
        // data.
        copyTree(state, data);
        String url = System.getProperty("url", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // activityName picks the class: an explicit property, otherwise the browser activity when
        // a URL is given, otherwise the launcher activity.
        intent.setClassName(RuntimeEnvironment.getApplication(), activityName(url));
        if (!url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        // Example: "a=1, b ,=x" yields the extra a="1" only; "b" has no '=' and "=x" has an empty
        // key, so the loop skips both.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        // Loads the resolved class by name; the unchecked cast holds as long as the resolved name
        // is an Activity subclass.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As the host does, an activity that finishes in onCreate is neither started nor resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        Activity activity = controller.get();
        // Five rounds per second: wait=3 gives 15 rounds, and the loop runs 16 times, idling then
        // sleeping 200 ms, so about 3.2 s in all, which gives background threads time to post
        // results to the UI thread.
        long rounds = Math.round(Double.parseDouble(System.getProperty("wait", "3")) * 5);
        for (int i = 0; i <= rounds; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(200);
        }
        // One more idle runs whatever was posted during the last sleep.
        shadowOf(getMainLooper()).idle();

        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The latest dialog may already be dismissed, so it is printed only while isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Robolectric removes the intent it returns from its queue, so only the first started
        // activity is reported.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("=== started: " + next);
        }

        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        file.getAbsoluteFile().getParentFile().mkdirs();
        // Bitmap.createBitmap rejects a zero size, so a window that was never laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + file.getAbsolutePath());
        // Data is saved back only when the run reaches this point, so an exception earlier leaves
        // the state folder unchanged.
        copyTree(data, state);
    }

    /**
     * Copies files into the target tree and overwrites files that exist in both; files present
     * only in the target are kept.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Files.walk yields each directory before its contents, so target folders exist
                // before files are copied into them.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Example: with the app's package, "FolioActivity" becomes that package plus
     * ".folioview.FolioActivity", and ".LibraryActivity" loses its leading dot before the package
     * is prepended. A name that already starts with the package is kept unchanged.
     */
    private static String activityName(String url) {
        String name = System.getProperty("activity", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty() && !url.isEmpty()) {
            name = "InAppBrowserActivity";
        }
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // The first launcher match is used; if nothing matches, get(0) throws.
            return found.get(0).activityInfo.name;
        }
        name = name.equals("FolioActivity") ? "folioview.FolioActivity" : name;
        return name.startsWith(pkg + ".") ? name : pkg + "." + (name.startsWith(".") ? name.substring(1) : name);
    }

    /**
     * Walks the view tree depth-first. It prints non-empty TextViews and the last URL of each
     * WebView, and it never enters a view that is not shown, so hidden subtrees are skipped
     * entirely.
     */
    private static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.isShown() && view instanceof WebView) {
            System.out.println("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
