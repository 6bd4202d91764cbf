/*
 * Holds shared byte arrays; commandBytes is filled once at class load, and positions the
 * initializer skips stay zero.
 */
package com.printer.escpos;

public final class Codes {
    public static byte[] commandBytes;
    public static byte[] empty = {};

    static {
        byte[] bArr = new byte[7];
        bArr[0] = 29;
        bArr[1] = 107;
        bArr[2] = 97;
        bArr[4] = 2;
        commandBytes = bArr;
    }
}
