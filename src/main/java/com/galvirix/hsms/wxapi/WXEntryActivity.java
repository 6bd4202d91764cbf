/*
 * Lets the inherited WeChat OAuth callback handling serve as this package's entry activity.
 */
package com.galvirix.hsms.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
