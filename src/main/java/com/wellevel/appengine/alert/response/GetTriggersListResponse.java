package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.database.AlertsInfo;

import java.util.ArrayList;

/**
 * Object for JSON Response related to <b>geTriggerList</b> API
 */
public class GetTriggersListResponse extends WellevelResponse {

    private static final long serialVersionUID = 1418502613112211810L;
    private ArrayList<AlertsInfo> mAlertsInfoList;

    public GetTriggersListResponse() {
    }

    /**
     * Keeps the passed list itself, not a copy.
     */
    public GetTriggersListResponse(ArrayList<AlertsInfo> mAlertsInfoList) {
        this.mAlertsInfoList = mAlertsInfoList;
    }

    /**
     * This method will give the list of Alerts(Triggers).
     *
     * @return ArrayList of {@link AlertsInfo}
     */
    public ArrayList<AlertsInfo> getTriggersList() {
        // Never returns null. The returned list is the stored one, so changes made by the caller
        // alter this response.
        if (mAlertsInfoList == null)
            mAlertsInfoList = new ArrayList<>();

        return mAlertsInfoList;
    }
}
