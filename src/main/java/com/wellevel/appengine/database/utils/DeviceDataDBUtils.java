package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.DeviceDataInfo;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Device Data database utilities.
 * This class performs SQLite operations on the 
 * device data table of the database 
 *
 */
public class DeviceDataDBUtils extends DBUtil{


	/**
	 * Get a list of device data information. This method
	 * will return all the current DeviceData
	 * objects in the database
	 * 
	 * @return ArrayList<DeviceDataInfo> 
	 */
	public static ArrayList<DeviceDataInfo> getAllDeviceData(){

		// This table spells the column "DeviceId", unlike "DeviceID" in the device attributes
		// table; keep each spelling within its own class.
		String[] projection = {"DeviceId", 
				"TypeName", 				
				"AttrName", 
				"Time",
				"AttrValue"};

		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEDATA, projection,
				null, null, null);

		ArrayList<DeviceDataInfo> DeviceData = new ArrayList<DeviceDataInfo>();

		// A null cursor yields an empty list rather than null.
		if(cursor!=null){
			for(int index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);

				int deviceIDIndex = cursor.getColumnIndex("DeviceId");
				// NULL is checked first so a missing value becomes a Java null rather than
				// whatever getInt returns for NULL.
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);

				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String typeName =  cursor.isNull(typeNameIndex)?null: cursor.getString(typeNameIndex);				

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String attrName =  cursor.isNull(attrNameIndex)?null: cursor.getString(attrNameIndex);				

				int timeIndex = cursor.getColumnIndex("Time");
				Long time = cursor.isNull(timeIndex)?null: cursor.getLong(timeIndex);

