/*
 * Covers the label tab and the per-tag page: subscribing and unsubscribing from either place,
 * checked on screen and by reading the device's tags back through myTags; server refusals shown as
 * toasts; paging of a tag's posts; and recovery of empty views once the server is back.
 * lableFragment opens the label tab on a MainActivity, keeps that activity in main for later
 * started-activity checks, and waits until the hot list holds six tags, so callers start from
 * loaded data.
 */
package com.daltatec.health;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltatec.health.ui.IntentFactory;
import com.daltatec.health.ui.LableDetailActivity;
import com.daltatec.health.ui.LableFragment;
import com.daltatec.health.model.ToggleState;
import com.daltatec.health.server.ApiServer;
import com.daltatec.health.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hot tags and the tag page.
 */
public class TagsTest extends AppTestBase {

    /**
     * Reads the subscribed tags for DEVICE_ID straight from the server's data.my array,
     * independent of the UI.
     */
    private JsonArray myTags() throws Exception {
        return new JsonParser().parse(call("/tags?phone_token=" + DEVICE_ID, null)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("my");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(ListView list) {
        // Footer rows are left out so the count covers posts only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Set by lableFragment so tests can read what the label tab started.
     */
    private MainActivity main;

    private View lableFragment() throws Exception {
        return lableFragment(start(MainActivity.class, new Intent()));
    }

    private View lableFragment(MainActivity activity) throws Exception {
        main = activity;
        ListView menu = (ListView) main.findViewById(R.id.lv);
        menu.performItemClick(row(menu, MainActivity.lable_TAB), MainActivity.lable_TAB, 0);
        // Idling attaches the label fragment before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        final View view = main.getSupportFragmentManager().findFragmentByTag(LableFragment.class.getName()).getView();
        // Six hot tags means the first load has finished.
        waitFor(() -> ((ListView) view.findViewById(R.id.hotlistView)).getCount() == 6);
        return view;
    }

    @Test
    public void subscribeAndUnsubscribeReachTheServerAndReload() throws Exception {
        View view = lableFragment();
        final ListView mine = (ListView) view.findViewById(R.id.listView);
        ListView all = (ListView) view.findViewById(R.id.hotlistView);
        // With no subscriptions yet, the subscribed section is hidden and the hot row hides its
        // subscribed marker.
        assertEquals(View.GONE, view.findViewById(R.id.SubscribedLayout).getVisibility());
        View first = row(all, 0);
        assertEquals("减肥", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.subscribeRe).getVisibility());

        // Subscribing from the hot list reloads my list to one entry, and the hot row then shows
        // its subscribed marker.
        first.findViewById(R.id.HotsubscribeRe).performClick();
        waitFor(() -> mine.getCount() == 1);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("减肥", myTags().get(0).getAsJsonObject().get("tag").getAsString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.SubscribedLayout).getVisibility());
        assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.subscribeRe).getVisibility());

