/*
 * Drives a receipt printer from uni-app JavaScript, where each @UniJSMethod runs off the UI thread
 * and each print routine is a fixed sequence of calls on helper.sf that builds one sample receipt.
 * ExecPrint is the print entry point: it calls helper.Connect, then ReceiptTxt and ReceiptBar in
 * that order, and returns a fixed string. Disconnect closes the link only when it is open. The QR,
 * image, column, text-image and three demo routines follow the same pattern but are not reached
 * from ExecPrint. The helper field is the only shared state; it is created once in the constructor
 * and used by every print and disconnect method.
 */
package com.galvirix.printerrs;

import android.graphics.Bitmap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class PrintReceiptModule extends UniModule {
    public Helper helper;
    /**
     * 32-character separator used by demo1, whose column offsets stop at 300.
     */
    String line2="================================";
    /**
     * 48-character separator paired with demo2, whose column offsets reach 400 instead of 300.
     */
    String line="================================================";

    public PrintReceiptModule()
    {
        helper = new Helper();
    }
    @UniJSMethod(uiThread = false)
    public String  ParasReturn(String str) {
        return str+"-------some";
    }

    @UniJSMethod(uiThread = false)
    public String ExecPrint(String str) {
        // Connect runs before the prints on every call so the ReceiptTxt and ReceiptBar calls have
        // a link. Those two routines then print back to back, each ending with its own GapCut.
        helper.Connect();
        ReceiptTxt();
        ReceiptBar();
        return "打印小票 ExecPrint";
    }
    @UniJSMethod(uiThread = false)
    public void Disconnect()
    {
        // Checking isConnection first means sf.Disconnect is skipped when nothing is connected, so
        // the JS side can call this more than once.
        if(helper.sf.isConnection()) helper.sf.Disconnect();
    }
    public void ReceiptTxt()
    {
        // These three calls vary only the first numeric argument, and the next four vary only the
        // second, so each printed line shows the effect of that one argument.
        helper.sf.PrintText("默认文字居左",1,1,20);
        helper.sf.PrintText("文字居中",2,1,10);
        helper.sf.PrintText("文字居右",3,1,20);
        helper.sf.PrintText("正常字体大小",1,1,30);
        helper.sf.PrintText("字体放大一倍",1,2,40);
        helper.sf.PrintText("倍宽字体",1,3,30);
        helper.sf.PrintText("倍高字体",1,4,30);
        helper.sf.PrintText("_______________________",1,1,10);
        helper.sf.PrintText("=======================",1,1,10);
        helper.sf.PrintText("***********************",1,1,10);
        helper.sf.PrintText("-----------------------",1,1,10);
        // Three empty-text calls follow the rule lines before the cut; only their last argument
        // differs (10, 50, 10).
        helper.sf.PrintText("",1,1,10);
        helper.sf.PrintText("",1,1,50);
        helper.sf.PrintText("",1,1,10);
        helper.sf.GapCut();//行间距，走纸切纸
    }
    public void ReceiptBar()
    {
        // The two barcodes differ in content, in the fourth argument (8 vs 9) and in the last (3
        // vs 2); the 3, 80 and 2 arguments stay the same.
        helper.sf.PrintBarcode("8A3456A8",3,80,8,2,3);
        helper.sf.PrintBarcode("9A3456A9",3,80,9,2,2);
        // Single-space lines rather than empty strings come before the cut here, with the same
        // 30/50/30 pattern in the last argument that follows the QR codes.
        helper.sf.PrintText(" ",1,2,30);
        helper.sf.PrintText(" ",1,2,50);
        helper.sf.PrintText(" ",1,2,30);
     helper.sf.GapCut();
    }
    public void ReceiptQR()
    {
        //二维码内容 大小 位置，0居左 1居中 2居右
        helper.sf.PrintQR("爱我中华",3,0);
        // Across these four calls the size steps from 3 to 6 while the position goes left, left,
        // center, right.
        helper.sf.PrintQR("爱我中华",4,0);
        helper.sf.PrintQR("爱我中华",5,1);
        helper.sf.PrintQR("爱我中华",6,2);
        helper.sf.PrintQR("爱我中华",4,3);//无效果
        helper.sf.PrintQR("爱我中华",4,0);

        helper.sf.PrintText(" ",1,2,30);
        helper.sf.PrintText(" ",1,2,50);
        helper.sf.PrintText(" ",1,2,30);

        // Ends with PaperCut rather than the GapCut used by the text and barcode routines.
        helper.sf.PaperCut();
    }

    public void ReceiptImage()
    {
        // Both bitmaps are read from the app's assets through helper; printing happens only when
        // the first one is non-null.
        Bitmap b1 = helper.getImageFromAssetsFile("1.jpg");
        Bitmap b2=  helper.getImageFromAssetsFile("2.jpg");
        if(b1!=null) {
            helper.sf.PrintImage(b1,384,0, 2);
            // b2 is printed twice, first through PrintImage with the same arguments as b1 and then
            // through PrintPicture, which takes one fewer numeric argument.
            helper.sf.PrintImage(b2,384,0, 2);
            helper.sf.PrintText(" ",1,2,50);
            helper.sf.PrintPicture(b2,384, 2);
            helper.sf.PrintText(" ",1,2,50);
            helper.sf.PrintText(" ",1,2,30);
            helper.sf.GapCut();

        }
    }
    //队列打印，左右对齐
    public void ReceiptQueue()
    {

        helper.sf.PrintText("第四列不靠右对齐",1,1,10);
        //横向多列打印 同时可以多列指令实现
        helper.sf.Printcolumncontent("商品名称",0,"单价",180,"数量",250," 金额",320);
        helper.sf.Printcolumncontent("统一冰红茶",0,"1.5",180,"1",250,"1.5",320);//0默认向左偏移
        helper.sf.Printcolumncontent("娃哈哈牛奶",0,"25",180,"1",250,"25.0",320);
        helper.sf.Printcolumncontent("篮球",0,"108",180,"1",250,"108.0",320);
        helper.sf.PrintText("",1,2,30);
        helper.sf.PrintText("第四列靠右对齐",1,1,10);
        helper.sf.Printcolumncontent("商品名称",0,"单价",180,"数量",250," 金额",320);
        // Same rows as the first block plus a trailing 70; the heading printed before this block
        // says the fourth column is then right-aligned.
        helper.sf.Printcolumncontent("统一冰红茶",0,"1.5",180,"1",250,"1.5",320,70);//up:0 down:70
        helper.sf.Printcolumncontent("娃哈哈牛奶",0,"25",180,"1",250,"25.0",320,70);
        helper.sf.Printcolumncontent("篮球",0,"108",180,"1",250,"108.0",320,70);
        helper.sf.PrintText("",1,2,30);
        helper.sf.PrintText("",1,2,30);
        helper.sf.PrintText("",1,2,30);
        helper.sf.PrintText("",1,2,30);
        helper.sf.GapCut();
    }
    //混合打印 图片和文字组合打印
    public void   ReceiptTxtImage()
    {
        // The text and the 184 argument stay fixed while the other two numbers change per call
        // (20/1, 30/2, 40/3, 50/1).
        helper.sf.PrintTextImage("中国人民", 184,20, 1);
        helper.sf.PrintTextImage("中国人民", 184,30, 2);
        helper.sf.PrintTextImage("中国人民", 184,40, 3);
       helper.sf.PrintTextImage("中国人民", 184,50,1);
    }

    private void demo1(){
        // The leading \r\n starts the title on a fresh line.
        helper.sf.PrintText("\r\n欢迎光临永辉超市-碧江广场店", 2, 1, 30);
        helper.sf.PrintText("机  号：ZZ37      收银员：6001", 1, 1, 20);
        helper.sf.PrintText("小票号：517266", 1, 1, 20);
        helper.sf.PrintText("流水号:201809072006200zz7063", 1, 1, 20);
        helper.sf.PrintText("日  期：2018-09-07  20:03:06", 1, 1, 20);
        helper.sf.PrintText(line2, 1, 1, 20);
        helper.sf.Printcolumncontent("商品名称", 0, "单价", 180, "数量", 250, "  金额", 300);
        // The embedded \r\n puts the item code on a line under the name; every item row here
        // passes a trailing 100 that the header row omits.
        helper.sf.Printcolumncontent("土鸡蛋(折价)\r\n2306068004096", 0, "7.0", 180, "1份", 250, "7.00", 300, 100);
        helper.sf.Printcolumncontent("毛豆(精品)\r\n2301391003006", 0, "4.0", 180, "1份", 250, "4.00", 300, 100);
        helper.sf.Printcolumncontent("香蕉\r\n2304947002904", 0, "3.0", 180, "5", 250, "15.00", 300, 100);
        helper.sf.Printcolumncontent("松茂苏式椒盐月饼358g\r\n692272419484", 0, "17.5", 180, "2.5", 250, "43.75", 300, 100);
        helper.sf.Printcolumncontent("普通促销折扣", 0, "", 180, "", 250, "6.00", 300, 100);
        helper.sf.PrintText(line2, 1, 1, 20);
        helper.sf.Printcolumncontent("应付款：63.75", 0, "", 180, "件数：4", 250, "", 300);
        helper.sf.Printcolumncontent("实付款：63.75", 0, "", 180, "找回：0.00", 250, "", 300, 100);
        helper.sf.PrintText("\r\n其中  支付宝  20.79", 1, 1, 20);
        helper.sf.PrintText("支付宝优惠金额5.00", 1, 1, 20);
        helper.sf.PrintText("支付宝实际扣款金额：15.79", 1, 1, 20);
        helper.sf.PrintText("支付宝订单号:20180907220014527288811109", 1, 1, 20);
        helper.sf.PrintText("会员卡号：1-01430770746", 1, 1, 20);
        helper.sf.PrintText(line2, 1, 1, 20);
        helper.sf.PrintText("客服电话：021-55550100", 1, 1, 20);
        helper.sf.PrintText("请当面清点所购商品和找零，并保管好收银小票以做开发票，退换货凭证，谢谢惠顾。", 1, 1, 20);
        helper.sf.PrintText("", 1, 1, 30);
        helper.sf.PrintText("开票号：20180907220014527288811109", 1, 1, 20);
        helper.sf.PrintText("友情提示：开票日期以开具当天为准，建议您消费48小时内进行开票据申请并及时下载电子发票电子发票下载时间自开发票之日起60日内有效", 1, 1, 20);
        // Size 6 at position 2, the right-hand position in the ReceiptQR legend; demo2 uses size
        // 8.
        helper.sf.PrintQR("永辉超市",6,2);//二维码内容 大小 位置
        helper.sf.PrintText("", 1, 1, 10);
        helper.sf.PrintText("", 1, 1, 50);
        helper.sf.PrintText("", 1, 1, 30);
        helper.sf.PaperCut();
    }
    private void demo2(){
        helper.sf.PrintText("\r\n欢迎光临永辉超市-碧江广场店", 2, 1, 30);
        helper.sf.PrintText("机  号：ZZ37         收银员：6001", 1, 1, 20);
        helper.sf.PrintText("小票号：517266", 1, 1, 20);
        helper.sf.PrintText("流水号:201809072006200zz7063", 1, 1, 20);
        helper.sf.PrintText("日  期：2018-09-07  20:03:06", 1, 1, 20);
        helper.sf.PrintText(line , 1, 1, 20);
        // Mirror of demo1 on the 48-character layout: column offsets move from 180/250/300 to
        // 220/330/400, and the trailing argument moves from 100 to 120.
        helper.sf.Printcolumncontent("商品名称", 0, "单价", 220, "数量", 330, "   金额", 400);
        helper.sf.Printcolumncontent("土鸡蛋(折价)\r\n2306068004096", 0, "7.00", 220, "1份", 330, "7.00", 400,120);
        helper.sf.Printcolumncontent("毛豆(精品)\r\n2301391003006", 0, "4.00", 220, "1份", 330, "4.00", 400,120);
        helper.sf.Printcolumncontent("香蕉\r\n2304947002904", 0, "3.00", 220, "5", 330, "15.00", 400,120);
        helper.sf.Printcolumncontent("松茂苏式椒盐月饼358g\r\n692272419484", 0, "17.50", 220, "2.5", 330, "43.75", 400,120);
        helper.sf.Printcolumncontent("普通促销折扣", 0, "", 220, "", 330, "6.00", 400,120);
        helper.sf.PrintText(line, 1, 1, 20);
        helper.sf.Printcolumncontent("应付款：63.75", 0, "", 220, "件数：4", 330, "", 400);
        helper.sf.Printcolumncontent("实付款：63.75", 0, "", 220, "找回：0.00", 330, "", 400,120);
        helper.sf.PrintText("\r\n其中  支付宝  20.79", 1, 1, 20);
        helper.sf.PrintText("支付宝优惠金额5.00", 1,1, 20);
        helper.sf.PrintText("支付宝实际扣款金额：15.79", 1, 1,20);
        helper.sf.PrintText("支付宝订单号:20180907220014527288811109",1, 1, 20);
        helper.sf.PrintText("会员卡号：1-01430770746",1, 1, 20);
        helper.sf.PrintText(line, 1, 1, 20);
        helper.sf.PrintText("客服电话：021-55550100", 1, 1, 20);
        helper.sf.PrintText("请当面清点所购商品和找零，并保管好收银小票以做开发票，退换货凭证，谢谢惠顾。", 1,1, 20);
        helper.sf.PrintText("", 1,1, 30);
        helper.sf.PrintText("开票号：20180907220014527288811109",1, 1, 20);
        helper.sf.PrintText("友情提示：开票日期以开具当天为准，建议您消费48小时内进行开票据申请并及时下载电子发票电子发票下载时间自开发票之日起60日内有效",1, 1, 20);
        helper.sf.PrintQR("永辉超市",8,2);//二维码内容 大小 位置
        helper.sf.PrintText("", 1, 1, 10);
        helper.sf.PrintText("", 1, 1, 50);
        helper.sf.PrintText("", 1, 1, 30);
        helper.sf.PaperCut();
    }
    private void demo3(){
        helper.sf.PrintText("\r\nINVOICE 收據",2,2,30);
        // The label sits in the first slot and the value in the third at offset 200, with the
        // second and fourth slots left empty.
        helper.sf.Printcolumncontent("Invoice Number:",0,"",180,"2018011",200,"",300);
        helper.sf.Printcolumncontent("Invoice Date:",0,"",180,"2018-11-12",200,"",300);
        helper.sf.Printcolumncontent("Order Number:",0,"",180,"6464",200,"",300);
        helper.sf.Printcolumncontent("Order Date:",0,"",180,"2018-11-12",200,"",300);
        helper.sf.Printcolumncontent("Payment Method:",0,"",180,"信用咭付款",200,"",300);
        helper.sf.Printcolumncontent("Shop:",0,"",180,"美乎自動售賣機",200,"",300);

        helper.sf.PrintText("\r\n",1,1,10);
        // ESC @ 初始化，GS B 1 反白打印表头
        byte[] cmd={0x1b,0x40,
                0x1d,0x42,0x01,0x20,
                (byte) 'P',(byte)'r',(byte)'o',(byte)'d',(byte)'u',(byte)'c',(byte)'t',(byte)' ',(byte)' ',(byte)' ',(byte)' ',(byte)' ',(byte)' ',
                (byte)' ',(byte)' ',(byte)' ',(byte)'Q',(byte)'t',(byte)'y',(byte)' ',(byte)' ',(byte)' ',(byte)' ',(byte)' ',
                (byte)'P',(byte)'r',(byte)'i',(byte)'c',(byte)'e',(byte)' ',(byte)' ',
                0x0d,0x0a
        };
        // The raw command array is sent through Sendbyte, not PrintText, between the header block
        // and the item rows.
        helper.sf.Sendbyte(cmd);
        helper.sf.Printcolumncontent("有機水果刺青瓜\r\n(350g)",0,"",180,"4",200,"$64.00",300);
        // Each item's SKU prints as its own line right after the item row.
        helper.sf.PrintText("SKU:532",1,1,10);

        helper.sf.Printcolumncontent("25°有機油茶籽油\r\n(250ml)",0,"",180,"2",200,"$136.00",300);
        helper.sf.PrintText("SKU:25C00219",1,1,10);

        helper.sf.Printcolumncontent("有機天然蜂蜜\u8cff\u7652\r\n合皮處軟膏",0,"",180,"1",200,"$198.00",300);
        helper.sf.PrintText("SKU:PP20187",1,1,10);

        helper.sf.PrintText("\r\n",1,1,10);
        helper.sf.Printcolumncontent("Subtotal:",0,"",180,"$398.00",200,"",300);
        helper.sf.Printcolumncontent("多謝用到店自取95\r\n折優惠:",0,"",180,"-$19.90",200,"",300);
        // The rules around the total differ only in their last argument, 20 above and 0 below.
        helper.sf.PrintText("----------------",1,2,20);
        helper.sf.Printcolumncontent("Total:",0,"",180,"$378.10",200,"",300);
        helper.sf.PrintText("----------------",1,2,0);
        helper.sf.PrintText("",1,1,10);
        helper.sf.PrintText("Demo Store 示範商店",1,1,20);
        helper.sf.PrintText("示範市示範路1號示範大廈1樓A室",1,1,20);
        helper.sf.PrintText("RM A,1/F,Sample Bldg,",1,1,20);
        helper.sf.PrintText("1 Sample Rd,Sample City",1,1,20);
        helper.sf.PrintText(" ",1,1,10);
        helper.sf.PrintText("電子郵件",1,1,20);
        helper.sf.PrintText("Email:info@store.example",1,1,20);
        helper.sf.PrintText(" ",1,1,10);
        helper.sf.PrintText("電話 Phone:+852 55500100",1,1,20);
        helper.sf.PrintText("營業時間",1,1,20);
        helper.sf.PrintText("星期一至六：10:00-3:00,4:00-6:30",1,1,20);
        helper.sf.PrintText("\r\n",2,1,30);
        helper.sf.PrintText("\r\n",2,1,30);
        helper.sf.PrintText("",1,1,30);
        helper.sf.PaperCut();
    }
}
