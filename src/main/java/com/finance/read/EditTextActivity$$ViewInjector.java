/*
 * Binds an EditTextActivity to its layout. The input field, the tip list and the save view are
 * stored in fields. The save view and the back header both send clicks to the one onClick, which
 * tells them apart by view id.
 */
package com.finance.read;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class EditTextActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.EditTextActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_content, "field 'mCommentContent'");
    target.mCommentContent = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.tip_lv, "field 'mTipLv'");
    target.mTipLv = (ListView) view;
    view = finder.findRequiredView(source, R.id.save, "field 'mSend' and method 'onClick'");
    target.mSend = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    // The back header is looked up only to attach the listener; no field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
  }

  public static void reset(com.finance.read.EditTextActivity target) {
    target.mCommentContent = null;
    target.mTipLv = null;
    target.mSend = null;
  }
}
