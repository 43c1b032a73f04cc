/*
 * Reads and writes tour point data in the local database: locations, per-locale detail rows and
 * picked-up flags. Writers and the detail readers synchronize on one shared lock, while the two
 * count queries run without it. The detail and title writers update by ID and locale first and
 * insert only when nothing matched, so either one may create the row that the other later fills.
 * Readers join location, detail and picked rows into Norlemex objects and, when the requested
 * locale yields nothing, retry once with DEFAULT_LANGUAGE.
 */
package com.norlemex.tours.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.ctes.ConfigProperties;
import com.norlemex.tours.net.dto.NorlemexDetailDTO;
import com.norlemex.tours.net.dto.NorlemexLocationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepudosHelper {

    private static String TAG = RepudosHelper.class.getCanonicalName();
    
    /**
     * Shared by every synchronized method here. Java monitors are reentrant, so the locale
     * fallbacks can recurse while already holding it.
     */
    private static Object _lock = new Object();
    
    
    //Flag a norlemex as picked up in the local db
    public static void flagNorlemexAsPicked(int id) {
        
        synchronized (_lock) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("ID", id);
                // Stores the current epoch time in milliseconds, which is non-zero, so readers
                // treat the row as picked.
                cv.put("TIME", new Date().getTime());
                DBHelper.getInstance().insert(DBHelper.BD_TABLE_REPUDOS_PICKED, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "markNorlemexAsPicked: "+e);
            }
        }
        
    }

    public static boolean isNorlemexPicked(int id) {
        
        synchronized (_lock) {
            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().rawQuery("SELECT * FROM " + DBHelper.BD_TABLE_REPUDOS_PICKED + " " +
                        "WHERE ID = ?", new String[]{Integer.toString(id)});
                if (cursor == null) return false;
                // Any matching row counts, so one or several picked rows for the ID give the same
                // answer.
                if (cursor.moveToNext()) return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "isNorlemexPicked: "+e);
            } finally {
                if (cursor != null) cursor.close();
            }
            
            return false;
        }
    }

    /**
     * Not synchronized, so it can run while a writer holds the lock.
     */
    public static int getCountPickedRepudos() {
        Cursor cursor = null;
        try {
            // Counts rows rather than distinct IDs, so an ID flagged twice is counted twice.
            cursor = DBHelper.getInstance().rawQuery("SELECT COUNT(*) AS NUMBER FROM " + DBHelper.BD_TABLE_REPUDOS_PICKED, null);
            if (cursor == null) return 0;
            if (cursor.moveToNext()) return cursor.getInt(cursor.getColumnIndex("NUMBER"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getCountPickedRepudos: "+e);
        } finally {
            if (cursor != null) cursor.close();
        }
        
        return 0;
    }

    public static int getCountTotalRepudos() {
        Cursor cursor = null;
        try {
            // Counts location rows whether or not any detail row exists for them.
            cursor = DBHelper.getInstance().rawQuery("SELECT COUNT(*) AS NUMBER FROM " + DBHelper.BD_TABLE_REPUDOS_LOCATION, null);
            if (cursor == null) return 0;
            if (cursor.moveToNext()) return cursor.getInt(cursor.getColumnIndex("NUMBER"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getCountTotalRepudos: "+e);
        } finally {
            if (cursor != null) cursor.close();
        }
        
        return 0;
    }

    public static void updateOrAddNorlemexDetailToDB(NorlemexDetailDTO norlemexDetail, String locale) {

        synchronized (_lock) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("THUMBNAIL_URL", norlemexDetail.getThumbnailURL());
                cv.put("STREAM_URL", norlemexDetail.getStreamURL());
                cv.put("FILENAME_URL", norlemexDetail.getFilenameURL());
                cv.put("HTML", norlemexDetail.getHtmlDetail().get(locale));
                cv.put("COPYRIGHT", norlemexDetail.getCopyRight().get(locale));
                // The update runs without ID and LOCALE in the values, and they are added only for
                // the insert. An existing row therefore keeps its TITLE, while a new row starts
                // with TITLE NULL.
                int rows = DBHelper.getInstance().update(DBHelper.BD_TABLE_REPUDOS_DETAIL_INT, cv,
                        "ID = " + norlemexDetail.getId() + " AND LOCALE = ?", new String[]{locale});
                if (rows == 0) {
                    cv.put("ID", norlemexDetail.getId());
                    cv.put("LOCALE", locale);
                    DBHelper.getInstance().insert(DBHelper.BD_TABLE_REPUDOS_DETAIL_INT, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "updateOrAddNorlemexDetailToDB: "+e);
            }
        }
        
    }
    
    public static void addNorlemexToDB(NorlemexLocationDTO norlemexLocation) {

        synchronized (_lock) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("ID", norlemexLocation.getId());
                cv.put("ID_HASH", norlemexLocation.getIdentityHash());
                cv.put("LATITUDE", norlemexLocation.getLatitude());
                cv.put("LONGITUDE", norlemexLocation.getLongitude());
                // Without extra data, LANDSCAPE and ORDEN take their table defaults 'N' and 0.
                if (norlemexLocation.getExtraData() != null) {
                    try {
                        cv.put("LANDSCAPE", "landscape".equals(norlemexLocation.getExtraData().get("orientation")) ? "Y" : "N");
                        // If the order text is missing or not a number, parseInt throws after
                        // LANDSCAPE was already put. The row then keeps its orientation but ORDEN
                        // falls back to 0; for example, an order of "x" still inserts the
                        // location.
                        cv.put("ORDEN", Integer.parseInt(norlemexLocation.getExtraData().get("order")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Plain insert with no update fallback; an ID already present collides with the ID
                // primary key.
                DBHelper.getInstance().insert(DBHelper.BD_TABLE_REPUDOS_LOCATION, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "addNorlemexToDB: "+e);
            }
        }
        
    }
    
    /**
     * A row created here has NULL detail columns until updateOrAddNorlemexDetailToDB fills them for
     * the same ID and locale.
     */
    public static void updateOrAddNorlemexTitleToDB(int norlemexId, String locale, String title) {
        
        synchronized (_lock) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("TITLE", title);
                int rows = DBHelper.getInstance().update(DBHelper.BD_TABLE_REPUDOS_DETAIL_INT, cv,
                        "ID = " + norlemexId + " AND LOCALE = ?", new String[]{locale});
                if (rows == 0) {
                    cv.put("ID", norlemexId);
                    cv.put("LOCALE", locale);
                    DBHelper.getInstance().insert(DBHelper.BD_TABLE_REPUDOS_DETAIL_INT, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "addNorlemexTitleToDB: "+e);
            }
        }
    }

    /**
     * Builds one Norlemex per joined row, in ORDEN order. The returned list is never null and is
     * empty when neither the locale nor the default language has rows.
     */
    public static List<Norlemex> getRepudosFromDB(String locale) {
        // The WHERE on LOCALE drops locations that have no detail row in that locale, because the
        // left join leaves LOCALE NULL for them.
        final String SQL_STATEMENT = "SELECT * " + 
            " FROM " + DBHelper.BD_TABLE_REPUDOS_LOCATION + " a " +
            " LEFT JOIN " + DBHelper.BD_TABLE_REPUDOS_DETAIL_INT + " b " +
            " ON a.ID = b.ID " + 
            " LEFT JOIN " + DBHelper.BD_TABLE_REPUDOS_PICKED + " c " +
            " ON a.ID = c.ID " +
            " WHERE LOCALE = ? " + 
            " ORDER BY ORDEN ";

        List<Norlemex> repudos = new ArrayList<Norlemex>();
        Cursor c = null;
        synchronized (_lock) {
            try {
                c = DBHelper.getInstance().rawQuery(SQL_STATEMENT, new String[]{locale});
                if (c != null) {
                    while (c.moveToNext()) {
                        Norlemex norlemex = new Norlemex();
                        // Index 0 is a.ID, the first column of SELECT *. The detail and picked
                        // tables also have an ID column, and b.ID or c.ID is NULL where no row
                        // joined.
                        norlemex.setId(c.getInt(0));
                        norlemex.setIdentityHash(c.getString(c.getColumnIndex("ID_HASH")));
                        norlemex.setTitle(c.getString(c.getColumnIndex("TITLE")));
                        norlemex.setLatitude(c.getDouble(c.getColumnIndex("LATITUDE")));
                        norlemex.setLongitude(c.getDouble(c.getColumnIndex("LONGITUDE")));
                        norlemex.setHtmlDetail(c.getString(c.getColumnIndex("HTML")));
                        norlemex.setThumbnailURL(c.getString(c.getColumnIndex("THUMBNAIL_URL")));
                        norlemex.setStreamURL(c.getString(c.getColumnIndex("STREAM_URL")));
                        norlemex.setFilenameURL(c.getString(c.getColumnIndex("FILENAME_URL")));
                        // With no picked row, the joined TIME is NULL, which the cursor reads as
                        // 0, so the point counts as not picked.
                        norlemex.setPickedUp(c.getLong(c.getColumnIndex("TIME")) != 0);
                        String landscape = c.getString(c.getColumnIndex("LANDSCAPE"));
                        // Only "Y" sets landscape. Any other value leaves the Norlemex's initial
                        // setting.
                        if ("Y".equals(landscape))
                            norlemex.setLandscape(true);
                        norlemex.setOrder(c.getInt(c.getColumnIndex("ORDEN")));
                        norlemex.setCopyRight(c.getString(c.getColumnIndex("COPYRIGHT")));
                        repudos.add(norlemex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getRepudosFromDB: "+e);
            } finally {
                if (c != null) c.close();
            }
        }
        // Falls back once, because the recursive call passes DEFAULT_LANGUAGE, which fails this
        // check. An exception also leaves the list empty and triggers the fallback; for example,
        // "fr" with no French rows returns the "en" list.
        if ((repudos == null || repudos.size() == 0) && !ConfigProperties.DEFAULT_LANGUAGE.equals(locale)) {
            repudos = getRepudosFromDB(ConfigProperties.DEFAULT_LANGUAGE);
        }
        
        return repudos;
    }
    
    /**
     * Returns null when neither the locale nor DEFAULT_LANGUAGE has a joined row for the ID, or
     * when the query throws.
     */
    public static Norlemex getNorlemexFromDB(int id, String locale) {
        final String SQL_STATEMENT = "SELECT * " + 
            " FROM " + DBHelper.BD_TABLE_REPUDOS_LOCATION + " a " +
            " LEFT JOIN " + DBHelper.BD_TABLE_REPUDOS_DETAIL_INT + " b " +
            " ON a.ID = b.ID " + 
            " LEFT JOIN " + DBHelper.BD_TABLE_REPUDOS_PICKED + " c " +
            " ON a.ID = c.ID " +
            " WHERE a.ID = ? AND LOCALE = ?";

        Norlemex norlemex = null;
        Cursor c = null;
        synchronized (_lock) {
            try {
                c = DBHelper.getInstance().rawQuery(SQL_STATEMENT, new String[]{Integer.toString(id), locale});
                // Only the first row is used. The fallback runs when no row matched, but not when
                // the query threw.
                if (c != null && c.moveToNext()) {
                    norlemex = new Norlemex();
                    // Uses the requested ID rather than reading a column, so the joined ID
                    // columns, which share one name, are never read.
                    norlemex.setId(id);
                    norlemex.setIdentityHash(c.getString(c.getColumnIndex("ID_HASH")));
                    norlemex.setTitle(c.getString(c.getColumnIndex("TITLE")));
                    norlemex.setLatitude(c.getDouble(c.getColumnIndex("LATITUDE")));
                    norlemex.setLongitude(c.getDouble(c.getColumnIndex("LONGITUDE")));
                    norlemex.setPickedUp(c.getLong(c.getColumnIndex("TIME")) != 0);
                    norlemex.setHtmlDetail(c.getString(c.getColumnIndex("HTML")));
                    norlemex.setThumbnailURL(c.getString(c.getColumnIndex("THUMBNAIL_URL")));
                    norlemex.setStreamURL(c.getString(c.getColumnIndex("STREAM_URL")));
                    norlemex.setFilenameURL(c.getString(c.getColumnIndex("FILENAME_URL")));
                    String landscape = c.getString(c.getColumnIndex("LANDSCAPE"));
                    if ("Y".equals(landscape))
                        norlemex.setLandscape(true);
                    norlemex.setOrder(c.getInt(c.getColumnIndex("ORDEN")));
                    norlemex.setCopyRight(c.getString(c.getColumnIndex("COPYRIGHT")));
                } else if (!ConfigProperties.DEFAULT_LANGUAGE.equals(locale)) {
                    // Recurses while still holding the lock and before this cursor is closed in
                    // finally.
                    norlemex = getNorlemexFromDB(id, ConfigProperties.DEFAULT_LANGUAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getNorlemexFromDB: "+e);
            } finally {
                if (c != null) c.close();
            }
        }
        
        return norlemex;
    }

    /**
     * Overwrites only the detail fields of the given Norlemex, and leaves it unchanged when neither
     * locale has a row.
     */
    public static void fillNorlemexWithDetailFromDB(Norlemex norlemex, String locale) {
        final String SQL_STATEMENT = "SELECT * " + 
            " FROM " + DBHelper.BD_TABLE_REPUDOS_DETAIL_INT + 
            " WHERE ID = ? AND LOCALE = ?";

        Cursor c = null;
        synchronized (_lock) {
            try {
                // Looks up by the object's own ID, so the caller must set it first.
                c = DBHelper.getInstance().rawQuery(SQL_STATEMENT, new String[]{Integer.toString(norlemex.getId()), locale});
                if (c != null && c.moveToNext()) {
                    norlemex.setTitle(c.getString(c.getColumnIndex("TITLE")));
                    norlemex.setThumbnailURL(c.getString(c.getColumnIndex("THUMBNAIL_URL")));
                    norlemex.setStreamURL(c.getString(c.getColumnIndex("STREAM_URL")));
                    norlemex.setFilenameURL(c.getString(c.getColumnIndex("FILENAME_URL")));
                    norlemex.setHtmlDetail(c.getString(c.getColumnIndex("HTML")));
                    norlemex.setCopyRight(c.getString(c.getColumnIndex("COPYRIGHT")));
                } else if (!ConfigProperties.DEFAULT_LANGUAGE.equals(locale)) {
                    // The default locale is excluded above, which stops the recursion after one
                    // step.
                    fillNorlemexWithDetailFromDB(norlemex, ConfigProperties.DEFAULT_LANGUAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "fillNorlemexWithDetailFromDB: "+e);
            } finally {
                if (c != null) c.close();
            }
        }
    }
    
    public static void emptyRepudos() {
    	synchronized (_lock) {
        	try {
        		// A null where clause deletes every location row. Detail and picked rows stay, so
        		// the count of picked points is unaffected.
        		DBHelper.getInstance().delete(DBHelper.BD_TABLE_REPUDOS_LOCATION, null, null);
        	} catch (Exception e) {
        		e.printStackTrace();
        		Log.e(TAG, "emptyRepudos: "+e);
        	}
		}
    }
}
