package com.printer.escpos;

import android.graphics.Bitmap;
import android.view.View;

import com.printer.escpos.util.ByteArrays;

import java.io.UnsupportedEncodingException;

/**
 * ESC/POS commands for receipt printing, text in {@link #charset}. Text alignment is 1 left,
 * 2 centre, 3 right; size 1 normal, 2 double, 3 double width, 4 double height. QR codes and
 * images take the printer's own alignment, 0 left, 1 centre, 2 right. Other values leave the
 * alignment as it was.
 */
public final class PrintCommands2 {
    public static String charset = "GBK";

    /** Dots per byte of text in the printer's standard font: 12 for ASCII, 24 for a GBK character. */
    private static final int DOTS_PER_BYTE = 12;
    private static final byte[] SIZES = {0x00, 0x11, 0x10, 0x01};

    private static byte[] encode(String text) {
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private static byte[] align(int position) {
        return position >= 0 && position <= 2 ? new byte[]{27, 'a', (byte) position} : new byte[0];
    }

    private static byte[] position(int x) {
        return new byte[]{27, '$', (byte) x, (byte) (x >> 8)};
    }

    private static byte[] raster(int bytesPerRow, int rows, int mode, byte[] bits) {
        byte[] header = {29, 'v', '0', (byte) mode, (byte) bytesPerRow, (byte) (bytesPerRow >> 8),
                (byte) rows, (byte) (rows >> 8)};
        return ByteArrays.concat(new byte[][]{header, bits});
    }

    public static byte[] buildText(String text, int align, int size, int lineSpacing) {
        byte sizeByte = size >= 1 && size <= 4 ? SIZES[size - 1] : 0;
        return ByteArrays.concat(new byte[][]{new byte[]{27, '3', (byte) lineSpacing}, align(align - 1),
                new byte[]{29, '!', sizeByte}, encode(text), new byte[]{10}});
    }

    /** As buildText, with charSpacing dots after each character and feedLines lines fed after. */
    public static byte[] buildTextWithSpacing(String text, int align, int size, int lineSpacing, int charSpacing,
                                              int feedLines) {
        return ByteArrays.concat(new byte[][]{new byte[]{27, ' ', (byte) charSpacing},
                buildText(text, align, size, lineSpacing), new byte[]{27, 'd', (byte) feedLines, 27, ' ', 0}});
    }

    /** type 1 UPC-A, 2 UPC-E, 3 EAN13, 4 EAN8, 5 CODE39, 6 ITF, 7 CODABAR, 8 CODE93, 9 CODE128; hri 0 none,
     * 1 above, 2 below, 3 both. */
    public static byte[] buildBarcode(String data, int moduleWidth, int height, int type, int hri, int align) {
        byte[] content = encode(data);
        return ByteArrays.concat(new byte[][]{align(align - 1), new byte[]{29, 'w', (byte) moduleWidth,
                29, 'h', (byte) height, 29, 'H', (byte) hri, 29, 'k', (byte) (64 + type), (byte) content.length},
                content, new byte[]{10}});
    }

    public static byte[] buildBlankLine() {
        return new byte[]{10};
    }

    /** lineCount dot rows, each black from offset for lineLength dots. */
    public static byte[] buildCurve(int lineLength, int lineCount, int offset) {
        int bytesPerRow = (offset + lineLength + 7) / 8;
        byte[] bits = new byte[bytesPerRow * lineCount];
        for (int row = 0; row < lineCount; row++) {
            for (int x = offset; x < offset + lineLength; x++) {
                bits[row * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return raster(bytesPerRow, lineCount, 0, bits);
    }

    /** The bitmap scaled to width dots, black where no lighter than its average; mode 0 normal, 1 double
     * width, 2 double height, 3 both. */
    public static byte[] buildRasterImage(Bitmap bmp, int width, int mode, int align) {
        int height = bmp.getHeight() * width / bmp.getWidth();
        Bitmap scaled = ImageUtils.padWidthToMultipleOf8(ImageUtils.scaleBitmap(bmp, width, height), 8, 1, -1);
        return ByteArrays.concat(new byte[][]{align(align),
                raster(scaled.getWidth() / 8, scaled.getHeight(), mode, ImageUtils.toPackedBits(scaled))});
    }

    public static byte[] buildImage(Bitmap bmp, int width, int align) {
        return buildRasterImage(bmp, width, 0, align);
    }

    public static byte[] buildPicture(Bitmap bmp, int width, int mode, int align) {
        return buildRasterImage(bmp, width, mode, align);
    }

    /** The text drawn fontSize high in a picture width dots wide; align as for text. */
    public static byte[] buildTextImage(String text, int width, int fontSize, int align) {
        return buildRasterImage(ImageUtils.textToBitmap(text, width, fontSize), width, 0, align - 1);
    }

    public static byte[] buildViewImage(View view, int width, int align) {
        Bitmap bmp = ImageUtils.captureView(view);
        return bmp != null ? buildRasterImage(bmp, width, 0, align) : new byte[0];
    }

    /** size is the module size in dots (1 to 16). */
    public static byte[] buildQR(String data, int size, int align) {
        return buildQRExtended(data, size, 1, align, 0);
    }

    /** errorLevel 0 L, 1 M, 2 Q, 3 H; the code starts leftMargin dots in. */
    public static byte[] buildQRExtended(String data, int size, int errorLevel, int align, int leftMargin) {
        byte[] content = encode(data);
        int length = content.length + 3;
        return ByteArrays.concat(new byte[][]{new byte[]{29, 'L', (byte) leftMargin, (byte) (leftMargin >> 8)},
                align(align),
                new byte[]{29, '(', 'k', 4, 0, '1', 'A', '2', 0},
                new byte[]{29, '(', 'k', 3, 0, '1', 'C', (byte) size},
                new byte[]{29, '(', 'k', 3, 0, '1', 'E', (byte) ('0' + errorLevel)},
                new byte[]{29, '(', 'k', (byte) length, (byte) (length >> 8), '1', 'P', '0'}, content,
                new byte[]{29, '(', 'k', 3, 0, '1', 'Q', '0', 10}});
    }

    /** Four columns, each starting at its x in dots. */
    public static byte[] buildColumns(String column1, int x1, String column2, int x2, String column3, int x3,
                                      String column4, int x4) {
        return ByteArrays.concat(new byte[][]{new byte[]{27, 'a', 0, 29, '!', 0},
                position(x1), encode(column1), position(x2), encode(column2), position(x3), encode(column3),
                position(x4), encode(column4), new byte[]{10}});
    }

    /** As buildColumns, with the fourth column right-aligned within width4 dots from x4. */
    public static byte[] buildColumnsExtended(String column1, int x1, String column2, int x2, String column3,
                                              int x3, String column4, int x4, int width4) {
        int x = Math.max(x4, x4 + width4 - encode(column4).length * DOTS_PER_BYTE);
        return buildColumns(column1, x1, column2, x2, column3, x3, column4, x);
    }
}
