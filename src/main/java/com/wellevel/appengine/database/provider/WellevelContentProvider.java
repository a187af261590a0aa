/*
 * Serves an SQLCipher database through Android content URIs. Each request URI is matched by
 * S_URI_MATCHER to an integer code. Its first path segment becomes the table name, and
 * CLAUSE_MAPPER turns the code into either no filter or a column compared with the last path
 * segment. query, insert, bulkInsert, update and delete each get the database from the helper
 * through getDBHelper, turn foreign-key enforcement off on it, run their SQL and, except query,
 * notify observers of the request URI. The authority is resolved once, at class load, by
 * initAuthority, and the matcher and public CONTENT_URI constants are all built from it.
 */
package com.wellevel.appengine.database.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Field;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * Keeps no database handle of its own: onCreate does nothing, and every operation asks the helper
 * for a writable database again.
 */
public class WellevelContentProvider extends ContentProvider {
    /*
    URI forms handled by this provider:
    Directory types, containing list of items,
    Item types containing a single item.

      TYPE     URI
      dir    content://a.b/item
      item   content://a.b/item/#
      dir    content://a.b/item/KEY/#
    */

    private static final String WELLEVEL_AUTHORITY = initAuthority();

    /**
     * Key handed to getWritableDatabase in every operation, so all five entry points open the
     * database with this one value.
     */
    private static final String DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";

    /**
     * Runs during static initialization, before the matcher and URI constants below read its
     * result. The class is looked up by name at run time, so it only has to be reachable from this
     * provider's class loader. Any of the four caught failures is logged and leaves authority
     * null, which then falls back to the built-in string.
     */
    private static String initAuthority() {
        ClassLoader classLoader = WellevelContentProvider.class.getClassLoader();
        String authority = null;
        try {
            final String CONT_AUTH_CLASS_NAME = "com.wellevel.appengine.data.WellevelContentProviderAuthority";
            // Uses the class loader that loaded this provider, not the thread's context loader.
            Class<?> contentAuthority = classLoader.loadClass(CONT_AUTH_CLASS_NAME);
            // getDeclaredField finds only a field declared on that class itself, not an inherited
            // one, and get(null) reads it as a static field.
            Field fld = contentAuthority.getDeclaredField("CONTENT_AUTHORITY");
            authority = fld.get(null).toString();
        } catch (ClassNotFoundException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        } catch (NoSuchFieldException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        } catch (IllegalAccessException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        }
        // TextUtils.isEmpty covers both the null left by a caught failure and a field whose value
        // is an empty string.
        if (TextUtils.isEmpty(authority)) {
            authority = "com.wellevel.appengine.utils.database.arrayentprovider";
        }
        return authority;
    }

    /** User dir content://a.b/Users/ */
    private static final int URL_USER =  1;

    /** User item content://a.b/Users/# */
    private static final int URL_USER_ID = 2;

    /** User attributes dir content://a.b/UserAttributes/  */
    private static final int URL_USER_ATTR = 3;

    /**  User attributes by User id content://a.b/UserAttributes/#  */
    private static final int URL_USER_ATTR_USER_ID  = 4;

    /** Device dir content://a.b/Devices/ */
    private static final int URL_DEVICES =  5;

    /** Device item content://a.b/Devices/# */
    private static final int URL_DEVICES_ID = 6;

    /** Device of a user by USER ID content://a.b/Devices/USERID/# */
    private static final int URL_DEVICES_USER_ID = 7;

    /** Device of a dev type by TYPE ID content://a.b/Devices/TYPEID/# */
    private static final int URL_DEVICES_TYPE_ID = 8;

    /** Device Type dir content://a.b/DeviceTypes/ */
    private static final int URL_DEV_TYPE =  9;

    /** Device Type item by name content://a.b/DeviceTypes/# */
    private static final int URL_DEV_TYPE_NAME =  10;

    /** Device Attributes dir content://a.b/DeviceAttributes/  */
    private static final int URL_DEV_ATTR = 11;

