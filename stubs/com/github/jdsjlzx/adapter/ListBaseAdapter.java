// Stand-in for ListBaseAdapter (com.github.jdsjlzx.adapter): a small working replacement written
// from its callers; a RecyclerView adapter over a list, each item inflated from getLayoutId() and
// bound by onBindItemHolder.
package com.github.jdsjlzx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    private final LayoutInflater inflater;
    private final List<T> dataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addAll(Collection<T> list) {
        dataList.addAll(list);
        // Redraws every row; the library's ListBaseAdapter notifies only the inserted range, and
        // only when the list grew.
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
