/*
 * Converts alert records between AlertsInfo objects and the alerts table of
 * WellevelContentProvider, always going through the content resolver obtained from getContext() in
 * DBUtil. Writes pack sixteen named columns into ContentValues and hand them to insert, bulkInsert
 * or update. Reads request the same sixteen columns and turn each row back into an AlertsInfo,
 * through the private cursor reader or the same logic written inline. Filters on Id, DeviceId or
 * UserId pass the value as a bound selection argument. Every query closes its cursor before
 * returning, and a null cursor gives an empty list or null.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.AlertsInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * Holds only static helpers with no state of their own; every method calls
 * getContext().getContentResolver(), so DBUtil must already be able to supply a context before any
 * of them runs.
 */
public class AlertsDBUtils extends DBUtil{
	
	
	/**
	 * Builds one AlertsInfo from the row the cursor currently points at, so the caller must
	 * position the cursor first. Columns are looked up by name, so the cursor has to carry all
	 * sixteen columns this reads; the query methods here request exactly those in their
	 * projection. A SQL NULL becomes a Java null for the Integer, Double and String fields.
	 */
	private static AlertsInfo getAlertsInfoFromCursor(Cursor cursor) {

		int idIndex = cursor.getColumnIndex("Id");
		Integer id = (cursor.isNull(idIndex)) ? null : cursor.getInt(cursor
				.getColumnIndex("Id"));

		int deviceIdIndex = cursor.getColumnIndex("DeviceId");
		Integer deviceId = (cursor.isNull(deviceIdIndex)) ? null : cursor.getInt(cursor
				.getColumnIndex("DeviceId"));
		
		int userIdIndex = cursor.getColumnIndex("UserId");
		Integer userId = (cursor.isNull(userIdIndex)) ? null : cursor.getInt(cursor
				.getColumnIndex("UserId"));

		int actionIndex = cursor.getColumnIndex("Action");
		String action = (cursor.isNull(actionIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("Action"));

		int attrNameIndex = cursor.getColumnIndex("AttrName");
		String attrName = (cursor.isNull(attrNameIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("AttrName"));
		
		int opertaionIndex = cursor.getColumnIndex("Operation");
		String operation = (cursor.isNull(opertaionIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("Operation"));
		
		int thresholdIndex = cursor.getColumnIndex("Threshold");
		Double threshold = (cursor.isNull(thresholdIndex)) ? null : cursor.getDouble(cursor
				.getColumnIndex("Threshold"));
		
		int strThresholdIndex = cursor.getColumnIndex("StringThreshold");
		String strThreshold = (cursor.isNull(strThresholdIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("StringThreshold"));
		
		int addressIndex = cursor.getColumnIndex("Address");
		String address = (cursor.isNull(addressIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("Address"));
		
		int msgIdIndex = cursor.getColumnIndex("Msg");
		String msg = (cursor.isNull(msgIdIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("Msg"));
		
		int autoDeleteIndex = cursor.getColumnIndex("AutoDelete");
		// Flags are read as integers and compared with zero, and a NULL column is replaced by -1
		// first, so a flag is never null. Stored 1 gives true; stored 0 or NULL gives false.
		Boolean autoDelete = ((cursor.isNull(autoDeleteIndex)) ? -1 : cursor.getInt(cursor
				.getColumnIndex("AutoDelete"))) > 0;
		
		int disarmedIndex = cursor.getColumnIndex("Disarmed");
		Boolean disarmed = ((cursor.isNull(disarmedIndex))? -1 : cursor.getInt(cursor
				.getColumnIndex("Disarmed"))) > 0;
		
		int autoDisarmIndex = cursor.getColumnIndex("AutoDisarm");
		Boolean autoDisarm = ((cursor.isNull(autoDisarmIndex))? -1 : cursor.getInt(cursor
				.getColumnIndex("AutoDisarm"))) > 0;
		
		int autoDisableIndex = cursor.getColumnIndex("AutoDisable");
		Boolean autoDiable = ((cursor.isNull(autoDisableIndex))? -1 : cursor.getInt(cursor
				.getColumnIndex("AutoDisable"))) > 0;

		int enableIndex = cursor.getColumnIndex("Enable");
		Boolean enable = ((cursor.isNull(enableIndex)) ? -1 : cursor.getInt(cursor
				.getColumnIndex("Enable"))) > 0;
		
		int tgtDevAttribIndex = cursor.getColumnIndex("TargetDeviceAttributes");
    	String tgtDevAttribs = (cursor.isNull(tgtDevAttribIndex)) ? null : cursor.getString(cursor
				.getColumnIndex("TargetDeviceAttributes"));
		
		// The flags go into the constructor as autoDisarm, disarmed, autoDelete, autoDisable,
		// enable, which is not the order they were read above. Keep this argument order if the
		// reading order changes.
		return new AlertsInfo(id, deviceId, userId, action, attrName, operation, threshold, 
				strThreshold, address, msg, autoDisarm, disarmed, autoDelete, autoDiable, enable, tgtDevAttribs);
	}
	
	/**
	 * Passing no selection makes the delete apply to every alert row. The result is the row count
	 * the provider reports.
	 */
	public static int deleteAllAlerts() {
		return getContext().getContentResolver().delete(
				WellevelContentProvider.CONTENT_URI_ALERTS, null, null);
	}
	
	/**
	 * Writes one alert and returns the last path segment of the Uri the provider hands back, which
	 * is the new row's key when the provider appends it. Returns null when insert gives no Uri.
	 */
	public static String addAlert(AlertsInfo alertsInfo) {
		ContentValues cv = new ContentValues();
		// Id is written along with the other columns, so the caller's own id is used rather than
		// one chosen by the table. A null getter value is put as a null column value.
		cv.put("Id", alertsInfo.getId());
		cv.put("DeviceId", alertsInfo.getDeviceId());
		cv.put("UserId", alertsInfo.getUserId());
		cv.put("Action", alertsInfo.getAction());
		cv.put("AttrName", alertsInfo.getAttrName());
		cv.put("Operation", alertsInfo.getOperation());
		cv.put("Threshold", alertsInfo.getThreshold());
		cv.put("StringThreshold", alertsInfo.getStringThreshold());
		cv.put("Address", alertsInfo.getAddress());
		cv.put("AutoDisarm", alertsInfo.getAutoDisarm());
		cv.put("Disarmed", alertsInfo.getDisarmed());
		cv.put("Msg", alertsInfo.getMsg());
		cv.put("AutoDelete", alertsInfo.getAutoDelete());
		cv.put("AutoDisable", alertsInfo.getAutoDisable());
		cv.put("Enable", alertsInfo.getEnable());
		cv.put("TargetDeviceAttributes", alertsInfo.getTargetDeviceAttributesStr());
		Uri uri = getContext().getContentResolver().insert(
				WellevelContentProvider.CONTENT_URI_ALERTS, cv);

		// A null Uri from insert means no row was reported as created, so the caller gets null
		// rather than a key.
		if (uri != null)
			return uri.getLastPathSegment();
		return null;
	}
	
	/**
	 * Maps every alert to ContentValues with the same column set as addAlert and sends them all in
	 * one bulkInsert. The return value is the count the provider reports. An empty list produces
	 * an empty array.
	 */
	public static int addAlerts(ArrayList<AlertsInfo> listAlerts) {
		ArrayList<ContentValues> cvs = new ArrayList<ContentValues>();
		ContentValues cv;
		for (AlertsInfo alertsInfo : listAlerts) {
			cv = new ContentValues();
			cv.put("Id", alertsInfo.getId());
			cv.put("DeviceId", alertsInfo.getDeviceId());
			cv.put("UserId", alertsInfo.getUserId());
			cv.put("Action", alertsInfo.getAction());
			cv.put("AttrName", alertsInfo.getAttrName());
			cv.put("Operation", alertsInfo.getOperation());
			cv.put("Threshold", alertsInfo.getThreshold());
			cv.put("StringThreshold", alertsInfo.getStringThreshold());
			cv.put("Address", alertsInfo.getAddress());
			cv.put("AutoDisarm", alertsInfo.getAutoDisarm());
			cv.put("Disarmed", alertsInfo.getDisarmed());
			cv.put("Msg", alertsInfo.getMsg());
			cv.put("AutoDelete", alertsInfo.getAutoDelete());
			cv.put("AutoDisable", alertsInfo.getAutoDisable());
			cv.put("Enable", alertsInfo.getEnable());
			cv.put("TargetDeviceAttributes", alertsInfo.getTargetDeviceAttributesStr());
			cvs.add(cv);
		}
		// bulkInsert takes an array, so the list is copied into one sized to match it.
		ContentValues[] cvArr = new ContentValues[cvs
				.size()];
		cvs.toArray(cvArr);
		return getContext().getContentResolver().bulkInsert(
				WellevelContentProvider.CONTENT_URI_ALERTS, cvArr);
	}
	
	/**
	 * Returns every alert row as an AlertsInfo. No sort order is given, so rows come back in
	 * whatever order the provider uses. A null cursor yields an empty list, not null.
	 */
	public static ArrayList<AlertsInfo> getAllAlerts(){
        String[] projection = {
        		"Id",	
        		"DeviceId",
        		"UserId",
        		"Action",
				"AttrName",
				"Operation",
				"Threshold",
				"StringThreshold",
				"Address",
				"AutoDisarm",
				"Disarmed",
				"Msg",
				"AutoDelete",
				"AutoDisable",
				"Enable",
				"TargetDeviceAttributes"
        };
        Cursor cursor = getContext().getContentResolver()
                .query(WellevelContentProvider.CONTENT_URI_ALERTS, projection, null, null, null);
		ArrayList<AlertsInfo> listAlerts = new ArrayList<AlertsInfo>();
        if (null != cursor){
                // Each position from 0 to getCount()-1 is visited with moveToPosition, so every
                // row is read once before the cursor is closed.
                for (int i = 0; i < cursor.getCount(); i++){
                    cursor.moveToPosition(i);
                    AlertsInfo buf = getAlertsInfoFromCursor(cursor);
                    listAlerts.add(buf);
                }
                cursor.close();
        }
        return listAlerts;
	}
	
	/**
	 * Looks up a single alert by Id. Only the first matching row is converted; the method returns
	 * null when the cursor is null or has no rows.
	 */
	public static AlertsInfo getAlertsById(int alertsId) {
		String[] projection = { "Id", "DeviceId", "UserId", "Action", "AttrName", "Operation", 
				"Threshold", "StringThreshold", "Address", "AutoDisarm", "Disarmed", "Msg",
				"AutoDelete", "AutoDisable", "Enable", "TargetDeviceAttributes" };
		String selection = "Id = ?";
		String[] selectionArgs = { String.valueOf(alertsId) };

		Cursor cursor = getContext().getContentResolver().query(
				WellevelContentProvider.CONTENT_URI_ALERTS, projection,
				selection, selectionArgs, null);

		AlertsInfo alertsInfo = null;
		if (null != cursor) {
			// moveToFirst returns false on an empty result, which leaves alertsInfo null.
			if (cursor.moveToFirst()) {
				alertsInfo = getAlertsInfoFromCursor(cursor);
			}
			cursor.close();
		}
		return alertsInfo;
	}
	
	/**
	 * Returns all alerts whose DeviceId matches. The same column reading as
	 * getAlertsInfoFromCursor is written inline here, so any change to the column mapping has to
	 * be made in both places.
	 */
	public static ArrayList<AlertsInfo> getAlertsByDeviceId(int deviceId) {

    	
		String[] projection = { "Id", "DeviceId", "UserId", "Action", "AttrName", "Operation", 
				"Threshold", "StringThreshold", "Address", "AutoDisarm", "Disarmed", "Msg",
				"AutoDelete", "AutoDisable", "Enable", "TargetDeviceAttributes" };
		
		String selection = "DeviceId = ?";
		String[] selectionArgs = { String.valueOf(deviceId) };

		Cursor cursor = getContext().getContentResolver().query(
				WellevelContentProvider.CONTENT_URI_ALERTS, projection,
				selection, selectionArgs, null);

		ArrayList<AlertsInfo> listAlertsInfo = new ArrayList<AlertsInfo>();
		if (null != cursor) {
			for (int j = 0; j < cursor.getCount(); j++) {
				cursor.moveToPosition(j);
				// Each index is looked up again on every read. The NULL-to-null rule matches the
				// shared reader.
				Integer id = cursor.isNull(cursor.getColumnIndex("Id")) ? null
                        : cursor.getInt(cursor.getColumnIndex("Id"));
                Integer userId = cursor.isNull(cursor.getColumnIndex("UserId")) ? null
                        : cursor.getInt(cursor.getColumnIndex("UserId"));
                String action = cursor.isNull(cursor.getColumnIndex("Action")) ? null
                        : cursor.getString(cursor.getColumnIndex("Action"));
				String attrName = cursor.isNull(cursor.getColumnIndex("AttrName")) ? null
                        : cursor.getString(cursor.getColumnIndex("AttrName"));	
				String operation = cursor.isNull(cursor.getColumnIndex("Operation")) ? null
                        : cursor.getString(cursor.getColumnIndex("Operation"));	
				Double threshold = cursor.isNull(cursor.getColumnIndex("Threshold")) ? null
                        : cursor.getDouble(cursor.getColumnIndex("Threshold"));
				String strThreshold = cursor.isNull(cursor.getColumnIndex("StringThreshold")) ? null
                        : cursor.getString(cursor.getColumnIndex("StringThreshold"));
				String address = cursor.isNull(cursor.getColumnIndex("Address")) ? null
                        : cursor.getString(cursor.getColumnIndex("Address"));
				String msg = cursor.isNull(cursor.getColumnIndex("Msg")) ? null
                        : cursor.getString(cursor.getColumnIndex("Msg"));
				// Same flag rule as the shared reader: NULL becomes -1 and then false, and any
				// positive stored value is true.
				Boolean autoDisarm = (cursor.isNull(cursor.getColumnIndex("AutoDisarm")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("AutoDisarm"))) > 0;
				Boolean disarmed = (cursor.isNull(cursor.getColumnIndex("Disarmed")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("Disarmed"))) > 0;				
				Boolean autoDelete = (cursor.isNull(cursor.getColumnIndex("AutoDelete")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("AutoDelete"))) > 0;
				Boolean autoDisable = (cursor.isNull(cursor.getColumnIndex("AutoDisable")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("AutoDisable"))) > 0;
				Boolean enable = (cursor.isNull(cursor.getColumnIndex("Enable")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("Enable"))) > 0;
				String tgtDevAttribs = cursor.isNull(cursor.getColumnIndex("TargetDeviceAttributes")) ? null
                        : cursor.getString(cursor.getColumnIndex("TargetDeviceAttributes"));

				// deviceId comes from the method argument rather than from the row. Every row
				// matched DeviceId = ?, so the argument stands in for the stored value.
				AlertsInfo alertsInfo = new AlertsInfo(id, deviceId, userId, action, attrName, operation, threshold, 
						strThreshold, address, msg, autoDisarm, disarmed, autoDelete, autoDisable, enable, tgtDevAttribs);	
				
				listAlertsInfo.add(alertsInfo);
			}
			cursor.close();
		}
		return listAlertsInfo;
	}
	
	/**
	 * Returns all alerts whose UserId matches, with the same inline row reading as
	 * getAlertsByDeviceId. An empty list means no match or a null cursor.
	 */
	public static ArrayList<AlertsInfo> getAlertsByUserId(int userId) {
		String[] projection = { "Id", "DeviceId", "UserId", "Action", "AttrName", "Operation", 
				"Threshold", "StringThreshold", "Address", "AutoDisarm", "Disarmed", "Msg",
				"AutoDelete", "AutoDisable", "Enable", "TargetDeviceAttributes" };
		
		String selection = "UserId = ?";
		String[] selectionArgs = { String.valueOf(userId) };

		Cursor cursor = getContext().getContentResolver().query(
				WellevelContentProvider.CONTENT_URI_ALERTS, projection,
				selection, selectionArgs, null);

		ArrayList<AlertsInfo> listAlertsInfo = new ArrayList<AlertsInfo>();
		if (null != cursor) {
			for (int j = 0; j < cursor.getCount(); j++) {
				cursor.moveToPosition(j);
				Integer id = cursor.isNull(cursor.getColumnIndex("Id")) ? null
                        : cursor.getInt(cursor.getColumnIndex("Id"));
                Integer deviceId = cursor.isNull(cursor.getColumnIndex("DeviceId")) ? null
                        : cursor.getInt(cursor.getColumnIndex("DeviceId"));
				String action = cursor.isNull(cursor.getColumnIndex("Action")) ? null
                        : cursor.getString(cursor.getColumnIndex("Action"));
				String attrName = cursor.isNull(cursor.getColumnIndex("AttrName")) ? null
                        : cursor.getString(cursor.getColumnIndex("AttrName"));	
				String operation = cursor.isNull(cursor.getColumnIndex("Operation")) ? null
                        : cursor.getString(cursor.getColumnIndex("Operation"));	
				Double threshold = cursor.isNull(cursor.getColumnIndex("Threshold")) ? null
                        : cursor.getDouble(cursor.getColumnIndex("Threshold"));
				String strThreshold = cursor.isNull(cursor.getColumnIndex("StringThreshold")) ? null
                        : cursor.getString(cursor.getColumnIndex("StringThreshold"));
				String address = cursor.isNull(cursor.getColumnIndex("Address")) ? null
                        : cursor.getString(cursor.getColumnIndex("Address"));
				String msg = cursor.isNull(cursor.getColumnIndex("Msg")) ? null
                        : cursor.getString(cursor.getColumnIndex("Msg"));
				Boolean autoDisarm = (cursor.isNull(cursor.getColumnIndex("AutoDisarm")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("AutoDisarm"))) > 0;
				Boolean disarmed = (cursor.isNull(cursor.getColumnIndex("Disarmed")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("Disarmed"))) > 0;				
				Boolean autoDelete = (cursor.isNull(cursor.getColumnIndex("AutoDelete")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("AutoDelete"))) > 0;
				Boolean autoDisable = (cursor.isNull(cursor.getColumnIndex("AutoDisable")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("AutoDisable"))) > 0;
				Boolean enable = (cursor.isNull(cursor.getColumnIndex("Enable")) ? -1
                        : cursor.getInt(cursor.getColumnIndex("Enable"))) > 0;
				String tgtDevAttribs = cursor.isNull(cursor.getColumnIndex("TargetDeviceAttributes")) ? null
                        : cursor.getString(cursor.getColumnIndex("TargetDeviceAttributes"));

				// userId is taken from the argument, which the selection has already matched
				// against every returned row.
				AlertsInfo alertsInfo = new AlertsInfo(id, deviceId, userId, action, attrName, operation, threshold, 
						strThreshold, address, msg, autoDisarm, disarmed, autoDelete, autoDisable, enable, tgtDevAttribs);	
				
				listAlertsInfo.add(alertsInfo);
			}
			cursor.close();
		}
		return listAlertsInfo;
	}
	
	/**
	 * Deletes the rows whose Id equals alertsId and returns the count reported; 0 means no row
	 * matched.
	 */
	public static int deleteAlertsById(int alertsId) {
		String selection = "Id = ?";
		String[] selectionArgs = { String.valueOf(alertsId) };
		return getContext().getContentResolver().delete(
				WellevelContentProvider.CONTENT_URI_ALERTS, selection,
				selectionArgs);
	}
	
	/**
	 * Deletes every alert bound to the device, returning how many rows the provider reports
	 * removed.
	 */
	public static int deleteAlertsByDeviceId(int deviceId) {
		String selection = "DeviceId = ?";
		String[] selectionArgs = { String.valueOf(deviceId) };
		return getContext().getContentResolver().delete(
				WellevelContentProvider.CONTENT_URI_ALERTS, selection,
				selectionArgs);
	}
	
	/**
	 * Deletes every alert bound to the user; the returned count can be greater than one.
	 */
	public static int deleteAlertsByUserId(int userId) {
		String selection = "UserId = ?";
		String[] selectionArgs = { String.valueOf(userId) };
		return getContext().getContentResolver().delete(
				WellevelContentProvider.CONTENT_URI_ALERTS, selection,
				selectionArgs);
	}
	
	/**
	 * Overwrites all sixteen columns of the row whose Id matches alert.getId(). Any field that is
	 * null on the object is written as null, so callers must pass a fully filled AlertsInfo, not a
	 * partial one.
	 */
	public static int updateAlertByAlertInfo(AlertsInfo alert){
		  String selection = "Id = ?";
		  String[] selectionArgs = {String.valueOf(alert.getId())};
		  
		  ContentValues cv = new ContentValues();
		  cv.put("Id", alert.getId());
		  cv.put("DeviceId", alert.getDeviceId());
		  cv.put("UserId", alert.getUserId());
		  cv.put("Action", alert.getAction());
		  cv.put("AttrName", alert.getAttrName());
		  cv.put("Operation", alert.getOperation());
		  cv.put("Threshold", alert.getThreshold());
		  cv.put("StringThreshold", alert.getStringThreshold());
		  cv.put("Address", alert.getAddress());
		  cv.put("AutoDisarm", alert.getAutoDisarm());
		  cv.put("Disarmed", alert.getDisarmed());
		  cv.put("Msg", alert.getMsg());
		  cv.put("AutoDelete", alert.getAutoDelete());
		  cv.put("AutoDisable", alert.getAutoDisable());
		  cv.put("Enable", alert.getEnable());
		  cv.put("TargetDeviceAttributes", alert.getTargetDeviceAttributesStr());
		  // Returns the number of rows updated; 0 means no row had this Id.
		  return getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_ALERTS, cv, selection, selectionArgs);
	}
	
	/**
	 * Changes only the Enable column of the one row whose Id is alertId and leaves the other
	 * columns as they are. For example, passing 7 and false clears Enable on the row with Id 7.
	 */
	public static int updateAlertByTriggerId(Integer alertId, Boolean enable){
	  String selection = "Id = ?";
	  String[] selectionArgs = {String.valueOf(alertId)};
	  
	  ContentValues cv = new ContentValues();
	  cv.put("Enable", enable);

	  return getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_ALERTS, cv, selection, selectionArgs);
	}
	
	/**
	 * Sets Enable on every alert belonging to the user in one update, returning how many rows
	 * changed.
	 */
	public static int updateAlertByUserId(Integer userId, Boolean enable){
		  String selection = "UserId = ?";
		  String[] selectionArgs = {String.valueOf(userId)};
		  
		  ContentValues cv = new ContentValues();
		  cv.put("Enable", enable);

		  return getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_ALERTS, cv, selection, selectionArgs);
	}
	
	/**
	 * Sets Enable on every alert of the device and leaves the other columns untouched; the
	 * returned count covers all matched rows.
	 */
	public static int updateAlertByDeviceId(Integer deviceId, Boolean enable){
		  String selection = "DeviceId = ?";
		  String[] selectionArgs = {String.valueOf(deviceId)};
		  
		  ContentValues cv = new ContentValues();
		  cv.put("Enable", enable);

		  return getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_ALERTS, cv, selection, selectionArgs);
	}
}
