// Stand-in for the printer maker's serial port lister: the tty ports in the device folder
// (see stubs.Dev).
package com.szzk.serialport;

import java.util.Arrays;

import stubs.Dev;

public class SerialPortFinder {
    public String[] getAllDevices() {
        String[] names = Dev.folder().list((dir, name) -> name.startsWith("tty"));
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    public String[] getAllDevicesPath() {
        String[] names = getAllDevices();
        for (int i = 0; i < names.length; i++) {
            names[i] = "/dev/" + names[i];
        }
        return names;
    }
}
