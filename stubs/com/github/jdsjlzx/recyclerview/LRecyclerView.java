// Stand-in for LRecyclerView (com.github.jdsjlzx.recyclerview): a small working replacement written
// from its callers; a RecyclerView with pull-to-refresh and load-more. Its LRecyclerViewAdapter
// shows a refresh header first and a load-more footer last. refresh() does what pulling the list
// down does; loadMore() does what scrolling to the end does (the list's scroll listener calls it
// when the last row comes into view).
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private final FrameLayout refreshHeader;
    private final TextView refreshText;
    private final FrameLayout footer;
    private final TextView footerText;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new FrameLayout(context);
        refreshText = label(context, "正在刷新...");
        refreshText.setVisibility(GONE);
        refreshHeader.addView(refreshText, rowParams());
        footer = new FrameLayout(context);
        footerText = label(context, "");
        footerText.setVisibility(GONE);
        footer.addView(footerText, rowParams());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && lastRowShown()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && lastRowShown()) {
                    loadMore();
                }
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        label.setPadding(0, padding, 0, padding);
        return label;
    }

    private static FrameLayout.LayoutParams rowParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Whether the list's last row is in view (the app's last item; the footer is empty while idle). */
    private boolean lastRowShown() {
        Adapter adapter = getAdapter();
        if (!(getLayoutManager() instanceof LinearLayoutManager) || adapter == null) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        if (adapter instanceof LRecyclerViewAdapter && ((LRecyclerViewAdapter) adapter).hasFooter()) {
            last--;
        }
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= last;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).attach(refreshHeader, footer);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Looks only: the refresh header shows a text, not a progress animation. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The refresh header row; hidden (not VISIBLE), the list can no longer be pulled to refresh. */
    public View getRefreshHeader() {
        return refreshHeader;
    }

    /** Pull-to-refresh: shows the refresh header and calls the refresh listener. */
    public void refresh() {
        if (refreshListener == null || refreshing || refreshHeader.getVisibility() != VISIBLE) {
            return;
        }
        refreshing = true;
        refreshText.setVisibility(VISIBLE);
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /**
     * What scrolling to the end of the list does: unless a refresh or a load is running or there is
     * no more, shows the loading footer and calls the load-more listener.
     */
    public void loadMore() {
        if (loadMoreListener == null || refreshing || loadingMore || noMore) {
            return;
        }
        loadingMore = true;
        showFooter();
        loadMoreListener.onLoadMore();
    }

    /**
     * Ends the running refresh (which also clears "no more") or load. The page size is not needed:
     * the footer shows nothing until the next load.
     */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            noMore = false;
            refreshText.setVisibility(GONE);
        } else if (loadingMore) {
            loadingMore = false;
        }
        showFooter();
    }

    /** Ends the running load; with true, load-more stays off until setNoMore(false) or a refresh. */
    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        showFooter();
    }

    private void showFooter() {
        String text = loadingMore ? "正在加载..." : noMore ? "已经全部为你加载完毕" : "";
        footerText.setText(text);
        footerText.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }
}
