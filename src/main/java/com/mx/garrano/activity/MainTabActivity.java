package com.mx.garrano.activity;

import android.app.Activity;

/**
 * 描述：主页（本工程只启动它）
 */
public class MainTabActivity extends Activity {
}
