/*
 * Checks the two share panels and the share URL helper: CustomShareBoard as a popup with five
 * platform tiles, ShareThird as a dialog with the same grid, and the WBShareActivity callback. A
 * tapped tile ends in an ACTION_SEND intent whose text joins the content as lines, which the tests
 * read back from the host activity's started-activity queue.
 */
package com.daltatec.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.daltatec.health.ui.share.CustomShareBoard;
import com.daltatec.health.ui.share.ShareThird;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share and the Weibo share callback.
 */
public class ShareTest extends AppTestBase {

    private static GridView tap(GridView grid, int position) {
        // Clicks through the adapter's own view for that position, with the position reused as id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return grid;
    }

    @Test
    public void boardHandsTheShareToTheTappedPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomShareBoard board = new CustomShareBoard(activity).setContent("http://h.example/news/1", "http://h.example/1.png", "标题");
        board.show();
        GridView grid = (GridView) board.getContentView().findViewById(R.id.sbare_custom_board_gv);
        // The grid holds five tiles; only the labels of the first and last are checked.
        assertEquals(5, grid.getCount());
        assertEquals("微信朋友圈", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_custom_board_item_text)).getText().toString());
        assertEquals("新浪微博", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.share_custom_board_item_text)).getText().toString());
        // Tile 4, the last, sends the title as subject and three text lines: a fixed tagline, the
        // page URL and the image URL; the success toast names the platform.
        tap(grid, 4);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("爱生活 爱健康\nhttp://h.example/news/1\nhttp://h.example/1.png", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The cancel row dismisses the popup.
        board.getContentView().findViewById(R.id.cancleRe).performClick();
        assertTrue(!board.isShowing());
    }

    @Test
    public void dialogPanelSharesTheContentAsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareThird(activity).openSharePage("http://h.example/s/1", "http://h.example/1.png", "专题");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // In the dialog panel the first tile's text starts with the title instead of the tagline.
        tap((GridView) dialog.findViewById(R.id.sbare_custom_board_gv), 0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("专题\nhttp://h.example/s/1\nhttp://h.example/1.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareUrlNamesThePlatform() {
        // The platform parameter is joined with & when the URL already has a query and with ?
        // otherwise; a null URL gives an empty string.
        assertEquals("a?id=1&platform=weixin", CustomShareBoard.getShareUrl("a?id=1", SHARE_MEDIA.WEIXIN));
        assertEquals("a?platform=qzone", CustomShareBoard.getShareUrl("a", SHARE_MEDIA.QZONE));
        assertEquals("", CustomShareBoard.getShareUrl(null, SHARE_MEDIA.QQ));
    }

    @Test
    public void weiboCallbackActivityStarts() {
        // Only checks that the callback activity builds and has a window.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().getWindow() != null);
    }
}
