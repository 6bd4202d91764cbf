/*
 * Exposes a USB serial scale to uni-app JavaScript through two calls. ListenBegin opens a CH34x
 * port at 9600 baud, 8 data bits, 1 stop bit, no parity and no flow control, and ListenEnd closes
 * it. While the port is open, a background readThread reads it and collects text until a period
 * arrives. It then passes that text through a Handler into result. ListenBegin returns that latest
 * reading with the status text in report, so a script can poll it. The driver lives in
 * ScaleApp.driver, and isOpen both starts and stops the read loop.
 */
package com.galvirix.printerrs;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.nio.charset.StandardCharsets;

public class ScaleUSB extends UniModule {
    public static final String TAG = "ScaleUSB";
    Helper helper = new  Helper();
    private Button configButton, openButton, clearButton, writeButton;
    public SharedPreferences sharePrefSettings;
    private EditText readText;
    private EditText writeText;
    private Spinner baudSpinner;
    private Spinner dataSpinner;
    private Spinner stopSpinner;
    private Spinner paritySpinner;
    private Spinner flowSpinner;
    /**
     * Holds the latest complete reading posted by the Handler; it is null until the first one
     * arrives, and ListenBegin returns it as data.
     */
    private String result;
    public String report = "";
    public int actualNumBytes;
    public byte[] writeBuffer;
    public byte[] readBuffer;
    public String act_string;
    /**
     * Read by readThread on each pass and cleared by ListenEnd; volatile makes that stop visible
     * to the thread.
     */
    public volatile boolean isOpen;
    public boolean isConfiged = false;
    public int baudRate;
    public byte baudRate_byte, stopBit, dataBit, parity, flowControl;
    public int numBytes;
    public byte count;
    public int status;
    private int retval;
    public boolean READ_ENABLE = false;
    private static final String ACTION_USB_PERMISSION = "com.galvirix.printerrs.USB_PERMISSION";
    protected final Object ThreadLock = new Object();
    private ScaleUSB activity;
    private Handler handler;
    public readThread handlerThread;
    public byte writeIndex = 0;
    public byte readIndex = 0;
    public ScaleUSB() {
        if (mUniSDKInstance != null) {
            ScaleApp.driver = new CH34xUARTDriver(
                    (UsbManager) mUniSDKInstance.getContext().getSystemService(Context.USB_SERVICE), mUniSDKInstance.getContext(),
                    ACTION_USB_PERMISSION);
            if (!ScaleApp.driver.UsbFeatureSupported())// 判断系统是否支持USB HOST
            {
                report = "您的手机不支持USB HOST，请更换其他手机再试！";
                System.out.println(report);
            }
        } else {
            System.out.println("mUniSDKInstance null");
        }
        writeBuffer = new byte[512];
        readBuffer = new byte[512];
        isOpen = false;
        activity = this;
        // Runs on the looper of the thread that built the module and copies the text of each
        // readThread message into result.
        handler= new Handler() {
            public  void handleMessage(Message msg) {
                result=(String)msg.obj;
            }
        };
    }
    @UniJSMethod(uiThread = false)
    public JSONObject ListenBegin() {
        // Re-initialises whenever the port is closed or no reading has arrived yet, so an open
        // port with a null result is torn down and reopened.
        if(!isOpen||result==null||result.length()<=0) {
            // An open port and its read thread are ended before the new driver replaces them.
            ListenEnd();
            ScaleApp.driver = new CH34xUARTDriver(
                    (UsbManager) mUniSDKInstance.getContext().getSystemService(Context.USB_SERVICE), mUniSDKInstance.getContext(),
                    ACTION_USB_PERMISSION);
            if (!ScaleApp.driver.UsbFeatureSupported())// 判断系统是否支持USB HOST
            {
                report = "您的手机不支持USB HOST，请更换其他手机再试！";
            }
            writeBuffer = new byte[512];
            readBuffer = new byte[512];
            isOpen = false;
            activity = this;
            // Any nonzero permission result skips opening; ScaleSet runs only on an opened port.
            retval = ScaleApp.driver.ResumeUsbPermission();
            if (retval == 0) // ResumeUsbPermission
            {
                // A value of -1 means the list step failed and 0 means a device is ready; any
                // other value is reported as missing permission.
                retval = ScaleApp.driver.ResumeUsbList();
                if (retval == -1)// ResumeUsbList == -1
                {
                    report = "Open failed!";
                    ScaleApp.driver.CloseDevice();
                } else if (retval == 0) {
                    if (ScaleApp.driver.mDeviceConnection != null) {
                        if (!ScaleApp.driver.UartInit()) {//对串口设备进行初始化操作
                            report = "Initialization failed!";
                        } else {
                            report = "Device opened";

                            isOpen = true;
                            // isOpen is set before the thread starts so that its first loop check
                            // does not exit at once.
                            new readThread().start();//开线程读串口
                        }
                    } else {
                        report = "Open failed!";
                    }
                } else {// no USB permission
                    report = "未授权限";
                }
            }
            // ScaleSet overwrites report, so an opened port returns the config outcome.
            if (isOpen) {
                ScaleSet();
            }
            JSONObject ob = new JSONObject();
            // Right after opening, data is usually still null because the read thread has not
            // delivered a reading yet.
            ob.put("data", result);
            ob.put("report", report);
            return ob;
        }
        else {
            // Fast path: the port stays open, and the cached reading and report are returned
            // without touching the device.
            JSONObject ob = new JSONObject();
            ob.put("data", result);
            ob.put("report", report);
            return ob;
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject ListenEnd(){
        Integer status = 0;
        if (isOpen) {
            // Clearing the flag first and waiting 200 ms gives readThread time to leave its loop
            // before the device is closed under it.
            isOpen = false;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ScaleApp.driver.CloseDevice();
            report="已关闭";
            status = 1;
        }else {
            report="未打开";
        }
        JSONObject ob = new JSONObject();
        ob.put("status", status);
        ob.put("report", report);
        return ob;
    }

    /**
     * Ignores the spinner fields and always requests the same line settings from the driver.
     */
    private String ScaleSet() {
          // get baud rate
            baudRate = 9600;
          // get data bit
            dataBit = 8;
          // get stop bit
            stopBit = 1;
          // get parity
            parity = (byte) 0;
          // get flow control
            flowControl =(byte) 0;

            if (ScaleApp.driver.SetConfig(baudRate, dataBit, stopBit, parity,
                    flowControl)) {
                report = "Config successfully";
            } else {
                report = "Config failed!";
            }
        return  report;
    }

    /**
     * 将字节按UTF-8解码为字符串，并去除制表符与换行符
     */
    private String toHexString(byte[] arg, int length) {
        // Decodes only the first length bytes; for example, bytes 31 32 0D 0A with length 4 give
        // "12" after the line breaks are removed below.
        String result = new String(arg, 0, length, StandardCharsets.UTF_8);
        Log.e("ScaleUSB", "xxx:toHexString1=" + result);
        //去除部分换行标识
        result = result.replaceAll("[\t\n\r]", "");
        Log.e("ScaleUSB", "xxx:toHexString2=" + result);
        return result;
    }
    public static String toHexString2(byte[] b, int length) {

        // 返回值
        StringBuilder result = new StringBuilder();

        // 进行校验处理
        if ((null == b) || (b.length <= 0) || (length > b.length)) {
            return null ;
        }

        // 数组长度
        int arrLength = Math.min(b.length, length);

        // 循环转换
        String tempStr;
        for ( int i = 0; i < arrLength; i ++) {
            tempStr = Integer.toHexString(b[i] & 0xFF ).toUpperCase();
            // Pads single-digit values so that each byte takes two characters: bytes 0x0A and 0xFF
            // give "0AFF".
            if (tempStr.length() < 2 ) {
                result.append(0);
            }
            result.append(tempStr);
        }
        return result.toString();
    }
    /**
     * 将16进制字符串转换成字节（例如：FFFF）
     *@param hexString
     *@return byte[]
     */
    private byte[] toByteArray(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        // Spaces are dropped first, so "AB CD" and "ABCD" give the same bytes; at most 1000
        // non-space characters fit this buffer.
        char[] toArray = new char[1000];
        int iLen = 0;
        for (char item : hexString.toCharArray()) {
            if (item != ' ') {
                toArray[iLen++] = item;
            }
        }
        // An odd digit count gets a trailing zero nibble: "ABC" becomes A, B, C, 0 and yields the
        // bytes 0xAB and 0xC0.
        int iLenEven = iLen % 2 == 0 ? iLen : iLen + 1;
        if (iLenEven == 0) {
            return new byte[0];
        }
        int[] iArray = new int[iLenEven];
        iArray[iLenEven - 1] = 0;
        for (int j = 0; j < iLen; j++) {
            int iTmp = toArray[j];
            // Digits, a-f and A-F map to 0-15; any other character leaves its slot at 0.
            if (iTmp >= 0x30 && iTmp <= 0x39) {
                iTmp -= 0x30;
                iArray[j] = iTmp;
            } else if (iTmp >= 0x61 && iTmp <= 0x66) {
                iTmp -= 0x57;
                iArray[j] = iTmp;
            } else if (iTmp >= 0x41 && iTmp <= 0x46) {
                iTmp -= 0x37;
                iArray[j] = iTmp;
            }
        }
        int iRet = iLenEven / 2;
        byte[] bytes = new byte[iRet];
        for (int i = 0; i < iRet; i++) {
            bytes[i] = (byte) (iArray[2 * i] * 0x10 + iArray[2 * i + 1]);
        }
        return bytes;
    }
    private byte[] toByteArray2(String hexString) {
        if (hexString == null) {
            return new byte[0];
        }
        char[] toArray = new char[1000];
        int iLen = 0;
        for (char item : hexString.toCharArray()) {
            if (item != ' ') {
                toArray[iLen++] = item;
            }
        }
        byte[] bytes = new byte[iLen];
        for (int i = 0; i < iLen; i++) {
            // Keeps only the low 8 bits of each character, so 'A' becomes 0x41 and characters
            // above 0xFF lose their high byte.
            bytes[i] = (byte )toArray[i];
        }
        return bytes;
    }

    private class readThread extends Thread {

        String recv = "";
        public void run() {

            byte[] buffer = new byte[4096];

            while (true) {
                Message msg = Message.obtain();

                if (!isOpen) {
                    break;
                }

                int length = ScaleApp.driver.ReadData(buffer, 4096);

                if (length > 0) {
                    // Each chunk is decoded with the default charset and appended, because one
                    // reading can arrive split over several reads.
                    recv += new String(buffer, 0, length);
                    // A period marks a complete reading: chunks "12" then "3.4" are sent together
                    // as "123.4", and recv then starts empty again.
                    if (recv.contains(".")) {
                        Log.e("ScaleUSB","xxx:readThread=" + recv);
                        msg.obj = recv;
                        handler.sendMessage(msg);
                        recv="";
                    }
                }
            }
        }
    }
}
