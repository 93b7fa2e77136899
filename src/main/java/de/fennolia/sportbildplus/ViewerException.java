/*
 * Base checked exception for viewer errors. It carries a ViewerExceptionCode, appends that code to
 * the message, and marks whether the failure is temporary. getUserFacingErrorMessage returns null
 * here unless a subclass overrides it.
 */
package de.fennolia.sportbildplus;

public abstract class ViewerException extends Exception {

	private static final long serialVersionUID = 1L;

	public boolean temporary = false;
	
    public ViewerException(ViewerExceptionCode errorCode, String message){
        // The code is appended by its enum name, so "Download failed" with NETWORK_UNAVAILABLE
        // becomes "Download failed (Code NETWORK_UNAVAILABLE)" rather than using 1000.
        super(message + " (Code "+errorCode+")");
        _errorCode = errorCode;
    }

    public ViewerException(ViewerExceptionCode errorCode, String message, Throwable throwable){
        super(message + " (Code "+errorCode+")" , throwable);
        _errorCode = errorCode;
    }
    
    public ViewerException(ViewerExceptionCode errorCode, String message, Throwable throwable, boolean temporary){
        this(errorCode, message, throwable);
        // temporary is set after the delegated constructor, so it stays false for the two
        // constructors that take no flag.
        this.temporary = temporary;
    }

    public ViewerException(ViewerExceptionCode errorCode, String message, boolean temporary){
        this(errorCode, message);
        this.temporary = temporary;
    }

    public String getUserFacingErrorMessage() {
        return null;
    }

    public ViewerExceptionCode getErrorCode() {
        return _errorCode;
    }
    private final ViewerExceptionCode _errorCode;
}
