package com.tencent.cos.xml.exception;

// Stand-in for the COS SDK's CosXmlClientException: a failure on the client side (missing file,
// no credentials, I/O error).
public class CosXmlClientException extends Exception {

    /** The SDK's client error code for invalid arguments (e.g. a missing source file). */
    public static final int INVALID_ARGUMENT = 10000;
    /** The SDK's client error code for a failed credential fetch. */
    public static final int INVALID_CREDENTIALS = 10001;
    /** The SDK's client error code for an I/O failure. */
    public static final int IO_ERROR = 10004;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public CosXmlClientException(int errorCode, String message) {
        this(errorCode, message, null);
    }
}
