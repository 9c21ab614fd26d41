/*
 * Keeps string and boolean settings in one private SharedPreferences file named "config", and adds
 * two small UI helpers. Every getter and setter goes through getPreferences, so all keys share
 * that one file.
 */
package com.mx.garrano.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 描述：读取字符串，未保存时返回""
     */
    public static String getSharePreStr(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static boolean getSharePreBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putSharePre(Context context, String key, String value) {
        // commit writes synchronously before it returns, so a read right after this call sees the
        // new value; its boolean result is ignored.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void putSharePre(Context context, String key, Boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showMsg(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
