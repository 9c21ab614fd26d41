/*
 * Clears saved login data, and empties directories on disk.
 */
package com.mx.garrano.utils;

import android.content.Context;

import java.io.File;

public class Utils {

    /**
     * 描述：退出登录，清除登录状态和密码
     */
    public static void quitApk(Context context) {
        // The keys are set to "" rather than removed, which getSharePreStr reads the same as an
        // unset key.
        PreferencesUtils.putSharePre(context, "account_login", "");
        PreferencesUtils.putSharePre(context, "account_password", "");
    }

    /**
     * 描述：链接登录前退出原用户
     */
    public static void quitApkWithSchema(Context context) {
        // Only the login key is cleared; the saved password stays.
        PreferencesUtils.putSharePre(context, "account_login", "");
    }

    /**
     * 描述：清空目录中的文件
     */
    public static void delDirContainer(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        // Subdirectories are emptied first because File.delete fails on a non-empty directory. The
        // directory at path itself is kept.
        for (File file : files) {
            if (file.isDirectory()) {
                delDirContainer(file.getPath());
            }
            file.delete();
        }
    }
}
