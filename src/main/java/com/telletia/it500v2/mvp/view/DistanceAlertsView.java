/*
 * View side of the distance-alert screen: it renders the switch, slider and label, receives lookup
 * outcomes, and gets loading state through LoadView.
 */
package com.telletia.it500v2.mvp.view;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

public interface DistanceAlertsView extends LoadView {
    void renderDistanceAlerts(boolean bEnable);

    void renderDistanceSeekdInfo(int distance, int distanceSteps);

    void renderDistanceLabelInfo(String info);

    void onLocationFound(LatLng location);

    void onLocationRequired(Status location);

    void onLocationUnavailable();
}
