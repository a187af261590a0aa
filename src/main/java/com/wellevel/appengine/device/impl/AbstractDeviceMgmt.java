package com.wellevel.appengine.device.impl;

import android.util.SparseArray;

import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.constants.APIDataSource;
import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.DevicesDetailInfo;
import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueue;
import com.wellevel.appengine.database.queue.DatabaseProcessingQueueRunnable;
import com.wellevel.appengine.database.utils.DeviceDataDBUtils;
import com.wellevel.appengine.database.utils.DevicesDBUtils;
import com.wellevel.appengine.device.callback.GetDeviceTS2SuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesSuccessCallback;
import com.wellevel.appengine.device.internal.DeviceTimeSeriesConfig;
import com.wellevel.appengine.device.response.GetDeviceDecimatedTS2Response;
import com.wellevel.appengine.device.response.GetDevicesDetailResponse;
import com.wellevel.appengine.device.response.GetDevicesResponse;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared steps for device responses: sync results into the local tables on the database queue,
 * then deliver the response to the caller.
 */
public abstract class AbstractDeviceMgmt {

    /**
     * This method will send GetDevice response and start saving/updating the device records in the device table
     * @param devicesInfoMap
     * @param deviceDataSource
     */
    protected void sendResponseAndSyncDBForGetDevices(
            final ConcurrentHashMap<Integer, DevicesInfo> devicesInfoMap,
            APIDataSource deviceDataSource,
            final GetDevicesSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback,
            final APICallerOrigin callerOrigin) {
        // This runnable is only queued. The success callback below is posted right after queuing,
        // so callers cannot assume the device table is already synced when onResponse fires.
        Runnable deviceDBRunnable = new Runnable() {
            @Override
            public void run() {
                // Check in database whether the devices are present or not and do update if it is already present else insert
                ArrayList<DevicesInfo> devicesInfoList = DevicesDBUtils.getDevicesByUserId(
                        SessionUtils.getInstance().getInt("user_id", -1));

                // This indexes the stored devices by id. Every id matched in the loop below is
                // removed, so whatever is left afterwards was stored locally but missing from this
                // response.
                SparseArray<DevicesInfo> devicesInfoMapClone = new SparseArray<>();
                for (DevicesInfo deviceInfo : devicesInfoList) {
                    devicesInfoMapClone.put(deviceInfo.getId(), deviceInfo);
                }

                for (Map.Entry<Integer, DevicesInfo> entry : devicesInfoMap.entrySet()) {
                    // Check whether device with this id is present
                    DevicesInfo deviceInfoFromTable = devicesInfoMapClone.get(entry.getKey());
                    // There are three cases. A new id is inserted, an equal record is only marked
                    // as seen, and a changed record is updated.
                    if (deviceInfoFromTable == null) {
                        // Device not present
                        // Add Device
                        DevicesDBUtils.addDevice(entry.getValue());
                    } else {
                        // Device is already present
                        // Do Update
                        if (entry.getValue().equals(deviceInfoFromTable)) {
                            // Do nothing
                            devicesInfoMapClone.remove(entry.getKey());
                        } else {
                            // Removing the id in both the equal and the changed branch keeps the
                            // device out of the delete pass that follows.
                            devicesInfoMapClone.remove(entry.getKey());
                            DevicesDBUtils.updateDevice(entry.getValue());
                        }
                    }
                }
                // Delete the devices which are present in local storage but doesn't appear in response
                for (int i = 0; i < devicesInfoMapClone.size(); i++) {
                    // The deletes touch only the table, not the SparseArray, so indexing by
                    // position stays stable during this loop.
                    DevicesDBUtils.deleteDeviceById(devicesInfoMapClone.get(devicesInfoMapClone.keyAt(i)).getId());
                }
            }
        };

        // Add this runnable to queue to perform database operation
        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(deviceDBRunnable));

        // Parse the response and sends response.
        final ArrayList<DevicesInfo> deviceInfoList = new ArrayList<>(devicesInfoMap.values());
        // The list order follows ConcurrentHashMap iteration, not the order the server sent.
        final GetDevicesResponse getDevicesResponse = new GetDevicesResponse(
                deviceInfoList, deviceDataSource);

