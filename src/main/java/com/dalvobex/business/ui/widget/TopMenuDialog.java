package com.dalvobex.business.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu shown under an anchor (the title bar's right button): one row per icon and name
 * set with setMenus. A tap closes it and reports the row index.
 */
public class TopMenuDialog extends PopupWindow {

    private Activity activity;
    private OnTopMenuSelectListener listener;
    private LinearLayout menuLayout;

    public TopMenuDialog(Activity activity, OnTopMenuSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        menuLayout = new LinearLayout(activity);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setMenus(int[] iconRes, String[] names) {
        menuLayout.removeAllViews();
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            LinearLayout item = new LinearLayout(activity);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding * 2, padding);
            ImageView iv = new ImageView(activity);
            iv.setImageResource(iconRes[i]);
            item.addView(iv);
            TextView tv = new TextView(activity);
            tv.setText(names[i]);
            tv.setPadding(padding, 0, 0, 0);
            item.addView(tv);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onSelected(position);
                }
            });
            menuLayout.addView(item);
        }
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnTopMenuSelectListener {
        void onSelected(int position);
    }
}
