package com.finance.read.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Collects a dialog's settings, packs them into the fragment's arguments and shows the fragment.
 * Subclasses add their own settings and put them into the Bundle from prepareArguments().
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public final static String ARG_REQUEST_CODE = "request_code";
    public final static String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";
    public final static String DEFAULT_TAG = "simple_dialog";

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class<? extends BaseDialogFragment> mClass;

    private int mRequestCode;
    private boolean mCancelableOnTouchOutside = true;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mFragmentManager = fragmentManager;
        mContext = context;
        mClass = clazz;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();

    /**
     * The code is handed back to the listener, so one activity can tell its dialogs apart.
     */
    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return self();
    }

    /**
     * Adds the fragment without waiting for a saved state check, so it may also be called from a
     * network callback.
     */
    public DialogFragment show() {
        final Bundle args = prepareArguments();
        args.putInt(ARG_REQUEST_CODE, mRequestCode);
        args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        final BaseDialogFragment fragment = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
        mFragmentManager.beginTransaction().add(fragment, DEFAULT_TAG).commitAllowingStateLoss();
        return fragment;
    }
}
