/*
 * Tests the sign-in dialog against the local server under Robolectric. It lets the library's
 * start-up operation finish, enters a wrong password and checks the error text, then signs in
 * while another operation is blocked on a latch. After the latch opens, the dialog must close, the
 * model must report signed in and the entitlement banner must be hidden.
 */
package de.fennolia.sportbildplus.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import de.fennolia.sportbildplus.LibraryActivity;
import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.R;
import de.fennolia.sportbildplus.StubServerRule;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpsAuthenticationTest {
    @ClassRule
    public static StubServerRule _server = new StubServerRule();

    @Test
    public void dialogShowsWrongPasswordAndClosesOnSignIn() throws Exception {
        LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // Waits up to 500 × 20 ms = 10 s for any state-changing operation from the start-up to
        // finish, so the first sign-in is not delayed behind it.
        for (int i = 0; i < 500 && model.getCurrentStateChangingOperation() != null; i++) {
            Thread.sleep(20);
        }
        activity.showAuthentication();
        AuthenticationFragment dialog = (AuthenticationFragment) activity.getFragmentManager().findFragmentByTag("authDialog");
        dialog._username.setText("reader");
        dialog._password.setText("wrong");
        dialog._signInButton.performClick();
        // Background work posts its result to the main looper, which Robolectric runs only when
        // idled, so each poll both sleeps and idles.
        for (int i = 0; i < 500 && dialog._message.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Invalid user name or password.", dialog._message.getText().toString());
        assertFalse(model.isSignedIn());
        // Tapped while another operation runs: the activity retries once it is removed, the dialog follows the retry.
        final CountDownLatch running = new CountDownLatch(1);
        // The operation blocks in doWork until the latch opens, which keeps it running while the
        // second sign-in tap happens.
        new Operation<Void>(model, true) {
            @Override
            protected void doWork() throws Exception {
                running.await();
            }
        }.start(new BackgroundExecutor());
        dialog._password.setText("secret");
        dialog._signInButton.performClick();
        // Releasing the latch only after the click guarantees the tap happened while the other
        // operation was still running.
        running.countDown();
        for (int i = 0; i < 500 && dialog.isAdded(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isAdded());
        assertTrue(model.isSignedIn());
        // Idles once more so UI updates that follow the sign-in, such as hiding the banner, run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.entitlement_banner).getVisibility());
    }
}
