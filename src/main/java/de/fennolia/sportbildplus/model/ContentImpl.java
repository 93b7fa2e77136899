/*
 * Guards model changes with one token per object. At most one state-changing operation is
 * registered at a time, and it receives the current key. When it completes, the key is replaced,
 * so any copy the finished operation still holds stops passing checkKey. Operations that do not
 * change state are accepted but receive no key. Setters call checkKey before changing a field.
 */
package de.fennolia.sportbildplus.model;

import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.library.operation.OperationOwner;
import de.fennolia.sportbildplus.utils.ModificationKey;

/**
 * Base of the library content. Changes need the content's modification key, which it hands only to
 * the state-changing operation registered on it; the key is renewed when that operation completes.
 */
public abstract class ContentImpl implements OperationOwner {
    private ModificationKey modificationKey = new ModificationKey();
    private Operation<?> _currentStateChangingOperation = null;

    public synchronized boolean validateKey(ModificationKey key) {
        // Compares by identity, so only the exact key object handed out passes; null or any other
        // instance fails.
        return key == modificationKey;
    }

    protected void checkKey(ModificationKey key) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
    }

    @Override
    public synchronized void registerOperation(Operation<?> operation) {
        if (operation.isStateChanging()) {
            // A second state-changing operation is refused with an exception rather than queued;
            // the first keeps the key until it completes.
            if (_currentStateChangingOperation != null) {
                throw new IllegalArgumentException("Cannot add a StateChanging Operation when one already exists");
            }
            _currentStateChangingOperation = operation;
            operation.provideKey(modificationKey);
        }
    }

    @Override
    public synchronized void operationComplete(Operation<?> operation) {
        // Completion of any other operation, including one that does not change state, is ignored
        // and leaves the key unchanged.
        if (_currentStateChangingOperation == operation) {
            _currentStateChangingOperation = null;
            modificationKey = new ModificationKey();
        }
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }
}