        // Delivery goes through runOnCorrectThread with callerOrigin. The two methods below always
        // post to the main thread instead.
        CommonUtils.runOnCorrectThread(new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(getDevicesResponse);
            }
        }, callerOrigin);
    }

    /**
     * This method will send GetDevicesDetail response and don't save/update the device record in the device table
     * @param devicesDetailInfoMap
     * @param deviceDataSource
     * @param successCallback
     * @param errorCallback
     */
    protected void sendResponseForGetDevicesDetails(
            final ConcurrentHashMap<Integer, DevicesDetailInfo> devicesDetailInfoMap,
            APIDataSource deviceDataSource,
            final GetDevicesDetailSuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {

        // No table is written here; the details are only passed on to the callback.
        final ArrayList<DevicesDetailInfo> devicesDetailInfoList = new ArrayList<>(devicesDetailInfoMap.values());
        final GetDevicesDetailResponse getDevicesDetailResponse =
                new GetDevicesDetailResponse(devicesDetailInfoList,  deviceDataSource);

        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(getDevicesDetailResponse);
            }
        });
    }

    /**
     * This method will send GetDeviceTimeSeries response and it will save/update the device data records in the device data table
     * @param deviceTimeSeriesConfig
     * @param devicesInfo
     * @param deviceDataInfoMap
     * @param deviceDataInfoList
     * @param deviceDataSource
     * @param successCallback
     * @param errorCallback
     */
    protected void sendResponseAndSyncDBForGetTimeSeriesData(
            final DeviceTimeSeriesConfig deviceTimeSeriesConfig,
            final DevicesInfo devicesInfo,
            final HashMap<String, DeviceDataInfo> deviceDataInfoMap,
            final LinkedList<DeviceDataInfo> deviceDataInfoList,
            APIDataSource deviceDataSource,
            final GetDeviceTS2SuccessCallback successCallback,
            final WellevelErrorCallback errorCallback) {

        Runnable deviceDataDBRunnable = new Runnable() {
            @Override
            public void run() {
                // Collects the stored rows of every requested property between the start and end
                // times of the config.
                ArrayList<DeviceDataInfo> deviceDatas = new ArrayList<>();
                // Get all this information and perform check for all the prop_names
                for(String propName : deviceTimeSeriesConfig.getPropNameSet()) {
                    deviceDatas.addAll(DeviceDataDBUtils.getDeviceDataByDeviceIdAndTimeRange(
                            devicesInfo.getId(),
                            devicesInfo.getTypeName(),
                            propName,
                            deviceTimeSeriesConfig.getStartTime(),
                            deviceTimeSeriesConfig.getEndTime()));
                }

                HashMap<String, DeviceDataInfo> deviceDatasMap = new HashMap<>();
                for(DeviceDataInfo deviceData : deviceDatas) {
                    // The key is "time;attrName", for example "1500;temp" for time 1500 and
                    // attribute temp. It must match the key format the caller uses for
                    // deviceDataInfoMap, or every entry is treated as new and inserted again.
                    deviceDatasMap.put(deviceData.getTime() + ";" + deviceData.getAttrName(), deviceData);
                }

                // Start save/update
                for (Map.Entry<String, DeviceDataInfo> entry : deviceDataInfoMap.entrySet()) {
                    DeviceDataInfo deviceDataInfoFromTable = deviceDatasMap.get(entry.getKey());
                    if (deviceDataInfoFromTable == null) {
                        // Device Data not present
                        // Add Device Data
                        DeviceDataDBUtils.addDeviceData(entry.getValue());
                    } else {
                        // Device Data is already present
                        // Do Update
                        if (entry.getValue().equals(deviceDataInfoFromTable)) {
                            // Do nothing
                            deviceDatasMap.remove(entry.getKey());
                        } else {
                            // Stored rows that are absent from the response stay in the table; no
                            // delete pass follows here.
                            deviceDatasMap.remove(entry.getKey());
                            DeviceDataDBUtils.updateDeviceData(entry.getValue());
                        }
                    }
                }
            }
        };

        // Add this runnable to queue to perform database operation
        DatabaseProcessingQueue.getInstance().add(new DatabaseProcessingQueueRunnable(deviceDataDBRunnable));

        // Parse the response and sends response.
        final GetDeviceDecimatedTS2Response getDeviceDecimatedTS2Response =
                new GetDeviceDecimatedTS2Response(deviceDataInfoList, deviceDataSource, deviceTimeSeriesConfig.getDeviceId());

        // Always delivered on the main thread, whoever called.
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                successCallback.onResponse(getDeviceDecimatedTS2Response);
            }
        });
    }
}
