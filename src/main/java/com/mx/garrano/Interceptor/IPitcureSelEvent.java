/*
 * Immutable EventBus message carrying the chosen picture paths as one string, empty when nothing
 * was chosen.
 */
package com.mx.garrano.Interceptor;

/**
 * 描述：相册选择图片事件，多个路径以";"分隔
 */
public class IPitcureSelEvent {

    private final String path;

    public IPitcureSelEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
