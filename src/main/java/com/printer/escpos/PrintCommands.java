package com.printer.escpos;

import android.graphics.Bitmap;
import android.view.View;

import com.printer.escpos.util.ByteArrays;

import java.io.UnsupportedEncodingException;

public final class PrintCommands {
    public static String charset = "GBK";

    public static byte[] buildBitmapCommand(int i, int i2, int i3, Bitmap bitmap) {
        Bitmap scaleBitmap;
        int i4 = ((i3 + 7) / 8) << 3;
        int height = (((bitmap.getHeight() * i4) / bitmap.getWidth() + 7) / 8) << 3;
        if (bitmap.getWidth() != i4) {
            scaleBitmap = ImageUtils.scaleBitmap(bitmap, i4, height);
        } else {
            scaleBitmap = bitmap;
        }
        bitmap = ImageUtils.padWidthToMultipleOf8(scaleBitmap, 8, 1, -1);
        i4 = bitmap.getWidth();
        int height2 = bitmap.getHeight();
        byte[] toPackedBits = ImageUtils.toPackedBits(bitmap);
        byte[] bArr = new byte[((((i4 * height2) / 8) + 8) + 3)];
        bArr[0] = (byte) 26;
        bArr[1] = (byte) 33;
        bArr[2] = (byte) 0;
        bArr[3] = (byte) i;
        bArr[4] = (byte) (i >> 8);
        bArr[5] = (byte) i2;
        bArr[6] = (byte) (i2 >> 8);
        bArr[7] = (byte) i4;
        bArr[8] = (byte) (i4 >> 8);
        bArr[9] = (byte) height2;
        bArr[10] = (byte) (height2 >> 8);
        System.arraycopy(toPackedBits, 0, bArr, 11, toPackedBits.length);
        return bArr;
    }

    public static byte[] buildInitCommand() {
        return ByteArrays.concat(new byte[][]{new byte[]{(byte) 26, (byte) 93, (byte) 0, (byte) 26, (byte) 79, (byte) 0}});
    }

