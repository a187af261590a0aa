/*
 * Connects the distance-alert settings screen to stored settings and to location lookups. Settings
 * are read and written through DistanceAlertsHelper and rendered on the DistanceAlertsView. A
 * lookup is started through LocationInteractor, and its outcome comes back as one of three
 * broadcasts, which are heard only between viewResumed and viewPaused. Each call that needs the
 * view's Context first checks for an attached, non-null view, so without a view it does nothing.
 */
package com.telletia.it500v2.mvp.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.telletia.it500v2.R;
import com.telletia.it500v2.location.DistanceAlertsHelper;
import com.telletia.it500v2.location.LocationInteractor;
import com.telletia.it500v2.menu.DistanceAlertsActivity;
import com.telletia.it500v2.mvp.view.DistanceAlertsView;

public class DistanceAlertsPresenter extends BasePresenter<DistanceAlertsView> {
    /**
     * For ordered broadcasts Android delivers to higher priorities first; normal broadcasts ignore
     * this value.
     */
    private static final int RECEIVER_PRIORITY = 100;

    /**
     * Hands each matching broadcast to handleBroadcast and discards the boolean it returns.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contenxt, Intent intent) {
            handleBroadcast(intent);
        }
    };

    @Override
    public void viewResumed() {
        super.viewResumed();
        // Paired with the removal in viewPaused, so lookup results reach the view only while it is
        // resumed.
        registerReceiver();
    }

    @Override
    public void viewPaused() {
        super.viewPaused();
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.loc.action.location_found");
        intentFilter.addAction("intent.loc.action.location_required");
        intentFilter.addAction("intent.loc.action.location_unavailable");
        intentFilter.setPriority(RECEIVER_PRIORITY);

        if (isViewAttached() && getView() != null) {
            getView().getContext().registerReceiver(this.receiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        if (isViewAttached() && getView() != null) {
            getView().getContext().unregisterReceiver(this.receiver);
        }
    }

    /**
     * The switch always shows the stored flag. The home location and distance limit are rendered
     * only when alerts are on, and the home location only if one was saved.
     */
    public void initialize() {
        if (isViewAttached() && getView() != null) {
            boolean isEnable = DistanceAlertsHelper.isDistanceAlertsEnabled(getView().getContext());

            getView().renderDistanceAlerts(isEnable);

            if (isEnable) {
                showLastSavedLocation();
                showDistanceLimit();
            }
        }
    }

    /**
     * Persists the unit held in the static DistanceAlertsActivity.distanceUnitMode. Mode 0 picks
     * the unit_km format text and any other mode keeps the miles format text; that text is then
     * matched against the km and miles format strings to store 0 or 1. For example, mode 1 keeps
     * the miles text, which equals distancemiles, so 1 is stored. Mode 0 stores 0 only when the
     * unit_km text equals the km format text; if it matches neither string, nothing is written.
     */
    private void updateDistanceUnitMode () {
        if (isViewAttached() && getView() != null) {
            String distancemiles = getView().getContext().getString(R.string.distance_format_miles);
            String distancekm = getView().getContext().getString(R.string.distance_format_km);
            String distanceUnit = getView().getContext().getString(R.string.distance_format_miles);

            if (DistanceAlertsActivity.distanceUnitMode == 0) {
                distanceUnit = getView().getContext().getString(R.string.distance_format_unit_km);
            }

            if (distanceUnit.equals(distancekm)) {
                DistanceAlertsHelper.updateDistanceUnitMode(getView().getContext(), 0);
            } else if (distanceUnit.equals(distancemiles)) {
                DistanceAlertsHelper.updateDistanceUnitMode(getView().getContext(), 1);
            }
        }
    }

    /**
     * Reuses the found-location path to put the stored home position on the view; shows nothing
     * when no home location was saved.
     */
    private void showLastSavedLocation() {
        if (isViewAttached() && getView() != null) {
            if (DistanceAlertsHelper.isHomeLocationSet(getView().getContext())) {
                double latitude = DistanceAlertsHelper.getHomeLatitude(getView().getContext());
                double longitude = DistanceAlertsHelper.getHomeLongitude(getView().getContext());

                showLocationFound(latitude, longitude);
            }
        }
    }

