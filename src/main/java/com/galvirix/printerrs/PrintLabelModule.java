/*
 * Exposes label and receipt printing to a uni-app JavaScript layer through methods marked to run
 * off the UI thread. Each exported print method calls helper.Connect() first and then makes a
 * series of helper.sf calls: LabelBegin with a width and height, then text, barcode, QR or image
 * items at x,y positions, then Labelend and a cut. PrintWaste builds its label from JSON fields,
 * while the ExecPrint methods print fixed sample layouts. EquipPrepare opens ttyS2 and saves the
 * working port settings through Utility. MHandler turns connection and paper messages into the
 * static tips and ispage fields.
 */
package com.galvirix.printerrs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.welreno.dp_nserialportlist.Serialport_Factory;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class PrintLabelModule extends UniModule {

    /**
     * Static, so one value is shared by every module instance; only MHandler writes it, on
     * PAPER_STATE messages.
     */
    public static boolean ispage;
    /**
     * Holds whichever status text MHandler wrote last, because connection and paper messages
     * overwrite each other.
     */
    public static String tips;

    public Helper helper = new Helper();
    /**
     * Starts as an empty string, and MHandler appends it to the connected status text.
     */
    private String mcomname = "";


    /**
     * Reads title, bytitle, company, name, date, time and qrcode from args onto a 320x240 label:
     * text in a column at x=20, rows from y=20 to y=190, and a QR code at (180,100). Any exception
     * from connecting or printing returns false instead of reaching the JavaScript caller. True
     * only means that no call threw.
     */
    @UniJSMethod(uiThread = false)
    public Boolean PrintWaste(JSONObject args) {
        try {
            System.out.println("**************helper.Connect(1111)");
            helper.Connect();
            System.out.println("**************helper.Connect(222)");

            helper.sf.LabelBegin(320, 240);

            helper.sf.LableText(20, 20, 1, 0, 1, args.getString("title"));
            helper.sf.LableText(20, 50, 1, 0, 0, args.getString("bytitle"));

            helper.sf.LableText(20, 90, 1, 0, 0, args.getString("company"));
            helper.sf.LableText(20, 120, 1, 0, 0, args.getString("name"));

            helper.sf.LableText(20, 160, 1, 0, 0, args.getString("date"));
            helper.sf.LableText(20, 190, 1, 0, 0, args.getString("time"));

            helper.sf.LabelQRCode(180, 100, 3, 4, args.getString("qrcode"));

            // The label is closed before the cut is sent, so the cut comes after the finished
            // label.
            helper.sf.Labelend();
            helper.sf.PaperCut();
            return true;

        } catch (Exception e) {
            return false;

        }


    }


    /**
     * Calls Disconnect only while isConnection reports true, so a second call, or a call before
     * any connect, sends nothing.
     */
    @UniJSMethod(uiThread = false)
    public void Disconnect() {

        if (helper.sf.isConnection()) {
            helper.sf.Disconnect();
        }


    }

    /**
     * Ignores arg and returns the same string whatever happens. Unlike PrintWaste it has no try
     * block, so an exception from Connect or LabelTxt reaches the caller.
     */
    @UniJSMethod(uiThread = false)
    public String ExecPrint(String arg) {

        helper.Connect();

        LabelTxt();
        return "打印Label ExecPrint";

    }

    // 打印小票
    @UniJSMethod(uiThread = false)
    public String ExecPrint1(String arg) {
        // Receipt-style output through PrintBarcode and PrintText, with no LabelBegin or Labelend
        // and no cut.
        helper.Connect();
        helper.sf.PrintBarcode("5A3456A5", 3, 100, 5, 2, 1);
        helper.sf.PrintBarcode("6A3456A6", 5, 200, 6, 2, 2);
        helper.sf.PrintBarcode("8A3456A8", 3, 80, 8, 2, 3);

        helper.sf.PrintText("测试文字", 1, 2, 30);
        // Sends a text line holding only a space after the sample text.
        helper.sf.PrintText(" ", 1, 2, 50);
        return "打印小票 ExecPrint1";

    }

    @UniJSMethod(uiThread = false)
    public String ExecPrint2(String arg) {
        helper.Connect();
        Demo2();
        return "打印Label ExecPrint2";

    }


    /**
     * Does the same work as ExecPrint and differs only in the returned string.
     */
    @UniJSMethod(uiThread = false)
    public String ExecPrint3(String arg) {
        helper.Connect();
        LabelTxt();
        return "打印Label ExecPrint3";

    }


    @UniJSMethod(uiThread = false)
    public String ExecPrint4(String arg) {
        helper.Connect();
        Demo4();
        return "打印Label ExecPrint4";
    }

    /**
     * Tries ttyS2 at 115200 first, then waits one second and retries at 57600. The port and baud
     * are saved only when OpenPort succeeds. On a double failure it returns before setprintmode
     * and Check_Paper. landscape=true selects mode 1 and false selects mode 2. The result of
     * getAllDevices is discarded.
     */
    String EquipPrepare(boolean landscape) {
        //连接打印机
        helper.sf.getAllDevices();

        Boolean isok = false;

        isok = helper.sf.OpenPort("ttyS2", "115200");
        if (isok) {
            Utility.savecom_name("ttyS2");
            Utility.savebaud_rate("115200");
        } else {
            // 115200 失败后改用 57600 重试
            try {
                // An interrupt is swallowed and clears the interrupted flag, so the retry then
                // runs at once.
                Thread.sleep(1000);

            } catch (InterruptedException e) {
            }

            isok = helper.sf.OpenPort("ttyS2", "57600");
            if (isok) {
                Utility.savecom_name("ttyS2");
                Utility.savebaud_rate("57600");
            } else {
                return "连接失败portname:ttyS2";
            }
        }


        // 横版或竖版打印模式
        helper.sf.setprintmode(landscape ? 1 : 2);

        //唤醒纸检监听
        helper.sf.Check_Paper();
        return "设备已连接:ttyS2";
    }

    /**
     * Prints two 384x240 labels, each closed by its own Labelend, followed by a single PaperCut.
     */
    public void LabelTxt() {

        helper.sf.LabelBegin(384, 240);
        helper.sf.LableText(0, 5, 1, 0, "1正常字体大小");
        helper.sf.LableText(0, 30, 2, 0, "2字体放大2倍");
        helper.sf.LableText(0, 80, 3, 0, "3倍字体放大3倍");
        helper.sf.LableText(0, 140, 4, 0, "4倍字体放大4倍");
        helper.sf.Labelend();

        helper.sf.LabelBegin(384, 240);
        helper.sf.LableText(0, 5, 1, 1, 0, "1旋转90°");
        helper.sf.LableText(90, 30, 1, 0, "正常字体大小");
        helper.sf.LableText(60, 30, 1, 1, 0, "正常字体加粗");


        helper.sf.Labelend();

        helper.sf.PaperCut();

    }

    /**
     * Prints the same string as both text and a barcode on each of two labels. The second label
     * uses a shorter string and different positions and flags.
     */
    public void LabelBar() {//条码
        String barCode = "abfc-12345654645";

        helper.sf.LabelBegin(384, 240);
        helper.sf.LableText(100, 145, 0, 0, barCode);
        helper.sf.LableBarcode(20, 55, 82, 2, 0, barCode);
        helper.sf.Labelend();

        barCode = "abfc12";
        helper.sf.LabelBegin(384, 240);
        helper.sf.LableText(130, 25, 1, 1, barCode);
        helper.sf.LableBarcode(155, 10, 82, 2, 1, barCode);
        helper.sf.Labelend();

        helper.sf.PaperCut();

    }


    /**
     * Uses the four-argument and the five-argument LabelQRCode forms on two separate labels.
     */
    public void LabelQR() {//二维码
        helper.sf.LabelBegin(384, 240);
        helper.sf.LabelQRCode(50, 5, 5, "中国深圳");
        helper.sf.Labelend();

        helper.sf.LabelBegin(384, 240);
        helper.sf.LabelQRCode(90, 10, 14, 3, "abc123");
        helper.sf.Labelend();

        helper.sf.PaperCut();

    }

    /**
     * If the asset 1.jpg cannot be loaded, nothing is printed and no cut is sent, without any
     * error being reported.
     */
    public void LabelImage() {//图片
        Bitmap btpp = helper.getImageFromAssetsFile("1.jpg");
        if (btpp != null) {
            helper.sf.LabelBegin(384, 240);
            helper.sf.LableImage(50, 40, 280, btpp);
            helper.sf.Labelend();

            helper.sf.PaperCut();
        }
    }

    /**
     * Stacks four text images of heights 30, 40, 50 and 95 at y = 0, 30, 80 and 130. The first
     * ends at 0+30=30, where the second starts. The second ends at 70, leaving a 10-dot gap before
     * 80. The third ends at 130, where the fourth starts.
     */
    public void LabelTxtImage() {//字体图片
        helper.sf.LabelBegin(384, 240);
        helper.sf.LableTextImage(0, 0, 200, 30, "中国人民");

        helper.sf.LableTextImage(0, 30, 200, 40, "中国人民");
        helper.sf.LableTextImage(0, 80, 200, 50, "中国人民");
        helper.sf.LableTextImage(0, 130, 384, 95, "中国人民");

        helper.sf.Labelend();

        helper.sf.PaperCut();

    }


    public void Demo1() {
        //标签宽 标签长
        helper.sf.LabelBegin(384, 240);
        //顶部
        helper.sf.LableText(0, 5, 2, 0, "极速物流");
        helper.sf.LableText(290, 5, 2, 0, "电子");
        helper.sf.LableText(10, 140, 2, 0, "广州-->");
        helper.sf.LableText(290, 140, 2, 0, "汽运");

        //底部
        helper.sf.LableText(10, 200, 1, 0, "厦门");
        helper.sf.LableBarcode(40, 65, 65, 3, 0, "123456789586");

        helper.sf.LableText(265, 200, 1, 0, "2018-08-18");

        helper.sf.Labelend();
        helper.sf.PaperCut();
    }

    /**
     * A 384x230 label with a QR code at x=0 and a text column at x=200, placed in rows 30 apart
     * from y=10 to y=190.
     */
    public void Demo2() {

        //标签宽 标签长
        helper.sf.LabelBegin(384, 230);

        helper.sf.LabelQRCode(0, 25, 5, "电 池");

        helper.sf.LableText(200, 10, 1, 0, "MC 1001");
        helper.sf.LableText(200, 40, 1, 0, "电 池");

        helper.sf.LableText(200, 70, 1, 0, "2018-8-18");
        helper.sf.LableText(200, 100, 1, 0, "18:18:18");

        helper.sf.LableText(200, 130, 1, 0, "STCP00000369");


        helper.sf.LableText(200, 160, 1, 0, "2018-8-28前有效");
        helper.sf.LableText(200, 190, 1, 0, "LS 32006");

        helper.sf.Labelend();
        helper.sf.PaperCut();
    }

    /**
     * A 576x330 label with ten text rows 26 apart from y=0 to y=234 and a 255x255 QR bitmap at
     * x=330. Two blank lines are sent before Labelend, and it ends with PaperAllCut rather than
     * PaperCut.
     */
    public void Demo3() {

        //标签宽 标签长
        helper.sf.LabelBegin(576, 330);

        helper.sf.LableText(5, 0, 1, 0, "样品编号:1765");
        helper.sf.LableText(5, 26, 1, 0, "样品名称:芹菜");
        helper.sf.LableText(5, 52, 1, 0, "样品来源:张三家大鹏蔬菜");
        helper.sf.LableText(5, 78, 1, 0, "生产档案号:TS56981");
        helper.sf.LableText(5, 104, 1, 0, "检测单位:东方示例农产");
        helper.sf.LableText(5, 130, 1, 0, "品质量检测服务有限公司");
        helper.sf.LableText(5, 156, 1, 0, "检测员:李明");
        helper.sf.LableText(5, 182, 1, 0, "抑制率:4,636.00%");
        helper.sf.LableText(5, 208, 1, 0, "检测结果:合格");
        helper.sf.LableText(5, 234, 1, 0, "检测日期:2020-04-07 11:23:50");

        Bitmap btpp = Helper.createQRCodeBitmap("样品编号:1765|样品名称:芹菜|样品来源:张三家大鹏蔬菜|生产档案号:TS56981|检测单位:东方示例农产品质量检测服务有限公司", 255, 255);
        helper.sf.LableImage(330, 0, 255, btpp);

        helper.sf.PrintBlankLine();
        helper.sf.PrintBlankLine();

        helper.sf.Labelend();
        helper.sf.PaperAllCut();
    }

    /**
     * Uses the same text as Demo3, but each row's y is y1 + y*i, so row 9 lands at 10 + 26*9 =
     * 244. The QR code comes from LabelQRCode instead of a bitmap.
     */
    public void Demo4() {

        //标签宽 标签长
        helper.sf.LabelBegin(576, 330);

        // Passed as the size argument for every row, so changing it resizes all ten rows at once.
        int hesize = 1;

        int y = 26;
        int y1 = 10;
        helper.sf.LableText(5, y1, hesize, 0, "样品编号:1765");
        helper.sf.LableText(5, y1 + y * 1, hesize, 0, "样品名称:芹菜");
        helper.sf.LableText(5, y1 + y * 2, hesize, 0, "样品来源:张三家大鹏蔬菜");
        helper.sf.LableText(5, y1 + y * 3, hesize, 0, "生产档案号:TS56981");
        helper.sf.LableText(5, y1 + y * 4, hesize, 0, "检测单位:东方示例农产");
        helper.sf.LableText(5, y1 + y * 5, hesize, 0, "品质量检测服务有限公司");
        helper.sf.LableText(5, y1 + y * 6, hesize, 0, "检测员:李明");
        helper.sf.LableText(5, y1 + y * 7, hesize, 0, "抑制率:4,636.00%");
        helper.sf.LableText(5, y1 + y * 8, hesize, 0, "检测结果:合格");
        helper.sf.LableText(5, y1 + y * 9, hesize, 0, "检测日期:2020-04-07 11:23:50");
        helper.sf.LabelQRCode(360, 45, 6, "ID:1765");

        helper.sf.Labelend();
        helper.sf.PaperAllCut();
    }

/**
 * Inner class, so it can read the enclosing module's mcomname. It also sets the shared static tips
 * and ispage. Message codes other than CONNECT_STATE and PAPER_STATE are ignored.
 */
class MHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 连接状态
            case Serialport_Factory.CONNECT_STATE:


                // Bundle.getBoolean returns false for a missing key, so a message without
                // CONNECT_STATE is reported as not connected.
                Bundle msgData = msg.getData();
                if (msgData.getBoolean("CONNECT_STATE")) {
                    tips = "打印机已连接   " + mcomname;
                } else {
                    tips = "打印机未连接  ";
                }

                break;
            // 纸张状态
            case Serialport_Factory.PAPER_STATE:
                Bundle paper_state = msg.getData();
                // A missing PAPER_STATE key also reads as false, which clears ispage and reports
                // no paper or no connection.
                if (paper_state.getBoolean("PAPER_STATE")) {
                    ispage = true;
                    tips = "打印机有纸";
                } else {
                    ispage = false;
                    tips = "打印机缺纸或打印机未连接";
                }
                break;
        }
    }
}
}
