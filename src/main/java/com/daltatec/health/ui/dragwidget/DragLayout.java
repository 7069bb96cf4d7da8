/*
 * A ViewDragHelper captures only the main panel and clamps its left edge between 0 and the range.
 * On release it settles the panel fully open or fully closed. The settle Runnable then advances
 * that animation one frame at a time until it ends. Every position change goes through
 * dispatchDrag, which reports the open fraction and uses opened to fire onOpen or onClose once on
 * each arrival at an end. onLayout keeps the panel's current offset across relayouts.
 */
package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a left menu (first child) under a main panel (second child). The main panel slides right
 * to uncover the menu, by a drag or by open() and close(). The listener hears the open share of
 * the slide, 0 closed to 1 open.
 */
public class DragLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private DragListener dragListener;
    private View mainPanel;
    private boolean drag = true;
    private boolean opened = false;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main panel can be dragged; touches on other children are not captured.
                return child == mainPanel;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getRange();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the left edge within 0 to range. In a 1000px-wide layout the range is 600,
                // so a drag to 700 stops at 600 and a drag to -50 stops at 0.
                return Math.max(0, Math.min(left, getRange()));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A rightward fling opens the panel and a leftward one closes it. With zero
                // velocity it opens only past half the range, for example at left 301 of 600.
                boolean toOpen = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > getRange() / 2);
                // settleCapturedViewAt returns true while movement remains, and that starts the
                // settle loop.
                if (dragHelper.settleCapturedViewAt(toOpen ? getRange() : 0, 0)) {
                    ViewCompat.postOnAnimation(DragLayout.this, settle);
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                dispatchDrag(left);
            }
        });
    }

    /**
     * How far the main panel slides when open: 60% of the width.
     */
    private int getRange() {
        return (int) (getWidth() * 0.6f);
    }

    private void dispatchDrag(int left) {
        // Guards against dividing by zero before the first layout, when width and range are both
        // 0. For example, left 300 with a range of 600 gives 0.5.
        float percent = getRange() == 0 ? 0 : left / (float) getRange();
        if (dragListener == null) {
            return;
        }
        dragListener.onDrag(percent);
        // opened changes only when the fraction is exactly 1 or 0. So onOpen and onClose fire once
        // per arrival at an end, not on every frame in between.
        if (percent == 1 && !opened) {
            opened = true;
            dragListener.onOpen();
        } else if (percent == 0 && opened) {
            opened = false;
            dragListener.onClose();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the menu to be the first child and the main panel the second. onLayout
        // dereferences mainPanel, so the layout needs at least two children.
        mainPanel = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's layout puts the panel back at left 0. The offset is read first and
        // reapplied afterwards, so an open or half-open panel stays where it was.
        int offset = mainPanel.getLeft();
        super.onLayout(changed, left, top, right, bottom);
        mainPanel.offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With drag off, touches go on to the children instead of being taken here.
        return drag && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps delivering the rest of the gesture here, so the helper can follow
        // it.
        return true;
    }

    /**
     * Moves the main panel one animation frame on towards where it settles.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling(true) moves one step and reports whether more steps remain.
            // Reposting on the next animation frame repeats this until the panel rests.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(DragLayout.this, this);
            }
        }
    };

    public void open() {
        // Unlike a release, this needs no captured view. It returns true when movement has
        // started.
        if (dragHelper.smoothSlideViewTo(mainPanel, getRange(), 0)) {
            ViewCompat.postOnAnimation(this, settle);
        }
    }

    public void close() {
        if (dragHelper.smoothSlideViewTo(mainPanel, 0, 0)) {
            ViewCompat.postOnAnimation(this, settle);
        }
    }

    /**
     * false stops the main panel from following drags; open() and close() still work.
     */
    public void setDrag(boolean drag) {
        this.drag = drag;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }
}
