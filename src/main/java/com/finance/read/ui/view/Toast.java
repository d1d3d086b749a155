package com.finance.read.ui.view;

import android.content.Context;

/**
 * Makes the platform toast; the duration is LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
public class Toast {

    private Toast() {
    }

    public static android.widget.Toast makeText_2(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }

    public static android.widget.Toast makeText_3(Context context, int resId, int duration) {
        return android.widget.Toast.makeText(context, resId, duration);
    }
}