    private void showDistanceLimit() {
        if (isViewAttached() && getView() != null) {
            int distanceSaved = DistanceAlertsHelper.getHomeDistanceLimit(getView().getContext());
            // The stored limit goes to the view together with 250 as its distanceSteps value.
            getView().renderDistanceSeekdInfo(distanceSaved, 250);
            // Displaying the limit also writes the current unit mode back to storage.
            updateDistanceUnitMode();
        }
    }

    /**
     * The unit mode chooses the km or miles format resource, and the distance is the only format
     * argument, so that resource needs one placeholder that accepts an int.
     */
    public void showDistanceTxtInfo(int distance) {
        if (isViewAttached() && getView() != null) {
            String distanceUnit = DistanceAlertsActivity.distanceUnitMode == 0
                    ? getView().getContext().getString(R.string.distance_format_unit_km)
                    : getView().getContext().getString(R.string.distance_format_miles);
            getView().renderDistanceLabelInfo(String.format(distanceUnit, distance));
        }
    }

    /**
     * Only switching off is saved here. Switching on just updates the view and shows the limit,
     * and the stored flag is left as it was.
     */
    public void enableDistanceAlerts(boolean bEnable) {
        if (isViewAttached() && getView() != null) {
            if (!bEnable) {
                DistanceAlertsHelper.updateDistanceAlertsEnabled(getView().getContext(), bEnable);
            }

            getView().renderDistanceAlerts(bEnable);

            if (bEnable) {
                showDistanceLimit();
            }
        }
    }

    /**
     * In this class hideLoading is called only from handleBroadcast, so the indicator stays up
     * until one of the three location broadcasts arrives; cancelLocation does not hide it.
     */
    public void requestLocation() {
        showLoading();

        if (isViewAttached() && getView() != null) {
            LocationInteractor.requestLocation(getView().getContext());
        }
    }

    public void cancelLocation() {
        if (isViewAttached() && getView() != null) {
            LocationInteractor.cancelLocation(getView().getContext());
        }
    }

    /**
     * Saves the distance and the current unit mode. The home location is replaced only when a
     * position is given, so passing null keeps the one already saved.
     */
    public void saveData(int distance, LatLng position) {
        if (isViewAttached() && getView() != null) {
            DistanceAlertsHelper.updateHomeDistanceLimit(getView().getContext(), distance);

            updateDistanceUnitMode();

            if (position != null) {
                DistanceAlertsHelper.updateHomeLocation(getView().getContext(), position.latitude, position.longitude);
            }
        }
    }

    private void showLocationFound(double latitude, double longitude) {
        if (isViewAttached() && getView() != null) {
            LatLng location = new LatLng(latitude, longitude);
            getView().onLocationFound(location);
        }
    }

    private void showLocationRequired(Status status) {
        if (isViewAttached() && getView() != null) {
            getView().onLocationRequired(status);
        }
    }

    private void showLocationUnavailable() {
        if (isViewAttached() && getView() != null) {
            getView().onLocationUnavailable();
        }
    }

    private void showLoading() {
        if (isViewAttached() && getView() != null) {
            getView().showLoading();
        }
    }

    private void hideLoading() {
        if (isViewAttached() && getView() != null) {
            getView().hideLoading();
        }
    }

    /**
     * Returns true for the three known actions and false for any other. Each known action hides
     * the loading indicator first, even when its extras are missing.
     */
    private boolean handleBroadcast(Intent intent) {
        String action = intent.getAction();
        boolean handled = false;

        switch (action) {
            case "intent.loc.action.location_found": {
                hideLoading();

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate
                    // becomes 0.0 rather than an error.
                    double latitude = bundle.getDouble("intent.loc.param.latitude");
                    double longitude = bundle.getDouble("intent.loc.param.longitude");

                    showLocationFound(latitude, longitude);
                }
                handled = true;
                break;
            }
            case "intent.loc.action.location_required": {
                hideLoading();

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // getParcelable yields null when the key is absent, and that null is passed to
                    // the view unchanged.
                    Status status = bundle.getParcelable("intent.loc.param.parcelable");
                    showLocationRequired(status);
                }
                handled = true;
                break;
            }
            case "intent.loc.action.location_unavailable": {
                hideLoading();

                showLocationUnavailable();
                // After the failure is reported, the stored home location, if there is one, is
                // shown as a fallback.
                showLastSavedLocation();
                handled = true;
                break;
            }
            default:
                break;
        }
        return handled;
    }
}
