/*
 * Callback contract used by RiskTypeList: onStart, then onSuccess or onFailure.
 */
package com.mx.garrano.Interceptor;

/**
 * 描述：异步任务回调，均在主线程执行
 */
public interface AsyEvent {

    void onStart();

    void onSuccess(Object object);

    void onFailure(Object object);
}
