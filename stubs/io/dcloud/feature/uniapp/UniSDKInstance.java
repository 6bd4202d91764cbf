// Stand-in for the uni-app host's page instance, which the host hands to each module it loads:
// here it only holds the host's Context (its Activity).
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
