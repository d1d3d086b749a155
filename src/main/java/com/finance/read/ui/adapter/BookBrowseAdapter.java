/*
 * Pager adapter that shows one zoomable TouchImageBetaView per URL and keeps the zoom level the
 * same across pages. instantiateItem records each new page in saveViews, and destroyItem cleans it
 * up and drops it from that list. setPrimaryItem tracks the current page on both the adapter and
 * the MyViewPager container, and copies the old page's scale onto the new one. The two changeScale
 * methods walk saveViews to match other pages to the current scale, or to fit each image to the
 * screen width after a rotation.
 */
package com.finance.read.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.finance.read.util.LogUtils;
import com.finance.read.ui.view.MyViewPager;
import com.finance.read.ui.view.TouchImageBetaView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BookBrowseAdapter extends PagerAdapter {

    private static final int DEFAULT_LANDSCAPE_SCREEN_WIDTH= 1280;
    private static final float DEFAULT_LANDSCAPE_SCREEN_WIDTH_SCALE= 1.0f;
    private static final int DEFAULT_PORTAIT_SCREEN_WIDTH = 720;
    private static final float DEFAULT_PORTAIT_SCREEN_WIDTH_SCALE = 0.5f;
    public TouchImageBetaView mCurrentView;
    private List<String> urls;
    private Context mContext;
    private DisplayMetrics displayMetrics;
    /**
     * Starts at -1 so the first setPrimaryItem call, whose position is always 0 or more, counts as
     * a page change.
     */
    protected int mCurrentPosition = -1;
    protected OnItemChangeListener mOnItemChangeListener;
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    /**
     * Pages that are instantiated and not yet destroyed. Both scale methods walk only this list.
     */
    private List<View> saveViews = new ArrayList<View>();

    public BookBrowseAdapter(List<String> urls, Context context) {
        this.urls = urls;
        mContext = context;
        displayMetrics = mContext.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this method repeatedly for the same page. The check keeps the scale copy
        // and the listener call to real page changes.
        if (mCurrentPosition != position) {
            // The container must be a MyViewPager, or this cast throws.
            MyViewPager viewPager = (MyViewPager) container;
            if (viewPager.mCurrentView != null) {

                //to make a new view's scale the same as current view scale

                float Scale = viewPager.mCurrentView.mAttacher.getScale();
                ((TouchImageBetaView) object).mAttacher.setScale(Scale, true);
            }
            // The pager's field keeps the current view, and the next page change reads the scale
            // from it.
            mCurrentView = viewPager.mCurrentView = (TouchImageBetaView) object;
            mCurrentPosition = position;
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemChange(position);
            }
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        TouchImageBetaView iv = new TouchImageBetaView(mContext, this);
        // Recorded so that later scale passes reach this page.
        saveViews.add(iv);
        if (mOnPhotoTapListener != null) {
            iv.setmOnPhotoTapListener(mOnPhotoTapListener);
        }
        iv.setUrl(urls.get(position));
        iv.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        container.addView(iv, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((TouchImageBetaView) object).mAttacher.cleanup();
        // Removing it here stops the scale passes from touching a page that has left the
        // container.
        saveViews.remove(object);
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.mOnItemChangeListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public PhotoViewAttacher.OnPhotoTapListener getmOnPhotoTapListener() {
        return mOnPhotoTapListener;
    }

    public void setmOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener) {
        this.mOnPhotoTapListener = mOnPhotoTapListener;
    }

    /**
     * Gives every other live page the current page's scale. If there is no current page, the loop
     * breaks on its first pass and nothing changes.
     */
    public void changeScaleWhenOtherViewScaleChange() {
        for (int i = 0; i < saveViews.size(); i++) {
            TouchImageBetaView view = (TouchImageBetaView) saveViews.get(i);
            if (mCurrentView == null) break;
            if (view != mCurrentView) {
                view.setScale(mCurrentView.mAttacher.getScale());
            }
        }
    }

    public void changeScaleWhenScreenChange(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            for (View v : saveViews) {
                TouchImageBetaView view = (TouchImageBetaView) v;
                int screenWidth = displayMetrics.widthPixels;
                int imgWidth = view.mImgWidth;
                if (imgWidth > 0) {
                    // Fit-to-width scale. For example, a screen 1280 pixels wide and an image 640
                    // pixels wide give 2.0.
                    float scale = screenWidth / (imgWidth * 1.0f);
                    ImageView imgView = view.mAttacher.getImageView();
                    int imgViewRight = imgView.getRight();
                    int imgViewBottom = imgView.getBottom();
                    LogUtils.i("img right:" + imgViewRight);
                    LogUtils.i("img bottom:" + imgViewBottom);
                    LogUtils.i("screen right:" + displayMetrics.widthPixels);
                    LogUtils.i("screen bottom:" + displayMetrics.heightPixels);

                    // These two steps widen the zoom range so the fit scale lies inside it. With a
                    // fit scale of 2.0, a medium scale of 2.5 drops to 2.0, and a maximum of 1.5
                    // rises to 4.0.
                    if (scale < view.getMediumScale()) {
                        view.setMediumScale(scale);
                    }
                    if (scale > view.getMaximumScale()) {
                        view.setMaximumScale(scale + 2);
                    }
                    // In landscape, zooms to the fit scale around the screen centre with
                    // animation. Pages whose image width is not yet known are left as they are.
                    view.setScale(scale,
                            displayMetrics.widthPixels / 2.0f,
                            displayMetrics.heightPixels / 2.0f,
                            true);
                }
            }
        } else {

            for (View v : saveViews) {
                TouchImageBetaView view = (TouchImageBetaView) v;
                int screenWidth = displayMetrics.widthPixels;
                int imgWidth = view.mImgWidth;
                if (imgWidth > 0) {
                    float scale = screenWidth / (imgWidth * 1.0f);
                    if (scale < view.getMediumScale()) {
                        view.setMediumScale(scale);
                    }
                    if (scale > view.getMaximumScale()) {
                        view.setMaximumScale(scale + 2);
                    }
                    // In portrait, the fit scale is applied at the top-left corner without
                    // animation.
                    view.setScale(scale, 0, 0, false);
                } else {
                    // The image width is unknown (0 or less), so this resets the range to 1, 2 and
                    // 4 and shows the page at scale 1.0, centred and animated.
                    view.setMediumScale(2.0f);
                    view.setMinimumScale(1.0f);
                    view.setMaximumScale(4.0f);
                    view.setScale(1.0f,
                            displayMetrics.widthPixels / 2.0f,
                            displayMetrics.heightPixels / 2.0f,
                            true);
                }
            }
        }

    }

    public static interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }
}
