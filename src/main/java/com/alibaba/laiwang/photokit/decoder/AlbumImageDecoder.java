/*
 * Declares static size values, a shared bitmap Paint with the filter and dither flags set, and a
 * three-value Mode enum, but defines no methods.
 */
package com.alibaba.laiwang.photokit.decoder;

import android.graphics.Paint;

import unnamed.BaseImageDecoder;

public final class AlbumImageDecoder extends BaseImageDecoder {

	private static int minSize = 4;
	private static int maxSize = 10;

	private static int thresholdSize = minSize + 5;
	private static int stepSize = 5;

	private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

	public enum Mode {
		Right, Left, Normal
	}
}
