/*
 * A WellevelError that also carries an optional text to show the user, next to the code and
 * technical message. With the two-argument constructor that text stays null until setPrettyMessage
 * is called.
 */
package com.telletia.it500v2.framework.http.error;

import com.wellevel.appengine.exception.WellevelError;

public class PrettyWellevelError extends WellevelError {

    //Arrayents Error class does not have the message to display to user
    private String prettyMessage;

    public PrettyWellevelError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public PrettyWellevelError(int errorCode, String errorMessage, String prettyMessage) {
        super(errorCode, errorMessage);
        this.prettyMessage = prettyMessage;
    }

    /**
     * Returns null unless the three-argument constructor or the setter supplied a value.
     */
    public String getPrettyMessage() {
        return prettyMessage;
    }

    public void setPrettyMessage(String prettyMessage) {
        this.prettyMessage = prettyMessage;
    }
}
