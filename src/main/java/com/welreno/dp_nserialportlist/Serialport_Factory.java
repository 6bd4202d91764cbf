/*
 * Singleton front end for a serial-port printer. OpenPort creates a SerialDataListener bound to
 * this factory and stores it in the static connection field. The label, receipt, cut and setup
 * methods build byte commands with PrintCommands, PrintCommands2 or ByteBlock and write them to
 * that connection, either directly or through CommandSender. Status text passed to handleStatus
 * updates connected and paperOk and is forwarded as PAPER_STATE or PRINTSTATE messages to the
 * handler given to getSerialport_Factory. Methods that write without a null check need OpenPort to
 * have run first, because connection is null until then.
 */
package com.welreno.dp_nserialportlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welreno.serial.port.CommandSender;
import com.printer.escpos.ByteBlock;
import com.printer.escpos.PrintCommands;
import com.printer.escpos.PrintCommands2;
import com.printer.escpos.util.ByteArrays;
import com.printer.escpos.util.ToastUtils;
import com.szzk.serialport.SerialPortFinder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Random;

public class Serialport_Factory {
    /**
     * Set only by OpenPort and static, so every instance writes through the same port; it is null
     * until the first OpenPort.
     */
    static SerialDataListener connection = null;
    private static DataCallback dataCallback = null;
    /**
     * Target for the PAPER_STATE and PRINTSTATE messages from handleStatus, set by the
     * two-argument getSerialport_Factory; while it is null those messages are dropped.
     */
    static Handler messageHandler;
    private static SerialPortFinder deviceLister = new SerialPortFinder();
    /**
     * Set by a successful OpenPort and by any call to handleStatus, and cleared by ClosePort and
     * Disconnect; Sendbyte writes only while it is true.
     */
    private static boolean connected = false;
    /**
     * Replaced by each constructor call; OpenPort and Check_Paper2 post PAPER_STATE to it.
     */
    private static Handler uiHandler = null;

    /**
     * Values for Message.what: handleStatus posts PAPER_STATE and PRINTSTATE to messageHandler.
     */
    public static final int CONNECT_STATE = 561;
    public static final int PAPER_STATE = 10;
    public static final int PRINTSTATE = 34;
    private Context context;
    /**
     * Volatile so the double-checked locking in getSerialport_Factory publishes a fully
     * constructed instance.
     */
    private static volatile Serialport_Factory instance;

    /**
     * The constructor is public, so more than one instance can exist, and each one replaces the
     * shared uiHandler. CommandSender.retries gets a value from 1 to 10, since nextInt(10) yields
     * 0 to 9.
     */
    public Serialport_Factory(Context context) {
        this.context = context;
        uiHandler = new ReceiveHandler(this);
        CommandSender.retries = (new Random()).nextInt(10) + 1;
    }

    /**
     * Chooses one of three arrays from the align string: "3" gives barray2, "2" gives barray3, and
     * null or any other value, such as "1", gives the three-byte barray. The array is returned,
     * not written.
     */
    public static byte[] Align(String align) {
        byte[] barray = new byte[]{27, 97, 0};
        byte[] barray2 = new byte[]{};
        byte[] barray3 = new byte[]{};
        byte[] out;
        if (align != null) {
            if (align.equals("3")) {
                out = barray2;
            } else if (align.equals("2")) {
                out = barray3;
            } else {
                out = barray;
            }
        } else {
            out = barray;
        }
        return out;
    }

    /**
     * Makes the same choice as Align but writes the result straight to connection, which must
     * already be open.
     */
    public static void Align_Type(String align) {
        byte[] barray = new byte[]{27, 97, 0};
        byte[] barray2 = new byte[]{};
        byte[] barray3 = new byte[]{};
        byte[] out = barray;
        if (align != null) {
            if (align.equals("3")) {
                out = barray2;
            } else if (align.equals("2")) {
                out = barray3;
            }
        }
        connection.write(out);
    }

    /**
     * Takes text received from the printer and marks the link as connected. It then tests the text
     * against the markers in order and runs only the first branch that matches. The paper branches
     * set paperOk, which Check_Paper reads. Each branch posts its message only when messageHandler
     * is set.
     */
    final synchronized void handleStatus(String text) {
        if (!connected) {
            connected = true;
        }

        if (text.indexOf("") >= 0) {
            Message m;
            if (messageHandler != null) {
                m = new Message();
                m.what = PAPER_STATE;
                m.getData().putBoolean("PAPER_STATE", false);
                messageHandler.sendMessage(m);
            }
            this.paperOk = false;
        } else if (text.indexOf("12") >= 0) {
            if (messageHandler != null) {
                Message m1 = new Message();
                m1.what = PAPER_STATE;
                m1.getData().putBoolean("PAPER_STATE", true);
                messageHandler.sendMessage(m1);
            }
            this.paperOk = true;
        } else if (text.indexOf("") >= 0) {
            Message m = new Message();
            m.what = PRINTSTATE;
            m.getData().putBoolean("printstate", true);
            if (messageHandler != null) {
                messageHandler.sendMessage(m);
            }
        } else if (text.indexOf("") >= 0) {
            Message m = new Message();
            m.what = PRINTSTATE;
            m.getData().putBoolean("printstate", false);
            if (messageHandler != null) {
                messageHandler.sendMessage(m);
            }
        }

    }

