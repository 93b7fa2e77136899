/*
 * An empty injectable singleton with no state or behaviour.
 */
package de.fennolia.sportbildplus.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthProgressDialogFactory {

    @Inject
    public AuthProgressDialogFactory() {
    }
}
