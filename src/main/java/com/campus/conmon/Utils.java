/*
 * Decodes an image file at a power-of-two sample size so that large photos shrink toward the
 * requested bounds.
 */
package com.campus.conmon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

    /**
     * 描述：按约 width x height 的大小解码图片
     */
    public static Bitmap getImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 photo with 1080x1080 bounds halves to 2000x1500, which passes, so
        // the size becomes 2. Next, 4000/4 is 1000, which is under 1080, so the loop stops and the
        // photo decodes at 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
