/*
 * Lists the listing types a user can publish, fetched from the server, and opens the matching
 * release form when one is tapped. start passes a parking-space flag. onCreate reads that flag
 * before building the UI and requesting the list, so the flag sets both the header title and an
 * extra request parameter. At the same time it fetches the current user's profile into data as
 * name, mobile, city and city id, and that list is passed on to HouseReleaseDetailActivity. A tap
 * before the profile arrives passes null.
 */
package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.Release;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HouseSelectReleaseTypeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned in onCreate to the most recently created instance of this screen.
     */
    public static HouseSelectReleaseTypeActivity instance;

    private TextView header_back_title;
    private ListView lv_release;
    private HouseReleaseAdapter adapter;
    /**
     * Marks a request still in flight so initData sends no second one; each callback clears it.
     */
    private  boolean isRelease;
    /**
     * Null until the user-info callback fills it.
     */
    private ArrayList<String> data;
    private boolean isParkSpace=false;

    private List<Release.DataEntity> list=new ArrayList<Release.DataEntity>();

    public static void start(Context from,boolean isParkspace){
        Intent intent=new Intent(from,HouseSelectReleaseTypeActivity.class);
        intent.putExtra("parkspace",isParkspace);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if(!(from instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_release);
        instance = this;
        // Read before initUi and initData because both branch on it.
        isParkSpace=getIntent().getBooleanExtra("parkspace",false);

        initUi();
        initData();

        // Asynchronous, so data may still be null when the list is first shown and tapped.
        CommonClient.getCustomUserInfo(this, UserInfoValue.get().accid, new CommonClient.UserInfoInterface() {
            @Override
            public void getUserInfo(User u) {
                String name=u.getName();
                String phone=u.getMobile();
                String city=u.getCity();
                String cityId=u.getCityId();
                //[我，我的手机号，北京，北京id]
                data=new ArrayList<>();
                data.add(name);
                data.add(phone);
                data.add(city);
                data.add(cityId);

            }
        });
    }

    private void initUi() {
        header_back_title = (TextView) findViewById(R.id.header_back_title);
        findViewById(R.id.header_back).setOnClickListener(this);
        lv_release = (ListView) findViewById(R.id.lv_house_release);
        lv_release.setOnItemClickListener(this);
        adapter=new HouseReleaseAdapter(this,R.layout.house_release_item,list);
        lv_release.setAdapter(adapter);

        if(isParkSpace){
            header_back_title.setText("发布车位");
        }else{
            header_back_title.setText("发布房源");
        }
    }



    private void initData() {
        if(isRelease)return;
        isRelease=true;
        RequestParam param=new RequestParam();
        // Parking-space mode adds from=4; house mode sends no parameters.
        if(isParkSpace){
            param.add("from","4");
        }
        ClientHouse.House_Release(this, param, new Client.RequestCallback<List<Release.DataEntity>>() {
            @Override
            public void onSuccess(List<Release.DataEntity> data) throws JSONException {
                isRelease=false;
                // Each successful response replaces the whole list rather than appending to it.
                list.clear();
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStateError(int code, String msg) {
                isRelease=false;
                // Only a state error shows a toast; a network error is just logged.
                ToastUtil.show("获取发布房源数据失败");
            }

            @Override
            public void onNetError(int httpCode) {
                isRelease=false;
                DLog.log("发布房源数据-网络故障");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The header back view is the only view registered with this listener, so any click here
        // closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the server-supplied type id; an id not listed below does nothing. Each
        // known id logs its analytics event first. Office sale 1.1 passes 2 and rental 1.2 passes
        // 1, shops pass 4 and 3, and 3 passes 5. Parking ids 4.1 and 4.2 open the parking form
        // with 1 and 2 instead.
        String tid=list.get(position).getId();
        switch (tid){
            case "1.1":
                Um.get().eve_xiezilou_sale_fabu(this);
                HouseReleaseDetailActivity.start(this,"2","1",tid,"写字楼出售",data,true,null);
                break;
            case "1.2":
                Um.get().eve_xiezilou_rental_fabu(this);
                HouseReleaseDetailActivity.start(this,"1","1",tid,"写字楼出租",data,true,null);
                break;
            case "2.1":
                Um.get().eve_shangpu_sale_fabu(this);
                HouseReleaseDetailActivity.start(this,"4","1",tid,"商铺出售",data,true,null);
                break;
            case "2.2":
                Um.get().eve_shangpu_rental_fabu(this);
                HouseReleaseDetailActivity.start(this,"3","1",tid,"商铺出租",data,true,null);
                break;
            case "3":
                Um.get().eve_chfcktd_fabu(this);
                HouseReleaseDetailActivity.start(this,"5","1",tid,"厂房仓库土地",data,true,null);
                break;

            case "4.1":
                Um.get().eve_chewei_sale_fabu(this);
                ParkingSpaceReleaseActivity.start(this,1,"0",null);
                break;
            case "4.2":
                Um.get().eve_chewei_rental_fabu(this);
                ParkingSpaceReleaseActivity.start(this,2,"0",null);
                break;
        }
    }

    /**
     * Builds each row by inflating mResourceId afresh on every call, then fills the icon and the
     * name from the item.
     */
    private class HouseReleaseAdapter extends ArrayAdapter {

        private  int mResourceId;
        public HouseReleaseAdapter(HouseSelectReleaseTypeActivity context, int resource, List<Release.DataEntity> lists) {
            super(context, resource,lists);
            mResourceId=resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast is needed because the adapter extends the raw ArrayAdapter type.
            Release.DataEntity data= (Release.DataEntity) getItem(position);
            LayoutInflater inflater=getLayoutInflater();
            View view=inflater.inflate(mResourceId,null);
            // Shows the iv_item_qian view on every row.
            view.findViewById(R.id.iv_item_qian).setVisibility(View.VISIBLE);
            ImageView icon=(ImageView)view.findViewById(R.id.iv_house_release_item_icon);
            TextView name=(TextView)view.findViewById(R.id.tv_house_release_item_name);

            icon.setVisibility(View.VISIBLE);
            ImageDisplayer.displayImage(data.getImg(),icon);
            name.setText(data.getName());
            return view;
        }
    }
}
