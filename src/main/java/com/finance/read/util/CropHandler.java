/*
 * A callback contract for a crop flow: it supplies crop parameters and an activity, and then
 * receives a Uri or Bitmap, a cancel, or an error message.
 */
package com.finance.read.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * <p/>
 * 图片截图帮助类
 */
public interface CropHandler {

    public CropParams getCropParams();

    public void onPhotoCropped(Uri uri);

    public void onCropCancel();

    public void onCropFailed(String message);

    public void onPhotoCropped(Bitmap bitmap);

    public Activity getContext();
}
