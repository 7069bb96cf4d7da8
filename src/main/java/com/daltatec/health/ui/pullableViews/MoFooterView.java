/*
 * Footer for a load-more list that shows one status label, driven through the LoadMoreUIHandler
 * callbacks. onLoading shows a loading message, and onLoadFinish picks a more-available or an
 * all-loaded message from hasMore alone. Each of the three constructors runs initView, which sets
 * list-footer layout params, inflates the label layout into this view and applies a grey text
 * colour.
 */
package com.daltatec.health.ui.pullableViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatec.health.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class MoFooterView extends LinearLayout implements LoadMoreUIHandler {

    private Context mContext;
    private TextView loadMoreStatus;

    public MoFooterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MoFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MoFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // AbsListView.LayoutParams is the params type a ListView requires for its footer rows.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 20, 0, 20);
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // view is this footer.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ptr_loadmore_mc, this);
        loadMoreStatus = (TextView) view.findViewById(R.id.loadMore_status);
        setTextColor(Color.parseColor("#B2B2B2"));
    }

    public void setTextColor(int color) {
        loadMoreStatus.setTextColor(color);
    }
    
    public void setBackGroundColor(int color){
    	setBackgroundColor(color);
    }

    /**
     * Left empty, so the label keeps whatever the last loading or finish callback wrote.
     */
    @Override
    public void onWaitToLoadMore(LoadMoreContainer ptrUIHandlerHolder) {

    }

    @Override
    public void onLoading(LoadMoreContainer ptrUIHandlerHolder) {
        loadMoreStatus.setText("正在加载更多...");
    }

    /**
     * The empty flag is ignored, so an empty result with hasMore true still shows the
     * more-available text.
     */
    @Override
    public void onLoadFinish(LoadMoreContainer ptrUIHandlerHolder, boolean empty, boolean hasMore) {
        if (hasMore) {
            loadMoreStatus.setText("查看更多");
        } else {
            loadMoreStatus.setText("已全部加载完毕");
        }
    }

}
