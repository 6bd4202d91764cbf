/*
 * Checks the two RFID modules against a ttyMT2 device file of newline-separated tag IDs.
 * PDARfidModule keeps each tag once until RfidClear, raises three GPIO pins on RfidInit and lowers
 * two of them on RfidClose. PDARfid2Module appends every read round, adds nothing while the
 * screen-off broadcast holds, and has no screen receiver left after RfidClose.
 */
package com.galvirix.printerrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDARfidModuleTest extends Devices {
    private static final String ABCD = "E2000017221101441890ABCD";
    private static final String ABCE = "E2000017221101441890ABCE";

    @Test
    public void inventoryKeepsEachTagOnceUntilClearedThenClosesTheReader() throws Exception {
        device("ttyMT2", ABCD + "\n" + ABCE + "\n" + ABCD + "\n");
        PDARfidModule module = hosted(new PDARfidModule());
        // Before RfidInit there is no reader, and RfidRead answers with this JSON instead of
        // failing.
        assertEquals("{\"reader\":\"null\"}", module.RfidRead());

        assertEquals("prepare success", JSON.parseObject(module.RfidInit()).getString("status"));
        for (int pin : new int[]{78, 83, 68}) {
            assertEquals(1, PDARfidModule.mCommonApi.getGpioOut(pin));
        }
        module.RfidRead();
        // Tags are read on the module's own thread, so real time must pass before fetching.
        pause(300);
        // ABCD is twice in the file but once in the list.
        assertEquals(Arrays.asList(ABCD, ABCE), module.RfidFetch());

        // New device content replaces the old; after the clear empties the list, only ABCE comes
        // back.
        device("ttyMT2", ABCE + "\n");
        pause(100);
        assertEquals("cleared", module.RfidClear());
        pause(300);
        assertEquals(Arrays.asList(ABCE), module.RfidFetch());

        assertEquals("RfidClose success", JSON.parseObject(module.RfidClose()).getString("status"));
        assertEquals(0, PDARfidModule.mCommonApi.getGpioOut(78));
        assertEquals(0, PDARfidModule.mCommonApi.getGpioOut(83));
    }

    @Test
    public void threadedInventoryAddsEveryRoundAndPausesWhileTheScreenIsOff() throws Exception {
        device("ttyMT2", ABCD + "\n" + ABCE + "\n");
        PDARfid2Module module = hosted(new PDARfid2Module());
        // Before RfidInit the fetch answers with the single entry NULL.
        assertEquals(Arrays.asList("NULL"), module.RfidFetch());

        assertEquals("prepared", module.RfidInit());
        assertEquals("Running", module.RfidRead());
        pause(300);
        List<Object> read = new ArrayList<>(module.RfidFetch());
        // Both tags each round, several rounds.
        assertTrue(read.size() >= 4);
        assertEquals(Arrays.asList(ABCD, ABCE, ABCD, ABCE), read.subList(0, 4));

        Context app = activity.getApplicationContext();
        // ScreenStateReceiver sets PDARfid2Module.startFlag to false on this broadcast, and no new
        // rounds are added after that.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        pause(100);
        // Taken after a round still in progress has had time to end; from here the size must not
        // grow while the screen is off.
        int size = module.RfidFetch().size();
        pause(300);
        assertEquals(size, module.RfidFetch().size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        pause(300);
        assertTrue(module.RfidFetch().size() > size);
        assertEquals("closed", module.RfidClose());
        // Once closed, no receiver for screen-off is left registered.
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }
}
