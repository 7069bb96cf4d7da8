/*
 * Shows a paged list of posts in one of three modes, chosen by the fragment's arguments: a channel
 * feed, the posts under a tag, or the favorites requested with the device uuid. onCreate sets type
 * from the arguments. onViewCreated builds the list, its spinning footer, the scroll and pull
 * listeners and the three reusable requests, then calls initData for the first page.
 * Pull-to-refresh goes back through initData, and reaching the bottom of the scroll view calls the
 * next-page method for the current type. Every response callback updates the shared mPostList,
 * hasMore and the footer, then notifies the adapter. Channel "0" is filled from SquareFragment's
 * static lists instead of a request, and SquareLoadedState events arriving over EventBus trigger
 * its reload.
 */
package com.daltatec.health.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.model.SquareLoadedState;
import com.daltatec.health.model.SquareRefreshEvent;
import com.daltatec.health.util.UiHelper;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.SpecialBean;
import com.daltatec.health.core.SpecialNew;
import com.daltatec.health.network.ChannelRequest;
import com.daltatec.health.network.FavoriteRequest;
import com.daltatec.health.network.SpecialNewsRequest;
import com.daltatec.health.network.TagDetailRequest;
import com.daltatec.health.ui.adapter.PostListAdapter;
import com.daltatec.health.ui.adapter.RecycleAdapter;
import com.daltatec.health.ui.custom.BorderScrollView;
import com.daltatec.health.ui.custom.MeasuredListView;
import com.daltatec.health.ui.custom.NoneView;
import com.daltatec.health.ui.dragwidget.LoadMoreRecycleview;
import com.daltatec.health.ui.dragwidget.HorizonLoadingMoreFooter;
import com.daltatec.health.ui.dragwidget.MyLayoutManager;
import com.daltatec.health.ui.pullableViews.PullToRefreshFrameLayout;
import com.daltatec.health.ui.view.CustomProgressDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyFragment extends BaseFragment {

    /**
     * A response with fewer than this many items is treated as the last page. For example, 7 items
     * set hasMore false and remove the footer, while 10 items set hasMore true and keep it.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Read from the "channelId" argument in onCreate. The value "0" switches initData to the
     * SquareFragment lists instead of channelRequest.
     */
    private String channelId;
    /**
     * channelRequest, tagDetailRequest and favoriteRequest are built once in onViewCreated and
     * then reused. reset() starts a first-page load and nextPage() advances, so each request keeps
     * its own page position between calls.
     */
    private ChannelRequest channelRequest;
    private TagDetailRequest tagDetailRequest;
    private FavoriteRequest favoriteRequest;
    private MeasuredListView mHeadListView;
    private LinearLayout contentLayout;
    private LinearLayout mDataRe;
    private ImageView footLoadingView;
    private TextView mTvData;
    private NoneView mEmptyView;

    /**
     * This list sits inside scrollView. Paging is driven by the scroll view's bottom-border
     * callback, not by the list's own scrolling.
     */
    MeasuredListView mListView;
    CustomProgressDialog mCustomProgressDialog;
    NoneView mNoneView;
    /**
     * Inflated in onCreateView and used as the list's only footer. It is removed when a page comes
     * back short or empty, and re-added when a full page arrives.
     */
    View mLoadingView;
    PostListAdapter postListAdapter;

    BorderScrollView scrollView;
    PullToRefreshFrameLayout ptrFrameLayout;
    /**
     * -1 until onCreate finds an argument; then 0 for a channel, 1 for a tag and 2 for favorites.
     * With -1, no case in initData, onBottom or the click handler runs, so the fragment loads
     * nothing.
     */
    int type = -1;
    private Realm realm;
    private String mLableId = null;
    private boolean isFavorite = false;
    private List<String> datas = new ArrayList<String>();
    /**
     * hasMore is true when the last loaded page was full, so another page may exist; it gates
     * paging in onBottom. isLoading is true while a next-page request is in flight.
     */
    boolean hasMore = false;
    boolean isLoading = false;
    private List<LoadMoreRecycleview> loadMoreRecycleviews = new ArrayList<>();
    /**
     * Set only on the channel "0" path. While it is true, a failed or empty load() keeps the error
     * view hidden because special-topic rows are already shown.
     */
    boolean hasSpecial = false;
    /**
     * Set in onAttach, which runs before onViewCreated, so it is available there as the context
     * for the progress dialog and the intents. It is also checked with instanceof to find a
     * TagDataListener host.
     */
    protected Activity mActivity;
    /**
     * The adapter is built on this list. Every load changes it in place: first-page loads clear
     * and refill it, next-page loads append to it, and each then calls notifyDataSetChanged.
     */
    List<Post> mPostList = new ArrayList<>();
    private boolean resumedBefore = false;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Sets only "channelId", so a fragment made here always runs in channel mode. Tag mode needs a
     * "lableId" argument and favorites mode a "favorite" argument.
     */
    public static Fragment newInstance(String channelId) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys are checked in order and a later match overwrites type. If both "channelId" and
        // "favorite" are present, type ends as 2.
        if (getArguments() != null) {
            if (getArguments().containsKey("channelId")) {
                type = 0;
                channelId = getArguments().getString("channelId");
            }
            if (getArguments().containsKey("lableId")) {
                type = 1;
                mLableId = getArguments().getString("lableId");
            }
            if (getArguments().containsKey("favorite")) {
                type = 2;
                isFavorite = true;
            }
        }
        // Registered here and unregistered in onDestroy, so onEvent subscriptions follow the
        // fragment's lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and kept in a field so that the same view can be removed from
        // the list and added back.
        mLoadingView = inflater.inflate(R.layout.layout_load_more, null);
        return inflater.inflate(R.layout.fragment_myfragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The Realm instance stays open for the life of the view and is closed in onDestroyView.
        realm = Realm.getDefaultInstance();
        scrollView = (BorderScrollView) view.findViewById(R.id.scroll);
        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        mNoneView = (NoneView) view.findViewById(R.id.noneview);
        mListView = (MeasuredListView) view.findViewById(R.id.listView);
        mListView.setDividerHeight(1);
        footLoadingView = (ImageView) mLoadingView.findViewById(R.id.progress_loadingImg);
        // The image turns through a full circle around its own centre every 1000 ms and repeats
        // without end. The linear interpolator keeps the speed even. The animation is started only
        // once, here.
        RotateAnimation operatingAnim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setRepeatCount(RotateAnimation.INFINITE);
        operatingAnim.setDuration(1000);
        operatingAnim.setInterpolator(new LinearInterpolator());
        footLoadingView.startAnimation(operatingAnim);
        // The footer is attached before setAdapter because ListView on releases before API 19
        // rejects addFooterView after an adapter is set.
        mListView.addFooterView(mLoadingView);

        // The field outlives the view, so posts from an earlier view would still be in the list
        // when the fragment's view is recreated; clearing it first avoids that.
        mPostList.clear();
        postListAdapter = new PostListAdapter(getContext(), mPostList);
        mListView.setAdapter(postListAdapter);

        scrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // Paging starts only when no page request is in flight, the last page was full
                // (hasMore), and the list is not empty. isLoading is set here and cleared by
                // whichever next-page callback finishes, on success or on failure.
                if (!isLoading && hasMore && mPostList.size() > 0) {
                    isLoading = true;
                    switch (type) {
                        case 0:
                            loadNextPage();
                            break;
                        case 1:
                            loadTagDetailNextPage();
                            break;
                        case 2:
                            loadFavoriteNextPage();
                            break;
                    }
                }
            }

            @Override
            public void onCenter() {

            }

            @Override
            public void onFullShown() {
            }
        });

        ptrFrameLayout = (PullToRefreshFrameLayout) view.findViewById(R.id.ptrFrame);
        // A pull calls initData(true). Whether a pull may start is judged on scrollView, not on
        // the content view, so a refresh can begin only when the scroll view is at its top.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A row with no view of id title is ignored. The Post is read from that view's
                // tag, not from the click position.
                TextView textView = (TextView) view.findViewById(R.id.title);

                if (textView != null) {
                    Post post = (Post) textView.getTag();
                    switch (type) {
                        case 0:
                        case 1:
                            // show_type 4 marks special-topic rows, such as those initData builds
                            // on the channel "0" path. Their id is a special id, so they open the
                            // special screen. Other rows open the news detail and grey the title
                            // with a partly transparent colour.
                            if (post.getShow_type() == 4) {
                                startActivity(IntentFactory.createSpecialIntent(mActivity, post.getId()));
                            } else {
                                textView.setTextColor(Color.parseColor("#66262626"));
                                startActivity(IntentFactory.createNewDetailIntent(mActivity, post.getId()));
                            }

                            break;
                        case 2:
                            // Favorites are routed by category and data_id: 1 opens a news detail,
                            // 2 opens a special. Any other category does nothing.
                            int category = post.getCategory();
                            if (category == 1) {
                                textView.setTextColor(Color.parseColor("#66262626"));
                                startActivity(IntentFactory.createNewDetailIntent(mActivity, post.getData_id()));
                            } else if (category == 2) {
                                startActivity(IntentFactory.createSpecialIntent(mActivity, post.getData_id()));
                            }

                            break;
                    }
                }
            }
        });

        // All three requests are built whatever the type is, but only the one matching type is
        // executed. The tag and favorite requests both carry the device uuid.
        channelRequest = new ChannelRequest(channelId);
        tagDetailRequest = new TagDetailRequest(mLableId, App.collectDeviceInfo(getContext()).getDevice_uuid());
        favoriteRequest = new FavoriteRequest(App.collectDeviceInfo(getContext()).getDevice_uuid());

        // The dialog is created once per fragment instance and shown before the first load.
        // First-page callbacks dismiss it, and the channel "0" path dismisses it at once.
        if (mCustomProgressDialog == null) {
            mCustomProgressDialog = CustomProgressDialog.createDialog(mActivity);
        }
        mCustomProgressDialog.show();

        initData(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumedBefore is false on the first resume, when onViewCreated has just loaded the list.
        // Every later resume of a favorites fragment reloads it.
        if (type == 2 && resumedBefore) {
            loadFavorite();
        }
        resumedBefore = true;
    }

    /**
     * Does nothing when the special's id is empty. Otherwise it copies each special news item's
     * id, title and image into a new list. The adapter and the load-more callback share that list,
     * so pages added by loadSubjectNextPage show up in this row.
     */
    private void initRecycleView(final LoadMoreRecycleview recycleview, SpecialBean specialBean) {
        if (!TextUtils.isEmpty(specialBean.getId())) {
            final List<SpecialNew> list = new ArrayList<>();
            for (int i = 0; i < specialBean.getSpecial_news().size(); i++) {
                SpecialNew specialNew = new SpecialNew();
                specialNew.setId(specialBean.getSpecial_news().get(i).getId());
                specialNew.setTitle(specialBean.getSpecial_news().get(i).getTitle());
                specialNew.setImage(specialBean.getSpecial_news().get(i).getImage());
                list.add(specialNew);
            }
            final SpecialNewsRequest specialNewsRequest = new SpecialNewsRequest(specialBean.getId());
            MyLayoutManager myLayoutManager = new MyLayoutManager(mActivity);
            myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleview.setLayoutManager(myLayoutManager);
            recycleview.setPager(SquareFragment.getViewPager());
            recycleview.setLoadingMoreEnable(true);
            recycleview.setLoadMoreFooter(new HorizonLoadingMoreFooter(mActivity));
            final RecycleAdapter adapter = new RecycleAdapter(mActivity, list, specialBean.getSpecial_name(), specialBean.getId());
            recycleview.setAdapter(adapter);
            // Each load-more passes the same request, adapter, view and list, so repeated loads
            // advance this topic's own SpecialNewsRequest page by page.
            recycleview.setmLoadingListener(new LoadMoreRecycleview.LoadingListener() {
                @Override
                public void onLoadMore() {
                    loadSubjectNextPage(specialNewsRequest, adapter, recycleview, list);
                }
            });
            adapter.setOnItemClickListener(new RecycleAdapter.OnRecyclerViewItemClickListener<SpecialNew>() {
                @Override
                public void onItemClick(View view, SpecialNew data) {
                    startActivity(IntentFactory.createNewDetailIntent(mActivity, data.getId()));
                }

                @Override
                public void onHeaderClick(View view, String specialId) {
                    startActivity(IntentFactory.createSpecialIntent(mActivity, specialId));
                }
            });
        }
    }

    /**
     * load is true only for a pull-to-refresh. The first load and the reload after a loaded
     * state pass false.
     */
    final void initData(boolean load) {
        switch (type) {
            case 0:
                // Channel "0" is built from the lists SquareFragment holds statically instead of
                // from a request, so the progress dialog is dismissed at once. A pull-to-refresh
                // here only posts a SquareRefreshEvent and leaves the list as it is.
                if(channelId.equals("0")){
                    if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                        mCustomProgressDialog.dismiss();
                    }
                    if (load) {
                        EventBus.getDefault().post(new SquareRefreshEvent());
                        break;
                    }
                    // When both static lists are empty, a message is shown without a refresh
                    // button, and the list and footer are left as they were.
                    if(SquareFragment.mSpecials.size() == 0 && SquareFragment.mNews.size() == 0){
                        mNoneView.setVisibility(View.VISIBLE);
                        mNoneView.setText("抱歉, 没有数据");
                        mNoneView.setButtonVisible(View.GONE);
                        break;
                    }
                    mNoneView.setVisibility(View.GONE);
                    hasSpecial = SquareFragment.mSpecials.size() > 0;
                    mPostList.clear();

                    //专题
                    for (int i = 0; i < SquareFragment.mSpecials.size(); i++) {
                        // Specials with null or empty news are skipped. Each remaining special
                        // adds one row that shows its first news item's title and image but
                        // carries the special's id and show_type 4, so a click opens the special.
                        // Its time is 0.
                        boolean isEmpty = (SquareFragment.mSpecials.get(i).getSpecial_news() == null || SquareFragment.mSpecials.get(i).getSpecial_news().size() == 0);

                        if (!isEmpty) {
                            String title = SquareFragment.mSpecials.get(i).getSpecial_news().get(0).getTitle();
                            String imgUrlSrc = SquareFragment.mSpecials.get(i).getSpecial_news().get(0).getImage();

                            Post post = new Post();
                            post.setId(SquareFragment.mSpecials.get(i).getId());
                            post.setTitle(title);
                            post.setImage(imgUrlSrc);
                            post.setShow_type(4);
                            post.setTime(0);
                            mPostList.add(post);
                        }
                    }

                    //资讯
                    for (Post post : SquareFragment.mNews) {
                        mPostList.add(post);
                    }

                    //数据较少  隐藏加载更多item
                    if (mPostList.size() < PAGE_SIZE) {
                        hasMore = false;
                        // mLoadingView is the only footer ever added, so a count above zero means
                        // it is attached.
                        if (mListView.getFooterViewsCount() > 0) {
                            try {
                                mListView.removeFooterView(mLoadingView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mLoadingView);
                        }
                    }
                    postListAdapter.notifyDataSetChanged();

                } else {
                    load();
                }
                break;
            case 1:
                loadTagDetail();
                break;
            case 2:
                loadFavorite();
                break;
        }
    }

    final void load() {
        // reset sends a refresh back to the first page, and the success branch then replaces the
        // whole list.
        channelRequest.reset();
        getSpiceManager().execute(channelRequest, new RequestListener<ChannelRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();
                // The error view and its refresh button appear only when no special rows are
                // shown.
                if (!hasSpecial)
                    NoDataView("抱歉, 加载数据失败", 0);
            }

            @Override
            public void onRequestSuccess(ChannelRequest.Response response) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();

                // An empty response leaves mPostList and hasMore untouched and only removes the
                // footer.
                boolean isEmpty = (response.getData() == null || response.getData().size() == 0);
                if (isEmpty) {
                    if (!hasSpecial)
                        NoDataView("抱歉, 没有数据!", 0);
                    if (mListView.getFooterViewsCount() > 0) {
                        try {
                            mListView.removeFooterView(mLoadingView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mNoneView.setVisibility(View.GONE);
                    //数据较少  隐藏加载更多item
                    if (response.getData().size() < PAGE_SIZE) {
                        hasMore = false;
                        if (mListView.getFooterViewsCount() > 0) {
                            try {
                                mListView.removeFooterView(mLoadingView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mLoadingView);
                        }
                    }
                    mPostList.clear();
                    // Each post is flagged by whether it falls on the same day as the post before
                    // it. The first post is compared with time 0. Times are in seconds and cast to
                    // long before the multiply by 1000; an int would overflow, since 1,500,000,000
                    // * 1000 is far past Integer.MAX_VALUE.
                    int lastTime = 0;
                    for (Post post : response.getData()) {
                        post.setLastNews(UiHelper.isSameDay(new Date((long) lastTime * 1000), new Date((long) post.getTime() * 1000)));
                        lastTime = post.getTime();
                        mPostList.add(post);
                    }
                    postListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    final void loadNextPage() {
        // Advances the page before executing, so each bottom reached fetches the following page.
        channelRequest.nextPage();
        getSpiceManager().execute(channelRequest, new RequestListener<ChannelRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Clearing the flag on failure lets the next bottom reached retry the same
                // advanced request.
                isLoading = false;
            }

            @Override
            public void onRequestSuccess(ChannelRequest.Response response) {
                isLoading = false;
                boolean isEmpty = (response.getData() == null || response.getData().size() == 0);
                // An empty page removes the footer but leaves hasMore as it was.
                if (isEmpty) {
                    if (mListView.getFooterViewsCount() > 0) {
                        try {
                            mListView.removeFooterView(mLoadingView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //数据较少  隐藏加载更多item
                    if (response.getData().size() < PAGE_SIZE) {
                        hasMore = false;
                        if (mListView.getFooterViewsCount() > 0) {
                            try {
                                mListView.removeFooterView(mLoadingView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mLoadingView);
                        }
                    }

                    // lastTime restarts at 0, so the first post of each new page is compared with
                    // time 0 and not with the last post already in the list.
                    int lastTime = 0;
                    for (Post post : response.getData()) {
                        post.setLastNews(UiHelper.isSameDay(new Date((long) lastTime * 1000), new Date((long) post.getTime() * 1000)));
                        lastTime = post.getTime();
                        mPostList.add(post);
                    }
                    postListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Moves the topic's request to its next page and appends the results to the shared list. A
     * failure calls loadComplete(false, false), while a null or empty success makes no call on the
     * view at all.
     */
    final void loadSubjectNextPage(SpecialNewsRequest specialNewsRequest, final RecycleAdapter adapter, final LoadMoreRecycleview recycleview, final List<SpecialNew> list) {
        specialNewsRequest.nextPage();
        getSpiceManager().execute(specialNewsRequest, new RequestListener<SpecialNewsRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                recycleview.loadComplete(false, false);
            }

            @Override
            public void onRequestSuccess(SpecialNewsRequest.Response response) {
                boolean isEmpty = (response.getData() == null || response.getData().size() == 0);
                if (!isEmpty) {
                    for (SpecialNew specialNew : response.getData()) {
                        list.add(specialNew);
                    }
                    recycleview.loadComplete(true, true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Tag mode reports to the host through TagDataListener rather than through mNoneView. A
     * failure, a null response or data, and an empty news list each call noneData when the host
     * implements the interface.
     */
    private void loadTagDetail() {
        tagDetailRequest.reset();
        getSpiceManager().execute(tagDetailRequest, new RequestListener<TagDetailRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();
                if (mActivity instanceof TagDataListener) {
                    ((TagDataListener) mActivity).noneData();
                }
            }

            @Override
            public void onRequestSuccess(TagDetailRequest.Response response) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();
                if (response == null || response.getData() == null) {
                    if (mActivity instanceof TagDataListener) {
                        ((TagDataListener) mActivity).noneData();
                    }
                    return;
                }

                // The subscription state is passed to the host before the news are checked, so the
                // host is updated even when the tag has no news.
                boolean isSubscribe = response.getData().is_subscribe();
                if (mActivity instanceof TagDataListener)
                    ((TagDataListener) mActivity).tagSubscribe(isSubscribe);

                boolean isEmpty = (response.getData().getNews() == null || response.getData().getNews().size() == 0);
                if (isEmpty) {
                    if (mActivity instanceof TagDataListener) {
                        ((TagDataListener) mActivity).noneData();
                    }
                    if (mListView.getFooterViewsCount() > 0) {
                        try {
                            mListView.removeFooterView(mLoadingView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //数据较少  隐藏加载更多item
                    if (response.getData().getNews().size() < PAGE_SIZE) {
                        hasMore = false;
                        if (mListView.getFooterViewsCount() > 0) {
                            try {
                                mListView.removeFooterView(mLoadingView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mLoadingView);
                        }
                    }

                    // A first-page result replaces the list. In tag mode the same-day flags are
                    // not computed.
                    mPostList.clear();
                    for (Post post : response.getData().getNews()) {
                        mPostList.add(post);
                    }
                    postListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * isLoading is cleared on both paths. A null data or empty news page changes nothing else, so
     * hasMore and the footer stay as they were.
     */
    final void loadTagDetailNextPage() {
        tagDetailRequest.nextPage();
        getSpiceManager().execute(tagDetailRequest, new RequestListener<TagDetailRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                isLoading = false;
            }

            @Override
            public void onRequestSuccess(TagDetailRequest.Response response) {
                isLoading = false;
                if (response.getData() != null) {
                    boolean isEmpty = (response.getData().getNews() == null || response.getData().getNews().size() == 0);
                    if (!isEmpty) {
                        //数据较少  隐藏加载更多item
                        if (response.getData().getNews().size() < PAGE_SIZE) {
                            hasMore = false;
                            if (mListView.getFooterViewsCount() > 0) {
                                try {
                                    mListView.removeFooterView(mLoadingView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            hasMore = true;
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(mLoadingView);
                            }
                        }
                        for (Post post : response.getData().getNews()) {
                            mPostList.add(post);
                        }
                        postListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Called from initData and from every resume after the first. reset() makes each call reload
     * from the first page and replace the list.
     */
    final void loadFavorite() {
        favoriteRequest.reset();
        getSpiceManager().execute(favoriteRequest, new RequestListener<FavoriteRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();
                // Passing 2 makes the refresh button in NoDataView call loadFavorite rather than
                // load.
                NoDataView("抱歉, 加载数据失败", 2);
            }

            @Override
            public void onRequestSuccess(FavoriteRequest.Response response) {
                if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();

                if (response == null) {
                    NoDataView("抱歉, 没有数据!", 2);
                    return;
                }

                boolean isEmpty = (response.getData() == null || response.getData().size() == 0);
                if (isEmpty) {
                    NoDataView("抱歉, 没有数据!", 2);
                } else {
                    mNoneView.setVisibility(View.GONE);
                    //数据较少  隐藏加载更多item
                    if (response.getData().size() < PAGE_SIZE) {
                        hasMore = false;
                        if (mListView.getFooterViewsCount() > 0) {
                            try {
                                mListView.removeFooterView(mLoadingView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mLoadingView);
                        }
                    }

                    mPostList.clear();
                    for (Post post : response.getData()) {
                        mPostList.add(post);
                    }

                    postListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    final void loadFavoriteNextPage() {
        favoriteRequest.nextPage();
        getSpiceManager().execute(favoriteRequest, new RequestListener<FavoriteRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                isLoading = false;
            }

            @Override
            public void onRequestSuccess(FavoriteRequest.Response response) {
                isLoading = false;
                // An empty page leaves hasMore and the footer as they were, so the next bottom
                // reached requests again from the advanced page.
                boolean isEmpty = (response.getData() == null || response.getData().size() == 0);
                if (!isEmpty) {
                    //数据较少  隐藏加载更多item
                    if (response.getData().size() < PAGE_SIZE) {
                        hasMore = false;
                        if (mListView.getFooterViewsCount() > 0) {
                            try {
                                mListView.removeFooterView(mLoadingView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasMore = true;
                        if (mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(mLoadingView);
                        }
                    }
                    for (Post post : response.getData()) {
                        mPostList.add(post);
                    }

                    postListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the message with a refresh button. The button reruns a first-page load: requestType 2
     * calls loadFavorite, and any other value calls the channel load(). Tag mode never calls this
     * method.
     */
    final void NoDataView(final String string, final int requestType) {
        mNoneView.setVisibility(View.VISIBLE);
        mNoneView.setText(string);
        mNoneView.setButtonVisible(View.VISIBLE);
        mNoneView.setOnButtonClickedListener("刷新", new NoneView.OnButtonClickedListener() {

            @Override
            public void onClick(View v) {
                if (requestType != 2) {
                    load();
                } else {
                    loadFavorite();
                }
            }
        });
    }

    /**
     * greenrobot EventBus delivers events to public methods named onEvent on registered
     * subscribers. The pull-to-refresh indicator is stopped for every state, but only a loaded
     * state triggers a reload.
     */
    public void onEvent(SquareLoadedState state) {
        // The indicator is stopped first, so a refresh started by a pull on channel "0" ends when
        // SquareFragment reports back, even if nothing was loaded.
        ptrFrameLayout.refreshComplete();
        if (state.getLoaded()) {
            initData(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with Realm.getDefaultInstance() in onViewCreated.
        realm.close();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the dialog is dismissed, so no later SquareLoadedState reaches this
        // fragment once destruction begins.
        EventBus.getDefault().unregister(this);
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Implemented by a host activity that wants tag-mode results. Each call site checks the host
     * with instanceof, so a host without this interface simply gets no callbacks.
     */
    public interface TagDataListener {
        void tagSubscribe(boolean isSubscribe);

        void noneData();
    }
}
