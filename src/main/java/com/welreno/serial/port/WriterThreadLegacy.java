/*
 * Polling loop for SerialPortLegacy: it waits on its own monitor while paused is true, then
 * repeatedly writes the owner's poll command and sleeps pollInterval ms. Any interrupt during the
 * wait or the sleep ends the thread.
 */
package com.welreno.serial.port;

final class WriterThreadLegacy extends Thread {
    private SerialPortLegacy owner;
    private boolean paused = true;

    WriterThreadLegacy(SerialPortLegacy owner) {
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