    public static byte[] buildLabelCommand(int i, int i2, int i3, int i4, String str) {
        buildTextPayload(i, i2, i3, i4, str);
        byte[] bArr = new byte[11];
        byte[] bArr2 = null;
        try {
            bArr2 = str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bArr = new byte[]{(byte) 26, (byte) 84, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 96, (byte) 0, (byte) 16};
        bArr[0] = (byte) 26;
        bArr[1] = (byte) 84;
        bArr[2] = (byte) 1;
        bArr[3] = (byte) i;
        bArr[4] = (byte) (i >> 8);
        bArr[5] = (byte) i2;
        bArr[6] = (byte) (i2 >> 8);
        bArr[7] = (byte) 0;
        bArr[8] = (byte) 96;
        if (i4 == 1) {
            bArr[9] = Byte.valueOf("16").byteValue();
        } else {
            bArr[9] = (byte) 0;
        }
        if (i3 == 1) {
            bArr[10] = Byte.valueOf("16").byteValue();
        } else if (i3 == 2) {
            bArr[10] = Byte.valueOf("34").byteValue();
        } else if (i3 == 3) {
            bArr[10] = Byte.valueOf("51").byteValue();
        } else if (i3 == 4) {
            bArr[10] = Byte.valueOf("68").byteValue();
        } else if (i3 == 5) {
            bArr[10] = Byte.valueOf("85").byteValue();
        } else if (i3 == 6) {
            bArr[10] = Byte.valueOf("102").byteValue();
        } else if (i3 == 12) {
            bArr[10] = Byte.valueOf("18").byteValue();
        } else if (i3 == 11) {
            bArr[10] = Byte.valueOf("32").byteValue();
        } else {
            bArr[10] = Byte.valueOf("16").byteValue();
        }
        return ByteArrays.concat(new byte[][]{bArr, bArr2, new byte[]{0}});
    }

    public static byte[] buildSetupCommand(int i, int i2, int i3, int i4, int i5) {
        return new byte[]{(byte) 26, (byte) 91, (byte) 1, (byte) i, (byte) (i >> 8), (byte) i2, (byte) (i2 >> 8), (byte) i3, (byte) (i3 >> 8), (byte) i4, (byte) (i4 >> 8), (byte) i5};
    }

    public static byte[] buildStyledTextCommand(int i, int i2, int i3, int i4, int i5, String str) {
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
        bArr[3] = (byte) i;
        bArr[4] = (byte) (i >> 8);
        bArr[5] = (byte) i2;
        bArr[6] = (byte) (i2 >> 8);
        bArr[8] = (byte) 96;
        bArr[7] = (byte) 0;
        if (i4 == 1) {
            bArr[9] = Byte.valueOf("16").byteValue();
        } else {
            bArr[9] = Byte.valueOf("0").byteValue();
        }
        if (i5 == 1) {
            bArr[9] = Byte.valueOf("1").byteValue();
        }
        if (i4 == 1 && i5 == 1) {
            bArr[9] = Byte.valueOf("17").byteValue();
        }
        if (i3 == 2) {
            bArr[10] = Byte.valueOf("34").byteValue();
        } else if (i3 == 3) {
            bArr[10] = Byte.valueOf("51").byteValue();
        } else if (i3 == 4) {
            bArr[10] = Byte.valueOf("68").byteValue();
        } else if (i3 == 5) {
            bArr[10] = Byte.valueOf("85").byteValue();
        } else if (i3 == 6) {
            bArr[10] = Byte.valueOf("102").byteValue();
        } else if (i3 == 12) {
            bArr[10] = Byte.valueOf("18").byteValue();
        } else if (i3 == 20) {
            bArr[10] = Byte.valueOf("32").byteValue();
        } else {
            bArr[10] = Byte.valueOf("17").byteValue();
        }
        ByteArrays.copyInto(bytes, 0, bArr, 11, bytes.length);
        bArr[(bArr.length - 1)] = (byte) 0;
        return bArr;
    }

    public static byte[] buildTextCommand(int i, int i2, int i3, int i4, int i5, int i6, String str) {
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
        bArr2[3] = (byte) i;
        bArr2[4] = (byte) (i >> 8);
        bArr2[5] = (byte) i2;
        bArr2[6] = (byte) (i2 >> 8);
        bArr2[7] = (byte) i3;
        bArr2[8] = (byte) i4;
        bArr2[9] = (byte) i5;
        bArr2[10] = (byte) i6;
        ByteArrays.copyInto(bArr, 0, bArr2, 11, bArr.length);
        bArr2[(bArr2.length - 1)] = (byte) 0;
        return bArr2;
    }

    public static byte[] buildTextCommandUtf8(int i, int i2, int i3, int i4, int i5, String str) {
        byte[] bArr = null;
        try {
            bArr = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (i4 > 9) {
            i4 = 5;
        }
        byte[] bArr2 = new byte[(bArr.length + 12)];
        bArr2[0] = (byte) 26;
        bArr2[1] = (byte) 49;
        bArr2[2] = (byte) 0;
        bArr2[3] = (byte) i3;
        bArr2[4] = (byte) 2;
        bArr2[5] = (byte) i;
        bArr2[6] = (byte) (i >> 8);
        bArr2[7] = (byte) i2;
        bArr2[8] = (byte) (i2 >> 8);
        bArr2[9] = (byte) i4;
        bArr2[10] = (byte) 0;
        ByteArrays.copyInto(bArr, 0, bArr2, 11, bArr.length);
        bArr2[(bArr2.length - 1)] = (byte) 0;
        return bArr2;
    }

    public static byte[] buildTextImageCommand(int i, int i2, int i3, int i4, String str) {
        Bitmap textToBitmap = ImageUtils.textToBitmap(str, i3, i4);
        return textToBitmap != null ? buildBitmapCommand(i, i2, i3, textToBitmap) : new byte[0];
    }

    private static byte[] buildTextPayload(int i, int i2, int i3, int i4, String str) {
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
        bArr[3] = (byte) i;
        bArr[4] = (byte) (i >> 8);
        bArr[5] = (byte) i2;
        bArr[6] = (byte) (i2 >> 8);
        bArr[8] = (byte) 96;
        bArr[7] = (byte) 0;
        if (i4 == 1) {
            bArr[9] = Byte.valueOf("16").byteValue();
        } else {
            bArr[9] = Byte.valueOf("0").byteValue();
        }
        if (i3 == 1) {
            bArr[10] = Byte.valueOf("17").byteValue();
        } else if (i3 == 2) {
            bArr[10] = Byte.valueOf("34").byteValue();
        } else if (i3 == 3) {
            bArr[10] = Byte.valueOf("51").byteValue();
        } else if (i3 == 4) {
            bArr[10] = Byte.valueOf("68").byteValue();
        } else if (i3 == 5) {
            bArr[10] = Byte.valueOf("85").byteValue();
        } else if (i3 == 6) {
            bArr[10] = Byte.valueOf("102").byteValue();
        } else if (i3 == 12) {
            bArr[10] = Byte.valueOf("18").byteValue();
        } else if (i3 == 11) {
            bArr[10] = Byte.valueOf("32").byteValue();
        } else {
            bArr[10] = Byte.valueOf("17").byteValue();
        }
        ByteArrays.copyInto(bytes, 0, bArr, 11, bytes.length);
        bArr[(bArr.length - 1)] = (byte) 0;
        return bArr;
    }

    public static byte[] buildViewCommand(int i, int i2, int i3, View view) {
        Bitmap captureView = ImageUtils.captureView(view);
        return captureView != null ? buildBitmapCommand(i, i2, i3, captureView) : new byte[0];
    }
}
