package com.dalvobex.business.ui.widget.selectmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar: a row of tabs above the content. Tapping a tab opens its popup view over the content
 * (with a dimmed mask); tapping it again, or the mask, closes it.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TEXT_SELECTED = Color.parseColor("#3399ff");
    private static final int TEXT_UNSELECTED = Color.parseColor("#333333");

    // 顶部菜单布局，tab 和分割线交替
    private LinearLayout tabMenuView;
    // 内容、遮罩和弹出菜单
    private FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    // 打开的 tab 在 tabMenuView 中的位置，-1 为没有打开
    private int current_tab_position = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setBackgroundColor(0x88888888);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < popupViews.size(); i++) {
            View popup = popupViews.get(i);
            if (popup.getLayoutParams() == null) {
                popup.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            popupMenuViews.addView(popup, i);
            popup.setVisibility(GONE);
        }
    }

    private void addTab(List<String> tabTexts, int i) {
        final TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(15);
        tab.setTextColor(TEXT_UNSELECTED);
        tab.setText(tabTexts.get(i));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        // 分割线
        if (i < tabTexts.size() - 1) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
            LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            lp.topMargin = lp.bottomMargin = (int) (12 * getResources().getDisplayMetrics().density);
            tabMenuView.addView(divider, lp);
        }
    }

    /**
     * 改变 tab 文字
     */
    public void setTabText(String text) {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    /**
     * Resets the text of the fourth tab (the price tab of the house list).
     */
    public void setRentReal(String text) {
        ((TextView) tabMenuView.getChildAt(6)).setText(text);
    }

    /**
     * Resets the text of the third tab (the price tab of the parking list).
     */
    public void setPositon(String text) {
        ((TextView) tabMenuView.getChildAt(4)).setText(text);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(TEXT_UNSELECTED);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    /**
     * DropDownMenu是否处于可见状态
     */
    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * 切换菜单
     */
    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            if (target == tabMenuView.getChildAt(i)) {
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    if (current_tab_position == -1) {
                        popupMenuViews.setVisibility(VISIBLE);
                        maskView.setVisibility(VISIBLE);
                    }
                    popupMenuViews.getChildAt(i / 2).setVisibility(VISIBLE);
                    current_tab_position = i;
                    ((TextView) tabMenuView.getChildAt(i)).setTextColor(TEXT_SELECTED);
                }
            } else {
                ((TextView) tabMenuView.getChildAt(i)).setTextColor(TEXT_UNSELECTED);
                popupMenuViews.getChildAt(i / 2).setVisibility(GONE);
            }
        }
    }
}
