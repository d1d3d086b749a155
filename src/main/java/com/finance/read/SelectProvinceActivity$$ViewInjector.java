/*
 * Binds SelectProvinceActivity's header title and list into its fields, and sends list item taps
 * to OnItemClick and clicks on one more view to Onclick. reset clears the two fields but leaves
 * the listeners attached to their views.
 */
package com.finance.read;

import android.view.View;

import butterknife.ButterKnife;

public class SelectProvinceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.SelectProvinceActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the view is missing, naming the field
    // or method that needed it.
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131165246, "field 'mListview' and method 'OnItemClick'");
    target.mListview = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.OnItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, 2131165191, "method 'Onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
  }
  public static void reset(com.finance.read.SelectProvinceActivity target) {
    target.mHeadText = null;
    target.mListview = null;
  }
}
