/*
 * Holds its own copy of the first length bytes of data; length must not exceed data.length.
 */
package com.welreno.serial.port;

public final class Chunk {
    public byte[] data = null;

    public Chunk(byte[] data, int length) {
        this.data = new byte[length];

        for(int i = 0; i < length; ++i) {
            this.data[i] = data[i];
        }

    }
}
