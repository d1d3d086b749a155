/*
 * Message-with-spinner dialog: ProgressDialogBuilder stores the message in the arguments, and
 * build puts a ProgressBar and that text into one horizontal row given to Builder as its custom
 * view, so no title, message part or buttons are drawn.
 */
package com.finance.read.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialog with a spinning progress bar and a message. It has no buttons; the caller dismisses it
 * when the work is done.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    protected static final String ARG_MESSAGE = "message";

    public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ProgressDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.addView(new ProgressBar(getActivity()));
        TextView message = new TextView(getActivity());
        // A null message leaves the text empty.
        message.setText(getArguments().getString(ARG_MESSAGE));
        // Spaces the text 16 dp from the spinner; the cast truncates, so density 1.33 gives 21
        // pixels.
        message.setPadding((int) (16 * getResources().getDisplayMetrics().density), 0, 0, 0);
        view.addView(message);
        builder.setView(view);
        return builder;
    }

    public static class ProgressDialogBuilder extends BaseDialogBuilder<ProgressDialogBuilder> {

        private String mMessage;

        /**
         * BaseDialogBuilder leaves cancel-on-outside-touch on by default, so call
         * setCancelableOnTouchOutside(false) to keep a tap outside from closing the spinner.
         */
        protected ProgressDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, ProgressDialogFragment.class);
        }

        @Override
        protected ProgressDialogBuilder self() {
            return this;
        }

        public ProgressDialogBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, mMessage);
            return args;
        }
    }
}
