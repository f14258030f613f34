package com.accenture.infinity.tv.data.network;

import com.accenture.infinity.tv.AppApplication;
import com.accenture.infinity.tv.util.CrashReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the content service and returns its JSON answer.
 */
public class ApiClient {

    /**
     * GET sends the params in the query string, POST sends them as a form body, or the given JSON
     * body instead. The answer is read as ISO-8859-1, the HTTP default; callers turn text fields back
     * into UTF-8. A failed call gives an empty object.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            connection = (HttpURLConnection) new URL(
                    AppApplication.route(post ? url : url + "?" + query)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body != null ? "application/json"
                        : "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write((body != null ? body.toString() : query.toString()).getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(bytes.toString("ISO-8859-1"));
        } catch (IOException | JSONException e) {
            CrashReporter.logException(e);
            return new JSONObject();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
