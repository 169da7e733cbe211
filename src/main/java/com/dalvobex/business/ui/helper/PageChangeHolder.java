package com.dalvobex.business.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Switches a page between its loading, empty, error and data states. The three state layouts are
 * inflated on first use into the container (a ViewGroup, R.id.container on most pages). While a
 * state view shows, the container's other children are hidden; showDataView(v) hides the state
 * views, gives the hidden children their visibility back and shows v.
 */
public class PageChangeHolder {
    private Context context;
    private ViewGroup container;
    private int loadingLayout, emptyLayout, errorLayout;
    private View loadingView, emptyView, errorView;
    private View current;
    private SimpleOnViewChangeListener onViewChangeListener;
    private OnErrorViewRefreshListener onErrorViewRefreshListener;
    /** Children hidden while a state view shows, with the visibility they had. */
    private final Map<View, Integer> hiddenChildren = new LinkedHashMap<>();

    /** Callbacks when the empty or error view is shown, e.g. to set its texts or buttons. */
    public static class SimpleOnViewChangeListener {
        public void onEmptyShow(View emptyView) {
        }

        public void onErrorShow(View errorView) {
        }
    }

    public interface OnErrorViewRefreshListener {
        void onRefreshClick();
    }

    public PageChangeHolder() {
    }

    public void init(Context context, View container, int loadingLayout, int emptyLayout, int errorLayout) {
        this.context = context;
        this.container = (ViewGroup) container;
        this.loadingLayout = loadingLayout;
        this.emptyLayout = emptyLayout;
        this.errorLayout = errorLayout;
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = inflate(loadingLayout);
        }
        showState(loadingView);
    }

    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = inflate(emptyLayout);
        }
        showState(emptyView);
        if (onViewChangeListener != null) {
            onViewChangeListener.onEmptyShow(emptyView);
        }
    }

    public void showErrorView() {
        if (errorView == null) {
            errorView = inflate(errorLayout);
            wireErrorRefresh();
        }
        showState(errorView);
        if (onViewChangeListener != null) {
            onViewChangeListener.onErrorShow(errorView);
        }
    }

    public void showDataView(View dataView) {
        hide(loadingView);
        hide(emptyView);
        hide(errorView);
        for (Map.Entry<View, Integer> entry : hiddenChildren.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        hiddenChildren.clear();
        dataView.setVisibility(View.VISIBLE);
        current = dataView;
    }

    /**
     * If the empty or error view is showing already, the listener is called for it at once, so it
     * works whether it is set before or after the show call.
     */
    public void setOnViewChangeListener(SimpleOnViewChangeListener listener) {
        onViewChangeListener = listener;
        if (current != null && current == emptyView) {
            listener.onEmptyShow(emptyView);
        } else if (current != null && current == errorView) {
            listener.onErrorShow(errorView);
        }
    }

    /** A click on the error view (outside any button of its own) calls the listener. */
    public void setOnErrorViewRefreshListener(OnErrorViewRefreshListener listener) {
        onErrorViewRefreshListener = listener;
        wireErrorRefresh();
    }

    public boolean isShowEmptyView() {
        return current != null && current == emptyView;
    }

    public View getEmptyViewOrNull() {
        return emptyView;
    }

    private void wireErrorRefresh() {
        if (errorView != null && onErrorViewRefreshListener != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorViewRefreshListener.onRefreshClick();
                }
            });
        }
    }

    private View inflate(int layout) {
        View view = LayoutInflater.from(context).inflate(layout, container, false);
        view.setVisibility(View.GONE);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void showState(View stateView) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child == loadingView || child == emptyView || child == errorView) {
                continue;
            }
            if (!hiddenChildren.containsKey(child)) {
                hiddenChildren.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        hide(loadingView);
        hide(emptyView);
        hide(errorView);
        stateView.setVisibility(View.VISIBLE);
        current = stateView;
    }

    private void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
