/*
 * Checked exception that carries a numeric error code, a message and an optional cause, with a
 * getter and setter for each.
 */
package com.wellevel.appengine.exception;

public class BaseError extends Exception {

    private static final long serialVersionUID = -1194883985219899827L;
    private int mErrorCode;
    private String mErrorMessage;
    private Throwable mErrorThrowable;

    public BaseError(int errorCode, String errorMesage) {
        // The superclass message is fixed here as "code:message", so 404 and "Not found" give
        // "404:Not found"; the setters below change only the stored fields, never getMessage().
        super(errorCode + ":" + errorMesage);
        mErrorCode = errorCode;
        mErrorMessage = errorMesage;
    }

    public BaseError(int errorCode, String errorMesage, Throwable throwable) {
        super(errorCode + ":" + errorMesage, throwable);
        mErrorCode = errorCode;
        mErrorMessage = errorMesage;
        mErrorThrowable = throwable;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public Throwable getErrorThrowable() {
        return mErrorThrowable;
    }

    public void setErrorThrowable(Throwable errorThrowable) {
        this.mErrorThrowable = errorThrowable;
    }

    /**
     * Reports only the code and message; the cause is left out.
     */
    @Override
    public String toString() {
        return "BaseError [mErrorCode=" + mErrorCode + ", mErrorMessage="
                + mErrorMessage + "]";
    }

}
