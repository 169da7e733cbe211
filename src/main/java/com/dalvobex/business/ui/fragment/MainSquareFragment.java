/*
 * Runs the square screen, which holds a city feed and a map as child fragments behind a fading tab
 * switcher, takes one location fix on each start and reacts to city changes. onCreate publishes
 * this fragment in the static instance and registers it with CityChangeGlobal, and onDestroy
 * undoes both. onStart starts the application's shared location service with mListener. That
 * listener saves the coordinates and, once, the city name, then detaches and stops the service.
 * onChange uses cityTv and both child fragments, so it relies on doMain having run first.
 */
package com.dalvobex.business.ui.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.dalvobex.business.MyApplication;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.helper.CityChangeGlobal;
import com.dalvobex.business.ui.helper.service.LocationService;
import com.dalvobex.business.ui.imoment.ChoiceCityActivity;
import com.dalvobex.business.ui.imoment.IMomentCityFragment;
import com.dalvobex.business.ui.imoment.IMomentReleaseActivity;
import com.dalvobex.business.ui.imoment.ImomentMapFragment;
import com.dalvobex.business.ui.widget.TabSwitchView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

public class MainSquareFragment extends BaseFragment implements CityChangeGlobal.OnCityChangeListener {
    /**
     * Passed to the map fragment's setMode and checked by the publish callback, which only inserts
     * a new post into the city feed while this is 3.
     */
    public int currentMode = 3;
    private IMomentCityFragment iMomentCityCityFragment;
    private ImomentMapFragment imomentMapFragment;
    private Fragment[] frags;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that window.
     */
    public static MainSquareFragment instance;

    private TextView cityTv;
    private TabSwitchView tabSwitchView;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_square;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        CityChangeGlobal.registSelf(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        CityChangeGlobal.unregistSelf(this);
    }

    public LocationService locationService;
    /**
     * Holds the last value passed to showTab.
     */
    public boolean isTabShowing;
    public int faccid;

    public LatLng latlngNear;

    @Override
    public void doMain() {
        cityTv = (TextView) findView(R.id.left_imom_tv);
        cityTv.setText(Tool.getCityName());

        findView(R.id.left_imom_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoiceCityActivity.start(getActivity(), 1);
            }
        });

        findView(R.id.right_imom_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Um.get().eve_imomPublish(getActivity());
                IMomentReleaseActivity.start(getActivity(), new IMomentReleaseActivity.OnPublishSuccessListener() {
                    @Override
                    public void onSuccess(Imoment imoment) {
                        // The post is only inserted when the city fragment is attached and the
                        // mode is 3; otherwise the callback does nothing.
                        if (iMomentCityCityFragment.isAdded()) {
                            if (currentMode == 3) {
                                iMomentCityCityFragment.addNewPub(imoment);
                            }
                        }
                    }
                });
            }
        });

        tabSwitchView = (TabSwitchView) findView(R.id.view_tab_switch);
        tabSwitchView = (TabSwitchView) findView(R.id.view_tab_switch);
        // The switcher starts fully transparent and only becomes visible through showTab.
        tabSwitchView.setAlpha(0);
        // The titles read "this moment" and "this place"; index 0 maps to the city feed and index
        // 1 to the map, matching the order of frags.
        tabSwitchView.setTitles(getActivity(), new String[]{"此刻", "此地"}, 0);

        iMomentCityCityFragment = new IMomentCityFragment();
        imomentMapFragment = new ImomentMapFragment();

        imomentMapFragment.faccid = "";
        // latlngNear is not assigned here, so it is null unless set from outside before doMain.
        imomentMapFragment.setMode(currentMode, latlngNear);
        frags = new Fragment[]{iMomentCityCityFragment, imomentMapFragment};
        // Index 0 shows the city feed first.
        showFragment(0, R.id.container, frags);
        tabSwitchView.setOnTabSwitchSelectListener(new TabSwitchView.OnTabSwitchSelectListener() {
            @Override
            public void onSwitch(int index) {

                // Logs an analytics event for the chosen tab, then shows the fragment at that
                // index in frags.
                if (index == 1) {
                    Um.get().eve_imomAddress(getActivity());
                } else if (index == 0) {
                    Um.get().eve_imomCity(getActivity());
                }
                showFragment(index, R.id.container, frags);
            }
        });

    }

    public void showTab(boolean isShow) {
        isTabShowing = isShow;
        // Only alpha is animated, from the current value to 1 or 0, so a hidden switcher still
        // occupies its layout space.
        float to = isShow ? 1 : 0;
        ObjectAnimator.ofFloat(tabSwitchView, "alpha", to).start();
    }

    public BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates are stored as strings on every fix.
            String city = location.getCity();
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            DLog.log("location" + location.getLongitude() + "__" + location.getLatitude());
            LocalValue.saveSingleString("Longitude", longitude + "");
            LocalValue.saveSingleString("Latitude", latitude + "");
            // The city is stored without its last character, e.g. a three-character name keeps its
            // first two. Because flag then stays true, later fixes leave both city keys unchanged.
            if (!Tool.isEmptyStr(city) && !flag) {
                flag = true;
                LocalValue.saveSingleString("gps_city_name", city.substring(0, city.length() - 1));
                LocalValue.saveSingleString("city_name", city.substring(0, city.length() - 1));
            }
            // The listener removes itself and stops the service after the first callback, so each
            // onStart yields one fix.
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
    };
    private boolean flag = false;

    @Override
    public void onStop() {
        // Also stops the service when no fix arrived before the fragment left the screen.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered before start so that the first fix is delivered to it.
        locationService = ((MyApplication) getActivity().getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }


    @Override
    public void onChange(String cityName, String cityId) {
        cityTv.setText(cityName);
        // A city id of "-1" is stored as an empty string.
        LocalValue.saveSingleString("city_id", cityId.equals("-1") ? "" : cityId);
        LocalValue.saveSingleString("city_name", cityName);

        iMomentCityCityFragment.loadData(true);

        // Clears the map's faccid, bounds and own position before refreshView, so the map does not
        // keep state from the previous city.
        imomentMapFragment.faccid = "";
        imomentMapFragment.latLngBounds = null;
        imomentMapFragment.latLngSelf = null;
        imomentMapFragment.refreshView();

    }
}
