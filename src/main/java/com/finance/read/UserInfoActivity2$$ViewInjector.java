/*
 * Binds UserInfoActivity2 to its inflated layout. inject looks up each required view by id in
 * source through the ButterKnife Finder and casts it into the matching field on target. It also
 * attaches listeners that forward checked changes and clicks to the activity's single
 * onCheckedChanged and onClick handlers. reset clears the eleven view fields again. inject needs
 * the layout to be present already, with every id it asks for.
 */
package com.finance.read;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UserInfoActivity2$$ViewInjector
{
    /**
     * Every lookup is required, so a missing id makes the finder fail; the quoted description
     * names the field and/or handler that needed the view. Each cast throws ClassCastException if
     * the layout holds a different widget type under that id.
     */
    public static void inject(ButterKnife.Finder finder, final UserInfoActivity2 target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.radioStudent, "field 'mStudent' and method 'onCheckedChanged'");
        // The same radio is also wired to onCheckedChanged. All four radios share that one
        // handler, which tells them apart by view id.
        target.mStudent = (RadioButton)view;
        ((CompoundButton)view).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // buttonView is the radio this listener was set on, so the cast to RadioButton
                // matches the field's type.
                target.onCheckedChanged((RadioButton)buttonView, isChecked);
            }

        });
        view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
        target.mNickName = (TextView)view;
        view = finder.findRequiredView(source, R.id.radioWorker, "field 'mWoker' and method 'onCheckedChanged'");
        target.mWoker = (RadioButton)view;
        ((CompoundButton)view).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                target.onCheckedChanged((RadioButton)buttonView, isChecked);
            }

        });
        view = finder.findRequiredView(source, R.id.radioMale, "field 'mMale' and method 'onCheckedChanged'");
        target.mMale = (RadioButton)view;
        ((CompoundButton)view).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                target.onCheckedChanged((RadioButton)buttonView, isChecked);
            }

        });
        view = finder.findRequiredView(source, R.id.radioFemale, "field 'mFemale' and method 'onCheckedChanged'");
        target.mFemale = (RadioButton)view;
        ((CompoundButton)view).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                target.onCheckedChanged((RadioButton)buttonView, isChecked);
            }

        });
        view = finder.findRequiredView(source, R.id.user_img, "field 'mUserImg' and method 'onClick'");
        // user_img is both stored and clickable; in the activity its click opens the photo source
        // dialog.
        target.mUserImg = (ImageView)view;
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        });
        // mSave gets a field but no listener; saving is bound to the separate save_info view
        // further down.
        target.mSave = (TextView)finder.findRequiredView(source, R.id.save, "field 'mSave'");
        view = finder.findRequiredView(source, R.id.header_text, "field 'mHeadText'");
        target.mHeadText = (TextView)view;
        view = finder.findRequiredView(source, R.id.position_descrition, "field 'mPostionDescription'");
        target.mPostionDescription = (TextView)view;
        view = finder.findRequiredView(source, R.id.introduce, "field 'mIntroduce'");
        target.mIntroduce = (TextView)view;
        view = finder.findRequiredView(source, R.id.position_info, "field 'mPostionValue'");
        target.mPostionValue = (TextView)view;
        // This view and the four after it are bound only for their clicks and get no field, so
        // reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.introduce_view, "method 'onClick'");
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        });
        view = finder.findRequiredView(source, R.id.nick_view, "method 'onClick'");
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        });
        view = finder.findRequiredView(source, R.id.position_view, "method 'onClick'");
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        });
        view = finder.findRequiredView(source, R.id.save_info, "method 'onClick'");
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        });
        view = finder.findRequiredView(source, R.id.header_back, "method 'onClick'");
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        });
    }

    /**
     * Nulls the fields inject filled, dropping the view references. Listeners set by inject stay
     * on the views and still call into target.
     */
    public static void reset(UserInfoActivity2 target)
    {
        target.mStudent = null;
        target.mNickName = null;
        target.mWoker = null;
        target.mMale = null;
        target.mFemale = null;
        target.mUserImg = null;
        target.mSave = null;
        target.mHeadText = null;
        target.mPostionDescription = null;
        target.mIntroduce = null;
        target.mPostionValue = null;
    }
}
