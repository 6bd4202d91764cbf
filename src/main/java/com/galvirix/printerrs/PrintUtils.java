package com.galvirix.printerrs;

import android.content.Context;
import android.graphics.Bitmap;

import com.printer.escpos.PrintCommands2;
import com.welreno.dp_nserialportlist.Serialport_Factory;

/**
 * The PDA's built-in printer: ESC/POS through Serialport_Factory on ttyS2. Alignment is 0 left,
 * 1 centre, 2 right; text size 1 normal, 2 double.
 */
public class PrintUtils {
    private static final int PAPER_WIDTH = 384;
    private static final int LINE_SPACING = 30;
    private static Serialport_Factory factory;

    public static void initPrintUtils(Context context) {
        factory = Serialport_Factory.getSerialport_Factory(context);
        factory.OpenPort("ttyS2", "115200");
    }

    public static void send(byte[] data) {
        factory.Sendbyte(data);
    }

    /** The flag is false in every call and changes nothing. */
    public static void printText(int size, int align, String text, boolean flag) {
        send(PrintCommands2.buildText(text, align + 1, size, LINE_SPACING));
    }

    /** labelEnd marks the last piece of a label: the paper then moves on to the label's gap. */
    public static void printBitmap(int align, Bitmap bitmap, boolean labelEnd) {
        send(PrintCommands2.buildRasterImage(bitmap, Math.min(bitmap.getWidth(), PAPER_WIDTH), 0, align));
        if (labelEnd) {
            factory.GapCut();
        }
    }

    /** The fifth and sixth arguments are the same in every call and change nothing. */
    public static void printQRCode(int align, int width, int height, String content, boolean flag, int number,
                                   boolean labelEnd) {
        printBitmap(align, Helper.createQRCodeBitmap(content, width, height), labelEnd);
    }
}
