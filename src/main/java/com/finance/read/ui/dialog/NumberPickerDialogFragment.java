/*
 * Shows a number picker in a dialog and reports the picked value to a listener.
 * SimpleNumberPickerBuilder collects the title, button text and range, and prepareArguments packs
 * them into the fragment's argument Bundle. build reads them back to set up the picker. On a
 * positive click the current value and the request code go to the target fragment, or to the
 * activity when no target is set, and the dialog is then dismissed.
 */
package com.finance.read.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.finance.read.R;
import com.finance.read.ui.view.NumberPicker;

public class NumberPickerDialogFragment extends BaseDialogFragment {
    public static String TAG = "numberpicker";
    private NumberPicker mNumberPicker;
    /**
     * the request code used to invoke this fragment
     */
    protected int mRequestCode;

    /**
     * Argument keys shared by prepareArguments and the getters below. A missing key reads back
     * from the Bundle as 0.
     */
    protected static final String ARG_MAXVALUE = "maxvalue";
    protected static final String ARG_MINVALUE = "minvalue";
    protected static final String ARG_DEFAULT_VALUE = "defaultvalue";

    /**
     * @param context the {@link Context} to use
     * @param fragmentManager usually {@code getSupportFragmentManager()}
     * @return a builder to create the desired dialog instance
     */
    public static SimpleNumberPickerBuilder createBuilder(
            Context context,
            FragmentManager fragmentManager) {
        return new SimpleNumberPickerBuilder(context, fragmentManager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment targetFragment = getTargetFragment();
        // A target fragment's request code takes priority. Otherwise the request_code argument is
        // used, defaulting to 0, and mRequestCode stays 0 when there are no arguments.
        if (targetFragment != null) {
            mRequestCode = getTargetRequestCode();
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mRequestCode = arguments.getInt("request_code", 0);
            }
        }
        // Arguments are required because every getter below reads from them, so a dialog not made
        // through the builder fails here.
        if (getArguments() == null) {
            throw new IllegalArgumentException("use SimpleListDialogBuilder to construct this dialog");
        }

    }

    @Override
    protected Builder build(Builder builder) {
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // With null or empty button text no positive button is added, and no listener ever
        // receives the value.
        if (!TextUtils.isEmpty(getPositiveButtonText())) {
            builder.setPositiveButton(getPositiveButtonText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    INumberDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(mRequestCode,getValue());
                    }
                    // Dismisses even when no listener is found.
                    dismiss();
                }
            });
        }
        View numberpickerView = LayoutInflater.from(getActivity()).inflate(R.layout.number_picker_layout, null);
        mNumberPicker = (NumberPicker) numberpickerView.findViewById(R.id.numberPicker);
        // The range and start come from prepareArguments. With the builder defaults, the picker
        // runs from 1 to 100 and starts at 1.
        mNumberPicker.setMaxValue(getMaxValue());
        mNumberPicker.setMinValue(getMinValue());
        mNumberPicker.setValue(getDefaultValue());
        mNumberPicker.setFocusable(true);
        mNumberPicker.setFocusableInTouchMode(true);

        builder.setView(numberpickerView);
        return builder;
    }

    /**
     * Reads mNumberPicker, which is assigned only in build, so this works only after the dialog
     * has been built.
     */
    public int getValue() {
        return mNumberPicker.getValue();
    }

    private INumberDialogListener getDialogListener() {
        // When a target fragment is set, only that fragment is checked. An activity that
        // implements the interface is then ignored, and null is returned if the target does not
        // implement it.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof INumberDialogListener) {
                return (INumberDialogListener) targetFragment;
            }
        } else {
            if (getActivity() instanceof INumberDialogListener) {
                return (INumberDialogListener) getActivity();
            }
        }
        return null;
    }

    private String getTitle() {
        // These keys must match the strings written in prepareArguments.
        return getArguments().getString("title");
    }

    private String getPositiveButtonText() {
        return getArguments().getString("positive_button");
    }

    private int getDefaultValue() {
        return getArguments().getInt(ARG_DEFAULT_VALUE);
    }
    private int getMaxValue() {
        return getArguments().getInt(ARG_MAXVALUE);
    }
    private int getMinValue() {
        return getArguments().getInt(ARG_MINVALUE);
    }

    /**
     * Holds dialog settings in fields and hands them to the fragment only through the Bundle built
     * in prepareArguments.
     */
    public static class SimpleNumberPickerBuilder extends BaseDialogBuilder<SimpleNumberPickerBuilder> {

        private String mTitle;
        private int mMinValue = 1;
        private int mMaxValue = 100;
        private int mDefaultValue = 1;
        private String mPositiveButtonText;
        /**
         * True by default, so a Close button appears unless button text is set or
         * hideDefaultButton(true) is called.
         */
        private boolean mShowDefaultButton = true;

        protected SimpleNumberPickerBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, NumberPickerDialogFragment.class);
        }

        @Override
        protected SimpleNumberPickerBuilder self() {
            return this;
        }

        public SimpleNumberPickerBuilder setTitle(int titleResId) {
            // Resolves the resource to text at once, so the Bundle stores only the string.
            mTitle = mContext.getString(titleResId);
            return self();
        }

        public SimpleNumberPickerBuilder setTitle(String title) {
            mTitle = title;
            return self();
        }

        public SimpleNumberPickerBuilder setPositiveButtonText(int positiveButtonTextResId) {
            mPositiveButtonText = mContext.getString(positiveButtonTextResId);
            return self();
        }

        public SimpleNumberPickerBuilder setPositiveButtonText(String positiveButtonText) {
            mPositiveButtonText = positiveButtonText;
            return self();
        }

        public SimpleNumberPickerBuilder setMinValue(int minValue) {
            mMinValue = minValue;
            return self();
        }

        public SimpleNumberPickerBuilder setMaxValue(int maxValue) {
            mMaxValue = maxValue;
            return self();
        }

        public SimpleNumberPickerBuilder setDefaultValue(int defaultValue) {
            mDefaultValue = defaultValue;
            return self();
        }


        @Override
        public NumberPickerDialogFragment show() {
            // Narrows the base builder's return type to this fragment class.
            return (NumberPickerDialogFragment) super.show();
        }

        /**
         * set this to true to prevent the default close button from being displayed.
         */
        public SimpleNumberPickerBuilder hideDefaultButton(boolean hideDefaultButton) {
            mShowDefaultButton = !hideDefaultButton;
            return self();
        }

        @Override
        protected Bundle prepareArguments() {
            // The Close label is filled in only when no text was set and the default button is not
            // hidden. hideDefaultButton(true) with no text leaves positive_button null, and build
            // then adds no button.
            if (mShowDefaultButton && mPositiveButtonText == null) {
                mPositiveButtonText = mContext.getString(R.string.dialog_close);
            }
            Bundle b = new Bundle();
            b.putString("title", mTitle);
            b.putString("positive_button", mPositiveButtonText);
            b.putInt(ARG_DEFAULT_VALUE,mDefaultValue);
            b.putInt(ARG_MAXVALUE, mMaxValue);
            b.putInt(ARG_MINVALUE, mMinValue);
            return b;
        }
    }

}
