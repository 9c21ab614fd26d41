/*
 * Loads the risk type list from the server in a background task and copies it into a list the
 * caller owns. onStart fires immediately. Then, on the main thread, either the list is cleared,
 * refilled and passed to onSuccess, or onFailure receives null.
 */
package com.mx.garrano.asynctask;

import android.content.Context;

import com.campus.conmon.AsyncTask;
import com.campus.http.HttpUtils;
import com.campus.specialexamination.bean.BaseBean;
import com.mx.garrano.Interceptor.AsyEvent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取问题分类
 */
public class RiskTypeList {

    private final AsyEvent event;

    /**
     * The context is accepted but not kept.
     */
    public RiskTypeList(Context context, AsyEvent event) {
        this.event = event;
    }

    /**
     * 描述：获取成功后把分类填入list，回调在主线程
     */
    public void getRiskType(final List<BaseBean> list) {
        event.onStart();
        new AsyncTask<Void, Void, List<BaseBean>>() {
            @Override
            protected List<BaseBean> doInBackground(Void... params) {
                try {
                    // A GET with no body; any non-200 status from HttpUtils throws and lands in
                    // the catch below.
                    JSONArray array = new JSONArray(HttpUtils.request("/inspection/risktype", null, null));
                    List<BaseBean> types = new ArrayList<BaseBean>();
                    for (int i = 0; i < array.length(); i++) {
                        types.add(new BaseBean(array.getJSONObject(i).getString("id"),
                                array.getJSONObject(i).getString("name")));
                    }
                    return types;
                } catch (Exception e) {
                    // Any error, whether network, server or parsing, becomes null, so onFailure
                    // gets no detail.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<BaseBean> types) {
                if (types == null) {
                    event.onFailure(null);
                    return;
                }
                // The list changes only on the main thread and only on success, so a failed
                // request leaves its old items in place.
                list.clear();
                list.addAll(types);
                event.onSuccess(list);
            }
        }.execute();
    }
}
