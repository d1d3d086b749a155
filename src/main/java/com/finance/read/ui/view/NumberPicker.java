package com.finance.read.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker under the name the app's layouts use.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
