/*
 * Shows people nearby in two tabs, each a NearbyOwnerFragment filtered by its own type list and
 * swapped by hiding and showing. The application's location service runs from onStart to onStop
 * with mListener attached. The first accepted fix triggers one upload of the position, and every
 * accepted fix is saved as the "Latitude" and "Longitude" common strings. Leaving through the back
 * key or the header back button deletes those two strings before finishing.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dalvobex.business.MyApplication;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.NearbyOwnerFragment;
import com.dalvobex.business.ui.helper.service.LocationService;
import com.dalvobex.business.util.DLog;

public class NearbyPersonActivity extends BaseActivity implements View.OnClickListener {
    public static NearbyPersonActivity instance;
    private TextView jingjirenTv, yezhuTv;
    private LinearLayout titleLl;

    public static void start(Context from) {
        Intent it = new Intent(from, NearbyPersonActivity.class);
        if (!(from instanceof Activity)) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_person);
        instance = this;
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same clearing as the header back listener, so both ways out leave no stored
                // place.
                LocalValue.deleteCommonString("Latitude");
                LocalValue.deleteCommonString("Longitude");
                finish();
                flag = true;
                break;
            default:
                // Other keys keep their default handling, and its return value is passed on.
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;

    }

    /**
     * Keeps initView's header_back listener, which clears the stored place as the back key does,
     * instead of BaseActivity's plain finish().
     */
    @Override
    public void onbackClick() {
    }

    /**
     * Slot 0 holds the "20,21,22,23" fragment and slot 1 the "10,11,12" one; the jingjiren tab
     * shows slot 0, the yezhu tab slot 1, and the screen opens on slot 0.
     */
    private NearbyOwnerFragment[] fragList = new NearbyOwnerFragment[2];

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("附近的人");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalValue.deleteCommonString("Latitude");
                LocalValue.deleteCommonString("Longitude");
                finish();
            }
        });
        jingjirenTv = (TextView) findViewById(R.id.jingjiren_tv);
        yezhuTv = (TextView) findViewById(R.id.yezhu_tv);
        titleLl = (LinearLayout) findViewById(R.id.title_ll);
        jingjirenTv.setOnClickListener(this);

        yezhuTv.setOnClickListener(this);

        NearbyOwnerFragment f1 = new NearbyOwnerFragment();
        f1.setTypes("10,11,12");
        NearbyOwnerFragment f2 = new NearbyOwnerFragment();
        f2.setTypes("20,21,22,23");
        fragList[0] = f2;
        fragList[1] = f1;

        showFragment(0);
    }

    /**
     * Hides the first visible fragment, adds the target on first use and then shows it. It returns
     * false if anything throws, for example an index outside 0 to 1, which is caught and leaves
     * the view as it was.
     */
    public boolean showFragment(int index) {
        Fragment f;
        boolean isFind = false;
        FragmentManager fm = getSupportFragmentManager();
        try {
            Fragment nowFragment = null;
            f = fragList[index];
            FragmentTransaction t = fm.beginTransaction();
            if (fm.getFragments() != null) {
                // Only the first visible fragment is hidden, which is enough while this method is
                // the only thing that shows them, because at most one is visible at a time.
                for (Fragment frag : fm.getFragments()) {
                    if (frag.isVisible()) {
                        nowFragment = frag;
                        break;
                    }
                }
            }
            if (nowFragment != null) {
                t.hide(nowFragment);
            }
            // Each fragment is added only once and afterwards just hidden or shown, so both
            // instances stay in the manager between tab switches.
            if (!f.isAdded()) {
                t.add(R.id.vpager, f);
            }
            t.show(f);
            t.commit();
            isFind = true;
        } catch (Exception e) {
        }

        return isFind;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jingjiren_tv:
                titleLl.setBackgroundResource(R.mipmap.icon_near2);
                jingjirenTv.setTextColor(getResources().getColor(R.color.white));
                yezhuTv.setTextColor(getResources().getColor(R.color.link_blue));
                showFragment(0);
                break;
            case R.id.yezhu_tv:
                titleLl.setBackgroundResource(R.mipmap.icon_near1);
                yezhuTv.setTextColor(getResources().getColor(R.color.white));
                jingjirenTv.setTextColor(getResources().getColor(R.color.link_blue));
                showFragment(1);
                break;
        }
    }

    /**
     * True until the first accepted fix. It is never reset, so a restart through onStart does not
     * upload again.
     */
    private boolean flag = true;


    @Override
    protected void onStop() {
        //退出时销毁定位
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The field declared below is only assigned here, on each start.
        locationService = ((MyApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    public BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and fixes of type 167 are skipped entirely: there is no upload, no
            // storage, and flag stays unchanged.
            if (location != null && location.getLocType() != 167) {
                Login login = LocalValue.getSingleObject("loginRes", Login.class);
                // 位置只在首次有效定位时上传
                if (location.getLatitude() != 0f && location.getLongitude() != 0f && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
                    if (flag) {
                        CommonClient.uploadLoc(NearbyPersonActivity.this, login.accid, location.getLongitude() + "", location.getLatitude() + "", login.access_token);
                    }
                }
                // Cleared after the first accepted fix whatever its coordinates, so if that fix
                // has a zero or Double.MIN_VALUE coordinate, no upload happens for this screen.
                flag = false;
                // Coordinates are saved as decimal strings through string concatenation, e.g. 31.2
                // becomes "31.2". Each accepted fix overwrites the previous one.
                LocalValue.saveCommonString("Latitude", location.getLatitude() + "");
                LocalValue.saveCommonString("Longitude", location.getLongitude() + "");
                DLog.log("百度地图获取ip" + location.getLatitude() + "+" + location.getLongitude());
            }
        }

    };
    public LocationService locationService;

}
