/*
 * Launches the system camera once and writes the returned bitmap as a temporary JPEG in the
 * external cache directory. It then finishes, returning RESULT_OK with the file path under "path".
 * On cancel or a failed save it finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.mx.garrano.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：调用系统相机拍照，把照片保存为JPEG并以"path"返回其路径
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera opens only on a fresh start, so a recreated activity does not open it a
        // second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output file, the camera returns a small bitmap in the "data" extra rather
            // than a full-size photo.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            try {
                // createTempFile adds a unique part to the name, so each photo gets its own file.
                // If getExternalCacheDir returns null, the default temp directory is used.
                File file = File.createTempFile("camera_", ".jpg", getExternalCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 100 keeps JPEG loss lowest, and the stream is closed before the path
                    // is returned.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
            } catch (IOException e) {
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
