/*
 * Type-dispatching read and write helpers over the private SharedPreferences file
 * "PrefsFileSetting". putPreference chooses the editor method from the value's runtime type and
 * commits. getPreference chooses the getter from the expected class and casts the default to match
 * it.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    /**
     * A null value or any type other than String, Integer, Float, Long or Boolean writes nothing,
     * yet commit still runs and its result is returned.
     */
    public static boolean putPreference(Context context,String preferenceName, Object object) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        if (object instanceof String) {
            sharedPreferencesEditor.putString(preferenceName,
                    (String) object);
        } else if (object instanceof Integer) {
            sharedPreferencesEditor.putInt(preferenceName, (Integer) object);
        } else if (object instanceof Float) {
            sharedPreferencesEditor.putFloat(preferenceName, (Float) object);
        } else if (object instanceof Long) {
            sharedPreferencesEditor.putLong(preferenceName, (Long) object);
        } else if (object instanceof Boolean) {
            sharedPreferencesEditor.putBoolean(preferenceName, (Boolean) object);
        }
        // True when the commit succeeded.
        return sharedPreferencesEditor.commit();
    }

    /**
     * The default must match the expected class: a mismatched default throws ClassCastException,
     * and a null default for a numeric or boolean class fails on unboxing. An expected class
     * outside the five handled ones returns null. CloudSettingActivity reads with String.class and
     * a "" default.
     */
    public static Object getPreference(Context context,Class<?> expected,String preferenceName,
                                Object defaultValue){
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("PrefsFileSetting", Context.MODE_PRIVATE);
        Object value = null;
        if (String.class.isAssignableFrom(expected)) {
            value = sharedPreferences.getString(preferenceName, (String) defaultValue);
        } else if (Integer.class.isAssignableFrom(expected)) {
            value = sharedPreferences.getInt(preferenceName,
                    (Integer) defaultValue);
        } else if (Long.class.isAssignableFrom(expected)) {
            value = sharedPreferences
                    .getLong(preferenceName, (Long) defaultValue);
        } else if (Float.class.isAssignableFrom(expected)) {
            value = sharedPreferences.getFloat(preferenceName,
                    (Float) defaultValue);
        } else if (Boolean.class.isAssignableFrom(expected)) {
            value = sharedPreferences.getBoolean(preferenceName,
                    (Boolean) defaultValue);
        }
        return value;
    }
}
