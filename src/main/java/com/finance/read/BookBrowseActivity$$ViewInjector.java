/*
 * Binds the views of BookBrowseActivity's layout to its fields and sends clicks on three of them
 * to its onClick. inject looks up each view by id through the Finder, which fails at that point if
 * a required id is absent. It casts each view to the field's type and, for bookPage, book_menu and
 * header_back, attaches a listener that forwards the clicked view to target.onClick. reset nulls
 * the five view fields but leaves the listeners on the views.
 */
package com.finance.read;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.finance.read.ui.view.MyViewPager;

public class BookBrowseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookBrowseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bookPage, "field 'mPager' and method 'onClick'");
    target.mPager = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (MyViewPager) view;
    view = finder.findRequiredView(source, R.id.top_bar_layout, "field 'mTopbarLayout'");
    target.mTopbarLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.base_layout, "field 'mBaseLayout'");
    target.mBaseLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.book_menu, "field 'mBookMenu' and method 'onClick'");
    target.mBookMenu = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // header_back has no field; only its click is bound, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(BookBrowseActivity target) {
    target.mPager = null;
    target.mViewPager = null;
    target.mTopbarLayout = null;
    target.mBaseLayout = null;
    target.mBookMenu = null;
  }
}
