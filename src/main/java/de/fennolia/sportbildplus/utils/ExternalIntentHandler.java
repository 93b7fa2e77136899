/*
 * An injectable singleton with an empty constructor and no members.
 */
package de.fennolia.sportbildplus.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExternalIntentHandler {

    @Inject
    public ExternalIntentHandler() {
    }
}
