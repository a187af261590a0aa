/*
 * Application-specific subtype of BaseError whose constructors only pass code, message and
 * optional cause up to BaseError.
 */
package com.wellevel.appengine.exception;

public class WellevelError extends BaseError {
    private static final long serialVersionUID = -7145605663812854878L;

    public WellevelError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public WellevelError(int errorCode, String errorMessage, Throwable throwable) {
        super(errorCode, errorMessage, throwable);
    }
}
