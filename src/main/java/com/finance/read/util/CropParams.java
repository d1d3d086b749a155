/*
 * Parameters for a 1:1 crop scaled to 300x300 px, written to one fixed file in external storage;
 * every new instance points at that same file.
 */
package com.finance.read.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 一次截图的参数: 拍照与截图输出的文件 uri 及截图比例和尺寸。
 */
public class CropParams {
	public Uri uri;
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = 300;
	public int outputY = 300;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
	}
}
