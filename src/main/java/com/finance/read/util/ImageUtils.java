/*
 * Supports a two-pass decode: calculateInSampleSize reads only the bounds, then
 * decodeSampledBitmapFromStream decodes at that rate. Each method reads and closes its stream, so
 * the caller opens a fresh stream for each pass.
 */
package com.finance.read.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按目标尺寸缩小解码图片。两个方法都会关闭传入的流。
 */
public class ImageUtils {
	private ImageUtils() {
	}

	/**
	 * 只读图片尺寸, 返回使宽高都不小于要求尺寸的最大的 2 的幂采样率。
	 */
	public static int calculateInSampleSize(InputStream in, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		close(in);
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		// Example: a 4000x3000 image and a 500x500 target give halves 2000x1500; the rate goes 1,
		// 2, 4, then stops because 1500/4 is under 500, returning 4 (1000x750).
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromStream(InputStream in, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		// Returns null when the stream cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		close(in);
		return bitmap;
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
