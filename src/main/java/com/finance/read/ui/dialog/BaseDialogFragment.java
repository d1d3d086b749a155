/*
 * Turns a subclass's description into a dialog with no title bar: onCreateDialog hands build a
 * fresh Builder, lays out whatever parts it set, and applies the cancel-on-outside-touch flag that
 * BaseDialogBuilder packed into the arguments. Builder only records the parts until create()
 * builds the view tree, so its setters may be called in any order.
 */
package com.finance.read.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog without a title bar whose content is the view the subclass describes in build().
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature is requested before setContentView, since Android requires window
        // features to be set before the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(build(new Builder(getActivity())).create());
        Bundle args = getArguments();
        // Without arguments, or without the flag, a touch outside cancels the dialog.
        dialog.setCanceledOnTouchOutside(args == null
                || args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true));
        return dialog;
    }

    protected abstract Builder build(Builder initialBuilder);

    /**
     * Lays out, top to bottom: title, message, custom view, item list and the button row
     * (negative left of positive). Parts left unset are not shown.
     */
    protected static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private String[] mItems;
        private AdapterView.OnItemClickListener mOnItemClickListener;
        private CharSequence mPositiveButtonText;
        private View.OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private View.OnClickListener mNegativeButtonListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            mItems = items;
            mOnItemClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public View create() {
            int padding = dp(16);
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            // Content is padded 16 dp on the left, top and right and 8 dp at the bottom, beneath
            // the buttons.
            content.setPadding(padding, padding, padding, dp(8));
            // A null or an empty title or message is skipped alike, since TextUtils.isEmpty covers
            // both.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                // Title and message each add 8 dp below themselves to space them from the next
                // part.
                title.setPadding(0, 0, 0, dp(8));
                content.addView(title, wrap());
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                message.setPadding(0, 0, 0, dp(8));
                content.addView(message, wrap());
            }
            if (mView != null) {
                // A view can have only one parent, so create() should run once for a Builder
                // holding a custom view; a second call would throw IllegalStateException.
                content.addView(mView, wrap());
            }
            if (mItems != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems));
                // Item taps go straight to the given listener; the list itself does not dismiss
                // the dialog.
                list.setOnItemClickListener(mOnItemClickListener);
                content.addView(list, wrap());
            }
            // Buttons are decided by their text, not their listener: a text with a null listener
            // still shows a button that does nothing when pressed.
            if (mPositiveButtonText != null || mNegativeButtonText != null) {
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                addButton(buttons, mNegativeButtonText, mNegativeButtonListener);
                addButton(buttons, mPositiveButtonText, mPositiveButtonListener);
                content.addView(buttons, wrap());
            }
            return content;
        }

        private void addButton(LinearLayout parent, CharSequence text, View.OnClickListener listener) {
            if (text == null) {
                return;
            }
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(listener);
            // Width 0 with weight 1 splits the row evenly, so one button fills it and two take
            // half each.
            parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        private LinearLayout.LayoutParams wrap() {
            // Each part spans the content's width and is as tall as it needs.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private int dp(int value) {
            // Converts dp to pixels, rounding to nearest: at density 1.33, dp(16) is 21.28 + 0.5 =
            // 21.78, cast to 21; at density 2, dp(8) is 16.
            return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
