/*
 * Builds byte commands for a label printer, each starting with byte 26 and an opcode byte, with
 * coordinates and sizes written low byte first as 16-bit values. Text fields use the shared
 * charset, QR data uses UTF-8, and each ends with a 0 terminator. Images come from a view snapshot
 * or rendered text, which ImageUtils scales, pads to a width multiple of 8, thresholds and packs
 * before a header is put in front.
 */
package com.printer.escpos;

import android.graphics.Bitmap;
import android.view.View;

import com.printer.escpos.util.ByteArrays;

import java.io.UnsupportedEncodingException;

public final class PrintCommands {
    /**
     * Read at every call of the text and barcode builders, so changing it affects all later
     * commands; an unsupported name leaves the encoded bytes null, and the following length read
     * throws NullPointerException.
     */
    public static String charset = "GBK";

    /**
     * Rounds width up to a multiple of 8 and scales the height by the same ratio, also rounded up
     * to 8: width 380 with a 200x100 bitmap gives 384, and 100 * 384 / 200 = 192 stays 192.
     */
    public static byte[] buildBitmapCommand(int x, int y, int width, Bitmap bitmap) {
        Bitmap scaleBitmap;
        int paddedWidth = ((width + 7) / 8) << 3;
        int height = (((bitmap.getHeight() * paddedWidth) / bitmap.getWidth() + 7) / 8) << 3;
        // A bitmap already at that width is used unscaled, so it keeps its own height rather than
        // the rounded one.
        if (bitmap.getWidth() != paddedWidth) {
            scaleBitmap = ImageUtils.scaleBitmap(bitmap, paddedWidth, height);
        } else {
            scaleBitmap = bitmap;
        }
        bitmap = ImageUtils.padWidthToMultipleOf8(scaleBitmap, 8, 1, -1);
        paddedWidth = bitmap.getWidth();
        int height2 = bitmap.getHeight();
        byte[] toPackedBits = ImageUtils.toPackedBits(bitmap);
        // An 11-byte header followed by the packed rows; the width is a multiple of 8 here, so
        // width * height / 8 matches the packed length exactly.
        byte[] bArr = new byte[((((paddedWidth * height2) / 8) + 8) + 3)];
        bArr[0] = (byte) 26;
        bArr[1] = (byte) 33;
        bArr[2] = (byte) 0;
        // x, y, width and height each take two bytes, low byte first; x = 300 gives 44 then 1.
        bArr[3] = (byte) x;
        bArr[4] = (byte) (x >> 8);
        bArr[5] = (byte) y;
        bArr[6] = (byte) (y >> 8);
        bArr[7] = (byte) paddedWidth;
        bArr[8] = (byte) (paddedWidth >> 8);
        bArr[9] = (byte) height2;
        bArr[10] = (byte) (height2 >> 8);
        System.arraycopy(toPackedBits, 0, bArr, 11, toPackedBits.length);
        return bArr;
    }

    /**
     * Two three-byte commands, 26 93 0 and 26 79 0, passed to ByteArrays.concat as its only part.
     */
    public static byte[] buildEndCommand() {
        return ByteArrays.concat(new byte[][]{new byte[]{(byte) 26, (byte) 93, (byte) 0, (byte) 26, (byte) 79, (byte) 0}});
    }

