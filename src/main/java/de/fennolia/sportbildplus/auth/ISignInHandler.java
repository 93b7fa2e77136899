/*
 * The sign-in hook a host activity provides to AuthenticationFragment; the fragment follows the
 * returned SignIn unless it is null.
 */
package de.fennolia.sportbildplus.auth;

import de.fennolia.sportbildplus.library.operation.SignIn;

public interface ISignInHandler {
    SignIn signIn(String username, String password);
}
