/*
 * Gives the Robolectric module tests a fresh temporary folder for each test, published as system
 * property stubs.dev for the device files such as ttyS2, and an Activity to host modules on.
 * Helpers write a device file's input, read back what was written to it, let real time pass while
 * draining the main looper, search byte arrays, and decode the QR code that a raster command
 * prints.
 */
package com.galvirix.printerrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** Shared by the module tests: a device folder as -Dstubs.dev, and an Activity as the host's. */
public abstract class Devices {
    /**
     * Device files are written and searched in GBK, the default charset of PrintCommands2, so
     * Chinese text compares byte for byte.
     */
    static final Charset GBK = Charset.forName("GBK");

    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    Activity activity;

    @Before
    public void setUpDevices() {
        // Set before each test and cleared in tearDownDevices, so no later test is pointed at a
        // folder the rule has deleted.
        System.setProperty("stubs.dev", dev.getRoot().getPath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownDevices() {
        System.clearProperty("stubs.dev");
    }

    <T extends UniModule> T hosted(T module) {
        // Hosts the module on the test Activity, as the uni-app host would, before any of its
        // methods runs.
        module.mUniSDKInstance = new UniSDKInstance(activity);
        return module;
    }

    File device(String name, String content) throws IOException {
        // Files.write truncates, so calling this again gives a device new input or empties what an
        // earlier call wrote to it.
        File file = new File(dev.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(GBK));
        return file;
    }

    byte[] written(String name) throws IOException {
        return Files.readAllBytes(new File(dev.getRoot(), name).toPath());
    }

    /** Lets real time pass, running what falls due on the main looper meanwhile. */
    static void pause(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and advances the paused main looper by the same amount each time,
        // so both background threads and posted main-thread work move on; millis is rounded up,
        // e.g. 120 gives three steps, 150 ms.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        // Returns the first index at or after from (a negative from counts as 0) where part
        // matches in full, or -1 when none does.
        for (int i = Math.max(from, 0); i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    static int indexOf(byte[] data, String text, int from) {
        return indexOf(data, text.getBytes(GBK), from);
    }

    /** The QR code in the picture that the GS v 0 raster command at index at prints. */
    static String decodeRaster(byte[] data, int at) throws Exception {
        // Width and height follow the four command bytes as little-endian 16-bit values, as
        // PrintCommands2.raster writes them; e.g. 48, 0 gives 48 bytes per row, 384 dots.
        int bytesPerRow = (data[at + 4] & 255) | (data[at + 5] & 255) << 8;
        int rows = (data[at + 6] & 255) | (data[at + 7] & 255) << 8;
        int[] pixels = new int[bytesPerRow * 8 * rows];
        for (int i = 0; i < pixels.length; i++) {
            // Bit 7 of each byte is the leftmost dot; a set bit becomes opaque black, a clear one
            // opaque white.
            pixels[i] = (data[at + 8 + i / 8] & (0x80 >> (i % 8))) != 0 ? 0xff000000 : 0xffffffff;
        }
        return decodeQr(pixels, bytesPerRow * 8, rows).getText();
    }

    static Result decodeQr(int[] pixels, int width, int height) throws Exception {
        return new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
    }

    static int count(byte[] data, byte[] part) {
        int n = 0;
        // Searching again one byte after each hit means overlapping matches are counted too.
        for (int i = indexOf(data, part, 0); i >= 0; i = indexOf(data, part, i + 1)) {
            n++;
        }
        return n;
    }
}
