/*
 * FragmentActivity base whose findView hands back findViewById's result as a plain View, so
 * callers do their own cast.
 */
package com.campus.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragmentActivity extends FragmentActivity {

    public View findView(int id) {
        return findViewById(id);
    }
}
