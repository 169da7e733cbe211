/*
 * Lets the user pick a city and hands it back to the caller as result code 11 with cityName and
 * cityId extras. The screen combines a GPS-located city, up to four recently used cities kept in
 * LocalValue, hot cities and a province list from getProData, and a pinyin search over the
 * letter-grouped list from getCityData. Tapping a province opens CityInProviceActivity with
 * request 1572, and its JSON answer comes back through onActivityResult. Every city pick from
 * these sources ends in saveNearUse, which records the city as most recent, may persist it, and
 * finishes.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.entity_imoment.CityData;
import com.dalvobex.business.entity.entity_imoment.CityInfo;
import com.dalvobex.business.entity.entity_imoment.ProCityArea;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.CityChangeGlobal;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.PinYinUtils;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 选择城市
 */
public class ChoiceCityActivity extends BaseActivity implements CityChangeGlobal.OnCityChangeListener {

    /**
     * Flat list of alternating city name and city id, oldest first, so entry 2k is a name and 2k+1
     * its id; saveNearUse keeps it at eight entries at most, that is four cities.
     */
    public List<String> nearUseCity = new ArrayList<>();
    /**
     * LocalValue key under which nearUseCity is stored as one comma-joined string.
     */
    public final String USE_NEAR = "user_near";
    /**
     * Read cursor into nearUseCity used by addUseView; it starts at the last id and moves back two
     * entries per call, so recent cities are drawn newest first.
     */
    private int useIndex;
    /**
     * Provinces shown in the main list, filled by getProData from every group after the first.
     */
    private List<ProCityArea.City> list = new ArrayList<>();
    /**
     * Hot cities, taken from the first group that getProData returns.
     */
    private List<ProCityArea.City> hotList = new ArrayList<>();
    /**
     * Letter groups from getCityData; search picks a group by comparing its aname with a letter.
     */
    private List<CityData> allCitys = new ArrayList<>();
    /**
     * Backing list of searchAdapter, holding the current search hits.
     */
    private List<CityInfo> allCitysOne = new ArrayList<>();
    /**
     * Set while a getProData request is in flight so that a repeated call does not start a second
     * one.
     */
    private boolean isLoadList;
    private ListView lv;
    private ListView lvSearch;
    private BaseCommonAdapter adapter;
    private BaseCommonAdapter searchAdapter;
    /**
     * Caller mode read from the extra; only value 1 makes saveNearUse persist the pick as
     * city_name and city_id.
     */
    private int which;
    private EditText etSearch;
    private RelativeLayout buxianLL;
    private AutoContainerView hotCv;
    private AutoContainerView useCv;
    /**
     * When 101, the header shows the 不限 row, which returns city id -1.
     */
    private int type;
    private String cityName;
    private String cityId;
    public TextView cityTv;
    /**
     * Launches the picker with request code 123; the caller gets result code 11 with the cityName
     * and cityId extras in onActivityResult.
     */
    public static void start(Activity from, int which){
        Intent intent = new Intent(from, ChoiceCityActivity.class);
        intent.putExtra("which", which);
        if (!(from instanceof Activity))
            intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
        from.startActivityForResult(intent, 123);
    }
    public TextView dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);
        // Registered here and unregistered in onDestroy, so the listener is held only while the
        // activity exists.
        CityChangeGlobal.registSelf(this);
        which = getIntent().getIntExtra("which", 0);
        type = getIntent().getIntExtra("type", -1);
        lv = (ListView) findViewById(R.id.city_lv);
        dialog = (TextView) findViewById(R.id.dialog);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_choice_city_header, null);
        buxianLL = (RelativeLayout) headerView.findViewById(R.id.buxianLL);
        buxianLL.setVisibility(type==101?View.VISIBLE:View.GONE);
        buxianLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("cityName", "不限");
                // The 不限 choice skips saveNearUse, so it never enters the recent list or
                // CityChangeGlobal.
                intent.putExtra("cityId", "-1");
                setResult(11, intent);
                finish();
            }
        });
        etSearch = (EditText) headerView.findViewById(R.id.et_choice_search);
        hotCv = (AutoContainerView) headerView.findViewById(R.id.remen_acv);
        useCv = (AutoContainerView) headerView.findViewById(R.id.use_acv);
        hotCv.setGroupViewheightLimit(false);
        useCv.setGroupViewheightLimit(false);
        cityTv = (TextView) headerView.findViewById(R.id.city_tv);
        // location must run after cityTv is found, since it writes the located name into it.
        location();
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        lv.addHeaderView(headerView);
        lv.setAdapter(adapter = new BaseCommonAdapter<ProCityArea.City>(this, list, R.layout.textview){
            @Override
            public void convert(ViewHolder helper, ProCityArea.City item) {
                helper.setText(R.id.tv_textview, item.name);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the province id; the chosen city comes back through
                        // onActivityResult under request 1572.
                        CityInProviceActivity.start(ChoiceCityActivity.this, item.id, 1572);
                    }
                });
            }
        });
        lvSearch = (ListView) findViewById(R.id.lv_choice_search);
        lvSearch.setAdapter(searchAdapter = new BaseCommonAdapter<CityInfo>(this, allCitysOne, R.layout.textview) {

            @Override
            public void convert(ViewHolder helper, CityInfo item) {
                helper.setText(R.id.tv_textview, item.cityName);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveNearUse(item.cityName,item.cityId);
                    }
                });
            }
        });

        // Each recent city takes two entries, so size/2 views are added; for example eight stored
        // entries give four views, newest first.
        getNearUse();
        for (int i = 0; i < nearUseCity.size() / 2; i++) {
            addUseView();
        }
        initChangeHolder();
        // Both lists load asynchronously; search finds nothing until getCityData has returned.
        getProData();
        getCityData();

        addListener();
    }

    private void location() {
        // A stored id equal to the text null is treated as no id.
        this.cityName = LocalValue.getSingleString("gps_city_name");
        cityId = LocalValue.getSingleString("gps_city_id");
        if (cityId == null || cityId.equals("null"))
            cityId = "";

        cityTv.setText(Tool.isEmptyStr(cityName)? "定位失败": cityName);

        // The click handler is set only when a name is known; the GPS city is saved with
        // placeholder id -1, which saveNearUse turns into an empty id for the result.
        if (!Tool.isEmptyStr(cityName)){
            ((View)cityTv.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveNearUse(cityName,"-1");
                }
            });
        }

    }


    private void addListener() {
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the first two characters drive the search: the first picks a letter group
                // and the second narrows it, and every change redoes both steps, since search with
                // index 0 reloads the hits before index 1 filters them.
                if (s.length() == 0) {
                    lvSearch.setVisibility(View.GONE);
                }
                if (s.length() >= 1) {
                    search(String.valueOf(s.charAt(0)), 0);
                }
                if (s.length() >= 2) {
                    search(String.valueOf(s.charAt(1)), 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void search(String s, int index) {
        // Both steps use only the first letter of the pinyin, compared in upper case.
        s = PinYinUtils.transformPinYin(s);
        if (index == 0) {
            String substring = s;
            for (int i = 0; i < allCitys.size(); i++) {
                // Example: if the first pinyin letter is s, the group whose aname is S is copied
                // into allCitysOne and the result list is shown. When no group matches, the hits
                // and their visibility stay as they were.
                if (allCitys.get(i).aname.equals(String.valueOf(substring
                        .charAt(0)).toUpperCase())) {
                    allCitysOne.clear();
                    allCitysOne.addAll(allCitys.get(i).val);
                    searchAdapter.notifyDataSetChanged();
                    lvSearch.setVisibility(View.VISIBLE);
                    return;
                }
            }
        } else if (index == 1) {
            // Filters a copy of the current hits, keeping cities whose pinyin, computed in
            // getCityData, contains the upper-cased first pinyin letter of the second character.
            List<CityInfo> srcList = new ArrayList<CityInfo>();
            srcList.addAll(allCitysOne);
            allCitysOne.clear();
            for (int i = 0; i < srcList.size(); i++) {
                if (srcList
                        .get(i)
                        .pinyin
                        .contains(
                                String.valueOf(s.charAt(0)).toUpperCase())) {
                    allCitysOne.add(srcList.get(i));
                }
            }
            searchAdapter.notifyDataSetChanged();
        }
    }


    public void saveNearUse(String cityName, String cityId) {
        // Notifies CityChangeGlobal first, then moves the city to the end of the recent list.
        CityChangeGlobal.setCityName(cityName, cityId);
        // A city already present is removed as a name and id pair: after removing the name, its id
        // shifts into the same index and is removed next.
        if (nearUseCity.contains(cityName)) {
            int index = nearUseCity.indexOf(cityName);
            nearUseCity.remove(index);
            if (nearUseCity.size() != 0) {
                nearUseCity.remove(index);
            }
        } else {
            // A new city with the list full at eight entries drops the oldest pair at the front.
            if (nearUseCity.size() == 8) {
                nearUseCity.remove(0);
                nearUseCity.remove(0);
            }
        }

        // Example: with A,1,B,2 stored and B picked again, the list becomes A,1 and then A,1,B,2,
        // so B stays newest.
        nearUseCity.add(cityName);
        nearUseCity.add(cityId);
        StringBuilder sb = new StringBuilder();
        for (String s :
                nearUseCity) {
            sb.append(s).append(",");

        }
        // The trailing comma is cut before saving, so the split in getNearUse yields only the
        // stored entries.
        if (sb.length() > 0)
            LocalValue.saveSingleString(USE_NEAR, sb.toString().substring(0, sb.length() - 1));

        // The -1 placeholder stays as is in the recent list but becomes an empty id for
        // persistence and for the result.
        if (cityId.equals("-1"))
            cityId = "";
        switch (which) {
            case 1:
                LocalValue.saveSingleString("city_name", cityName);
                LocalValue.saveSingleString("city_id", cityId);
                break;
        }
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityId", cityId);
        // Result code 11 is the same for every pick, including 不限.
        setResult(11, intent);
        finish();
    }

    public void getNearUse() {
        // When the key was never saved, nothing is read, leaving the recent list empty and
        // useIndex at 0.
        String nearCity = LocalValue.getSingleString(USE_NEAR);
        if (nearCity != null) {
            String[] nearUseCityS = nearCity.split(",");
            for (int i = 0; i < nearUseCityS.length; i++) {
                nearUseCity.add(nearUseCityS[i]);
            }
            // Points useIndex at the last id so addUseView reads the newest pairs first.
            useIndex = nearUseCity.size() - 1;
        }
    }

    @Override
    public void onChange(String cityName, String cityId) {
    }

    /**
     * 增加热门城市view
     *
     * @param index
     */
    private void addHotView(int index) {
        View newView = View.inflate(this, R.layout.item_text_gridview, null);
        TextView tv = ( TextView ) newView.findViewById(R.id.textView);
        tv.setText(hotList.get(index).name + "");
        // The index is kept as a tag so the click handler can look the city up in hotList again.
        tv.setTag(index);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                saveNearUse(hotList.get(index).name, hotList.get(index).id);
            }
        });
        hotCv.addView(newView);
    }

    /**
     * 增加常用城市
     */
    private void addUseView() {
        View newView = View.inflate(this, R.layout.item_text_gridview, null);
        TextView tv = ( TextView ) newView.findViewById(R.id.textView);
        // Reads the id first and then the name, since each pair is stored as name then id and the
        // cursor moves backward; each call uses up two entries.
        tv.setTag(nearUseCity.get(useIndex--));
        tv.setText(nearUseCity.get(useIndex--));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNearUse(tv.getText().toString(),(String)tv.getTag());
            }
        });
        useCv.addView(newView);
    }

    public void getProData() {
        if (!isLoadList) {
            isLoadList = true;
            ClientImoment.getProSort(new Client.RequestCallback<List<ProCityArea>>() {
                @Override
                public void onSuccess(List<ProCityArea> data) {
                    isLoadList = false;
                    if (!Tool.isEmptyList(data)){
                        for(int i = 0, size = data.size(); i < size; i++){
                            // The first group is the hot list and the rest are provinces; for
                            // example with three groups, group 0 fills hotList and groups 1 and 2
                            // are appended to list.
                            if (i == 0){
                                if (data.get(i).val != null)
                                    hotList.addAll(data.get(i).val);
                            } else {
                                list.addAll(data.get(i).val);
                            }
                        }
                        // Hot city views are appended on every success, adding to any views
                        // already in hotCv.
                        for(int i = 0; i < hotList.size(); i++)
                            addHotView(i);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadList = false;
                    toast(msg == null ? "server error " : msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadList = false;
                    DLog.log("获取城市-网络故障");
                    toast("网络故障");
                }
            });
        }
    }

    public void getCityData() {
        ClientImoment.choiceCity(new Client.RequestCallback<List<CityData>>() {
            @Override
            public void onSuccess(List<CityData> data) {
                if (!Tool.isEmptyList(data)) {
                    // Replaces the letter groups and computes each city's pinyin once here, so the
                    // second-character filter in search can match against it.
                    allCitys.clear();
                    allCitys.addAll(data);

                    for (int i = 0; i < allCitys.size(); i++) {
                        List<CityInfo> val1 = allCitys.get(i)
                                .val;
                        for (int j = 0; j < val1.size(); j++) {
                            CityInfo info = val1.get(j);
                            info.pinyin = PinYinUtils
                                    .transformPinYin(info.cityName);
                        }
                    }

                }
            }

            @Override
            public void onStateError(int code, String msg) {

            }

            @Override
            public void onNetError(int httpCode) {
                DLog.log("获取城市-网络故障");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CityChangeGlobal.unregistSelf(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers to request 1572 from CityInProviceActivity are handled; they
        // carry a JSON string with cityName and cityId, and a parse failure is only printed.
        if (resultCode == RESULT_OK){
            if (requestCode == 1572){
                if(data != null){
                    try {
                        JSONObject info = new JSONObject(data.getStringExtra("data"));
                        DLog.log(info.getString("cityName") + "_________" + info.getString("cityId"));
                        saveNearUse(info.getString("cityName"), info.getString("cityId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
