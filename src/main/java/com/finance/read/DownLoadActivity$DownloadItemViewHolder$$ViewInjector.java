/*
 * Binds one download list row to a DownloadItemViewHolder. Six views are looked up in the row view
 * passed as source and cast into the holder's fields, and the two buttons send clicks to the
 * holder's stop and remove. Each inflated row gets its own holder and its own listeners. reset
 * nulls all six fields.
 */
package com.finance.read;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DownLoadActivity$DownloadItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.DownLoadActivity.DownloadItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_pb, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.download_label, "field 'label'");
    target.label = (TextView) view;
    view = finder.findRequiredView(source, R.id.download_state, "field 'state'");
    target.state = (TextView) view;
    view = finder.findRequiredView(source, R.id.download_rate, "field 'rate'");
    target.rate = (TextView) view;
    view = finder.findRequiredView(source, R.id.download_stop_btn, "field 'stopBtn' and method 'stop'");
    target.stopBtn = (Button) view;
    // The listener captures this holder, so a click acts on whatever DownloadInfo the holder holds
    // at that moment, even after update has swapped it.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.stop(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.download_remove_btn, "field 'removeBtn' and method 'remove'");
    target.removeBtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.remove(
            p0
          );
        }
      });
  }

  public static void reset(com.finance.read.DownLoadActivity.DownloadItemViewHolder target) {
    target.progressBar = null;
    target.label = null;
    target.state = null;
    target.rate = null;
    target.stopBtn = null;
    target.removeBtn = null;
  }
}
