// Stand-in for OnRefreshListener (com.github.jdsjlzx.interfaces): a small working replacement
// written from its callers; LRecyclerView calls it when the list is pulled down (refresh()).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
