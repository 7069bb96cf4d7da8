package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for Umeng Social's WBShareCallBackActivity, the activity Sina Weibo returns to after a
 * share. Without the Weibo app there is no result to handle.
 */
public class WBShareCallBackActivity extends Activity {
}
