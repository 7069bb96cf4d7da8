package com.daltatec.health;

import com.umeng.socialize.media.w;

public class WBShareActivity extends w {
}
