/*
 * Manages a SQLCipher-encrypted SQLite database for users, device types, devices, their
 * attributes, time-series data and alerts. The static map keeps one helper per caching type
 * reported by Wellevel. createDataBase first tries to open an existing file with the shared
 * password. If that fails, it lets the open helper create the file and then copies the asset of
 * the same name into the application database path. onCreate builds the schema, with tables linked
 * by cascading foreign keys, and onUpgrade drops everything and calls onCreate again.
 */
package com.wellevel.appengine.database.provider;

import android.content.Context;

import com.wellevel.appengine.Wellevel;
import com.wellevel.appengine.DatabaseCachingType;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.CommonUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class WellevelDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passphrase used by checkDataBase for its probe and by createDataBase when the open helper
     * opens the file; a database copied from assets opens in checkDataBase only if it was
     * encrypted with this same passphrase.
     */
    public static final String DB_PASSWORD = "CHANGE_ME_DB_PASSWORD";
    /**
     * Name getDbHelper passes to every new helper, and the file name checkDataBase appends to the
     * directory path it probes.
     */
    private static final String DATABASE_NAME = "ArrayentDBv2";
    /**
     * Handed to SQLiteOpenHelper; raising it sends an existing file through onUpgrade, which
     * discards every table and all rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_USERS = "Users";
    private static final String TABLE_DEVICETYPES = "DeviceTypes";
    private static final String TABLE_DEVICETYPEATTRIBUTES = "DeviceTypesAttributes";
    private static final String TABLE_DEVICES = "Devices";
    private static final String TABLE_ALERTS = "Alerts";
    private static final String TABLE_USERATTRIBUTES = "UserAttributes";
    private static final String TABLE_USERATTRIBUTEDETAIL = "UserAttributeDetail";
    private static final String TABLE_DEVICEATTRIBUTES = "DeviceAttributes";
    private static final String TABLE_DEVICEDATA = "DeviceData";

    /**
     * Appended after each REFERENCES clause, so on connections with foreign keys enabled, deleting
     * a Users row removes its Devices, Alerts and UserAttributes rows, and those Devices deletions
     * in turn remove their DeviceAttributes and DeviceData rows.
     */
    private static final String ON_UPDATE_CASCADE = " ON UPDATE CASCADE";
    private static final String ON_DELETE_CASCADE = " ON DELETE CASCADE";
    private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ";
    private static final String CREATE_INDEX_IF_NOT_EXISTS = "CREATE INDEX IF NOT EXISTS ";
    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    private static final String DROP_INDEX_IF_EXISTS = "DROP INDEX IF EXISTS ";

    /**
     * Keyed by caching type and only written in the synchronized getDbHelper; entries are never
     * removed, so a helper lives for the rest of the process.
     */
    private static HashMap<DatabaseCachingType, WellevelDatabaseHelper> helperMap = new HashMap<DatabaseCachingType, WellevelDatabaseHelper>();

    /**
     * Kept so copyDataBase can open the asset through the context's AssetManager.
     */
    private Context mContext;
    /**
     * Used by copyDataBase as both the asset name and the output file name.
     */
    private final String databaseName;

    /**
     * Returns false when opening throws, for example when the file at that path is missing or
     * cannot be opened with DB_PASSWORD.
     */
    private boolean checkDataBase() {

        // Stays null whenever openDatabase throws, so the null test below acts as the success
        // flag.
        SQLiteDatabase checkDB = null;

        try {
            // Directory and file name are joined without a separator, so the directory string must
            // already end with one.
            String myPath = CommonUtils.getApplicationDBPath() + DATABASE_NAME;
            // Read-only open serves only as a probe; the handle is closed straight after.
            checkDB = SQLiteDatabase.openDatabase(myPath, DB_PASSWORD, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {

        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    /**
     * Streams the asset named databaseName into the application database directory;
     * FileOutputStream truncates any file already at that path, so its old contents are replaced.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        String filePath = databaseName;
        String outFileName = "";
        String path = CommonUtils.getApplicationDBPath();

        InputStream myinput = mContext.getAssets().open(filePath);

        // Path to the just created empty db
        outFileName = path + filePath;

        // Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(outFileName);

        // transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;

        // Loops until read returns -1 at end of stream, writing only the bytes actually read each
        // time, e.g. a 2500-byte asset is written as 1024, 1024 and 452 bytes.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        // Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();

    }

    /**
     * Lazily builds one helper per caching type. For DBCT_DEMO no helper is created here; if none
     * is cached, the call throws WellevelError 2013.
     */
    public static synchronized WellevelDatabaseHelper getDbHelper(Context context) throws WellevelError, IOException {
        // Read on every call, so after Wellevel switches caching type the next call returns, or
        // builds, the helper for the new type.
        DatabaseCachingType databaseCachingType = Wellevel.getInstance().getDatabaseCachingType();
        WellevelDatabaseHelper mDbHelper = helperMap.get(databaseCachingType);
        if (mDbHelper == null) {
            if (Wellevel.getInstance().getDatabaseCachingType() == DatabaseCachingType.DBCT_DEMO) {
                throw new WellevelError(2013, "Unable to create database, prepackaged database missing");
            }
            // Constructing the helper does not open or create the file; SQLiteOpenHelper does that
            // on the first getReadableDatabase or getWritableDatabase call.
            mDbHelper = new WellevelDatabaseHelper(DATABASE_NAME, context);
            helperMap.put(databaseCachingType, mDbHelper);
        }
        return mDbHelper;
    }

    /**
     * If the probe opens the file, nothing happens; otherwise the open helper creates the database
     * (running onCreate) and the asset bytes are then written to getApplicationDBPath plus
     * databaseName.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // Opening first makes the open helper create the database file before the copy writes
            // to the directory path; the returned handle itself is not used.
            this.getReadableDatabase(DB_PASSWORD);
            copyDataBase();
        }
    }

    public WellevelDatabaseHelper(String databaseName
            , Context context) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.mContext = context;
        this.databaseName = databaseName;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Switches foreign key enforcement off on this connection, so the cascading actions
        // declared below only act on connections that turn it back on.
        db.execSQL("PRAGMA " +
                "foreign_keys=OFF;");

        // Users table creation sql statement
        String CREATE_USERS_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_USERS + " "
                + "("
                + "Id INTEGER NOT NULL,"
                + "Name TEXT NOT NULL,"
                + "AppId INTEGER NOT NULL,"
                + "PRIMARY KEY(Id)"
                + ");";

        // DeviceTypes table creation sql statement
        String CREATE_DEVICETYPES_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICETYPES + " "
                + "("
                + "Name TEXT NOT NULL,"
                + "Id INTEGER NOT NULL,"
                + "DisplayName TEXT,"
                + "PRIMARY KEY(Name)"
                + ");";

        // DeviceTypes is keyed by Name, so this secondary index serves lookups by the numeric Id.
        String CREATE_INDEX_DEVICETYPES = CREATE_INDEX_IF_NOT_EXISTS + "Index_" + TABLE_DEVICETYPES + "_Id" + " ON " + TABLE_DEVICETYPES + " (Id);";

        // UserAttributeDetail table creation sql statement
        String CREATE_USERATTRIBUTEDETAIL_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_USERATTRIBUTEDETAIL + " "
                + "("
                + "Name TEXT NOT NULL,"
                + "DisplayName TEXT,"
                + "PRIMARY KEY(Name)" +
                ");";

        // DeviceTypesAttributes table creation sql statement
        String CREATE_DEVICETYPESATTRIBUTES_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICETYPEATTRIBUTES + " "
                + "("
                + "TypeName TEXT NOT NULL,"
                + "AttrName TEXT NOT NULL,"
                + "DisplayName TEXT,"
                + "AttrType INTEGER,"
                + "Persistent INTEGER,"
                + "TimeSeries INTEGER,"
                + "Global INTEGER,"
                + "TsValueType INTEGER,"
                + "EnumeratedAlias INTEGER,"
                + "AttrValue TEXT,"
                + "UpdTime INTEGER,"
                + "PRIMARY KEY(TypeName, AttrName), "
                + "FOREIGN KEY(TypeName) REFERENCES " + TABLE_DEVICETYPES + "(Name)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE
                + ");";

        // Devices table creation sql statement
        String CREATE_DEVICES_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICES + " "
                + "("
                + "Id INTEGER NOT NULL,"
                + "UserId INTEGER NOT NULL,"
                + "TypeName TEXT NOT NULL,"
                + "Name TEXT NOT NULL,"
                + "State INTEGER,"
                + "PRIMARY KEY(Id), "
                + "FOREIGN KEY(UserId) REFERENCES " + TABLE_USERS + "(Id)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ", "
                + "FOREIGN KEY(TypeName) REFERENCES " + TABLE_DEVICETYPES + "(Name)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE
                + ");";

        // UserAttributes table creation sql statement
        String CREATE_USERATTRIBUTES_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_USERATTRIBUTES + " "
                + "("
                + "UserId INTEGER NOT NULL,"
                + "Name TEXT NOT NULL,"
                + "Value TEXT,"
                + "PRIMARY KEY(UserId, Name), "
                + "FOREIGN KEY(UserId) REFERENCES " + TABLE_USERS + "(Id)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE
                + ");";

        // DeviceAttributes table creation sql statement
        String CREATE_DEVICEATTRIBUTES_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICEATTRIBUTES + " "
                + "("
                + "DeviceID INTEGER NOT NULL,"
                + "TypeName TEXT NOT NULL,"
                + "AttrName TEXT NOT NULL,"
                + "AttrValue TEXT,"
                + "UpdTime INTEGER,"
                + "PRIMARY KEY(DeviceID, TypeName, AttrName), "
                + "FOREIGN KEY(DeviceID) REFERENCES " + TABLE_DEVICES + "(Id)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ", "
                + "FOREIGN KEY(TypeName, AttrName) REFERENCES " + TABLE_DEVICETYPEATTRIBUTES + "(TypeName, AttrName)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE
                + ");";

        // DeviceData table creation sql statement
        String CREATE_DEVICEDATA_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_DEVICEDATA + " "
                + "("
                + "DeviceId INTEGER NOT NULL,"
                + "TypeName TEXT NOT NULL,"
                + "AttrName TEXT NOT NULL,"
                + "Time INTEGER NOT NULL,"
                + "AttrValue TEXT,"
                + "PRIMARY KEY(DeviceId, TypeName, AttrName, Time), "
                + "FOREIGN KEY(DeviceId) REFERENCES " + TABLE_DEVICES + "(Id)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ", "
                + "FOREIGN KEY(TypeName, AttrName) REFERENCES " + TABLE_DEVICETYPEATTRIBUTES + "(TypeName, AttrName)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE
                + ");";

        // Alerts table creation sql statement
        String CREATE_ALERTS_TABLE = CREATE_TABLE_IF_NOT_EXISTS + TABLE_ALERTS + " "
                + "("
                + "Id INTEGER NOT NULL,"
                + "DeviceId INTEGER NOT NULL,"
                + "UserId INTEGER NOT NULL,"
                + "Action TEXT NOT NULL,"
                + "AttrName TEXT NOT NULL,"
                + "Operation TEXT NOT NULL,"
                + "Threshold INTEGER,"
                + "StringThreshold TEXT,"
                + "Address TEXT NOT NULL,"
                + "Msg TEXT NOT NULL,"
                + "AutoDisarm INTEGER,"
                + "Disarmed INTEGER,"
                + "AutoDelete INTEGER,"
                + "AutoDisable INTEGER,"
                + "Enable INTEGER,"
                + "TargetDeviceAttributes TEXT,"
                + "PRIMARY KEY(Id), "
                + "FOREIGN KEY(DeviceId) REFERENCES " + TABLE_DEVICES + "(Id)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE + ", "
                + "FOREIGN KEY(UserId) REFERENCES " + TABLE_USERS + "(Id)" + ON_DELETE_CASCADE + ON_UPDATE_CASCADE
                + ");";

        // Runs parents before children, e.g. Users and DeviceTypes before Devices, and Devices
        // before its attribute, data and alert tables; IF NOT EXISTS makes each statement a no-op
        // where that table or index is already present.
        db.execSQL(CREATE_USERS_TABLE);
        db.execSQL(CREATE_DEVICETYPES_TABLE);
        db.execSQL(CREATE_INDEX_DEVICETYPES);
        db.execSQL(CREATE_USERATTRIBUTEDETAIL_TABLE);
        db.execSQL(CREATE_DEVICETYPESATTRIBUTES_TABLE);
        db.execSQL(CREATE_DEVICES_TABLE);
        db.execSQL(CREATE_USERATTRIBUTES_TABLE);
        db.execSQL(CREATE_DEVICEATTRIBUTES_TABLE);
        db.execSQL(CREATE_DEVICEDATA_TABLE);
        db.execSQL(CREATE_ALERTS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops children before the tables they reference, the reverse of the creation order; no
        // rows are migrated.
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_ALERTS);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICEATTRIBUTES);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICEDATA);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICES);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICETYPEATTRIBUTES);
        db.execSQL(DROP_INDEX_IF_EXISTS + "Index_" + TABLE_DEVICETYPES + "_Id");
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_DEVICETYPES);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERATTRIBUTES);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERATTRIBUTEDETAIL);
        db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_USERS);

        // Rebuilds the empty schema the same way whatever oldVersion and newVersion are.
        onCreate(db);
    }
}
