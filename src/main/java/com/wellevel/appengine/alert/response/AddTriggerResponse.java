package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * Object for JSON Response related to <b>addTrigger</b> API
 */

public class AddTriggerResponse extends WellevelResponse {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1418502613112211810L;
    /**
     * Boxed, so it stays null until a constructor or the setter assigns it.
     */
    private Integer mTriggerId;

    public AddTriggerResponse() {
    }

    public AddTriggerResponse(Integer mTriggerId) {
        this.mTriggerId = mTriggerId;
    }

    /**
     * Get method to retrieve TriggerId for <b>addTrigger</b> API call.
     *
     * @return Integer TriggerId for <b>addTrigger</b>
     */
    public Integer getTriggerId() {
        return mTriggerId;
    }

    /**
     * Set method to store the TriggerId from the output of <b>addTrigger</b>
     *
     * @param mTriggerId is Trigger ID received from API
     */
    public void setTriggerId(Integer mTriggerId) {
        this.mTriggerId = mTriggerId;
    }
}
