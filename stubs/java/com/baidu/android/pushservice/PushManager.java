/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice): startWork and resumeWork, as the
 * app calls them. The push service is the stand-in server (stubs/server) on host push.example, port 80, which the
 * hosts file maps to this machine. HTTP shape (query values URL-encoded as UTF-8):
 *
 *   POST http://push.example/push/bind?apiKey=<api key>&device=<device id>
 *        -> 200, JSON object {"channelId":"...","userId":"..."}
 *   GET  http://push.example/push/poll?channel=<channel id>
 *        -> 200, JSON array of message strings (each the text the app's onMessage gets, e.g. a JSON object
 *           {"title":"T1","description":{...}} written as a string); the server removes them from the queue.
 *
 * The device id is a random id made once and kept in the app's preferences file "baidu_push_stub".
 * startWork binds on a background thread and tells the app's PushMessageReceiver through the broadcast
 * com.baidu.android.pushservice.action.RECEIVE (onBind: error code 0 with channel id and user id, or
 * ERROR_NETWORK when the server can't be reached / ERROR_REPLY when its reply isn't understood). Once bound,
 * the same thread polls the channel every POLL_INTERVAL_MS and hands each message to the receiver through
 * com.baidu.android.pushservice.action.MESSAGE. Both broadcasts go to the app's own package.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String HOST = "http://push.example";
    private static final long POLL_INTERVAL_MS = 1500;
    private static final int TIMEOUT_MS = 10000;

    /** onBind error code: the push server could not be reached. */
    static final int ERROR_NETWORK = 10001;
    /** onBind error code: the push server's reply was not the expected JSON. */
    static final int ERROR_REPLY = 10002;

    private static final Object LOCK = new Object();
    private static Context sContext;
    private static String sApiKey;
    private static boolean sBindPending;
    private static Thread sWorker;

    /** Binds this device (again) with apiKey and keeps delivering its channel's messages. bindType is not used. */
    public static void startWork(Context context, int bindType, String apiKey) {
        synchronized (LOCK) {
            sContext = context.getApplicationContext();
            sApiKey = apiKey;
            sBindPending = true;
            startWorkerLocked();
        }
    }

    /** Starts the work again with the last api key when it has stopped (a failed bind); otherwise nothing. */
    public static void resumeWork(Context context) {
        synchronized (LOCK) {
            if (sApiKey == null || sWorker != null) {
                return;
            }
            sContext = context.getApplicationContext();
            sBindPending = true;
            startWorkerLocked();
        }
    }

    private static void startWorkerLocked() {
        if (sWorker == null) {
            sWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "push-stub");
            sWorker.setDaemon(true);
            sWorker.start();
        }
    }

    private static void work() {
        String channelId = null;
        while (true) {
            Context context;
            String apiKey;
            boolean bind;
            synchronized (LOCK) {
                context = sContext;
                apiKey = sApiKey;
                bind = sBindPending;
                sBindPending = false;
            }
            if (bind) {
                channelId = bind(context, apiKey);
                if (channelId == null) {
                    synchronized (LOCK) {
                        if (!sBindPending) {
                            sWorker = null;
                            return;
                        }
                    }
                    continue;
                }
            }
            try {
                JSONArray messages = new JSONArray(request("GET", HOST + "/push/poll?channel=" + encode(channelId)));
                for (int i = 0; i < messages.length(); i++) {
                    Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
                    intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, messages.getString(i));
                    send(context, intent);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "poll failed: " + e);
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Binds and reports the result to the receiver; returns the channel id, or null when the bind failed. */
    private static String bind(Context context, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        String channelId = null;
        int errorCode;
        try {
            JSONObject reply = new JSONObject(request("POST", HOST + "/push/bind?apiKey=" + encode(apiKey)
                    + "&device=" + encode(deviceId(context))));
            channelId = reply.getString("channelId");
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, reply.getString("userId"));
            errorCode = 0;
        } catch (IOException e) {
            Log.w(TAG, "bind failed: " + e);
            channelId = null;
            errorCode = ERROR_NETWORK;
        } catch (JSONException e) {
            Log.w(TAG, "bind reply not understood: " + e);
            channelId = null;
            errorCode = ERROR_REPLY;
        }
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
        send(context, intent);
        return channelId;
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("device", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device", id).commit();
        }
        return id;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String request(String method, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.getOutputStream().close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + url + ": HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