    /**
     * Lazy singleton: only the context from the first call is kept, and later contexts are
     * ignored.
     */
    public static Serialport_Factory getSerialport_Factory(Context context) {
        if (instance == null) {
            synchronized (Serialport_Factory.class) {
                if (instance == null) {
                    instance = new Serialport_Factory(context);
                }
            }
        }

        return instance;
    }

    /**
     * Works like the one-argument form but replaces messageHandler on every call, even when the
     * instance already exists, so the handler passed last receives the status messages.
     */
    public static Serialport_Factory getSerialport_Factory(Context context, Handler handler) {
        if (instance == null) {
            synchronized (Serialport_Factory.class) {
                if (instance == null) {
                    instance = new Serialport_Factory(context);
                }
            }
        }

        messageHandler = handler;
        return instance;
    }

    /**
     * Static, so the callback is shared by all instances and a later call replaces the earlier
     * one.
     */
    public static void setonComDataBack(DataCallback dataBack) {
        dataCallback = dataBack;
    }

    public void Calibration() {//校准
        byte[] command = new byte[]{};
        connection.write(command, 0, 2);
    }

    /**
     * Volatile so a value written on one thread, such as by handleStatus, is visible to
     * Check_Paper running on another.
     */
    volatile boolean paperOk = false;
    /**
     * Blocks the caller for about 600 ms: it waits 300 ms, clears paperOk, sends the query, waits
     * 300 ms more, then returns paperOk. The result is true only if handleStatus set paperOk after
     * it was cleared. An interrupted sleep is printed and the method carries on. Because it
     * blocks, it should not run on the Android main thread.
     */
    public boolean Check_Paper() {
        byte[] command = new byte[]{};

        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.paperOk = false;
        connection.write(command);

        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return this.paperOk;
    }

    /**
     * Non-blocking counterpart of Check_Paper: it only posts PAPER_STATE to uiHandler and returns
     * at once.
     */
    public void Check_Paper2() {
        uiHandler.sendEmptyMessage(PAPER_STATE);
    }

    /**
     * Closes the current connection, if there is one, and clears connected; it also works before
     * any OpenPort. Disconnect does the same.
     */
    public void ClosePort() {
        if (connection != null) {
            connection.close();
        }
        connected = false;

    }

    public void Disconnect() {
        if (connection != null) {
            connection.close();
        }
        connected = false;

    }

    /**
     * Four-byte command whose last byte stays 0 from array initialisation; nothing is written when
     * no port is open.
     */
    public void GapCut() {//间隙纸切纸的指令
        byte[] barray = new byte[4];
        barray[0] = 29;
        barray[1] = 'V';
        barray[2] = 66;
        if (connection != null) {
            connection.write(barray);
        }

    }

    /**
     * The gap defaults to 0, and the first two builder arguments are always 0 in every LabelBegin
     * form.
     */
    public void LabelBegin(int width, int height) {
        byte[] data = PrintCommands.buildSetupCommand(0, 0, width, height, 0);
        connection.write(data);
    }

    public void LabelBegin(int width, int height, int gap) {
        byte[] data = PrintCommands.buildSetupCommand(0, 0, width, height, gap);
        connection.write(data);
    }

    public void LabelBegin(int width, int height, int gap, int rotate, int density) {
        // The setup command has no field for rotate or density.
        LabelBegin(width, height, gap);
    }



    public void LabelQRCode(int x, int y, int errorCorr, int expand, String str) {
        byte[] data = PrintCommands.buildQRCodeCommand(x, y, errorCorr, expand, 0, str);
        CommandSender.sendData(data, connection);
    }

    /**
     * Uses 5 for errorCorr and is otherwise the same as the five-argument form.
     */
    public void LabelQRCode(int x, int y, int expand, String str) {
        byte[] data = PrintCommands.buildQRCodeCommand(x, y, 5, expand, 0, str);
        CommandSender.sendData(data, connection);
    }

    /**
     * Written directly; CommandSender.sendData, used by the other label methods, also just calls
     * write, so the effect is the same.
     */
    public void Labelend() {
        byte[] data = PrintCommands.buildEndCommand();
        connection.write(data);
    }

