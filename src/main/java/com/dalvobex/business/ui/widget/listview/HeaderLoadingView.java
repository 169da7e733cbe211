/*
 * Plays the listview_header animation only while the view is attached to a window. The resource
 * must be an AnimationDrawable, or the cast in the constructor fails.
 */
package com.dalvobex.business.ui.widget.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalvobex.business.R;

public class HeaderLoadingView extends ImageView {

    private AnimationDrawable drawable;

    public HeaderLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageResource(R.drawable.listview_header);
        drawable = (AnimationDrawable) getDrawable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawable.stop();
    }


}