    /** Device Attributes by device id content://a.b/DeviceAttributes/# */
    private static final int URL_DEV_ATTR_DEV_ID = 12;

    /** Device Data dir content://a.b/DeviceData/ */
    private static final int URL_DEV_DATA =  13;

    /**Device Data by device id  content://a.b/DeviceData/#  */
    private static final int URL_DEV_DATA_ID = 14;

    /**Alerts dir content://a.b/Alerts/ */
    private static final int URL_ALERTS =  15;

    /** Alerts by alert id content://a.b/Alerts/# */
    private static final int URL_ALERTS_ID = 16;

    /** Alerts by device id content://a.b/Alerts/DEVICEID/# */
    private static final int URL_ALERTS_DEV_ID = 17;

    /** Device Type Attributes dir content://a.b/DeviceTypesAttributes/  */
    private static final int URL_DEV_TYPE_ATTR = 18;

    /** Device Type Attributes by type name content://a.b/DeviceTypesAttributes/TYPENAME/# */
    private static final int URL_DEV_TYPE_ATTR_TYPE_NAME = 19;

    /** User Attribute Detail dir content://a.b/UserAttributeDetail/  */
    private static final int URL_USER_ATTR_DET = 20;

    /** User Attribute Detail by Name content://a.b/UserAttributeDetail/NAME/#  */
    private static final int URL_USER_ATTR_DET_NAME = 21;

    /**
     * These segments double as table names: getTableName returns the first path segment, so each
     * constant must equal the name of a table in the database.
     */
    private static final String PATH_USERS = "Users";
    private static final String PATH_USERATTRIBUTES = "UserAttributes";
    private static final String PATH_DEVICES = "Devices";
    private static final String PATH_DEVICETYPES = "DeviceTypes";
    private static final String PATH_DEVICEATTRIBUTES = "DeviceAttributes";
    private static final String PATH_DEVICEDATA = "DeviceData";
    private static final String PATH_ALERTS = "Alerts";
    private static final String PATH_DEVICETYPEATTRIBUTES = "DeviceTypesAttributes";
    private static final String PATH_USERATTRIBUTEDETAIL = "UserAttributeDetail";

