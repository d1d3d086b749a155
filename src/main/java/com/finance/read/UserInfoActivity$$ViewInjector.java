/*
 * Binds the user profile screen's views to an activity and sends their clicks to it. `inject`
 * looks up each view by id in `source`, stores eight of them in the activity's view fields, and
 * attaches a click listener to eight views. Each listener forwards the clicked view to the
 * activity's single `OnClick` handler. `reset` clears the same eight fields, so `inject` has to
 * run again before they are read.
 */
package com.finance.read;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UserInfoActivity$$ViewInjector {
  /**
   * The `finder` decides how `source` is searched for ids, so the same code serves any source the
   * finder supports. Each lookup uses `findRequiredView`, and the quoted text names the field or
   * method that needed the view, for use in its error when the id is absent. Fields and listeners
   * are set in one pass, so the target's fields are filled before any click reaches `OnClick`.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
    target.mHeadText = (TextView) view;
    // The profile image is both stored and made clickable, so it needs both a cast to `ImageView`
    // and a listener that passes the clicked view to `OnClick`.
    view = finder.findRequiredView(source, R.id.user_img, "field 'mUserImg' and method 'OnClick'");
    target.mUserImg = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
    target.mNickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.age, "field 'mAge'");
    target.mAge = (TextView) view;
    view = finder.findRequiredView(source, R.id.sex, "field 'mSex'");
    target.mSex = (TextView) view;
    view = finder.findRequiredView(source, R.id.introduce, "field 'mIntroduce'");
    target.mIntroduce = (TextView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.save, "field 'mSave' and method 'OnClick'");
    target.mSave = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    // From here on the views are only wired for clicks and not kept in fields. `OnClick` tells
    // them apart by `view.getId()`.
    view = finder.findRequiredView(source, R.id.sex_view, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.location_view, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nick_view, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.age_view, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.introduce_view, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.header_back, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Sets to null only the fields that `inject` filled. Listeners attached to the views stay in
   * place.
   */
  public static void reset(UserInfoActivity target) {
    target.mHeadText = null;
    target.mUserImg = null;
    target.mNickName = null;
    target.mAge = null;
    target.mSex = null;
    target.mIntroduce = null;
    target.mLocation = null;
    target.mSave = null;
  }
}
