/*
 * Static helpers that build explicit intents for the detail screens, each carrying one id extra
 * under the key that target screen reads.
 */
package com.daltatec.health.ui;

import android.content.Context;
import android.content.Intent;

public class IntentFactory {

    public static Intent createNewDetailIntent(Context context, String newid) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra("newId", newid);
        return intent;
    }

    public static Intent createSpecialIntent(Context context, String specialid) {
        Intent intent = new Intent(context, SpecialActivity.class);
        intent.putExtra("specialId", specialid);
        return intent;
    }

    public static Intent creatLableDetailIntent(Context context, String lableid) {
        Intent intent = new Intent(context, LableDetailActivity.class);
        intent.putExtra(LableDetailActivity.INTENT_KEY_LABLEID, lableid);
        // Both extras receive the label id, so LableDetailActivity shows the id as its title.
        intent.putExtra(LableDetailActivity.INTENT_KEY_LABLENAME, lableid);
        return intent;
    }
}
