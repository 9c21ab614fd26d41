/*
 * A progress dialog the user cannot cancel, shown with a message and closed with an optional
 * toast.
 */
package com.mx.garrano.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 描述：加载中对话框
 */
public class Loading extends ProgressDialog {

    public Loading(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
    }

    public void showTitle(String text) {
        setMessage(text);
        show();
    }

    /**
     * 描述：关闭对话框，msg不为空时提示它；可在任意线程调用
     */
    public void close(final String msg) {
        // Posting to the main looper lets any thread call close. dismiss and the toast run later
        // on the UI thread, not before close returns. An empty msg still toasts; only null skips
        // the toast.
        new Handler(Looper.getMainLooper()).post(() -> {
            dismiss();
            if (msg != null) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
