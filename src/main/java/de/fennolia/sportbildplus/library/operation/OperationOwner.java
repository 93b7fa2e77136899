package de.fennolia.sportbildplus.library.operation;

/**
 * The object an operation works on. It learns when an operation starts and when it is done.
 */
public interface OperationOwner {

    void registerOperation(Operation<?> operation);

    void operationComplete(Operation<?> operation);
}
