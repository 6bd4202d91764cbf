// Stand-in for the uni-app host's WeChat sign-in callback (a sign-in service, not rebuilt): a plain
// Activity that takes the intent WeChat starts it with and finishes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
