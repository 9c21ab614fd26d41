/*
 * Application subclass holding the server base address, which HttpUtils prefixes to every request
 * path.
 */
package com.mx.garrano;

import com.campus.application.MyApplication;

public class StudyApplication extends MyApplication {

    /**
     * 服务器地址
     */
    public static String HTTP_HOST_BS = "http://localhost:8080";
}
