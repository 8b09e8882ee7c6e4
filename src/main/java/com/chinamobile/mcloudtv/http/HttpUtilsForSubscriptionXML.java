/*
 * Posts XML requests to a subscription service and returns the response body as a string. Each
 * public getter builds a getPubAcc request body for an account number and opens an
 * HttpURLConnection to SubscriptionUrl plus the given path. It then hands the connection to
 * getXMLString, which sets headers and Basic authorization, writes the body, and reads the reply
 * through changeInputStream. Every failure path yields an empty string rather than an exception,
 * so callers cannot tell a network error from a non-200 status or an empty body.
 */
package com.chinamobile.mcloudtv.http;

import android.util.Log;

import com.chinamobile.mcloudtv.common.encrypt.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtilsForSubscriptionXML {
    private static final String TAG = "HttpUtilsForSubscriptionXML";
    //获取我的订阅信息
    public static String getMySubXMLString(String url_path,String token,String number) {
        // Stays empty if building the URL or opening the connection throws, so the caller gets ""
        // on any failure.
        String result = "";
        String urlStr= SubscriptionUrl+url_path;
        HttpURLConnection conn = null;
        try {
            // Request body with only the account element; number is placed as text inside it.
            String XMLParam="<?xml version=\"1.0\" encoding=\"utf-8\"?><getPubAcc><getPubAccReq><account>"+number+"</account></getPubAccReq></getPubAcc>";

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            result = getXMLString(conn,urlStr,XMLParam,token,number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//获取分享订阅
    public static String getShareSubXMLString(String url_path,String token,String number) {
        String result = "";
        String urlStr= SubscriptionUrl+url_path;
        HttpURLConnection conn = null;
        try {
            // Same body as the account-only request, plus recommflag 2 and subflag 0.
            String XMLParam="<?xml version=\"1.0\" encoding=\"utf-8\"?><getPubAcc><getPubAccReq><account>"+number+"</account><recommflag>2</recommflag><subflag>0</subflag></getPubAccReq></getPubAcc>";

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            result = getXMLString(conn,urlStr,XMLParam,token,number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取分享订阅
    public static String getShareSubXML1String(String url_path,String token,String number) {
        String result = "";
        String urlStr= SubscriptionUrl+url_path;
        HttpURLConnection conn = null;
        try {
            String XMLParam="<?xml version=\"1.0\" encoding=\"utf-8\"?><getPubAcc><getPubAccReq><account>"+number+"</account><recommflag>2</recommflag><subflag>0</subflag></getPubAccReq></getPubAcc>";

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            result = getXMLString(conn,urlStr,XMLParam,token,number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Used for both the connect and read timeouts, in milliseconds; it is public and not final, so
     * a change affects every later request.
     */
    public static int TIMEOUT = 30000; 
    public static final String SubscriptionUrl="http://subscription.example";
    // 此方法用于从服务器端获取xml字符串
    public synchronized  static String getXMLString(HttpURLConnection conn,String urlStr, String XMLParam,String token,String number) {
        // The method is synchronized on the class, so requests from all three getters run one at a
        // time across threads. It returns the body only for HTTP 200; any other status, or any
        // exception, returns "".
        Log.i(TAG, "getXMLString  urlStr="+urlStr + "\nXMLParam=" + XMLParam);
        OutputStream out = null;
        InputStream is = null;
        int code = 0;
        String response="";
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");

            // 设置是否向HttpURLConnection输出
            conn.setDoOutput(true);

            // 设置是否从HttpUrlConnection读入
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/xml;UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            // Headers must be set before connect() and getOutputStream(), or the connection
            // rejects them. Content-Length uses the same getBytes() call as the write below, so
            // the count matches the bytes sent.
            conn.setRequestProperty("Content-Length",
                    "" + XMLParam.getBytes().length);

            // Credentials are "mobile:<number>:<token>", encoded by Base64Coder into a Basic
            // Authorization header.
            String temp="mobile:"+number+":"+token;
            conn.setRequestProperty("Authorization", "Basic " + Base64Coder.encode(temp));
            conn.connect();

            // 发送请求参数
            if (XMLParam != null && XMLParam.length() > 0) {
                out = conn.getOutputStream();
                out.write(XMLParam.getBytes());
                out.flush();
                out.close();
            }

            // 返回响应的状态码
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {

                is = conn.getInputStream();
                // 读取响应内容
                response = changeInputStream(is);
                return response;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every return path, including the returns inside try, closing the streams and
            // disconnecting the connection the caller passed in.
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes at once
     * with the platform default charset, so multi-byte characters split across chunks stay intact.
     * If a read fails, the partial bytes are dropped and "" is returned.
     */
    private static String changeInputStream(InputStream is) {
        String jsonStr = "";
        // 将输入流转换成字符串
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
             jsonStr = new String(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
