/*
 * Opens the system chooser for a plain-text send intent, using the title as both the subject and
 * the chooser title.
 */
package com.mx.garrano.utils;

import android.content.Context;
import android.content.Intent;

public class ShareTool {

    /**
     * 描述：打开系统分享，标题为主题，正文为内容和链接
     */
    public static void showShare(Context context, String title, String text, String url,
            String imageUrl, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and url are joined by one space, so "hi" and "x" give "hi x", and the body always
        // ends with the url.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