    // URI's
    private static final UriMatcher S_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // In these patterns "#" matches only an all-digit segment, and words such as USERID are
        // literal segments. For example, /Devices/42 gives URL_DEVICES_ID and /Devices/USERID/7
        // gives URL_DEVICES_USER_ID. Any other shape gives UriMatcher.NO_MATCH (-1).
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERS, URL_USER);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERS + "/#", URL_USER_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTES, URL_USER_ATTR);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTES + "/#", URL_USER_ATTR_USER_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES, URL_DEVICES);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES + "/#", URL_DEVICES_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES + "/USERID/#", URL_DEVICES_USER_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICES + "/TYPEID/#", URL_DEVICES_TYPE_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPES, URL_DEV_TYPE);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPES + "/#", URL_DEV_TYPE_NAME);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEATTRIBUTES, URL_DEV_ATTR);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEATTRIBUTES + "/#", URL_DEV_ATTR_DEV_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEDATA, URL_DEV_DATA);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICEDATA + "/#", URL_DEV_DATA_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_ALERTS, URL_ALERTS);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_ALERTS + "/#", URL_ALERTS_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_ALERTS + "/DEVICEID/#", URL_ALERTS_DEV_ID);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPEATTRIBUTES, URL_DEV_TYPE_ATTR);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_DEVICETYPEATTRIBUTES + "/TYPENAME/#", URL_DEV_TYPE_ATTR_TYPE_NAME);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTEDETAIL, URL_USER_ATTR_DET);
        S_URI_MATCHER.addURI(WELLEVEL_AUTHORITY, PATH_USERATTRIBUTEDETAIL + "/NAME/#", URL_USER_ATTR_DET_NAME);
    }

    /**
     * Maps a URI code to the column that is compared with the URI's last path segment, and an
     * empty string means the caller's selection alone applies. A code with no entry, including
     * NO_MATCH, yields null, which delete, query and update reject with IllegalArgumentException.
     * Example: /Alerts/DEVICEID/5 is code 17, giving "DeviceId" and the condition DeviceId=5.
     */
    private static final SparseArray<String> CLAUSE_MAPPER = new SparseArray<String>();
    static {
        CLAUSE_MAPPER.put(URL_USER,""); // fetch all users
        CLAUSE_MAPPER.put(URL_USER_ID, "Id");
        CLAUSE_MAPPER.put(URL_USER_ATTR, ""); // fetch all attributes
        CLAUSE_MAPPER.put(URL_USER_ATTR_USER_ID, "UserId");
        CLAUSE_MAPPER.put(URL_DEVICES, ""); // fetch all Devices
        CLAUSE_MAPPER.put(URL_DEVICES_ID, "Id");
        CLAUSE_MAPPER.put(URL_DEVICES_USER_ID, "UserId");
        CLAUSE_MAPPER.put(URL_DEVICES_TYPE_ID, "TypeName");
        CLAUSE_MAPPER.put(URL_DEV_TYPE, ""); // fetch all supported Device Types
        CLAUSE_MAPPER.put(URL_DEV_TYPE_NAME, "Name");
        CLAUSE_MAPPER.put(URL_DEV_ATTR, "");
        CLAUSE_MAPPER.put(URL_DEV_ATTR_DEV_ID, "DeviceID");
        CLAUSE_MAPPER.put(URL_DEV_DATA, "");
        CLAUSE_MAPPER.put(URL_DEV_DATA_ID, "DeviceId");
        CLAUSE_MAPPER.put(URL_ALERTS, "");
        CLAUSE_MAPPER.put(URL_ALERTS_ID, "Id");
        CLAUSE_MAPPER.put(URL_ALERTS_DEV_ID, "DeviceId");
        CLAUSE_MAPPER.put(URL_DEV_TYPE_ATTR, "");
        CLAUSE_MAPPER.put(URL_DEV_TYPE_ATTR_TYPE_NAME, "TypeName");
        CLAUSE_MAPPER.put(URL_USER_ATTR_DET, "");
        CLAUSE_MAPPER.put(URL_USER_ATTR_DET_NAME, "Name");
    }

    /** Content://a.b/Users */
    private static final String URI_ALL_USERS = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_USERS;
    /**
     * Public collection URIs for callers, built from the same authority and path constants, so
     * each one matches its dir pattern in S_URI_MATCHER.
     */
    public static final Uri CONTENT_URI_USERS = Uri.parse(URI_ALL_USERS);

    /** Content://a.b/UserAttributes */
    private static final String URI_ALL_USERATTRIBUTES = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_USERATTRIBUTES;
    public static final Uri CONTENT_URI_USERATTRIBUTES = Uri.parse(URI_ALL_USERATTRIBUTES);

    /** Content://<AUTHORITY>/Devices */
    private static final String URI_ALL_DEVICES = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_DEVICES;
    public static final Uri CONTENT_URI_DEVICES = Uri.parse(URI_ALL_DEVICES);

    /** Content://a.b/DeviceTypes */
    private static final String URI_ALL_DEVICETYPES = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_DEVICETYPES;
    public static final Uri CONTENT_URI_DEVICETYPES = Uri.parse(URI_ALL_DEVICETYPES);

    /** Content://a.b/DeviceAttributes */
    private static final String URI_ALL_DEVICEATTRIBUTES = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_DEVICEATTRIBUTES;
    public static final Uri CONTENT_URI_DEVICEATTRIBUTES = Uri.parse(URI_ALL_DEVICEATTRIBUTES);

    /** Content://a.b/DeviceData */
    private static final String URI_ALL_DEVICEDATA = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_DEVICEDATA;
    public static final Uri CONTENT_URI_DEVICEDATA = Uri.parse(URI_ALL_DEVICEDATA);

    /** Content://a.b/Alerts */
    private static final String URI_ALL_ALERTS = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_ALERTS;
    public static final Uri CONTENT_URI_ALERTS = Uri.parse(URI_ALL_ALERTS);

    /** Content://a.b/DeviceTypesAttributes */
    private static final String URI_ALL_DEVICETYPEATTRIBUTES = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_DEVICETYPEATTRIBUTES;
    public static final Uri CONTENT_URI_DEVICETYPEATTRIBUTES = Uri.parse(URI_ALL_DEVICETYPEATTRIBUTES);

    /** Content://a.b/UserAttributeDetail */
    private static final String URI_ALL_USERATTRIBUTEDETAIL = "content://" + WELLEVEL_AUTHORITY + "/" + PATH_USERATTRIBUTEDETAIL;
    public static final Uri CONTENT_URI_USERATTRIBUTEDETAIL = Uri.parse(URI_ALL_USERATTRIBUTEDETAIL);


    /** MIME type for users */
    private static final String CONTENT_USER = "vnd.android.cursor.dirUsers";
    private static final String CONTENT_USER_ID = "vnd.android.cursor.itemUsers";

    /** MIME type for devices */
    private static final String CONTENT_DEVICES = "vnd.android.cursor.dirDevices";
    private static final String CONTENT_DEVICES_ID = "vnd.android.cursor.itemDevices";
    private static final String CONTENT_DEVICES_USER_ID = "vnd.android.cursor.dirDevices";
    private static final String CONTENT_DEVICES_TYPE_ID = "vnd.android.cursor.dirDevices";

    /**  MIME type for user attributes by user id */
    private static final String CONTENT_USER_ATTR = "vnd.android.cursor.dirUserAttributes";
    private static final String CONTENT_USER_ATTR_USER_ID = "vnd.android.cursor.dirUserAttributes";

    /**  MIME type for user attributes detail */
    private static final String CONTENT_USER_ATTR_DET = "vnd.android.cursor.dirUserAttributeDetail" ;
    private static final String CONTENT_USER_ATTR_DET_NAME = "vnd.android.cursor.dirUserAttributeDetail" ;

    /** MIME type for Device type */
    private static final String CONTENT_DEV_TYPE = "vnd.android.cursor.dirDeviceTypes";
    private static final String CONTENT_DEV_TYPE_NAME = "vnd.android.cursor.itemDeviceTypes";

    /**  MIME type for Device attributes by device id */
    private static final String CONTENT_DEV_ATTR = "vnd.android.cursor.dirDeviceAttributes";
    private static final String CONTENT_DEV_ATTR_DEV_ID = "vnd.android.cursor.dirDeviceAttributes";

    /**  MIME type for Device data by device id */
    private static final String CONTENT_DEV_DATA = "vnd.android.cursor.dirDeviceData";
    private static final String CONTENT_DEV_DATA_ID = "vnd.android.cursor.dirDeviceData";

    /** MIME type for Alerts data */
    private static final String CONTENT_ALERTS = "vnd.android.cursor.dirAlerts";
    private static final String CONTENT_ALERTS_DEV_ID = "vnd.android.cursor.dirAlerts";
    private static final String CONTENT_ALERTS_ID = "vnd.android.cursor.itemAlerts";

    /**  MIME type for Device Type attributes by Device Type name */
    private static final String CONTENT_DEV_TYPE_ATTR = "vnd.android.cursor.dirDeviceTypesAttributes";
    private static final String CONTENT_DEV_TYPE_ATTR_TYPE_NAME = "vnd.android.cursor.dirDeviceTypesAttributes";

    /**
     * Returns -1 when no helper is available and 0 when the URI has no path. For a keyed URI, the
     * id condition is joined with the caller's selection: delete on /Devices/USERID/7 with
     * selection "Name=?" becomes "UserId=7 and (Name=?)" on table Devices.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An unmatched URI gives -1 here, which has no CLAUSE_MAPPER entry and is rejected below.
        final int match = S_URI_MATCHER.match(uri);
        final WellevelDatabaseHelper ad = getDBHelper();
        if (ad == null) {
            return -1;
        }
        final SQLiteDatabase db = ad.getWritableDatabase(DB_PASSWORD);
        // With enforcement off on this connection, SQLite neither refuses nor cascades the delete
        // because of foreign-key references.
        db.execSQL("PRAGMA foreign_keys=OFF;");

        int retVal;

        // The table name comes from the path, not from the match code, so it is worked out even
        // for a URI the matcher rejected.
        final String tableName = getTableName(uri);
        if (tableName == null) {
            return 0;
        }

        final String clause = CLAUSE_MAPPER.get(match);

        if (clause == null) {
            // (url doesn't match)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Dir URIs pass the caller's selection and arguments through unchanged, and a null
        // selection removes every row of the table.
        if(clause.equalsIgnoreCase("")) {
            retVal = db.delete(tableName, selection, selectionArgs);
        } else {
            // For every keyed pattern this is the digits matched by "#", for example "7" in
            // /Devices/USERID/7.
            final String segVal = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                // The built clause has no placeholders, so no selection arguments are passed.
                retVal = db.delete(tableName,clause + "=" + segVal, null);
            } else {
                retVal = db.delete(tableName, clause + "=" + segVal +
                        " and (" + selection + ")", selectionArgs);
            }
        }
        // Cursors returned by query are registered on their request URI, so a change reported for
        // that URI reaches them.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    @Override
    public String getType(Uri uri) {
        // Several keyed URIs, such as attributes or data by device id, return the same dir type as
        // their collection because the key selects many rows. Only Users/#, Devices/#,
        // DeviceTypes/# and Alerts/# report an item type. Unmatched URIs throw.
        switch (S_URI_MATCHER.match(uri)) {
            // Get all Users
            case URL_USER:
                return CONTENT_USER;
            // Get a particular user
            case URL_USER_ID:
                return CONTENT_USER_ID;
            // Get user attributes, all or for a particular USER
            case URL_USER_ATTR_USER_ID:
            case URL_USER_ATTR:
                return CONTENT_USER_ATTR;
            // Get All devices
            case URL_DEVICES:
                return CONTENT_DEVICES;
            // Get particular device
            case URL_DEVICES_ID:
                return CONTENT_DEVICES_ID;
            // Get All devices for a particular USER
            case URL_DEVICES_USER_ID:
                return CONTENT_DEVICES_USER_ID;
            // Get All devices for a particular Type
            case URL_DEVICES_TYPE_ID:
                return CONTENT_DEVICES_TYPE_ID;
            // Get All devices Types
            case URL_DEV_TYPE:
                return CONTENT_DEV_TYPE;
            // Get particular device type
            case URL_DEV_TYPE_NAME:
                return CONTENT_DEV_TYPE_NAME;
            // Get All Device attributes
            case URL_DEV_ATTR:
            case URL_DEV_ATTR_DEV_ID:
                return CONTENT_DEV_ATTR;
            // Get Device Data
            case URL_DEV_DATA:
            case URL_DEV_DATA_ID:
                return CONTENT_DEV_DATA;
            case URL_ALERTS:
                return CONTENT_ALERTS;
            case URL_ALERTS_ID:
                return CONTENT_ALERTS_ID;
            case URL_ALERTS_DEV_ID:
                return CONTENT_ALERTS_DEV_ID;
            case URL_DEV_TYPE_ATTR:
            case URL_DEV_TYPE_ATTR_TYPE_NAME:
                return CONTENT_DEV_TYPE_ATTR;
            case URL_USER_ATTR_DET:
            case URL_USER_ATTR_DET_NAME:
                return CONTENT_USER_ATTR_DET;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Returns the table name, i.e. the first path segment of the uri
     * @param uri
     * @return
     */

    private String getTableName(Uri uri) {
        // getPath starts with '/', so the text after the first slash is cut at the next slash.
        // Example: "/Devices/USERID/7" becomes "Devices/USERID/7" and then "Devices", while
        // "/Alerts" becomes "Alerts". A URI with no path gives null, which callers treat as having
        // no table.
        String retVal =  uri.getPath();
        if (retVal != null) {
            retVal = retVal.substring(retVal.indexOf('/') + 1);
            if (retVal.contains("/"))
                retVal = (String) retVal.subSequence(0, retVal.indexOf('/'));
        }
        return retVal;
    }

    /**
     * Every matched code writes into the table named by the first segment; any id or key segment
     * in the URI plays no part in the insert. Returns -1 for a URI without a path, otherwise
     * insertBulk's count, and throws for unmatched URIs.
     */
    @Override
    public int bulkInsert(Uri uri,
                          ContentValues[] values) {

        final int match = S_URI_MATCHER.match(uri);
        final String tableName = getTableName(uri);
        int retVal = 0;

        if (tableName == null) {
            return -1;
        }

        switch (match) {
            case URL_USER:
            case URL_USER_ID:
            case URL_USER_ATTR:
            case URL_USER_ATTR_USER_ID:
            case URL_DEVICES:
            case URL_DEVICES_ID:
            case URL_DEVICES_USER_ID:
            case URL_DEVICES_TYPE_ID:
            case URL_DEV_TYPE:
            case URL_DEV_TYPE_NAME:
            case URL_DEV_ATTR_DEV_ID:
            case URL_DEV_ATTR:
            case URL_DEV_DATA:
            case URL_DEV_DATA_ID:
            case URL_ALERTS:
            case URL_ALERTS_ID:
            case URL_ALERTS_DEV_ID:
            case URL_DEV_TYPE_ATTR:
            case URL_DEV_TYPE_ATTR_TYPE_NAME:
            case URL_USER_ATTR_DET:
            case URL_USER_ATTR_DET_NAME:
                retVal = insertBulk(tableName, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notify interested parties
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    /**
     * All rows go in one transaction. Reaching setTransactionSuccessful commits them together,
     * while an exception from any insert skips it, so endTransaction rolls the whole batch back.
     * The count returned is the array length, without reading the row ids that insert returns. An
     * empty array commits an empty transaction and returns 0.
     */
    private int insertBulk(String tableName, String nullColumnHack, ContentValues[] values) {
        final WellevelDatabaseHelper ad = getDBHelper();
        if (ad == null) {
            return -1;
        }
        final SQLiteDatabase db = ad.getWritableDatabase(DB_PASSWORD);
        // Foreign key checks are switched off before inserting
        db.execSQL("PRAGMA foreign_keys=OFF;");
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                db.insert(tableName, nullColumnHack, value);
            }
            db.setTransactionSuccessful();
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Appends the new row id to the request URI, so inserting through /Devices returning id 12
     * gives /Devices/12, and inserting through /Devices/5 gives /Devices/5/12. A URI without a
     * path gives id -1. If no helper is available, nothing is written and id 0 is appended.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int urlType = S_URI_MATCHER.match(uri);
        // Get Table Name
        final String tableName = getTableName(uri);
        long id = 0;

        if (tableName == null) {
            return ContentUris.withAppendedId(uri, -1);
        }

        // getDBHelper is called twice here, each call going to the helper's getDbHelper.
        if (getDBHelper() != null) {
            final SQLiteDatabase db = getDBHelper().getWritableDatabase(DB_PASSWORD);
            // Foreign key checks are switched off before inserting
            db.execSQL("PRAGMA foreign_keys=OFF;");

            switch (urlType) {
                case URL_USER:
                case URL_USER_ID:
                case URL_USER_ATTR:
                case URL_USER_ATTR_USER_ID:
                case URL_DEVICES:
                case URL_DEVICES_ID:
                case URL_DEVICES_USER_ID:
                case URL_DEVICES_TYPE_ID:
                case URL_DEV_TYPE:
                case URL_DEV_TYPE_NAME:
                case URL_DEV_ATTR_DEV_ID:
                case URL_DEV_ATTR:
                case URL_DEV_DATA:
                case URL_DEV_DATA_ID:
                case URL_ALERTS:
                case URL_ALERTS_ID:
                case URL_ALERTS_DEV_ID:
                case URL_DEV_TYPE_ATTR:
                case URL_DEV_TYPE_ATTR_TYPE_NAME:
                case URL_USER_ATTR_DET:
                case URL_USER_ATTR_DET_NAME:
                    // The row id returned by insert becomes the appended id; insert returns -1
                    // when the row was not written.
                    id = db.insert(tableName, null, values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
        // Observers are notified even when no helper was available and nothing was inserted.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // Return a URI to the newly inserted row on success.
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Returns true without opening anything; the database is first opened by whichever operation
     * runs first.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A keyed URI adds its id condition through appendWhere, which the builder ANDs with the
     * caller's selection. For example, /DeviceData/3 with "Value>?" gives (DeviceId=3) AND
     * (Value>?). Returns null for a URI without a path or when no helper is available, and throws
     * for unmatched URIs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        final int match = S_URI_MATCHER.match(uri);
        final String tableName = getTableName(uri);

        if (tableName == null) {
            return null;
        }
        // The table name comes from the path, exactly as in the write operations.
        queryBuilder.setTables(tableName);

        final String clause = CLAUSE_MAPPER.get(match);

        if (clause == null) {
            // (url doesn't match)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Dir URIs add no condition, so the caller's selection alone filters the rows.
        if (!clause.equalsIgnoreCase("")) {
            String segVal = uri.getLastPathSegment();
            queryBuilder.appendWhere(clause + "=" + segVal);
        }

        if (getDBHelper() != null) {
            final WellevelDatabaseHelper ad = getDBHelper();
            // The query runs on the writable database, the same one the write operations use.
            final SQLiteDatabase db = ad.getWritableDatabase(DB_PASSWORD);
            db.execSQL("PRAGMA foreign_keys=OFF;");
            // The empty groupBy string and null having leave the query without GROUP BY or HAVING.
            final Cursor cursor = queryBuilder.query(db, projection,
                    selection, selectionArgs, "",
                    null, sortOrder);
            // Make sure that potential listeners are getting notified
            if (cursor != null && getContext() != null) {
                // register to watch a content URI for changes
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;

        }
        return null;
    }

    /**
     * Follows delete's shape: -1 when no helper is available, 0 for a URI without a path, an
     * exception for unmatched URIs, and for keyed URIs the id condition joined ahead of the
     * caller's selection. For example, /Users/4 with a null selection updates where Id=4.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int retVal;

        if (getDBHelper() == null) {
            return -1;
        }
        final int urlType = S_URI_MATCHER.match(uri);
        final WellevelDatabaseHelper ad = getDBHelper();
        final SQLiteDatabase db = ad.getWritableDatabase(DB_PASSWORD);
        // Foreign-key enforcement is off before any row changes, the same as in every other
        // operation.
        db.execSQL("PRAGMA foreign_keys=OFF;");

        String tableName = getTableName(uri);
        if (tableName == null) {
            return 0;
        }

        final String clause = CLAUSE_MAPPER.get(urlType);
        if (clause == null) {
            // (url doesn't match)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if(clause.equalsIgnoreCase("")) {
            retVal = db.update(tableName, values,
                    selection, selectionArgs);
        } else  {
            String segVal = uri.getLastPathSegment();
            if (TextUtils.isEmpty(selection)) {
                // The built clause has no placeholders, so selectionArgs are not passed.
                retVal = db.update(tableName, values,
                        clause + "=" + segVal, null);
            } else {
                retVal = db.update(tableName, values,
                        clause + "=" + segVal + " and ("
                                + selection + ")",
                        selectionArgs);
            }
        }
        // Unlike delete, the context is checked for null before notifying.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return retVal;
    }

    /**
     * Returns the helper, or null after logging a WellevelError or IOException. Callers check for
     * null and each returns its own value: -1 from delete, update and insertBulk, id 0 from
     * insert, and null from query.
     */
    private WellevelDatabaseHelper getDBHelper() {
        WellevelDatabaseHelper retVal = null;
        try {
            retVal = WellevelDatabaseHelper.getDbHelper(getContext());
        } catch (WellevelError e) {
            Logger.e("AppEngineLog", e.toString(), e);
        } catch (IOException e) {
            Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
        }
        return retVal;
    }
}
