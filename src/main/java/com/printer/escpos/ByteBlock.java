/*
 * Keeps its own copy of a byte prefix and offers static helpers that build small byte arrays and
 * render bytes as text.
 */
package com.printer.escpos;

import com.printer.escpos.util.ByteArrays;

public class ByteBlock {
    public byte[] bytes = null;

    /**
     * Copies the first length bytes of data into a new array, so later changes to data do not show
     * here; data shorter than length throws ArrayIndexOutOfBoundsException.
     */
    public ByteBlock(byte[] data, int length) {
        this.bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            this.bytes[i] = data[i];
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

    public static byte[] forMode(int mode) {
        return mode == 2 ? new byte[]{} : new byte[]{};
    }

    /**
     * Renders length bytes starting at offset as two-digit uppercase hex pairs joined by single
     * spaces, with no trailing space; for example {10, -1} gives "0A FF".
     */
    public static String toHex(byte[] bytes, int offset, int length) {
        StringBuffer stringBuffer = new StringBuffer(bytes.length << 1);
        for (int i = 0; i < length; i++) {
            if ((bytes[offset + i] & 255) < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Long.toString(bytes[offset + i] & 255, 16));
            if (i < length - 1) {
                stringBuffer.append(" ");
            }
        }
        return stringBuffer.toString().toUpperCase();
    }

    public static String toHexList(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            sb.append(String.format("", bytes[i]).toUpperCase());
            sb.append(" ");
        }
        return sb.toString();
    }
}
