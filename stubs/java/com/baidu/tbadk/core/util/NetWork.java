package com.baidu.tbadk.core.util;

import com.baidu.tbadk.TbConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stands in for the host app's HTTP client: posts form fields to a path of the content server
 * (TbConfig.SERVER_ADDRESS) and returns the body, or null with an error string when the request
 * fails.
 */
public class NetWork {
    private final String path;
    private final StringBuilder form = new StringBuilder();
    private String errorString = "";

    public NetWork(String path) {
        this.path = path;
    }

    public void addPostData(String name, String value) {
        try {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (Exception e) {
            errorString = e.toString();
        }
    }

    public String postNetData() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(TbConfig.SERVER_ADDRESS + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                errorString = "HTTP " + connection.getResponseCode();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            errorString = "network error: " + e.getMessage();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getErrorString() {
        return errorString;
    }
}
