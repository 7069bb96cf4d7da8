/*
 * Exercises the app's custom list and layout widgets under Robolectric: flow wrapping, the
 * horizontal load-more recycler with its adapter and footer, a wrapping layout manager, footer
 * status texts, refresh and load-more containers, the empty-state view and the pinned-header list.
 * Each test gets a fresh activity from setUp and mostly drives measure and layout itself through
 * the layout helper instead of waiting for a frame. Private widget state, such as the recycler's
 * Recycler or the pinned header view, is read by reflection.
 */
package com.daltatec.health;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.SpecialNew;
import com.daltatec.health.ui.adapter.RecycleAdapter;
import com.daltatec.health.ui.custom.NoneView;
import com.daltatec.health.ui.custom.PinnedHeaderListView;
import com.daltatec.health.ui.custom.SectionedAdapter;
import com.daltatec.health.ui.dragwidget.LoadMoreRecycleview;
import com.daltatec.health.ui.dragwidget.LoadingMoreFooter;
import com.daltatec.health.ui.dragwidget.HorizonLoadingMoreFooter;
import com.daltatec.health.ui.dragwidget.MyLayoutManager;
import com.daltatec.health.ui.pullableViews.LoadMoreListContainer;
import com.daltatec.health.ui.pullableViews.MoHeaderView;
import com.daltatec.health.ui.pullableViews.PullToRefreshFrameLayout;
import com.daltatec.health.ui.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * List widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin, as a parent would, so a view and its
     * children get real sizes and positions. A change such as setSelection shows only after this
     * is called again.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void flowLayoutWrapsRowsWithItsSpacing() {
        FlowLayout flow = new FlowLayout(activity);
        flow.setHorizontalSpacing(10);
        flow.setVerticalSpacing(5);
        for (int i = 0; i < 3; i++) {
            View child = new View(activity);
            child.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
            flow.addView(child);
        }
        // Within AT_MOST 100, two 40 px children plus 10 px spacing take 90, and a third would
        // need 140, so it wraps. The width is the widest row, 90, not the 100 allowed; the height
        // is two 20 px rows plus 5 px spacing, 45.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(90, flow.getMeasuredWidth());
        assertEquals(45, flow.getMeasuredHeight());
        flow.layout(0, 0, 100, 45);
        // The second child sits at 40 + 10 = 50; the third opens the next row at left 0, top 20 +
        // 5 = 25.
        assertEquals(50, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(25, flow.getChildAt(2).getTop());
    }

    @Test
    public void specialRowsLoadMoreAtTheEndAndReportTheResult() {
        List<SpecialNew> news = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpecialNew item = new SpecialNew();
            item.setId("n" + i);
            item.setTitle("新闻" + i);
            news.add(item);
        }
        final List<String> events = new ArrayList<>();
        LoadMoreRecycleview recycler = new LoadMoreRecycleview(activity, null);
        MyLayoutManager manager = new MyLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        recycler.setLoadingMoreEnable(true);
        HorizonLoadingMoreFooter footer = new HorizonLoadingMoreFooter(activity);
        recycler.setLoadMoreFooter(footer);
        // Three rows, plus a section label and the special id s1, which a header click reports.
        RecycleAdapter adapter = new RecycleAdapter(activity, news, "专题", "s1");
        recycler.setAdapter(adapter);
        recycler.setmLoadingListener(new LoadMoreRecycleview.LoadingListener() {
            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
        adapter.setOnItemClickListener(new RecycleAdapter.OnRecyclerViewItemClickListener<SpecialNew>() {
            @Override
            public void onItemClick(View view, SpecialNew data) {
                events.add(data.getId());
            }

            @Override
            public void onHeaderClick(View view, String specialId) {
                events.add(specialId);
            }
        });
        // Attached and laid out at 2000x400 so that every item fits side by side: children 0 to 2
        // are the rows, and child 3 is the footer, the adapter's fourth item.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout(recycler, 2000, 400);
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertSame(footer, recycler.getChildAt(3));
        View first = recycler.getChildAt(0);
        // Only the first row shows the title; the second row keeps it INVISIBLE, so it still takes
        // its space.
        assertEquals(View.VISIBLE, first.findViewById(R.id.title).getVisibility());
        assertEquals(View.INVISIBLE, recycler.getChildAt(1).findViewById(R.id.title).getVisibility());
        // Clicking a row's subjectLayout reports that row's item, n1; clicking the first row's
        // title reports the special id s1.
        recycler.getChildAt(1).findViewById(R.id.subjectLayout).performClick();
        first.findViewById(R.id.title).performClick();

        // Two idle states at the end request only one load, because the second comes while the
        // first is still pending; the footer shows the loading text.
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("n1", "s1", "more"), events);
        TextView status = (TextView) footer.findViewById(R.id.layout_load_more_text);
        assertEquals("正在加载", status.getText().toString());
        // loadComplete(false, false) shows the retry text and lets the next idle state load again,
        // hence the second more; loadComplete(true, false) hides the footer.
        recycler.loadComplete(false, false);
        assertEquals("重新加载", status.getText().toString());
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        recycler.loadComplete(true, false);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(Arrays.asList("n1", "s1", "more", "more"), events);
    }

    @Test
    public void reboundSpecialRowsResetTheirImageAndProgress() {
        List<SpecialNew> news = new ArrayList<>();
        for (String image : new String[]{"a.png", "b.png", null}) {
            SpecialNew item = new SpecialNew();
            item.setImage(image);
            news.add(item);
        }
        RecycleAdapter adapter = new RecycleAdapter(activity, news, "专题", "s1");
        // A holder created directly, with a LinearLayout parent and view type 0, is bound three
        // times, as recycling would reuse it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        View progress = holder.itemView.findViewById(R.id.loadingProgressbar);
        adapter.onBindViewHolder(holder, 0);
        // as when the first image arrives
        progress.setVisibility(View.GONE);
        // Rebinding must show the progress bar again, although the earlier image had hidden it.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The image view's tag holds the pending image Request; binding the row whose image is
        // null must cancel it, so the earlier load does not finish into the reused view.
        Request pending = (Request) holder.itemView.findViewById(R.id.imgsubject).getTag();
        adapter.onBindViewHolder(holder, 2);
        assertTrue(pending.isCancelled());
    }

    @Test
    public void wrappingManagerAddsUpEachItemsOwnSize() throws Exception {
        RecyclerView list = new RecyclerView(activity);
        MyLayoutManager manager = new MyLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Item heights are 10, 20 and 30 px by position, and each item is 100 px wide.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, 10 * (position + 1)));
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layout(list, 100, 100);
        // onMeasure needs the list's Recycler, which is kept only in the private mRecycler field.
        Field recycler = RecyclerView.class.getDeclaredField("mRecycler");
        recycler.setAccessible(true);
        // UNSPECIFIED on both axes leaves the size to the items: heights add to 10 + 20 + 30 = 60,
        // and the width is the items' 100.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        manager.onMeasure((RecyclerView.Recycler) recycler.get(list), new RecyclerView.State(), unspecified, unspecified);
        assertEquals(60, list.getMeasuredHeight());
        assertEquals(100, list.getMeasuredWidth());
    }

    @Test
    public void codeBuiltFooterShowsEachStatus() {
        LoadingMoreFooter footer = new LoadingMoreFooter(activity);
        // The footer is built in code: child 1 is the status text, and child 0 is hidden once
        // there is nothing more.
        TextView text = (TextView) footer.getChildAt(1);
        footer.setLoadingStatus();
        assertEquals("正在加载", text.getText().toString());
        footer.setNoHasMoreStatus();
        assertEquals("已经到底啦", text.getText().toString());
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }

    @Test
    public void refreshAndLoadMoreContainersUseTheirOwnHeaderAndFooter() {
        PullToRefreshFrameLayout frame = new PullToRefreshFrameLayout(activity);
        // A frame made in code defaults to MoHeaderView and a refresh ratio of exactly 1.3, hence
        // the zero delta below.
        assertTrue(frame.getHeaderView() instanceof MoHeaderView);
        assertEquals(1.3f, frame.getRatioOfHeaderToHeightRefresh(), 0f);

        LoadMoreListContainer container = new LoadMoreListContainer(activity);
        TextView status = (TextView) container.footerView.findViewById(R.id.loadMore_status);
        // The status follows the calls: loading first, then finishing with a last argument of true
        // gives the see-more text, and with false the all-loaded text.
        container.footerView.onLoading(container);
        assertEquals("正在加载更多...", status.getText().toString());
        container.footerView.onLoadFinish(container, false, true);
        assertEquals("查看更多", status.getText().toString());
        container.footerView.onLoadFinish(container, false, false);
        assertEquals("已全部加载完毕", status.getText().toString());
    }

    @Test
    public void noneViewButtonCallsItsListener() {
        LinearLayout root = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_myfragment, null)
                .findViewById(R.id.contentLayout);
        NoneView none = (NoneView) root.findViewById(R.id.noneview);
        assertEquals(View.GONE, none.findViewById(R.id.None_PublishBtn).getVisibility());
        final List<View> clicked = new ArrayList<>();
        none.setButtonVisible(View.VISIBLE);
        none.setOnButtonClickedListener("刷新", new NoneView.OnButtonClickedListener() {
            @Override
            public void onClick(View view) {
                clicked.add(view);
            }
        });
        none.setText("抱歉");
        // A null text leaves the previous one in place, as the last assertion checks.
        none.setText(null);
        View button = none.findViewById(R.id.None_PublishBtn);
        button.performClick();
        // The listener receives the clicked button itself.
        assertEquals(Arrays.asList(button), clicked);
        assertEquals("抱歉", ((TextView) none.findViewById(R.id.None_text)).getText().toString());
    }

    @Test
    public void pinnedHeaderNamesTheSectionAtTheTop() throws Exception {
        List<String> headers = Arrays.asList("第一节", "第二节");
        List<ArrayList<Post>> items = new ArrayList<>();
        for (int section = 0; section < 2; section++) {
            ArrayList<Post> posts = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                Post post = new Post();
                post.setTitle("文章" + section + i);
                posts.add(post);
            }
            items.add(posts);
        }
        PinnedHeaderListView list = (PinnedHeaderListView) activity.getLayoutInflater().inflate(R.layout.activity_special, null)
                .findViewById(R.id.listView);
        ((ViewGroup) list.getParent()).removeView(list);
        list.setAdapter(new SectionedAdapter(activity, headers, items));
        activity.setContentView(list);
        layout(list, 480, 300);
        // Position 9 lies in the second section and 3 in the first, whether or not each header
        // takes a row (rows 0-5 and 6-11, or 0-6 and 7-13).
        list.setSelection(9);
        layout(list, 480, 300);
        // The pinned header view is private, so it is read by reflection to check its sonName
        // text.
        Field pinned = PinnedHeaderListView.class.getDeclaredField("pinnedHeader");
        pinned.setAccessible(true);
        assertEquals("第二节", ((TextView) ((View) pinned.get(list)).findViewById(R.id.sonName)).getText().toString());
        list.setSelection(3);
        layout(list, 480, 300);
        assertEquals("第一节", ((TextView) ((View) pinned.get(list)).findViewById(R.id.sonName)).getText().toString());
    }
}
