/*
 * A ViewerException for folio files. FolioXmlReader throws it with
 * FOLIO_FORMAT_VERSION_NOT_SUPPORTED for a too-old format and with PARSE_ERROR for every other
 * read failure, wrapping the cause when there is one.
 */
package de.fennolia.sportbildplus.foliomodel.parser;

import de.fennolia.sportbildplus.ViewerException;
import de.fennolia.sportbildplus.ViewerExceptionCode;

/**
 * A folio manifest could not be read.
 */
public class FolioReaderException extends ViewerException {
    private static final long serialVersionUID = 1L;

    public FolioReaderException(ViewerExceptionCode errorCode, String message) {
        super(errorCode, message);
    }

    public FolioReaderException(ViewerExceptionCode errorCode, String message, Throwable throwable) {
        super(errorCode, message, throwable);
    }
}
