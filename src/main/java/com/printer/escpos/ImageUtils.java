/*
 * Turns Android views, text and bitmaps into one-bit pixel data for printing. A view snapshot or
 * rendered text is scaled, its width padded with white to a multiple of 8, and each pixel becomes
 * a black or white flag by comparing its low colour byte with either the image average or the
 * shared 16 by 16 dither table. Packing then stores eight flags per byte, row after row, so the
 * width must be a multiple of 8 first for every row to start on a byte boundary.
 */
package com.printer.escpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class ImageUtils {
    // Threshold table for ordered dithering, indexed by [x & 15][y & 15]
    private static int[][] ditherMatrix = new int[][]{new int[]{0, 128, 32, 160, 8, 136, 40, 168, 2, 130, 34, 162, 10, 138, 42, 170}, new int[]{192, 64, 224, 96, 200, 72, 232, 104, 194, 66, 226, 98, 202, 74, 234, 106}, new int[]{48, 176, 16, 144, 56, 184, 24, 152, 50, 178, 18, 146, 58, 186, 26, 154}, new int[]{240, 112, 208, 80, 248, 120, 216, 88, 242, 114, 210, 82, 250, 122, 218, 90}, new int[]{12, 140, 44, 172, 4, 132, 36, 164, 14, 142, 46, 174, 6, 134, 38, 166}, new int[]{204, 76, 236, 108, 196, 68, 228, 100, 206, 78, 238, 110, 198, 70, 230, 102}, new int[]{60, 188, 28, 156, 52, 180, 20, 148, 62, 190, 30, 158, 54, 182, 22, 150}, new int[]{252, 124, 220, 92, 244, 116, 212, 84, 254, 126, 222, 94, 246, 118, 214, 86}, new int[]{3, 131, 35, 163, 11, 139, 43, 171, 1, 129, 33, 161, 9, 137, 41, 169}, new int[]{195, 67, 227, 99, 203, 75, 235, 107, 193, 65, 225, 97, 201, 73, 233, 105}, new int[]{51, 179, 19, 147, 59, 187, 27, 155, 49, 177, 17, 145, 57, 185, 25, 153}, new int[]{243, 115, 211, 83, 251, 123, 219, 91, 241, 113, 209, 81, 249, 121, 217, 89}, new int[]{15, 143, 47, 175, 7, 135, 39, 167, 13, 141, 45, 173, 5, 133, 37, 165}, new int[]{207, 79, 239, 111, 199, 71, 231, 103, 205, 77, 237, 109, 197, 69, 229, 101}, new int[]{63, 191, 31, 159, 55, 183, 23, 151, 61, 189, 29, 157, 53, 181, 21, 149}, new int[]{255, 127, 223, 95, 247, 119, 215, 87, 253, 125, 221, 93, 245, 117, 213, 85}};

    /**
     * Returns an independent copy of the view's drawing, or null when no drawing cache can be
     * built or any step throws; the saved cache flag and background colour are put back on both
     * normal return paths.
     */
    public static Bitmap captureView(View view) {
        try {
            view.clearFocus();
            view.setPressed(false);
            boolean willNotCacheDrawing = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int drawingCacheBackgroundColor = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            // A non-zero previous background means any existing cache was drawn over that colour,
            // so it is dropped to force a rebuild with the transparent background just set.
            if (drawingCacheBackgroundColor != 0) {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();
            if (drawingCache == null) {
                view.setWillNotCacheDrawing(willNotCacheDrawing);
                view.setDrawingCacheBackgroundColor(drawingCacheBackgroundColor);
                return null;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Encoding to PNG and decoding back copies the pixels, so the result survives
            // destroyDrawingCache below.
            drawingCache.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            Bitmap decodeStream = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, null);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCacheDrawing);
            view.setDrawingCacheBackgroundColor(drawingCacheBackgroundColor);
            return decodeStream;
        } catch (Exception e) {
            return null;
        }
    }

    // Packs the thresholded pixels 8 per byte, most significant bit first
    public static byte[] toPackedBits(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        byte[] black = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        thresholdByAverage(pixels, bitmap.getWidth(), bitmap.getHeight(), black);
        // Each table turns a 0 or 1 flag into 0 or its bit weight, and the eighth flag is added
        // directly as weight 1; flags 1,0,0,0,0,0,0,1 sum to 129, stored as the byte -127.
        int[] bit7 = new int[]{0, 128};
        int[] bit6 = new int[]{0, 64};
        int[] bit5 = new int[]{0, 32};
        int[] bit4 = new int[]{0, 16};
        int[] bit3 = new int[]{0, 8};
        int[] bit2 = new int[]{0, 4};
        int[] bit1 = new int[]{0, 2};
        // Integer division drops up to 7 trailing flags, and bytes run on across row ends, so only
        // widths that are multiples of 8 give exactly width / 8 bytes per row.
        byte[] packed = new byte[black.length / 8];
        int i = 0;
        for (int j = 0; j < packed.length; j++) {
            packed[j] = (byte) (bit7[black[i]] + bit6[black[i + 1]] + bit5[black[i + 2]] + bit4[black[i + 3]] + bit3[black[i + 4]] + bit2[black[i + 5]] + bit1[black[i + 6]] + black[i + 7]);
            i += 8;
        }
        return packed;
    }

    /**
     * Returns the same bitmap when its width is already a multiple of 8; otherwise copies it into
     * a new ARGB_8888 bitmap whose extra right-hand columns are white.
     */
    public static Bitmap padWidthToMultipleOf8(Bitmap bitmap, int i, int i2, int i3) {
        if (bitmap.getWidth() % 8 == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rounds up to the next multiple of 8, e.g. width 13 gives (20 / 8) << 3 = 16, adding
        // three white columns.
        int paddedWidth = ((width + 7) / 8) << 3;
        int[] paddedPixels = new int[paddedWidth * height];
        Bitmap padded = Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < paddedWidth; x++) {
                if (y < height && x < width) {
                    paddedPixels[(y * paddedWidth) + x] = pixels[(y * width) + x];
                } else {
                    paddedPixels[(y * paddedWidth) + x] = Color.WHITE;
                }
            }
        }
        padded.setPixels(paddedPixels, 0, paddedWidth, 0, 0, paddedWidth, height);
        return padded;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Draws one line of black anti-aliased text on white at the given width. Under size 48 the
     * bitmap is textSize + 8 tall with the baseline at textSize (24 gives 32 rows, baseline 24);
     * above 48 it is textSize + 3 tall with the baseline at 0.8 * textSize (60 gives 63 rows,
     * baseline 48).
     */
    public static Bitmap textToBitmap(String text, int width, int textSize) {
        Bitmap createBitmap = Bitmap.createBitmap(width, textSize >= 48 ? textSize + 3 : textSize + 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(Color.WHITE);
        Typeface create = Typeface.create("", Typeface.NORMAL);
        Paint paint = new Paint();
        paint.setTypeface(create);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        if (textSize > 48) {
            canvas.drawText(text, 0.0f, (int) (textSize * 0.8d), paint);
        } else {
            canvas.drawText(text, 0.0f, textSize, paint);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return createBitmap;
    }

    /**
     * Draws through a zero-saturation colour matrix into a same-sized RGB_565 bitmap; since the
     * threshold methods read only the low, blue byte of each pixel, grey input lets that byte
     * stand for brightness.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    /**
     * Pixels are read row by row, so pixels and black need at least width * height entries. A low
     * byte above the table entry at [x & 15][y & 15] gives white (0), otherwise black (1); value
     * 100 is white at (0,0) against 0 but black at (0,1) against 128.
     */
    public static void orderedDither(int[] pixels, int width, int height, byte[] black) {
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[i] & 255) > ditherMatrix[x & 15][y & 15]) {
                    black[i] = 0;
                } else {
                    black[i] = 1;
                }
                i++;
            }
        }
    }

    // Marks pixels at or below the average of the low byte as black (1)
    public static void thresholdByAverage(int[] pixels, int width, int height, byte[] black) {
        int i = 0;
        int average = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                average += pixels[i] & 255;
                i++;
            }
        }
        // Integer mean of the low bytes; zero width or height throws ArithmeticException. For low
        // bytes 0, 0, 255, 255 the mean is 127.
        average = average / height / width;
        i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only values strictly above the mean become white, so a uniform image, where
                // every pixel equals the mean, comes out all black; in the 0, 0, 255, 255 case the
                // first two are black.
                if ((pixels[i] & 255) > average) {
                    black[i] = 0;
                } else {
                    black[i] = 1;
                }
                i++;
            }
        }
    }
}
