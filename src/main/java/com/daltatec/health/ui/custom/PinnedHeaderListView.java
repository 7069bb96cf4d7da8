/*
 * Tracks its own scrolling to find the section of the first visible row. It builds and lays out
 * that section's header outside the list and draws it over the rows after they are drawn. When the
 * next row is a header, the pinned header moves up by the overlap, so the incoming header pushes
 * it out. An adapter that is not a SectionedBaseAdapter turns pinning off.
 */
package com.daltatec.health.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of a SectionedBaseAdapter that keeps the header of the section at the top pinned there
 * while the section's items scroll under it; the next section's header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private int pinnedOffset;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, so an outside setOnScrollListener call replaces it
        // and pinning stops updating.
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Adapter positions do not count ListView header views, so those are subtracted. While one
        // of them is the first visible row, nothing is pinned.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (sectionedAdapter == null || position < 0 || position >= sectionedAdapter.getCount()) {
            pinnedSection = -1;
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(position);
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
            // The header is never added as a child, so it is measured at the list's width with
            // unlimited height and laid out at 0,0 by hand.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            pinnedSection = section;
        }
        pinnedOffset = 0;
        // Example: with a 40px header and the next header's top at 25, the offset is min(0, 25 -
        // 40) = -15, which lifts the pinned one 15px. With that top at 60, the offset stays 0.
        if (visibleItemCount > 1 && sectionedAdapter.isSectionHeader(position + 1)) {
            int nextTop = getChildAt(1).getTop();
            pinnedOffset = Math.min(0, nextTop - pinnedHeader.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedSection != -1 && pinnedHeader != null) {
            canvas.save();
            canvas.translate(0, pinnedOffset);
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }
}
