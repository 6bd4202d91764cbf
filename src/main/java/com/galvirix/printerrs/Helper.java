package com.galvirix.printerrs;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welreno.dp_nserialportlist.Serialport_Factory;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Helper extends Activity {

	public Serialport_Factory sf = Serialport_Factory
			.getSerialport_Factory(this);

	public void log(String text) {
	}

	public void Connect() {

		boolean connect = sf.OpenPort("", "");

		System.out
				.println("**************now.Connect(1111)");
		System.out.println("**************now.Connect(222222:)" + connect);
		if (connect == false) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}

			sf.OpenPort("", "");
		}

		System.out
				.println("**************now.Connect(666666666666666)");

	}

	public void EquipClose() {

		if (sf.isConnection()) {
			sf.Disconnect();
		}

	}

	public static String getException(Exception e) {
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		} finally {
			try {
				if (sw != null) {
					sw.close();
				}
				if (pw != null) {
					pw.close();
				}
			} catch (IOException e2) {

			}
		}

	}

	public Bitmap getImageFromAssetsFile(String path) {

		Bitmap image = null;

		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(path);

			image = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}
	public static Bitmap createQRCodeBitmap(String content, int width, int height) {
		return createQRCodeBitmap(content, width, height, "UTF-8", "", "4", 0xff000000, 0xffffffff);
	}

	public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
											String errorCorrection, String margin, int colorBlack, int colorWhite)  {
		return  null;
	}
}
