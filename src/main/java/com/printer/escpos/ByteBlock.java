package com.printer.escpos;

import com.printer.escpos.util.ByteArrays;

public class ByteBlock {
    public byte[] bytes = null;

    public ByteBlock(byte[] bArr, int i) {
        this.bytes = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            this.bytes[i2] = bArr[i2];
        }
    }

    public static byte[] buildCommand(int i) {
        // Clamp the value to the range 50..200
        if (i < 50) {
            i = 50;
        } else if (i > 200) {
            i = 200;
        }
        return ByteArrays.concat(new byte[][]{});
    }

    public static byte[] forMode(int i) {
        return i == 2 ? new byte[]{} : new byte[]{};
    }

    public static String toHex(byte[] bArr, int i, int i2) {
        StringBuffer stringBuffer = new StringBuffer(bArr.length << 1);
        for (int i3 = 0; i3 < i2; i3++) {
            if ((bArr[i + i3] & 255) < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Long.toString((long) (bArr[i + i3] & 255), 16));
            if (i3 < i2 - 1) {
                stringBuffer.append(" ");
            }
        }
        return stringBuffer.toString().toUpperCase();
    }

    public static String toHexList(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        int length = bArr.length;
        for (int i = 0; i < length; i++) {
            sb.append(String.format("", new Object[]{Byte.valueOf(bArr[i])}).toUpperCase());
            sb.append(" ");
        }
        return sb.toString();
    }
}
