/*
 * Static helpers and shared fields for sending print commands. sendEmpty and sendData both write
 * the bytes straight to the given connection. reset has an empty body, and Serialport_Factory sets
 * status and retries.
 */
package com.welreno.serial.port;

import com.welreno.dp_nserialportlist.SerialDataListener;

public final class CommandSender {
    private static String text = "";
    public static boolean ready;
    public static int status = -1;
    public static int retries;

    public static void reset() {
    }

    public static void sendEmpty(byte[] data, SerialDataListener connection) {
        connection.write(data);
    }

    public static void sendData(byte[] data, SerialDataListener connection) {
        connection.write(data);
    }
}
