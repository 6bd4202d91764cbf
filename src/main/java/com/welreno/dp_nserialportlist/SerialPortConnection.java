/*
 * Receives each packet from the serial port, marks the link connected and forwards the bytes,
 * decoded as text with the platform charset, to the data handler for relay to the callback
 * handler.
 */
package com.welreno.dp_nserialportlist;

import android.os.Bundle;
import android.os.Message;

import com.welreno.serial.port.Chunk;
import com.welreno.serial.port.SerialPortLegacy;

public final class SerialPortConnection extends SerialPortLegacy {

	

	public SerialPortConnection(Serialport_Factory2 serialport_Factory2) {
	}

	@Override
	protected final void onPacket (Chunk packet) {
		 // Setting this flag is what lets Sendbyte write.
		 Serialport_Factory2.connected = true;
	        byte[] data = packet.data;
	        // Packets of three or more bytes also notify the callback handler with a boolean-only
	        // CONNECT_STATE message.
	        if (data != null&&data.length>2 && Serialport_Factory2.callbackHandler != null) {
	            Message message = new Message();
	            message.what = Serialport_Factory2.CONNECT_STATE;
	            Bundle bundle = message.getData();
	            bundle.putBoolean("CONNECT_STATE", true);
	            Serialport_Factory2.callbackHandler.sendMessage(message);
	        }
	        Serialport_Factory2.dataHandler.removeMessages(8);
	        String readMessage = new String(data) ;
	        Message msg = new Message() ;
	        msg.what = Serialport_Factory2.CONNECT_STATE ;
	        msg.getData().putString("readMessage", readMessage) ;
	        Serialport_Factory2.dataHandler.sendMessage(msg) ;
	
	}
}