    public void LableBarcode(int x, int y, int type, int width, int height, int rotate, String str) {
        byte[] data = PrintCommands.buildBarcodeCommand(x, y, type, width, height, rotate, str);
        CommandSender.sendData(data, connection);
    }
    /**
     * Same as the seven-argument form with type fixed at 12.
     */
    public void LableBarcode(int x, int y, int width, int height, int rotate, String str) {
        byte[] data = PrintCommands.buildBarcodeCommand(x, y, 12, width, height, rotate, str);
        CommandSender.sendData(data, connection);
    }

    public void LableImage(int x, int y, int width, Bitmap bmp) {
        byte[] data = PrintCommands.buildBitmapCommand(x, y, width, bmp);
        CommandSender.sendData(data, connection);
    }

    public void LableText(int x, int y, int fontType, int highlight, int rotate, String str) {
        byte[] data = PrintCommands.buildStyledTextCommand(x, y, fontType, highlight, rotate, str);
        CommandSender.sendData(data, connection);
    }


    public void LableText(int x, int y, int fontSize, int rotate, String str) {
        byte[] data = PrintCommands.buildLabelCommand(x, y, fontSize, rotate, str);
        CommandSender.sendData(data, connection);
    }

    public void LableTextImage(int x, int y, int width, int textSize, String str) {
        byte[] data = PrintCommands.buildTextImageCommand(x, y, width, textSize, str);
        CommandSender.sendData(data, connection);
    }

    public void LableViewImage(int x, int y, int width, View view) {
        byte[] data = PrintCommands.buildViewCommand(x, y, width, view);
        CommandSender.sendData(data, connection);
    }

    /**
     * Opens "/dev/" followed by path at the parsed baud rate; for example, path "ttyS1" opens
     * /dev/ttyS1. It returns whether the port ended up open. A baudRate that is not a decimal
     * integer throws NumberFormatException out of this method, because only the four listed
     * exceptions are caught; each of those shows a toast. The opened flag is cleared first, so any
     * failure during setup or open returns false.
     */
    public boolean OpenPort(String path, String baudRate) {
        try {

            connected = false;
            opened = false;
            // Closes any previous connection before the static field is replaced by a new
            // listener.
            ClosePort();
            connection = new SerialDataListener(this);
            connection.setPath("/dev/" + path);
            connection.setBaudRate(Integer.parseInt(baudRate));//baudRate 波特率

            connection.open();
            connected = connection.isOpen();
            opened = connected;
            // Resets CommandSender's shared status for the new port.
            CommandSender.status = -1;
            CommandSender.reset();
            // Removing pending messages first leaves at most one PAPER_STATE queued; it fires 2.5
            // s after a port opens without an exception.
            uiHandler.removeMessages(PAPER_STATE);
            uiHandler.sendEmptyMessageDelayed(PAPER_STATE, 2500L);
        } catch (SecurityException e) {
            ToastUtils.show(this.context, "打开串口失败:没有串口读/写权限!");
        } catch (IOException e) {
            ToastUtils.show(this.context, "");
        } catch (InvalidParameterException e) {
            ToastUtils.show(this.context, "");
        } catch (UnsatisfiedLinkError e) {
            ToastUtils.show(this.context, "请导入libszzkserialport.so文件");
        }

        return opened;
    }

    public void PaperAllCut() {//全切
        byte[] command = new byte[]{29, 'V', 0};
        connection.write(command);
    }

    public void PaperCut() {
        byte[] command = new byte[]{29, 'V', 1};
        connection.write(command);
    }

    public void PrintBarcode(String data, int moduleWidth, int height, int type, int hri, int align) {
        byte[] command = PrintCommands2.buildBarcode(data, moduleWidth, height, type, hri, align);
        CommandSender.sendEmpty(command, connection);
    }

    public void PrintBlankLine() {//打印空行
        byte[] command = PrintCommands2.buildBlankLine();
        connection.write(command);
    }

    public void PrintCuerv(int lineLength, int lineCount, int offset) {
        byte[] command = PrintCommands2.buildCurve(lineLength, lineCount, offset);
        CommandSender.sendEmpty(command, connection);
    }


    public void PrintImage(Bitmap bmp, int width) {
        byte[] command = PrintCommands2.buildImage(bmp, width, 0);
        connection.write(command);
    }

    /**
     * Before sending, it also appends the command as hex text to a file on external storage,
     * creating the parent directory and the file if they are missing. A failed file write is only
     * printed, and the command is still sent and returned.
     */
    public byte[] PrintImage(Bitmap bmp, int width, int mode, int align) {
        byte[] command = PrintCommands2.buildRasterImage(bmp, width, mode, align);
        String str = ByteBlock.toHex(command, 0, command.length);
        try {
            String filePath = Environment.getExternalStorageDirectory().getPath() + "";
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(filePath, true);
            fw.write(str);
            fw.close();
        } catch (IOException e) {
            System.out.println("文件写入失败！" + e);
        }
        connection.write(command);
        return command;
    }

