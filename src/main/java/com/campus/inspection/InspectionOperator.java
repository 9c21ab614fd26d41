/*
 * Fetches inspection data from the server and hands the parsed results to an OKGoEvent. Each
 * public method supplies a query path and a Parser. request calls onStart at once and runs the
 * HTTP call and the parsing in a background AsyncTask. Back on the main thread it reports exactly
 * one outcome: onNetError for I/O failures, onFailure with the exception message for server or
 * parse errors, or onSuccess with the parsed object.
 */
package com.campus.inspection;

import android.content.Context;
import android.net.Uri;

import com.campus.conmon.AsyncTask;
import com.campus.http.HttpUtils;
import com.campus.http.okgo.OKGoEvent;
import com.campus.specialexamination.bean.ExamProblemBean;
import com.campus.view.dialog.SelectBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：巡检的服务器请求，结果在主线程回调
 */
public class InspectionOperator {

    /**
     * Turns the response text into the result object; any exception it throws ends up as an
     * onFailure.
     */
    private interface Parser {
        Object parse(String text) throws Exception;
    }

    private final OKGoEvent event;

    /**
     * The context is accepted but not kept.
     */
    public InspectionOperator(Context context, OKGoEvent event) {
        this.event = event;
    }

    /**
     * 描述：获取规范的预设问题描述，返回List&lt;SelectBean&gt;
     */
    public void getQuestionType(String normId) {
        // Uri.encode keeps spaces or ampersands in normId from breaking the query string. Every
        // array element must carry both id and name, or the whole request fails.
        request("/inspection/questiontype?normid=" + Uri.encode(normId), new Parser() {
            @Override
            public Object parse(String text) throws Exception {
                JSONArray array = new JSONArray(text);
                List<SelectBean> list = new ArrayList<SelectBean>();
                for (int i = 0; i < array.length(); i++) {
                    SelectBean bean = new SelectBean();
                    bean.id = array.getJSONObject(i).getString("id");
                    bean.name = array.getJSONObject(i).getString("name");
                    list.add(bean);
                }
                return list;
            }
        });
    }

    /**
     * 描述：获取问题详情，返回ExamProblemBean
     */
    public void getQuestionInfo(String id) {
        request("/inspection/question?id=" + Uri.encode(id), new Parser() {
            @Override
            public Object parse(String text) throws Exception {
                JSONObject object = new JSONObject(text);
                ExamProblemBean bean = new ExamProblemBean();
                bean.id = object.getString("id");
                bean.checkschoolid = object.optString("checkschoolid");
                bean.contentid = object.optString("contentid");
                bean.contentName = object.optString("contentName");
                bean.remark = object.optString("remark");
                bean.problemType = object.optString("problemType");
                bean.problemTypeCode = object.optString("problemTypeCode");
                // Missing optional fields become empty strings or 0 rather than errors; only id
                // and srcPicture are required.
                bean.riskstatus = object.optInt("riskstatus");
                JSONArray pictures = object.getJSONArray("srcPicture");
                // Copies no more pictures than the bean has slots (four by default). Extra server
                // pictures are dropped, and unused slots keep their empty strings.
                for (int i = 0; i < pictures.length() && i < bean.srcPicture.length; i++) {
                    bean.srcPicture[i] = pictures.getString(i);
                }
                return bean;
            }
        });
    }

    private void request(final String path, final Parser parser) {
        event.onStart(null);
        new AsyncTask<Void, Void, Object>() {
            // Set only on the background thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground returns.
            private boolean netError;

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return parser.parse(HttpUtils.request(path, null, null));
                } catch (IOException e) {
                    netError = true;
                    return null;
                } catch (Exception e) {
                    // The exception is returned as the result, so onPostExecute can pick it out
                    // with instanceof.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (netError) {
                    event.onNetError(null);
                } else if (result instanceof Exception) {
                    event.onFailure(((Exception) result).getMessage());
                } else {
                    event.onSuccess(result);
                }
            }
        }.execute();
    }
}
