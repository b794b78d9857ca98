package com.melsalia.utils.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpRequester {
    /**
     * Both timeouts are in milliseconds: 30 * 1000 = 30000 ms, applied the same way in both
     * branches of sendPost.
     */
    public static final int READ_TIMEOUT = 30 * 1000; // 30 S
    public static final int CONNECT_TIMEOUT = 30 * 1000; // 30 S

    /**
     * Built once per requester and passed this instance; every HTTPS call reuses it, though a new
     * SSLContext is made on each call.
     */
    private TrustManager trustManager = new HttpsTrustManager(this);

    /**
     * Only values are URL-encoded; keys are appended unchanged. Every key and value must be a
     * String or the loop or cast throws. Pair order follows HashMap iteration, not insertion. For
     * example, {a="x y"} gives "a=x+y".
     */
    public static String encodeParams(HashMap map) throws UnsupportedEncodingException {
        StringBuffer sb=new StringBuffer();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            String value = (String)map.get(key);
            sb.append(key).append("=")
                    .append(URLEncoder.encode(value, "UTF-8"))
                    .append("&");
        }
        String query = sb.toString();
        // An empty map yields ""; otherwise the trailing '&' is cut, so "a=1&b=2&" becomes
        // "a=1&b=2".
        if (query.isEmpty()) {
            return query;
        }
        return query.substring(0, query.length() - 1);
    }

    /**
     * Mutates the caller's map: common fields are added and overwrite any entries with the same
     * keys.
     */
    public String postWithParams(String url, HashMap map) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        RequestParams.putCommonParams(map);
        return sendPost(url, map);
    }

    /**
     * All device data travels as one JSON string under "commonData", URL-encoded with the rest; an
     * existing "commonData" entry is replaced.
     */
    public String postWithCommonData(String url, HashMap map) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        map.put("commonData", RequestParams.buildCommonData());
        return sendPost(url, map);
    }

    public String post(String url, HashMap map) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        return sendPost(url, map);
    }

    public String sendPost(String url, HashMap map) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        Log.d("DemoSDK", "url=" + url);
        Log.d("DemoSDK", "map=" + map);

        String result = "";
        if (url.startsWith("http://")) {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.addRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            conn.addRequestProperty("accept", "application/json");

            RequestParams.addRequestHeaders(conn);

            // The writer is flushed but not closed; calling getInputStream afterwards completes
            // the request and sends the body.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.write(encodeParams(map));
            out.flush();

            // For an error status, HttpURLConnection throws IOException here, so a non-success
            // response never returns a body.
            BufferedInputStream bis = new BufferedInputStream(
                    conn.getInputStream());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readLen = 0;
            // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
            while (true) {
                readLen = bis.read(buffer);
                if (readLen == -1) {
                    break;
                }
                baos.write(buffer, 0, readLen);
                baos.flush();
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            result = baos.toString("utf-8");

            baos.close();
            bis.close();

            conn.disconnect();
        } else {
            // A null key-manager array means no client certificate is offered; only the server
            // check goes through trustManager.
            TrustManager[] tm = {trustManager};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            // 从上述SSLContext对象中得到SSLSocketFactory对象
            SSLSocketFactory sf = sslContext.getSocketFactory();

            URL https = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) https
                    .openConnection();
            // The factory must be set before getOutputStream opens the connection, or the default
            // factory is used.
            conn.setSSLSocketFactory(sf);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.addRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            conn.addRequestProperty("accept", "application/json");

            RequestParams.addRequestHeaders(conn);

            conn.setRequestMethod("POST");

            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.write(encodeParams(map));
            out.flush();

            BufferedInputStream bis = new BufferedInputStream(
                    conn.getInputStream());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readLen = 0;
            while (true) {
                readLen = bis.read(buffer);
                if (readLen == -1) {
                    break;
                }
                baos.write(buffer, 0, readLen);
                baos.flush();
            }
            result = baos.toString("utf-8");

            baos.close();
            bis.close();

            conn.disconnect();
        }

        // The returned string is "" only when the server sent an empty body.
        Log.d("DemoSDK", "result=" + result);
        return result;
    }
}
