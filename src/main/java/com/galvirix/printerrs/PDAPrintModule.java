/*
 * Exposes receipt and label printing to uni-app JavaScript as methods declared off the UI thread
 * that return a JSON status string. Each print call first sends an empty command through
 * PrintUtils and falls back to built-in sample content when bitmap, title and company are all
 * empty. It then either prints a single bitmap file or lays out title, text lines, company, name
 * and time, and a QR code in a fixed order. PrintInit has to run first so that PrintUtils is
 * initialised with the host Activity.
 */
package com.galvirix.printerrs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Timer;
import java.util.TimerTask;

public class PDAPrintModule extends UniModule {
    Intent mIntent = new Intent("ismart.intent.scandown");
    String TAG="PDAPrintModule";
    @UniJSMethod(uiThread = false)
    public String PrintReceipt(JSONObject params) {
        JSONObject taskInfo = new JSONObject();
        setType(true);
        PrintUtils.send(new byte[]{});
        taskInfo.put("send","PrintUtils.send");
        // When bitmap, title and company are all empty, the whole params object is replaced by
        // sample content, so any logo, lines or QR code the caller sent are dropped.
        if(params.getString("bitmap").length()==0 && params.getString("title").length()==0 && params.getString("company").length()==0){
            params = new JSONObject();
            params.put("bitmap","");
            params.put("logo","");
            params.put("title","");
            params.put("bytitle","");
            // The lines value is a JSON array held as text; fastjson's parser below accepts the
            // single quotes.
            params.put("lines","['文字信息第111111行','文字信息第22222行','文字信息第333行','文字信息第444行','文字信息第555行','文字信息第6666行']");
            params.put("company","XXX医疗后勤服务公司");
            params.put("name","");
            params.put("time","");
            params.put("qrcodedesc","");
            params.put("qrcode","");
        }
        // A non-empty bitmap path prints only that image file and returns at once, skipping every
        // other field and the delayed trailing feed.
        if (params.getString("bitmap").length()>0){
            Log.e(TAG,"xxx: bitmap exists");
            PrintUtils.printBitmap(1, BitmapFactory.decodeFile(params.getString("bitmap")),false);
            taskInfo.put("bitmap","length more then 0");
            taskInfo.put("success","PrintReceipt bitmap only success");
            Log.e(TAG,"xxx: bitmap printed");
            return taskInfo.toJSONString();
        } else {
            Log.e(TAG,"xxx: bitmap NOT exists");
        }
        PrintUtils.printText(1, 0, "\n",false);
        taskInfo.put("printText","blank line");
        if (params.getString("logo").length()>0){
            PrintUtils.printBitmap(1, BitmapFactory.decodeFile(params.getString("logo")),false);
        }
        if (params.getString("title").length()>0){
            PrintUtils.printText(2,1, params.getString("title"),false);
        }
        if (params.getString("bytitle").length()>0){
            PrintUtils.printText(1,1, params.getString("bytitle"),false);
        }
        PrintUtils.printText(1, 0, "\n",false);
        if (params.getString("lines").length()>0){
            // Each array element is printed as its own line through toString.
            JSONArray lineslist = JSONArray.parseArray(params.getString("lines"));
            for (int i=0; i<lineslist.size(); i++){
                PrintUtils.printText(1,0,lineslist.get(i).toString(),false);
            }
        }
        if (params.getString("company").length()>0){
            PrintUtils.printText(1, 2, params.getString("company"),false);
        }
        // Name and time share one line, with a separating space only when a name is present: name
        // N and time T give "N T", while a time alone gives just T.
        String nameandtime = "";
        if (params.getString("name").length()>0){
            nameandtime += params.getString("name") + " ";
        }
        if (params.getString("time").length()>0){
            nameandtime += params.getString("time");
        }
        if (nameandtime.length()>0){
            PrintUtils.printText(1, 2, nameandtime,false);
        }
        PrintUtils.printText(1, 0, "\n",false);
        if (params.getString("qrcodedesc").length()>0){
            PrintUtils.printText(1, 1, params.getString("qrcodedesc"),false);
        }
        if (params.getString("qrcode").length()>0){
            PrintUtils.printQRCode( 1,250,250,  params.getString("qrcode"), false,  20,  false) ;
        }

        // After 500 ms a timer thread feeds three blank lines and then cancels its own timer; the
        // method has already returned by then, so the status does not confirm the feed.
        Timer timer_to_print = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PrintUtils.printText(1, 0, "\n",false);
                PrintUtils.printText(1, 0, "\n",false);
                PrintUtils.printText(1, 0, "\n",false);
                timer_to_print.cancel();
            }
        };
        timer_to_print.schedule(task, 500);

        taskInfo.put("status","PrintReceipt success");
        return taskInfo.toJSONString();
    }

    @UniJSMethod(uiThread = false)
    public String PrintLabel(JSONObject params) {
        JSONObject taskInfo = new JSONObject();
        setType(false);
        PrintUtils.send(new byte[]{});
        Log.e(TAG,"xxx:params:"+params.toJSONString());
        // Same fallback as PrintReceipt, except that the sample has two lines and taskInfo records
        // that params were replaced.
        if(params.getString("bitmap").length()==0 && params.getString("title").length()==0 && params.getString("company").length()==0){
            taskInfo.put("params","new params");
            params = new JSONObject();
            params.put("bitmap","");
            params.put("logo","");
            params.put("title","");
            params.put("bytitle","");
            params.put("lines","['文字信息第111111行','文字信息第444行']");
            params.put("company","XXX医疗后勤服务公司");
            params.put("name","");
            params.put("time","");
            params.put("qrcodedesc","");
            params.put("qrcode","");
        }
        if (params.getString("bitmap").length()>0){
            taskInfo.put("bitmap","print bitmap only");
            // Unlike the receipt path, the final bitmap argument is true here.
            PrintUtils.printBitmap(1, BitmapFactory.decodeFile(params.getString("bitmap")),true);
            taskInfo.put("status","PrintLabel bitmap only success");
            return taskInfo.toJSONString();
        }
        // The label layout has no logo, blank lines, QR description or delayed feed, and prints
        // the title with the same first two arguments as the subtitle.
        if (params.getString("title").length()>0){
            PrintUtils.printText(1,1, params.getString("title"),false);
        }
        if (params.getString("bytitle").length()>0){
            PrintUtils.printText(1,1, params.getString("bytitle"),false);
        }

        if (params.getString("lines").length()>0){
            JSONArray lineslist = JSONArray.parseArray(params.getString("lines"));
            for (int i=0; i<lineslist.size(); i++){
                PrintUtils.printText(1,0,lineslist.get(i).toString(),false);
            }
        }
        if (params.getString("company").length()>0){
            PrintUtils.printText(1, 2, params.getString("company"),false);
        }
        String nameandtime = "";
        if (params.getString("name").length()>0){
            nameandtime += params.getString("name") + " ";
        }
        if (params.getString("time").length()>0){
            nameandtime += params.getString("time");
        }
        if (nameandtime.length()>0){
            PrintUtils.printText(1, 2, nameandtime,false);
        }

        if (params.getString("qrcode").length()>0){
            // Same 250 by 250 QR code as the receipt, but with the final flag set to true.
            PrintUtils.printQRCode( 1,250,250,  params.getString("qrcode"), false,  20,  true) ;
        }

        taskInfo.put("status","PrintLabel success");
        return taskInfo.toJSONString();
    }

    @UniJSMethod(uiThread = false)
    public String PrintInit() {

        try{
            JSONObject taskInfo = new JSONObject();
            taskInfo.put("prepare","starting");
            // Only an Activity context is accepted; otherwise a plain string rather than JSON is
            // returned, so callers cannot always parse the result.
            if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
                return "mUniSDKInstance IS NULL";
            }
            PrintUtils.initPrintUtils(mUniSDKInstance.getContext());
            taskInfo.put("initPrintUtils"," PrintUtils.initPrintUtils()");
            taskInfo.put("initPrintUtils","PrintUtils.initPrintUtils");

            // The no-argument Handler binds to the calling thread's Looper; if that thread has
            // none, the constructor throws and the catch returns the error text. The posted block
            // runs 500 ms after "prepare success" has already been returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrintUtils.send(new byte[]{});
                    PrintUtils.send(new byte[]{});
                    setType(true);
                }
            },500);
            Log.e(TAG,"xxx:prepared");
            taskInfo.put("status","prepare success");
            return taskInfo.toJSONString();
        } catch(Exception err){
            // Any exception is reported as text prefixed with PrintInit320 rather than as JSON.
            return "PrintInit320:"+err.getMessage();
        }
    }

    @UniJSMethod(uiThread = false)
    public String PrintClose() {
        // Returns a fixed string without touching PrintUtils or the port.
        return "closed";
    }

    /**
     * Repeats the PrintInit steps without the catch, so exceptions reach the caller.
     */
    private String prepare(){
        JSONObject taskInfo = new JSONObject();
        taskInfo.put("prepare","starting");
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return "mUniSDKInstance IS NULL";
        }
        PrintUtils.initPrintUtils(mUniSDKInstance.getContext());
        taskInfo.put("initPrintUtils","PrintUtils.initPrintUtils");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrintUtils.send(new byte[]{});
                PrintUtils.send(new byte[]{});
                setType(true);
            }
        },500);
        Log.e(TAG,"xxx:prepared");
        taskInfo.put("status","prepare success");
        return taskInfo.toJSONString();
    }
    private void setType(boolean type) {
        if (type){
            PrintUtils.send(new byte[]{});
        }else {
            PrintUtils.send(new byte[]{});
        }
    }
}
