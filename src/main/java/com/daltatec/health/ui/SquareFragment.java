/*
 * Shows a tabbed channel screen. When the view is created it either fetches channels, specials and
 * news over the network or, when offline, reads the copies cached in Realm, and then builds one
 * tab and one MyFragment page per channel. A successful fetch replaces the shared lists, posts
 * SquareLoadedState(true), and rewrites the Realm cache in the background. A failure or an empty
 * result shows a NoneView with a retry button. A SquareRefreshEvent on the default EventBus starts
 * a refresh load, and two listeners keep the tab selection, pager position and tab label styles in
 * step.
 */
package com.daltatec.health.ui;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltatec.health.R;
import com.daltatec.health.model.SquareLoadedState;
import com.daltatec.health.model.SquareRefreshEvent;
import com.daltatec.health.util.Logger;
import com.daltatec.health.util.UiHelper;
import com.daltatec.health.core.Channel;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.SpecialBean;
import com.daltatec.health.core.SpecialNewRealmObject;
import com.daltatec.health.network.SquareRequest;
import com.daltatec.health.ui.custom.NoneView;
import com.daltatec.health.ui.dragwidget.DragLayout;
import com.daltatec.health.ui.dragwidget.TabIndicatorView;
import com.daltatec.health.ui.view.CustomProgressDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SquareFragment extends BaseFragment {
    private List<Fragment> fragmentList;
    private String[] tabName;
    /**
     * These are static, so the specials, news and pager are shared across instances and other
     * classes can reach them. load replaces mSpecials with the list from the response rather than
     * filling the existing one.
     */
    public static List<SpecialBean> mSpecials = new ArrayList<>();
    public static List<Post> mNews = new ArrayList<>();
    /**
     * The channels drive the rest of the screen: the number of tabs, the adapter count and the
     * channel id each page receives.
     */
    List<Channel> mChannels = new ArrayList<>();
    private TabLayout mTabLayout;
    public static ViewPager mViewPager;
    /**
     * Holds one indicator per channel, in channel order. initTab relies on index i here matching
     * tab i.
     */
    private List<TabIndicatorView> tabIndicatorViews;
    private NoneView mEmptyView;
    public static int time;
    private SquareRequest squareRequest;
    CustomProgressDialog mCustomProgressDialog;
    Realm realm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
        mViewPager = (ViewPager) view.findViewById(R.id.pager_view);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        mCustomProgressDialog = CustomProgressDialog.createDialog(getActivity());

        squareRequest = new SquareRequest();
        // initRealm runs after the dialog and the request exist, because its online branch shows
        // the dialog and calls load, which resets and executes squareRequest.
        initRealm();
        super.onViewCreated(view, savedInstanceState);
    }

    //初始化指示器
    private void initIndicator() {

        // A new list is made on each call, so a re-render drops the indicators of the previous tab
        // set.
        tabIndicatorViews = new ArrayList<>();

        for (int i = 0; i < mChannels.size(); i++) {
            TabIndicatorView mTabIndicatorView = new TabIndicatorView(getActivity());
            // Only the first indicator starts in the selected style (highlight, size 16), matching
            // the pager opening on page 0. MyTabSelectedListener styles the others when the
            // selection changes.
            if (i == 0) {
                mTabIndicatorView.setTabHintColor(true);
                mTabIndicatorView.setTabHintSize(16);
            }
            mTabIndicatorView.setTabHint(mChannels.get(i).getName());
            tabIndicatorViews.add(mTabIndicatorView);
        }
    }

    private void initTab() {

        // The adapter count comes from mChannels, so the tab layout creates one tab per channel.
        // The loop below assumes initIndicator built tabIndicatorViews from the same list.
        mViewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), getActivity()));
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabIndicatorViews.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(tabIndicatorViews.get(i));
        }
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mTabLayout.setOnTabSelectedListener(new MyTabSelectedListener());
    }


    public static ViewPager getViewPager() {
        return mViewPager;
    }


    /**
     * Reads the count and the channel ids from mChannels each time it is asked, and passes each
     * page's channel id to MyFragment.newInstance.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {

        private Context context;

        public TabFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            return MyFragment.newInstance(mChannels.get(position).getId());
        }

        @Override
        public int getCount() {
            return mChannels.size();
        }
    }

    /**
     * Shows the failure view with a retry button. isRefresh only decides whether
     * SquareLoadedState(false) is posted.
     */
    final void NoDataView(boolean isRefresh) {
        if (isRefresh) {
            // SquareLoadedState(false) is posted only for a refresh. The success path posts
            // SquareLoadedState(true) on every load.
            EventBus.getDefault().post(new SquareLoadedState(false));
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("抱歉, 加载数据失败");
        mEmptyView.setButtonVisible(View.VISIBLE);
        // Retry calls load(false), so a successful retry rebuilds the tabs from the new channels
        // even when the failure came from a refresh. No progress dialog is shown for a retry.
        mEmptyView.setOnButtonClickedListener("刷新", new NoneView.OnButtonClickedListener() {
            @Override
            public void onClick(View v) {
                load(false);
            }


        });
    }

    /**
     * isRefresh true keeps the current tabs unless the number of channels changed. false builds
     * them from the new channels on success.
     */
    final void load(final boolean isRefresh) {
        squareRequest.reset();
        getSpiceManager().execute(squareRequest, new com.octo.android.robospice.request.listener.RequestListener<SquareRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The dialog is shown only before the first online load, so it is dismissed only
                // if it is still showing.
                if (null != mCustomProgressDialog && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }
                NoDataView(isRefresh);
            }

            @Override
            public void onRequestSuccess(SquareRequest.Response result) {
                if (null != mCustomProgressDialog && mCustomProgressDialog.isShowing()) {
                    mCustomProgressDialog.dismiss();
                }

                // Null data and a null or empty channel list both count as failure. With at least
                // one channel, the load succeeds even when there are no specials or news.
                if (result.getData() == null) {
                    NoDataView(isRefresh);
                } else {
                    boolean noChannels = true;
                    if (result.getData().getChannels() != null) {
                        if (result.getData().getChannels().size() != 0) {
                            noChannels = false;
                        }
                    }
                    if (noChannels) {
                        NoDataView(isRefresh);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mChannels.clear();
                        mSpecials.clear();
                        mNews.clear();
                        // Channels are copied into the existing mChannels list, so the adapter
                        // keeps reading the same list object.
                        for (int i = 0; i < result.getData().getChannels().size(); i++) {
                            mChannels.add(result.getData().getChannels().get(i));
                        }
                        mSpecials = result.getData().getSpecials();
                        // Each post is compared with the time of the post before it, converting
                        // seconds to milliseconds, and the first post is compared with time 0. For
                        // news times A, B and C, A gets isSameDay(0, A), B gets isSameDay(A, B)
                        // and C gets isSameDay(B, C).
                        int time = 0;
                        for (Post post : result.getData().getNews()) {
                            post.setLastNews(UiHelper.isSameDay(new Date(time * 1000L), new Date(post.getTime() * 1000L)));
                            time = post.getTime();
                            mNews.add(post);
                        }
                        EventBus.getDefault().post(new SquareLoadedState(true));
                        // Tabs are built on a first load. On a refresh the adapter and indicators
                        // already built stay in place unless the number of channels changed.
                        if (!isRefresh || tabIndicatorViews.size() != mChannels.size()) {
                            // For example, a refresh that returns 4 channels while 3 indicators
                            // exist re-renders. A refresh that returns 3 channels keeps the
                            // current tabs, although mChannels already holds the new data.
                            render();
                        }

                        // The transaction runs on a Realm background thread and reads mChannels,
                        // mNews and mSpecials when it executes. It clears all three tables first,
                        // so the cache holds only the latest response.
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.where(Channel.class).findAll().deleteAllFromRealm();
                                realm.where(SpecialBean.class).findAll().deleteAllFromRealm();
                                realm.where(Post.class).findAll().deleteAllFromRealm();
                                for (int i = 0; i < mChannels.size(); i++) {
                                    realm.copyToRealmOrUpdate(mChannels.get(i));
                                }
                                for (int i = 0; i < mNews.size(); i++) {
                                    realm.copyToRealmOrUpdate(mNews.get(i));
                                }
                                for (int i = 0; i < mSpecials.size(); i++) {
                                    // The special_news entries of each source special are added
                                    // one by one to the object that realm.copyToRealmOrUpdate returns.
                                    SpecialBean s = realm.copyToRealmOrUpdate(mSpecials.get(i));
                                    for (SpecialNewRealmObject sn : mSpecials.get(i).getSpecial_news()) {
                                        s.getSpecial_news().add(sn);
                                    }
                                }
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                Logger.error("squarefragment", "realm onSuccess");
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                // Both outcomes are only logged, so a failed cache write does not
                                // change what the screen shows.
                                Logger.error("squarefragment", "realm error" + error.toString());
                            }
                        });
                    }

                }

            }


        });
    }

    final void render() {

        initIndicator();
        initTab();

    }

    private void initRealm() {
        // Connectivity is checked only here. When offline, the screen shows the Realm cache
        // without a network call. When online, it always fetches and never reads the cache.
        boolean isConnected = isNetworkConnected(getContext());
        realm = Realm.getDefaultInstance();

        if (!isConnected) {

            // The lists are replaced by Realm query results that belong to this Realm instance.
            mChannels = realm.where(Channel.class).findAll();
            mSpecials = realm.where(SpecialBean.class).findAll();
            mNews = realm.where(Post.class).findAll();

            // The cache is used only when it has at least one channel and at least one special or
            // news item. For example, 2 channels, 0 specials and 5 news render the tabs, while 2
            // channels with neither specials nor news show the failure view.
            if (mChannels.size() < 1 || (mSpecials.size() < 1 && mNews.size() < 1)) {
                NoDataView(false);
            } else {
                render();
            }

        } else {
            mCustomProgressDialog.show();
            load(false);
        }
    }

    /**
     * Any SquareRefreshEvent triggers a refresh load, which rebuilds the tabs only when the number
     * of channels changed.
     */
    public void onEvent(SquareRefreshEvent event) {
        load(true);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != realm) {
            // Closes the instance opened in initRealm. The async transaction works with its own
            // instance on its own thread.
            realm.close();
        }
        if (null != mCustomProgressDialog && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The selected tab's indicator gets the highlight and size 16, the unselected tab's indicator
     * loses the highlight and drops to size 14, and selecting a tab moves the pager to that index.
     */
    private class MyTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            for (int i = 0; i < tabIndicatorViews.size(); i++) {
                // Tabs are matched by identity against getTabAt(i), so the index found here is the
                // same one used for the indicator and the page.
                if (tab == mTabLayout.getTabAt(i)) {
                    tabIndicatorViews.get(i).setTabHintColor(true);
                    tabIndicatorViews.get(i).setTabHintSize(16);
                    mViewPager.setCurrentItem(i);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            for (int i = 0; i < tabIndicatorViews.size(); i++) {
                if (tab == mTabLayout.getTabAt(i)) {
                    tabIndicatorViews.get(i).setTabHintColor(false);
                    tabIndicatorViews.get(i).setTabHintSize(14);
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping the pager selects the matching tab, which lets MyTabSelectedListener restyle
            // the indicators.
            mTabLayout.getTabAt(position).select();
            // The host activity must be MainActivity, or this cast fails.
            DragLayout mDragLayout = ((MainActivity) getActivity()).dl;
            // Pages 0, 1 and 2 each turn dragging off. Any other position leaves the DragLayout
            // setting unchanged.
            switch (position) {
                case 0:

                    mDragLayout.setDrag(false);

                    break;
                case 1:
                    mDragLayout.setDrag(false);

                    break;
                case 2:
                    mDragLayout.setDrag(false);

                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