    public static byte[] buildLabelCommand(int x, int y, int fontSize, int rotate, String str) {
        buildTextPayload(x, y, fontSize, rotate, str);
        byte[] bArr2 = null;
        try {
            bArr2 = str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every index is reassigned below, so only this literal's length of 11 matters.
        byte[] bArr = new byte[]{(byte) 26, (byte) 84, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 96, (byte) 0, (byte) 16};
        bArr[0] = (byte) 26;
        bArr[1] = (byte) 84;
        bArr[2] = (byte) 1;
        bArr[3] = (byte) x;
        bArr[4] = (byte) (x >> 8);
        bArr[5] = (byte) y;
        bArr[6] = (byte) (y >> 8);
        bArr[7] = (byte) 0;
        bArr[8] = (byte) 96;
        if (rotate == 1) {
            bArr[9] = 16;
        } else {
            bArr[9] = (byte) 0;
        }
        // Sizes 2 to 6 give n * 17, e.g. 2 gives 34 and 6 gives 102; size 1 and unlisted sizes
        // give 16.
        if (fontSize == 1) {
            bArr[10] = 16;
        } else if (fontSize == 2) {
            bArr[10] = 34;
        } else if (fontSize == 3) {
            bArr[10] = 51;
        } else if (fontSize == 4) {
            bArr[10] = 68;
        } else if (fontSize == 5) {
            bArr[10] = 85;
        } else if (fontSize == 6) {
            bArr[10] = 102;
        } else if (fontSize == 12) {
            bArr[10] = 18;
        } else if (fontSize == 11) {
            bArr[10] = 32;
        } else {
            bArr[10] = 16;
        }
        return ByteArrays.concat(new byte[][]{bArr, bArr2, new byte[]{0}});
    }

    /**
     * Twelve bytes: 26 91 1, then x, y, width and height low byte first, then gap as one byte, so
     * only its low 8 bits are kept (gap 300 is sent as 44).
     */
    public static byte[] buildSetupCommand(int x, int y, int width, int height, int gap) {
        return new byte[]{(byte) 26, (byte) 91, (byte) 1, (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8), (byte) gap};
    }

    public static byte[] buildStyledTextCommand(int x, int y, int fontType, int highlight, int rotate, String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Eleven header bytes, the text, and one trailing byte for the 0 terminator.
        byte[] bArr = new byte[(bytes.length + 12)];
        bArr[0] = (byte) 26;
        bArr[1] = (byte) 84;
        bArr[2] = (byte) 1;
        bArr[3] = (byte) x;
        bArr[4] = (byte) (x >> 8);
        bArr[5] = (byte) y;
        bArr[6] = (byte) (y >> 8);
        bArr[8] = (byte) 96;
        bArr[7] = (byte) 0;
        if (highlight == 1) {
            bArr[9] = 16;
        } else {
            bArr[9] = 0;
        }
        // Rotation overwrites the highlight value, so the combined case needs the explicit 17 set
        // next: highlight alone gives 16, rotate alone 1, both 17.
        if (rotate == 1) {
            bArr[9] = 1;
        }
        if (highlight == 1 && rotate == 1) {
            bArr[9] = 17;
        }
        // fontType 2 to 6 give n * 17, 12 gives 18, 20 gives 32, and anything else, 1 included,
        // gives 17.
        if (fontType == 2) {
            bArr[10] = 34;
        } else if (fontType == 3) {
            bArr[10] = 51;
        } else if (fontType == 4) {
            bArr[10] = 68;
        } else if (fontType == 5) {
            bArr[10] = 85;
        } else if (fontType == 6) {
            bArr[10] = 102;
        } else if (fontType == 12) {
            bArr[10] = 18;
        } else if (fontType == 20) {
            bArr[10] = 32;
        } else {
            bArr[10] = 17;
        }
        ByteArrays.copyInto(bytes, 0, bArr, 11, bytes.length);
        bArr[(bArr.length - 1)] = (byte) 0;
        return bArr;
    }

    public static byte[] buildBarcodeCommand(int x, int y, int type, int width, int height, int rotate, String str) {
        byte[] bArr = null;
        try {
            bArr = str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bArr2 = new byte[(bArr.length + 12)];
        bArr2[0] = (byte) 26;
        bArr2[1] = (byte) 48;
        bArr2[2] = (byte) 0;
        bArr2[3] = (byte) x;
        bArr2[4] = (byte) (x >> 8);
        bArr2[5] = (byte) y;
        bArr2[6] = (byte) (y >> 8);
        // type, width, height and rotate are one byte each, so values above 255 keep only their
        // low 8 bits.
        bArr2[7] = (byte) type;
        bArr2[8] = (byte) width;
        bArr2[9] = (byte) height;
        bArr2[10] = (byte) rotate;
        ByteArrays.copyInto(bArr, 0, bArr2, 11, bArr.length);
        bArr2[(bArr2.length - 1)] = (byte) 0;
        return bArr2;
    }

    public static byte[] buildQRCodeCommand(int x, int y, int errorCorrection, int expand, int unused, String str) {
        byte[] bArr = null;
        try {
            // QR data is always encoded as UTF-8, whatever the shared charset holds.
            bArr = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An expand above 9 falls back to 5; lower values, zero or negative included, pass through
        // unchanged.
        if (expand > 9) {
            expand = 5;
        }
        byte[] bArr2 = new byte[(bArr.length + 12)];
        bArr2[0] = (byte) 26;
        bArr2[1] = (byte) 49;
        bArr2[2] = (byte) 0;
        bArr2[3] = (byte) errorCorrection;
        bArr2[4] = (byte) 2;
        // Unlike the other commands, x and y sit at bytes 5 to 8, after the error-correction byte
        // and a fixed 2.
        bArr2[5] = (byte) x;
        bArr2[6] = (byte) (x >> 8);
        bArr2[7] = (byte) y;
        bArr2[8] = (byte) (y >> 8);
        bArr2[9] = (byte) expand;
        bArr2[10] = (byte) 0;
        ByteArrays.copyInto(bArr, 0, bArr2, 11, bArr.length);
        bArr2[(bArr2.length - 1)] = (byte) 0;
        return bArr2;
    }

    public static byte[] buildTextImageCommand(int x, int y, int width, int textSize, String str) {
        Bitmap textToBitmap = ImageUtils.textToBitmap(str, width, textSize);
        return textToBitmap != null ? buildBitmapCommand(x, y, width, textToBitmap) : new byte[0];
    }

    /**
     * Builds the same 11-byte header, text and 0 terminator as buildLabelCommand, except that font
     * size 1 and unlisted sizes give 17 instead of 16.
     */
    private static byte[] buildTextPayload(int x, int y, int fontSize, int rotate, String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bArr = new byte[(bytes.length + 12)];
        bArr[0] = (byte) 26;
        bArr[1] = (byte) 84;
        bArr[2] = (byte) 1;
        bArr[3] = (byte) x;
        bArr[4] = (byte) (x >> 8);
        bArr[5] = (byte) y;
        bArr[6] = (byte) (y >> 8);
        bArr[8] = (byte) 96;
        bArr[7] = (byte) 0;
        if (rotate == 1) {
            bArr[9] = 16;
        } else {
            bArr[9] = 0;
        }
        if (fontSize == 1) {
            bArr[10] = 17;
        } else if (fontSize == 2) {
            bArr[10] = 34;
        } else if (fontSize == 3) {
            bArr[10] = 51;
        } else if (fontSize == 4) {
            bArr[10] = 68;
        } else if (fontSize == 5) {
            bArr[10] = 85;
        } else if (fontSize == 6) {
            bArr[10] = 102;
        } else if (fontSize == 12) {
            bArr[10] = 18;
        } else if (fontSize == 11) {
            bArr[10] = 32;
        } else {
            bArr[10] = 17;
        }
        ByteArrays.copyInto(bytes, 0, bArr, 11, bytes.length);
        bArr[(bArr.length - 1)] = (byte) 0;
        return bArr;
    }

    public static byte[] buildViewCommand(int x, int y, int width, View view) {
        Bitmap captureView = ImageUtils.captureView(view);
        // Falls back to an empty array when the view cannot be captured.
        return captureView != null ? buildBitmapCommand(x, y, width, captureView) : new byte[0];
    }
}
