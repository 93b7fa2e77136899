/*
 * Signs in on the background executor with the given credentials, registered with the owner as a
 * state-changing operation.
 */
package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.auth.AuthenticationProvider;

/** Signs in through the AuthenticationProvider, then runs the optional onSignedIn. */
public class SignIn extends Operation<Void> {
    private final AuthenticationProvider _authenticationProvider;
    private final String _username;
    private final String _password;
    private final Runnable _onSignedIn;

    SignIn(OperationOwner owner, AuthenticationProvider authenticationProvider, String username, String password, Runnable onSignedIn) {
        super(owner, true);
        _authenticationProvider = authenticationProvider;
        _username = username;
        _password = password;
        _onSignedIn = onSignedIn;
    }

    @Override
    protected void doWork() throws Exception {
        // If signIn throws, onSignedIn is skipped and Operation records the failure.
        _authenticationProvider.signIn(_username, _password);
        if (_onSignedIn != null) {
            // Runs on the worker thread, not on the UI thread.
            _onSignedIn.run();
        }
    }
}
