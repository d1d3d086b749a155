/*
 * Picks the books folder: the app-specific external one when storage is mounted, else one under
 * internal files.
 */
package com.finance.read.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储位置。
 */
public class StorageUtils {
	private StorageUtils() {
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return 存放书籍的目录: 有外部存储时为应用外部目录下的 books, 否则为内部 files/books
	 */
	public static File getFileDirectory(Context context) {
		// getExternalFilesDir can still return null, so the fallback also covers that case.
		File dir = isExternalStorageAvailable() ? context.getExternalFilesDir("books") : null;
		if (dir == null) {
			dir = new File(context.getFilesDir(), "books");
		}
		if (!dir.exists()) {
			// Creates the folder and any missing parents.
			dir.mkdirs();
		}
		return dir;
	}
}
