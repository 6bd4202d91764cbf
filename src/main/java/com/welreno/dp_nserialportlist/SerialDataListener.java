package com.welreno.dp_nserialportlist;

import android.os.Bundle;
import android.os.Message;

import com.welreno.serial.port.SerialPortBase;
import com.printer.escpos.ByteBlock;

public final class SerialDataListener extends SerialPortBase {
    private Serialport_Factory factory;

    public SerialDataListener(Serialport_Factory factory) {
    	this.factory = factory;
    	
    }

    @Override
    protected final void onPacket (ByteBlock packet) {
        byte[] data = packet.bytes;
        // Only packets longer than 2 bytes post the CONNECT_STATE message, and only when a handler was
        // given. That message holds just a boolean, not "readMessage".
        if (data != null&&data.length>2 && Serialport_Factory.messageHandler != null) {
            Message message = new Message();
            message.what = Serialport_Factory.CONNECT_STATE;
            Bundle bundle = message.getData();
            bundle.putBoolean("CONNECT_STATE", true);
            Serialport_Factory.messageHandler.sendMessage(message);
        }
        // handleStatus still runs for every packet, however short.
        String readMessage = ByteBlock.toHexList(data);
       
        factory.handleStatus(readMessage);        
    }
}
