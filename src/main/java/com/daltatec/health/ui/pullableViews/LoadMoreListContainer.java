/*
 * List container that plugs a MoFooterView in as both the load-more view and its status handler,
 * with automatic load-more on and no loading footer for the first page.
 */
package com.daltatec.health.ui.pullableViews;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class LoadMoreListContainer extends LoadMoreListViewContainer {

    public MoFooterView footerView;
    private Context mContext;

    public LoadMoreListContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoadMoreListContainer (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        footerView = new MoFooterView(mContext);

        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
        setShowLoadingForFirstPage(false);
        setAutoLoadMore(true);
    }

    public void removeFooter(){
    	removeFooterView(footerView);
    }
    
    /**
     * Re-runs init, which builds a fresh MoFooterView and replaces footerView, so a later
     * removeFooter removes the new footer, not the earlier one.
     */
    public void addFooter(){
    	init();
    }
}
