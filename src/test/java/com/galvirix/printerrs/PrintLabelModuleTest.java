/*
 * Checks what PrintLabelModule writes to a ttyS2 device file. PrintWaste writes a label begin,
 * each field in order, a QR code, the label end and a cut. The sample prints ExecPrint to
 * ExecPrint4 each write their texts, codes and cut. Repeated Connect calls leave a single
 * connection's serial threads alive and Disconnect ends them. A connected port gets a status query
 * two and a half seconds later.
 */
package com.galvirix.printerrs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintLabelModuleTest extends Devices {
    /**
     * Six bytes that close each label in these tests; a sample with two labels writes them twice.
     */
    private static final byte[] LABEL_END = {26, ']', 0, 26, 'O', 0};

    @Test
    public void wasteLabelCarriesEachFieldAndTheQrCodeThenEndsAndCuts() throws Exception {
        device("ttyS2", "");
        PrintLabelModule module = hosted(new PrintLabelModule());
        assertTrue(module.PrintWaste(JSON.parseObject("{\"title\":\"T1\",\"bytitle\":\"B1\",\"company\":\"C1\","
                + "\"name\":\"N1\",\"date\":\"2026-12-16\",\"time\":\"10:00\",\"qrcode\":\"Q-1\"}")));
        byte[] out = written("ttyS2");
        // Label begin for 320 x 240.
        assertEquals(0, indexOf(out, new byte[]{26, '[', 1, 0, 0, 0, 0, 64, 1, (byte) 240, 0, 0}, 0));
        // Each field must be NUL-terminated and found after the previous one, so their order is
        // checked too.
        int at = 0;
        for (String field : new String[]{"T1", "B1", "C1", "N1", "2026-12-16", "10:00"}) {
            at = indexOf(out, field + "\0", at);
            assertTrue(field, at > 0);
        }
        // The title at x 20, y 20, its flag byte set by the call's last number.
        assertTrue(indexOf(out, new byte[]{26, 'T', 1, 20, 0, 20, 0, 0, 96, 1, 17, 'T', '1', 0}, 0) > 0);
        // The QR command is searched from the last field's position, so it must follow every text.
        int qr = indexOf(out, new byte[]{26, '1', 0, 3, 2, (byte) 180, 0, 100, 0, 4, 0, 'Q', '-', '1', 0}, at);
        assertTrue(qr > at);
        // The label end and then the 3-byte cut close the stream: 6 + 3 = 9 bytes from the end.
        assertEquals(out.length - 9, indexOf(out, LABEL_END, qr));
        assertEquals(out.length - 3, indexOf(out, new byte[]{29, 'V', 1}, qr));
    }

    @Test
    public void wasteLabelAnswersFalseWhenThePortCannotBeOpened() {
        // No ttyS2 device file exists here, so the port cannot open and PrintWaste answers false
        // rather than throwing.
        assertFalse(hosted(new PrintLabelModule()).PrintWaste(JSON.parseObject("{\"title\":\"T1\"}")));
    }

    @Test
    public void eachSamplePutsItsTextsCodesAndCutOnThePort() throws Exception {
        PrintLabelModule module = hosted(new PrintLabelModule());
        device("ttyS2", "");
        module.ExecPrint(null);
        byte[] out = written("ttyS2");
        // Sizes 1 to 4 through the short text command, then a text turned 90 degrees.
        assertTrue(indexOf(out, new byte[]{26, 'T', 1, 0, 0, 5, 0, 0, 96, 0, 16, '1'}, 0) >= 0);
        assertTrue(indexOf(out, new byte[]{26, 'T', 1, 0, 0, (byte) 140, 0, 0, 96, 0, 68, '4'}, 0) >= 0);
        assertTrue(indexOf(out, "4倍字体放大4倍\0", 0) > 0);
        assertTrue(indexOf(out, "1旋转90°\0", 0) > 0);
        assertEquals(2, count(out, LABEL_END));
        assertEquals(out.length - 3, indexOf(out, new byte[]{29, 'V', 1}, 0));

        // Rewriting the device file empties it, so each sample's output is checked on its own.
        device("ttyS2", "");
        module.ExecPrint1(null);
        out = written("ttyS2");
        // Barcodes: width, height, text below, type (CODE39, ITF, CODE93), length; each aligned left to right.
        assertTrue(indexOf(out, new byte[]{27, 'a', 0, 29, 'w', 3, 29, 'h', 100, 29, 'H', 2, 29, 'k', 69, 8, '5', 'A'}, 0) >= 0);
        assertTrue(indexOf(out, new byte[]{27, 'a', 1, 29, 'w', 5, 29, 'h', (byte) 200, 29, 'H', 2, 29, 'k', 70, 8, '6'}, 0) > 0);
        assertTrue(indexOf(out, new byte[]{27, 'a', 2, 29, 'w', 3, 29, 'h', 80, 29, 'H', 2, 29, 'k', 72, 8, '8'}, 0) > 0);
        assertTrue(indexOf(out, "测试文字", 0) > 0);

        device("ttyS2", "");
        module.ExecPrint2(null);
        out = written("ttyS2");
        assertTrue(indexOf(out, new byte[]{26, '1', 0, 5, 2, 0, 0, 25, 0, 5, 0}, 0) > 0);
        assertTrue(indexOf(out, "电 池\0", 0) > 0);
        assertTrue(indexOf(out, "LS 32006\0", 0) > 0);
        assertEquals(out.length - 3, indexOf(out, new byte[]{29, 'V', 1}, 0));

        device("ttyS2", "");
        module.ExecPrint3(null);
        assertTrue(indexOf(written("ttyS2"), "正常字体加粗\0", 0) > 0);

        device("ttyS2", "");
        module.ExecPrint4(null);
        out = written("ttyS2");
        assertTrue(indexOf(out, new byte[]{26, 'T', 1, 5, 0, (byte) 244, 0, 0, 96, 0, 16}, 0) > 0);
        assertTrue(indexOf(out, "检测日期:2020-04-07 11:23:50\0", 0) > 0);
        assertTrue(indexOf(out, "ID:1765\0", 0) > 0);
        // This sample ends with cut byte 0 instead of the 1 the others use.
        assertEquals(out.length - 3, indexOf(out, new byte[]{29, 'V', 0}, 0));
    }

    @Test
    public void connectingAgainEndsTheEarlierConnectionAndDisconnectEndsTheLast() throws Exception {
        device("ttyS2", "");
        PrintLabelModule module = hosted(new PrintLabelModule());
        // helper is reachable from the test, so Connect is called directly to open the port
        // without printing.
        module.helper.Connect();
        pause(100);
        // Taken after one connection; any port threads still alive from other tests are counted
        // too, so only differences are compared.
        int threads = portThreads();
        module.helper.Connect();
        module.helper.Connect();
        pause(200);
        // Two more connects end the connection before them each time, so the live thread count
        // stays the same.
        assertEquals(threads, portThreads());
        module.Disconnect();
        pause(200);
        // Disconnect ends the one remaining connection's two threads, its reader and its writer.
        assertEquals(threads - 2, portThreads());
    }

    /** The serial port's reader and writer threads still alive. */
    private static int portThreads() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are picked by the serial port library's package, whatever their names.
            if (thread.isAlive() && thread.getClass().getName().startsWith("com.welreno.serial.port.")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void anOpenedPortIsAskedForItsStatusAfterTwoAndAHalfSeconds() throws Exception {
        device("ttyS2", "");
        PrintLabelModule module = hosted(new PrintLabelModule());
        module.helper.Connect();
        // Connect itself writes nothing.
        assertEquals(0, written("ttyS2").length);
        // Advances the main looper's clock without a real wait, so the status query that Connect
        // scheduled runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The output is exactly the five query bytes and nothing else.
        assertArrayEquals(new byte[]{27, 64, 16, 4, 1}, written("ttyS2"));
    }
}
