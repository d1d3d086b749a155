/*
 * Confirmation-style dialog: SimpleDialogBuilder packs the title, the message and the two button
 * texts into the arguments, and build recreates the dialog from them, adding a button only for a
 * text that was set. Each press looks up the listener at that moment, reports the request code and
 * then dismisses the dialog.
 */
package com.finance.read.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Dialog with a title, a message and up to two buttons. A button press is reported to the target
 * fragment, or else to the hosting activity, through ISimpleDialogListener, and then the dialog
 * is dismissed.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    protected static final String ARG_TITLE = "title";
    protected static final String ARG_MESSAGE = "message";
    /**
     * Whether a button key holds a value, not a separate flag, decides whether that button exists.
     */
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        // The arguments come from the builder's show(); a null title or message is skipped by
        // Builder.
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setMessage(args.getString(ARG_MESSAGE));
        String positive = args.getString(ARG_POSITIVE_BUTTON);
        // A button whose text was never set is left out entirely; an empty string still adds a
        // button.
        if (positive != null) {
            builder.setPositiveButton(positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    // With no listener, the press only dismisses the dialog.
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                    // Dismissed after the listener returns, so the callback runs while the dialog
                    // is still showing.
                    dismiss();
                }
            });
        }
        String negative = args.getString(ARG_NEGATIVE_BUTTON);
        if (negative != null) {
            builder.setNegativeButton(negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * A target fragment's request code wins; otherwise the "request_code" argument is used.
     */
    protected int getRequestCode() {
        // Example: shown with setTargetFragment(f, 5), the code is 5 whatever setRequestCode gave;
        // shown without a target, it is the builder's code, or 0 if none was set.
        if (getTargetFragment() != null) {
            return getTargetRequestCode();
        }
        return getArguments().getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
    }

    private ISimpleDialogListener getDialogListener() {
        Fragment targetFragment = getTargetFragment();
        // A target fragment that does not implement ISimpleDialogListener yields null; the
        // activity is then not consulted, so the press reaches no one.
        if (targetFragment != null) {
            if (targetFragment instanceof ISimpleDialogListener) {
                return (ISimpleDialogListener) targetFragment;
            }
        } else if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

        private String mTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, SimpleDialogFragment.class);
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }

        public SimpleDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            // Resource texts are resolved with the builder's context when set, so the string
            // stored in the arguments is already final.
            mPositiveButtonText = mContext.getString(textResourceId);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(String text) {
            mPositiveButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            mNegativeButtonText = mContext.getString(textResourceId);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(String text) {
            mNegativeButtonText = text;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, mTitle);
            args.putString(ARG_MESSAGE, mMessage);
            // A null button text is stored as null, which build reads back as no button.
            args.putString(ARG_POSITIVE_BUTTON, mPositiveButtonText);
            args.putString(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
            return args;
        }
    }
}
