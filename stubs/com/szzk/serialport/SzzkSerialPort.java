// Stand-in for the printer maker's native serial port library: opens the device file (see
// stubs.Dev) for reading and writing. A plain file stands for a printer that takes what is written
// and never answers; a pty or a real device is read as well.
package com.szzk.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import stubs.Dev;

public class SzzkSerialPort {
    private final InputStream input;
    private final OutputStream output;

    public SzzkSerialPort(File device, int baudRate, int flags) throws IOException {
        File file = Dev.file(device.getPath());
        if (!file.exists() || !file.canRead() || !file.canWrite()) {
            throw new IOException("cannot open " + file);
        }
        input = file.isFile() ? InputStream.nullInputStream() : new FileInputStream(file);
        output = new FileOutputStream(file, true);
    }

    public InputStream a() {
        return input;
    }

    public OutputStream b() {
        return output;
    }
}
