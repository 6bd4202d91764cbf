/*
 * Keeps one shared printer connection and turns text, images, barcodes, QR codes, columns and
 * label elements into byte commands sent over it. A lazily created singleton holds its state in
 * static fields: the port object, two Handlers, a data callback and the two paper-check flags.
 * These fields are shared by every caller. OpenPort must run first, because most print methods
 * pass or use serialPort without setting it up. Paper checks either post PAPER_STATE to the
 * internal handler, or block in Check_Paper2 until checkPaperData has recorded the printer's
 * reply.
 */
package com.dp.dp_serialportlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.szzk.serialport.a;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Random;

public class Serialport_Factory {
    /**
     * Replaced every time the constructor runs; Check_Paper and Connection_status post their
     * messages here.
     */
    static Handler handler;
    /**
     * Set only by the two-argument getter; while it is null, checkPaperData records the result
     * without sending any message.
     */
    static Handler paperHandler;
    /**
     * 获取串口列表
     */
    private static a devices = new a();

    /**
     * 串口
     */
    static b serialPort;

    /**
     * 回调函数
     */
    static c comDataBack = null;
    /**
     * Set by Check_Paper2 and cleared by checkPaperData once it handles one reply, so only the
     * first reply of each check counts.
     */
    static boolean checkingPaper = false;
    static boolean paperState = false;

    /**
     * 定义双重检查锁
     */

    private volatile static Serialport_Factory instance;

    /**
     * Double-checked locking on the volatile instance; once the instance exists, the context
     * argument of later calls is ignored.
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
     * Static, so one callback is shared by every caller; a later call replaces the earlier one.
     */
    public static void setonComDataBack(c dataBack) {
        comDataBack = dataBack;
    }


    public Serialport_Factory(Context context) {
        this.context = context;
        handler = new a_2(this);

        // nextInt(50) yields 0 to 49, so the stored value lies between 1 and 50.
        com.dp.dp_serialportlist.a.a.c = new Random().nextInt(50) + 1;
    }

    public static Serialport_Factory getSerialport_Factory(Context context, Handler ph) {
        if (instance == null) {
            synchronized (Serialport_Factory.class) {
                if (instance == null) {
                    instance = new Serialport_Factory(context);
                }
            }
        }
        // Runs even when the instance already exists, so each call replaces paperHandler; passing
        // null stops the paper messages.
        paperHandler = ph;

        return instance;
    }

    /**
     * Used only to report failures in OpenPort.
     */
    private Context context;


    /**
     * 获取所有可用端口名称
     *
     * @return 可用的串口列表
     */
    public String[] getAllDevices() {
        // 串口信息列表
        return devices.a();
    }

    /**
     * 获取所有可用端口路径
     *
     * @return 可用的串口列表
     */
    public String[] getAllDevicesPath() {
        // 串口信息列表
        return devices.b();
    }

    /**
     * 打开串口
     *
     * @param str  名称
     * @param str2 波特率
     * @return 是否已连接
     */
    public boolean OpenPort(String str, String str2) {
        // Each call builds a new port object and drops the old one without closing it; for
        // example, "ttyS1" with "9600" opens "/dev/ttyS1". A non-numeric baud throws
        // NumberFormatException, which none of the catches handles.
        boolean opened = false;
        try {
            serialPort = new b(this);
            serialPort.a("/dev/" + str);
            serialPort.a(Integer.parseInt(str2));
            serialPort.a();
            opened = serialPort.c();
            // Runs only when every port step above completed without throwing.
            com.dp.dp_serialportlist.a.a.a_4 = -1;
            com.dp.dp_serialportlist.a.a.a();
        } catch (SecurityException e) {
            // Every caught failure is reported the same way and leaves opened false, even though
            // serialPort already holds the new object.
            com.dp.a.b.b.a(context, "");
        } catch (IOException e2) {
            com.dp.a.b.b.a(context, "");
        } catch (InvalidParameterException e3) {
            com.dp.a.b.b.a(context, "");
        } catch (UnsatisfiedLinkError e4) {
            com.dp.a.b.b.a(context, "");
        }
        return opened;
    }

    /**
     * 关闭串口链接
     */
    public void ClosePort() {
        // serialPort is kept after closing, so afterwards isConnection depends only on
        // serialPort.c().
        if (serialPort != null) {
            serialPort.b();
        }
    }

    /**
     * 断开串口
     */
    public void Disconnect() {
        if (null != serialPort) {
            serialPort.b();
        }
    }

    /**
     * 是否已连接
     */
    public boolean isConnection() {
        // Returns false until OpenPort has run at least once.
        if (null == serialPort) {
            return false;
        } else {
            return serialPort.c();
        }
    }

    /**
     * 发送byte数组数据
     * @param data
     */
    public void Sendbyte(byte[] data) {
        // Data is dropped silently while not connected.
        if (isConnection()) {
            if (null != serialPort) {
                serialPort.a(data);
            }
        }
    }

