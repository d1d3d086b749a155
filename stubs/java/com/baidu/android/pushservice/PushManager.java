/*
 * Stand-in for the push SDK's PushManager (the SDK is not served). startWork only records that the
 * app asked for push with its api key; messages reach the app through PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static String sApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        sApiKey = apiKey;
    }

    public static String getApiKey() {
        return sApiKey;
    }
}