    public void PrintPicture(Bitmap bmp, int width, int align) {
        byte[] command = PrintCommands2.buildPicture(bmp, width, 0, align);
        CommandSender.sendEmpty(command, connection);
    }

    /**
     * The alignment defaults to 2.
     */
    public void PrintQR(String data, int size) {
        byte[] command = PrintCommands2.buildQR(data, size, 2);
        CommandSender.sendEmpty(command, connection);
    }

    public void PrintQR(String data, int size, int align) {
        byte[] command = PrintCommands2.buildQR(data, size, align);
        CommandSender.sendEmpty(command, connection);
    }

    public void PrintQR(String data, int size, int errorLevel, int align, int leftMargin) {
        byte[] command = PrintCommands2.buildQRExtended(data, size, errorLevel, align, leftMargin);
        CommandSender.sendEmpty(command, connection);
    }

    public void PrintTestPage() {
        byte[] command = new byte[]{};
        connection.write(command);
    }

    public void PrintText(String data, int align, int size, int lineSpacing) {
        byte[] command = PrintCommands2.buildText(data, align, size, lineSpacing);
        CommandSender.sendEmpty(command, connection);
    }

    /**
     * Passes a fixed 2 as the last builder argument.
     */
    public void PrintText(String data, int align, int size, int lineSpacing, int charSpacing) {
        byte[] command = PrintCommands2.buildTextWithSpacing(data, align, size, lineSpacing, charSpacing, 2);
        CommandSender.sendEmpty(command, connection);
    }

    public void PrintTextImage(String data, int width, int fontSize, int align) {
        byte[] command = PrintCommands2.buildTextImage(data, width, fontSize, align);
        CommandSender.sendEmpty(command, connection);
    }

    public void PrintViewImage(View v, int width, int align) {
        byte[] command = PrintCommands2.buildViewImage(v, width, align);
        CommandSender.sendEmpty(command, connection);
    }

    public void Printcolumncontent(String column1, int x1, String column2, int x2, String column3, int x3, String column4, int x4) {
        byte[] command = PrintCommands2.buildColumns(column1, x1, column2, x2, column3, x3, column4, x4);
        connection.write(command);
    }

    public void Printcolumncontent(String column1, int x1, String column2, int x2, String column3, int x3, String column4, int x4, int width4) {
        byte[] command = PrintCommands2.buildColumnsExtended(column1, x1, column2, x2, column3, x3, column4, x4, width4);
        connection.write(command);
    }


    /**
     * Writes only while connected is true and a connection exists; otherwise the data is dropped
     * without notice, and the three-argument form behaves the same way.
     */
    public void Sendbyte(byte[] data) {
        if (this.isConnection()) {
            if (connection != null) {
                connection.write(data);
            }

        }
    }

    public void Sendbyte(byte[] data, int start, int count) {
        if (this.isConnection()) {
            if (connection != null) {
                connection.write(data, start, count);
            }

        }
    }

    public void closeChannel() {
        byte[] command = new byte[]{};
        connection.write(command);
    }

    public String[] getAllDevices() {
        return deviceLister.getAllDevices();
    }

    public String[] getAllDevicesPath() {
        return deviceLister.getAllDevicesPath();
    }

    /**
     * Returns the cached flag and does not check the port itself.
     */
    public boolean isConnection() {
        return connected;
    }

    public void openChannel() {
        byte[] command = new byte[]{0x1f, 'w', 0};
        connection.write(command);
    }

    /**
     * Takes the value of connected at the end of OpenPort and is what OpenPort returns.
     */
    boolean opened = false;

    public void setBaudRate(int baudRate) {//baudRate 波特率
        byte[] command = ByteArrays.concat(new byte[][]{});
        if (connection != null) {
            connection.write(command);
        }

    }

    /**
     * Sets the static charset on both command builders, so it affects every later command from
     * either builder, for all instances.
     */
    public void setCoding(String byteCode) {
        PrintCommands2.charset = byteCode;
        PrintCommands.charset = byteCode;
    }

    /**
     * Like setprintmode, it skips the write when no port has been opened.
     */
    public void setLableBit(int mode) {
        byte[] command = ByteBlock.buildCommand(mode);
        if (connection != null) {
            connection.write(command);
        }

    }

    public void setprintmode(int mode) {
        byte[] command = ByteBlock.forMode(mode);
        if (connection != null) {
            connection.write(command);
        }
    }

}
