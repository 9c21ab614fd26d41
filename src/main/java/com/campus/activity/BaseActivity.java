/*
 * Plain Activity base with no added behaviour; subclasses keep the platform defaults.
 */
package com.campus.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
