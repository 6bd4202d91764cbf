// Stand-in for the UHF RFID reader on its serial port (a device, not rebuilt). The tags in the
// field are the lines of the port's file (see stubs.Dev), one EPC in hex each, read every round.
package com.qs.uhf.uhfreaderlib.reader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.Dev;

public class UhfReader {
    private static String portPath;
    private final File port;

    private UhfReader(File port) {
        this.port = port;
    }

    public static void setPortPath(String path) {
        portPath = path;
    }

    /** The reader on the port set before, or null when that port can't be opened. */
    public static UhfReader getInstance() {
        File port = Dev.file(portPath);
        return port.canRead() ? new UhfReader(port) : null;
    }

    public int setWorkArea(int area) {
        System.out.println("UHF reader on " + port + ", work area " + area);
        return 0;
    }

    public boolean setOutputPower(int power) {
        System.out.println("UHF output power " + power);
        return true;
    }

    /** One inventory round, which takes the radio a little time: the EPCs of the tags in the field. */
    public List<byte[]> inventoryRealTime() {
        List<byte[]> epcs = new ArrayList<>();
        try {
            Thread.sleep(20);
            for (String line : Files.readAllLines(port.toPath())) {
                String hex = line.trim();
                if (hex.isEmpty()) {
                    continue;
                }
                byte[] epc = new byte[hex.length() / 2];
                for (int i = 0; i < epc.length; i++) {
                    epc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                epcs.add(epc);
            }
        } catch (IOException | InterruptedException e) {
            return null;
        }
        return epcs;
    }

    public void close() {
    }
}
