// Stand-in for OnLoadMoreListener (com.github.jdsjlzx.interfaces): a small working replacement
// written from its callers; LRecyclerView calls it when the list is scrolled to its end (loadMore()).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
