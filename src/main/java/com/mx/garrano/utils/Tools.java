/*
 * Small helpers for toasts, blank-text checks, JPEG copies of images and small-image URLs.
 */
package com.mx.garrano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tools {

    /**
     * 描述：msg为非空字符串时提示它，否则提示fallback
     */
    public static void toast(Context context, Object msg, String fallback, int duration) {
        // Null, a non-String value or an empty String shows the fallback instead. For example, msg
        // 5 and msg "" both show the fallback.
        String text = msg instanceof String && ((String) msg).length() > 0 ? (String) msg : fallback;
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 描述：去掉所有空白后的文本
     */
    public static String getEffectiveStr(String text) {
        // \s matches spaces, tabs and line breaks, so " \n " becomes "".
        return text.replaceAll("\\s", "");
    }

    /**
     * 描述：保存图片的压缩副本，返回副本路径
     */
    public static String saveCompressBitmap(Context context, String path) throws IOException {
        Bitmap bitmap = com.campus.conmon.Utils.getImage(path, 800, 800);
        // createTempFile adds a unique part to the name, so copies never overwrite each other. A
        // null external cache dir makes it use the system temp directory.
        File file = File.createTempFile("pic_", ".jpg", context.getExternalCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getPath();
    }

    /**
     * 描述：小图地址
     */
    public static String getDisplaySmallImageUrl(String url) {
        // A url that already has a query gets "&size=small", and one without gets "?size=small".
        // For example, "a.jpg" becomes "a.jpg?size=small".
        return url + (url.contains("?") ? "&" : "?") + "size=small";
    }
}
