/*
 * Fetches text from a URL with an HTTP GET, or posts a JSON object as a URL-encoded form, using a
 * client obtained from HttpClientUtils, and can parse the response body into a JSONObject. getJSON
 * and getFile go through getWithDefaultClient to doGet, and postJSON goes through
 * postWithDefaultClient to doPost. Both request methods pass the entity of a 200 response to
 * readEntity, which decodes it as UTF-8. Any other status yields an empty string rather than an
 * error, and a failure while executing is rethrown as a plain Exception that carries only the
 * original message.
 */
package com.ALLEVEX.identity.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Tag for the LogUtil.e calls below, which print nothing while LogUtil logging is disabled.
     */
    private static final String TAG = "JSONUtils";

    public static JSONObject getJSON(String url) throws JSONException, Exception {
        // A non-200 response produces an empty body, so the JSONObject constructor throws
        // JSONException here instead of returning an empty object.
        JSONObject jsonobject = new JSONObject(getWithDefaultClient(url));
        return jsonobject;
    }

    public static JSONObject postJSON(String url, JSONObject jsonobj) throws JSONException, Exception {
        JSONObject jsonobject = new JSONObject(postWithDefaultClient(url, jsonobj));
        return jsonobject;
    }

    public static String getFile(String url) throws Exception {
        // Returns the raw body text, so an empty string can mean either a non-200 status or an
        // empty body, and the caller cannot tell which.
        String result = getWithDefaultClient(url);
        return result;
    }

    private static String postWithDefaultClient(String url, JSONObject jsonobj) throws Exception {
        HttpClient httpclient = HttpClientUtils.getHttpClient();
        return doPost(url, jsonobj, httpclient);
    }

    //将JSON作为表单参数jsonParams提交，非200时返回空串
    private static String doPost(String url, JSONObject jsonobj, HttpClient httpclient) throws Exception {
        String ret = "";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // The whole JSON object is sent as one form field named jsonParams, and the entity on the
        // next lines encodes it in UTF-8.
        nameValuePairs.add(new BasicNameValuePair("jsonParams", jsonobj.toString()));
        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        try {
            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            LogUtil.e(TAG, "statuscode = " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                ret = readEntity(response.getEntity());
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
            throw new Exception(ex.getMessage());
        } finally {
            // Aborting in finally releases the request on every path; on success readEntity has
            // already read the body by this point.
            httppost.abort();
        }
        return ret;
    }

    protected static String getWithDefaultClient(String url) throws Exception {
        HttpClient httpclient = HttpClientUtils.getHttpClient();
        return doGet(url, httpclient);
    }

    protected static String doGet(String url, HttpClient httpclient) throws Exception {
        String ret = "";
        url = url.replaceAll("\"", "\\\"");
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse response = httpclient.execute(httpget);
            int statusCode = response.getStatusLine().getStatusCode();
            LogUtil.e(TAG, "statuscode = " + statusCode);
            if (statusCode == HttpStatus.SC_OK) {
                ret = readEntity(response.getEntity());
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
            throw new Exception(ex.getMessage());
        } finally {
            httpget.abort();
        }
        return ret;
    }

    /**
     * Decodes the entity content as UTF-8 into a string, with a buffer sized from the declared
     * content length.
     */
    protected static String readEntity(HttpEntity entity) {
        long contentLength = entity.getContentLength();
        int l = 10000;
        //长度未知、过小或超过默认缓冲大小时使用默认缓冲大小
        if (contentLength > 1 && contentLength < l) {
            // For example, a declared length of 512 gives a 512-char buffer, while an unknown
            // length of -1, or a length of 20000, keeps the 10000 default.
            l = (int) contentLength;
        }
        StringBuffer sb = new StringBuffer(l);
        try {
            InputStreamReader reader = new InputStreamReader(entity.getContent(), "UTF-8");
            char[] tmp = new char[l];
            int len;
            // Each read asks for at most l - 1 chars, so a 512-char buffer takes 511 at a time,
            // and the loop ends when read returns -1 at the end of the stream.
            while ((len = reader.read(tmp, 0, l - 1)) > 0) {
                sb.append(tmp, 0, len);
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding and content-state failures are only logged, and the method returns whatever
            // was read so far, possibly an empty string; an IOException instead escapes as an
            // unchecked RuntimeException.
            LogUtil.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, e.getMessage());
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
