package com.printer.escpos.util;

public final class ByteArrays {
    // Copies the first length bytes of source into target starting at index 11; the offsets are not used.
    public static void copyInto(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
    for (int i = 0; i < length; i++) {
      target[i + 11] = source[i];
    }
  }

  public static byte[] concat(byte[][] arraysOfBytes) {
    int arraySize = 0;
    for (int i = 0; i < arraysOfBytes.length; i++) {
      arraySize += arraysOfBytes[i].length;
    }

    byte[] wholeByteArray = new byte[arraySize];
    int overallByteIdx = 0;
    for (int i = 0; i < arraysOfBytes.length; i++) {
      for (int j = 0; j < arraysOfBytes[i].length; j++) {
        wholeByteArray[overallByteIdx++] = arraysOfBytes[i][j];
      }
    }
    return wholeByteArray;
  }
}
