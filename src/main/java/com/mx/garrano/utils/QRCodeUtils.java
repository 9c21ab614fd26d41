/*
 * Renders text as a QR code bitmap, draws an optional logo in the middle and writes the result as
 * a JPEG file, reporting success as a boolean.
 */
package com.mx.garrano.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;

public class QRCodeUtils {

    /**
     * 描述：生成二维码图片，logo不为空时画在中间，保存为JPEG；失败返回false
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo,
            String filePath) {
        // The output file is opened before encoding. Any exception from the stream, the encoder or
        // compress is caught below and turned into false.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // BitMatrix.get takes (x, y), but the pixel array is row-major, so the index
                    // is y * width + x. Set modules become black and all others white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // The offsets centre the logo: a 160-wide code with a 40-wide logo draws it at x =
                // (160 - 40) / 2 = 60.
                new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f,
                        (height - logo.getHeight()) / 2f, null);
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
