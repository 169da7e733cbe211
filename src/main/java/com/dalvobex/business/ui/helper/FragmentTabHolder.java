/*
 * Keeps a row of tab views and a set of fragments in step. initTabUI binds the tab layouts, icons
 * and labels by position and marks tab 0 selected, while initTransition supplies the fragments and
 * the container that showFragment uses. A tab click asks OnTabClickListener whether to switch. On
 * true, setSelectedUI restyles the tabs and reports the index to OnTabChangedListener. The layout,
 * image, text and resource arrays are read by matching index, so they must line up entry for
 * entry.
 */
package com.dalvobex.business.ui.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FragmentTabHolder implements View.OnClickListener {

    private TextView[] tabTexts;
    private ImageView[] tabImages;
    private int[] normalImages, pressImages;
    private int normalTxtColor, pressTxtColor;
    private OnTabClickListener onTabClickListener;
    private OnTabChangedListener onTabChangedListener;

    public void setOnTabClickListener(@NonNull OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }

    @Override
    public void onClick(View v) {
        // The tag set in initTabUI is the tab's position. onTabClickListener must be set before
        // the first click, because it is called here directly.
        int position = (int) v.getTag();
        if (onTabClickListener.onClick(position)) {
            setSelectedUI(position);
        }
    }

    /*初始化tab相关的ui*/
    public void initTabUI(FragmentActivity activity, int[] layoutIds, int[] imageIds, int[] textIds, int[] pressImages,
                          int[] normalImages, int normalTxtColor, int pressTxtColor) {
        View[] tabLayouts = new View[layoutIds.length];
        for (int i = 0; i < layoutIds.length; i++)
            tabLayouts[i] = activity.findViewById(layoutIds[i]);
        tabImages = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++)
            tabImages[i] = (ImageView) activity.findViewById(imageIds[i]);
        tabTexts = new TextView[textIds.length];
        for (int i = 0; i < textIds.length; i++) {
            tabTexts[i] = (TextView) activity.findViewById(textIds[i]);
        }
        this.normalImages = normalImages;
        this.pressImages = pressImages;
        this.normalTxtColor = normalTxtColor;
        this.pressTxtColor = pressTxtColor;

        for (int i = 0; i < tabLayouts.length; i++) {
            // Storing the index as the tag lets this one OnClickListener serve every tab.
            tabLayouts[i].setTag(i);
            tabLayouts[i].setOnClickListener(this);
        }
        // Tab 0 starts selected. OnTabChangedListener hears about it only if it was set before
        // this call.
        setSelectedUI(0);
    }

    /*使tab处于以index为选中的状态,并调用onTabChange回调方法*/
    public void setSelectedUI(int index) {
        // Every tab is first reset to its normal icon and color, and then only the chosen one is
        // highlighted. An index below zero leaves all tabs unselected but is still reported to the
        // listener.
        for (int i = 0; i < tabImages.length; i++)
            tabImages[i].setImageResource(normalImages[i]);
        for (TextView textview : tabTexts)
            textview.setTextColor(normalTxtColor);
        if (index >= 0) {
            tabImages[index].setImageResource(pressImages[index]);
            tabTexts[index].setTextColor(pressTxtColor);
        }
        if (onTabChangedListener != null)
            onTabChangedListener.onChange(index);
    }

    private FragmentManager manager;
    private Fragment[] pages;
    private int containerId;

    /*参数fragments是初始化所有加入的fragment;containerId是fragment所用到的布局的父容器*/
    public void initTransition(FragmentActivity activity, Fragment[] fragments, int containerId) {
        manager = activity.getSupportFragmentManager();
        this.pages = fragments;
        this.containerId = containerId;
    }


    /*显示pages[index]的fragment,同时隐藏当前显示的fragment*/
    public boolean showFragment(int index) {
        // Any exception, such as an out-of-range index or a call made before initTransition, is
        // caught and reported as false.
        try {
            Fragment target = pages[index];
            Fragment now = null;

            FragmentTransaction t = manager.beginTransaction();
            // The first visible fragment in the manager is hidden, whether or not it belongs to
            // pages.
            if (manager.getFragments() != null) {
                for (Fragment f : manager.getFragments()) {
                    if (f.isVisible()) {
                        now = f;
                        break;
                    }
                }
            }

            if (now != null) {
                t.hide(now);
            }
            // Each fragment is added only once. Later visits just hide and show it, so it is not
            // recreated on every switch.
            if (!target.isAdded()) {
                t.add(containerId, target);
            }
            t.show(target);
            t.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /* 获取当前可见的fragment的index.
       如果没有在isVisilbe的fragment,则返回-1 */
    public int getCurrentShowPosition() {
        // Returns the index of the first visible page, or -1 when none is visible or no pages were
        // given.
        if (pages == null || pages.length == 0) {
            return -1;
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].isVisible()) {
                return i;
            }
        }
        return -1;
    }

    /* 将index位置的fragment设为新的newFragment,并且根据当前的状态，更新相关的page的view，
       若当前显示的tab == index，仍然显示index位的newFragment */
    public void setNewFragment(int index, Fragment newFragment) {
        if (pages == null || pages.length <= index) {
            return;
        }
        int nowTabIndex = getCurrentShowPosition();
        Fragment f = pages[index];
        // The old fragment is hidden and detached through its own activity's manager only while it
        // is attached to a live activity. Otherwise it is simply replaced in the array.
        if (f != null && f.isAdded() && f.getActivity() != null && !f.getActivity().isFinishing()) {
            f.getActivity().getSupportFragmentManager()
                    .beginTransaction().hide(f).detach(f).commit();
        }
        pages[index] = newFragment;
        // If the replaced tab is the one on screen, the new fragment is added and shown at once.
        // Otherwise it appears on the next showFragment call for that index.
        if (nowTabIndex == index) {
            showFragment(index);
        }
    }

    /**
     * Returning true accepts the click and moves the selection. Returning false leaves the tabs as
     * they are.
     */
    public interface OnTabClickListener {
        boolean onClick(int position);
    }

    public interface OnTabChangedListener {
        void onChange(int position);
    }

}
