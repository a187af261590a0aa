/*
 * Maps rows of the devices table to DevicesInfo objects and back, working through the app's
 * content provider at WellevelContentProvider.CONTENT_URI_DEVICES rather than a database handle.
 * Every method reaches the provider through the ContentResolver of the context returned by
 * getContext(), which is inherited from DBUtil, so all of them depend on that context. Reads ask
 * for the five columns Id, UserId, TypeName, Name and State and turn SQL NULL into a null field,
 * and writes put the same column names into ContentValues. Filters use a "?" placeholder with the
 * value in selectionArgs, and each write returns the result the resolver reports.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.DevicesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * Static helpers for the devices table, reached through
 * WellevelContentProvider.CONTENT_URI_DEVICES with the context that DBUtil supplies.
 */
public class DevicesDBUtils extends DBUtil {

	/**
	 * Returns every row of the table in the order the provider yields them, since no sort order is
	 * given. An empty table or a null cursor both give an empty list, never null.
	 */
	public static ArrayList<DevicesInfo> getAllDevices() {
		String[] projection = new String[] { "Id", "UserId", "TypeName", "Name", "State" };
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICES, projection, null, null , null);
		ArrayList<DevicesInfo> devicesList = new ArrayList<DevicesInfo>();
		if (c != null) {
			// Walks the rows by absolute position from 0 to getCount() - 1, so with 3 rows the
			// loop visits positions 0, 1 and 2.
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int indexId = c.getColumnIndex("Id");
				// Checking isNull before getInt keeps an absent Id as null instead of whatever
				// getInt yields for NULL, and the same pattern repeats for every column below.
				Integer deviceId = c.isNull(indexId) ? null : c.getInt(indexId);
				int indexUserId = c.getColumnIndex("UserId");
				Integer userId = c.isNull(indexUserId) ? null : c.getInt(indexUserId);
				int indexTypeName = c.getColumnIndex("TypeName");
				String typeName = c.isNull(indexTypeName) ? null : c.getString(indexTypeName);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexState = c.getColumnIndex("State");
				Integer state = c.isNull(indexState) ? null : c.getInt(indexState);
				DevicesInfo currentDevice = new DevicesInfo(deviceId, userId, typeName, name, state);
				devicesList.add(currentDevice);
			}
			// The cursor is closed only after every row has been copied into a DevicesInfo object,
			// so the returned list does not depend on it.
			c.close();
		}
		return devicesList;
	}

	/**
	 * Passing a null selection and null arguments removes every row. The return is the number of
	 * rows the provider reports deleted, which is 0 on an empty table.
	 */
	public static int deleteAllDevices() {
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICES, null, null);
		return count;
	}

	/**
	 * Inserts one device with all five columns taken from the given object, Id included.
	 */
	public static String addDevice(DevicesInfo devices) {
		ContentValues values =  new ContentValues();
		values.put("Id", devices.getId());
		values.put("UserId", devices.getUserId());
		values.put("TypeName", devices.getTypeName());
		values.put("Name", devices.getName());
		values.put("State", devices.getState());
		// The provider answers with a URI for the new row. The method returns only that URI's last
		// path segment as a string, and null when no URI comes back.
		Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_DEVICES, values);
		if(uri != null)
			return uri.getLastPathSegment();
		return null;
	
	}

	/**
	 * Builds one ContentValues per device, with the same five columns as addDevice, and sends them
	 * all in a single bulkInsert. An empty list sends an empty array, and the count returned is
	 * whatever the resolver reports.
	 */
	public static int addDevices(ArrayList<DevicesInfo> devicesInfoList) {
		ArrayList<ContentValues> cVlist =  new ArrayList<ContentValues>();
		for (DevicesInfo devices : devicesInfoList) {
			ContentValues values =  new ContentValues();
			values.put("Id", devices.getId());
			values.put("UserId", devices.getUserId());
			values.put("TypeName", devices.getTypeName());
			values.put("Name", devices.getName());
			values.put("State", devices.getState());
			cVlist.add(values);
		}
		// toArray with an array of the right size gives the ContentValues[] that bulkInsert
		// requires.
		ContentValues[] values = cVlist.toArray(new ContentValues[cVlist.size()]);
		int count = getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_DEVICES, values);
		return count;
	}

	/**
	 * Looks up a device by Id and returns null when the cursor is null or has no row. If several
	 * rows share the Id, only the first row the cursor yields is used.
	 */
	public static DevicesInfo getDeviceById(int id) {
		String[] projection = new String[] { "Id", "UserId", "TypeName", "Name", "State" };
		String selection = "Id = ?";
		String selectionArgs [] = {String.valueOf(id)};
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICES, projection, selection, selectionArgs , null);
		DevicesInfo deviceInfo = null;
		if (c != null) {
			if (c.moveToFirst()) {
				int indexId = c.getColumnIndex("Id");
				Integer deviceId = c.isNull(indexId) ? null : c.getInt(indexId);
				int indexUserId = c.getColumnIndex("UserId");
				Integer userId = c.isNull(indexUserId) ? null : c.getInt(indexUserId);
				int indexTypeName = c.getColumnIndex("TypeName");
				String typeName = c.isNull(indexTypeName) ? null : c.getString(indexTypeName);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexState = c.getColumnIndex("State");
				Integer state = c.isNull(indexState) ? null : c.getInt(indexState);
				deviceInfo = new DevicesInfo(deviceId, userId, typeName, name, state);
			}	
			c.close();
		}
		return deviceInfo;
	}

	/**
	 * Uses the same row mapping as getAllDevices, limited to rows whose UserId equals the
	 * argument. The argument is converted to its decimal string for the placeholder, so 42 becomes
	 * "42".
	 */
	public static ArrayList<DevicesInfo> getDevicesByUserId(int userId) {
		String[] projection = new String[] { "Id", "UserId", "TypeName", "Name", "State" };
		String selection = "UserId = ?";
		String selectionArgs [] = {String.valueOf(userId)};
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICES, projection, selection, selectionArgs , null);
		ArrayList<DevicesInfo> devicesList = new ArrayList<DevicesInfo>();
		if (c != null) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int indexId = c.getColumnIndex("Id");
				Integer deviceId = c.isNull(indexId) ? null : c.getInt(indexId);
				int indexUserId = c.getColumnIndex("UserId");
				// Here id holds the row's UserId column value. It is passed as the second
				// constructor argument, just as userId is in getAllDevices.
				Integer id = c.isNull(indexUserId) ? null : c.getInt(indexUserId);
				int indexTypeName = c.getColumnIndex("TypeName");
				String typeName = c.isNull(indexTypeName) ? null : c.getString(indexTypeName);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexState = c.getColumnIndex("State");
				Integer state = c.isNull(indexState) ? null : c.getInt(indexState);
				DevicesInfo currentDevice = new DevicesInfo(deviceId, id, typeName, name, state);
				devicesList.add(currentDevice);
			}	
			c.close();
		}
		return devicesList;
	}

	/**
	 * Filters on an exact TypeName match through the placeholder. The local variable type keeps
	 * the row's value separate from the typeName parameter.
	 */
	public static ArrayList<DevicesInfo> getDeviceByTypeName(String typeName) {
		String[] projection = new String[] { "Id", "UserId", "TypeName", "Name", "State" };
		String selection = "TypeName = ?";
		String selectionArgs [] = {typeName};
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICES, projection, selection, selectionArgs , null);
		ArrayList<DevicesInfo> devicesList = new ArrayList<DevicesInfo>();
		if (c != null) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int indexId = c.getColumnIndex("Id");
				Integer deviceId = c.isNull(indexId) ? null : c.getInt(indexId);
				int indexUserId = c.getColumnIndex("UserId");
				Integer userId = c.isNull(indexUserId) ? null : c.getInt(indexUserId);
				int indexTypeName = c.getColumnIndex("TypeName");
				String type = c.isNull(indexTypeName) ? null : c.getString(indexTypeName);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexState = c.getColumnIndex("State");
				Integer state = c.isNull(indexState) ? null : c.getInt(indexState);
				DevicesInfo currentDevice = new DevicesInfo(deviceId, userId, type, name, state);
				devicesList.add(currentDevice);
			}	
			c.close();
		}
		return devicesList;
	}

	/**
	 * Each of the three delete methods removes the rows that match one column and returns the
	 * count the provider reports; 0 means nothing matched.
	 */
	public static int deleteDeviceById(int deviceId) {
		String selection = "Id = ?";
		String selectionArgs [] = {String.valueOf(deviceId)};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICES, selection, selectionArgs);
		return count;
	}

	public static int deleteDeviceByUserId(int userId) {
		String selection = "UserId = ?";
		String selectionArgs [] = {String.valueOf(userId)};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICES, selection, selectionArgs);
		return count;
	}

	public static int deleteDeviceByTypeName(String TypeName) {
		String selection = "TypeName = ?";
		String selectionArgs [] = {TypeName};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICES, selection, selectionArgs);
		return count;
	}
	
	/**
	 * Updates UserId, TypeName, Name and State on the rows whose Id equals device.getId(). Id is
	 * used only to select rows and is never written, so this method cannot move a device to a new
	 * Id.
	 */
	public static int updateDevice(DevicesInfo device) {
		String selection = "Id = ?";
		String selectionArgs [] = {String.valueOf(device.getId())};
		ContentValues values = new ContentValues();
		values.put("UserId", device.getUserId());
		values.put("TypeName", device.getTypeName());
		values.put("Name", device.getName());
		values.put("State", device.getState());
		int count = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_DEVICES, values, selection, selectionArgs );
		return count;
	}
	
	/**
	 * Reads only the State column for one Id. The result is null when no row matches, when the
	 * cursor is null, or when the stored State is NULL, so callers cannot tell these three cases
	 * apart.
	 */
	public static Integer getDeviceStateById(int deviceId) {
		String[] projection = new String[] { "State" };
		String selection = "Id = ?";
		String selectionArgs [] = {String.valueOf(deviceId)};
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICES, projection, selection, selectionArgs , null);
		Integer deviceState = null;
		if (c != null) {
			if (c.moveToFirst()) {
				int indexState = c.getColumnIndex("State");
				deviceState = c.isNull(indexState) ? null : c.getInt(indexState);
			}	
			c.close();
		}
		
		return deviceState;
	}

	/**
	 * Writes only State for the given Id and leaves the other columns as they are. It returns the
	 * number of rows updated, which is 0 when no device has that Id.
	 */
	public static int updateDeviceState(int deviceId, int state) {
		String selection = "Id = ?";
		String selectionArgs [] = {String.valueOf(deviceId)};
		ContentValues values = new ContentValues();
		values.put("State", state);
		int count = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_DEVICES, values, selection, selectionArgs );
		return count;
	}

}
