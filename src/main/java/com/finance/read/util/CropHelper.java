/*
 * Builds the intents for two image flows and sorts out their results. Gallery flow: start
 * buildCropFromGalleryIntent with REQUEST_CROP. Camera flow: start buildCaptureIntent on the
 * handler's params.uri with REQUEST_CAMERA. handleResult then starts a crop of that same file with
 * REQUEST_CROP, and that result comes back through handleResult again. One file at params.uri is
 * shared as camera output and crop output. The CropHandler supplies the params and context and
 * receives exactly one outcome callback per handled result.
 */
package com.finance.read.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照/相册截图: 构建 Intent 并把结果交给 CropHandler。
 * 请求码: 127 截图(相册或拍照后的截图), 128 拍照。
 */
public class CropHelper {
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;

	private CropHelper() {
	}

	/**
	 * 拍照, 照片写到 uri。
	 */
	public static Intent buildCaptureIntent(Uri uri) {
		// EXTRA_OUTPUT asks the camera to write the full image to the uri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	/**
	 * 从相册选图并截图, 结果写到 params.uri。
	 */
	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The gallery picker gets the same crop extras, so the picked image is cropped before it
		// returns.
		return putCropExtras(intent, params);
	}

	/**
	 * 截取 params.uri 处的图片, 结果写回 params.uri。
	 */
	private static Intent buildCropFromUriIntent(CropParams params) {
		// The data is the file the camera just wrote, and the crop overwrites it in place.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.uri, "image/*");
		return putCropExtras(intent, params);
	}

	private static Intent putCropExtras(Intent intent, CropParams params) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		// return-data false with EXTRA_OUTPUT asks the cropper to write a JPEG file instead of
		// putting a bitmap in the result; aspect and output size come from params.
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Without a handler, results are ignored.
		if (handler == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
			return;
		}
		// Any result other than OK or CANCELED is reported as a failure.
		if (resultCode != Activity.RESULT_OK) {
			handler.onCropFailed("获取图片失败");
			return;
		}
		CropParams params = handler.getCropParams();
		// Treats the uri as a file path; params must be the same object used to start the request.
		File file = new File(params.uri.getPath());
		if (requestCode == REQUEST_CROP) {
			// Only a non-empty file counts as a written crop.
			if (file.exists() && file.length() > 0) {
				handler.onPhotoCropped(params.uri);
				return;
			}
			// 截图程序未写文件时可能把图片放在 "data" 中返回
			Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (bitmap != null) {
				handler.onPhotoCropped(bitmap);
			} else {
				handler.onCropFailed("图片裁剪失败");
			}
		} else if (requestCode == REQUEST_CAMERA) {
			// Camera success is judged by the file existing, and the crop is then chained with
			// REQUEST_CROP; any other request code gets no callback.
			if (file.exists()) {
				handler.getContext().startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
			} else {
				handler.onCropFailed("拍照失败");
			}
		}
	}

	/**
	 * 删除 uri 指向的缓存图片文件。
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		// Returns true only when a file existed and was deleted.
		if (uri == null) {
			return false;
		}
		File file = new File(uri.getPath());
		return file.exists() && file.delete();
	}
}
