/*
 * Binds and clears BookMenuAdapter.ViewHolder's text field. inject finds book_menu_list_text in
 * the source and fails if it is absent, and reset sets the field back to null.
 */
package com.finance.read.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.finance.read.R;

// Generated code from Butter Knife. Do not modify!
public class BookMenuAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookMenuAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_menu_list_text, "field 'mBookMenuText'");
    target.mBookMenuText = (TextView) view;
  }

  public static void reset(BookMenuAdapter.ViewHolder target) {
    target.mBookMenuText = null;
  }
}
