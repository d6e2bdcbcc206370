// Stand-in for LRecyclerViewAdapter (com.github.jdsjlzx.recyclerview): a small working replacement
// written from its callers; wraps the app's adapter and numbers its rows after LRecyclerView's
// refresh header (position 0) and the header views, with LRecyclerView's load-more footer last.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_FIRST = 10002;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private View refreshHeader;
    private View footer;
    private boolean footerRemoved;

    @SuppressWarnings("rawtypes")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + offset(), toPosition + offset());
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /** Drops the load-more footer (the list then shows no loading / no-more row). */
    public void removeFooterView() {
        footer = null;
        footerRemoved = true;
        notifyDataSetChanged();
    }

    /** Called by LRecyclerView.setAdapter with its refresh header and load-more footer. */
    void attach(View refreshHeader, View footer) {
        this.refreshHeader = refreshHeader;
        this.footer = footerRemoved ? null : footer;
        notifyDataSetChanged();
    }

    boolean hasFooter() {
        return footer != null;
    }

    private int offset() {
        return (refreshHeader == null ? 0 : 1) + headerViews.size();
    }

    private boolean isInner(int position) {
        return position >= offset() && position < offset() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return offset() + innerAdapter.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (refreshHeader != null && position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        if (position < offset()) {
            return TYPE_HEADER_FIRST + position - (refreshHeader == null ? 0 : 1);
        }
        if (isInner(position)) {
            return innerAdapter.getItemViewType(position - offset());
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return fixed(refreshHeader);
        }
        if (viewType == TYPE_FOOTER) {
            return fixed(footer);
        }
        if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + headerViews.size()) {
            return fixed(headerViews.get(viewType - TYPE_HEADER_FIRST));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isInner(position)) {
            innerAdapter.onBindViewHolder(holder, position - offset());
        }
    }

    /** A holder for one of the single views (header, footer): never recycled, as there is only one. */
    private static RecyclerView.ViewHolder fixed(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        holder.setIsRecyclable(false);
        return holder;
    }
}
