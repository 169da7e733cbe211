/*
 * Hosts three tabs that each swap a fresh fragment into one container, plus a header menu popup.
 * initUI makes the activity the click handler for the header button and for every child of the
 * radio group. onClick then routes by view id: tab ids replace the fragment, and the header id
 * opens a popup whose two items are also handled here. The first tab's fragment is shown on
 * creation.
 */
package com.dalvobex.business.ui.house_activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.HouseChangfangFragment;
import com.dalvobex.business.ui.fragment.HouseChangkuFragment;
import com.dalvobex.business.ui.fragment.HouseTudiFragment;
import com.dalvobex.business.ui.widget.DalvoBexRadioGroup;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;

public class HouseCankuActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager fmanager;
    private Fragment fragment;
    /**
     * The most recent popup; the collection and release cases dismiss it, so they depend on the
     * header button having been tapped first.
     */
    private PopupWindow pw;
    private LinearLayout rightBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_contentview_canku);
        fmanager = getSupportFragmentManager();
        initUI();
        initDefault();
    }

    /**初始化控件*/
    private void initUI() {
        rightBtn = (LinearLayout)findViewById(R.id.header_back_right);
        rightBtn.setOnClickListener(this);
        ((TextView) findViewById(R.id.header_back_title)).setText("厂房仓库土地");
        DalvoBexRadioGroup rg = (DalvoBexRadioGroup) findViewById(R.id.house_ck_rgId);
        // Every child of the radio group gets the activity as its click listener, and onClick
        // tells them apart by id.
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setOnClickListener(this);
        }
    }

    private void initDefault() {
        fragment = HouseChangfangFragment.newInstance();
        commitFragment();
    }
    /**
     * Uses replace, so only one fragment is in the container at a time, and each tab tap builds a
     * new instance.
     */
    private void commitFragment(){
        fmanager.beginTransaction().replace(R.id.house_fragmentId, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_right:    //显示出popupwindow的view
                Um.get().eve_changfang_fabu(this);
                View view = View.inflate(this, R.layout.details_popwindow3, null);
                // The popup is shown with 0.6f and anchored to the header button; its two items
                // are wired to this same onClick.
                pw = UITool.showPopupWindow(this, view, rightBtn,0.6f);
                view.findViewById(R.id.tv_look_collection).setOnClickListener(this);
                view.findViewById(R.id.tv_release).setOnClickListener(this);
                break;
            //弹出框的收藏，发布
            case R.id.tv_release:
                pw.dismiss();
                // Background alpha is set back to 1.0 after dismissing, on both popup items.
                UITool.settingBgAlpha(1.0f, this);
                HouseSelectReleaseTypeActivity.start(this, false);
                break;
            case R.id.tv_look_collection:
                Um.get().eve_changfang_collection(this);
                pw.dismiss();
                UITool.settingBgAlpha(1.0f, this);
                HouseCollectionActivity.start(this);
                break;
            case R.id.house_ck_rboneId:
                // The first tab reuses initDefault, so it gets a new factory-floor fragment like
                // on creation.
                initDefault();
                break;
            case R.id.house_ck_rbtwoId:
                fragment = HouseChangkuFragment.newInstance();
                commitFragment();
                break;
            case R.id.house_ck_rbtreId:
                fragment = HouseTudiFragment.newInstance();
                commitFragment();
                break;
            default:
                break;
        }
    }
}
