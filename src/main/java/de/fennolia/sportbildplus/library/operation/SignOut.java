/*
 * Signs out through the AuthenticationProvider on the background executor, as a state-changing
 * operation of the owner passed in.
 */
package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.auth.AuthenticationProvider;

public class SignOut extends Operation<Void> {
    private final AuthenticationProvider _authenticationProvider;

    SignOut(OperationOwner owner, AuthenticationProvider authenticationProvider) {
        super(owner, true);
        _authenticationProvider = authenticationProvider;
    }

    @Override
    protected void doWork() {
        _authenticationProvider.signOut();
    }
}
