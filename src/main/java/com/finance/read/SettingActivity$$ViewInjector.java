/*
 * Binds SettingActivity's views and events: inject looks up each required view by id in source,
 * stores three of them in the target's fields and routes every checked-change and click back to
 * the target. Both switches forward to target.onCheck and all five clickable views forward to
 * target.Onclick, so those methods tell the sources apart by view id. reset only nulls the stored
 * fields, and the listeners stay attached to the views.
 */
package com.finance.read;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.finance.read.ui.view.SwitchButton;

public class SettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.finance.read.SettingActivity target, Object source) {
    View view;
    // The description string names the field and method this id serves, so a failed lookup can
    // report which binding was missing from the layout.
    view = finder.findRequiredView(source, R.id.notification_message, "field 'mNotificationMessage' and method 'onCheck'");
    // The same view is cast to SwitchButton for the field and to CompoundButton for the listener,
    // so SwitchButton has to be a CompoundButton or the second cast fails at runtime.
    target.mNotificationMessage = (SwitchButton) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheck(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.only_wifi_download, "field 'mOnlyWifiLoad' and method 'onCheck'");
    target.mOnlyWifiLoad = (SwitchButton) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheck(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (TextView) view;
    // From here on the views are bound for clicks only; none of them is kept in a field.
    view = finder.findRequiredView(source, R.id.setting_advice, "method 'Onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.about, "method 'Onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.header_back, "method 'Onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_cache, "method 'Onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.check_version, "method 'Onclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.Onclick(p0);
        }
      });
  }

  /**
   * Clears only the three view fields that inject assigned.
   */
  public static void reset(com.finance.read.SettingActivity target) {
    target.mNotificationMessage = null;
    target.mOnlyWifiLoad = null;
    target.mHeadText = null;
  }
}
