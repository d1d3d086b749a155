/*
 * Shows a four-page guide in a ViewPager. All pages are inflated once in onCreate and kept in
 * mViews, and the adapter just adds and removes those same views as the pager asks. The start
 * button on the last page is the way out: it stores first_in_app as false, opens the next screen
 * and finishes this one.
 */
package com.finance.read;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.finance.read.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动时的引导页
 */
public class WelcomeActivity extends BaseActivity {
    private static final int[] GUIDE_LAYOUTS = {R.layout.guide_layout_1, R.layout.guide_layout_2,
            R.layout.guide_layout_3, R.layout.guide_layout_4};
    /**
     * Filled in GUIDE_LAYOUTS order, and the adapter's positions index straight into it.
     */
    private final List<View> mViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int layout : GUIDE_LAYOUTS) {
            // Inflated with a null parent; the pager attaches each view when instantiateItem adds
            // it to the container.
            mViews.add(inflater.inflate(layout, null));
        }
        // The start button is looked up only on the last page, so that layout must contain
        // iv_start or this line throws a NullPointerException.
        mViews.get(mViews.size() - 1).findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.putBoolean(getApplicationContext(), "first_in_app", false);
                startActivity(new Intent(WelcomeActivity.this, CordovaMainActivity.class));
                // finish removes the guide from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
