package com.galvirix.printerrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleUSBTest extends Devices {
    @Test
    public void listeningGivesTheScalesReadingAndEndingClosesOnce() throws Exception {
        device("ttyUSB0", "");
        ScaleUSB scale = hosted(new ScaleUSB());
        assertEquals("Config successfully", scale.ListenBegin().getString("report"));
        // No reading yet: listening again closes the first line before it opens another.
        CH34xUARTDriver first = ScaleApp.driver;
        assertEquals("Config successfully", scale.ListenBegin().getString("report"));
        assertNull(first.mDeviceConnection);
        device("ttyUSB0", "  12.345kg\r\n");
        // Gives the written reading time to reach the listener before the third ListenBegin
        // reports it.
        pause(300);
        assertTrue(scale.ListenBegin().getString("data").contains("12.345kg"));

        JSONObject end = scale.ListenEnd();
        assertEquals(1, end.getIntValue("status"));
        assertEquals("已关闭", end.getString("report"));
        // A second end finds nothing open, so it reports status 0 instead of closing again.
        end = scale.ListenEnd();
        assertEquals(0, end.getIntValue("status"));
        assertEquals("未打开", end.getString("report"));
    }

    @Test
    public void noScaleAttachedFailsToOpen() {
        // No ttyUSB0 device is set up here, so opening the scale fails.
        ScaleUSB scale = hosted(new ScaleUSB());
        JSONObject begin = scale.ListenBegin();
        assertEquals("Open failed!", begin.getString("report"));
        assertEquals(null, begin.get("data"));
        assertEquals(0, scale.ListenEnd().getIntValue("status"));
    }
}
