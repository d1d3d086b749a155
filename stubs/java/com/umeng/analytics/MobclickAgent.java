// Stand-in for the analytics SDK's MobclickAgent (not served): the app sends no analytics here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