    /**
     * 设置打印模式
     *
     * @param mode
     */
    public void setprintmode(int mode) {
        byte[] cbd = new byte[]{};
        if (mode == 2) {
            cbd = new byte[]{};
        }
        if (null != serialPort) {
            serialPort.a(cbd);
        }
    }

    /**
     * 打印文本信息
     *
     * @param mseeage 文本
     * @param aling   对齐方式
     * @param wz      是否放大
     * @param jc      间距
     */
    public void PrintText(String mseeage, int aling, int wz, int jc) {
        // serialPort is handed over as is, so before OpenPort a null port is passed along.
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.a(mseeage, aling, wz, jc), serialPort);
    }

    public void PrintTextImage(String mseeage, int aling, int wz, int jc) {
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.b(mseeage, aling, wz, jc), serialPort);
    }

    public void PrintImage(Bitmap imgbit, int alin) {
        // The third builder argument is fixed at 0.
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.a(imgbit, alin, 0), serialPort);
    }

    public void PrintImage(Bitmap imgbit, int alin, int yl, int yd) {
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.b(imgbit, alin, yl, yd), serialPort);
    }

    public void PrintPicture(Bitmap imgbit, int alin, int yd) {
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.a(imgbit, alin, 0, yd), serialPort);
    }

    public void PrintViewImage(View v, int alin, int yl) {
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.a(v, alin, yl), serialPort);
    }

    /**
     * 打印空白行
     */
    public void PrintBlankLine() {
        // Uses serialPort directly, so calling this before OpenPort throws NullPointerException.
        byte[] bd = com.dp.a.a.c.a();
        serialPort.a(bd);
    }

    /**
     * 打印条形码
     */
    public void PrintBarcode(String content, int aling, int sc, int zt, int xs, int xt) {
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.a(content, aling, sc, zt, xs, xt), serialPort);
    }

    /**
     * Four text and int pairs are built into one byte array and sent straight to the port.
     */
    public void Printcolumncontent(String content1, int y1, String content2, int y2, String content3, int y3, String content4, int y4) {
        byte[] bd = com.dp.a.a.c.a(content1, y1, content2, y2, content3, y3, content4, y4);
        serialPort.a(bd);
    }

    public void Printcolumncontent(String content1, int y1, String content2, int y2, String content3, int y3, String content4, int y4, int dx) {
        byte[] bd = com.dp.a.a.c.a(content1, y1, content2, y2, content3, y3, content4, y4, dx);
        serialPort.a(bd);
    }

    /**
     * 打印二维码
     *
     * @param content
     * @param qrsc
     */
    public void PrintQR(String content, int qrsc) {
        // Same as the three-argument overload with aling fixed at 2.
        com.dp.dp_serialportlist.a.a.a(com.dp.a.a.c.a(content, qrsc, 2), serialPort);
    }

    public void PrintQR(String content, int qrsc, int aling) {
        com.dp.dp_serialportlist.a.a
                .a(com.dp.a.a.c.a(content, qrsc, aling), serialPort);
    }

    /**
     * 切纸
     */
    public void PaperCut() {
        byte[] paperclt = new byte[]{};
        if (null != serialPort) {
            serialPort.a(paperclt);
        }
    }

    /**
     * 打印全切
     */
    public void PaperAllCut() {
        byte[] paperclt = new byte[]{};

        if (null != serialPort) {
            serialPort.a(paperclt);
        }
    }

    /**
     * 切纸
     */
    public void GapCut() {
        //切刀
        byte[] paperclt = new byte[4];
        // The fourth byte keeps Java's default value of 0.
        paperclt[0] = 29;
        paperclt[1] = 86;
        paperclt[2] = 66;
        if (null != serialPort) {
            serialPort.a(paperclt);
        }
    }


    public void Check_Paper() {
        // Asynchronous: the answer depends on how the handler treats PAPER_STATE.
        handler.sendEmptyMessage(PAPER_STATE);
    }

    /**
     * Blocks for about 600 ms in total. If checkPaperData runs on another thread during the second
     * sleep, the updated paperState is returned; otherwise the result stays false.
     */
    public boolean Check_Paper2() {
        try {
            Thread down = new Thread();
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // paperState is reset before checkingPaper is armed, so an earlier result can't leak into
        // this check.
        paperState = false;
        checkingPaper = true;
        byte[] cbd = new byte[]{};
        serialPort.a(cbd);
        try {
            Thread down = new Thread();
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return paperState;
    }

    /**
     * 处理检测纸张状态时串口返回的数据
     *
     * @param data 返回的数据
     */
    void checkPaperData(String data) {
        // Replies that arrive while no check is pending are ignored.
        if (checkingPaper) {
            // Chooses the result by substring tests on the reply; for example, any reply
            // containing "50" takes the else branch and reports false.
            if (data.indexOf("") < 0 && data.indexOf("") < 0 && data.indexOf("50") < 0 && data.indexOf("72") < 0) {
                if (paperHandler != null) {
                    Message message = new Message();
                    message.what = PAPER_STATE;
                    message.getData().putBoolean("PAPER_STATE", true);
                    paperHandler.sendMessage(message);
                }
                paperState = true;
            } else {
                if (paperHandler != null) {
                    Message message = new Message();
                    message.what = PAPER_STATE;
                    message.getData().putBoolean("PAPER_STATE", false);
                    paperHandler.sendMessage(message);
                }
                paperState = false;
            }
            // Disarmed here, so later data cannot overwrite the result until Check_Paper2 runs
            // again.
            checkingPaper = false;
        }
    }

    /**
     * 打印自测项
     */
    public void PrintTestPage() {
        // Throws NullPointerException if no port has been opened.
        byte[] cbd = new byte[]{};
        serialPort.a(cbd);
    }

    /**
     * Message codes: PAPER_STATE is both the internal request and the "what" of the reply sent to
     * paperHandler.
     */
    public static final int CHECKCONNECT_STATE = 8;
    public static final int CONNECT_STATE = 9;
    public static final int PAPER_STATE = 10;


    public void Connection_status() {
        // Removing the pending message first merges repeated calls into one check, 500 ms after
        // the last call.
        handler.removeMessages(CHECKCONNECT_STATE);
        handler.sendEmptyMessageDelayed(CHECKCONNECT_STATE, 500);
    }

    public void LableViewImage(int x, int y, int ag, android.view.View v) {
        // Label methods use the b builders and a.a.b, while the receipt methods above use c and
        // a.a.a.
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, ag, v), serialPort);
    }

    public void LabelQRCode(int x, int y, int kd, int gd, String str) {
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, kd, gd, 0, str), serialPort);
    }

    public void LabelQRCode(int x, int y, int gd, String str) {
        // Same as the five-argument overload with kd fixed at 5.
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, 5, gd, 0, str), serialPort);
    }


    public void LableTextImage(int x, int y, int zt, int agle, String content) {
        com.dp.dp_serialportlist.a.a
                .b(com.dp.a.a.b.b(x, y, zt, agle, content), serialPort);
    }

    public void LableText(int x, int y, int zt, int jc, String content) {
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, zt, jc, content), serialPort);
    }

    public void LableText(int x, int y, int zt, int jc, int alt, String content) {
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.b(x, y, zt, jc, alt, content), serialPort);
    }

    public void LableBarcode(int x, int y, int kd, int gd, int qflx, int alt, String content) {
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, kd, gd, qflx, alt, content), serialPort);
    }

    public void LableBarcode(int x, int y, int gd, int qflx, int alt, String content) {
        // Same as the seven-argument overload with kd fixed at 12.
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, 12, gd, qflx, alt, content), serialPort);
    }

    public void LableImage(int x, int y, int gd, Bitmap imgbit) {
        com.dp.dp_serialportlist.a.a.b(com.dp.a.a.b.a(x, y, gd, imgbit), serialPort);
    }


    /**
     * 获取对齐指令
     *
     * @param position 对齐方式
     */
    public static byte[] Align(String position) {
//1左2中3右
        byte[] cont = new byte[3];
        // The default is this three-byte array, whose third byte is 0. Only "3" and "2" select
        // another array; null, "1" or any other string keep the default.
        cont[0] = 27;
        cont[1] = 97;
        byte[] cont_center = {};
        byte[] cont_right = {};

        if (null != position) {
            if (position.equals("3")) {
                cont = cont_right;
            } else if (position.equals("2")) {
                cont = cont_center;
            }
        }

        return cont;
    }

    /**
     * Static, and uses the static serialPort directly, so it needs a port from OpenPort.
     */
    public static void Align_Type(String type) {
        byte[] cbd = null;
        cbd = Serialport_Factory.Align(type);
        serialPort.a(cbd);
    }

    /**
     * 结束打印标签
     */
    public void Labelend() {
        // Throws NullPointerException if no port has been opened.
        byte[] ls = com.dp.a.a.b.a();
        serialPort.a(ls);
    }

    /**
     * 开始打印标签
     */
    public void LabelBegin(int wdth, int slth) {
        // The origin is passed as 0, 0, and the last argument is fixed at 0.
        byte[] pinfoa = com.dp.a.a.b.a(0, 0, wdth, slth, 0);
        serialPort.a(pinfoa);
    }

    /**
     * 设置标签参数，取值范围50-200
     */
    public void setLableBit(int Density) {
        // Clamps the density to 50 to 200: 30 becomes 50, 250 becomes 200 and 120 stays 120.
        if (Density < 50) {
            Density = 50;
        } else if (Density > 200) {
            Density = 200;
        }

        byte[] mb = com.dp.a.a.c.a(Density);
        byte[] cbd = com.dp.a.b.a.a(new byte[][]{});
        // Sends nothing when no port exists.
        if (null != serialPort) {
            serialPort.a(cbd);
        }
    }


}
