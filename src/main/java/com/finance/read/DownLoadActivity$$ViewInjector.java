/*
 * Binds a DownLoadActivity to its layout. The download button and the list are looked up by id and
 * stored in the activity's fields, and button clicks go to the activity's Onclick. reset clears
 * both fields, so the activity no longer holds the views.
 */
package com.finance.read;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

public class DownLoadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.DownLoadActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download, "field 'download' and method 'Onclick'");
    target.download = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.Onclick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.download_List, "field 'mDownloadList'");
    target.mDownloadList = (ListView) view;
  }

  public static void reset(com.finance.read.DownLoadActivity target) {
    target.download = null;
    target.mDownloadList = null;
  }
}
