/*
 * Connects the main activity's bottom-tab views to its fields by resource id. It also sends clicks
 * on the five tab layouts to the activity's single onClick handler. inject fills the fields and
 * attaches the listeners, and reset clears the fields again.
 */
package com.finance.read;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class CordovaMainActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted description if the id is absent
   * from source. The five tab layouts also get a listener that forwards the clicked view to
   * target.onClick, which tells them apart by id.
   */
  public static void inject(ButterKnife.Finder finder, final com.finance.read.CordovaMainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_tab_my, "field 'mUserLayout' and method 'onClick'");
    target.mUserLayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          // Passes the view itself, not a fixed tab index, so one handler on the target serves all
          // five tabs.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_tab_know, "field 'mKnowLayout' and method 'onClick'");
    target.mKnowLayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The divider gets no listener and stays a plain View, because the activity only changes its
    // visibility.
    view = finder.findRequiredView(source, R.id.tab_divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.main_tab_article, "field 'mArticleLayout' and method 'onClick'");
    target.mArticleLayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_tab_position, "field 'mPositionLayout' and method 'onClick'");
    target.mPositionLayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_tab_book, "field 'mBookLayout' and method 'onClick'");
    target.mBookLayout = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls all seven fields so the target stops referencing its views. Listeners already set on
   * those views stay attached.
   */
  public static void reset(com.finance.read.CordovaMainActivity target) {
    target.mUserLayout = null;
    target.mKnowLayout = null;
    target.mDivider = null;
    target.mTabLayout = null;
    target.mArticleLayout = null;
    target.mPositionLayout = null;
    target.mBookLayout = null;
  }
}
