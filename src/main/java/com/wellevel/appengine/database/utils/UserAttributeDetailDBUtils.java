/*
 * Maintains the user attribute detail table, which pairs an attribute Name with a DisplayName,
 * through the provider at WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL and the context
 * from DBUtil. Name is the lookup key for every single-row read, update and delete, and reads map
 * NULL columns to null fields. UserAttributesDBUtils calls getUserAttributeDetailByName and
 * addUserAttributeDetail to create a detail row for any attribute name that has none yet.
 */
package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.UserAttributeDetailInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

public class UserAttributeDetailDBUtils extends DBUtil {

	/**
	 * Returns all detail rows as objects in cursor order. A null cursor or an empty table gives an
	 * empty list.
	 */
	public static ArrayList<UserAttributeDetailInfo> getAllUserAttributeDetail() {
		String[] projection = new String[] { "Name", "DisplayName" };
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, projection, null, null , null);
		ArrayList<UserAttributeDetailInfo> userAttributeDetailList = new ArrayList<UserAttributeDetailInfo>();
		if (c != null) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexDisplayName = c.getColumnIndex("DisplayName");
				String displayName = c.isNull(indexDisplayName) ? null : c.getString(indexDisplayName);
				UserAttributeDetailInfo currentUserAttributeDetailInfo = new UserAttributeDetailInfo(name, displayName);
				userAttributeDetailList.add(currentUserAttributeDetailInfo);
			}
			c.close();
		}
		return userAttributeDetailList;
	}

	public static int deleteAllUserAttributeDetail() {
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, null, null);
		return count;
	}

	/**
	 * Inserts one Name/DisplayName pair and returns the last path segment of the URI the provider
	 * returns, or null when it returns none.
	 */
	public static String addUserAttributeDetail(
			UserAttributeDetailInfo userAttributeDetailInfo) {
		ContentValues values =  new ContentValues();
		values.put("Name", userAttributeDetailInfo.getName());
		values.put("DisplayName", userAttributeDetailInfo.getDisplayName());
		Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, values);
		if(uri != null)
			return uri.getLastPathSegment();
		return null;
	}

	/**
	 * This overload of addUserAttributeDetail takes a list. All pairs go into one bulkInsert, and
	 * the return is the resolver's count of inserted rows rather than an identifier.
	 */
	public static int addUserAttributeDetail(
			ArrayList<UserAttributeDetailInfo> userAttributeDetailInfoList) {
		ArrayList<ContentValues> cVlist =  new ArrayList<ContentValues>();
		for (UserAttributeDetailInfo userAttributeDetailInfo : userAttributeDetailInfoList) {
			ContentValues values =  new ContentValues();
			values.put("Name", userAttributeDetailInfo.getName());
			values.put("DisplayName", userAttributeDetailInfo.getDisplayName());
			cVlist.add(values);
		}
		ContentValues[] values = cVlist.toArray(new ContentValues[cVlist.size()]);
		int count = getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, values);
		return count;
	}

	/**
	 * Matches Name exactly and returns null when nothing matches or the cursor is null. When more
	 * than one row has that Name, only the first is returned. A null result is what
	 * UserAttributesDBUtils takes as the signal to create the row.
	 */
	public static UserAttributeDetailInfo getUserAttributeDetailByName(
			String Name) {
		String[] projection = new String[] { "Name", "DisplayName" };
		String selection = "Name = ?";
		String selectionArgs [] = {Name};
		Cursor c = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, projection, selection, selectionArgs , null);
		UserAttributeDetailInfo userAttributeDetailInfo = null;
		if (c != null) {
			if (c.moveToFirst()) {
				int indexName = c.getColumnIndex("Name");
				String name = c.isNull(indexName) ? null : c.getString(indexName);
				int indexDisplayName = c.getColumnIndex("DisplayName");
				String displayName = c.isNull(indexDisplayName) ? null : c.getString(indexDisplayName);
				userAttributeDetailInfo = new UserAttributeDetailInfo(name, displayName);
			}	
			c.close();
		}
		return userAttributeDetailInfo;
	}

	public static int deleteUserAttributeDetailByName(String Name) {
		String selection = "Name = ?";
		String selectionArgs [] = {Name};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, selection, selectionArgs);
		return count;
	}

	/**
	 * Changes only DisplayName on rows whose Name equals the object's name. Name serves as the
	 * selector and is never rewritten here.
	 */
	public static int updateUserAttribute(
			UserAttributeDetailInfo userAttributeDetailInfo) {
		String selection = "Name = ?";
		String selectionArgs [] = {userAttributeDetailInfo.getName()};
		ContentValues values = new ContentValues();
		values.put("DisplayName", userAttributeDetailInfo.getDisplayName());
		int count = getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, values, selection, selectionArgs );
		return count;
	}

	/**
	 * Performs the same delete as deleteUserAttributeDetailByName, but takes the name from the
	 * given object instead of a string.
	 */
	public static int deleteUserAttribute(
			UserAttributeDetailInfo userAttributeDetailInfo) {
		String selection = "Name = ?";
		String selectionArgs [] = {userAttributeDetailInfo.getName()};
		int count = getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERATTRIBUTEDETAIL, selection, selectionArgs);
		return count;
	}

}
