/*
 * Stacks two full-size children one height apart and shows one or the other by scrolling this view
 * itself between 0 and its height. A drag is taken from the children only when the front panel can
 * scroll no further down, or the details can scroll no further up. The drag then follows the
 * finger, and on release smoothTo animates to the chosen panel through the Scroller, which
 * computeScroll applies frame by frame. status holds the panel last aimed at, and that is what the
 * listener is told.
 */
package com.garravex.nft_client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two stacked full-size panels: the first child in front, the second (the details) below it.
 * Pulling up at the end of the front panel slides the details in (OPEN); pulling down at the top
 * of the details slides back to the front panel (CLOSE).
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        OPEN,
        CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private float downY;
    /**
     * Scroll position at touch down, so a drag moves relative to where it began rather than from a
     * panel edge.
     */
    private int downScroll;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public void smoothOpen() {
        smoothTo(Status.OPEN);
    }

    public void smoothClose() {
        smoothTo(Status.CLOSE);
    }

    private void smoothTo(Status target) {
        // Example: height 1000 and scrollY 300 when closing starts a scroll of −300 back to 0.
        int y = target == Status.OPEN ? getHeight() : 0;
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY());
        invalidate();
        // The listener hears about it when the animation starts and only on a real change; a
        // spring-back to the same panel reports nothing.
        if (target != status) {
            status = target;
            if (listener != null) {
                listener.onStatucChanged(status);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // Keeps frames coming until the Scroller reports it has finished.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        // Every child is measured, but only the first two are placed; any others stay unlaid.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        // After a size change while no animation runs, the scroll is set again for the new height
        // so the shown panel stays fully in view.
        if (changed && scroller.isFinished()) {
            scrollTo(0, status == Status.OPEN ? h : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two panels there is nothing to slide to, so all touches go to the
        // children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScroll = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (status == Status.CLOSE) {
                    // From the front panel, only an upward drag beyond the touch slop is taken,
                    // and only once nothing inside can scroll further down.
                    return dy < -touchSlop && !canScroll(getChildAt(0), 1);
                }
                // From the details, a downward drag is taken only once nothing inside can scroll
                // further up.
                return dy > touchSlop && !canScroll(getChildAt(1), -1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the following moves and the release coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: downScroll 0 and a finger moved up 200 px give 200; clamping keeps the
                // scroll between the two panels.
                int y = downScroll - (int) (ev.getY() - downY);
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull past a fifth of the height switches panels; a shorter one springs back.
                boolean open = status == Status.OPEN
                        ? getScrollY() > getHeight() * 4 / 5
                        : getScrollY() > getHeight() / 5;
                // Example at height 1000: opening needs scrollY above 200, and staying open needs
                // it above 800, so a pull down of 200 px or more closes.
                smoothTo(open ? Status.OPEN : Status.CLOSE);
                return true;
        }
        return false;
    }

    /**
     * Checks depth first whether v or any visible descendant can scroll that way (1 down, −1 up),
     * so a nested list anywhere in a panel keeps the gesture.
     */
    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
