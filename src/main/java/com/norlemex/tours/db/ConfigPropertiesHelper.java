/*
 * Stores typed settings as strings in the PROPERTIES table, one row per short key. Every typed
 * putter converts its value with toString, or to "S" or "N" for booleans, and hands it to
 * putString, which updates the key's row and inserts one only when no row matched. Every typed
 * getter reads through getAsString and converts the text. It returns null when the key is absent
 * or the stored value is NULL, and for numbers also when parsing fails, so callers must handle a
 * null result.
 */
package com.norlemex.tours.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class ConfigPropertiesHelper {
    private static String TAG = ConfigPropertiesHelper.class.getCanonicalName();

    public static Short getAsShort(short key) {
        Short result = null;
        String temp = getAsString(key);
        if (temp != null) {
            try {
                result = Short.parseShort(temp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAsShort: " + e);
            }
        }
        return result;
    }

    /**
     * Falls back only when the one-argument lookup yields null; for example, a stored "12x" fails
     * Long.parseLong, is logged, and the default comes back.
     */
    public static Long getAsLong(short key, long defaultValue) {
        Long result = getAsLong(key);
        if (result == null) result = defaultValue;
        return result;
    }
    
    public static Long getAsLong(short key) {
        Long result = null;
        String temp = getAsString(key);
        if (temp != null) {
            try {
                result = Long.parseLong(temp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAsLong: " + e);
            }
        }
        return result;
    }
    
    public static Double getAsDouble(short key) {
        Double result = null;
        String temp = getAsString(key);
        if (temp != null) {
            try {
                result = Double.parseDouble(temp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAsDouble: " + e);
            }
        }
        return result;
    }
    
    public static Float getAsFloat(short key) {
        Float result = null;
        String temp = getAsString(key);
        if (temp != null) {
            try {
                result = Float.parseFloat(temp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAsFloat: " + e);
            }
        }
        return result;
    }
    
    public static Integer getAsInteger(short key) {
        Integer result = null;
        String temp = getAsString(key);
        if (temp != null) {
            try {
                result = Integer.parseInt(temp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAsInteger: " + e);
            }
        }
        return result;
    }
    
    /**
     * Only the exact string "S" reads as true; "N", "s", "true" or any other stored text reads as
     * false, and null comes back only when there is no value.
     */
    public static Boolean getAsBoolean(short key) {
        Boolean result = null;
        String temp = getAsString(key);
        if (temp != null) {
            try {
                if ("S".equals(temp)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getAsBoolean: " + e);
            }
        }
        
        return result;
    }
    
    /**
     * In this and the other typed putters, a null value is ignored and any existing row stays
     * unchanged; only putString can store a NULL VALUE.
     */
    public static void putShort(short key, Short value) {
        if (value != null) {
            putString(key, value.toString());
        }
    }
    
    public static void putLong(short key, Long value) {
        if (value != null) {
            putString(key, value.toString());
        }
    }
    
    public static void putDouble(short key, Double value) {
        if (value != null) {
            putString(key, value.toString());
        }
    }
    
    public static void putFloat(short key, Float value) {
        if (value != null) {
            putString(key, value.toString());
        }
    }
    
    public static void putInteger(short key, Integer value) {
        if (value != null) {
            putString(key, value.toString());
        }
    }

    public static void putBoolean(short key, Boolean value) {
        if (value != null) {
            if (value) {
                putString(key, "S");
            } else {
                putString(key, "N");
            }
        }
    }
    
    public static void putString(short key, String value) {
        DBHelper dbhelp = DBHelper.getInstance();

        ContentValues cv = new ContentValues();

        cv.put("ID", key);
        if (value == null) {
            cv.putNull("VALUE");
        } else {
            cv.put("VALUE", value);
        }
        // Updating first and inserting only when no row changed keeps a single row per key across
        // repeated calls. The key is a short, so concatenating it into the where clause needs no
        // quoting.
        int row = dbhelp.update("PROPERTIES", cv, "ID = " + key, null);
        if (row == 0) {
            dbhelp.insert("PROPERTIES", null, cv);
        }
        
    }
    
    /**
     * Returns the VALUE of the first row matching the key, or null when none matches, the stored
     * value is NULL, or the query throws.
     */
    public static String getAsString(short key) {

        Cursor c = null;
        try {
            c = DBHelper.getInstance().query("PROPERTIES", null, "ID = " +
                    key, null, null, null, null) ;
            if (c != null) {
                if (c.moveToNext())  {
                    return c.getString(c.getColumnIndex("VALUE"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getAsString: " + e);
        } finally {
            // This also runs on the early return inside the try, so the cursor is closed on every
            // path.
            if (c != null) c.close();
        }

        return null;
    }

}
