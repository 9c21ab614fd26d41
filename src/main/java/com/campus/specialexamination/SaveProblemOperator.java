/*
 * Saves an ExamProblemBean to the server in one background task. Each local picture is uploaded as
 * image/jpeg and replaced in the bean by the returned url. The non-empty urls are joined with ";",
 * and all fields are posted as a url-encoded form. Progress goes out on the default EventBus as
 * ISaveQuestionEvent: start, one saving per upload, then success with the saved id or fail with a
 * message. Because the bean is updated in place, a retry after a partial failure skips pictures
 * already uploaded.
 */
package com.campus.specialexamination;

import android.content.Context;
import android.net.Uri;

import com.campus.conmon.AsyncTask;
import com.campus.http.HttpUtils;
import com.campus.specialexamination.bean.ExamProblemBean;
import com.campus.specialexamination.interceptor.ISaveQuestionEvent;
import com.campus.specialexamination.interceptor.ISaveQuestionEvent.ISaveStatus;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 描述：上传本地图片并保存问题，进度以ISaveQuestionEvent发出
 */
public class SaveProblemOperator {

    private final ExamProblemBean bean;

    public SaveProblemOperator(Context context, ExamProblemBean bean) {
        this.bean = bean;
    }

    public void execute() {
        // The start event is posted on the calling thread before the task begins; every later
        // event comes from the background thread.
        post(ISaveStatus.start, "正在提交...");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    StringBuilder pictures = new StringBuilder();
                    for (int i = 0; i < bean.srcPicture.length; i++) {
                        String path = bean.srcPicture[i];
                        // Empty slots are skipped, and a path starting with "http" counts as
                        // already uploaded.
                        if (path.length() > 0 && !path.startsWith("http")) {
                            // Numbering counts from 1 by slot position, so the third slot reads as
                            // picture 3 even when earlier slots were skipped.
                            post(ISaveStatus.saving, "正在上传第" + (i + 1) + "张图片");
                            bean.srcPicture[i] = new JSONObject(HttpUtils.request("/inspection/picture",
                                    "image/jpeg", readFile(path))).getString("url");
                        }
                        if (bean.srcPicture[i].length() > 0) {
                            // Example: slots {"u1", "", "u3", ""} give "u1;u3".
                            pictures.append(pictures.length() == 0 ? "" : ";").append(bean.srcPicture[i]);
                        }
                    }
                    // field encodes every value, so an ampersand in remark cannot split the form,
                    // and null values go out as empty.
                    String form = field("id", bean.id) + field("&checkschoolid", bean.checkschoolid)
                            + field("&contentid", bean.contentid) + field("&contentName", bean.contentName)
                            + field("&remark", bean.remark) + field("&problemType", bean.problemType)
                            + field("&problemTypeCode", bean.problemTypeCode)
                            + field("&riskstatus", String.valueOf(bean.riskstatus))
                            + field("&srcPicture", pictures.toString());
                    // The success content is the id from the server's reply, not the bean's own
                    // id.
                    post(ISaveStatus.success, new JSONObject(HttpUtils.request("/inspection/question",
                            "application/x-www-form-urlencoded", form.getBytes("UTF-8"))).getString("id"));
                } catch (IOException e) {
                    // An I/O failure in any upload or in the save reports a fixed network message.
                    // Server errors instead carry the message HttpUtils extracted.
                    post(ISaveStatus.fail, "网络连接失败");
                } catch (Exception e) {
                    post(ISaveStatus.fail, e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    private static String field(String name, String value) {
        return name + "=" + Uri.encode(value == null ? "" : value);
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The whole file is read into memory, and the int cast limits this to files under 2 GB.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully throws EOFException if the file turns out shorter than its reported
            // length.
            in.readFully(data);
        }
        return data;
    }

    private static void post(ISaveStatus status, String content) {
        EventBus.getDefault().post(new ISaveQuestionEvent(status, content));
    }
}
