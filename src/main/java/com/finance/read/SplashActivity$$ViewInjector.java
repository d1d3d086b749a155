/*
 * Binds SplashActivity's splash image to mSplashView and forwards start_btn clicks to
 * target.onClick; reset clears only the image field.
 */
package com.finance.read;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_view, "field 'mSplashView'");
    target.mSplashView = (ImageView) view;
    // The start button is bound for clicks only and kept in no field.
    view = finder.findRequiredView(source, R.id.start_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(com.finance.read.SplashActivity target) {
    target.mSplashView = null;
  }
}
