/*
 * Powers a UHF RFID reader through GPIO pins and a serial port, then polls it on a Timer thread
 * and collects each EPC not already in the list as a hex string. RfidInit must run first: it sets
 * the static reader and readerDevice that RfidRead checks before it starts the timer. RfidRead
 * hands each session a new returnList, which the timer task fills while RfidFetch copies it and
 * RfidClear empties it; all of them lock on the list object itself. RfidClose cancels the timer,
 * clears runFlag, drops the reader, powers the device off and releases the pins and port. Most
 * calls report their steps as a JSON string.
 */
package com.galvirix.printerrs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.zyapi.CommonApi;

import com.alibaba.fastjson.JSONObject;
import com.qs.uhf.uhfreaderlib.reader.EPC;
import com.qs.uhf.uhfreaderlib.reader.Tools;
import com.qs.uhf.uhfreaderlib.reader.UhfReader;
import com.qs.uhf.uhfreaderlib.reader.UhfReaderDevice;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PDARfidModule extends UniModule {
    /**
     * Created in RfidInit; openGPIO and closeGPIO call through it, so they need RfidInit to have
     * run first.
     */
    static CommonApi mCommonApi;
    private static int mComFd = -1;
    /**
     * RfidInit overwrites this with "/dev/ttyMT2" before passing it to UhfReader.setPortPath.
     */
    private static String serialPortPath = "/dev/ttyS1";
    /**
     * Shared across instances; RfidClose sets it to null, so RfidRead reports {"reader":"null"}
     * until RfidInit runs again.
     */
    public static UhfReader reader;
    /**
     * The timer task polls the reader only while this is true; RfidInit and RfidRead both set it.
     */
    public static boolean startFlag = false;
    private boolean connectFlag = false;
    private ArrayList<Map<String, Object>> listMap;
    private ArrayList<EPC> listEPC;
    /**
     * Volatile so the timer thread sees the false written by RfidClose and leaves its loop.
     */
    private volatile boolean runFlag = true;
    private ScreenStateReceiver screenReceiver;
    private boolean powerOn = false;
    private UhfReaderDevice readerDevice;

    String TAG = "PDARfidModule";

    /**
     * Null until the first RfidRead, then replaced by a new list on each RfidRead.
     */
    public ArrayList<String> returnList;
    MediaPlayer player;

    /**
     * Volatile because each task compares its own timer with this field to learn whether a later
     * RfidRead has replaced it.
     */
    volatile Timer timer;

    public PDARfidModule() {
    }

    /**
     * Sets both flags before its checks, so they stay true even when it returns early. Called
     * before RfidInit it returns {"reader":"null"}; on success the JSON holds timer "start" and
     * RfidRead "success".
     */
    @UniJSMethod(uiThread = false)
    public String RfidRead()
    {
        JSONObject jsonTest = new JSONObject();

        runFlag=true;
        startFlag=true;
        if (reader == null) {
            jsonTest.put("reader","null");
            Log.e(TAG,"serialport init fail");
            return jsonTest.toJSONString();
        }
        if (readerDevice == null) {
            jsonTest.put("readerDevice","null");
            Log.e(TAG,"UHF reader power on failed");
            return jsonTest.toJSONString();
        }

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // A fresh list per session, so tags from an earlier read are not carried over.
        returnList = new ArrayList<>();
        // run() does not return while runFlag stays true and no later RfidRead has replaced its
        // timer. The Timer's single thread therefore stays inside this first execution, and rounds
        // follow each other with no 200 ms gap and no pause.
        timer.schedule(new TimerTask() {
                           private List<byte[]> epcList;
                           private final Timer ownTimer = timer;
                           // Kept in the task, so polling uses the same reader object even after
                           // RfidClose sets the static field to null.
                           private final UhfReader taskReader = reader;
                           @Override
                           public void run() {
                               listEPC = new ArrayList<EPC>();
                               Log.e(TAG, "xxx: super.run 1");
                               while (runFlag && ownTimer == timer) {
                                   Log.e(TAG, "xxx: while runFlag");
                                   if (startFlag) {
                                       Log.e(TAG, "xxx: while startFlag");
                                       // A null or empty result is treated the same way: no tags
                                       // this round.
                                       epcList = taskReader.inventoryRealTime(); // 实时盘存
                                       Log.e(TAG, "xxx: while epcList size = " + (epcList == null ? 0 : epcList.size()));
                                       if (epcList != null && !epcList.isEmpty()) {
                                           Log.e(TAG, "xxx: while epcList != null");
                                           // 只保存未出现过的标签
                                           for (byte[] epc : epcList) {
                                               if (epc != null) {
                                                   String epcStr = Tools.Bytes2HexString(epc, epc.length);
                                                   Log.e(TAG, "xxx: epcstr=" + epcStr);
                                                   // Read once into a local, so the lock and the add
                                                   // act on the same list even if RfidRead swaps the
                                                   // field meanwhile.
                                                   ArrayList<String> list = returnList;
                                                   synchronized (list) {
                                                       // A linear scan keeps each EPC once per session:
                                                       // rounds reading A,B and then B,C leave [A,B,C].
                                                       if (list.indexOf(epcStr) < 0) {
                                                           list.add(epcStr);
                                                       }
                                                   }
                                               }
                                           }
                                       }
                                       epcList = null;
                                   }
                               }
                           }
                       }
                ,0//初始化延迟
                ,200 //间隔时间
        );
        jsonTest.put("timer", "start");
        Log.e(TAG, "xxx:timer start");
        jsonTest.put("RfidRead", "success");
        return jsonTest.toJSONString();
    }

    /**
     * Works on whatever list the current session uses; after RfidClear it returns that empty list,
     * not null.
     */
    @UniJSMethod(uiThread = false)
    public ArrayList<String> RfidFetch()
    {
        // A copy while tags are listed, so the running task can't change it while it is read;
        // otherwise the list as it is, which is null before the first RfidRead.
        if (returnList != null && returnList.size()!=0)
        {
            if (!returnList.isEmpty()) {
                synchronized (returnList) {
                    Log.e(TAG, "XXX" + returnList.toString());
                    return new ArrayList<>(returnList);
                }
            }
            else {
                Log.e(TAG, "XXX returnList empty");
                return returnList;
            }
        }
        else {
            Log.e(TAG, "XXX returnList empty");
            return returnList;
        }

    }

    @UniJSMethod(uiThread = false)
    public String RfidClear(){
        if (returnList != null) {
            // Cleared in place, so the running task keeps adding to the same list.
            synchronized (returnList) {
                returnList.clear();
            }
        }
        Log.e(TAG,"XXX returnList cleared");
        return "cleared";
    }

    @UniJSMethod(uiThread = false)
    public String RfidClose()
    {
        JSONObject jsonTest = new JSONObject();
        if (timer != null) {
            timer.cancel();
        }
        runFlag = false;
        jsonTest.put("rfid","RfidClose");
        Log.e(TAG,"xxx RfidClose");
        if (reader != null) {
            reader = null;
        }
        // The JSON keys here start with a space and are returned exactly as written.
        jsonTest.put(" reader","close");
        Log.e(TAG,"xxx reader关闭");
        if (readerDevice != null) {
            readerDevice.powerOff();
        }
        jsonTest.put(" readerDevice","powerOff");
        Log.e(TAG,"xxx readerDevice关闭");
        // The pins and port are only touched once RfidInit has made mCommonApi.
        if (mCommonApi != null) {
            closeGPIO();
            jsonTest.put(" closeGPIO","close");
            Log.e(TAG,"xxx closeGPIO关闭");
            mCommonApi.closeCom(mComFd);
            jsonTest.put(" mCommonApi","closeCom");
        }
        Log.e(TAG,"xxx closeCom关闭");
        Log.e(TAG,"xxx:closed");
        jsonTest.put("status", "RfidClose success");
        return jsonTest.toJSONString();
    }

    @UniJSMethod(uiThread = false)
    public String RfidInit() {
        try {
            JSONObject jsonTest = new JSONObject();

            jsonTest.put("prepare", "starting");
            startFlag = true;
            listEPC = new ArrayList<EPC>();

            if (mUniSDKInstance == null) {
                return "mUniSDKInstance IS NULL";
            }
            // A context that is not an Activity gets the same text as a null instance.
            if (!(mUniSDKInstance.getContext() instanceof Activity)) {
                return "mUniSDKInstance IS NULL";
            }

            mUniSDKInstance.getContext().getSharedPreferences("portPath", Context.MODE_PRIVATE);
            serialPortPath = "/dev/ttyMT2";
            mCommonApi = new CommonApi();
            // Raises pins 78, 83 and 68, then waits 2 s before the port path is set and the reader
            // is fetched.
            openGPIO();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return e.toString();
            }
            UhfReader.setPortPath(serialPortPath);


            reader = UhfReader.getInstance();
            Log.e(TAG,"xxx: reader = "+reader.toString());
            jsonTest.put("reader",reader.toString());
            // The result of setWorkArea is logged and put into the JSON as returned.
            int workAreaResult = reader.setWorkArea(3);
            Log.e(TAG,"xxx: setWorkArea = "+ workAreaResult);
            jsonTest.put("setWorkArea",workAreaResult);

            readerDevice = UhfReaderDevice.getInstance();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "xxx:prepared RFID");

            if (mUniSDKInstance == null) {
                return "mUniSDKInstance IS NULL";
            }
            if (mUniSDKInstance.getContext() instanceof Activity) {
                SharedPreferences preferences1 = mUniSDKInstance.getContext().getSharedPreferences("power", Context.MODE_PRIVATE);
                // The "value" entry of the "power" preferences, or 26 when it was never stored.
                int value = preferences1.getInt("value", 26);
                Log.e(TAG, "xxx: before thread start");
                // The Boolean result goes into the JSON as the text "true" or "false".
                Boolean poweron = reader.setOutputPower(value);
                Log.e(TAG,"xxx: poweron = "+poweron.toString());
                jsonTest.put("poweron",poweron.toString());
            } else {
                return "mUniSDKInstance IS NULL";
            }

            Log.e(TAG, "xxx: prepared");
            jsonTest.put("status", "prepare success");
            return jsonTest.toJSONString();
        } catch (Exception e) {
            return e.toString();
        }
    }


    /**
     * Repeats RfidInit's steps, but an exception thrown along the way reaches the caller instead
     * of being returned as text.
     */
    private String prepare() {
        JSONObject jsonTest = new JSONObject();

        jsonTest.put("prepare", "starting");
        startFlag = true;
        listEPC = new ArrayList<EPC>();

        if (mUniSDKInstance == null) {
            return "mUniSDKInstance IS NULL";
        }
        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            return "mUniSDKInstance IS NULL";
        }

        mUniSDKInstance.getContext().getSharedPreferences("portPath", Context.MODE_PRIVATE);
        serialPortPath = "/dev/ttyMT2";
        mCommonApi = new CommonApi();
        openGPIO();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return e.toString();
        }
        UhfReader.setPortPath(serialPortPath);


        reader = UhfReader.getInstance();
        Log.e(TAG,"xxx: reader = "+reader.toString());
        jsonTest.put("reader",reader.toString());
        int workAreaResult = reader.setWorkArea(3);
        Log.e(TAG,"xxx: setWorkArea = "+ workAreaResult);
        jsonTest.put("setWorkArea",workAreaResult);

        readerDevice = UhfReaderDevice.getInstance();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "xxx:prepared RFID");

        if (mUniSDKInstance == null) {
            return "mUniSDKInstance IS NULL";
        }
        if (mUniSDKInstance.getContext() instanceof Activity) {
            SharedPreferences preferences1 = mUniSDKInstance.getContext().getSharedPreferences("power", Context.MODE_PRIVATE);
            int value = preferences1.getInt("value", 26);
            Log.e(TAG, "xxx: before thread start");
            Boolean poweron = reader.setOutputPower(value);
            Log.e(TAG,"xxx: poweron = "+poweron.toString());
            jsonTest.put("poweron",poweron.toString());
        } else {
            return "mUniSDKInstance IS NULL";
        }

        Log.e(TAG, "xxx: prepared");
        jsonTest.put("status", "prepare success");
        return jsonTest.toJSONString();
    }


    /**
     * Makes pins 78, 83 and 68 outputs and drives each high; mCommonApi must already exist.
     */
    public static void openGPIO() {
        mCommonApi.setGpioDir(78,1);
        mCommonApi.setGpioOut(78,1);
        mCommonApi.setGpioDir(83,1);
        mCommonApi.setGpioOut(83,1);
        mCommonApi.setGpioDir(68,1);
        mCommonApi.setGpioOut(68,1);
    }

    /**
     * Drives pins 78 and 83 low; pin 68, raised by openGPIO, is not changed here.
     */
    public static void closeGPIO() {
        mCommonApi.setGpioDir(78,1);
        mCommonApi.setGpioOut(78,0);
        mCommonApi.setGpioDir(83,1);
        mCommonApi.setGpioOut(83,0);
    }
}
