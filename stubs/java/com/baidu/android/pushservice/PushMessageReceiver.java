/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver (com.baidu.android.pushservice): the base class of the
 * app's receiver. It turns the broadcasts that the stand-in PushManager sends to the app's package into calls
 * on the subclass:
 *   com.baidu.android.pushservice.action.RECEIVE, extra "method" = "method_bind" -> onBind(context, error code,
 *       null app id, user id, channel id, request id)
 *   com.baidu.android.pushservice.action.MESSAGE, extra "message" -> onMessage(context, message, null)
 * The stand-in push service has no tags and shows no notifications, so it never reports unbind, tag or
 * notification results; those callbacks exist for the subclass to implement.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    static final String EXTRA_METHOD = "method";
    static final String METHOD_BIND = "method_bind";
    static final String EXTRA_ERROR_CODE = "error_msg";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            // The stand-in server queues plain messages, with no custom content.
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), null);
        } else if (ACTION_RECEIVE.equals(action) && METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
            // The stand-in server hands out no app id.
            onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), null,
                    intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
                    intent.getStringExtra(EXTRA_REQUEST_ID));
        }
    }

    /** errorCode 0: bound, channelId and userId name this device's channel. Any other code: the bind failed. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    /** One pass-through message, as the server queued it for this channel. */
    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
