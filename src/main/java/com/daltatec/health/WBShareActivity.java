/*
 * Receives Weibo share callbacks; all behavior comes from the Umeng base class.
 */
package com.daltatec.health;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
