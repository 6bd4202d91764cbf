/*
 * Variant of SerialPortBase that hands each read to onPacket as a Chunk, using ReaderThreadLegacy
 * and WriterThreadLegacy. Fields are set in the private constructor. Unlike the base class, open()
 * does not check the result of b(): it always starts both threads and reports the port as open
 * when the constructor does not throw.
 */
package com.welreno.serial.port;

import com.szzk.serialport.SzzkSerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerialPortLegacy {
    private boolean opened;
    private String path;
    private int baudRate;
    private SzzkSerialPort port;
    private OutputStream output;
    InputStream input;
    private ReaderThreadLegacy reader;
    private WriterThreadLegacy writer;
    private byte[] pollCommand;
    int pollInterval;

    public SerialPortLegacy() {
        this("/dev/s3c2410_serial0", 9600);
    }

    // The requested rate is not used; the port starts at 9600.
    private SerialPortLegacy(String path, int requestedBaudRate) {
        opened = false;
        pollCommand = new byte[]{0x30};
        pollInterval = 500;
        this.path = path;
        baudRate = 9600;
    }

    public final void open() throws IOException {
        port = new SzzkSerialPort(new File(path), baudRate, 0);
        output = port.b();
        input = port.a();
        reader = new ReaderThreadLegacy(this);
        reader.start();
        writer = new WriterThreadLegacy(this);
        writer.pause();
        writer.start();
        opened = true;
    }

    protected abstract void onPacket(Chunk packet);

    /**
     * A failed write is printed and swallowed, and writing before open throws
     * NullPointerException.
     */
    public final void write(byte[] data) {
        try {
            output.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void write(byte[] data, int offset, int count) {
        try {
            output.write(data, offset, count);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Path and rate can change only while the port is closed; otherwise the setters return false.
     */
    public final boolean setBaudRate(int baudRate) {
        if (opened) {
            return false;
        } else {
            this.baudRate = baudRate;
            return true;
        }
    }

    public final boolean setPath(String path) {
        if (opened) {
            return false;
        } else {
            this.path = path;
            return true;
        }
    }

    /**
     * Stops both threads and closes the streams. Clearing port and opened lets open() run again
     * with the kept path and rate.
     */
    public final void close() {
        if (reader != null) {
            reader.interrupt();
        }

        if (writer != null) {
            writer.interrupt();
        }

        if (port != null) {
            try {
                if (output != null) {
                    input.close();
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            port = null;
        }

        opened = false;
    }

    public final boolean isOpen() {
        return opened;
    }

    public final byte[] getPollCommand() {
        return pollCommand;
    }
}
