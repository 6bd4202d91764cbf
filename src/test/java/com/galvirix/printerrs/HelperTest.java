/*
 * Checks the long form of Helper.createQRCodeBitmap: the picture has the asked size, uses the
 * given dark and light colours with no margin, and decodes through ZXing to the same UTF-8 text at
 * error level H. The short form leaves a white margin.
 */
package com.galvirix.printerrs;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void qrCodeHonoursCharacterSetErrorCorrectionMarginAndColours() throws Exception {
        int dark = 0xff000080;
        int light = 0xffffff00;
        Bitmap qr = Helper.createQRCodeBitmap("样品编号:1765", 120, 120, "UTF-8", "H", "0", dark, light);
        assertEquals(120, qr.getWidth());
        assertEquals(120, qr.getHeight());
        // No margin: the finder pattern starts next to the corner (2 pixels left over from scaling).
        assertEquals(light, qr.getPixel(0, 0));
        // The 2 spare pixels split as one per side, so (3, 3) already falls inside the first
        // finder module.
        assertEquals(dark, qr.getPixel(3, 3));
        int[] pixels = new int[120 * 120];
        qr.getPixels(pixels, 0, 120, 0, 0, 120, 120);
        // The pixels are read back as ARGB ints, so ZXing sees the exact colours drawn.
        Result decoded = Devices.decodeQr(pixels, 120, 120);
        assertEquals("样品编号:1765", decoded.getText());
        assertEquals("H", decoded.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));

        // The defaults leave a light margin of four modules.
        assertEquals(0xffffffff, Helper.createQRCodeBitmap("Q-77", 120, 120).getPixel(3, 3));
    }
}
