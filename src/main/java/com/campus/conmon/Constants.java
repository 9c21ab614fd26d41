/*
 * Holds a mutable static flag, true by default, that other code can change while the app runs.
 */
package com.campus.conmon;

public class Constants {

    /**
     * 首次启动是否显示介绍页
     */
    public static boolean showIntroduce = true;
}
