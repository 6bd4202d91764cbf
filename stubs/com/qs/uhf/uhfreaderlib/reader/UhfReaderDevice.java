// Stand-in for the UHF reader module's power switch (a device, not rebuilt).
package com.qs.uhf.uhfreaderlib.reader;

public class UhfReaderDevice {
    public static UhfReaderDevice getInstance() {
        return new UhfReaderDevice();
    }

    public void powerOff() {
        System.out.println("UHF reader power off");
    }
}
