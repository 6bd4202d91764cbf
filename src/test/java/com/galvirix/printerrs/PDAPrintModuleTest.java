/*
 * Drives PDAPrintModule against a ttyS2 device file: each test opens the printer with PrintInit,
 * calls a print method with a JSON field set, and reads back the bytes written to check alignment,
 * size, text, images and the decoded QR codes. Receipts also feed paper later on a timer, so tests
 * pause real time before checking the tail or leaving.
 */
package com.galvirix.printerrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDAPrintModuleTest extends Devices {
    private static final byte[] RASTER = {29, 'v', '0'};
    private PDAPrintModule module;

    @Before
    public void init() throws Exception {
        // PrintInit needs the ttyS2 device file; it starts empty, so written returns only this
        // test's output.
        device("ttyS2", "");
        module = hosted(new PDAPrintModule());
        assertEquals("prepare success", JSON.parseObject(module.PrintInit()).getString("status"));
    }

    private static JSONObject fields(String title, String company, String qrcode) {
        JSONObject fields = new JSONObject();
        // These keys start blank; title, company and qrcode come from the caller, and bytitle and
        // lines are fixed.
        for (String key : new String[]{"bitmap", "logo", "bytitle", "name", "time", "qrcodedesc"}) {
            fields.put(key, "");
        }
        fields.put("title", title);
        fields.put("bytitle", "Linen");
        // lines is a string written as a single-quoted list, not a JSON array.
        fields.put("lines", "['line one','line two']");
        fields.put("company", company);
        fields.put("qrcode", qrcode);
        return fields;
    }

    @Test
    public void receiptPrintsEachTextWithItsAlignmentAndSizeAndTheQrCode() throws Exception {
        String answer = module.PrintReceipt(fields("Ward 3", "ACME", "Q-77"));
        assertEquals("PrintReceipt success", JSON.parseObject(answer).getString("status"));
        byte[] out = written("ttyS2");
        // Title centred at double size, lines left, company right.
        assertTrue(indexOf(out, new byte[]{27, 'a', 1, 29, '!', 0x11, 'W', 'a', 'r', 'd'}, 0) >= 0);
        assertTrue(indexOf(out, new byte[]{27, 'a', 0, 29, '!', 0, 'l', 'i', 'n', 'e', ' ', 'o'}, 0) >= 0);
        assertTrue(indexOf(out, new byte[]{27, 'a', 2, 29, '!', 0, 'A', 'C', 'M', 'E'}, 0) >= 0);
        int image = indexOf(out, RASTER, 0);
        // The byte before the raster header is the position argument of PrintCommands2.align, 1
        // for centred.
        assertEquals(1, out[image - 1]);
        assertEquals("Q-77", decodeRaster(out, image));
        // Half a second later the paper is fed on by three blank lines.
        pause(700);
        out = written("ttyS2");
        // Each feed is buildText of a newline, 11 bytes: line spacing 30, left, normal size, the
        // text and the closing 10; three of them form the end of the output.
        assertEquals(out.length - 3 * 11, indexOf(out, new byte[]{27, '3', 30, 27, 'a', 0, 29, '!', 0, '\n', 10}, image));
    }

    @Test
    public void receiptWithABitmapPrintsThatImageAlone() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        picture.setPixel(0, 0, Color.BLACK);
        File png = dev.newFile();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        JSONObject fields = fields("Ward 3", "ACME", "Q-77");
        fields.put("bitmap", png.getPath());

        // This answer reports under the success key, not status.
        assertEquals("PrintReceipt bitmap only success", JSON.parseObject(module.PrintReceipt(fields)).getString("success"));
        byte[] out = written("ttyS2");
        // 3 alignment bytes, the 8-byte GS v 0 header, then 16 rows of 5 bytes, because 40 dots is
        // already a multiple of 8.
        assertEquals(3 + 8 + 5 * 16, out.length);
        // The only black dot is the top-left one, so the first data byte is 0x80.
        assertEquals(0, indexOf(out, new byte[]{27, 'a', 1, 29, 'v', '0', 0, 5, 0, 16, 0, (byte) 0x80}, 0));
    }

    @Test
    public void emptyFieldsPrintTheBuiltInSample() throws Exception {
        module.PrintReceipt(fields("", "", ""));
        byte[] out = written("ttyS2");
        // Blank title, company and qrcode make the module print its own sample text, and the fixed
        // bytitle is then left out.
        assertTrue(indexOf(out, "文字信息第111111行", 0) >= 0);
        assertTrue(indexOf(out, "XXX医疗后勤服务公司", 0) >= 0);
        assertEquals(-1, indexOf(out, "Linen", 0));
        // Lets the delayed paper feed run inside this test rather than during a later one.
        pause(700);
    }

    @Test
    public void labelEndsAtTheGapAfterItsQrCode() throws Exception {
        assertEquals("PrintLabel success", JSON.parseObject(module.PrintLabel(fields("Ward 3", "ACME", "L-5"))).getString("status"));
        byte[] out = written("ttyS2");
        int image = indexOf(out, RASTER, 0);
        assertEquals("L-5", decodeRaster(out, image));
        byte[] gap = {29, 'V', 66, 0};
        // The four bytes named gap are the last ones written, after the QR raster.
        assertEquals(out.length - gap.length, indexOf(out, gap, image));
        assertEquals("closed", module.PrintClose());
    }

    @Test
    public void aContextThatIsNoActivityIsRefused() {
        PDAPrintModule outside = new PDAPrintModule();
        // An application context rather than an Activity, so PrintInit refuses with this answer
        // string.
        outside.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        assertEquals("mUniSDKInstance IS NULL", outside.PrintInit());
    }
}
