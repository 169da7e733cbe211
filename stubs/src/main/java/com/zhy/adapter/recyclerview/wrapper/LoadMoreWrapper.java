// Stand-in for zhy base-rvadapter's LoadMoreWrapper: shows a wrapped adapter's rows plus a load-more footer view;
// binding the footer (it scrolls into view) asks the listener for more.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter innerAdapter;
    private View loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public LoadMoreWrapper setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    private boolean isLoadMore(int position) {
        return loadMoreView != null && position == innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMore(position) ? ITEM_TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return new ViewHolder(loadMoreView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMore(position)) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (loadMoreView != null ? 1 : 0);
    }
}