        // Unsubscribing from my list empties it and hides the section again, both on screen and on
        // the server.
        row(mine, 0).findViewById(R.id.subscribeRe).performClick();
        waitFor(() -> mine.getCount() == 0);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myTags().size());
        assertEquals(View.GONE, view.findViewById(R.id.SubscribedLayout).getVisibility());

        // Tapping a hot row opens the tag page with the tag text as its id, here the second tag.
        all.performItemClick(row(all, 1), 1, 1);
        Intent tagPage = shadowOf(main).getNextStartedActivity();
        assertEquals("运动", tagPage.getStringExtra(LableDetailActivity.INTENT_KEY_LABLEID));
    }

    @Test
    public void refusedSubscribeShowsTheServerMessage() throws Exception {
        View view = lableFragment();
        // Subscribing directly through the API first turns the tapped subscribe into a duplicate,
        // so the server's refusal message must be the only toast.
        call("/tag/subscribe", "{\"phone_token\":\"" + DEVICE_ID + "\",\"tag\":\"减肥\"}");
        ListView all = (ListView) view.findViewById(R.id.hotlistView);
        row(all, 0).findViewById(R.id.HotsubscribeRe).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("已经订阅", ShadowToast.getTextOfLatestToast());
    }

    private LableDetailActivity tagPage(String tag) {
        return start(LableDetailActivity.class, IntentFactory.creatLableDetailIntent(app, tag));
    }

    @Test
    public void tagPageSubscribeToggleFollowsTheServer() throws Exception {
        final LableDetailActivity page = tagPage("减肥");
        final TextView button = (TextView) page.findViewById(R.id.subscribename);
        waitFor(() -> page.findViewById(R.id.subscribeRe).getVisibility() == View.VISIBLE);
        assertEquals("减肥", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("订阅", button.getText().toString());

        page.findViewById(R.id.subscribeRe).performClick();
        // Both the server state and the button label are awaited, since both change asynchronously
        // after the click.
        waitFor(() -> myTags().size() == 1);
        waitFor(() -> "取消订阅".equals(button.getText().toString()));
        page.findViewById(R.id.subscribeRe).performClick();
        waitFor(() -> myTags().size() == 0);
        waitFor(() -> "订阅".equals(button.getText().toString()));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagPageSubscribeReloadsTheHotTagsTab() throws Exception {
        // The main screen is started first so its label tab exists while the tag page changes
        // subscriptions; the tab's own list must then follow each change.
        MainActivity feed = start(MainActivity.class, new Intent());
        final LableDetailActivity page = tagPage("睡眠");
        waitFor(() -> page.findViewById(R.id.subscribeRe).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.subscribeRe).performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        final ListView mine = (ListView) lableFragment(feed).findViewById(R.id.listView);
        waitFor(() -> mine.getCount() == 1);
        page.findViewById(R.id.subscribeRe).performClick();
        waitFor(() -> mine.getCount() == 0);
    }

    @Test
    public void tagPageListsPostsPageByPage() throws Exception {
        final LableDetailActivity page = tagPage("减肥");
        final ListView list = (ListView) page.findViewById(R.id.listView);
        // The first page shows ten posts; scrolling the outer ScrollView to the list bottom loads
        // three more for 13, after which no footer remains.
        waitFor(() -> rows(list) == 10);
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        scroll.scrollTo(0, list.getBottom());
        waitFor(() -> rows(list) == 13);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void emptyViewsGoWhenAReloadSucceeds() throws Exception {
        // Stopping the server makes both loads fail so their empty views show; a new server on the
        // same port then serves the same address again.
        int port = server.getPort();
        server.stop();
        MainActivity feed = start(MainActivity.class, new Intent());
        ListView menu = (ListView) feed.findViewById(R.id.lv);
        menu.performItemClick(row(menu, MainActivity.lable_TAB), MainActivity.lable_TAB, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final View tab = feed.getSupportFragmentManager().findFragmentByTag(LableFragment.class.getName()).getView();
        final LableDetailActivity page = tagPage("减肥");
        waitFor(() -> tab.findViewById(R.id.noneview).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.noneview).getVisibility() == View.VISIBLE);
        server = new ApiServer(port);
        server.start();

        // Posting an enabled ToggleState on the default EventBus makes the label tab reload, while
        // the tag page recovers through pull-to-refresh on the PtrFrameLayout three levels above
        // its list.
        ToggleState enabled = new ToggleState();
        enabled.setEnabled(true);
        EventBus.getDefault().post(enabled);
        waitFor(() -> ((ListView) tab.findViewById(R.id.hotlistView)).getCount() == 6);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.hotlableLayout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.noneview).getVisibility());

        ListView list = (ListView) page.findViewById(R.id.listView);
        pull((PtrFrameLayout) list.getParent().getParent().getParent());
        waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, page.findViewById(R.id.noneview).getVisibility());
    }

    @Test
    public void unknownTagShowsTheEmptyView() throws Exception {
        // An unknown tag shows the empty view and hides the subscribe control.
        final LableDetailActivity page = tagPage("无");
        waitFor(() -> page.findViewById(R.id.noneview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.subscribeRe).getVisibility());
        // After idling, isShown confirms that the empty view and all its ancestors are visible,
        // not just the view itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.findViewById(R.id.noneview).isShown());
    }
}
