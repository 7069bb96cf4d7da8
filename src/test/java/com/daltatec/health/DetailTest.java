package com.daltatec.health;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatec.health.server.ApiServer;
import com.daltatec.health.ui.IntentFactory;
import com.daltatec.health.ui.JsBridge;
import com.daltatec.health.ui.LableDetailActivity;
import com.daltatec.health.ui.NewDetailActivity;
import com.daltatec.health.ui.SpecialActivity;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News detail and the web page bridge.
 */
public class DetailTest extends AppTestBase {

    /**
     * Returns once either the title is filled or the no-data view shows, so the same helper serves
     * both the found and the failing cases.
     */
    private NewDetailActivity detail(String id) throws Exception {
        final NewDetailActivity detail = start(NewDetailActivity.class, IntentFactory.createNewDetailIntent(app, id));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvtitle)).length() > 0
                || detail.findViewById(R.id.noneview).getVisibility() == View.VISIBLE);
        return detail;
    }

    private boolean isFavorite(String id) throws Exception {
        // Reads data.is_favorite from the server's own news answer for this device, as a second
        // client would, so the check does not depend on the screen.
        return new JsonParser().parse(call("/news?phone_token=" + DEVICE_ID + "&news_id=" + id, null)).getAsJsonObject()
                .getAsJsonObject("data").get("is_favorite").getAsBoolean();
    }

    @Test
    public void detailShowsTheArticleAndItsLinks() throws Exception {
        NewDetailActivity detail = detail("110");
        assertEquals("健身餐怎么搭配", ((TextView) detail.findViewById(R.id.tvtitle)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.outline)).length() > 0);
        WebView web = (WebView) detail.findViewById(R.id.contentWebView);
        // The article body reaches the web view through loadDataWithBaseURL, wrapped in the page
        // markup.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><article><p>"));
        assertEquals("健身", ((TextView) detail.findViewById(R.id.channelName)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sourceImg).getVisibility());

        // The first child of tagRe holds the chips; the second chip opens the tag screen with its
        // label as the id.
        ViewGroup chips = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.tagRe)).getChildAt(0);
        assertEquals(2, chips.getChildCount());
        assertEquals("饮食", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(1).performClick();
        Intent tag = shadowOf(detail).getNextStartedActivity();
        assertEquals(LableDetailActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("减肥", tag.getStringExtra(LableDetailActivity.INTENT_KEY_LABLEID));

        ListView related = (ListView) detail.findViewById(R.id.listView);
        assertEquals(2, related.getCount());
        // Row 0 of the related list is news 111, which opens another detail screen.
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        assertEquals("111", shadowOf(detail).getNextStartedActivity().getStringExtra(NewDetailActivity.INTENT_KEY_NEWID));

        detail.findViewById(R.id.shareRe).performClick();
        // On a loaded article, share shows a popup window.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void withoutLogoTheSourceNameShows() throws Exception {
        NewDetailActivity detail = detail("103");
        // News 103 has no source logo, so the image hides and the source name shows in its place.
        assertEquals(View.GONE, detail.findViewById(R.id.sourceImg).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvsource).getVisibility());
    }

    @Test
    public void favoriteToggleAddsThenRemoves() throws Exception {
        final NewDetailActivity detail = detail("110");
        final ImageView icon = (ImageView) detail.findViewById(R.id.collecticon);
        // Each click waits for the icon's drawable to change, because the request answers off the
        // main thread; only then is the server asked whether the favorite took.
        detail.findViewById(R.id.collectRe).performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.collected);
        assertTrue(isFavorite("110"));
        detail.findViewById(R.id.collectRe).performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.uncollected);
        assertTrue(!isFavorite("110"));
    }

    @Test
    public void unknownNewsShowsRetry() throws Exception {
        // Id 999 is unknown to the server, so the no-data view and its button show; share opens no
        // popup when there is no article.
        final NewDetailActivity detail = detail("999");
        assertEquals("抱歉, 没有数据!", ((TextView) detail.findViewById(R.id.None_text)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.None_PublishBtn).getVisibility());
        detail.findViewById(R.id.shareRe).performClick();
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void retryAfterAFailedLoadShowsTheArticle() throws Exception {
        // The server restarts on the same port, so Config.serverUrl, set once in startHost, still
        // reaches it.
        int port = server.getPort();
        server.stop();
        final NewDetailActivity detail = detail("110");
        assertEquals("抱歉, 加载数据失败", ((TextView) detail.findViewById(R.id.None_text)).getText().toString());
        server = new ApiServer(port);
        server.start();
        // The retry button loads again, and the no-data view hides once the title fills.
        detail.findViewById(R.id.None_PublishBtn).performClick();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvtitle)).length() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.noneview).getVisibility());
    }

    @Test
    public void pageScriptReachesTheBridge() throws Exception {
        NewDetailActivity detail = detail("110");
        WebView web = (WebView) detail.findViewById(R.id.contentWebView);
        // The bridge is taken as registered under JS_TO_Android and called directly, as the page
        // script would call it.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.JS_TO_Android);
        bridge.resize(500);
        // resize(500) sets the web view height to 500 times the display density.
        assertEquals((int) (500 * detail.getResources().getDisplayMetrics().density), web.getLayoutParams().height);
        // Malformed json must not throw here; the test carries on past this call.
        bridge.onNewsLoad("{not json");
        // Type "2" opens the special screen with the given id, and type "1" opens another news
        // detail.
        bridge.gotoDetail("2", "s1");
        Intent special = shadowOf(detail).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("s1", special.getStringExtra(SpecialActivity.INTENT_KEY_SPECIALID));
        bridge.gotoDetail("1", "111");
        assertEquals("111", shadowOf(detail).getNextStartedActivity().getStringExtra(NewDetailActivity.INTENT_KEY_NEWID));
    }
}
