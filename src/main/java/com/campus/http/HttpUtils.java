/*
 * Blocking HTTP helper used by every server call here. It prefixes the path with
 * StudyApplication.HTTP_HOST_BS, sends a GET or a POST with the given body and content type, and
 * reads the whole response as UTF-8. Any status other than 200 becomes an IllegalStateException.
 * Android forbids network calls on the main thread, so callers run this inside AsyncTask.
 */
package com.campus.http;

import com.mx.garrano.StudyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：访问巡检服务器的HTTP请求
 */
public class HttpUtils {

    /**
     * 描述：body为空时GET，否则POST；返回应答文本，服务器报错时抛出带其消息的IllegalStateException
     */
    public static String request(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StudyApplication.HTTP_HOST_BS + path)
                .openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // A null body means GET; setting doOutput is what switches HttpURLConnection to POST, and
        // contentType is ignored without a body.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Statuses of 400 and above read the error stream, which can be null. Try-with-resources
        // accepts a null resource, and the loop checks for null itself.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] chunk = new byte[4096];
            for (int n; in != null && (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String text = buffer.toString("UTF-8");
        // Only 200 succeeds, so 201 or 204 also throw. The server's JSON "message" is used when
        // present; otherwise the message includes the code. For example, a 500 with an HTML body
        // gives 服务器错误：500.
        if (code != 200) {
            String message;
            try {
                message = new JSONObject(text).getString("message");
            } catch (JSONException e) {
                message = "服务器错误：" + code;
            }
            throw new IllegalStateException(message);
        }
        return text;
    }
}
