/*
 * Screen for turning distance alerts on or off and choosing an alert radius on a map. User actions
 * (toggle, seek bar, unit radios, save) go to a DistanceAlertsPresenter, which answers through the
 * DistanceAlertsView methods. Those methods render the toggle, the seek range and the label, and
 * report location results. Throughout, seek bar progress is one less than the distance it stands
 * for, so progress 0 means 1 km or 1 mile. The map loads asynchronously, so the last fix is kept
 * in location and drawn once both the map and the fix exist.
 */
package com.telletia.it500v2.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.wellevel.appengine.utils.CommonUtils;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telletia.customviews.TextViewPlus;
import com.telletia.it500v2.ActivityUtils;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.heating.HeatingActivity;
import com.telletia.it500v2.location.DistanceAlertsHelper;
import com.telletia.it500v2.mvp.presenter.DistanceAlertsPresenter;
import com.telletia.it500v2.mvp.view.DistanceAlertsView;
import com.talmelin.customcomponents.ProgressHUD;

public class DistanceAlertsActivity extends FragmentActivity implements DistanceAlertsView,
        View.OnClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int ZOOM_LEVEL = 14;
    /**
     * Approximate factors, applied only when the unit radio actually changes, followed by
     * rounding.
     */
    public static final double MILE_TO_KM = 1.61;
    public static final double KM_TO_MILE = 0.621;
    /**
     * Mean Earth radius in metres; toLatLngBounds divides by it to turn a distance into an angle.
     */
    private static final double RADIUS_OF_EARTH_METERS = 6371009;
    private static final int PERMISSIONS_REQUEST_READ_FINE_LOCATION = 100;
    private static final int PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 101;
    /**
     * Request code for the settings resolution started in onLocationRequired and matched in
     * onActivityResult.
     */
    private static final int REQ_CHECK_SETTINGS = 0x64;

    private LinearLayout alertsOnLayout;
    private TextView distanceTxt;
    private ToggleButton alertsToggleBtn;
    private RadioGroup distanceUnitModeGroup;
    private SeekBar distanceSeekBar;
    /**
     * Last fix handed to showHomeLocation. It stays null until then, and save passes it to the
     * presenter.
     */
    private LatLng location = null;
    private Circle homeRangeCircle;
    private Circle userLocationCircle;
    private GoogleMap googleMap;
    private String language;
    private ProgressHUD progressHUD;
    // 0 = kilometres, 1 = miles
    public static int distanceUnitMode = 1;
    /**
     * Alert distance in the currently selected unit, counted from 1. The seek and unit listeners
     * keep it in step with the seek bar.
     */
    private int seekDistanceLimit = 0;
    private Button saveBtn;
    private DistanceAlertsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_alerts);

        initUi();
        initialize();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }

    }

    private void initUi() {
        alertsOnLayout = findViewById(R.id.alerts_on_layout);
        distanceTxt = findViewById(R.id.distance_txt);
        alertsToggleBtn = findViewById(R.id.distance_alerts_toggle);
        distanceUnitModeGroup = findViewById(R.id.radio_group_distance);
        distanceSeekBar = findViewById(R.id.distance_seek_bar);
        // Set before the listener is attached, so this call cannot reach the presenter, which is
        // still null at this point.
        distanceSeekBar.setProgress(seekDistanceLimit);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Convert the zero-based progress into a distance; for example, progress 4 becomes
                // 5.
                progress = progress + 1;
                presenter.showDistanceTxtInfo(progress);
                seekDistanceLimit = progress;
                // Metres per unit. For example, 5 miles gives 5 × 1609.344 = 8046.72 m for the
                // user circle radius.
                double ratio = distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_km ? 1000 : 1609.344;
                double radius = progress * ratio;
                if (alertsToggleBtn.isChecked()) {
                    if (userLocationCircle != null) {
                        userLocationCircle.setRadius(radius);
                    }
                    if (googleMap != null && location != null) {
                        // Refits the camera to the new radius with 5 px padding, but only when a
                        // fix and the map both exist.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(toLatLngBounds(location, radius), 5));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        distanceUnitModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // distanceUnitMode still holds the previous unit here, so a conversion happens
                // only on a real switch. For example, 10 miles switched to km gives 16.1, rounded
                // to 16; 16 km switched back gives 9.936, rounded to 10.
                double value = seekDistanceLimit;
                if (distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_km) {
                    if (distanceUnitMode == 1) {
                        value = seekDistanceLimit * MILE_TO_KM;
                    }
                    distanceUnitMode = 0;
                } else if (distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_miles) {
                    if (distanceUnitMode == 0) {
                        value = seekDistanceLimit * KM_TO_MILE;
                    }
                    distanceUnitMode = 1;
                }
                // After rounding, the result is clamped to 1..250. A distance of 0, the initial
                // value, becomes 1.
                seekDistanceLimit = (int) Math.round(value);
                if (seekDistanceLimit < 1) {
                    seekDistanceLimit = 1;
                }
                if (seekDistanceLimit > 250) {
                    seekDistanceLimit = 250;
                }
                // The seek bar stores distance minus one. This setProgress also fires the seek
                // listener, which redraws the circle.
                distanceSeekBar.setProgress(seekDistanceLimit -1);
                presenter.showDistanceTxtInfo(seekDistanceLimit);
            }
        });
        findViewById(R.id.header_img_backbutton).setOnClickListener(this);
        TextViewPlus headerTxt = findViewById(R.id.header_title);
        headerTxt.setTextPlus(R.string.distance_alerts_text);
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        // Save stays disabled until showHomeLocation receives a fix.
        enableSaveBtn(false);
        initMap();
    }

    private void requestNotificationPermission(){
        // Android 13 runtime permission, needed to show the service's notification. It is only
        // requested when not already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
        }
    }

    public void onZoomIn(View view) {
        // ProgressBar clamps setProgress to 0..max, so stepping past either end leaves progress at
        // that end. Any change fires the seek listener.
        distanceSeekBar.setProgress(distanceSeekBar.getProgress() + 1);
    }

    public void onZoomOut(View view) {
        distanceSeekBar.setProgress(distanceSeekBar.getProgress() - 1);
    }

    private void initialize() {
        // Loads the saved unit first. For Polish, km is forced only while alerts are not yet
        // enabled, so a saved choice is kept once alerts are on.
        distanceUnitMode = DistanceAlertsHelper.getDistanceUnitMode(getContext());
        Boolean isAlertEnabled = DistanceAlertsHelper.isDistanceAlertsEnabled(getContext());
        language = SalusApplication.getLanguage();
        if (language.equals("pl") && !isAlertEnabled) {
            distanceUnitMode = 0;
        }
        // attachView comes before initialize, so any rendering the presenter does during
        // initialize has a view to reach.
        presenter = new DistanceAlertsPresenter();
        presenter.attachView(this);
        presenter.initialize();
    }

    private void enableSaveBtn(boolean isEnable) {
        saveBtn.setEnabled(isEnable);
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    private void setClickableMapEnabled(boolean enable) {
        // The map fragment's view is made non-clickable, so taps do not act on the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setClickable(enable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.viewResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.viewPaused();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        setClickableMapEnabled(false);
        // Covers a fix that arrived before the map was ready: showHomeLocation stored it, and it
        // is drawn now.
        if (location != null && alertsToggleBtn.isChecked()) {
            showHomeLocation(location);
        }
    }

    /**
     * Turning on with permission enables alerts and requests a fix. Without permission it asks for
     * it and continues in onRequestPermissionsResult. Turning off disables alerts and cancels
     * location.
     */
    private void toggleLocation(boolean isChecked) {
        if (isChecked) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                presenter.enableDistanceAlerts(true);
                presenter.requestLocation();
            } else {
                requestLocationPermission();
            }
        } else {
            presenter.enableDistanceAlerts(false);
            presenter.cancelLocation();
        }
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSIONS_REQUEST_READ_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_FINE_LOCATION) {
            // Exactly one permission was requested. An empty result, as when the dialog is
            // dismissed, counts as a denial and turns alerts off.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.enableDistanceAlerts(true);
                presenter.requestLocation();
            } else {
                CommonUtils.showToast(R.string.location_permission_denied);
                presenter.enableDistanceAlerts(false);
                presenter.cancelLocation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_img_backbutton:
                navigateBack();
                break;
            case R.id.save_btn:
                // Saves the distance in the current unit (progress + 1) together with the last
                // fix, then marks alerts enabled before leaving.
                presenter.saveData(distanceSeekBar.getProgress() + 1, location);
                DistanceAlertsHelper.updateDistanceAlertsEnabled(getContext(), true);
                navigateBack();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CHECK_SETTINGS) {
            // The listener is detached so setChecked cannot call toggleLocation. The explicit call
            // below then runs it exactly once. RESULT_OK means the user accepted the settings
            // change, so a fix is requested again; anything else turns alerts off.
            alertsToggleBtn.setOnCheckedChangeListener(null);
            alertsToggleBtn.setChecked(resultCode == RESULT_OK);
            alertsToggleBtn.setOnCheckedChangeListener(toggleListener);
            toggleLocation(resultCode == RESULT_OK);
        }
    }

    private CompoundButton.OnCheckedChangeListener toggleListener = (buttonView, isChecked) -> {
        toggleLocation(isChecked);
    };

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        showProgressBar(null);
    }

    @Override
    public void hideLoading() {
        stopProgressBar();
    }

    @Override
    public void renderDistanceAlerts(boolean isEnabled) {
        // Same detach pattern: the presenter's state is shown without triggering permission or
        // location requests.
        alertsToggleBtn.setOnCheckedChangeListener(null);
        alertsToggleBtn.setChecked(isEnabled);
        alertsToggleBtn.setOnCheckedChangeListener(toggleListener);
        showUI(isEnabled);
    }

    @Override
    public void renderDistanceSeekdInfo(int distance, int maxLimit) {
        // Stores distances as progress minus one. For example, maxLimit 250 and distance 5 give
        // max 249 and progress 4.
        distanceSeekBar.setMax(maxLimit -1 );
        distanceSeekBar.setProgress(distance - 1);
    }

    @Override
    public void renderDistanceLabelInfo(String distance) {
        distanceTxt.setText(distance);
    }

    @Override
    public void onLocationFound(LatLng location) {
        // When the map is not ready, drawing waits 500 ms. If the map is still null then,
        // showHomeLocation only stores the fix, and onMapReady draws it later.
        long delay = googleMap == null ? 500 : 0;
        // Fixes that arrive while the toggle is off are ignored.
        if (alertsToggleBtn.isChecked()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUI(true);
                    showHomeLocation(location);
                }
            }, delay);
        }

    }

    @Override
    public void onLocationUnavailable() {

    }

    @Override
    public void onLocationRequired(Status status) {
        // Opens the system dialog for changing location settings; its result returns to
        // onActivityResult under REQ_CHECK_SETTINGS. A null status does nothing.
        if (status != null) {
            try {
                status.startResolutionForResult(this, REQ_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    private void showProgressBar(String message) {
        // Each call creates a new dialog, and stopProgressBar only dismisses the most recent one.
        progressHUD = ProgressHUD.dialog(this, message, true, false);
        progressHUD.show();
    }

    private void stopProgressBar() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    private static LatLngBounds toLatLngBounds(LatLng center, double radius) {
        // Converts metres to an angle. For example, 1609.344 m / 6371009 ≈ 0.0002526 rad ≈
        // 0.01447°, and at latitude 60° (cos 0.5) latDelta ≈ 0.0289°.
        double radDistance = radius / RADIUS_OF_EARTH_METERS;

        double latDelta = Math.toDegrees(radDistance) / Math.cos(Math.toRadians(center.latitude));

        // Both corners share the centre longitude, so the bounds are a north–south strip.
        // newLatLngBounds fits the camera to that height.
        return new LatLngBounds(new LatLng(center.latitude - Math.abs(latDelta), center.longitude
        ), new LatLng(center.latitude + Math.abs(latDelta), center.longitude
        ));
    }

    private void showHomeLocation(LatLng location) {
        if (location != null) {
            // The fix is stored and save enabled before the map check, so a fix that arrives
            // before the map is not lost.
            this.location = location;
            enableSaveBtn(true);
            if (googleMap == null) {
                return;
            }
            // Removes the previous markers and circles before everything is redrawn.
            googleMap.clear();
            double homeLat = DistanceAlertsHelper.getHomeLatitude(this);
            double homeLon = DistanceAlertsHelper.getHomeLongitude(this);
            int distanceLimit = DistanceAlertsHelper.getHomeDistanceLimit(this);

            LatLng home = new LatLng(homeLat, homeLon);
            // The home circle uses the saved limit in the saved unit. For example, a limit of 5 in
            // miles gives 8046.72 m.
            double ratio = distanceUnitMode == 0 ? 1000 : 1609.344;
            double radius = distanceLimit * ratio;
            // ratio is reused here as the user circle radius, taken from the current seek bar and
            // unit radio rather than from saved values.
            ratio = (distanceSeekBar.getProgress() + 1) * (distanceUnitModeGroup.getCheckedRadioButtonId() == R.id.distance_unit_km ? 1000 : 1609.344);

            // Coordinates of (0, 0) count as no stored home, so the home marker and circle are
            // skipped.
            if (homeLat != 0 || homeLon != 0) {
                googleMap.addMarker(new MarkerOptions()
                        .position(home)
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                homeRangeCircle = googleMap.addCircle(new CircleOptions()
                        .center(home)
                        .radius(radius)
                        .strokeWidth(2F)
                        .strokeColor(0x64003CFF)
                        .fillColor(0x3100C4FF));
            }
            userLocationCircle = googleMap.addCircle(new CircleOptions()
                    .center(location)
                    .radius(ratio)
                    .strokeWidth(2F)
                    .strokeColor(0x52FF006F)
                    .fillColor(0x2DFF5100));
            googleMap.addMarker(new MarkerOptions()
                    .position(location));
            // The camera fits the user circle, not the home circle.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(toLatLngBounds(location, ratio), 5));
        }
    }

    private void showUI(boolean isShow) {
        alertsOnLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // If this changes the checked button, the unit listener runs. Since distanceUnitMode
        // already matches, it only rounds and clamps seekDistanceLimit and resets the progress.
        if (distanceUnitMode == 0) {
            distanceUnitModeGroup.check(R.id.distance_unit_km);
        } else {
            distanceUnitModeGroup.check(R.id.distance_unit_miles);
        }
        if (!isShow) {
            enableSaveBtn(false);
            if (googleMap != null) {
                // When hidden, the drawings are cleared and the camera resets to (0, 0) at the
                // minimum zoom.
                googleMap.clear();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), googleMap.getMinZoomLevel()));
            }
        }
    }

    private void navigateBack() {
        ActivityUtils.backActivity(this, HeatingActivity.class);
    }
}
