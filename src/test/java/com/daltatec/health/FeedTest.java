package com.daltatec.health;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltatec.health.core.Channel;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.SpecialBean;
import com.daltatec.health.server.ApiServer;
import com.daltatec.health.ui.MainActivity;
import com.daltatec.health.ui.NewDetailActivity;
import com.daltatec.health.ui.SpecialActivity;
import com.daltatec.health.ui.SquareFragment;
import com.daltatec.health.ui.adapter.PostListAdapter;
import com.daltatec.health.ui.custom.NoneView;

import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.realm.Realm;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home feed and channel list.
 */
public class FeedTest extends AppTestBase {

    /**
     * Each tab uses a custom view that is a TextView holding the channel name.
     */
    private static String tabTitle(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    private static String rowTitle(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Rows of a channel list, its loading footer left out.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Page lists exist only after the home answer has built the tabs and the pager has made page
     * 0, so both the list and its rows are waited for.
     */
    private MainActivity feed() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> pageList(main, 0) != null && rows(pageList(main, 0)) > 0);
        return main;
    }

    @Test
    public void homeFeedBecomesChannelTabsAndIsCachedForOffline() throws Exception {
        MainActivity main = feed();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("精选", tabTitle(tabs, 0));
        assertEquals("育儿", tabTitle(tabs, 2));
        ListView list = pageList(main, 0);
        // the two home specials first, then the ten featured news
        assertEquals(12, rows(list));
        // The featured list keeps one footer view after its first load.
        assertEquals(1, list.getFooterViewsCount());
        // The home answer is stored in the health.realm file: three channels, two specials and ten
        // posts, matching the rows shown.
        assertTrue(new File(app.getFilesDir(), "health.realm").exists());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(3, realm.where(Channel.class).findAll().size());
        assertEquals(2, realm.where(SpecialBean.class).findAll().size());
        assertEquals(10, realm.where(Post.class).findAll().size());
        // Row 2 is the first news after the two specials.
        String firstNews = rowTitle(list, 2);

        // With the server stopped and no active network, the second activity can only build from
        // the Realm cache, so it must show the same tabs and the same first news.
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = start(MainActivity.class, new Intent());
        TabLayout cachedTabs = (TabLayout) offline.findViewById(R.id.tabLayout);
        assertEquals(3, cachedTabs.getTabCount());
        assertEquals("健身", tabTitle(cachedTabs, 1));
        // Only the list is waited for here; its rows come from the cache.
        waitFor(() -> pageList(offline, 0) != null);
        assertEquals(12, rows(pageList(offline, 0)));
        assertEquals(firstNews, rowTitle(pageList(offline, 0), 2));
    }

    @Test
    public void offlineWithoutCacheShowsTheFailureView() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, new Intent());
        NoneView none = (NoneView) main.findViewById(R.id.none_view);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() throws Exception {
        // Same port on restart, so Config.serverUrl still points at the new server.
        int port = server.getPort();
        server.stop();
        final MainActivity main = start(MainActivity.class, new Intent());
        final NoneView none = (NoneView) main.findViewById(R.id.none_view);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("抱歉, 加载数据失败", ((TextView) none.findViewById(R.id.None_text)).getText().toString());
        server = new ApiServer(port);
        server.start();
        none.findViewById(R.id.None_PublishBtn).performClick();
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() == 3);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void channelPagesRunOutAndPullRefreshes() throws Exception {
        // Selecting tab 1 loads that channel's first page of 10.
        final MainActivity main = feed();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> pageList(main, 1) != null && rows(pageList(main, 1)) == 10);
        final ListView list = pageList(main, 1);
        assertEquals(1, list.getFooterViewsCount());
        // The list sits two levels inside a ScrollView, whose scroll to the list's bottom asks for
        // the next page.
        final ScrollView scroll = (ScrollView) list.getParent().getParent();
        // Scrolling to the top first makes each pass a fresh move to the bottom. The channel has
        // pages of 10, 10 and 3, so the rows go 20, then 23, and after the short page the footer
        // is gone.
        for (final int expected : new int[]{20, 23}) {
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, list.getBottom());
            waitFor(() -> rows(list) == expected);
        }
        assertEquals(0, list.getFooterViewsCount());
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, list.getBottom());
        // the last page was short, so the bottom asks for no further page
        assertEquals(23, rows(list));

        // The pull frame is three levels above the list; a pull loads the first page again,
        // leaving 10 rows.
        pull((PtrFrameLayout) list.getParent().getParent().getParent());
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void featuredRowsOpenSpecialOrDetail() throws Exception {
        MainActivity main = feed();
        ListView list = pageList(main, 0);
        // Row 0 is special s1 and row 2 is news; each click starts exactly one activity, as the
        // final null shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent special = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("s1", special.getStringExtra(SpecialActivity.INTENT_KEY_SPECIALID));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullOnTheFeaturedChannelReloadsTheHome() throws Exception {
        MainActivity main = feed();
        // The static mNews is emptied so the wait only passes once the pull has reloaded the home
        // answer's ten news.
        SquareFragment.mNews.clear();
        pull((PtrFrameLayout) pageList(main, 0).getParent().getParent().getParent());
        waitFor(() -> SquareFragment.mNews.size() == 10);
        assertEquals(12, rows(pageList(main, 0)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullRebuildsTheTabsWhenTheChannelsChange() throws Exception {
        MainActivity main = feed();
        // New entries in the server's private channel maps put a fourth channel into the next home
        // answer; a pull on the featured channel rebuilds the tabs to match.
        Field names = ApiServer.class.getDeclaredField("channelNames");
        Field news = ApiServer.class.getDeclaredField("channelNews");
        names.setAccessible(true);
        news.setAccessible(true);
        ((Map<String, String>) names.get(server)).put("3", "养老");
        ((Map<String, List<String>>) news.get(server)).put("3", new ArrayList<String>());
        pull((PtrFrameLayout) pageList(main, 0).getParent().getParent().getParent());
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("养老", tabTitle(tabs, 3));
    }

    @Test
    public void recycledImageRowDropsThePreviousImages() {
        // One post with three images and one with none, both show_type 1.
        Post three = new Gson().fromJson("{\"show_type\":1,\"images\":[\"a.png\",\"b.png\",\"c.png\"]}", Post.class);
        Post none = new Gson().fromJson("{\"show_type\":1,\"images\":null}", Post.class);
        PostListAdapter adapter = new PostListAdapter(app, Arrays.asList(three, none));
        View row = adapter.getView(0, null, null);
        LinearLayout images = (LinearLayout) row.findViewById(R.id.imgListLayout);
        assertEquals(3, images.getChildCount());
        // The row is reused for the post without images, and the same image layout must hide
        // rather than keep the three old images.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals(View.GONE, images.getVisibility());
    }
}
