package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.DeviceAttributesInfo;
import com.wellevel.appengine.database.DeviceTypeAttributesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/**
 * Device Attribute Database Utility. This class contains methods
 * for executing SQLite queries on the device attributes table
 */
public class DeviceAttributesDBUtils extends DBUtil{
	
	/**
	 * Get a list of device attributes. This method
	 * will return all the current deviceAttributes
	 * in the database
	 * 
	 * @return ArrayList<DeviceAttributesInfo>
	 */
	public static ArrayList<DeviceAttributesInfo> getAllDeviceAttributes(){
		// Same five columns as the row readers below; the constructor takes them in this order.
		String[] projection = {"DeviceID", 
				"TypeName" ,
				"AttrName", 
				"AttrValue",
				"UpdTime"};

		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, projection,
				null, null, null);

		ArrayList<DeviceAttributesInfo> deviceAttributesList = new ArrayList<DeviceAttributesInfo>();

		// A null cursor yields an empty list, so callers never receive null.
		if(cursor!=null) {
			// Rows are read by absolute position from 0 to getCount() - 1.
			for(int index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);

				int deviceIDIndex = cursor.getColumnIndex("DeviceID");
				// NULL is checked first so a missing value becomes a Java null rather than
				// whatever getInt returns for NULL.
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);
				
				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String typeName = cursor.isNull(typeNameIndex)?null:cursor.getString(typeNameIndex);

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String attrName = cursor.isNull(attrNameIndex)?null:cursor.getString(attrNameIndex);

