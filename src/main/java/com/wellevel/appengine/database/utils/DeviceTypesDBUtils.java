/*
 * Reads and writes device-type rows with columns Name, Id and DisplayName through the content
 * provider's device-types URI, converting to and from DeviceTypesInfo. Each method makes one
 * ContentResolver call through the inherited getContext(), and single-row access is keyed by Name.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.DeviceTypesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

public class DeviceTypesDBUtils extends DBUtil {

    /**
     * Returns all device types, in provider order, as a new list, empty when there are no rows or
     * the cursor is null. NULL columns become null fields.
     */
    public static ArrayList<DeviceTypesInfo> getAllDeviceTypes(){
        String[] projection = {"Name", "Id", "DisplayName"};
        Cursor cursor = getContext().getContentResolver().query(
                WellevelContentProvider.CONTENT_URI_DEVICETYPES, projection, null, null, null);

        ArrayList<DeviceTypesInfo> deviceTypesInfoList = new ArrayList<>();
        if(cursor!=null) {
            for (int i=0; i<cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                final String name;
                int columnIndex = cursor.getColumnIndex("Name");
                if (!cursor.isNull(columnIndex)) {
                    name = cursor.getString(columnIndex);
                } else name = null;

                // Id is boxed so a NULL column stays null rather than reading as a number.
                final Integer id;
                columnIndex = cursor.getColumnIndex("Id");
                if (!cursor.isNull(columnIndex)) {
                    id = cursor.getInt(columnIndex);
                } else id = null;

                final String displayName;
                columnIndex = cursor.getColumnIndex("DisplayName");
                if (!cursor.isNull(columnIndex)) {
                    displayName = cursor.getString(columnIndex);
                } else displayName = null;

                DeviceTypesInfo deviceTypesInfo = new DeviceTypesInfo(name, id, displayName);
                deviceTypesInfoList.add(deviceTypesInfo);
            }
            // Closed only after every row has been copied.
            cursor.close();
        }
        return deviceTypesInfoList;
    }

    /**
     * No selection, so every device-type row is targeted; returns the count reported.
     */
    public static int deleteAllDeviceTypes(){
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICETYPES, null, null);
    }

    /**
     * Returns the last path segment of the inserted row's URI, for example "3" for a URI ending in
     * /3, or null when insert returns no URI.
     */
    public static String addDeviceType(DeviceTypesInfo deviceTypesInfo){
        ContentValues values = new ContentValues();
        values.put("Name", deviceTypesInfo.getName());
        values.put("Id", deviceTypesInfo.getId());
        values.put("DisplayName", deviceTypesInfo.getDisplayName());
        Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_DEVICETYPES, values);
        if (uri != null) {
            return uri.getLastPathSegment();
        }
        return null;
    }

    /**
     * One ContentValues per element, sent in a single bulkInsert; returns the inserted count
     * reported. An empty list sends an empty array.
     */
    public static int addDeviceTypes(ArrayList<DeviceTypesInfo> deviceTypesInfos){
        ArrayList<ContentValues> valuesArrayList = new ArrayList<>();
        for (DeviceTypesInfo deviceTypesInfo : deviceTypesInfos) {
            ContentValues values = new ContentValues();
            values.put("Name", deviceTypesInfo.getName());
            values.put("Id", deviceTypesInfo.getId());
            values.put("DisplayName", deviceTypesInfo.getDisplayName());
            valuesArrayList.add(values);
        }

        ContentValues[] values = valuesArrayList.toArray(new ContentValues[valuesArrayList.size()]);
        return getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_DEVICETYPES,values);
    }

    /**
     * Only the first row matching the name is used; null is returned when none match or the cursor
     * is null.
     */
    public static DeviceTypesInfo getDeviceTypeByName(String name){
        String[] projection = {"Name", "Id", "DisplayName"};
        String where = "Name = ?";
        String[] whereArgs = {name};
        Cursor cursor = getContext().getContentResolver().query(
                WellevelContentProvider.CONTENT_URI_DEVICETYPES, projection, where, whereArgs, null);

        DeviceTypesInfo deviceTypesInfo = null;

        if(cursor!=null) {
            if(cursor.moveToFirst()) {
                // nameT holds the name read back from the row, separate from the name parameter.
                final String nameT;
                int columnIndex = cursor.getColumnIndex("Name");
                if (!cursor.isNull(columnIndex)) {
                    nameT = cursor.getString(columnIndex);
                } else nameT = null;

                final Integer id;
                columnIndex = cursor.getColumnIndex("Id");
                if (!cursor.isNull(columnIndex)) {
                    id = cursor.getInt(columnIndex);
                } else id = null;

                final String displayName;
                columnIndex = cursor.getColumnIndex("DisplayName");
                if (!cursor.isNull(columnIndex)) {
                    displayName = cursor.getString(columnIndex);
                } else displayName = null;

                deviceTypesInfo = new DeviceTypesInfo(nameT, id, displayName);
            }
            cursor.close();
        }
        return deviceTypesInfo;
    }

    /**
     * Deletes all rows with this Name and returns the deleted count.
     */
    public static int deleteDeviceTypesByName(String name){
        String where = "Name = ?";
        String[] whereArgs = {name};
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICETYPES, where,
                whereArgs);
    }

    /**
     * Matches on Name and rewrites all three columns; Name is written with the same value it was
     * matched on, so in effect Id and DisplayName are what change. Returns the updated-row count,
     * 0 when no row has that name.
     */
    public static int updateDeviceTypes(DeviceTypesInfo deviceTypesInfo){
        String where = "Name = ?";
        String[] whereArgs = {deviceTypesInfo.getName()};

        ContentValues values = new ContentValues();
        values.put("Name", deviceTypesInfo.getName());
        values.put("Id", deviceTypesInfo.getId());
        values.put("DisplayName", deviceTypesInfo.getDisplayName());

        return getContext().getContentResolver().update(
                WellevelContentProvider.CONTENT_URI_DEVICETYPES, values, where, whereArgs);
    }

}
