/*
 * Relays the text that the serial port read, queued on the data handler as CONNECT_STATE with a
 * "readMessage" string, to the app's callback handler as a BACKDATA message whose "backdata" holds
 * that same string.
 */
package com.welreno.dp_nserialportlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class BackDataHandler extends Handler {

    /**
     * The factory argument is not kept.
     */
    BackDataHandler(Serialport_Factory2 serialport_Factory2) {
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        // 接收串口返回的数据
        case Serialport_Factory2.CONNECT_STATE:
            Bundle b = message.getData();
            String statestr = b.getString("readMessage");
          // Without a callback handler the text is dropped.
          if (Serialport_Factory2.callbackHandler!=null) {
              Message msg = new Message() ;
              msg.what = Serialport_Factory2.BACKDATA ;
              msg.getData().putString("backdata", statestr) ;
              Serialport_Factory2.callbackHandler.sendMessage(msg) ;
          }
            break;
        }
    }
}
