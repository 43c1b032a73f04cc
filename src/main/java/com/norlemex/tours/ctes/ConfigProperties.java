/*
 * Holds app-wide constants as static finals: five distinct short values, folder and language
 * strings, and numeric limits. DEFAULT_LANGUAGE is the locale that RepudosHelper falls back to
 * when a requested locale has no rows.
 */
package com.norlemex.tours.ctes;

public class ConfigProperties {

    public static final short ASK_FOR_FIRST_NORLEMEX = 98;
    public static final short DIALOG_SWIPE_CLOSE = 99;
    public static final short SHOW_TUTORIAL = 97;
    public static final short DOWNSIZE_BITMAPS = 96;
    public static final short GETOBJECTS_FOR_DEAL_VERSION = 0;

    public static final String CACHE_FOLDER = "Tours";
    public static final String DEFAULT_LANGUAGE = "en";

    public static final int SPLASH_TIMEOUT = 1500;

    public static final double M_PER_DEGREE = 8.999280057595392e-06;

    public static final int MAX_REPUDOS = 30;

    public static final int MAX_DEFAULT_ZOOM = 16;
}
