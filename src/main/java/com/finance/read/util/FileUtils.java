/*
 * Writes a bitmap as a JPEG at quality 100 into the app's cache directory, replacing any file with
 * the same name.
 */
package com.finance.read.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写。
 */
public class FileUtils {
	private FileUtils() {
	}

	/**
	 * 把 bitmap 存为缓存目录下的 name.jpg。
	 * 
	 * @return 保存的文件, 失败时为 null
	 */
	public static File saveBitmap(Context context, Bitmap bitmap, String name) {
		File file = new File(context.getCacheDir(), name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// IOException, e.g. the file can't be opened, yields null.
			return null;
		} finally {
			// The stream is closed on both the success and failure paths.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
