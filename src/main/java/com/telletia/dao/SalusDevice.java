/*
 * Bundles a device's detail, its two heating zones and its hot water into one object, checks that
 * key fields have been loaded, and changes the mode of a zone or of the hot water. setDeviceMode
 * builds up to three parameter maps from the requested and previous modes, updates the local zone
 * fields at once, and passes the maps to setModeCloudUpdateListener. That method sends the maps
 * one after another through DeviceManager.updateDeviceParamsNoCount, starting each send from the
 * previous one's success listener. Two timestamp tags let a newer mode change stop an older chain
 * between steps: one for zone 2, and one shared by zone 1 and hot water.
 */
package com.telletia.dao;

import android.text.TextUtils;

import com.telletia.attribute.HotWaterAtr;
import com.telletia.attribute.Zone1Atr;
import com.telletia.attribute.Zone2Atr;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.manager.DeviceManager;

import java.util.HashMap;

/**
 * This is the SalusDevice Bean
 */

public class SalusDevice {

    // device information
    private DeviceDetail mDeviceDetail;

    // zone 1 information
    private HeatZone1 mZone1;

    // zone 2 information
    private HeatZone2 mZone2;
    // hot water information
    private HotWater mHotWater;
    // tag of the latest mode change (zone 1 / hot water); stale chains stop when it no longer matches
    private long currentModeChangeTag;
    // tag of the latest zone 2 mode change
    private long zone2CurrentModeChangeTag;

    public SalusDevice() {
    }

    /**
     * Stores the four parts as given. checkManyPropertyValid always reads the detail and zone 1,
     * and reads zone 2 or hot water depending on the system type.
     */
    public SalusDevice(DeviceDetail mDeviceDetail, HeatZone1 mZone1, HeatZone2 mZone2, HotWater mHotWater) {
        this.mDeviceDetail = mDeviceDetail;
        this.mZone1 = mZone1;
        this.mZone2 = mZone2;
        this.mHotWater = mHotWater;
    }

    public DeviceDetail getDeviceDetail() {
        return mDeviceDetail;
    }

    public void setDeviceDetail(DeviceDetail mDeviceDetail) {
        this.mDeviceDetail = mDeviceDetail;
    }

    public HeatZone1 getZone1() {
        return mZone1;
    }

    public void setZone1(HeatZone1 mZone1) {
        this.mZone1 = mZone1;
    }

    public HeatZone2 getZone2() {
        return mZone2;
    }

    public void setZone2(HeatZone2 mZone2) {
        this.mZone2 = mZone2;
    }

    public HotWater getHotWater() {
        return mHotWater;
    }

    public void setHotWater(HotWater mHotWater) {
        this.mHotWater = mHotWater;
    }

    /**
     * check to see if device is valid
     *
     * @return
     */
    public boolean checkManyPropertyValid() {
        // The system type decides which parts must be complete. Type "1" also checks zone 2, type
        // "2" also checks hot water, and any other non-empty type checks zone 1 only. Only the
        // Monday, Thursday and Sunday schedules are sampled, not all seven days.
        String deviceType = mDeviceDetail.getmDeviceSystemType();
        // check to see if device type is set
        if (TextUtils.isEmpty(deviceType)) {
            return false;
        }

        // check Zone1 related attr
        if (TextUtils.isEmpty(mZone1.getScheduleMon()) || TextUtils.isEmpty(mZone1.getScheduleThu())
                || TextUtils.isEmpty(mZone1.getScheduleSun())
                || TextUtils.isEmpty(mZone1.getZoneCurrentTemp())) {
            return false;
        }
        // Zone 2 fields are required only for type "1". For this type the hot water object is not
        // read at all.
        if ("1".equals(deviceType)) {
            // check Zone2 related attr
            if (TextUtils.isEmpty(mZone2.getScheduleMon()) || TextUtils.isEmpty(mZone2.getScheduleThu())
                    || TextUtils.isEmpty(mZone2.getScheduleSun())
                    || TextUtils.isEmpty(mZone2.getZoneCurrentTemp())) {
                return false;
            }
        } else if ("2".equals(deviceType)) {
            // check hotWater related property
            if (TextUtils.isEmpty(mHotWater.getScheduleMon()) || TextUtils.isEmpty(mHotWater.getScheduleThu())
                    || TextUtils.isEmpty(mHotWater.getScheduleSun())
                    || TextUtils.isEmpty(mHotWater.getHotwaterMode())) {
                return false;
            }
        }
        return true;
    }

