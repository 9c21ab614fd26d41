package com.mx.garrano.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.campus.application.MyApplication;
import com.campus.conmon.Constants;
import com.mx.garrano.R;
import com.mx.garrano.utils.ACache;
import com.mx.garrano.utils.PlatFormUtils;
import com.mx.garrano.utils.PreferencesUtils;
import com.mx.garrano.utils.Utils;

import java.io.File;
import java.util.List;

public class StartActivity extends Activity {

    private final static Intent    serviceIntent = new Intent();

    private LinearLayout           rootLayout;
    private ImageView              logoView;
    private TextView               signatureView;
    private TextView               appNameView;

    /**
     * 链接中携带的欢迎页参数
     */
    private String                 welcomeParam  = "1";

    static {
        serviceIntent.setComponent(new ComponentName("com.mx.sxxiaoan",
            "com.mx.garrano.service.StudyService"));
    }

    /**
     * 返回登录状态
     *
     * @return boolean 是否未登录
     */
    private boolean isNotLoggedIn() {
        // Treats an empty "account_login" preference as logged out; onCreate uses this to decide
        // whether to clear the cached image files.
        return PreferencesUtils.getSharePreStr(this, "account_login").isEmpty();
    }

    /**
     * 重置登陆冲突状态
     */
    private void resetConflictState() {
        // Quits through Utils.quitApk and then stores "false", so the conflict branch in login
        // runs only once per recorded conflict.
        Utils.quitApk(this);
        ACache.get(this).put("conflict_state", "false");
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete does not remove a
     * non-empty directory; missing paths are skipped and failed deletes are ignored.
     */
    public void delete(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i].getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    /**
     * 根据登录信息跳转到对应界面
     */
    public void login() {

        // A "true" conflict_state recorded earlier is reset before any routing.
        if ("true".equals(ACache.get(this).getAsString("conflict_state"))) {
            resetConflictState();
        }

        // The stored credentials are read once, at call time; the delayed task compares them with
        // the link values.
        final String username = PreferencesUtils.getSharePreStr(StartActivity.this,
            "account_username").trim();

        final String pwd = PreferencesUtils.getSharePreStr(StartActivity.this, "account_password").trim();

        // The one-second delay keeps the splash visible; the routing itself runs later on the
        // thread this Handler was created on.
        new Handler().postDelayed(new Runnable() {

            /**
             * 登录账号是否改变
             */
            private boolean newloginuser = false;

            @Override
            public void run() {

                String usercode = username;

                String pwdkey = pwd;

                Intent intent = getIntent();

                Uri uri = intent.getData();
                if (uri != null) {
                    // Link values replace the stored ones for the rest of this run even when the
                    // scheme or host does not match; a missing parameter gives null, which makes
                    // isNotFirstStart false.
                    usercode = uri.getQueryParameter("usercode");
                    pwdkey = uri.getQueryParameter("password");
                    welcomeParam = uri.getQueryParameter("welcome");
                    if (!"xuean".equals(uri.getScheme()) || !"login".equals(uri.getHost())) {
                        newloginuser = false;
                    } else {
                        // Only a link that exactly matches the stored username and password counts
                        // as the same user.
                        if (username.equals(usercode) && (pwd.equals(pwdkey))) {
                            newloginuser = false;
                        } else {
                            // Every mismatch marks a new user; only when both a username and a
                            // password were already stored is Utils.quitApkWithSchema called as
                            // well.
                            if (!TextUtils.isEmpty(username)) {
                                if (TextUtils.isEmpty(pwd)) {
                                    newloginuser = true;
                                } else {
                                    newloginuser = true;
                                    Utils.quitApkWithSchema(StartActivity.this);
                                }
                            } else {
                                newloginuser = true;
                            }
                        }
                        PreferencesUtils.putSharePre(StartActivity.this, "account_username", usercode);
                        PreferencesUtils.putSharePre(StartActivity.this, "account_password",
                            pwdkey);
                        PreferencesUtils.putSharePre(StartActivity.this, "welcome", welcomeParam);
                    }

                } else {
                    // Without a link, a launcher start that is not the task root is a repeat
                    // launch on top of an existing task, so this activity just finishes and the
                    // existing screen returns.
                    if (!isTaskRoot()) {
                        final String action = intent.getAction();
                        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
                            && action.equals(Intent.ACTION_MAIN)) {
                            finish();
                            return;
                        }
                    }

                }

                boolean isNotFirstStart = (pwdkey != null && pwdkey.length() > 0 && usercode != null && usercode
                    .length() > 0);

                // 显示欢迎界面
                if (Constants.showIntroduce
                    && !PreferencesUtils.getSharePreBoolean(StartActivity.this, "showIntroduce")) {
                    Intent intent2 = new Intent(StartActivity.this, PresentActivity.class);
                    intent2.putExtra("from", 1);
                    PreferencesUtils.putSharePre(StartActivity.this, "showIntroduce", true);
                    startActivity(intent2);
                    finish();
                } else if (isNotFirstStart) {
                    // Before the main tab opens, "/sec" is removed and conflict_state is cleared.
                    String path = Environment.getExternalStorageDirectory() + "/sec";
                    delete(path);
                    Intent intent2 = new Intent(StartActivity.this, MainTabActivity.class);
                    if (newloginuser) {
                        intent2.putExtra("from", 2);
                    }
                    startActivity(intent2);
                    ACache.get(StartActivity.this).put("conflict_state", "false");
                    finish();
                } else {
                    // With no username, the "/study" directory is deleted and the intro opens with
                    // the default from of 0, which then leads to login; a username without a
                    // password goes straight to LoginActivity.
                    if (usercode == null || usercode.length() <= 0) {
                        String path = Environment.getExternalStorageDirectory() + "/study";
                        delete(path);
                        Intent intent2 = new Intent(StartActivity.this, PresentActivity.class);
                        startActivity(intent2);
                        finish();
                    } else {
                        Intent intent2 = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                }
            }

        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        rootLayout = findViewById(R.id.ll_start);
        logoView = findViewById(R.id.iv_logo);
        signatureView = findViewById(R.id.signature);
        appNameView = findViewById(R.id.tv_app_name);
        if (isNotLoggedIn()) {
            // Only when logged out are the changeimage directory and its zip under "/study"
            // removed.
            String path = Environment.getExternalStorageDirectory() + "/study/changeimage";
            String zipPath = Environment.getExternalStorageDirectory() + "/study/changeimage.zip";
            delete(path);
            delete(zipPath);
        }
        if ("com.mx.sxxiaoan".equals("com.mx.zjabc")) {
            appNameView.setVisibility(View.INVISIBLE);
        }
        PlatFormUtils.setNetLogo(this, logoView);
        PlatFormUtils.setPhoneClient(appNameView);
        PlatFormUtils.setPlatformSignature(signatureView);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().setStartActivityRun(true);

        // login only schedules the routing, so the lines below run before any screen change.
        login();
        ActivityManager am = (ActivityManager)this
            .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches every activity that handles the HOME category and calls killBackgroundProcesses
        // for each package found; this call needs the KILL_BACKGROUND_PROCESSES permission.
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        final List<ResolveInfo> resolveinfosHome = this.getPackageManager()
            .queryIntentActivities(homeIntent, 0);
        for (final ResolveInfo reInfo : resolveinfosHome) {
            if (reInfo.activityInfo != null) {
                am.killBackgroundProcesses(reInfo.activityInfo.packageName);
            }
        }
    }
}
