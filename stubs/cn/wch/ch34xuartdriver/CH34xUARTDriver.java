// Stand-in for WCH's CH34x USB-serial driver and the scale behind it (a device, not rebuilt). The
// scale's serial line is the file ttyUSB0 in the device folder (see stubs.Dev); the scale is
// attached when that file can be read.
package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;

import java.io.FileInputStream;
import java.io.IOException;

import stubs.Dev;

public class CH34xUARTDriver {
    private final Context context;
    /** The open line to the scale, null until ResumeUsbList opens it. */
    public FileInputStream mDeviceConnection;

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
        this.context = context;
    }

    public boolean UsbFeatureSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    public int ResumeUsbPermission() {
        return 0;
    }

    /** Opens the attached scale: 0 when it opened, -1 when none is attached. */
    public int ResumeUsbList() {
        try {
            mDeviceConnection = new FileInputStream(Dev.file("/dev/ttyUSB0"));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean UartInit() {
        return mDeviceConnection != null;
    }

    public boolean SetConfig(int baudRate, byte dataBit, byte stopBit, byte parity, byte flowControl) {
        return mDeviceConnection != null;
    }

    /** The bytes the scale sent since the last read, up to length; 0 when none came in a short wait. */
    public int ReadData(byte[] buffer, int length) {
        try {
            FileInputStream line = mDeviceConnection;
            int available = line == null ? 0 : line.available();
            if (available > 0) {
                return line.read(buffer, 0, Math.min(available, length));
            }
            Thread.sleep(10);
        } catch (IOException | InterruptedException e) {
            return 0;
        }
        return 0;
    }

    public void CloseDevice() {
        try {
            if (mDeviceConnection != null) {
                mDeviceConnection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDeviceConnection = null;
    }
}
