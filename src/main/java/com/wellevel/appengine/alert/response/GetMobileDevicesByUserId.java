/*
 * Passes the list of RegisteredMobilePhone to GetMobilePhonesByUserIdSuccessCallback. The list is
 * shared with whoever built it, so a change on either side shows in both.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;

/**
 * Result of getMobilePhonesByUserId: the phones registered for push notifications by the
 * logged in user.
 */
public class GetMobileDevicesByUserId extends WellevelResponse {

    private static final long serialVersionUID = 8227453618907144213L;
    private ArrayList<RegisteredMobilePhone> mMobileDevices;

    /**
     * Keeps the passed list itself, not a copy.
     */
    public GetMobileDevicesByUserId(ArrayList<RegisteredMobilePhone> mobileDevices) {
        this.mMobileDevices = mobileDevices;
    }

    /**
     * @return ArrayList of {@link RegisteredMobilePhone}; never null
     */
    public ArrayList<RegisteredMobilePhone> getMobileDevices() {
        // A null list is replaced once by an empty list that is stored, so later calls return the
        // same list and see anything a caller added.
        if (mMobileDevices == null)
            mMobileDevices = new ArrayList<>();
        return mMobileDevices;
    }
}
