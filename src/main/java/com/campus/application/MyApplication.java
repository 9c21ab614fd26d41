/*
 * Application subclass that stores itself in a static field when created and initialises the
 * global ImageLoader with default settings, which ImagePagerActivity relies on to show remote
 * images.
 */
package com.campus.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; getInstance returns whatever was stored then.
     */
    private static MyApplication instance;

    private boolean startActivityRun = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 描述：记录启动页是否已运行
     */
    public void setStartActivityRun(boolean startActivityRun) {
        // Only written here; the flag starts false.
        this.startActivityRun = startActivityRun;
    }
}
