/*
 * Drives the special-topic page: the special helper starts it for an id and waits until either a
 * title or the empty view appears, because loading is asynchronous. Tests then check the list
 * layout of sections and news, tag chips that scroll to a section, favoriting confirmed by
 * querying the API through call, the share popup, and the empty state for an unknown id.
 */
package com.daltatec.health;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatec.health.ui.IntentFactory;
import com.daltatec.health.ui.SpecialActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Special topic.
 */
public class SpecialTest extends AppTestBase {

    private SpecialActivity special(String id) throws Exception {
        final SpecialActivity special = start(SpecialActivity.class, IntentFactory.createSpecialIntent(app, id));
        // Either outcome ends the wait, so the same helper serves ids that exist and ids that
        // don't.
        waitFor(() -> ((TextView) special.findViewById(R.id.title)).length() > 0
                || special.findViewById(R.id.noneview).getVisibility() == View.VISIBLE);
        return special;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void sectionsFollowTheHeaderAndTagsJumpToThem() throws Exception {
        SpecialActivity special = special("s1");
        assertEquals("减肥那些事", text(special.findViewById(R.id.listView), R.id.title));
        assertTrue(((TextView) special.findViewById(R.id.outline)).length() > 0);
        final ListView list = (ListView) special.findViewById(R.id.listView);
        // the header view, then each sub-topic's header row and its three news
        assertEquals(9, list.getCount());
        // Section headers sit at rows 1 and 5, each followed by three news rows, so row 6 is the
        // first news row of the second section.
        assertEquals("饮食误区", text(list.getAdapter().getView(1, null, list), R.id.sonName));
        assertEquals("运动减脂", text(list.getAdapter().getView(5, null, list), R.id.sonName));
        View news = list.getAdapter().getView(6, null, list);
        assertTrue(text(news, R.id.title).length() > 0);

        // The chip row is the first child of tagRe; chip i matches section i, so chip 1 scrolls to
        // list row 5 and chip 0 back to row 1.
        ViewGroup chips = (ViewGroup) ((ViewGroup) special.findViewById(R.id.tagRe)).getChildAt(0);
        assertEquals("运动减脂", ((TextView) chips.getChildAt(1)).getText().toString());
        chips.getChildAt(1).performClick();
        waitFor(() -> list.getFirstVisiblePosition() == 5);
        chips.getChildAt(0).performClick();
        waitFor(() -> list.getFirstVisiblePosition() == 1);

        // Tapping a news row starts its detail page with the news id under newId.
        news.findViewById(R.id.rootView).performClick();
        assertEquals("108", shadowOf(special).getNextStartedActivity().getStringExtra("newId"));
    }

    @Test
    public void favoriteToggleReachesTheServer() throws Exception {
        SpecialActivity special = special("s2");
        special.findViewById(R.id.collectRe).performClick();
        // The confirmation dialog can appear only after the request answers, so the test waits for
        // its title view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitleToast) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已收藏", ((TextView) dialog.findViewById(R.id.tvTitleToast)).getText().toString());
        // The server state, read with the same device token, must mark the special as favorite.
        assertTrue(new JsonParser().parse(call("/special?phone_token=" + DEVICE_ID + "&special_id=s2", null)).getAsJsonObject()
                .getAsJsonObject("data").get("is_favorite").getAsBoolean());
        special.findViewById(R.id.shareRe).performClick();
        // Share opens a popup window on the app.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void unknownSpecialShowsRetry() throws Exception {
        SpecialActivity special = special("zz");
        // An unknown id shows the empty view with its no-data message.
        assertEquals("抱歉, 没有数据!", text(special.findViewById(R.id.noneview), R.id.None_text));
    }
}
