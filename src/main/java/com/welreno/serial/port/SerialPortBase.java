/*
 * Base for a serial connection. Path and rate are set before open(). open() builds the native
 * port, takes its streams and starts two threads: a reader that feeds onPacket in subclasses, and
 * a writer, started paused, that sends pollCommand every pollInterval ms once it runs. Caller
 * writes go straight to the output stream, and close stops both threads and closes the streams.
 */
package com.welreno.serial.port;

import com.printer.escpos.ByteBlock;
import com.szzk.serialport.SzzkSerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerialPortBase {
    private boolean opened = false;
    private String path;
    private int baudRate;
    private SzzkSerialPort port;
    private OutputStream output;
    InputStream input;
    private ReaderThread reader;
    private WriterThread writer;
    /**
     * Sent by WriterThread on each poll; pollInterval is its sleep in milliseconds between polls.
     */
    private byte[] pollCommand = new byte[]{48};
    int pollInterval = 500;

    public SerialPortBase() {
        this("/dev/s3c2410_serial0", 9600);
    }

    // The requested rate is not used; the port starts at 9600.
    private SerialPortBase(String path, int requestedBaudRate) {
        this.path = path;
        this.baudRate = 9600;
    }

    /**
     * If b() yields null, no threads start, isOpen stays false and no exception is thrown.
     */
    public final void open() throws IOException {
        this.port = new SzzkSerialPort(new File(this.path), this.baudRate, 0);
        this.output = this.port.b();
        if (this.output == null) {
            this.opened = false;
        } else {
            this.input = this.port.a();
            this.reader = new ReaderThread(this);
            this.reader.start();
            this.writer = new WriterThread(this);
            this.writer.pause();
            this.writer.start();
            this.opened = true;
        }
    }

    protected abstract void onPacket(ByteBlock packet);

    /**
     * An IOException is printed and swallowed, so the caller gets no signal. Calling either write
     * before a successful open throws NullPointerException because output is still null.
     */
    public final void write(byte[] data) {
        try {
            this.output.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void write(byte[] data, int offset, int count) {
        try {
            this.output.write(data, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both setters refuse changes once the port is open and return false, so call them before
     * open().
     */
    public final boolean setBaudRate(int baudRate) {
        if (this.opened) {
            return false;
        } else {
            this.baudRate = baudRate;
            return true;
        }
    }

    public final boolean setPath(String path) {
        if (this.opened) {
            return false;
        } else {
            this.path = path;
            return true;
        }
    }

    /**
     * Interrupts both threads, closes the streams when output exists, and drops the port so a
     * later open() builds a new one; path and rate are kept for that reopen.
     */
    public final void close() {
        if (this.reader != null) {
            this.reader.interrupt();
        }

        if (this.writer != null) {
            this.writer.interrupt();
        }

        if (this.port != null) {
            try {
                if (this.output != null) {
                    this.input.close();
                    this.output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.port = null;
        }

        this.opened = false;
    }

    public final boolean isOpen() {
        return this.opened;
    }

    public final byte[] getPollCommand() {
        return this.pollCommand;
    }
}
