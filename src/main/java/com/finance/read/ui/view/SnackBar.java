/*
 * Shows a transient bar at the bottom of an activity. Builder collects the message, action text,
 * style, listener and duration. Its show() builds the view tree in the private constructor, adds
 * it to the activity's content FrameLayout with bottom gravity, and posts a delayed hide on a
 * Handler. hide() cancels that pending post and detaches the view, so the timer and the action
 * button end the bar the same way. Style only carries the bar's background colour.
 */
package com.finance.read.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the bottom of the activity's content with a message and an action button. The action
 * calls the OnMessageClickListener and hides the bar; otherwise it hides itself after the duration.
 */
public class SnackBar {

    /**
     * Receives the action-button click; the shown code passes null as the token.
     */
    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    /**
     * Each constant carries the bar's background colour; INFO is the only constant and the
     * builder's default.
     */
    public enum Style {
        INFO(0xFF33B5E5);

        private final int mColor;

        Style(int color) {
            mColor = color;
        }
    }

    private final LinearLayout mView;
    /**
     * A no-argument Handler binds to the looper of the creating thread, so Builder.show must run
     * on a thread with a looper, normally the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * One shared instance, so removeCallbacks in hide cancels exactly the post made by show.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private SnackBar(Activity activity, String message, String actionMessage, Style style,
            final OnMessageClickListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 12 dp horizontally and half that vertically, e.g. 36 px and 18 px at density
        // 3.
        int padding = (int) (12 * density);
        mView = new LinearLayout(activity);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding / 2, padding, padding / 2);
        mView.setBackgroundColor(style.mColor);
        // A clickable view consumes touches, so taps on the bar don't reach the views beneath it
        // in the FrameLayout.
        mView.setClickable(true);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        // Zero width with weight 1 gives the message all the width the button leaves over.
        mView.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button actionView = new Button(activity);
        actionView.setText(actionMessage);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // No token is ever given to the builder.
                    listener.onMessageClick(null);
                }
                // Runs whether or not a listener was set, so the action always closes the bar.
                hide();
            }
        });
        mView.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private SnackBar show(Activity activity, short duration) {
        // Assumes the activity's content container is a FrameLayout; the cast fails otherwise.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The short duration widens to milliseconds; with the builder's default of 0, the hide
        // runs on the next handler turn.
        mHandler.postDelayed(mHideRunnable, duration);
        return this;
    }

    /**
     * A second call does nothing: the callback is already gone and the parent check skips an
     * already detached view.
     */
    private void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }

    /**
     * Unset fields stay null (message, action text, listener) or default (INFO style, zero
     * duration).
     */
    public static class Builder {
        private final Activity mActivity;
        private OnMessageClickListener mListener;
        private String mMessage;
        private String mActionMessage;
        private Style mStyle = Style.INFO;
        /**
         * A short allows at most 32767 ms.
         */
        private short mDuration;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder withActionMessage(String actionMessage) {
            mActionMessage = actionMessage;
            return this;
        }

        public Builder withStyle(Style style) {
            mStyle = style;
            return this;
        }

        /**
         * Milliseconds the bar stays up.
         */
        public Builder withDuration(short duration) {
            mDuration = duration;
            return this;
        }

        public SnackBar show() {
            // Each call builds a new SnackBar with its own view, so calling show twice puts up two
            // bars.
            return new SnackBar(mActivity, mMessage, mActionMessage, mStyle, mListener).show(mActivity, mDuration);
        }
    }
}
