/*
 * Small helpers: one returns the installed version name, or an empty string if the lookup fails;
 * the other hides the soft keyboard using a view's window token.
 */
package com.mx.garrano.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * 描述：获取版本名称
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" rather than null when the package is not found.
            return "";
        }
    }

    public static void hideInputMethod(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached, or it has no window token to name the window.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
