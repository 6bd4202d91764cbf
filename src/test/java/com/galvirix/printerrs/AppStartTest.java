/*
 * Checks under Robolectric that the manifest's application class is ScaleApp. It also checks that
 * WXEntryActivity is declared exported and that starting it with a WeChat-style view intent leaves
 * it finishing.
 */
package com.galvirix.printerrs;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galvirix.hsms.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appIsScaleAppAndWeChatCallbackOpensAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScaleApp);
        // Declared in the manifest, and exported: WeChat starts it.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        // The extra makes the intent carry the field a WeChat callback carries; only the
        // activity's ending is checked, not how it handles the value.
        Intent wechat = new Intent(Intent.ACTION_VIEW).putExtra("_wxapi_command_type", 1);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, wechat).setup().get();
        // isFinishing is true only once finish has been called, so the activity ends itself during
        // setup's create, start and resume.
        assertTrue(activity.isFinishing());
    }
}
