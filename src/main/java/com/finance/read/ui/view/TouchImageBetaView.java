/*
 * A zoomable image page: it wraps a PhotoView inflated from a layout, loads the picture by URL
 * through Universal Image Loader while a progress wheel shows, and keeps its zoom in step with the
 * adapter's current page. A matrix-change listener on the current page asks the adapter to spread
 * its scale. Each page that finishes loading copies the current page's scale. Taps are forwarded
 * to an optional outside listener.
 */
package com.finance.read.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.finance.read.R;
import com.finance.read.ui.adapter.BookBrowseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TouchImageBetaView extends RelativeLayout {
    
    private DisplayMetrics displayMetrics;
    protected Context mContext;
    protected PhotoView mImageView;
    protected ProgressWheel mProgressWheel;
    protected ProgressBar mProgressBar;
    
    /**
     * Public so that other pages can read the current page's scale through
     * mAdapter.mCurrentView.mAttacher.
     */
    public PhotoViewAttacher mAttacher;
    public int mImgWidth;
    
    /**
     * Its mCurrentView decides which page drives the shared zoom.
     */
    protected BookBrowseAdapter mAdapter;


    /**
     * 提供外部接口，返回此TouchView所拥有的图片
     * @return
     */
    public PhotoView getImageView(){
    	return mImageView;
    }
    
    public TouchImageBetaView(Context ctx, BookBrowseAdapter adapter) {
        super(ctx);
        this.mContext = ctx;
        this.mAdapter = adapter;
        init();
    }

    public TouchImageBetaView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.mContext = ctx;
        init();
    }

    /**
     * Runs from both constructors, so mImageView, mAttacher and mProgressWheel exist before any
     * setter or load is called.
     */
    protected void init() {
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // Inflated without a parent, so MATCH_PARENT params are set by hand below before the view
        // is added to this layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_imageview_beta, null);
        mImageView = (PhotoView) view.findViewById(R.id.photoView);
        mImageView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            
            @Override
            public void onMatrixChanged(RectF rect) {
                // Only the adapter's current page reports its matrix changes, so scale changes on
                // pages that are not current do not call back into the adapter.
                if (mAdapter.mCurrentView == TouchImageBetaView.this) {
                    mAdapter.changeScaleWhenOtherViewScaleChange();
                }
            }
        });
        // The cast relies on PhotoView's implementation object being a PhotoViewAttacher.
        mAttacher = (PhotoViewAttacher) mImageView.getIPhotoViewImplementation();
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
        mProgressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        addView(view);
    }
    
    /**
     * Starts an asynchronous load; the bitmap arrives later in the loader's completion callback.
     */
    public void setUrl(String imageUrl){
         ImageLoad(imageUrl); 
    }
    
    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    /**
     * 调用universalimageloader加载图片
     * @param imageUrl
     */
    public void ImageLoad(String imageUrl) {
        BitmapFactory.Options newOptions = new BitmapFactory.Options();
        //控制压缩比例，与宽高变化无关,设定1可以保持原图大小
        newOptions.inSampleSize = 1;  //数值越大绘制加载速度越快,显示的图片也越模糊，数值越大精度就越低
        // Disk cache on and memory cache off, so every load decodes again from disk. ARGB_4444
        // uses 2 bytes per pixel against 4 for ARGB_8888, which halves bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(false).considerExifParams(true).decodingOptions(newOptions).bitmapConfig(Bitmap.Config.ARGB_4444)//设置低质量用于加速图片绘制
                .build();

        // The loader uses this 500x500 target when it picks how far to scale the bitmap during
        // decoding.
        ImageSize mImageSize = new ImageSize(500, 500);// 获取图片显示的像素
        
        ImageLoader.getInstance().loadImage(imageUrl, mImageSize, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Swaps the progress wheel for the image once the bitmap is ready.
                mImageView.setVisibility(View.VISIBLE);
                mProgressWheel.setVisibility(View.GONE);
                mImageView.setImageBitmap(loadedImage);
                // A newly loaded page takes the zoom of the page being shown, with animation, so
                // swiping keeps the same magnification. When this page is itself the current one,
                // it applies its own scale again.
                if (mAttacher.getImageView() != null && mAdapter.mCurrentView != null) {   // 如果当前选中的touchview不为null设置当前scale
                    float lastScale = mAdapter.mCurrentView.mAttacher.getScale(); 
                    mAttacher.setScale(lastScale, true); 
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // Failure only shows a toast; the progress wheel stays visible and the image stays
                // as it was.
                Toast.makeText(mContext, "加载失败!", Toast.LENGTH_SHORT).show();
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The wheel is measured in degrees. For example, 250 of 1000 bytes gives
                // 360*250/1000 = 90. Multiplying before dividing keeps the integer result from
                // truncating to 0, in long so that large files do not overflow; an unknown
                // total (0) leaves the wheel as it is.
                if (total > 0) {
                    mProgressWheel.setProgress((int) (360L * current / total));
                }
            }
        });
    }

    /**
     * The scale setters and getters pass straight through to the attacher, which holds the
     * minimum, medium and maximum zoom levels.
     */
    public void setMinimumScale(float minimumScale) {
            mAttacher.setMinimumScale(minimumScale);
    }

    public void setMediumScale(float mediumScale) {
            mAttacher.setMediumScale(mediumScale);
    }

    public void setMaximumScale(float maximumScale) {
            mAttacher.setMaximumScale(maximumScale);
    }

    public float getMinimumScale() {
            return mAttacher.getMinimumScale();
    }

    public float getMediumScale() {
            return mAttacher.getMediumScale();
    }

    public float getMaximumScale() {
            return mAttacher.getMaximumScale();
    }

    /**
     * Animated zoom about the centre of the view, as PhotoViewAttacher does when no focal point is
     * given.
     */
    public void setScale(float scale) {
            mAttacher.setScale(scale, true);
    }

    /**
     * Zooms about the given focal point in view coordinates, with animation only when animate is
     * true.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
            mAttacher.setScale(scale, focalX, focalY, animate);
    }

    
    /**
     * An optional outside listener. The PhotoTapListener registered in init reads this field on
     * every tap, so it can be set or replaced at any time after construction.
     */
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // When no listener is set, taps are ignored.
            if (mOnPhotoTapListener != null) {
                mOnPhotoTapListener.onPhotoTap(view, x, y);
            }
        }
    }

    public PhotoViewAttacher.OnPhotoTapListener getmOnPhotoTapListener() {
        return mOnPhotoTapListener;
    }

    public void setmOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener) {
        this.mOnPhotoTapListener = mOnPhotoTapListener;
    }
    
}
