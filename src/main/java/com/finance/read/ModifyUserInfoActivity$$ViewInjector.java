/*
 * Wires a ModifyUserInfoActivity to its inflated layout. inject looks up each view id in source
 * through the Finder and stores six of the views in the activity's fields. It also attaches
 * listeners that forward clicks to the activity's onClick and check changes to its
 * onCheckedChanged. The content view must already be set when inject runs, since every lookup is
 * required. reset clears the six field references but leaves the listeners on the views.
 */
package com.finance.read;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ModifyUserInfoActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description of its binding, which the Finder puts in the
   * error it raises when the id is not found in source.
   */
  public static void inject(ButterKnife.Finder finder, final ModifyUserInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.position_descrition, "field 'mPostionDescription'");
    target.mPostionDescription = (TextView) view;
    // user_img is both kept in a field and made clickable, so a tap on the avatar reaches the same
    // onClick as the text rows and the save button.
    view = finder.findRequiredView(source, R.id.user_img, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.onClick(p0);
        }
      }
    );
    target.mIntroduce = (TextView) finder.findRequiredView(source, R.id.introduce, "field 'mIntroduce'");
    view = finder.findRequiredView(source, R.id.position_info, "field 'mPostionValue'");
    target.mPostionValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
    target.mNickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (TextView) view;
    // The listener gets a CompoundButton and casts it to RadioButton before forwarding, so each of
    // these four views must be a RadioButton or the cast fails when its state changes; the boolean
    // passed on is the new checked state.
    view = finder.findRequiredView(source, R.id.radioMale, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
            CompoundButton p0, boolean p1) {
          target.onCheckedChanged((RadioButton) p0, p1);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.radioFemale, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
            CompoundButton p0, boolean p1) {
          target.onCheckedChanged((RadioButton) p0, p1);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.radioStudent, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
            CompoundButton p0, boolean p1) {
          target.onCheckedChanged((RadioButton) p0, p1);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.radioWorker, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
            CompoundButton p0, boolean p1) {
          target.onCheckedChanged((RadioButton) p0, p1);
        }
      }
    );
    // These four rows have no field; the activity tells them apart only by view id inside onClick.
    view = finder.findRequiredView(source, R.id.introduce_view, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.nick_view, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.position_view, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.onClick(p0);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.save_info, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0) {
          target.onClick(p0);
        }
      }
    );
  }

  /**
   * Only field references are cleared; the listeners set in inject stay on the views and still
   * call into target.
   */
  public static void reset(ModifyUserInfoActivity target) {
    target.mPostionDescription = null;
    target.mUserImg = null;
    target.mIntroduce = null;
    target.mPostionValue = null;
    target.mNickName = null;
    target.mHeadText = null;
  }
}
