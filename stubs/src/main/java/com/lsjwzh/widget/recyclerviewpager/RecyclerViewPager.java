/*
 * Stand-in for com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager (the RecyclerViewPager widget
 * library is not served). A RecyclerView whose pages are as wide (or as tall) as the view: a drag
 * released past the trigger offset or a fling moves one page on, anything less returns to the page,
 * and listeners hear of each page change. Only the members the app calls.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    /** Part of a page that a released drag must pass to move to the next page. */
    private float triggerOffset = 0.25f;
    /** Scales a fling's velocity into a distance; any fling moves at least one page. */
    private float flingFactor = 0.15f;
    private int currentPosition = 0;
    private final List<OnPageChangedListener> listeners = new ArrayList<>();

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position >= 0) pageChanged(position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LayoutManager lm = getLayoutManager();
        if (lm == null || getAdapter() == null) return super.fling(velocityX, velocityY);
        boolean horizontal = lm.canScrollHorizontally();
        int velocity = horizontal ? velocityX : velocityY;
        int pageSize = Math.max(1, horizontal ? getWidth() : getHeight());
        int pages = Math.max(1, Math.round(Math.abs(velocity) * flingFactor / pageSize));
        int target = currentPosition + (velocity > 0 ? pages : -pages);
        scrollToPage(target);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null || getAdapter() == null) return;
        View current = getLayoutManager().findViewByPosition(currentPosition);
        if (current == null) {
            // Far away from the page we were on (e.g. after smoothScrollToPosition): take the page
            // that shows the most.
            current = mostVisibleChild();
            if (current == null) return;
        }
        int offset = offsetOf(current);
        int size = getLayoutManager().canScrollHorizontally() ? current.getWidth() : current.getHeight();
        int page = getChildAdapterPosition(current);
        if (offset == 0) {
            pageChanged(page);
        } else if (Math.abs(offset) > triggerOffset * size) {
            scrollToPage(offset < 0 ? page + 1 : page - 1);
        } else {
            scrollToPage(page);
        }
    }

    private void scrollToPage(int target) {
        int count = getAdapter().getItemCount();
        if (count == 0) return;
        target = Math.max(0, Math.min(count - 1, target));
        View view = getLayoutManager().findViewByPosition(target);
        if (view == null) {
            smoothScrollToPosition(target);
            return;
        }
        int offset = offsetOf(view);
        if (offset == 0) {
            pageChanged(target);
        } else if (getLayoutManager().canScrollHorizontally()) {
            smoothScrollBy(offset, 0);
        } else {
            smoothScrollBy(0, offset);
        }
    }

    /** How far the page sits from its resting place (negative: moved towards the start). */
    private int offsetOf(View view) {
        return getLayoutManager().canScrollHorizontally()
                ? view.getLeft() - getPaddingLeft() : view.getTop() - getPaddingTop();
    }

    private View mostVisibleChild() {
        View best = null;
        int bestShown = -1;
        boolean horizontal = getLayoutManager().canScrollHorizontally();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int start = horizontal ? child.getLeft() : child.getTop();
            int end = horizontal ? child.getRight() : child.getBottom();
            int shown = Math.min(end, horizontal ? getWidth() : getHeight()) - Math.max(start, 0);
            if (shown > bestShown) {
                bestShown = shown;
                best = child;
            }
        }
        return best;
    }

    private void pageChanged(int newPosition) {
        if (newPosition == NO_POSITION || newPosition == currentPosition) return;
        int old = currentPosition;
        currentPosition = newPosition;
        for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
            listener.OnPageChanged(old, newPosition);
        }
    }
}
