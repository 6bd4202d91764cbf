/*
 * Wraps a serial-port factory for the printer link and offers bitmap helpers that load an image
 * from app assets or render a QR code, plus a stack-trace-to-text utility. The factory is built
 * from this activity when the instance is created. Connect opens the port, and EquipClose
 * disconnects only if the factory reports a live connection.
 */
package com.galvirix.printerrs;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welreno.dp_nserialportlist.Serialport_Factory;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class Helper extends Activity {

	public Serialport_Factory sf = Serialport_Factory
			.getSerialport_Factory(this);

	public void log(String text) {
	}

	public void Connect() {

		// Opens ttyS2 at 115200 baud; on failure it waits one second and tries exactly once more,
		// ignoring that second result, so the method returns even if the port stays closed.
		boolean connect = sf.OpenPort("ttyS2", "115200");

		System.out
				.println("**************now.Connect(1111)");
		System.out.println("**************now.Connect(222222:)" + connect);
		if (connect == false) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}

			sf.OpenPort("ttyS2", "115200");
		}

		System.out
				.println("**************now.Connect(666666666666666)");

	}

	public void EquipClose() {

		if (sf.isConnection()) {
			sf.Disconnect();
		}

	}

	/**
	 * Prints the stack trace into an in-memory writer and returns it as text; the finally block
	 * closes both writers after the return value is built.
	 */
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

	/**
	 * Returns null when the asset cannot be opened or read, with the error only printed.
	 */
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
	/**
	 * Defaults: UTF-8 text, no error-correction hint (an empty argument is skipped below), a quiet
	 * zone of 4, and black modules on white.
	 */
	public static Bitmap createQRCodeBitmap(String content, int width, int height) {
		return createQRCodeBitmap(content, width, height, "UTF-8", "", "4", 0xff000000, 0xffffffff);
	}

	public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
											String errorCorrection, String margin, int colorBlack, int colorWhite)  {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Each hint is added only for a non-empty argument, so that setting is then left to the
		// writer's default.
		if (characterSet.length() > 0) {
			hints.put(EncodeHintType.CHARACTER_SET, characterSet);
		}
		if (errorCorrection.length() > 0) {
			hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
		}
		if (margin.length() > 0) {
			hints.put(EncodeHintType.MARGIN, margin);
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Set modules become colorBlack and the rest colorWhite; index y*width+x gives
					// the row-major layout that createBitmap reads. Any WriterException yields
					// null.
					pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
