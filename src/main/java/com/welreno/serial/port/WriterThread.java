package com.welreno.serial.port;

final class WriterThread extends Thread {
    private SerialPortBase owner;
    private boolean paused = true;

    private WriterThread(SerialPortBase owner) {
        this.owner = owner;
    }

    WriterThread(SerialPortBase owner, byte ignored) {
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

            SerialPortBase target = this.owner;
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
