/*
 * Shows the cities of one province, whose id arrives in the data extra, and returns the tapped
 * city to the caller. getData fetches the list by that id and setData binds it; a row tap stores
 * the item in selectedItem, and save then builds a JSON object with cityId and cityName, sets it
 * as the data extra with RESULT_OK and finishes. On request errors a toast is shown and the screen
 * stays open without a list.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.entity_imoment.ProCityArea;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.CityChangeGlobal;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInProviceActivity extends  BaseActivity implements CityChangeGlobal.OnCityChangeListener {
    private ListView listView;
    private String proviceId;
    /**
     * Set by the row click just before save, which reads it.
     */
    public ProCityArea.City selectedItem;
    /**
     * The request code is passed through so the caller can tell this result apart;
     * ChoiceCityActivity uses 1572.
     */
    public static void start(Activity from, String id, int requestCode){
        Intent intent = new Intent(from, CityInProviceActivity.class);
        intent.putExtra("data", id);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_in_province);
        // Registered for city changes for the activity's lifetime; onChange does nothing with
        // them.
        CityChangeGlobal.registSelf(this);
        proviceId = getIntent().getStringExtra("data");
        listView = (ListView) findViewById(R.id.lv_mine_edit_addr);
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CityChangeGlobal.unregistSelf(this);
    }

    @Override
    public void onChange(String cityName, String cityId) {

    }

    private void setData(List<ProCityArea.City> data){
        listView.setAdapter(new BaseCommonAdapter<ProCityArea.City>(this, data, R.layout.textview){
            @Override
            public void convert(ViewHolder helper, final ProCityArea.City item) {
                // Shows item.name when present, otherwise item.city. save returns the same
                // text as the one shown.
                if (Tool.isEmptyStr(item.name))
                    helper.setText(R.id.tv_textview, item.city);
                else
                    helper.setText(R.id.tv_textview, item.name);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem = item;
                        save();
                    }
                });
            }
        });
    }
    private void getData(){
        ClientImoment.getCityWithPro(proviceId, new Client.RequestCallback<List<ProCityArea.City>>() {
            @Override
            public void onSuccess(List<ProCityArea.City> data) throws JSONException {
                // The list arrives whole, with no paging, and setData installs a new adapter for
                // it.
                setData(data);
            }

            @Override
            public void onStateError(int code, String msg) {
                toast(msg == null ? "server error " : msg);
            }

            @Override
            public void onNetError(int httpCode) {
                DLog.log("网络故障");
                toast("网络故障");
            }
        });
    }

    private void save() {
        try {
            JSONObject object = new JSONObject();
            // accumulate on a fresh object stores a single value, like put; the id comes from
            // cityId, not from id, which ChoiceCityActivity passes for provinces.
            object.accumulate("cityId", selectedItem.cityId);
            object.accumulate("cityName", Tool.isEmptyStr(selectedItem.name) ? selectedItem.city : selectedItem.name);
            Intent intent = new Intent();
            intent.putExtra("data", object.toString());
            // The caller parses this string with JSONObject and reads both keys with getString.
            setResult(RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
