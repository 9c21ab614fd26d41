/*
 * Callback contract for InspectionOperator: onStart first, then one of the other three.
 */
package com.campus.http.okgo;

/**
 * 描述：网络请求回调，均在主线程执行
 */
public interface OKGoEvent {

    void onStart(Object paramObject);

    void onSuccess(Object response);

    void onNetError(Object paramObject);

    void onFailure(Object paramObject);
}
