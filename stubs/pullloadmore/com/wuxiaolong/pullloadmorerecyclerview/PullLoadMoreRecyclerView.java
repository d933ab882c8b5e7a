// Stand-in for PullLoadMoreRecyclerView: a RecyclerView inside a support SwipeRefreshLayout; pull-down calls onRefresh,
// scrolling to the end calls onLoadMore while there is more, until setPullLoadMoreCompleted.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullLoadMoreRecyclerView extends FrameLayout {
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipe;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean hasMore = true, loading;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipe.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading || listener == null) {
                    swipe.setRefreshing(false);
                    return;
                }
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && hasMore && !loading && !swipe.isRefreshing() && listener != null
                        && !rv.canScrollVertically(1)) {
                    loading = true;
                    // No loading footer appears during a load-more, unlike the library, which adds
                    // one below the list; this stub only turns off pull-to-refresh until
                    // setPullLoadMoreCompleted.
                    swipe.setEnabled(false);
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setColorSchemeResources(int... colorResIds) {
        swipe.setColorSchemeResources(colorResIds);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Ends a refresh or a load-more. */
    public void setPullLoadMoreCompleted() {
        loading = false;
        swipe.setRefreshing(false);
        swipe.setEnabled(true);
    }
}
