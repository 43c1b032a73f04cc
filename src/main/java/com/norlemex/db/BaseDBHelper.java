/*
 * Passes inserts, updates, deletes and queries through to the database of the open helper it was
 * given. Each change asks the helper for a writable database and each read for a readable one, so
 * no connection is held in a field. Results are the platform's own: the new row id, or -1 when the
 * insert fails; the count of rows touched; or a cursor, which stays open until the caller closes
 * it.
 */
package com.norlemex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Thin access to one SQLite database through its open helper, which creates the tables on first
 * use.
 */
public class BaseDBHelper {

    private final SQLiteOpenHelper openHelper;

    public BaseDBHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return openHelper.getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return openHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return openHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return openHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return openHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
