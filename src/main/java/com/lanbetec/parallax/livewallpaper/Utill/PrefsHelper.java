/*
 * Static helpers that read and write strings, booleans and ints in the private SharedPreferences
 * file "photogallerydata". Each call opens the file by name, and each put commits synchronously.
 * Missing keys give null from getString, "" from getStringOrEmpty, false from getBoolean and -1
 * from getInt.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static void putString(Context cx, String key, String val) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(key, val);
        // commit writes synchronously on the calling thread; its success flag is not passed back.
        prefEditor.commit();
    }

    public static String getString(Context cx, String key) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        // Returns null when the key was never written; getStringOrEmpty is the variant that gives
        // "".
        return pref.getString(key, null);

    }

    public static boolean getBoolean(Context cx, String key) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static String getStringOrEmpty(Context cx, String key) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }
    public static void putBoolean(Context cx, String key, boolean val) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(key, val);
        prefEditor.commit();
    }


    public static void putInt(Context cx, String key, int val) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(key, val);
        prefEditor.commit();
    }

    public static  int getInt(Context cx, String key) {
        SharedPreferences pref = cx.getSharedPreferences("photogallerydata",
                Context.MODE_PRIVATE);
        // -1 marks a missing key; SortDialog reads "selectedsort" through this, and -1 falls to
        // the default cases there.
        return pref.getInt(key, -1);
    }
}
