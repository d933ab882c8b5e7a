// Stand-in for SmartRefreshLayout 1.1: a layout around one content view (its first child) that turns a pull-down at the top
// into onRefresh and a pull-up at the end into onLoadMore, holding the content shifted until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Touch handling moves the state from IDLE through PULL_DOWN or PULL_UP to REFRESHING or LOADING,
 * and back to IDLE; a release past 60 dp fires the listener, and anything shorter springs back.
 * While REFRESHING or LOADING, new gestures are ignored until the matching finish call, and the
 * other finish call does nothing. This stub adds no header or footer view and only shifts the
 * content, unlike the real library, which shows a header or footer in the gap.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, loadMoreWhenNotFull = true, noMoreData;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    private final float threshold;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Whether v, or a visible view inside it, can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && canScroll(c, direction)) return true;
            }
        }
        return false;
    }

    private boolean mayRefresh() {
        View c = content();
        return enableRefresh && refreshListener != null && c != null && !canScroll(c, -1);
    }

    private boolean mayLoadMore() {
        View c = content();
        return enableLoadMore && !noMoreData && loadMoreListener != null && c != null && !canScroll(c, 1)
                && (loadMoreWhenNotFull || canScroll(c, -1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state >= REFRESHING) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && mayRefresh()) state = PULL_DOWN;
                else if (dy < -touchSlop && mayLoadMore()) state = PULL_UP;
                return state != IDLE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) onInterceptTouchEvent(ev);
                float dy = (ev.getY() - downY) / 2;
                if (c != null && state == PULL_DOWN) c.setTranslationY(Math.max(0, dy));
                if (c != null && state == PULL_UP) c.setTranslationY(Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float shift = c == null ? 0 : c.getTranslationY();
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == PULL_DOWN && up && shift >= threshold) {
                    state = REFRESHING;
                    settle(threshold);
                    refreshListener.onRefresh(this);
                } else if (state == PULL_UP && up && -shift >= threshold) {
                    state = LOADING;
                    settle(-threshold);
                    loadMoreListener.onLoadMore(this);
                } else if (state < REFRESHING) {
                    state = IDLE;
                    settle(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle(float y) {
        View c = content();
        if (c != null) c.animate().translationY(y).setDuration(200).start();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) finish();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) finish();
        return this;
    }

    private void finish() {
        state = IDLE;
        settle(0);
    }
}
