/*
 * Binds the web screen's views. inject stores the header title and the Cordova web view on the
 * target, then routes back-button clicks to target.onClick. reset nulls both stored fields.
 */
package com.finance.read;

import android.view.View;

import butterknife.ButterKnife;

public class BaseWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.BaseWebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tutorialView, "field 'mWebView'");
    // The cast expects tutorialView in the layout to be a CordovaWebView; any other view type
    // fails here with a ClassCastException.
    target.mWebView = (org.apache.cordova.CordovaWebView) view;
    view = finder.findRequiredView(source, R.id.header_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.finance.read.BaseWebActivity target) {
    target.mHeadText = null;
    target.mWebView = null;
  }
}
