/*
 * Holds the configuration key string under which the share logo address is looked up.
 */
package com.campus.conmon;

public class CampusApplication {

    /**
     * 分享图标地址的配置键
     */
    public static final String SHARE_LOGO_URL = "share_logo_url";
}
