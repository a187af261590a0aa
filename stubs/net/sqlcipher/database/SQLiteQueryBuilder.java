// Stand-in for net.sqlcipher.database.SQLiteQueryBuilder of SQLCipher for Android, whose native
// library does not load on the JVM. It hands on to android.database.sqlite.SQLiteQueryBuilder
// (which Robolectric runs).
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder mBuilder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        mBuilder.setTables(inTables);
    }

    public void appendWhere(CharSequence inWhere) {
        mBuilder.appendWhere(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return mBuilder.query(db.getDatabase(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder);
    }
}
