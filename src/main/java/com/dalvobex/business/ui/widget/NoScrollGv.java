package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that does not scroll by itself: it measures to the full height of its rows, so it can sit
 * inside a ScrollView or another list.
 */
public class NoScrollGv extends GridView {

    public NoScrollGv(Context context) {
        super(context);
    }

    public NoScrollGv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
