package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * RecyclerView with a load-more footer after its items. When the list stops scrolling with its
 * last row in view it asks its LoadingListener for more, and loadComplete then sets the footer to
 * the result.
 */
public class LoadMoreRecycleview extends RecyclerView {
    private static final int TYPE_FOOTER = -1;

    private LoadMoreFooterBase loadMoreFooter;
    private LoadingListener mLoadingListener;
    private ViewPager pager;
    private boolean loadingMoreEnable = false;
    private boolean isLoadingData = false;

    public LoadMoreRecycleview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreFooter(LoadMoreFooterBase loadMoreFooter) {
        this.loadMoreFooter = loadMoreFooter;
    }

    public void setLoadingMoreEnable(boolean loadingMoreEnable) {
        this.loadingMoreEnable = loadingMoreEnable;
    }

    public void setmLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * The pager around this list; it is kept from taking this list's horizontal drags.
     */
    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    /**
     * Ends a load: a failure shows the retry status, a success without more data the end status,
     * and a success with more data hides the footer until the next load.
     */
    public void loadComplete(boolean success, boolean hasMore) {
        isLoadingData = false;
        if (loadMoreFooter == null) {
            return;
        }
        if (!success) {
            loadMoreFooter.setLoadFailureStatus();
        } else if (!hasMore) {
            loadMoreFooter.setNoHasMoreStatus();
        } else {
            loadMoreFooter.setVisibility(GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnable || isLoadingData
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            isLoadingData = true;
            if (loadMoreFooter != null) {
                loadMoreFooter.setLoadingStatus();
            }
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pager != null) {
            int action = ev.getActionMasked();
            pager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface LoadingListener {
        void onLoadMore();
    }

    /**
     * The given adapter's items followed by the footer, while loading more is on.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private boolean hasFooter() {
            return loadingMoreEnable && loadMoreFooter != null;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < adapter.getItemCount() ? adapter.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(loadMoreFooter) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }
}
