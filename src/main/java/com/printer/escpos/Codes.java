package com.printer.escpos;

public final class Codes {
    public static byte[] commandBytes;
    public static byte[] empty = {};

    static {
        byte[] bArr = new byte[7];
        bArr[0] = Byte.valueOf("29").byteValue();
        bArr[1] = Byte.valueOf("107").byteValue();
        bArr[2] = Byte.valueOf("97").byteValue();
        bArr[4] = Byte.valueOf("2").byteValue();
        commandBytes = bArr;
    }
}