				int attValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attValueIndex)?null: cursor.getString(attValueIndex);

				DeviceDataInfo deviceDataInfo = new DeviceDataInfo(deviceID, typeName, attrName, time, attrValue);

				DeviceData.add(deviceDataInfo);
			}
			cursor.close();
		}
		return DeviceData;
	}

	/**
	 * Delete all deviceData
	 * 
	 * @return A number indicating the number of entries deleted.
	 * 
	 */
	public static int deleteAllDeviceData(){

		// A null selection matches every row, so this empties the device data table.
		return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICEDATA,
				null, null);

	}

	/**
	 * Add a device data
	 * 
	 * @param deviceData object containing the deviceData information
	 * 
	 * @return The content provider row id of the entry inserted.
	 * 
	 */
	public static String addDeviceData(DeviceDataInfo deviceData){

		ContentValues values = new ContentValues();
		values.put("DeviceId", deviceData.getDeviceId());
		values.put("TypeName", deviceData.getTypeName());
		values.put("AttrName", deviceData.getAttrName());
		values.put("Time", deviceData.getTime());
		values.put("AttrValue", deviceData.getAttrValue());

		// The (TypeName, AttrName) pair is registered in the device type attributes table before
		// the data row is stored, and only when it is not already there.
		DeviceTypeAttributesInfo deviceTypeAttrExist = DeviceTypeAttributesDBUtils.getDeviceTypeAttribute(deviceData.getTypeName(), deviceData.getAttrName());
		if (deviceTypeAttrExist==null) {
			DeviceTypeAttributesInfo deviceTypeAttr = new DeviceTypeAttributesInfo(deviceData.getTypeName(), deviceData.getAttrName());
			DeviceTypeAttributesDBUtils.addDeviceTypeAttribute(deviceTypeAttr);
		}
		
		Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_DEVICEDATA, values);

		// The last path segment of the returned URI is the new row id; null when the provider
		// returned no URI.
		return (uri!=null)?uri.getLastPathSegment():null;

	}

	/**
	 * Add device data
	 * 
	 * @param deviceDataList ArrayList of deviceData object which
	 * contains deviceData details that will be stored in DeviceData Table.
	 * 
	 * @return The number of rows inserted.
	 * 
	 */
	public static int addDeviceData(ArrayList<DeviceDataInfo> deviceDataList){

		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();

		for(DeviceDataInfo deviceData:deviceDataList){
			ContentValues values = new ContentValues();
			values.put("DeviceId", deviceData.getDeviceId());
			values.put("TypeName", deviceData.getTypeName());
			values.put("AttrName", deviceData.getAttrName());
			values.put("Time", deviceData.getTime());
			values.put("AttrValue", deviceData.getAttrValue());
			
			cvList.add(values);

			// Each item's pair is registered before the single bulk insert, so the type attributes
			// exist even if bulkInsert stores fewer rows.
			DeviceTypeAttributesInfo deviceTypeAttrExist = DeviceTypeAttributesDBUtils.getDeviceTypeAttribute(deviceData.getTypeName(), deviceData.getAttrName());
			if (deviceTypeAttrExist==null) {
				DeviceTypeAttributesInfo deviceTypeAttr = new DeviceTypeAttributesInfo(deviceData.getTypeName(), deviceData.getAttrName());
				DeviceTypeAttributesDBUtils.addDeviceTypeAttribute(deviceTypeAttr);
			}
		}

		ContentValues[] cvArray = (ContentValues[])cvList.toArray(new ContentValues[cvList.size()]);

		int rowsInserted = getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_DEVICEDATA, cvArray);

		return rowsInserted;

	}

	/**
	 * Get the device data of a device
	 * 
	 * @param deviceId the device ID to match
	 * 
	 * @return A ArrayList<DeviceDataInfo> object that contains entries matching the
	 * device ID; empty if none was found.
	 */
	public static ArrayList<DeviceDataInfo> getDeviceDataByDeviceId(int deviceId){


		String[] projection = {"DeviceId", 
				"TypeName", 				
				"AttrName", 
				"Time",
				"AttrValue"};		


		String selection = "DeviceId = ?";


		String[] whereArgs = {
				String.valueOf(deviceId)				
		};	


		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEDATA, projection,
				selection, whereArgs, null);

		ArrayList<DeviceDataInfo> DeviceData = new ArrayList<DeviceDataInfo>();

		if(cursor!=null){
			for(int index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);

				int deviceIDIndex = cursor.getColumnIndex("DeviceId");
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);

				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String typeName =  cursor.isNull(typeNameIndex)?null: cursor.getString(typeNameIndex);				

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String attrName =  cursor.isNull(attrNameIndex)?null: cursor.getString(attrNameIndex);				

				int timeIndex = cursor.getColumnIndex("Time");
				Long time = cursor.isNull(timeIndex)?null: cursor.getLong(timeIndex);

				int attValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attValueIndex)?null: cursor.getString(attValueIndex);

				DeviceDataInfo deviceDataInfo = new DeviceDataInfo(deviceID, typeName, attrName, time, attrValue);
				DeviceData.add(deviceDataInfo);
			}
			cursor.close();
		}
		return DeviceData;
	}

	
	/**
	 * Get device data for a particular time range, oldest first
	 * 
	 * @param deviceId the device ID to match
	 * @param typeName the device type name to match
	 * @param attrName the attribute name to match
	 * @param beginTime start of the time range
	 * @param endTime end of the time range
	 * @return the matching device data
	 */
	public static ArrayList<DeviceDataInfo> getDeviceDataByDeviceIdAndTimeRange(int deviceId, String typeName, String attrName, long beginTime , long endTime){


		String[] projection = {"DeviceId", 
				"TypeName", 				
				"AttrName", 
				"Time",
				"AttrValue"};		


		// BETWEEN includes both ends; if beginTime is greater than endTime no rows match.
		String selection = "DeviceId = ?" + " and " +
				"TypeName = ?"  + " and " +
				"AttrName = ?"  + " and " +
				"Time BETWEEN ? and ?";


		// Argument order must follow the placeholder order: device ID, type name, attribute name,
		// begin, end.
		String[] whereArgs = {
				String.valueOf(deviceId),	
				typeName,
				attrName,
				String.valueOf(beginTime),
				String.valueOf(endTime)
		};	


		// Oldest first; getDeviceDataByDeviceIdAndTimeRangeWithDistributedLimit relies on this
		// order when it samples rows.
		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEDATA, projection,
				selection, whereArgs, "Time ASC");

		ArrayList<DeviceDataInfo> DeviceData = new ArrayList<DeviceDataInfo>();

		if(cursor!=null){
			for(int index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);

				int deviceIDIndex = cursor.getColumnIndex("DeviceId");
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);

				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String tName =  cursor.isNull(typeNameIndex)?null: cursor.getString(typeNameIndex);				

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String aName =  cursor.isNull(attrNameIndex)?null: cursor.getString(attrNameIndex);				

				int timeIndex = cursor.getColumnIndex("Time");
				Long time = cursor.isNull(timeIndex)?null: cursor.getLong(timeIndex);

				int attValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attValueIndex)?null: cursor.getString(attValueIndex);

				DeviceDataInfo deviceDataInfo = new DeviceDataInfo(deviceID, tName, aName, time, attrValue);
				DeviceData.add(deviceDataInfo);
			}
			cursor.close();
		}
		return DeviceData;
	}
	
	/**
	 * Get device data for any of the given attribute names in a time range,
	 * newest first. The limit is not applied.
	 * @param deviceId the device ID to match
	 * @param typeName the device type name to match
	 * @param allAttrName the attribute names to match
	 * @param beginTime start of the time range
	 * @param endTime end of the time range
	 * @param limit unused
	 * @return the matching device data
	 */
	public static ArrayList<DeviceDataInfo> getDeviceDataByDeviceIdAndTimeRangeWithLimit(int deviceId, String typeName, HashSet<String> allAttrName, long beginTime , long endTime, int limit){


		String[] projection = {"DeviceId", 
				"TypeName", 				
				"AttrName", 
				"Time",
				"AttrValue"};		

		// This variable is used both to count placeholders and as the cursor row position below.
		int index = 0;
		
		String selection = "DeviceId = ?" + " and " +
				"TypeName = ?"  + " and ";
		
		selection += "(";
		// One "AttrName = ?" per set entry, joined with OR. Example: two names give "(AttrName = ?
		// or AttrName = ?)". All the terms are identical, so the set's iteration order does not
		// matter.
		for (index = 0; index < allAttrName.size(); index++) {
			if (index > 0) {
				selection += " or ";
			}
			selection += "AttrName = ?" ;
		}
		selection += ")";
		
		// The time bounds come after the attribute names in both the selection and the argument
		// list, so the two must be kept aligned.
		selection +=  " and " + "Time BETWEEN ? and ?";
		
		ArrayList<String> arrayArgs = new ArrayList<String>();
		arrayArgs.add( String.valueOf(deviceId));
		arrayArgs.add(typeName);
		
		// Adds exactly one argument per placeholder written in the loop above.
		for (String tmpAttrName :allAttrName ) {
			arrayArgs.add(tmpAttrName);
		}
		
		arrayArgs.add(String.valueOf(beginTime));
		arrayArgs.add(String.valueOf(endTime));
		
		String[] whereArgs = arrayArgs.toArray(new String[arrayArgs.size()]);

		// Newest first; the limit parameter is not passed to the query.
		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEDATA, projection,
				selection, whereArgs, "Time DESC");

		ArrayList<DeviceDataInfo> DeviceData = new ArrayList<DeviceDataInfo>();

		if(cursor!=null){
			for(index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);

				int deviceIDIndex = cursor.getColumnIndex("DeviceId");
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);

				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String tName =  cursor.isNull(typeNameIndex)?null: cursor.getString(typeNameIndex);				

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String aName =  cursor.isNull(attrNameIndex)?null: cursor.getString(attrNameIndex);				

				int timeIndex = cursor.getColumnIndex("Time");
				Long time = cursor.isNull(timeIndex)?null: cursor.getLong(timeIndex);

				int attValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attValueIndex)?null: cursor.getString(attValueIndex);

				DeviceDataInfo deviceDataInfo = new DeviceDataInfo(deviceID, tName, aName, time, attrValue);
				DeviceData.add(deviceDataInfo);
			}
			cursor.close();
		}
		return DeviceData;
	}
	
	
	/**
	 * Get device data for a time range, thinned out evenly so that
	 * at most limit rows are returned
	 * @param deviceId the device ID to match
	 * @param typeName the device type name to match
	 * @param attrName the attribute name to match
	 * @param beginTime start of the time range
	 * @param endTime end of the time range
	 * @param limit maximum number of rows; no limit if not positive
	 * @return the selected device data
	 */
	public static ArrayList<DeviceDataInfo> getDeviceDataByDeviceIdAndTimeRangeWithDistributedLimit(int deviceId, String typeName, String attrName, long beginTime , long endTime, int limit){
		// The range query returns rows oldest first, so the samples taken below stay in time
		// order.
		ArrayList<DeviceDataInfo> deviceDataList = getDeviceDataByDeviceIdAndTimeRange(deviceId, typeName, attrName, beginTime, endTime);
		
		// When limit is not positive, or there are no more rows than limit, the same list instance
		// is returned unchanged.
		ArrayList<DeviceDataInfo> limitSizeDeviceDataList = deviceDataList;
		
		if (limit>0) {
			// Float division keeps the fraction; integer division would turn 10 / 4 into 2 and
			// sample unevenly.
			float deviceDataSize = deviceDataList.size();
			// factor is how many source rows each returned row stands for. Example: 10 rows and
			// limit 4 give 2.5.
			float factor = deviceDataSize/limit;
			
			if (1 < factor) {
				limitSizeDeviceDataList = new ArrayList<DeviceDataInfo>();
				
				// Starting at factor - 1 makes the last pick land on the last row. Example: with
				// factor 2.5 the positions are 1.5, 4.0, 6.5 and 9.0.
				float position = factor - 1;
				
				// Both bounds are checked so rounding can neither index past the list nor return
				// more than limit rows.
				while (position < deviceDataSize && limitSizeDeviceDataList.size() < limit) {
					
					// Math.round rounds halves up. Example: positions 1.5, 4.0, 6.5 and 9.0 select
					// indices 2, 4, 7 and 9 of 10 rows.
					int targetIndex = Math.round(position);
					
					limitSizeDeviceDataList.add(deviceDataList.get(targetIndex));
					
					position += (factor);
				}	
			}
			
			
		}
		
		
		return limitSizeDeviceDataList;
	}
	
	
	/**
	 * Delete device data by device ID
	 * 
	 * @param deviceId the device ID of the devices to delete
	 *  
	 * @return The number of entries deleted.
	 */
	public static int deleteDeviceDataByDeviceId(int deviceId){

		// Removes every row of the device, whatever its type, attribute or time.
		String selection = "DeviceId = ?";

		String[] selectionArgs = {
				String.valueOf(deviceId)		
		};	

		int rowsDeleted = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICEDATA,
				selection, selectionArgs);

		return  rowsDeleted;

	}

	/**
	 * Update device data
	 * 
	 * @param deviceData Update device data's table using 
	 * parameters of the deviceData object
	 * 
	 * @return The number of rows updated.
	 */
	public static int updateDeviceData(DeviceDataInfo deviceData ){

		// DeviceId, TypeName, AttrName and Time together identify one sample; only AttrValue is
		// rewritten.
		String selection = "DeviceId = ?" + " and " +
				"TypeName = ?"  + " and " +
				"AttrName = ?"  + " and " +
				"Time = ?" ;

		// Order must match the four placeholders; Time is bound as its decimal string.
		String[] selectionArgs = {
				String.valueOf(deviceData.getDeviceId()),
				deviceData.getTypeName(),
				deviceData.getAttrName(),
				String.valueOf(deviceData.getTime())
		};

		ContentValues values = new ContentValues();		
		values.put("AttrValue", deviceData.getAttrValue());

		// Returns 0 when no sample matches; no row is inserted in that case.
		int rowsUpdated = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_DEVICEDATA, values,
				selection, selectionArgs);

		return rowsUpdated;

	}

	/**
	 * Delete a device data entry from the database
	 * 
	 * @param deviceData Delete entries matching 
	 * the parameters of this object
	 * 
	 * @return The number of entries deleted
	 */
	public static int deleteDeviceData(DeviceDataInfo deviceData){

		// Same four-column key as updateDeviceData.
		String selection = "DeviceId = ?" + " and " +
				"TypeName = ?"  + " and " +
				"AttrName = ?"  + " and " +
				"Time = ?" ;

		String[] selectionArgs = {
				String.valueOf(deviceData.getDeviceId()),
				deviceData.getTypeName(),
				deviceData.getAttrName(),
				String.valueOf(deviceData.getTime())
		};

		int rowsDeleted = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICEDATA,
				selection, selectionArgs);

		return  rowsDeleted;

	}

	/**
	 * Set the value of all device data entries of a device with the given attribute name
	 * 
	 * @return The number of rows updated.
	 */
	public static int updateDeviceByDeviceId(int deviceId, String attrName,String attrValue){

		// TypeName and Time are not constrained, so every sample of this attribute for the device
		// gets the new value.
		String selection = "DeviceId = ? and " + "AttrName = ? ";

		String[] selectionArgs = { String.valueOf(deviceId),attrName};

		ContentValues values = new ContentValues();
		values.put("AttrValue", attrValue);
		
		int rowsUpdated = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_DEVICEDATA, values,
				selection, selectionArgs);

		return rowsUpdated;
	}
}
