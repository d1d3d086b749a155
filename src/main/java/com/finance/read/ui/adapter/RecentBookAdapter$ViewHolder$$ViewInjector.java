/*
 * Binds a RecentBookAdapter row holder to its cover image and progress text views, found by id in
 * the row, and clears both references on reset.
 */
package com.finance.read.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.finance.read.R;

public class RecentBookAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecentBookAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the row layout.
    view = finder.findRequiredView(source, R.id.recent_book_img, "field 'mBookImg'");
    target.mBookImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recent_book_progress, "field 'mBookProgress'");
    target.mBookProgress = (TextView) view;
  }

  public static void reset(RecentBookAdapter.ViewHolder target) {
    target.mBookImg = null;
    target.mBookProgress = null;
  }
}
