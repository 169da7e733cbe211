/*
 * Hosts the house-listing add or edit form. It creates all seven form fragments, fills their
 * arguments from the intent, and shows the one chosen by the type extra. Order in onCreate
 * matters: intentData sets type, id, isUpd and result and creates bundle, initUi finds the header
 * title, then the init methods write into bundle before showFragment runs. The static instance
 * field lets HouseProjectTypeActivity switch fragments through showWhichFragment while this screen
 * lives; onDestroy clears it. The base class supplies the fragment fields, type, the choice lists
 * and the back confirmation.
 */
package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.ui.house_fragment.BusinessCenterFragment;
import com.dalvobex.business.ui.house_fragment.CreateSpaceFragment;
import com.dalvobex.business.ui.house_fragment.LandFragment;
import com.dalvobex.business.ui.house_fragment.OfficeRentalFragment;
import com.dalvobex.business.ui.house_fragment.OfficeSaleFragment;
import com.dalvobex.business.ui.house_fragment.StoreRentalFragment;
import com.dalvobex.business.ui.house_fragment.StoreSaleFragment;
import com.dalvobex.business.util.DLog;

import java.util.ArrayList;

/**
 * 房源发布详情界面，添加，修改
 */
public class HouseReleaseDetailActivity extends HouseReleaseDetailBaseActivity {
    /**
     * One Bundle created in intentData. Every init method writes its keys into this same object
     * before passing it to setArguments.
     */
    private Bundle bundle;
    /**
     * Fixed order that fragment indices refer to: 0 officeRental, 1 officeSale, 2 storeRental, 3
     * storeSale, 4 land, 5 businessCenter, 6 createSpace.
     */
    private Fragment[] frags;

    /**
     * Static handle to the live screen, set in onCreate and nulled in onDestroy;
     * HouseProjectTypeActivity dereferences it directly.
     */
    public static HouseReleaseDetailActivity instance;
    private HouseProInfo.DataEntity result;
    private String id;
    /**
     * Raw state extra. "2" or "3" selects edit mode, which loads result; any other value is
     * treated as add mode.
     */
    private String isUpd;
    private boolean canSelectType = true;