    public void setDeviceMode(String currentZoneType, String currentDeviceMode, String typeMode) {
        // Delegates with no callback, so the result of the cloud update is not reported to the
        // caller.
        setDeviceMode(currentZoneType, currentDeviceMode, typeMode, null);
    }

    /**
     * set current device mode
     *
     * @param currentZoneType
     * @param currentDeviceMode
     * @param typeMode
     */
    public void setDeviceMode(final String currentZoneType, String currentDeviceMode, final String typeMode, final SetModeCallback callback) {
        // currentDeviceMode is the mode being requested and typeMode is the mode in effect now.
        // For example, requesting Auto from Off clears run mode, manual mode and run option, which
        // HeatZone.getDeviceRunningMode then reads as Auto. Asking for the mode already in effect
        // sends nothing and calls onError with a null message.
        if (!TextUtils.isEmpty(currentDeviceMode)) {
            if (currentDeviceMode.equals(typeMode)) {
                // mode unchanged
                if (callback != null) {
                    callback.onError(null);
                }
                return;
            }
        }
        // Each non-empty map becomes one cloud request, sent in the order tempMap, tempMap2,
        // tempMap3. An empty map ends the chain at that point with onSuccess, except an empty
        // first map, for which nothing is sent. A pair of modes that matches no branch below
        // leaves all three maps empty.
        HashMap<String, String> tempMap = new HashMap<>();
        HashMap<String, String> tempMap2 = new HashMap<>();
        HashMap<String, String> tempMap3 = new HashMap<>();
        // change mode is hot water
        if ("Hot Water".equals(currentZoneType)) {
            tempMap.put(HotWaterAtr.HOT_WATER_MODE, currentDeviceMode);
        } else {
            // Requesting Auto sends "0" for every flag the old mode may have set. From Off it
            // sends the literal key plus manual mode and run option; from Manual, the literal key
            // plus manual mode; from Sch_Manual_override, the literal key alone. The local zone
            // mirrors each of these by setting run mode, manual mode and run option to "0".
            if ("Auto".equals(currentDeviceMode)) {
                if ("Zone 1".equals(currentZoneType)) {
                    if ("Off".equals(typeMode)) {
                        tempMap.put("A88", "0");
                        tempMap2.put(Zone1Atr.ZONE1_MANUAL_MODE, "0");
                        tempMap3.put(Zone1Atr.ZONE1_RUNNING_OPTION, "0");

                        // update current mode
                        mZone1.setZoneRunMode("0");
                        mZone1.setZoneManualMode("0");
                        mZone1.setZoneRunOption("0");
                    } else if ("Manual".equals(typeMode)) {
                        tempMap.put("A88", "0");
                        tempMap2.put(Zone1Atr.ZONE1_MANUAL_MODE, "0");

                        // update current mode
                        mZone1.setZoneRunMode("0");
                        mZone1.setZoneManualMode("0");
                    } else if ("Sch_Manual_override".equals(typeMode)) {
                        tempMap.put("A88", "0");
                        // update current mode
                        mZone1.setZoneRunMode("0");
                    }
                } else if ("Zone 2".equals(currentZoneType)) {
                    if ("Off".equals(typeMode)) {
                        tempMap.put("B88", "0");
                        tempMap2.put(Zone2Atr.ZONE2_MANUAL_MODE, "0");
                        tempMap3.put(Zone2Atr.ZONE2_RUNNING_OPTION, "0");

                        // update current mode
                        mZone2.setZoneRunMode("0");
                        mZone2.setZoneManualMode("0");
                        mZone2.setZoneRunOption("0");
                    } else if ("Manual".equals(typeMode)) {
                        tempMap.put("B88", "0");
                        tempMap2.put(Zone2Atr.ZONE2_MANUAL_MODE, "0");
                        // update current mode
                        mZone2.setZoneRunMode("0");
                        mZone2.setZoneManualMode("0");
                    } else if ("Sch_Manual_override".equals(typeMode)) {
                        tempMap.put("B88", "0");
                        // update current mode
                        mZone2.setZoneRunMode("0");
                    }
                }
            } else if ("Manual".equals(currentDeviceMode)) {
                // Requesting Manual first sets manual mode to 1, and leaving Off also clears the
                // run option in a second request. getDeviceRunningMode returns Manual whenever
                // manual mode is 1, so the run mode is left untouched.
                if ("Zone 1".equals(currentZoneType)) {
                    if ("Off".equals(typeMode)) {
                        tempMap.put(Zone1Atr.ZONE1_MANUAL_MODE, "1");
                        tempMap2.put(Zone1Atr.ZONE1_RUNNING_OPTION, "0");
                        // update current mode
                        mZone1.setZoneManualMode("1");
                        mZone1.setZoneRunOption("0");
                    } else if ("Auto".equals(typeMode) || "Sch_Manual_override".equals(typeMode)) {
                        tempMap.put(Zone1Atr.ZONE1_MANUAL_MODE, "1");
                        // update current mode
                        mZone1.setZoneManualMode("1");
                    }
                } else if ("Zone 2".equals(currentZoneType)) {
                    if ("Off".equals(typeMode)) {
                        tempMap.put(Zone2Atr.ZONE2_MANUAL_MODE, "1");
                        tempMap2.put(Zone2Atr.ZONE2_RUNNING_OPTION, "0");
                        // update current mode
                        mZone2.setZoneManualMode("1");
                        mZone2.setZoneRunOption("0");
                    } else if ("Auto".equals(typeMode) || "Sch_Manual_override".equals(typeMode)) {
                        tempMap.put(Zone2Atr.ZONE2_MANUAL_MODE, "1");
                        // update current mode
                        mZone2.setZoneManualMode("1");
                    }
                }
            } else if ("Off".equals(currentDeviceMode)) {
                // Requesting Off sets run option to 1 and, when leaving Manual, clears manual mode
                // afterwards. This gives the pattern of option 1 and manual 0, which
                // getDeviceRunningMode reports as Off.
                if ("Zone 1".equals(currentZoneType)) {
                    if ("Manual".equals(typeMode)) {
                        tempMap.put(Zone1Atr.ZONE1_RUNNING_OPTION, "1");
                        tempMap2.put(Zone1Atr.ZONE1_MANUAL_MODE, "0");
                        // update current mode
                        mZone1.setZoneRunOption("1");
                        mZone1.setZoneManualMode("0");
                    } else if ("Auto".equals(typeMode) || "Sch_Manual_override".equals(typeMode)) {
                        tempMap.put(Zone1Atr.ZONE1_RUNNING_OPTION, "1");
                        // update current mode
                        mZone1.setZoneRunOption("1");
                    }
                } else if ("Zone 2".equals(currentZoneType)) {
                    if ("Manual".equals(typeMode)) {
                        tempMap.put(Zone2Atr.ZONE2_RUNNING_OPTION, "1");
                        tempMap2.put(Zone2Atr.ZONE2_MANUAL_MODE, "0");
                        // update current mode
                        mZone2.setZoneRunOption("1");
                        mZone2.setZoneManualMode("0");
                    } else if ("Auto".equals(typeMode) || "Sch_Manual_override".equals(typeMode)) {
                        tempMap.put(Zone2Atr.ZONE2_RUNNING_OPTION, "1");
                        // update current mode
                        mZone2.setZoneRunOption("1");
                    }
                }
            }
        }
        // async change mode
        setModeCloudUpdateListener(currentZoneType, tempMap, tempMap2, tempMap3, callback, System.currentTimeMillis());
    }

