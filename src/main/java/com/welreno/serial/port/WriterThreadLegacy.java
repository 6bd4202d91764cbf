package com.welreno.serial.port;

final class WriterThreadLegacy extends Thread {
    private SerialPortLegacy owner;
    private boolean paused = true;

    private WriterThreadLegacy(SerialPortLegacy owner) {
        this.owner = owner;
    }

    WriterThreadLegacy(SerialPortLegacy owner, byte ignored) {
        this(owner);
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

            SerialPortLegacy target = this.owner;
            target.write(target.getPollCommand());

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
