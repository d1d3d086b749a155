/*
 * Passes each push message to NotificationUtil along with an optional "url" field read from the
 * JSON custom content and a fresh notification id.
 */
package com.finance.read;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.finance.read.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把推送消息显示为通知, 点击后在主界面打开消息所带的地址
 */
public class PushReceiver extends PushMessageReceiver {
    /**
     * Starts at 100 and goes up by one per message, so each message in the process gets its own
     * id.
     */
    private static int sNotificationId = 100;

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String url = null;
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                // Missing key, empty content and malformed JSON all leave url null.
                url = new JSONObject(customContentString).optString("url", null);
            } catch (JSONException e) {
                url = null;
            }
        }
        NotificationUtil.notifyPushNotification(context, message, url, sNotificationId++);
    }
}
