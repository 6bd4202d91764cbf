package com.welreno.dp_nserialportlist;

/**
 * Callback for data coming back from the serial port, handed to Serialport_Factory.setonComDataBack.
 */
public interface DataCallback {
}
