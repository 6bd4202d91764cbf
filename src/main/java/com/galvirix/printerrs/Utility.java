package com.galvirix.printerrs;

/**
 * Keeps the printer port and baud rate that last opened.
 */
public class Utility {
    static String com_name;
    static String baud_rate;

    public static void savecom_name(String name) {
        com_name = name;
    }

    public static void savebaud_rate(String rate) {
        baud_rate = rate;
    }
}
