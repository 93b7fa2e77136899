package de.fennolia.sportbildplus;

/**
 * The failure of an operation, carrying the code it failed with.
 */
public class OperationException extends ViewerException {
    private static final long serialVersionUID = 1L;

    public OperationException(ViewerExceptionCode errorCode, String message) {
        super(errorCode, message);
    }

    public OperationException(ViewerExceptionCode errorCode, String message, Throwable throwable) {
        super(errorCode, message, throwable);
    }
}
