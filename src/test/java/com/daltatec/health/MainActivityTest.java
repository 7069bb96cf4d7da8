/*
 * Exercises the main screen: its sliding drawer, whose panel is child 1 of dl and opens by click
 * or drag; menu rows that show one tab fragment and hide the others; tab state across recreation;
 * the setting and letter pages; and notification-opened broadcasts routed through PushReceiver
 * into MainActivity. Tab fragments are found by their class name used as tag, menu rows are tapped
 * through the adapter's own views, and the main looper is idled after each tap so fragment
 * transactions and animations settle before anything is checked.
 */
package com.daltatec.health;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daltatec.health.ui.LableFragment;
import com.daltatec.health.ui.LetterFragment;
import com.daltatec.health.ui.MainActivity;
import com.daltatec.health.ui.NewDetailActivity;
import com.daltatec.health.ui.PushReceiver;
import com.daltatec.health.ui.SettingFragment;
import com.daltatec.health.ui.SpecialActivity;
import com.daltatec.health.ui.SquareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer and tabs, push opened, settings and letter.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * findFragmentByTag yields null when no fragment carries the class-name tag.
     */
    private Fragment fragment(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private void tapMenuRow(MainActivity main, int row) {
        ListView menu = (ListView) main.findViewById(R.id.lv);
        // The row view comes from the adapter so the item click carries a real view; row is passed
        // as both position and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Idling runs the pending fragment transaction before the caller inspects the tabs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensClosesAndSwitchesTabs() {
        MainActivity main = start(MainActivity.class, new Intent());
        TextView title = (TextView) main.findViewById(R.id.title);
        assertEquals("健康生活", title.getText().toString());
        assertEquals("版本 V1.0© 2016", ((TextView) main.findViewById(R.id.versionnum)).getText().toString());
        // The left edge of this panel tells how far the drawer is open.
        View panel = main.dl.getChildAt(1);
        View menuIcon = main.findViewById(R.id.menu);

        main.findViewById(R.id.menuRe).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fully open puts the panel at 60% of the layout width, e.g. 288 for a 480-wide layout,
        // with the menu icon faded to transparent.
        assertEquals((int) (main.dl.getWidth() * 0.6f), panel.getLeft());
        assertEquals(0f, menuIcon.getAlpha(), 0.01f);

        tapMenuRow(main, MainActivity.lable_TAB);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Picking a row also closes the drawer and brings the icon back to full opacity.
        assertEquals(0, panel.getLeft());
        assertEquals(1f, menuIcon.getAlpha(), 0.01f);
        assertEquals("标签", title.getText().toString());
        assertFalse(fragment(main, LableFragment.class).isHidden());
        assertTrue(fragment(main, SquareFragment.class).isHidden());

        String[] titles = {"健康生活", "标签", "投稿", "收藏", "设置"};
        // Walks from the setting tab down to the square tab, so titles must be indexed by the tab
        // constants, and the last tap leaves square showing.
        for (int tab = MainActivity.setting_TAB; tab >= MainActivity.square_TAB; tab--) {
            tapMenuRow(main, tab);
            assertEquals(titles[tab], title.getText().toString());
        }
        assertFalse(fragment(main, SquareFragment.class).isHidden());
        assertTrue(fragment(main, SettingFragment.class).isHidden());
    }

    private static void drag(View view, int fromX, int toX, boolean release) {
        // All events share one down time, and event times grow with x so the moves form a steady
        // drag.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 24, 0));
        // Moves go in 10-pixel steps from fromX+10 up to toX; 150 to 250 gives ten moves.
        for (int x = fromX + 10; x <= toX; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, 24, 0));
        }
        // An unreleased drag lets the caller inspect the panel mid-drag.
        if (release) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + toX + 1000, MotionEvent.ACTION_UP, toX, 24, 0));
        }
    }

    @Test
    public void recreatedActivityKeepsOneFragmentPerTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Tracked in started alongside activities created through start.
        started.add(controller);
        tapMenuRow(controller.get(), MainActivity.lable_TAB);
        // The label tab is picked before recreating, yet afterward square is the one showing and
        // exactly two tab fragments exist, so restored fragments must not be joined by fresh
        // duplicates.
        controller.recreate();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        int tabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs += fragment instanceof SquareFragment || fragment instanceof LableFragment ? 1 : 0;
        }
        assertEquals(2, tabs);
        assertFalse(fragment(main, SquareFragment.class).isHidden());
        assertTrue(fragment(main, LableFragment.class).isHidden());
    }

    @Test
    public void draggingThePanelFadesTheMenuIconUnlessDragIsOff() {
        MainActivity main = start(MainActivity.class, new Intent());
        View panel = main.dl.getChildAt(1);
        View menuIcon = main.findViewById(R.id.menu);
        // Dragging from x 150 to 250 moves the panel; the icon alpha is 1 minus the offset over
        // the open width, e.g. an offset of 100 on a 288 open width gives about 0.65.
        drag(main.dl, 150, 250, false);
        int moved = panel.getLeft();
        assertTrue(moved > 50);
        assertEquals(1 - moved / (main.dl.getWidth() * 0.6f), menuIcon.getAlpha(), 0.01f);
        // On release the panel settles shut below 30% of the layout width and fully open
        // otherwise.
        main.dl.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis() + 1000, MotionEvent.ACTION_UP, 250, 24, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(moved < main.dl.getWidth() * 0.3f ? 0 : (int) (main.dl.getWidth() * 0.6f), panel.getLeft());

        main.dl.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With drag turned off, the same released drag must leave the panel closed at 0.
        main.dl.setDrag(false);
        drag(main.dl, 150, 250, true);
        assertEquals(0, panel.getLeft());
    }

    @Test
    public void settingAndLetterPagesShow() {
        MainActivity main = start(MainActivity.class, new Intent());
        tapMenuRow(main, MainActivity.letter_TAB);
        // isShown needs the view and all its ancestors visible, so this proves the letter tab is
        // the one displayed.
        assertTrue(fragment(main, LetterFragment.class).getView().isShown());
        tapMenuRow(main, MainActivity.setting_TAB);
        View setting = fragment(main, SettingFragment.class).getView();
        assertEquals("版本 V1.0© 2016", ((TextView) setting.findViewById(R.id.versionnum)).getText().toString());
        setting.findViewById(R.id.clearRe).performClick();
        // The clear-cache row answers with a toast, and the toast count staying at one shows the
        // version row adds no second toast.
        assertEquals("没有缓存", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.versionRe).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private Intent opened(String extra) {
        // Fakes a notification-opened broadcast carrying the given JSON extra and returns whatever
        // the receiver started from the application context.
        Intent broadcast = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        broadcast.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        new PushReceiver().onReceive(app, broadcast);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushOpensTheNamedPage() {
        Intent intent = opened("{\"type\":1,\"param\":\"110\"}");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity
        // is started from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        // On creation MainActivity reads the push extras; type 1 opens the news detail with param
        // as the news id.
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", detail.getStringExtra(NewDetailActivity.INTENT_KEY_NEWID));

        // Through newIntent, type 2 opens the special page with param as its id.
        controller.newIntent(opened("{\"type\":2,\"param\":\"s1\"}"));
        Intent special = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("s1", special.getStringExtra(SpecialActivity.INTENT_KEY_SPECIALID));

        // An empty object, unparsable text, unknown type 3 and a missing param must each start
        // nothing; the extra doubles as the failure message.
        for (String extra : new String[]{"{}", "not json", "{\"type\":3,\"param\":\"1\"}", "{\"type\":1}"}) {
            controller.newIntent(opened(extra));
            assertNull(extra, shadowOf(controller.get()).getNextStartedActivity());
        }
    }

    @Test
    public void otherBroadcastsAreIgnored() {
        // Only the opened action is acted on, so a message-received broadcast starts nothing.
        new PushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
