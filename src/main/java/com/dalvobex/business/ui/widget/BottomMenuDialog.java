/*
 * Shows a list of text options in a dialog pinned to the bottom of the screen at full display
 * width. The list is built in onCreate from the menus array; tapping a row dismisses the dialog
 * and then reports that row's position to the listener, while the cancel view only dismisses.
 * Window animation, width and bottom gravity are applied in show after the superclass has shown
 * the dialog, so they are set again on every show.
 */
package com.dalvobex.business.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;

/**
 * 类描述：	由底向上弹出的多列表项选择Dialog
 */

public class BottomMenuDialog extends Dialog {

    private OnBottomMenuSelectListener menuSelectListener;//选中条目回调
    private String[] menus;//条目集
    private Activity activity;
    private int itemHeight;




    public BottomMenuDialog(Activity activity,String[] menus,
                            OnBottomMenuSelectListener menuSelectListener) {
        super(activity, R.style.comment_dialog);
        this.activity = activity;
        this.menus = menus;
        this.menuSelectListener = menuSelectListener;
        // Integer arithmetic gives a row height of 9/75 of the screen width: 1080 pixels gives
        // 1080*9/75 = 129 (129.6 truncated). It is read once here, from ScreenUtil.screenWidth.
        itemHeight=ScreenUtil.screenWidth*9/75;
    }

    public BottomMenuDialog(Activity activity, OnBottomMenuSelectListener menuSelectListener) {
        // Starts with no items, so setMenus must supply them before the list is built.
        this(activity, new String[] {}, menuSelectListener);
    }

    /**
     * The adapter reads this field on each call, so the array set before the first show is the one
     * displayed; nothing here tells the list about a later change.
     */
    public void setMenus(String[] menus) {
        this.menus = menus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_menu, null);
        setContentView(view);
        ListView lv = (ListView) view.findViewById(R.id.lv_bottom_menu);
        view.findViewById(R.id.tv_bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each row is a new centered TextView of itemHeight in tv_color; convertView is never
        // reused.
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menus.length;
            }

            @Override
            public Object getItem(int position) {
                return menus[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  itemHeight);
                tv.setLayoutParams(params);
                tv.setText(menus[position]);
                tv.setTextColor(activity.getResources().getColor(R.color.tv_color));
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the callback; with a null listener a tap only closes the
                // dialog.
                dismiss();
                if (menuSelectListener != null) menuSelectListener.onSelected(position);
            }
        });
    }

    private void setWindowParams() {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full display width plus bottom gravity makes the sheet span the screen edge to edge.
        lp.width = display.getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), by which point onCreate has run and the window has its content.
        setWindowParams();
    }

    public interface OnBottomMenuSelectListener {
        void onSelected(int postion);
    }
}
