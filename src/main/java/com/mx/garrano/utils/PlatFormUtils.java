/*
 * Fills branding views: a downloaded logo from external storage when one exists, plus the app name
 * and signature from string resources.
 */
package com.mx.garrano.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.garrano.R;

import java.io.File;

public class PlatFormUtils {

    /**
     * 描述：有下载的平台图标时显示它，否则保留布局中的图标
     */
    public static void setNetLogo(Context context, ImageView imageView) {
        // Fixed path under the external storage root; if the file is absent, the ImageView keeps
        // its current image.
        File logo = new File(Environment.getExternalStorageDirectory() + "/study/changeimage/logo.png");
        if (logo.exists()) {
            // Decoded at full size, with no sampling.
            imageView.setImageBitmap(BitmapFactory.decodeFile(logo.getPath()));
        }
    }

    public static void setPhoneClient(TextView textView) {
        textView.setText(R.string.app_name);
    }

    public static void setPlatformSignature(TextView textView) {
        textView.setText(R.string.signature);
    }
}
