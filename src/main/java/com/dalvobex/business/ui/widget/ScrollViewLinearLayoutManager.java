package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a RecyclerView inside a ScrollView: the list does not scroll vertically
 * itself, so it lays out all its rows and the ScrollView scrolls them.
 */
public class ScrollViewLinearLayoutManager extends LinearLayoutManager {

    public ScrollViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
