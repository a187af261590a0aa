/*
 * Reads and writes device-type attribute rows through the app's content provider at one attributes
 * URI, converting between cursor rows or ContentValues and DeviceTypeAttributesInfo objects. Each
 * method gets a ContentResolver from the inherited getContext() and makes exactly one query,
 * insert, bulk insert, update or delete call, so no state is kept between calls. Rows are picked
 * either by TypeName alone or by the TypeName and AttrName pair, and every selection uses ?
 * placeholders filled from an argument array. The readers map SQL NULL columns to null boxed
 * values and close the cursor once the rows are copied.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

public class DeviceTypeAttributesDBUtils extends DBUtil {

    /**
     * Returns every attribute row in whatever order the provider yields, since no sort order is
     * passed; the result is always a new list, empty when there are no rows or the resolver hands
     * back a null cursor.
     */
    public static ArrayList<DeviceTypeAttributesInfo> getAllDeviceTypeAttributes(){
        // Each column read by name further down must be listed here, because the cursor carries
        // only projected columns.
        String[] projection = {"TypeName", "AttrName", "DisplayName",
                "AttrType", "Persistent", "TimeSeries",
                "Global", "TsValueType", "EnumeratedAlias",
                "AttrValue", "UpdTime"};
        Cursor cursor = getContext().getContentResolver().query(
                WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, projection, null, null, null);


        ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList = new ArrayList<>();
        // A null cursor is treated as no rows, so callers get an empty list, never null.
        if(cursor!=null) {
            // Rows are visited by absolute position, and each pass repositions the cursor so the
            // reads below refer to row i.
            for (int i=0; i<cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                final String typeName;
                int columnIndex = cursor.getColumnIndex("TypeName");
                // Checking isNull before reading keeps SQL NULL apart from a real value, and the
                // same pattern is repeated for every column: a NULL column becomes a null field
                // here, while getString or getInt on it alone is not required to signal the NULL.
                if (!cursor.isNull(columnIndex)) {
                    typeName = cursor.getString(columnIndex);
                } else typeName = null;

                final String attrName;
                columnIndex = cursor.getColumnIndex("AttrName");
                if (!cursor.isNull(columnIndex)) {
                    attrName = cursor.getString(columnIndex);
                } else attrName = null;

                final String displayName;
                columnIndex = cursor.getColumnIndex("DisplayName");
                if (!cursor.isNull(columnIndex)) {
                    displayName = cursor.getString(columnIndex);
                } else displayName = null;

                final Integer attrType;
                columnIndex = cursor.getColumnIndex("AttrType");
                if (!cursor.isNull(columnIndex)) {
                    // Integer columns are read with getInt and boxed, so a stored 0 gives Integer
                    // 0 while a NULL gives null.
                    attrType = cursor.getInt(columnIndex);
                } else attrType = null;

                final Integer persistent;
                columnIndex = cursor.getColumnIndex("Persistent");
                if (!cursor.isNull(columnIndex)) {
                    persistent = cursor.getInt(columnIndex);
                } else persistent = null;

                final Integer timeSeries;
                columnIndex = cursor.getColumnIndex("TimeSeries");
                if (!cursor.isNull(columnIndex)) {
                    timeSeries = cursor.getInt(columnIndex);
                } else timeSeries = null;

                final Integer global;
                columnIndex = cursor.getColumnIndex("Global");
                if (!cursor.isNull(columnIndex)) {
                    global = cursor.getInt(columnIndex);
                } else global = null;

                // tValueType carries the TsValueType column.
                final Integer tValueType;
                columnIndex = cursor.getColumnIndex("TsValueType");
                if (!cursor.isNull(columnIndex)) {
                    tValueType = cursor.getInt(columnIndex);
                } else tValueType = null;

                final Integer enumeratedAlias;
                columnIndex = cursor.getColumnIndex("EnumeratedAlias");
                if (!cursor.isNull(columnIndex)) {
                    enumeratedAlias = cursor.getInt(columnIndex);
                } else enumeratedAlias = null;

                final String attrValue;
                columnIndex = cursor.getColumnIndex("AttrValue");
                if (!cursor.isNull(columnIndex)) {
                    attrValue = cursor.getString(columnIndex);
                } else attrValue = null;

                final Long updTime;
                columnIndex = cursor.getColumnIndex("UpdTime");
                if (!cursor.isNull(columnIndex)) {
                    // UpdTime is read with getLong, so values beyond the int range are kept whole.
                    updTime = cursor.getLong(columnIndex);
                } else updTime = null;


                // Arguments are passed in projection order. A fresh object is built per row, so
                // list entries share no state.
                DeviceTypeAttributesInfo deviceTypeAttributesInfo = new DeviceTypeAttributesInfo(typeName, attrName,
                        displayName, attrType, persistent, timeSeries, global, tValueType, enumeratedAlias,
                        attrValue, updTime);
                deviceTypeAttributesInfoList.add(deviceTypeAttributesInfo);
            }

            // Closed only after the last row is copied, because every value above is read from the
            // live cursor.
            cursor.close();
        }
        return deviceTypeAttributesInfoList;

    }

    /**
     * No selection is given, so every row at the attributes URI is targeted; returns the
     * deleted-row count the provider reports.
     */
    public static int deleteAllDeviceTypeAttributes(){
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES,
                null,null);
    }

    /**
     * Copies each field into its column: getAttrtype, getTsValuetype and getEnumAlias feed
     * AttrType, TsValueType and EnumeratedAlias. Returns the last path segment of the URI that
     * insert returns, for example "12" for a URI ending in /12, or null when insert returns no
     * URI.
     */
    public static String addDeviceTypeAttribute(DeviceTypeAttributesInfo deviceTypeAttributesInfo) {
        ContentValues values = new ContentValues();
        values.put("TypeName", deviceTypeAttributesInfo.getTypeName());
        values.put("AttrName", deviceTypeAttributesInfo.getAttrName());
        values.put("DisplayName", deviceTypeAttributesInfo.getDisplayName());
        values.put("AttrType", deviceTypeAttributesInfo.getAttrtype());
        values.put("Persistent", deviceTypeAttributesInfo.getPersistent());
        values.put("TimeSeries", deviceTypeAttributesInfo.getTimeSeries());
        values.put("Global", deviceTypeAttributesInfo.getGlobal());
        values.put("TsValueType", deviceTypeAttributesInfo.getTsValuetype());
        values.put("EnumeratedAlias", deviceTypeAttributesInfo.getEnumAlias());
        values.put("AttrValue", deviceTypeAttributesInfo.getAttrValue());
        // A null field is put as an explicit null value rather than left out of the values.
        values.put("UpdTime", deviceTypeAttributesInfo.getUpdTime());

        Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, values);
        if (uri != null) {
            return uri.getLastPathSegment();
        }
        return null;
    }

    /**
     * Builds one ContentValues per element with the same column mapping as addDeviceTypeAttribute
     * and sends them all in a single bulkInsert call, returning the count it reports. An empty
     * list sends an empty array; a null list throws NullPointerException at the loop.
     */
    public static int addDeviceTypeAttributes(ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList) {
        ArrayList<ContentValues> valuesArrayList = new ArrayList<>();
        for (DeviceTypeAttributesInfo deviceTypeAttributesInfo : deviceTypeAttributesInfoList) {
            ContentValues values = new ContentValues();
            values.put("TypeName", deviceTypeAttributesInfo.getTypeName());
            values.put("AttrName", deviceTypeAttributesInfo.getAttrName());
            values.put("DisplayName", deviceTypeAttributesInfo.getDisplayName());
            values.put("AttrType", deviceTypeAttributesInfo.getAttrtype());
            values.put("Persistent", deviceTypeAttributesInfo.getPersistent());
            values.put("TimeSeries", deviceTypeAttributesInfo.getTimeSeries());
            values.put("Global", deviceTypeAttributesInfo.getGlobal());
            values.put("TsValueType", deviceTypeAttributesInfo.getTsValuetype());
            values.put("EnumeratedAlias", deviceTypeAttributesInfo.getEnumAlias());
            values.put("AttrValue", deviceTypeAttributesInfo.getAttrValue());
            values.put("UpdTime", deviceTypeAttributesInfo.getUpdTime());
            valuesArrayList.add(values);
        }

        // The pre-sized array is filled by toArray and returned as the bulk insert payload.
        ContentValues[] values = valuesArrayList.toArray(new ContentValues[valuesArrayList.size()]);
        return getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES,values);
    }

    /**
     * Same row copying as getAllDeviceTypeAttributes, limited to rows whose TypeName equals
     * type_name; the result is empty, never null, when none match.
     */
    public static ArrayList<DeviceTypeAttributesInfo> getDeviceTypeAttributesByTypeName(String type_name){
        String[] projection = {"TypeName", "AttrName", "DisplayName",
                "AttrType", "Persistent", "TimeSeries",
                "Global", "TsValueType", "EnumeratedAlias",
                "AttrValue", "UpdTime"};
        String where = "TypeName = ?";
        // The name is bound to the ? placeholder, so its text is treated as a value and not as
        // part of the selection.
        String[] whereArgs = {type_name};
        Cursor cursor = getContext().getContentResolver().query(
                WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, projection, where, whereArgs, null);


        ArrayList<DeviceTypeAttributesInfo> deviceTypeAttributesInfoList = new ArrayList<>();
        // A null cursor yields the empty list created above.
        if(cursor!=null) {
            for (int i=0; i<cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                final String typeName;
                int columnIndex = cursor.getColumnIndex("TypeName");
                if (!cursor.isNull(columnIndex)) {
                    typeName = cursor.getString(columnIndex);
                } else typeName = null;

                final String attrName;
                columnIndex = cursor.getColumnIndex("AttrName");
                if (!cursor.isNull(columnIndex)) {
                    attrName = cursor.getString(columnIndex);
                } else attrName = null;

                final String displayName;
                columnIndex = cursor.getColumnIndex("DisplayName");
                if (!cursor.isNull(columnIndex)) {
                    displayName = cursor.getString(columnIndex);
                } else displayName = null;

                final Integer attrType;
                columnIndex = cursor.getColumnIndex("AttrType");
                if (!cursor.isNull(columnIndex)) {
                    attrType = cursor.getInt(columnIndex);
                } else attrType = null;

                final Integer persistent;
                columnIndex = cursor.getColumnIndex("Persistent");
                if (!cursor.isNull(columnIndex)) {
                    persistent = cursor.getInt(columnIndex);
                } else persistent = null;

                final Integer timeSeries;
                columnIndex = cursor.getColumnIndex("TimeSeries");
                if (!cursor.isNull(columnIndex)) {
                    timeSeries = cursor.getInt(columnIndex);
                } else timeSeries = null;

                final Integer global;
                columnIndex = cursor.getColumnIndex("Global");
                if (!cursor.isNull(columnIndex)) {
                    global = cursor.getInt(columnIndex);
                } else global = null;

                final Integer tValueType;
                columnIndex = cursor.getColumnIndex("TsValueType");
                if (!cursor.isNull(columnIndex)) {
                    tValueType = cursor.getInt(columnIndex);
                } else tValueType = null;

                final Integer enumeratedAlias;
                columnIndex = cursor.getColumnIndex("EnumeratedAlias");
                if (!cursor.isNull(columnIndex)) {
                    enumeratedAlias = cursor.getInt(columnIndex);
                } else enumeratedAlias = null;

                final String attrValue;
                columnIndex = cursor.getColumnIndex("AttrValue");
                if (!cursor.isNull(columnIndex)) {
                    attrValue = cursor.getString(columnIndex);
                } else attrValue = null;

                final Long updTime;
                columnIndex = cursor.getColumnIndex("UpdTime");
                if (!cursor.isNull(columnIndex)) {
                    updTime = cursor.getLong(columnIndex);
                } else updTime = null;


                DeviceTypeAttributesInfo deviceTypeAttributesInfo = new DeviceTypeAttributesInfo(typeName, attrName,
                        displayName, attrType, persistent, timeSeries, global, tValueType, enumeratedAlias,
                        attrValue, updTime);
                deviceTypeAttributesInfoList.add(deviceTypeAttributesInfo);
            }

            // Closed after the loop, once every matching row is copied.
            cursor.close();
        }
        return deviceTypeAttributesInfoList;

    }

    /**
     * Looks up the one attribute matching both names. Only the first row is used if several match;
     * null is returned when none match or the cursor is null.
     */
    public static DeviceTypeAttributesInfo getDeviceTypeAttribute(String type_name, String attr_name){
        // TypeName and AttrName are not projected, because the result takes those two values from
        // the arguments instead.
        String[] projection = {"DisplayName", "AttrType", "Persistent",
                "TimeSeries", "Global", "TsValueType", "EnumeratedAlias",
                "AttrValue", "UpdTime"};
        // Becomes "TypeName = ? and AttrName = ?", whose placeholders are filled in order from
        // whereArgs.
        String where = "TypeName = ?" +" and "+ "AttrName = ?";
        String[] whereArgs = {type_name, attr_name};
        Cursor cursor = getContext().getContentResolver().query(
                WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, projection, where, whereArgs, null);

        DeviceTypeAttributesInfo deviceTypeAttributesInfo = null;


        if(cursor!=null) {
            // moveToFirst is false on an empty cursor, leaving the result null.
            if(cursor.moveToFirst()) {

                final String displayName;
                int columnIndex = cursor.getColumnIndex("DisplayName");
                if (!cursor.isNull(columnIndex)) {
                    displayName = cursor.getString(columnIndex);
                } else displayName = null;

                final Integer attrType;
                columnIndex = cursor.getColumnIndex("AttrType");
                if (!cursor.isNull(columnIndex)) {
                    attrType = cursor.getInt(columnIndex);
                } else attrType = null;

                final Integer persistent;
                columnIndex = cursor.getColumnIndex("Persistent");
                if (!cursor.isNull(columnIndex)) {
                    persistent = cursor.getInt(columnIndex);
                } else persistent = null;

                final Integer timeSeries;
                columnIndex = cursor.getColumnIndex("TimeSeries");
                if (!cursor.isNull(columnIndex)) {
                    timeSeries = cursor.getInt(columnIndex);
                } else timeSeries = null;

                final Integer global;
                columnIndex = cursor.getColumnIndex("Global");
                if (!cursor.isNull(columnIndex)) {
                    global = cursor.getInt(columnIndex);
                } else global = null;

                final Integer tValueType;
                columnIndex = cursor.getColumnIndex("TsValueType");
                if (!cursor.isNull(columnIndex)) {
                    tValueType = cursor.getInt(columnIndex);
                } else tValueType = null;

                final Integer enumeratedAlias;
                columnIndex = cursor.getColumnIndex("EnumeratedAlias");
                if (!cursor.isNull(columnIndex)) {
                    enumeratedAlias = cursor.getInt(columnIndex);
                } else enumeratedAlias = null;

                final String attrValue;
                columnIndex = cursor.getColumnIndex("AttrValue");
                if (!cursor.isNull(columnIndex)) {
                    attrValue = cursor.getString(columnIndex);
                } else attrValue = null;

                final Long updTime;
                columnIndex = cursor.getColumnIndex("UpdTime");
                if (!cursor.isNull(columnIndex)) {
                    updTime = cursor.getLong(columnIndex);
                } else updTime = null;


                // The key fields come from the caller's arguments, which equal the matched row's
                // values under the selection above.
                deviceTypeAttributesInfo = new DeviceTypeAttributesInfo(type_name, attr_name,
                        displayName, attrType, persistent, timeSeries, global, tValueType, enumeratedAlias,
                        attrValue, updTime);
            }
            // Closed whether or not a row was found.
            cursor.close();

        }
        return deviceTypeAttributesInfo;

    }

    /**
     * Removes every attribute row of the given type and returns the count the provider reports.
     */
    public static int deleteDeviceTypeAttributesByTypeName(String typeName){
        String where = "TypeName = ?";
        String[] whereArgs = {typeName};
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, where,
                whereArgs);
    }

    /**
     * Matches rows by the object's TypeName and AttrName and overwrites the other nine columns.
     * The key columns are not in the values, so they stay as they were. Returns the updated-row
     * count, 0 when nothing matches; no row is inserted in that case.
     */
    public static int updateDeviceAttribute(DeviceTypeAttributesInfo deviceTypeAttributesInfo) {

        String where = "TypeName = ?" +" and "+ "AttrName = ?";
        String[] whereArgs = {deviceTypeAttributesInfo.getTypeName(), deviceTypeAttributesInfo.getAttrName()};

        ContentValues values = new ContentValues();
        values.put("DisplayName", deviceTypeAttributesInfo.getDisplayName());
        values.put("AttrType", deviceTypeAttributesInfo.getAttrtype());
        values.put("Persistent", deviceTypeAttributesInfo.getPersistent());
        values.put("TimeSeries", deviceTypeAttributesInfo.getTimeSeries());
        values.put("Global", deviceTypeAttributesInfo.getGlobal());
        values.put("TsValueType", deviceTypeAttributesInfo.getTsValuetype());
        values.put("EnumeratedAlias", deviceTypeAttributesInfo.getEnumAlias());
        values.put("AttrValue", deviceTypeAttributesInfo.getAttrValue());
        values.put("UpdTime", deviceTypeAttributesInfo.getUpdTime());

        return getContext().getContentResolver().update(
                WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, values, where, whereArgs);
    }

    /**
     * Deletes by the same TypeName and AttrName pair that updateDeviceAttribute matches on,
     * returning the deleted-row count.
     */
    public static int deleteDeviceAttribute(DeviceTypeAttributesInfo deviceTypeAttributesInfo){
        String where = "TypeName = ?" +" and "+ "AttrName = ?";
        String[] whereArgs = {deviceTypeAttributesInfo.getTypeName(), deviceTypeAttributesInfo.getAttrName()};
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICETYPEATTRIBUTES, where,
                whereArgs);
    }

}
