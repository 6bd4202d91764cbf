/*
 * Crops away the all-white border of a bitmap. The image is first converted to gray, then rows and
 * columns are scanned inward from each edge until a non-white pixel is met, and the inner
 * rectangle of the gray image is copied into a new bitmap. Only exactly white pixels count as
 * border, and the returned crop is the grayscale version, not the original colours.
 */
package com.galvirix.printerrs;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapDeleteNoUseSpaceUtil {

	/**
	 * Converts each pixel in place to a luminance gray (weights 0.3, 0.59, 0.11) with full alpha,
	 * so the caller's array is overwritten, then wraps the result in an RGB_565 bitmap.
	 */
	private static Bitmap getGrayImg(int width, int height, int[] mpixels) {
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int grey = mpixels[width * i + j];

				int red = ((grey & 0x00FF0000) >> 16);
				int green = ((grey & 0x0000FF00) >> 8);
				int blue = (grey & 0x000000FF);

				grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
				grey = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
				mpixels[width * i + j] = grey;
			}
		}
		Bitmap mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mbitmap.setPixels(mpixels, 0, width, 0, 0, width, height);
		return mbitmap;
	}

	public static Bitmap deleteNoUseWhiteSpace(Bitmap mBitmap) {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		int[] pixels = new int[width * height];
		mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Bitmap grayImg = getGrayImg(width, height, pixels);
		int topcount = 0;

		int bottomcount = 0;

		int leftcount = 0;

		int rightcount = 0;

		int dindex = 0;

		// Counts whole white rows from the top; the labelled break leaves both loops at the first
		// non-white pixel, so the row holding it is not counted. The other three scans work the
		// same way from the left, right and bottom.
		loop1: for (int i = 0; i < grayImg.getHeight(); i++) {

			for (int j = 0; j < grayImg.getWidth(); j++) {

				if (grayImg.getPixel(j, i) != Color.WHITE) {
					break loop1;
				}
			}
			topcount++;
		}

		loop2: for (int j = 0; j < grayImg.getWidth(); j++) {

			for (int i = 0; i < grayImg.getHeight(); i++) {

				if (grayImg.getPixel(j, i) != Color.WHITE) {
					break loop2;

				}

			}

			leftcount++;

		}

		loop3: for (int j = grayImg.getWidth() - 1; j >= 0; j--) {
			for (int i = 0; i < grayImg.getHeight(); i++) {

				if (grayImg.getPixel(j, i) != Color.WHITE) {
					break loop3;
				}

			}
			rightcount++;

		}

		loop4: for (int i = grayImg.getHeight() - 1; i >= 0; i--) {

			for (int j = 0; j < grayImg.getWidth(); j++) {

				if (grayImg.getPixel(j, i) != Color.WHITE) {
					break loop4;
				}

			}
			bottomcount++;

		}

		// A bitmap that is white all over has nothing to trim.
		if (topcount == grayImg.getHeight()) {
			return mBitmap;
		}

		// Example: a 100x50 image whose ink spans rows 10 to 39 and columns 20 to 79 gives top 10,
		// bottom 10, left 20 and right 20, so the crop is 60 wide and 30 high.
		int actuallyHeight = grayImg.getHeight() - bottomcount - topcount;

		int actuallyWidth = grayImg.getWidth() - leftcount - rightcount;

		int[] pixel = new int[actuallyWidth * actuallyHeight];

		dindex = 0;

		// Copies in row-major order, matching the row stride of actuallyWidth that createBitmap
		// reads.
		for (int r = topcount; r < topcount + actuallyHeight; r++) {

			for (int c = leftcount; c < leftcount + actuallyWidth; c++) {

				pixel[dindex] = grayImg.getPixel(c, r);

				dindex++;

			}

		}

		return Bitmap.createBitmap(pixel, actuallyWidth, actuallyHeight,
				Bitmap.Config.ARGB_8888);

	}

}
