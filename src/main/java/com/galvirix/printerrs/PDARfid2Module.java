package com.galvirix.printerrs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.zyapi.CommonApi;

import com.alibaba.fastjson.JSONArray;
import com.qs.uhf.uhfreaderlib.reader.EPC;
import com.qs.uhf.uhfreaderlib.reader.Tools;
import com.qs.uhf.uhfreaderlib.reader.UhfReader;
import com.qs.uhf.uhfreaderlib.reader.UhfReaderDevice;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uni-app module that polls the UHF reader from a background thread and collects every EPC it
 * reads as a hex string. RfidInit must run before RfidRead, because it uses reader and
 * readerDevice, which are set up there.
 */
public class PDARfid2Module extends UniModule {
    static CommonApi mCommonApi;
    private static int mComFd = -1;
    private static String serialPortPath = "/dev/ttyS1";
    /**
     * Static, so every instance of this module shares one reader and one startFlag.
     */
    public static UhfReader reader;
    public static volatile boolean startFlag = false;
    private boolean connectFlag = false;
    private ArrayList<Map<String, Object>> listMap;
    private ArrayList<EPC> listEPC;
    private volatile boolean runFlag = true;
    private volatile InventoryThread inventoryThread;
    private ScreenStateReceiver screenReceiver;
    private boolean powerOn = false;
    private UhfReaderDevice readerDevice;

    String TAG = "PDARfidModule";

    /**
     * InventoryThread fills this list and RfidFetch returns a copy of it. A tag read in several
     * rounds is added once per round, never merged.
     */
    public JSONArray returnList = new JSONArray();
    MediaPlayer player;

    public PDARfid2Module() {
    }

    /**
     * Loops until runFlag is false or a later RfidRead starts another thread. It polls only while
     * startFlag is true and pauses 40 ms after each round.
     */
    class InventoryThread extends Thread {
        private List<byte[]> epcList;

        @Override
        public void run() {
            listEPC = new ArrayList<EPC>();
            Log.e(TAG,"xxx: super.run 1");
            super.run();
            Log.e(TAG,"xxx: super.run 2");
            while (runFlag && inventoryThread == this) {
                Log.e(TAG,"xxx: while runFlag");
                if (startFlag) {
                    Log.e(TAG,"xxx: while startFlag");
                    epcList = reader.inventoryRealTime(); // 实时盘存
                    Log.e(TAG,"xxx: while epcList=="+epcList);
                    if (epcList != null && !epcList.isEmpty()) {
                        Log.e(TAG,"xxx: while epcList != null");
                        // The sound plays once per round that found tags, not once per tag.
                        if (player != null) {
                            player.start();
                        }
                        for (byte[] epc : epcList) {
                            if (epc != null) {
                                String epcStr = Tools.Bytes2HexString(epc, epc.length);
                                Log.e(TAG,"xxx: epcstr="+epcStr);
                                synchronized (returnList) {
                                    returnList.add(epcStr);
                                }
                            }
                        }
                    }
                    epcList = null;
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public String RfidRead()
    {
        // The flags are set before the null checks, so a refused call still leaves them true.
        runFlag=true;
        startFlag=true;
        if (reader == null) {
            Log.e(TAG,"serialport init fail");
            return "serialport init fail";
        }
        if (readerDevice == null) {
            Log.e(TAG, "UHF reader power on failed");
            return "UHF reader power on failed";
        }
        // Each call starts another thread, and the one before it stops at its next round.
        InventoryThread it = new InventoryThread(); // 开启线程
        inventoryThread = it;
        it.start();
        Log.e(TAG,"xxx:Thread start");
        return "Running";
    }

    @UniJSMethod(uiThread = false)
    public JSONArray RfidFetch()
    {

        // A copy of the tags read, or, when there are none, a one-element array holding "NULL"
        // that is kept out of the list the thread appends to.
        if (returnList != null && returnList.size()!=0)
            synchronized (returnList) {
                return (JSONArray) returnList.clone();
            }
        else {
            if (returnList == null) {
                returnList = new JSONArray();
            }
            JSONArray none = new JSONArray();
            none.add("NULL");
            return none;
        }

    }
    @UniJSMethod(uiThread = false)
    public String RfidClose()
    {
        runFlag=false;
        Log.e(TAG,"xxx RfidClose");
        if (reader != null) {
            reader.close();
        }
        Log.e(TAG,"xxx reader关闭");
        if (readerDevice != null) {
            readerDevice.powerOff();
        }
        Log.e(TAG,"xxx readerDevice关闭");
        // The pins, port and receiver are only touched once RfidInit has set them up.
        if (mCommonApi != null) {
            closeGPIO();
            Log.e(TAG,"xxx closeGPIO关闭");
            mCommonApi.closeCom(mComFd);
            Log.e(TAG,"xxx closeCom关闭");
        }
        if (screenReceiver != null) {
            ((Activity) mUniSDKInstance.getContext()).unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        Log.e(TAG,"xxx:closed");
        return "closed";
    }
    @UniJSMethod(uiThread = false)
    public String RfidInit()
    {
        return prepare();
    }

    private String prepare() {
        startFlag = true;
        listEPC = new ArrayList<EPC>();
        ((Activity) mUniSDKInstance.getContext()).getSharedPreferences("portPath", Context.MODE_PRIVATE);
        // The port is always /dev/ttyMT2, and the field's default is replaced on every init.
        serialPortPath = "/dev/ttyMT2";
        mCommonApi = new CommonApi();
        openGPIO();
        try {
            // Gives the pins raised by openGPIO 2 s before the port is opened. An interrupt ends
            // init and returns the exception text, with the pins still high.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return e.toString();
        }
        UhfReader.setPortPath(serialPortPath);

        reader = UhfReader.getInstance();
        reader.setWorkArea(3);
        readerDevice = UhfReaderDevice.getInstance();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"xxx:prepared RFID");

        SharedPreferences preferences1 = mUniSDKInstance.getContext().getSharedPreferences("power", Context.MODE_PRIVATE);
        // Output power comes from the "power" preferences key "value", or 26 when nothing is
        // stored.
        int value = preferences1.getInt("value", 26);
        Log.e(TAG, "xxx: before thread start");
        reader.setOutputPower(value);


        // From here on, ScreenStateReceiver gets every screen on and off broadcast.
        screenReceiver = new  ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ((Activity) mUniSDKInstance.getContext()).registerReceiver(screenReceiver,filter);
        return "prepared";
    }


    public static void openGPIO() {
        mCommonApi.setGpioDir(78,1);
        mCommonApi.setGpioOut(78,1);
        mCommonApi.setGpioDir(83,1);
        mCommonApi.setGpioOut(83,1);
        mCommonApi.setGpioDir(68,1);
        mCommonApi.setGpioOut(68,1);
    }

    /**
     * Pin 68 is left as openGPIO set it.
     */
    public static void closeGPIO() {
        mCommonApi.setGpioDir(78,1);
        mCommonApi.setGpioOut(78,0);
        mCommonApi.setGpioDir(83,1);
        mCommonApi.setGpioOut(83,0);
    }
}
