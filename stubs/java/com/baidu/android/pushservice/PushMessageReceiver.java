/*
 * Stand-in for the push SDK's receiver base class (the SDK is not served). A push message arrives
 * as the broadcast ACTION_MESSAGE with the text in EXTRA_MESSAGE and the custom content (JSON) in
 * EXTRA_CUSTOM_CONTENT, and is handed to the app's receiver through onMessage.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    public abstract void onMessage(Context context, String message, String customContentString);
}
