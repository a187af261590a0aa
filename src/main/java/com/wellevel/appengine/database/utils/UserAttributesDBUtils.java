/*
 * Stores per-user attribute values as rows of UserId, Name and Value through the provider at
 * WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, using the context supplied by DBUtil. Adding
 * attributes also keeps the detail table in step. Before a value is inserted,
 * UserAttributeDetailDBUtils is asked for a detail row with the same Name, and one is created from
 * the name alone when none exists. Single-row updates and deletes select on both UserId and Name,
 * while reads and bulk deletes filter on UserId only.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.UserAttributeDetailInfo;
import com.wellevel.appengine.database.UserAttributesInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

public class UserAttributesDBUtils extends DBUtil {

	/**
	 * Returns every stored value for every user in cursor order, with NULL columns as null fields.
	 * A null cursor gives an empty list.
	 */
	public static ArrayList<UserAttributesInfo> getAllUserAttributes() {
		String[] projection = new String[] { "UserId", "Name", "Value" };
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, projection, null, null , null);
		ArrayList<UserAttributesInfo> userAttributesList = new ArrayList<UserAttributesInfo>();
		if (c != null) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int indexId = c.getColumnIndex("UserId");
				Integer id = c.isNull(indexId) ? null : c.getInt(indexId);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexValue = c.getColumnIndex("Value");
				String value = c.isNull(indexValue) ? null : c.getString(indexValue);
				UserAttributesInfo currentUserAttributesInfo = new UserAttributesInfo(id, name, value);
				userAttributesList.add(currentUserAttributesInfo);
			}	
			c.close();
		}
		return userAttributesList;
	}

	public static int deleteAllUserAttributes() {
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, null, null);
		return count;
	}

	/**
	 * The detail lookup and any detail insert happen before the attribute insert. The detail row
	 * therefore exists even when the attribute insert returns no URI and the method returns null.
	 */
	public static String addUserAttribute(UserAttributesInfo userAttributesInfo) {
		ContentValues values =  new ContentValues();
		values.put("UserId", userAttributesInfo.getUserId());
		values.put("Name", userAttributesInfo.getName());
		values.put("Value", userAttributesInfo.getValue());
		UserAttributeDetailInfo currentUserAttributeDetail = UserAttributeDetailDBUtils.getUserAttributeDetailByName(userAttributesInfo.getName());
		if(currentUserAttributeDetail == null) {
			UserAttributeDetailInfo userAttributeDetailInfo = new UserAttributeDetailInfo(userAttributesInfo.getName());
			UserAttributeDetailDBUtils.addUserAttributeDetail(userAttributeDetailInfo);
		}
		Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, values);
		if(uri != null)
			return uri.getLastPathSegment();
		return null;
	}

	/**
	 * For each item, the ContentValues are collected and the detail row is checked and created one
	 * at a time, then all values go to the provider in one bulkInsert. Each detail insert runs
	 * before the next lookup, so a name repeated in the list, such as "weight" twice, gets its
	 * detail row on the first occurrence and is found on the second once that insert has gone
	 * through.
	 */
	public static int addUserAttributes(ArrayList<UserAttributesInfo> userAttributesInfoList) {
		ArrayList<ContentValues> cVlist =  new ArrayList<ContentValues>();
		for (UserAttributesInfo userAttributesInfo : userAttributesInfoList) {
			ContentValues values =  new ContentValues();
			values.put("UserId", userAttributesInfo.getUserId());
			values.put("Name", userAttributesInfo.getName());
			values.put("Value", userAttributesInfo.getValue());
			cVlist.add(values);		
			UserAttributeDetailInfo currentUserAttributeDetail = UserAttributeDetailDBUtils.getUserAttributeDetailByName(userAttributesInfo.getName());
			if(currentUserAttributeDetail == null) {
				UserAttributeDetailInfo userAttributeDetailInfo = new UserAttributeDetailInfo(userAttributesInfo.getName());
				UserAttributeDetailDBUtils.addUserAttributeDetail(userAttributeDetailInfo);
			}
		}
		ContentValues[] values = cVlist.toArray(new ContentValues[cVlist.size()]);
		int count = getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, values);
		return count;
	}

	/**
	 * Returns all attributes of one user, passing the int id as its decimal string, so 7 becomes
	 * "7".
	 */
	public static ArrayList<UserAttributesInfo> getUserAttributesByUserId(int userId) {
		String[] projection = new String[] { "UserId", "Name", "Value" };
		String selection = "UserId = ?";
		String selectionArgs [] = {String.valueOf(userId)};
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, projection, selection, selectionArgs , null);
		ArrayList<UserAttributesInfo> userAttributesList = new ArrayList<UserAttributesInfo>();
		if (c != null) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int indexId = c.getColumnIndex("UserId");
				Integer id = c.isNull(indexId) ? null : c.getInt(indexId);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexValue = c.getColumnIndex("Value");
				String value = c.isNull(indexValue) ? null : c.getString(indexValue);
				UserAttributesInfo currentUserAttributesInfo = new UserAttributesInfo(id, name, value);
				userAttributesList.add(currentUserAttributesInfo);
			}	
			c.close();
		}
		return userAttributesList;
	}

	/**
	 * Removes every attribute of the user and returns the provider's count. Detail rows are left
	 * as they are.
	 */
	public static int deleteUserAttributesByUserId(int userId) {
		String selection = "UserId = ?";
		String selectionArgs [] = {String.valueOf(userId)};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, selection, selectionArgs);
		return count;
	}

	/**
	 * Writes only Value on the row that matches both the UserId and the Name from the object.
	 * UserId and Name stay unchanged, and the return is the number of rows updated.
	 */
	public static int updateUserAttribute(
			UserAttributesInfo userAttributesInfo) {
		String selection = "UserId = ?" + " and " + "Name = ?";
		String selectionArgs [] = {String.valueOf(userAttributesInfo.getUserId()), String.valueOf(userAttributesInfo.getName())};
		ContentValues values = new ContentValues();
		values.put("Value", userAttributesInfo.getValue());
		int count = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, values, selection, selectionArgs );
		return count;
	}

	/**
	 * Deletes the row that matches both the UserId and the Name of the object, leaving the detail
	 * row for that Name in place.
	 */
	public static int deleteUserAttribute(
			UserAttributesInfo userAttributesInfo) {
		String selection = "UserId = ?" + " and " + "Name = ?";
		String selectionArgs [] = {String.valueOf(userAttributesInfo.getUserId()), String.valueOf(userAttributesInfo.getName())};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, selection, selectionArgs);
		return count;
	}

	/**
	 * This overload takes the key and the new value separately. Unlike addUserAttribute, it never
	 * touches the detail table, and it updates nothing and returns 0 when no row has that UserId
	 * and Name.
	 */
	public static int updateUserAttribute(int userId, String name,
			String value) {
		String selection = "UserId = ?" + " and " + "Name = ?";
		String selectionArgs [] = {String.valueOf(userId), name};
		ContentValues values = new ContentValues();
		// A null value is stored as NULL in the Value column.
		values.put("Value", value == null ? null : value );
		int count = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_USERATTRIBUTES, values, selection, selectionArgs );
		return count;
	}

}
