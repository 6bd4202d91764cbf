/*
 * Background loop that reads up to 512 bytes at a time from the owner's input stream, wraps each
 * non-empty read in a ByteBlock and passes it to the owner's onPacket, then sleeps 50 ms. It ends
 * when it is interrupted or when input is null.
 */
package com.welreno.serial.port;

import com.printer.escpos.ByteBlock;

final class ReaderThread extends Thread {
    private SerialPortBase owner;

    ReaderThread(SerialPortBase owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        super.run();

        while(true) {
            if (!this.isInterrupted() && this.owner.input != null) {
                try {
                    byte[] buffer = new byte[512];
                    int read = this.owner.input.read(buffer);
                    if (read > 0) {
                        ByteBlock packet = new ByteBlock(buffer, read);
                        this.owner.onPacket(packet);
                    }

                    try {
                        Thread.sleep(50L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    continue;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            return;
        }
    }
}