    /**
     * This overload sends no isChangeHide, so initOfficeRental falls back to false.
     */
    public static void start(Context context, String type, String state, String id, String name, ArrayList<String> data, boolean canSelectType, HouseProInfo.DataEntity result) {
        Intent starter = new Intent(context, HouseReleaseDetailActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("state", state);
        starter.putExtra("id", id);
        starter.putExtra("name", name);
        starter.putStringArrayListExtra("data", data);
        starter.putExtra("canSelectType", canSelectType);
        // result travels as a Serializable in a separate bundle merged into the extras. intentData
        // reads it back only in edit states.
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        starter.putExtras(bundle);
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Same as the other start, plus isChangeHide, which only initOfficeRental forwards to its
     * fragment.
     */
    public static void start(Context context, String type, String state, String id, String name, ArrayList<String> data, boolean canSelectType,boolean isChangeHide, HouseProInfo.DataEntity result) {
        Intent starter = new Intent(context, HouseReleaseDetailActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("state", state);
        starter.putExtra("id", id);
        starter.putExtra("name", name);
        starter.putStringArrayListExtra("data", data);
        starter.putExtra("canSelectType", canSelectType);
        starter.putExtra("isChangeHide",isChangeHide);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        starter.putExtras(bundle);
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //静态引用，供项目类型选择界面切换显示的Fragment
        instance = this;

        // Must run before the init calls below, since they read isUpd, result and id and write
        // into the bundle it creates.
        intentData();
        initUi();

        officeRental = OfficeRentalFragment.newInstance();
        officeSale = OfficeSaleFragment.newInstance();
        storeRental = StoreRentalFragment.newInstance();
        storeSale = StoreSaleFragment.newInstance();
        land = LandFragment.newInstance();
        businessCenter = new BusinessCenterFragment();
        // businessCenter and createSpace get their arguments whatever the type, before the switch
        // below runs.
        initBusinessCenter(businessCenter);
        createSpace = new CreateSpaceFragment();
        initCreateSpace(createSpace);
        frags = new Fragment[]{officeRental, officeSale, storeRental, storeSale, land,businessCenter,createSpace};
        // Types 1 to 5 call their init method, which also writes the name extra into the header.
        // Types 6 and 7 have no such call and set a fixed title instead. Any other type shows no
        // fragment.
        switch (type) {
            case "1":
                // By this point bundle already holds udp, canSelectType, id and possibly isUpd
                // from the two earlier init calls; initOfficeRental adds state and the rest to the
                // same object.
                initOfficeRental();
                showFragment(0, R.id.fragId, frags);
                break;
            case "2":
                initOfficeSale();
                showFragment(1, R.id.fragId, frags);
                break;
            case "3":
                initStoreRental();
                showFragment(2, R.id.fragId, frags);
                break;
            case "4":
                initStoreSale();
                showFragment(3, R.id.fragId, frags);
                break;
            case "5":
                initLand();
                showFragment(4, R.id.fragId, frags);
                break;
            case "6":
                TextView title = (TextView) findViewById(R.id.header_back_title);
                title.setText("商务中心");
                showFragment(5, R.id.fragId, frags);
                break;
            case "7":
                TextView title1 = (TextView) findViewById(R.id.header_back_title);
                title1.setText("创客空间");
                showFragment(6, R.id.fragId, frags);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Called from HouseProjectTypeActivity.onItemClick; which must be a valid index into frags.
     */
    public void showWhichFragment(int which) {
        showFragment(which, R.id.fragId, frags);
    }

    private void intentData() {
        bundle = new Bundle();
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        isUpd = getIntent().getStringExtra("state");
        canSelectType = getIntent().getBooleanExtra("canSelectType", true);
        DLog.log("isUpd" + isUpd + "@@@");
        // In add mode result stays null, and the init methods put the data list into the bundle
        // instead.
        if (isUpd.equals("2") || isUpd.equals("3")) {
            result = (HouseProInfo.DataEntity) getIntent().getExtras().getSerializable("result");
        }
    }

    /**
     * Header title view, found in initUi. The type 1 to 5 init methods set it from the name extra.
     */
    private TextView htitle;

    /**
     * 初始化界面
     */
    private void initUi() {
        htitle = (TextView) findViewById(R.id.header_back_title);
    }

    //写字楼-出租
    private void initOfficeRental() {
        if (isUpd.equals("2") || isUpd.equals("3")) {
            bundle.putSerializable("result", result);
            bundle.putInt("state", 2);//2代表房源修改界面
        } else {
            bundle.putInt("state", 1);//1代表新增界面
            // Add mode passes the caller's string list, which is absent from the bundle in edit
            // mode.
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        htitle.setText(getIntent().getStringExtra("name"));
        bundle.putString("id", getIntent().getStringExtra("id"));
        // Only the office-rental fragment receives isChangeHide.
        bundle.putBoolean("isChangeHide",getIntent().getBooleanExtra("isChangeHide",false));
        officeRental.setArguments(bundle);
    }

    //写字楼-出售
    private void initOfficeSale() {
        if (isUpd.equals("2") || isUpd.equals("3")) {
            bundle.putSerializable("result", result);
            bundle.putInt("state", 2);//2代表房源修改界面
        } else {
            bundle.putInt("state", 1);//1代表新增界面
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        htitle.setText(getIntent().getStringExtra("name"));
        bundle.putString("id", getIntent().getStringExtra("id"));
        officeSale.setArguments(bundle);
    }

    //商铺-出租
    private void initStoreRental() {

        if (isUpd.equals("2") || isUpd.equals("3")) {
            bundle.putSerializable("result", result);
            bundle.putInt("state", 2);//2代表房源修改界面
        } else {
            bundle.putInt("state", 1);//1代表新增界面
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        htitle.setText(getIntent().getStringExtra("name"));
        bundle.putString("id", getIntent().getStringExtra("id"));
        storeRental.setArguments(bundle);
    }

    //商铺-出售
    private void initStoreSale() {

        if (isUpd.equals("2") || isUpd.equals("3")) {
            bundle.putSerializable("result", result);
            bundle.putInt("state", 2);//2代表房源修改界面
        } else {
            bundle.putInt("state", 1);//1代表新增界面
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        htitle.setText(getIntent().getStringExtra("name"));
        bundle.putString("id", getIntent().getStringExtra("id"));
        storeSale.setArguments(bundle);
    }

    //土地厂房
    private void initLand() {
        if (isUpd.equals("2") || isUpd.equals("3")) {
            bundle.putSerializable("result", result);
            bundle.putInt("state", 2);//2代表房源修改界面
        } else {
            bundle.putInt("state", 1);//1代表新增界面
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        htitle.setText(getIntent().getStringExtra("name"));
        bundle.putString("id", getIntent().getStringExtra("id"));
        land.setArguments(bundle);
    }

    //商务中心
    private void initBusinessCenter(Fragment mBusinessCenter) {
        if (isUpd.equals("2") || isUpd.equals("3")) {
            // Unlike the other init methods, this uses a boolean udp plus the raw isUpd string
            // rather than an int state.
            bundle.putBoolean("udp", true);
            bundle.putString("isUpd",isUpd);
            bundle.putSerializable("result", result);
        } else {
            bundle.putBoolean("udp", false);
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        // id here is the field from intentData, which holds the same id extra the other init
        // methods read directly.
        bundle.putString("id",id);
        bundle.putBoolean("canSelectType",canSelectType);
        mBusinessCenter.setArguments(bundle);
    }

    //创客空间
    private void initCreateSpace(Fragment mCreateSpace) {
        // Mirrors initBusinessCenter key for key. Both write into the same bundle, so the later
        // call overwrites equal keys with equal values.
        if (isUpd.equals("2") || isUpd.equals("3")) {
            bundle.putBoolean("udp", true);
            bundle.putString("isUpd",isUpd);
            bundle.putSerializable("result", result);
        } else {
            bundle.putBoolean("udp", false);
            bundle.putStringArrayList("data", getIntent().getStringArrayListExtra("data"));
        }
        bundle.putString("id",id);
        bundle.putBoolean("canSelectType",canSelectType);
        mCreateSpace.setArguments(bundle);
    }

}
