package com.daltatec.health;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltatec.health.ui.FavoriteFragment;
import com.daltatec.health.ui.MainActivity;
import com.daltatec.health.ui.NewDetailActivity;
import com.daltatec.health.ui.SpecialActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favorites.
 */
public class FavoritesTest extends AppTestBase {
    private MainActivity main;

    /**
     * Clicks the menu row at favorite_TAB and idles the main looper, so the fragment transaction
     * has run before the fragment is looked up by tag.
     */
    private View favorites() {
        main = start(MainActivity.class, new Intent());
        ListView menu = (ListView) main.findViewById(R.id.lv);
        menu.performItemClick(menu.getAdapter().getView(MainActivity.favorite_TAB, null, menu), MainActivity.favorite_TAB, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(FavoriteFragment.class.getName()).getView();
    }

    private void favorite(String category, String id) throws Exception {
        // Adds a favorite on the server directly, as another client would, before the screen
        // loads.
        call("/favorite/add", "{\"phone_token\":\"" + DEVICE_ID + "\",\"category\":\"" + category + "\",\"data_id\":\"" + id + "\"}");
    }

    /**
     * Only data rows count; list footers such as a loading row are left out.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void favoritesListPagesAndOpensByCategory() throws Exception {
        // Twelve favorites: special s2 first, then news 101 to 111. The screen shows 10 first and
        // the other 2 after a scroll.
        favorite("2", "s2");
        for (int id = 101; id <= 111; id++) {
            favorite("1", String.valueOf(id));
        }
        View view = favorites();
        final ListView list = (ListView) view.findViewById(R.id.listView);
        waitFor(() -> rows(list) == 10);
        ((ScrollView) view.findViewById(R.id.scroll)).scrollTo(0, list.getBottom());
        waitFor(() -> rows(list) == 12);

        // Row 11 is s2 and row 0 is 111, so the list runs from the last added back to the first,
        // and each category opens its own screen.
        View special = list.getAdapter().getView(11, null, list);
        assertEquals(View.VISIBLE, special.findViewById(R.id.specialRe).getVisibility());
        list.performItemClick(special, 11, 11);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s2", intent.getStringExtra(SpecialActivity.INTENT_KEY_SPECIALID));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("111", intent.getStringExtra(NewDetailActivity.INTENT_KEY_NEWID));
    }

    @Test
    public void emptyListOffersRetryAndResumeReloads() throws Exception {
        View view = favorites();
        final View none = view.findViewById(R.id.noneview);
        final ListView list = (ListView) view.findViewById(R.id.listView);
        // With no favorites the no-data view shows with its text.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("抱歉, 没有数据!", ((TextView) none.findViewById(R.id.None_text)).getText().toString());

        favorite("1", "201");
        // After a favorite is added, retry loads it and hides the no-data view.
        none.findViewById(R.id.None_PublishBtn).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(View.GONE, none.getVisibility());

        favorite("1", "202");
        // Pausing and resuming the activity loads the list again, so the second favorite appears.
        started.get(0).pause().resume();
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void failedLoadShowsTheFailureView() throws Exception {
        // With the server stopped before the screen opens, the load fails and the failure text
        // shows.
        server.stop();
        View view = favorites();
        final TextView text = (TextView) view.findViewById(R.id.None_text);
        waitFor(() -> "抱歉, 加载数据失败".equals(text.getText().toString()));
    }
}
