/*
 * Stores strings as UTF-8 files named by key inside an ACache folder in the app cache directory.
 * get creates the folder if needed and returns a new instance each time. put overwrites any
 * earlier value and ignores write errors. getAsString returns null when the file is missing or
 * cannot be read.
 */
package com.mx.garrano.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：缓存目录下的小型文件缓存，每个键一个文件
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // The key becomes the file name, so it must be a valid name without separators.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /**
     * 描述：读取缓存，未保存时返回null
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length so the whole stored value comes back as one
            // string.
            byte[] data = new byte[(int) file.length()];
            in.read(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
