/*
 * Sends credentials as a form-encoded POST to the path signin, resolved against the configured
 * server URL. The outcome is kept only as an in-memory flag. A successful signIn and every signOut
 * set the flag and dispatch its new value on the change signal. Failures throw OperationException,
 * whose code separates bad credentials, an unreachable service and an unexpected status. The
 * request runs synchronously on the calling thread.
 */
package de.fennolia.sportbildplus.auth;

import de.fennolia.sportbildplus.OperationException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Signs the reader in and out at the server's sign-in service; the sign-in lasts while the app runs. */
@Singleton
public class AuthenticationProvider {
    private final SettingsService _settingsService;
    private final SignalImpl<Boolean> _authenticationChangedSignal;
    /**
     * Volatile, so a value written on one thread is seen by readers on other threads.
     */
    private volatile boolean _authenticated;

    @Inject
    public AuthenticationProvider(SignalFactory signalFactory, SettingsService settingsService) {
        _authenticationChangedSignal = signalFactory.createSignal();
        _settingsService = settingsService;
    }

    public boolean isAuthenticated() {
        return _authenticated;
    }

    /** Dispatches the new state after a sign-in or sign-out. */
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    /** Posts the credentials to the server; fails with INVALID_CREDENTIALS or NETWORK_UNAVAILABLE. */
    public void signIn(String username, String password) throws OperationException {
        // Null or empty credentials fail before any network call, with the same code and message
        // as a 401 from the server.
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new OperationException(ViewerExceptionCode.INVALID_CREDENTIALS, "Invalid user name or password.");
        }
        int status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(_settingsService.getServerUrl()), "signin").openConnection();
            // Connecting and reading each time out after 10 seconds. A timeout is an IOException
            // and is reported as NETWORK_UNAVAILABLE.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send a POST, carrying the body written
            // below.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // Both values are URL-encoded as UTF-8, so an & or = inside a password cannot split
            // the form fields.
            out.write(("user=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new OperationException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "The sign-in service cannot be reached.", e);
        }
        // 401 means wrong credentials. Any other status except 200, such as 500, fails with
        // BAD_RESPONSE and includes the number in the message.
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new OperationException(ViewerExceptionCode.INVALID_CREDENTIALS, "Invalid user name or password.");
        } else if (status != HttpURLConnection.HTTP_OK) {
            throw new OperationException(ViewerExceptionCode.BAD_RESPONSE, "The sign-in service answered " + status + ".");
        }
        DpsLog.d(DpsLogCategory.AUTH, "Signed in as %s", username);
        // Reached only after a 200. Every failure above throws first and leaves the earlier state
        // and signal untouched.
        _authenticated = true;
        _authenticationChangedSignal.dispatch(true);
    }

    /**
     * Dispatches false even when the reader was not signed in.
     */
    public void signOut() {
        _authenticated = false;
        _authenticationChangedSignal.dispatch(false);
    }
}
