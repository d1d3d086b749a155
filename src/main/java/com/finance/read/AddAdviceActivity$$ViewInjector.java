/*
 * Wires the feedback screen's views. inject stores the comment box and the send button on the
 * target. It routes clicks on both the send and back buttons to the single target.onClick, which
 * tells them apart by view id. reset nulls the two stored fields.
 */
package com.finance.read;

import android.view.View;

import butterknife.ButterKnife;

public class AddAdviceActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.finance.read.AddAdviceActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.comment_content, "field 'mCommentContent'");
        target.mCommentContent = (android.widget.EditText) view;
        // The save view is used twice: it is kept as mSend and also given a click listener, so one
        // lookup covers both.
        view = finder.findRequiredView(source, R.id.save, "field 'mSend' and method 'onClick'");
        target.mSend = (android.widget.TextView) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(
                        android.view.View p0) {
                    target.onClick(p0);
                }
            });
        // The back button is not stored as a field, only given a listener, so reset does not touch
        // it.
        view = finder.findRequiredView(source, R.id.header_back, "method 'onClick'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.onClick(p0);
                    }
                });
    }

    public static void reset(com.finance.read.AddAdviceActivity target) {
        target.mCommentContent = null;
        target.mSend = null;
    }
}
