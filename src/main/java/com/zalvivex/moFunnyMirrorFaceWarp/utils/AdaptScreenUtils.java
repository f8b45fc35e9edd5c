/*
 * Scales sizes drawn for a 480-by-800 portrait design to the current display and uses them to
 * place views in a RelativeLayout. The constructor reads the display size and orientation once.
 * Later calls scale horizontal values by one screen side and vertical values by the other, and the
 * stored orientation picks which side is used.
 */
package com.zalvivex.moFunnyMirrorFaceWarp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptScreenUtils {
	private DisplayMetrics dm = new DisplayMetrics();
	private Boolean isLANDSCAPE = false;
	private int windW;
	private int windH;
	private Context context;

	public int getW() {
		return windW;
	}

	public int getH() {
		return windH;
	}

	/**
	 * The context must be an Activity, because it is cast to one. An orientation that is neither
	 * landscape nor portrait leaves isLANDSCAPE false.
	 */
	public AdaptScreenUtils(Context contexts) {
		context = contexts;
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// windH holds the longer side, windW the shorter one
		windH = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		windW = dm.heightPixels < dm.widthPixels ? dm.heightPixels : dm.widthPixels;
		if (contexts.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLANDSCAPE = true;
		else if (contexts.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			isLANDSCAPE = false;

	}

	/**
	 * Uses the same scaling as screenTransformW but returns the unrounded float.
	 */
	public float ZoomW(int num) {
		return !isLANDSCAPE ? ((windW * num) * 1.00f / 480.00f) : ((windH * num) * 1.00f / 800.00f);
	}

	public int screenTransformH(int num) {
		return !isLANDSCAPE ? ((int) ((windH * num) * 1.00f / 800.00f)) : ((int) ((windW * num) * 1.00f / 480.00f));
	}

	public int screenTransformW(int num) {
		// On a 720x1280 portrait screen, 240 becomes 720*240/480 = 360, and the int cast drops any
		// fraction.
		return !isLANDSCAPE ? ((int) ((windW * num) * 1.00f / 480.00f)) : ((int) ((windH * num) * 1.00f / 800.00f));
	}

	public void addView(View view, int pic, int[] bandW, RelativeLayout rl) {
		addView(view, bandW, rl);
		view.setBackgroundResource(pic);
	}

	/**
	 * bandW holds width, height, left margin and top margin in design units, so it needs at least
	 * four entries.
	 */
	public void addView(View view, int[] bandW, RelativeLayout rl) {
		int w = screenTransformW(bandW[0]);
		int h = screenTransformH(bandW[1]);
		int x = screenTransformW(bandW[2]);
		int y = screenTransformH(bandW[3]);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin = x;
		lp.topMargin = y;
		rl.addView(view, lp);
	}
}
