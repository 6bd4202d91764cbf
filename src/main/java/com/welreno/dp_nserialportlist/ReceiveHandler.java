package com.welreno.dp_nserialportlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ReceiveHandler extends Handler {
	/** 串口的操作对象 **/
	private Serialport_Factory factory;

	ReceiveHandler(Serialport_Factory factory) {
		this.factory = factory;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// A CONNECT_STATE message must carry a "readMessage" string; getString gives null when it is absent.
		switch (message.what) {
		// 接收串口返回的数据
		case Serialport_Factory.CONNECT_STATE:
			Bundle b = message.getData();
			String statestr = b.getString("readMessage");
			factory.handleStatus(statestr);
			break;
		// Arrives after the delayed post that follows opening a port.
		case Serialport_Factory.PAPER_STATE:
			factory.paperOk = false;
			factory.opened = true;
			// 初始化打印机并查询实时状态
			Serialport_Factory.connection.write(new byte[]{27,64,16,4,1});
			break;
		}
	}
}
