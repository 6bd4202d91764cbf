// Stand-in for the UHF reader library's helpers: bytes as upper-case hex.
package com.qs.uhf.uhfreaderlib.reader;

public class Tools {
    public static String Bytes2HexString(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", bytes[i]));
        }
        return hex.toString();
    }
}
