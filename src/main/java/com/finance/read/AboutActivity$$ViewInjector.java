/*
 * Binds the about screen's header. inject looks up the title text view and the back button from
 * source. It stores the title on the target and sends back-button clicks to target.Onclick. reset
 * clears the stored field.
 */
package com.finance.read;

import android.view.View;

import butterknife.ButterKnife;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (android.widget.TextView) view;
    // The back button is held only by its listener, so reset has nothing more to clear.
    view = finder.findRequiredView(source, R.id.header_back, "method 'Onclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.Onclick(p0);
        }
      });
  }

  public static void reset(com.finance.read.AboutActivity target) {
    target.mHeadText = null;
  }
}
