package com.galvirix.printerrs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses PDARfid2Module's polling while the screen is off and resumes it when the screen comes on.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            PDARfid2Module.startFlag = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            PDARfid2Module.startFlag = true;
        }
    }
}
