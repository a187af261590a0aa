package com.wellevel.appengine.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellevel.appengine.database.UsersInfo;
import com.wellevel.appengine.database.provider.WellevelContentProvider;

import java.util.ArrayList;

/** Util class to perform CRUD operations on Users table in Wellevel Connect Database */
public class UsersDBUtil extends DBUtil {
    /**
     * This method will return all the users present in the user table
     * @return <code>{@link ArrayList}<{@link UsersInfo}></code> Array which contains all the users records.
     *         If no users are present, an empty array will be returned.
     */
    public static ArrayList<UsersInfo> getAllUsers() {
        Cursor cursor = null;
        ArrayList<UsersInfo> infoList = null;

        String[] projection = {"Id", "Name", "AppId"};

        // A null selection asks for every row. The resolver may return a null cursor; then the
        // loop is skipped and the list stays empty.
        cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_USERS, projection, null, null, null);

        // The list is created before the null check, so callers always get a non-null list, empty
        // when there are no rows or no cursor.
        infoList = new ArrayList<>();

        if (cursor != null) {
            int count = cursor.getCount();

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);

                int columnIndex;
                Integer id;
                String name;
                Integer appId;

                columnIndex = cursor.getColumnIndex("Id");
                // getInt cannot express a SQL NULL, so a NULL column becomes a null Integer
                // instead of a number.
                if (!cursor.isNull(columnIndex))
                    id = cursor.getInt(columnIndex);
                else
                    id = null;

                columnIndex = cursor.getColumnIndex("Name");
                if (!cursor.isNull(columnIndex))
                    name = cursor.getString(columnIndex);
                else
                    name = null;

                columnIndex = cursor.getColumnIndex("AppId");
                if (!cursor.isNull(columnIndex))
                    appId = cursor.getInt(columnIndex);
                else
                    appId = null;

                infoList.add(new UsersInfo(id, name, appId));
            }
            // The cursor is closed only on the path where one was returned.
            cursor.close();
        }
        return infoList;
    }

    /**
     * This method will delete all the users in the user table
     * @return Number of record(s) deleted
     */
    public static int deleteAllUsers() {
        // A null selection removes every row in the users table. The return value is the number of
        // rows deleted, 0 when the table was already empty.
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERS, null, null);
    }

    /**
     * This method will add the user in the user table
     * @param user {@link UsersInfo}
     */
    public static String addUser(UsersInfo user) {
        String uri_id = null;
        ContentValues values = new ContentValues();
        // Id is written explicitly, so the caller supplies the key rather than the table assigning
        // one.
        values.put("Id", user.getId());
        values.put("Name", user.getName());
        values.put("AppId", user.getAppId());

        Uri uri = getContext().getContentResolver().insert(WellevelContentProvider.CONTENT_URI_USERS, values);
        if(uri != null) {
            // The returned value is the last path segment of the inserted row's URI, or null when
            // insert returned no URI.
            uri_id = uri.getLastPathSegment();
        }
        return uri_id;
    }

    /**
     * This method will add multiple users in the user table
     * @param users
     * @return Number of inserted records
     */
    public static int addUsers(ArrayList<UsersInfo> users) {
        ArrayList<ContentValues> cvAL = new ArrayList<>();
        ContentValues[] contentValuesArray;
        for(UsersInfo user : users) {
            ContentValues values = new ContentValues();
            values.put("Id", user.getId());
            values.put("Name", user.getName());
            values.put("AppId", user.getAppId());
            cvAL.add(values);
        }
        // An empty input list gives a zero-length array, so bulkInsert receives no rows.
        contentValuesArray = cvAL.toArray(new ContentValues[cvAL.size()]);

        return getContext().getContentResolver().bulkInsert(WellevelContentProvider.CONTENT_URI_USERS, contentValuesArray);
    }

    /**
     * Returns the first matching row only, or null when nothing matches or no cursor is returned.
     */
    public static UsersInfo getUserById(int id) {
        Cursor cursor = null;
        UsersInfo info = null;

        String[] projection = {"Id", "Name", "AppId"};

        String selection = "Id = ?";

        // The id is bound as a selection argument, not concatenated into the selection string.
        String[] selectionArgs = {String.valueOf(id)};

        cursor = getContext().getContentResolver().query(WellevelContentProvider.CONTENT_URI_USERS, projection, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                int columnIndex;
                Integer iD;
                String name;
                Integer appId;

                columnIndex = cursor.getColumnIndex("Id");
                if (!cursor.isNull(columnIndex))
                    iD = cursor.getInt(columnIndex);
                else
                    iD = null;

                columnIndex = cursor.getColumnIndex("Name");
                if (!cursor.isNull(columnIndex))
                    name = cursor.getString(columnIndex);
                else
                    name = null;

                columnIndex = cursor.getColumnIndex("AppId");
                if (!cursor.isNull(columnIndex))
                    appId = cursor.getInt(columnIndex);
                else
                    appId = null;

                info = new UsersInfo(iD, name, appId);
            }
            cursor.close();
        }
        return info;
    }

    public static int deleteUserById(int id) {

        String selection = "Id = ?";

        String[] selectionArgs = {String.valueOf(id)};

        // Returns the number of rows removed, 0 when no row has this id.
        return getContext().getContentResolver().delete(WellevelContentProvider.CONTENT_URI_USERS, selection, selectionArgs);
    }

    /**
     * This method will update the users in the user table
     * @param users
     * @return Number of updated records
     */
    public static int updateUser(UsersInfo users) {

        String selection = "Id = ?";

        String[] selectionArgs = {String.valueOf(users.getId())};

        // Id is used only to select the row. Only Name and AppId are written, so the key of an
        // existing row is never changed here.
        ContentValues values = new ContentValues();
        values.put("Name", users.getName());
        values.put("AppId", users.getAppId());

        return getContext().getContentResolver().update(WellevelContentProvider.CONTENT_URI_USERS, values, selection, selectionArgs);
    }
}
