/*
 * Lets the user pick a city area and business district for a project and edit its full address,
 * then returns both to the calling screen with result code 22. The city name and id come from the
 * launching Intent, and an existing address, if one is passed, pre-fills the fields. Tapping the
 * region label opens a full-screen popup where initArea loads the city's areas into the left list.
 * Tapping an area calls initBusiness to load its districts into the right list. Tapping a district
 * writes the composed region into both fields and records the dash-joined ids in zid. A single
 * flag keeps at most one of the two requests in flight.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.AddressBusinessAdapter;
import com.dalvobex.business.adapter.adapter_house.AddressCityAreaAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.entity_house.BusinessBean;
import com.dalvobex.business.entity.entity_house.CityAreaBean;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.List;

/**
 * 项目地址 城市 区域 商圈 详细地址
 */
public class HouseProjectAddress extends BaseActivity implements View.OnClickListener {
    private TextView header_back_title;
    /**
     * Confirm label. It gets a click listener only once the text differs from the incoming address
     * or a district has been picked, and its color shows whether it is active.
     */
    private TextView header_back_right;
    private View view1;
    /**
     * City name and id from the launching Intent; cityId selects which areas are loaded and heads
     * the returned id.
     */
    private String city;
    private String cityId;
    /**
     * Shows the chosen region, while et_address_detail holds the full address that is returned.
     */
    private TextView tv_address;
    private EditText et_address_detail;
    private ListView listView1,listView2;
    /**
     * The launching Intent, reused as the result data, so extras the caller passed come back with
     * "address" and "id".
     */
    private Intent intent;
    private PopupWindow popWnd;
    /**
     * Shared by initArea and initBusiness, so while either request is in flight the other does not
     * start; every callback clears it.
     */
    private boolean isRelease;
    private LinearLayout lv1_layout;
    /**
     * Dash-joined city, area and district ids, set only when a district is tapped; if none is
     * picked on this screen it stays null and "id" is returned as null.
     */
    private String zid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_address);
        intent =getIntent();
        city = intent.getStringExtra("city");
        cityId = intent.getStringExtra("cityId");
        initUi();
    }

    private void initUi() {
        header_back_title =(TextView)findViewById(R.id.header_back_title);
        findViewById(R.id.header_back).setOnClickListener(this);
        header_back_right =(TextView)findViewById(R.id.header_back_right);
        header_back_title.setText("项目地址");
        header_back_right.setText("确定");
        tv_address =(TextView)findViewById(R.id.tv_address);
        et_address_detail =(EditText)findViewById(R.id.et_address_detail);
        tv_address.setOnClickListener(this);
        view1 = findViewById(R.id.view1);
        final String address=intent.getStringExtra("address");
        if (!Tool.isEmptyStr(address)){
            // Splits on single spaces. With at least three parts, the label shows the first three
            // joined without spaces: "CityA AreaB BizC 8 Road" shows "CityAAreaBBizC". A shorter
            // address leaves the label untouched.
            String[] str = address.split(" ");
            if (str.length >= 3) {
                tv_address.setText(str[0]+str[1]+str[2]);
            }
            // The whole address goes into the detail field, with the cursor placed at its end.
            et_address_detail.setText(address);
            et_address_detail.setSelection(address.length());
        }
        // With an incoming address the field now equals it, and with none it is empty, so the
        // label starts gray and no click listener is attached yet.
        if (!Tool.isEmptyStr(et_address_detail.getText().toString())){
            String text = et_address_detail.getText().toString();
            if (text.equals(address)){
                header_back_right.setTextColor(getResources().getColor(R.color.line_gray));
            }else {
                header_back_right.setTextColor(getResources().getColor(R.color.button_blue));
                header_back_right.setOnClickListener(this);
            }
        }else {
            header_back_right.setTextColor(getResources().getColor(R.color.line_gray));
        }
        et_address_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returning to the incoming text grays the label. Any other text activates confirm
                // only if the region label is filled; otherwise a toast asks the user to choose a
                // region first.
                if (s.toString().equals(address)){
                    header_back_right.setTextColor(getResources().getColor(R.color.line_gray));
                }else if(!Tool.isEmptyStr(tv_address.getText().toString())){
                    header_back_right.setTextColor(getResources().getColor(R.color.button_blue));
                    header_back_right.setOnClickListener(HouseProjectAddress.this);
                }else {
                    header_back_right.setTextColor(getResources().getColor(R.color.line_gray));
                    ToastUtil.show("请先选择城市区域商圈");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.header_back_right:
                if (!tv_address.getText().equals("")){
                    // Returns the detail field's full text, not just the region label, with zid as
                    // the id.
                    String address = et_address_detail.getText().toString();
                    intent.putExtra("address",address);
                    intent.putExtra("id", zid);
                    setResult(22, intent);
                    finish();
                }else {
                    ToastUtil.show("请先选择城市区域商圈");
                }
                break;
            case R.id.tv_address:
                showPopWindow();
                break;
            default:
                break;
        }
    }

    private void showPopWindow() {
        // A fresh popup and fresh list views are created on every open, so the lists are rebuilt
        // each time and the area request is sent again.
        View v= LayoutInflater.from(this).inflate(R.layout.house_pop_address,null);
        popWnd=new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        listView1=(ListView)v.findViewById(R.id.property_listview1Id);
        listView2 = (ListView)v.findViewById(R.id.property_listview2Id);
        lv1_layout=(LinearLayout)v.findViewById(R.id.lv_layout);
        popWnd.setAnimationStyle(R.style.contextMenuAnim);
        popWnd.showAsDropDown(view1);
        initArea();
        popWnd.setOutsideTouchable(true);
        // Any touch that reaches the popup's root view closes it; returning false leaves the touch
        // unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWnd != null && popWnd.isShowing()) {
                    popWnd.dismiss();
                }
                return false;
            }
        });
    }

    private void initArea() {
        if (!isRelease){
            isRelease = true;
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            String access_token = login.access_token;
            ClientHouse.House_CityArea(this, access_token, cityId, new Client.RequestCallback<List<CityAreaBean.DataEntity>>() {
                @Override
                public void onSuccess(final List<CityAreaBean.DataEntity> data) throws JSONException {
                    isRelease = false;
                    // The adapter and click handler are set only after the areas arrive, so the
                    // left list stays empty until then.
                    final AddressCityAreaAdapter adapter = new AddressCityAreaAdapter(HouseProjectAddress.this, data);
                    listView1.setAdapter(adapter);
                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Passes the tapped position to the adapter's setSelectItem and
                            // redraws the list so the selection shows.
                            adapter.setSelectItem(position);
                            adapter.notifyDataSetChanged();
                            // Reads from the same list the adapter shows, so the position picks
                            // the tapped area.
                            String aid = data.get(position).getAreaId();
                            String aname = data.get(position).getAreaName();
                            initBusiness(aid, aname);
                        }
                    });
                }

                @Override
                public void onStateError(int code, String msg) {
                    isRelease = false;
                    ToastUtil.show("获取区域数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isRelease = false;
                    DLog.log("区域数据-网络故障");
                }
            });
        }
    }

    private void initBusiness(final String aid, final String aname) {
        if (!isRelease) {
            isRelease = true;
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            String access_token = login.access_token;
            ClientHouse.House_Business(this, access_token, aid, new Client.RequestCallback<List<BusinessBean.DataEntity>>() {
                @Override
                public void onSuccess(final List<BusinessBean.DataEntity> data) throws JSONException {
                    isRelease = false;
                    // When districts arrive, sets the area column's layout width to 0 and makes
                    // the district list visible.
                    lv1_layout.getLayoutParams().width = 0;
                    listView2.setVisibility(View.VISIBLE);
                    final AddressBusinessAdapter adapter = new AddressBusinessAdapter(HouseProjectAddress.this, data);
                    listView2.setAdapter(adapter);
                    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            adapter.setSelectItem(position);
                            adapter.notifyDataSetChanged();
                            // Composes "city area district", for example "CityA AreaB BizC". The
                            // detail field gets this text plus a trailing space, with the cursor
                            // at the end, so the street can be typed right after it.
                            String result = city+ " " + aname+ " " + data.get(position).getBusinessName();
                            tv_address.setText(result);
                            et_address_detail.setText(result+" ");
                            et_address_detail.setSelection((result+" ").length());
                            header_back_right.setTextColor(getResources().getColor(R.color.button_blue));
                            header_back_right.setOnClickListener(HouseProjectAddress.this);
                            // For example, city 10, area 20 and district 30 give "10-20-30".
                            zid = cityId+"-"+aid+"-"+ data.get(position).getBusinessId();
                            // Closes the popup and opens the keyboard on the detail field so the
                            // street part can be added.
                            popWnd.dismiss();
                            Tool.showSoftInput(et_address_detail);
                        }
                    });
                }

                @Override
                public void onStateError(int code, String msg) {
                    isRelease = false;
                    ToastUtil.show("获取商圈数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isRelease = false;
                    DLog.log("商圈数据-网络故障");
                }
            });
        }
    }
}
