/* Stand-in for Fast Android Networking's ANError (see AndroidNetworking). */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;

    public ANError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The HTTP status of the answer, or 0 when none came or it could not be read. */
    public int getErrorCode() {
        return errorCode;
    }
}
