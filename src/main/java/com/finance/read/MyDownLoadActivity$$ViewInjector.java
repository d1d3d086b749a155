/*
 * Binds MyDownLoadActivity's header title and download grid from a view hierarchy into its fields,
 * and sends clicks on one more view to the activity's OnClick. reset later drops both field
 * references.
 */
package com.finance.read;

import android.view.View;

import butterknife.ButterKnife;

public class MyDownLoadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.MyDownLoadActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.download_book_view, "field 'mDownloadView'");
    target.mDownloadView = (com.finance.read.ui.view.GridViewWithHeaderAndFooter) view;
    // Only a listener is attached here. No field keeps this view, so reset leaves its listener in
    // place.
    view = finder.findRequiredView(source, 2131165191, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }
  public static void reset(com.finance.read.MyDownLoadActivity target) {
    target.mHeadText = null;
    target.mDownloadView = null;
  }
}
