/*
 * Polling loop: while it is not interrupted, it waits on its own monitor as long as paused is
 * true, then writes the owner's poll command and sleeps pollInterval ms. An interrupt during the
 * wait or the sleep ends the thread.
 */
package com.welreno.serial.port;

final class WriterThread extends Thread {
    private SerialPortBase owner;
    private boolean paused = true;

    WriterThread(SerialPortBase owner) {
        this.owner = owner;
    }

    public final void pause() {
        this.paused = true;
    }

    @Override
    public final void run() {
        super.run();

        while(!this.isInterrupted()) {
            synchronized(this) {
                while(this.paused) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            this.owner.write(this.owner.getPollCommand());

            try {
                Thread.sleep(this.owner.pollInterval);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

    }
}
