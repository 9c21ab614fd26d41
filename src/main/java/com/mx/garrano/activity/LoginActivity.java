package com.mx.garrano.activity;

import android.app.Activity;

/**
 * 描述：登录页（本工程只启动它）
 */
public class LoginActivity extends Activity {
}
