package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvobex.business.R;

/**
 * Wraps a RecyclerView adapter and adds a footer after its items. While more pages may come the
 * footer shows the loading layout, and binding it asks the listener for the next page once (the
 * first page is the screen's own load). The screen then reports onDataReadyAfter(hasMore), or
 * dis() / dis2() when the request failed; the footer then shows the error and a tap on it asks
 * again.
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RequestToLoadMoreListener {
        /**
         * The footer came into view: load the next page.
         */
        void onAfterLoadMoreRequested();
    }

    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 50;
    private static final String ERROR_NET = "网络错误，点击重新加载";
    private static final String ERROR_STATE = "加载失败，点击重新加载";

    private final Context context;
    private final RecyclerView.Adapter wrapped;
    private final RequestToLoadMoreListener listener;
    private final int loadingLayout;
    /**
     * More pages may come, so the footer is shown.
     */
    private boolean keepOnAppending = true;
    /**
     * A request was handed to the listener and has not been answered yet.
     */
    private boolean dataPending;
    /**
     * Text of the failed request, or null while loading.
     */
    private String error;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped,
                                      RequestToLoadMoreListener listener, int loadingLayout) {
        this.context = context;
        this.wrapped = wrapped;
        this.listener = listener;
        this.loadingLayout = loadingLayout;
        // Changes the screen reports on the wrapped adapter are passed on to the RecyclerView.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The requested page has arrived; hasMore false removes the footer.
     */
    public void onDataReadyAfter(boolean hasMore) {
        dataPending = false;
        error = null;
        keepOnAppending = hasMore;
        notifyDataSetChanged();
    }

    /**
     * The request failed on the network: the footer shows the network error.
     */
    public void dis() {
        showError(ERROR_NET);
    }

    /**
     * The server refused the request: the footer shows the load error.
     */
    public void dis2() {
        showError(ERROR_STATE);
    }

    private void showError(String text) {
        dataPending = false;
        error = text;
        notifyItemChanged(wrapped.getItemCount());
    }

    private boolean showFooter() {
        return keepOnAppending || error != null;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == wrapped.getItemCount()) {
            return TYPE_FOOTER;
        }
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        if (position == wrapped.getItemCount()) {
            return RecyclerView.NO_ID;
        }
        return wrapped.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(context).inflate(loadingLayout, parent, false));
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            wrapped.onBindViewHolder(holder, position);
            return;
        }
        FooterHolder footer = (FooterHolder) holder;
        if (error != null) {
            footer.loadingView.setVisibility(View.GONE);
            footer.errorTv.setVisibility(View.VISIBLE);
            footer.errorTv.setText(error);
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    error = null;
                    notifyItemChanged(wrapped.getItemCount());
                }
            });
            return;
        }
        footer.loadingView.setVisibility(View.VISIBLE);
        footer.errorTv.setVisibility(View.GONE);
        footer.itemView.setOnClickListener(null);
        if (!dataPending && wrapped.getItemCount() > 0) {
            dataPending = true;
            listener.onAfterLoadMoreRequested();
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        final View loadingView;
        final TextView errorTv;

        FooterHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.ll_loading);
            errorTv = (TextView) itemView.findViewById(R.id.tv_load_error);
        }
    }
}
