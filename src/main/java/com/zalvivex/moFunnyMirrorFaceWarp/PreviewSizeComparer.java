/*
 * Orders camera preview sizes by ascending width and places nulls after non-null sizes; sizes of
 * equal width compare as 0 whatever their heights.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import android.hardware.Camera;

import java.util.Comparator;

public class PreviewSizeComparer implements Comparator<Camera.Size> {

	@Override
	public int compare(Camera.Size lhs, Camera.Size rhs) {
		int ret = -1;

		if (lhs == null && rhs != null) {
			ret = 1;

		} else if (lhs != null && rhs == null) {
			ret = -1;

		} else if (lhs.width < rhs.width) {
			ret = -1;

		} else if (lhs.width > rhs.width) {
			ret = 1;

		} else {
			ret = 0;
		}
		return ret;
	}

}