    private void setModeCloudUpdateListener(final String currentZoneType, final HashMap<String, String> tempMap, final HashMap<String, String> tempMap2, final HashMap<String, String> optionParams, final SetModeCallback callback, final long timestamp) {
        // deviceId is captured once, so every step targets the same id even if the detail is
        // replaced meanwhile. Recording the timestamp as the latest tag makes any earlier chain
        // under the same tag stop at its next step, though requests already sent are not recalled.
        final int deviceId = getDeviceDetail().getmDeviceId();
        if ("Zone 2".equals(currentZoneType)) {
            zone2CurrentModeChangeTag = timestamp;
        } else {
            // Zone 1 and hot water share this tag, so a hot water change stops a pending zone 1
            // chain, and the reverse.
            currentModeChangeTag = timestamp;
        }

        // third step: send the remaining params
        final DeviceManager.UIDeviceListener listenerOptionParams = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice mDevice) {
                // This is the last step, so success here completes the whole change and onSuccess
                // fires once.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                // A failure at any step calls onError with the error's message and ends the chain.
                // Steps already sent are not undone, and the local zone fields keep their new
                // values.
                if (callback != null) {
                    callback.onError(error.getPrettyMessage());
                }
            }
        };

        // second step: send the second params, then the third if any
        final DeviceManager.UIDeviceListener listenerManualParams = new DeviceManager.UIDeviceListener() {
            @Override
            public void onDeviceSuccess(SalusDevice mDevice) {
                // The tag is checked again on arrival: if a newer mode change has replaced it
                // since, this chain ends silently, without sending or calling back.
                if (optionParams.size() > 0) {
                    if ("Zone 2".equals(currentZoneType)) {
                        if (zone2CurrentModeChangeTag != timestamp) {
                            return;
                        }
                    } else {
                        if (currentModeChangeTag != timestamp) {
                            return;
                        }
                    }
                    DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, optionParams, listenerOptionParams);
                } else {
                    // With no third map, the second request completing ends the change.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onDeviceFailed(PrettyWellevelError error) {
                if (callback != null) {
                    callback.onError(error.getPrettyMessage());
                }
            }
        };

        // The listeners are built last step first so each can capture the next one. Only this
        // block actually starts the chain.
        if (tempMap.size() > 0) {
            final DeviceManager.UIDeviceListener listenerParams = new DeviceManager.UIDeviceListener() {
                @Override
                public void onDeviceSuccess(SalusDevice mDevice) {
                    // Same pattern as the second step: continue only when the next map is
                    // non-empty and the tag is still current.
                    if (tempMap2.size() > 0) {
                        if ("Zone 2".equals(currentZoneType)) {
                            if (zone2CurrentModeChangeTag != timestamp) {
                                return;
                            }
                        } else {
                            if (currentModeChangeTag != timestamp) {
                                return;
                            }
                        }
                        DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, tempMap2, listenerManualParams);
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }

                @Override
                public void onDeviceFailed(PrettyWellevelError error) {
                    if (callback != null) {
                        callback.onError(error.getPrettyMessage());
                    }
                }
            };

            // change current mode
            DeviceManager.getInstance().updateDeviceParamsNoCount(deviceId, tempMap, listenerParams);
        }
    }

    /**
     * Reports the outcome of setDeviceMode. onError receives null when the mode was already set,
     * and the error's message when a request failed.
     */
    public interface SetModeCallback {
        void onSuccess();

        void onError(String errorMessage);
    }
}