				int attrValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attrValueIndex)?null:cursor.getString(attrValueIndex);

				int updTimeIndex = cursor.getColumnIndex("UpdTime");
				Long updTime = cursor.isNull(updTimeIndex)?null:cursor.getLong(updTimeIndex);

				DeviceAttributesInfo devicAttributesInfo = new DeviceAttributesInfo(
						deviceID,
						typeName,
						attrName, 
						attrValue, 
						updTime);

				deviceAttributesList.add(devicAttributesInfo);
			}
			// The cursor is closed only after every row has been copied into the list.
			cursor.close();
		}
		return deviceAttributesList;
	}

	/**
	 * Delete all deviceAttributes
	 * 
	 * @return A number indicating the number of entries deleted.
	 * 
	 */
	public static int deleteAllDeviceAttributes(){

		// A null selection matches every row, so this empties the device attributes table.
		return getContext().getContentResolver().delete(
				WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES,
				null, null);

	}

	/**
	 * Add a deviceAttribute
	 * 
	 * @param deviceAttribute object containing the deviceAttribute information
	 * 
	 * @return The row id of the row in the database
	 * 
	 */
	public static String addDeviceAttribute(DeviceAttributesInfo deviceAttribute){

		ContentValues values = new ContentValues();
		values.put("DeviceID", deviceAttribute.getDeviceId());
		values.put("AttrName", deviceAttribute.getAttrName());
		values.put("TypeName", deviceAttribute.getTypeName());
		values.put("AttrValue", deviceAttribute.getAttrValue());
		values.put("UpdTime", deviceAttribute.getUpdTime());
		
		// The (TypeName, AttrName) pair is registered in the device type attributes table before
		// the row is stored, and only when it is not already there.
		DeviceTypeAttributesInfo deviceTypeAttrExist = DeviceTypeAttributesDBUtils.getDeviceTypeAttribute(deviceAttribute.getTypeName(), deviceAttribute.getAttrName());
		if (deviceTypeAttrExist==null) {
			DeviceTypeAttributesInfo deviceTypeAttr = new DeviceTypeAttributesInfo(deviceAttribute.getTypeName(), deviceAttribute.getAttrName());
			DeviceTypeAttributesDBUtils.addDeviceTypeAttribute(deviceTypeAttr);
		}

		// The type attribute entry added above stays in place even when this insert returns null.
		Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, values);

		// The last path segment of the returned URI is the new row id; null when the provider
		// returned no URI.
		return (uri!=null)?uri.getLastPathSegment():null;

	}

	/**
	 * Add deviceAttributes
	 * 
	 * @param deviceAttributesList ArrayList of device attribute objects
	 * that will be stored in the device attributes table.
	 * 
	 * @return The number of rows inserted.
	 * 
	 */
	public static int addDeviceAttributes(ArrayList<DeviceAttributesInfo> deviceAttributesList){

		ArrayList<ContentValues> cvList = new ArrayList<ContentValues>();

		// An empty list leads to a bulkInsert of an empty array; a null list throws before
		// anything is written.
		for(DeviceAttributesInfo deviceAttribute:deviceAttributesList){
			ContentValues values = new ContentValues();
			values.put("DeviceID", deviceAttribute.getDeviceId());
			values.put("AttrName", deviceAttribute.getAttrName());
			values.put("TypeName", deviceAttribute.getTypeName());
			values.put("AttrValue", deviceAttribute.getAttrValue());
			values.put("UpdTime", deviceAttribute.getUpdTime());
		
			cvList.add(values);
			
			// Each item's (TypeName, AttrName) pair is looked up and registered one at a time,
			// before the single bulk insert below.
			DeviceTypeAttributesInfo deviceTypeAttrExist = DeviceTypeAttributesDBUtils.getDeviceTypeAttribute(deviceAttribute.getTypeName(), deviceAttribute.getAttrName());
			if (deviceTypeAttrExist==null) {
				DeviceTypeAttributesInfo deviceTypeAttr = new DeviceTypeAttributesInfo(deviceAttribute.getTypeName(), deviceAttribute.getAttrName());
				DeviceTypeAttributesDBUtils.addDeviceTypeAttribute(deviceTypeAttr);
			}

		}

		ContentValues[] cvArray = (ContentValues[])cvList.toArray(new ContentValues[cvList.size()]);

		// The count is whatever the provider's bulkInsert reports for this array.
		int rowsInserted = getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, cvArray);

		return rowsInserted;	
	}

	/**
	 * Get the device attributes of a device
	 * 
	 * @param deviceId the device ID to match
	 * 
	 * @return A ArrayList<DeviceAttributesInfo> object that contains entries matching the
	 * device ID; empty if none was found.
	 */
	public static ArrayList<DeviceAttributesInfo> getDeviceAttributesByDeviceId(int deviceId){


		String[] projection = {"DeviceID", 
				"TypeName" ,
				"AttrName", 
				"AttrValue",
				"UpdTime"};		


		String selection = "DeviceID = ?";


		// The numeric ID is passed as a bound string argument rather than being concatenated into
		// the selection.
		String[] whereArgs = {
				String.valueOf(deviceId)				
		};	


		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, projection,
				selection, whereArgs, null);
		
		ArrayList<DeviceAttributesInfo> deviceAttributesList = new ArrayList<DeviceAttributesInfo>();

		if(cursor!=null){
			for(int index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);
				
				int deviceIDIndex = cursor.getColumnIndex("DeviceID");
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);
				
				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String typeName = cursor.isNull(typeNameIndex)?null:cursor.getString(typeNameIndex);

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String attrName = cursor.isNull(attrNameIndex)?null:cursor.getString(attrNameIndex);

				int attrValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attrValueIndex)?null:cursor.getString(attrValueIndex);

				int updTimeIndex = cursor.getColumnIndex("UpdTime");
				Long updTime = cursor.isNull(updTimeIndex)?null:cursor.getLong(updTimeIndex);

				DeviceAttributesInfo devicAttributesInfo = new DeviceAttributesInfo(
						deviceID,
						typeName,
						attrName, 
						attrValue, 
						updTime);

				deviceAttributesList.add(devicAttributesInfo);
			}
			cursor.close();
		}
		return deviceAttributesList;
	}
	
	
	/**
	 * Get deviceAttributes since a give updTime stamp
	 * 
	 * @param deviceId the device ID to match
	 * @param sinceTimeStamp the earliest update time to include
	 * @return the matching device attributes
	 */
	public static ArrayList<DeviceAttributesInfo> getDeviceAttributesSinceTimestampByDeviceIdAnd(int deviceId, long sinceTimeStamp){


		String[] projection = {"DeviceID", 
				"TypeName" ,
				"AttrName", 
				"AttrValue",
				"UpdTime"};		


		// The lower bound is inclusive, so rows stamped exactly at sinceTimeStamp are returned.
		String selection = "DeviceID = ?" + " and " + 
				"UpdTime >= ?";


		// Argument order must follow the placeholder order in the selection: device ID, then
		// timestamp.
		String[] whereArgs = {
				String.valueOf(deviceId),
				String.valueOf(sinceTimeStamp)
		};	


		Cursor cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, projection,
				selection, whereArgs, null);
		
		ArrayList<DeviceAttributesInfo> deviceAttributesList = new ArrayList<DeviceAttributesInfo>();

		if(cursor!=null){
			for(int index=0;index<cursor.getCount();index++){
				cursor.moveToPosition(index);

				
				int deviceIDIndex = cursor.getColumnIndex("DeviceID");
				Integer deviceID = cursor.isNull(deviceIDIndex)?null:cursor.getInt(deviceIDIndex);
				
				int typeNameIndex = cursor.getColumnIndex("TypeName");
				String typeName = cursor.isNull(typeNameIndex)?null:cursor.getString(typeNameIndex);

				int attrNameIndex = cursor.getColumnIndex("AttrName");
				String attrName = cursor.isNull(attrNameIndex)?null:cursor.getString(attrNameIndex);

				int attrValueIndex = cursor.getColumnIndex("AttrValue");
				String attrValue = cursor.isNull(attrValueIndex)?null:cursor.getString(attrValueIndex);

				int updTimeIndex = cursor.getColumnIndex("UpdTime");
				Long updTime = cursor.isNull(updTimeIndex)?null:cursor.getLong(updTimeIndex);

				DeviceAttributesInfo devicAttributesInfo = new DeviceAttributesInfo(
						deviceID,
						typeName,
						attrName, 
						attrValue, 
						updTime);

				deviceAttributesList.add(devicAttributesInfo);
			}
			cursor.close();
		}
		return deviceAttributesList;
	}
	
	

	/**
	 * Delete deviceAttributes by device ID
	 * 
	 * @param deviceId the device ID of the attributes to delete
	 * 
	 * @return A number indicating the number of entries deleted.
	 * 
	 */		
	public static int deleteDeviceAttributesByDeviceId(int deviceId){

		String deleteWhere = "DeviceID = ?";

		String[] deleteArgs = {String.valueOf(deviceId)};
		int rowsDeleted = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, deleteWhere, deleteArgs);

		return  rowsDeleted;

	}

	/**
	 * Update a deviceAttribute
	 * 
	 * @param deviceAttribute object containing the deviceAttribute information
	 * 
	 * @return A number indicating the number of entries updated.
	 * 
	 */
	public static int updateDeviceAttribute(DeviceAttributesInfo deviceAttribute ){

		// DeviceID, TypeName and AttrName together identify the row; only AttrValue and UpdTime
		// are rewritten.
		String whereClause = "DeviceID = ?"+" and "+"TypeName = ?"+" and "+"AttrName = ?";

		// Order must match the three placeholders in whereClause.
		String[] whereArgs = {
				String.valueOf(deviceAttribute.getDeviceId()),
				deviceAttribute.getTypeName(),
				deviceAttribute.getAttrName()
		};

		ContentValues values = new ContentValues();
		values.put("AttrValue", deviceAttribute.getAttrValue());
		values.put("UpdTime", deviceAttribute.getUpdTime());

		// Returns 0 when no row matches; no row is inserted in that case.
		int rowsUpdated = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES, values,
				whereClause, whereArgs);

		return rowsUpdated;

	}

	/**
	 * Delete a deviceAttribute
	 * 
	 * @param deviceAttribute object containing the information.
	 * 
	 * @return A number indicating the number of entries deleted.
	 * 
	 */
	public static int deleteDeviceAttribute(DeviceAttributesInfo deviceAttribute){

		// Same three-column key as updateDeviceAttribute, so at most the rows for that one device,
		// type and attribute are removed.
		String deleteWhere = "DeviceID = ?"+" and "+"TypeName = ?"+" and "+"AttrName = ?";

		String[] deleteArgs = {String.valueOf(deviceAttribute.getDeviceId()),deviceAttribute.getTypeName(),deviceAttribute.getAttrName()};

		int rowsDeleted = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_DEVICEATTRIBUTES,
				deleteWhere, deleteArgs);

		return  rowsDeleted;
	}

}
