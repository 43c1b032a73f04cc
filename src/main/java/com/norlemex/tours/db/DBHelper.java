/*
 * Provides one lazily created database helper for the app, built on the application context, and
 * defines the schema that the other helpers query by table name. The nested SQLiteOpenHelper
 * creates all four tables when the database is first created at version 1.
 */
package com.norlemex.tours.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlemex.db.BaseDBHelper;
import com.norlemex.tours.Tours;

public class DBHelper extends BaseDBHelper {

    public static final String BD_TABLA_PROPERTIES = "PROPERTIES";
    public static final String BD_TABLE_REPUDOS_LOCATION = "REPUDOS_LOCATION";
    public static final String BD_TABLE_REPUDOS_PICKED = "REPUDOS_PICKED";
    public static final String BD_TABLE_REPUDOS_DETAIL_INT = "REPUDOS_DETAIL_INT";
    
    public static final String BD_NOMBRE = "TOURS";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper dbhelper = null;
    
    /**
     * Creates the instance on the first call; every later call returns that same instance.
     */
    public static DBHelper getInstance(){
        if (dbhelper == null) {
            dbhelper = new DBHelper();
        }
        return dbhelper;
    }
    
    private DBHelper(){
        super(new DatabaseHelper (Tours.getContext()));

    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper {
        
        DatabaseHelper(Context context) {
            super(context, BD_NOMBRE, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            
            db.execSQL("CREATE TABLE " + BD_TABLA_PROPERTIES + " (ID SMALLINT PRIMARY KEY, VALUE VARCHAR(200))");
            
            db.execSQL("CREATE TABLE " + BD_TABLE_REPUDOS_LOCATION + " (ID INT PRIMARY KEY, ID_HASH VARCHAR(10),  " +
            		"LATITUDE DOUBLE NOT NULL, LONGITUDE DOUBLE NOT NULL, LANDSCAPE CHAR(1) NOT NULL DEFAULT 'N', " +
            		"ORDEN INT NOT NULL DEFAULT 0)");

            // This table has no key, so flagging the same ID twice stores two rows. A TIME of 0 is
            // read by RepudosHelper as not picked.
            db.execSQL("CREATE TABLE " + BD_TABLE_REPUDOS_PICKED + " (ID INT, TIME BIGINT NOT NULL DEFAULT 0)");
            
            // The composite key allows one detail row per ID and locale, which the
            // update-then-insert writers in RepudosHelper rely on.
            db.execSQL("CREATE TABLE " + BD_TABLE_REPUDOS_DETAIL_INT + " (ID INT, LOCALE CHAR(2), " +
                    "TITLE VARCHAR(150), THUMBNAIL_URL VARCHAR(200),  STREAM_URL VARCHAR(200), " +
                    "FILENAME_URL VARCHAR(200), HTML TEXT, COPYRIGHT VARCHAR(100),  PRIMARY KEY (ID, LOCALE))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            
        }
    }
}
