/*
 * Checks the app's static helpers under Robolectric: bitmap sampling, cropping, rotation,
 * compression and saving, density conversion and list sizing, state drawables, the self-dismissing
 * collect dialog, day comparison and debug-only logging. Each test builds its inputs in memory or
 * from a fresh activity. The only shared state touched is the static Config.isDebug, which the
 * logging test sets and then restores.
 */
package com.daltatec.health;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatec.health.core.Config;
import com.daltatec.health.util.BitmapUtils;
import com.daltatec.health.util.DrawableUtils;
import com.daltatec.health.util.Logger;
import com.daltatec.health.util.MenuItems;
import com.daltatec.health.util.UiHelper;
import com.daltatec.health.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Utilities.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void bitmapsAreSampledCroppedAndRotated() {
        // Only the source size is filled in, as after a bounds-only decode. For a 480x800 request,
        // 1920x1080 is expected to sample by 4, and 400x600, which already fits inside 480x800, by
        // 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1920;
        options.outHeight = 1080;
        assertEquals(4, BitmapUtils.calculateInSampleSize(options, 480, 800));
        options.outWidth = 400;
        options.outHeight = 600;
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 480, 800));

        // Cropping keeps the shorter side, so 1000x600 becomes 600x600, and null gives null.
        Bitmap square = ViewUtils.cropToSquare(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());
        assertNull(ViewUtils.cropToSquare(null));

        // A 90-degree turn swaps 100x50 to 50x100 and recycles the input, so callers must use only
        // the returned bitmap.
        Bitmap wide = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Bitmap turned = BitmapUtils.rotateBitmap(wide, 90);
        assertEquals(50, turned.getWidth());
        assertEquals(100, turned.getHeight());
        assertTrue(wide.isRecycled());
        // A missing file reads as rotation 0 rather than throwing.
        assertEquals(0, BitmapUtils.readExifRotation("/no/such/file.jpg"));
    }

    @Test
    public void bitmapsThatStayLargeStillCompressAndFailedSavesReportIt() throws Exception {
        // Seeded random opaque pixels leave JPEG little to compress, so lowering quality cannot
        // meet the size limits; seed 1 makes every run alike.
        Bitmap noise = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[2000 * 2000];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt();
        }
        noise.setPixels(pixels, 0, 2000, 0, 0, 2000, 2000);
        // JPEG at quality 0 is still above 100 KB, and at quality 50 above 1 MB
        assertEquals(2000, BitmapUtils.compressToSize(noise.copy(Bitmap.Config.ARGB_8888, false)).getWidth());
        // on its own thread, so that a loop that never ends fails the test
        final Bitmap[] upload = new Bitmap[1];
        Thread compress = new Thread(() -> upload[0] = BitmapUtils.compressForUpload(noise));
        // Daemon, so a stuck thread cannot keep the JVM running; after the 60 s join, upload[0] is
        // still null and the assertion fails.
        compress.setDaemon(true);
        compress.start();
        compress.join(60000);
        assertNotNull(upload[0]);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        File notAFolder = new File(folder, "plain");
        assertTrue(notAFolder.createNewFile());
        // A plain file given as the folder makes the save return false; the real cache folder
        // succeeds and writes x as x.jpg.
        assertFalse(BitmapUtils.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "x", notAFolder, 80));
        assertTrue(BitmapUtils.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "x", folder, 80));
        assertTrue(new File(folder, "x.jpg").length() > 0);
    }

    @Test
    public void sizesFollowTheScreenDensity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        // Expected values come from the runtime density: 5 dp is rounded to the nearest pixel, and
        // 100*density/3 px is 33.3 dp, which maps to 33.
        assertEquals((int) (5 * density + 0.5f), ViewUtils.dpToPx(activity, 5));
        assertEquals(33, ViewUtils.pxToDp(activity, 100 * density / 3));

        ListView list = new ListView(activity);
        list.setLayoutParams(new ListView.LayoutParams(100, 10));
        list.setDividerHeight(1);
        // Rows are bare views with a minimum height of 40, so their size does not depend on the
        // item layout.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.view.View row = new android.view.View(activity);
                row.setMinimumHeight(40);
                return row;
            }
        });
        ViewUtils.setListViewHeightByChildren(list);
        // Three 40 px rows plus a 1 px divider between each pair gives 3*40 + 2 = 122, which
        // replaces the 10 px height set above.
        assertEquals(122, list.getLayoutParams().height);
        assertNull(ViewUtils.getMetaData(activity, "no.such.key"));
    }

    @Test
    public void pressedStateShowsThePressedDrawable() {
        Drawable pressed = new ColorDrawable(0xff000000);
        Drawable normal = new ColorDrawable(0xffffffff);
        Drawable states = DrawableUtils.createStateDrawable(pressed, normal);
        // The pressed state selects the pressed drawable; a state set without pressed falls back
        // to the normal one.
        states.setState(new int[]{android.R.attr.state_pressed});
        assertSame(pressed, states.getCurrent());
        states.setState(new int[]{android.R.attr.state_enabled});
        assertSame(normal, states.getCurrent());
    }

    @Test
    public void collectDialogShowsThenDismissesItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.showCollectDialog(activity, "已收藏", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已收藏", ((TextView) dialog.findViewById(R.id.tvTitleToast)).getText().toString());
        assertTrue(dialog.isShowing());
        // Idling the main looper for 1000 ms closes the dialog, so its dismissal is posted with a
        // delay of at most one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void daysCompareByCalendarDate() {
        // 09:00 and 23:59 of one day match, while 23:59 and 00:01 the next day, only two minutes
        // apart, do not, so calendar dates are compared rather than elapsed time.
        assertTrue(UiHelper.isSameDay(new Date(2016, 0, 1, 9, 0), new Date(2016, 0, 1, 23, 59)));
        assertFalse(UiHelper.isSameDay(new Date(2016, 0, 1, 23, 59), new Date(2016, 0, 2, 0, 1)));
    }

    @Test
    public void loggerWritesOnlyInDebug() {
        Logger.error("t", "quiet");
        assertTrue(ShadowLog.getLogsForTag("t").isEmpty());
        Config.isDebug = true;
        try {
            Logger.error("t", "heard");
        } finally {
            Config.isDebug = false;
        }
        assertEquals("heard", ShadowLog.getLogsForTag("t").get(0).msg);
        // The menu's fifth entry must carry this title, and Robolectric must have created App as
        // the application.
        assertEquals("设置", MenuItems.getMenuItems().get(4).getTitle());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
    }
}
