/*
 * Base screen for the listing form. On create it sets the layout, registers with
 * HouseSaveDraftsGlobal, builds public choice lists (orientations, floors, build years), then
 * keeps the state extra to word the leave prompt. The hardware back key and the header back button
 * show the same confirmation dialog. Confirming calls HouseSaveDraftsGlobal.setmSaveDraftName,
 * finishes the screen and clears all four lists. Subclasses fill the protected fragment fields and
 * type.
 */
package com.dalvobex.business.ui.house_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.HouseSaveDraftsGlobal;
import com.dalvobex.business.ui.house_fragment.BusinessCenterFragment;
import com.dalvobex.business.ui.house_fragment.CreateSpaceFragment;
import com.dalvobex.business.ui.house_fragment.LandFragment;
import com.dalvobex.business.ui.house_fragment.OfficeRentalFragment;
import com.dalvobex.business.ui.house_fragment.OfficeSaleFragment;
import com.dalvobex.business.ui.house_fragment.StoreRentalFragment;
import com.dalvobex.business.ui.house_fragment.StoreSaleFragment;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HouseReleaseDetailBaseActivity extends BaseActivity implements HouseSaveDraftsGlobal.OnSaveDraftsListener {

    /**
     * Static, so it is shared by all instances. initYear refills it in every onCreate.
     */
    public static  ArrayList<String> list1 = new ArrayList<>();

    /**
     * Fragment fields are created and given arguments by the subclass, not here.
     */
    protected OfficeRentalFragment officeRental;
    protected OfficeSaleFragment officeSale;
    protected StoreRentalFragment storeRental;
    protected StoreSaleFragment storeSale;
    protected LandFragment land;
    protected BusinessCenterFragment businessCenter;
    protected CreateSpaceFragment createSpace;

    /**
     * Set by the subclass from the type extra.
     */
    protected String type;
    /**
     * Read from the state extra at the end of onCreate. It only changes the dialog title.
     */
    private String isUpdate;
    /**
     * Ten orientation labels, in the order added by initFace.
     */
    public ArrayList<String> list = new ArrayList<>();
    /**
     * Floor choices: -2, -1, then 1 to 99, for 101 entries. list3 gets the same 1 to 99 without
     * the negative floors, for 99 entries.
     */
    public ArrayList<String> list2 = new ArrayList<>();
    public ArrayList<String> list3 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_release_item);
        // Paired with unregistSelf in onDestroy.
        HouseSaveDraftsGlobal.registSelf(this);
        initFace();
        initFloor();
        initYear();
        isUpdate = getIntent().getStringExtra("state");
    }

    /*
      * 写字楼-朝向
      */
    private void initFace() {
        list.add("南北");
        list.add("南");
        list.add("东南");
        list.add("东");
        list.add("西南");
        list.add("北");
        list.add("西");
        list.add("东西");
        list.add("东北");
        list.add("西北");
    }

    /*
    * 写字楼-楼层
    */
    private void initFloor() {
        list2.add("-2");
        list2.add("-1");
        for (int i = 1; i < 100; i++) {
            list2.add(String.valueOf(i));
            list3.add(String.valueOf(i));
        }
    }
    /*
   * 写字楼-建造年份
   */
    private void initYear() {
        // Year comes from the device clock. For current year Y the list runs newest first from
        // "Y年建" down to "(Y-100)年建", which is 101 entries.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String date = sdf.format(new Date());
        int year = Integer.parseInt(date);
        // Clearing first keeps entries from piling up, because the list outlives each activity.
        list1.clear();
        for (int i = year; i >= year - 100; i--) {
            list1.add(i + "年建");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the screen closes only when the dialog is
        // confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DLog.log(isUpdate);
            String title = "是否取消发布?";
            // Default prompt is "cancel publishing?". States 2 and 3 switch it to "cancel
            // editing?", and a null or empty state keeps the default.
            if (!Tool.isEmptyStr(isUpdate)) {
                if (isUpdate.equals("2") || isUpdate.equals("3")) {
                    title = "是否取消修改?";
                }
            }
            UITool.showNoticeDialog(HouseReleaseDetailBaseActivity.this, new Runnable() {
                @Override
                public void run() {
                    // list1 is static, so clearing it empties the year list for every instance
                    // until initYear runs again.
                    HouseSaveDraftsGlobal.setmSaveDraftName();
                    HouseReleaseDetailBaseActivity.this.finish();
                    list.clear();
                    list1.clear();
                    list2.clear();
                    list3.clear();
                }
            }, "", title);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onbackClick() {
        LinearLayout back = (LinearLayout) findViewById(R.id.header_back);
        if (back != null)
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DLog.log(isUpdate);
                    String title = "是否取消发布?";
                    if (!Tool.isEmptyStr(isUpdate)) {
                        if (isUpdate.equals("2") || isUpdate.equals("3")) {
                            title = "是否取消修改?";
                        }
                    }
                    UITool.showNoticeDialog(HouseReleaseDetailBaseActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            HouseSaveDraftsGlobal.setmSaveDraftName();
                            HouseReleaseDetailBaseActivity.this.finish();
                            list.clear();
                            list1.clear();
                            list2.clear();
                            list3.clear();
                        }
                    }, "", title);
                }
            });
    }

    @Override
    public void onSave() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HouseSaveDraftsGlobal.unregistSelf(this);
    }
}
