package com.zalvivex.moFunnyMirrorFaceWarp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class Utils {
	/**
	 * Decodes a photo scaled down to fit the screen, and frees the bitmap shown before it.
	 */
	public static Bitmap readBitmapFromPhoto(Context context, String path, Bitmap previous) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Bitmap bitmap = decodeScaled(path, dm.widthPixels, dm.heightPixels);
		if (previous != null && !previous.isRecycled()) {
			previous.recycle();
		}
		return bitmap;
	}

	/**
	 * Decodes a thumbnail small enough for the gallery's 80 by 120 dp cell.
	 */
	public static Bitmap readBitmapFromSdcard(Context context, String path) {
		return decodeScaled(path, DisplayUtil.dip2px(context, 80), DisplayUtil.dip2px(context, 120));
	}

	/**
	 * Decodes the file at the largest power-of-two reduction that still covers width by height.
	 */
	private static Bitmap decodeScaled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
