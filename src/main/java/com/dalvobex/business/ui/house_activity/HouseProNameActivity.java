/*
 * Lets the user search project names by typing, then either pick a listed project or keep the
 * typed text, and returns the choice to the calling screen. Each non-empty edit clears the list
 * and calls initData. initData asks ClientHouse.House_ProName for matching names, using the stored
 * login's token and account id, and fills the shared list that the inner adapter draws. Tapping a
 * row sends its id to initPro, which fetches the project's details and returns them with result
 * code 55; the search button instead returns the raw text with code 555. Two flags keep at most
 * one name request and one detail request in flight.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.entity_house.HouseName;
import com.dalvobex.business.entity.entity_house.HouseProHint;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.DalvoBexEditText;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HouseProNameActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * The Intent that launched this screen, reused as the result data, so any extras the caller
     * passed come back alongside the ones added here.
     */
    private Intent intent;
    private DalvoBexEditText etInput;
    private Button btnBack;
    private ListView lv;
    /**
     * The adapter was built on this list, so rows change by editing this list and then calling
     * notifyDataSetChanged, never by replacing the list object.
     */
    private List<HouseName.DataEntity> list = new ArrayList<>();
   private HouseProNameAdapter adapter;
    /**
     * True while a name request is in flight; see initData.
     */
    private boolean isRelease;
    /**
     * True while a detail request is in flight, so repeated row taps before the answer arrives
     * start no second request.
     */
    private boolean isPro;
    /**
     * Both are filled from the detail response in initPro just before they are put into the
     * result.
     */
    private String address;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_proname);
        intent= getIntent();
        initUi();
    }

    private void initUi() {
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_back_title)).setText("楼盘名称");
        etInput =(DalvoBexEditText)findViewById(R.id.search_et_input);
        btnBack =(Button)findViewById(R.id.search_btn_back);
        lv =(ListView)findViewById(R.id.lv_pname);
        btnBack.setOnClickListener(this);
        adapter = new HouseProNameAdapter(this, R.layout.house_release_item, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the button on any change, including one that empties the field.
                btnBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // An emptied field keeps the last results on screen and sends no request.
                if (text.length()>0){
                    // Rows are dropped here and the adapter is notified straight away.
                    list.clear();;
                    adapter.notifyDataSetChanged();
                    initData(text);
                }
            }
        });
    }

    private void initData(final String text) {
        // Only one name request runs at a time, and text typed while it is in flight starts none;
        // a successful answer then searches again when the field has changed since.
        // Every callback resets the flag, so a failed request does not block later searches.
        if (!isRelease) {
            isRelease = true;
            // Reads the cached login saved under "loginRes"; its access token and account id go
            // along with the search text.
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            String access_token = login.access_token;
            String accId = login.accid;
            ClientHouse.House_ProName(this, text, access_token,accId, new Client.RequestCallback<List<HouseName.DataEntity>>() {
                @Override
                public void onSuccess(List<HouseName.DataEntity> data) throws JSONException {
                    isRelease = false;
                    String now = etInput.getText().toString();
                    if (now.length() > 0 && !now.equals(text)) {
                        initData(now);
                        return;
                    }
                    // Replaces rather than appends, so rows from an earlier search never mix with
                    // these results.
                    list.clear();
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isRelease = false;
                    ToastUtil.show("获取项目名称数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isRelease = false;
                    DLog.log("项目名称数据-网络故障");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.search_btn_back:
                // Returns whatever is typed, even an empty string; this path adds only the title
                // extra.
                String title = etInput.getText().toString();
                intent.putExtra("title",title);
                // Code 555 marks the free-text path; initPro uses 55 for a picked project with
                // full details.
                setResult(555,intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so the tapped row's id is sent as
        // pid.
        String pid = String.valueOf(list.get(position).getId());
        initPro(pid);
    }

    private void initPro(final String pid) {
        if (!isPro) {
            isPro = true;
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            String access_token = login.access_token;
            ClientHouse.House_ProHint(this, pid, access_token, new Client.RequestCallback<HouseProHint.DataEntity>() {
                @Override
                public void onSuccess(HouseProHint.DataEntity data) throws JSONException {
                    isPro = false;
                    // Joins city, area and business names and the street address with single
                    // spaces, for example "CityA AreaB BizC 8 Road".
                    address = (data.getCity().getCName()+ " "+ data.getArea().getAName()+" "+ data.getBusiness().getBName()+" "+ data.getAddress());
                    // Joins the three ids with dashes; for example, city 10, area 20 and business
                    // 30 give "10-20-30", the same form HouseProjectAddress builds for its id.
                    id = data.getCity().getCityId()+"-"+ data.getArea().getAreaId()+"-"+ data.getBusiness().getBusinessId();
                    intent.putExtra("title",data.getCommunityName());
                    intent.putExtra("add", address);
                    intent.putExtra("pid", pid);
                    intent.putExtra("id", id);
                    intent.putExtra("year", data.getBuildYear());
                    // Returns the project's name, address, pid, id and build year, then closes the
                    // screen.
                    setResult(55, intent);
                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isPro = false;
                    ToastUtil.show("获取项目详情数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isPro = false;
                    DLog.log("项目详情数据-网络故障");
                }
            });
        }
    }

    /**
     * Renders each project name into the given row layout; a new row view is inflated on every
     * call and only its name text is set.
     */
    private class HouseProNameAdapter extends ArrayAdapter {
        private int mResourceId;

        public HouseProNameAdapter(HouseProNameActivity context, int resource, List<HouseName.DataEntity> lists) {
            super(context, resource, lists);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            HouseName.DataEntity data =(HouseName.DataEntity) getItem(position);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(mResourceId, null);
            TextView name = (TextView) view
                    .findViewById(R.id.tv_house_release_item_name);
            name.setText(data.getName());
            return view;
        }
    }
}
