/*
 * Shows the project types returned for the tid passed to start. When one is tapped, it records
 * that type's id and name in HouseTypeGlobal, tells the open HouseReleaseDetailActivity which form
 * fragment to show, and closes. onCreate reads tid and isChangeHide from the intent and registers
 * with HouseTypeGlobal; onDestroy unregisters. initUi must run before initData, because the
 * request callback sets its adapter on lv_release. onItemClick reaches the detail screen only
 * through its static instance field, so that screen must still be alive underneath this one.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.ProType;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.HouseTypeGlobal;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HouseProjectTypeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, HouseTypeGlobal.OnLocationChangeListener {

    /**
     * Rows shown in the list. The adapter wraps this same list object, filled once in onSuccess.
     */
    private List<ProType.DataEntity> list = new ArrayList<>();
    private ListView lv_release;
    private HouseProTypeAdapter adapter;
    /**
     * True while the project-type request is in flight, so initData cannot start a second one.
     * Each of the three callbacks resets it.
     */
    private boolean isRelease;
    private String tid;
    /**
     * When true, entries with id 13 or 14 are removed from the loaded list before it is shown.
     */
    private boolean isChangeHide = false;


    public static void start(Context context, String id, boolean isChangeHide) {
        Intent starter = new Intent(context, HouseProjectTypeActivity.class);
        starter.putExtra("tid", id);
        starter.putExtra("isChangeHide", isChangeHide);
        // Starting an activity from a non-Activity context such as an Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_release);
        tid = getIntent().getStringExtra("tid");
        isChangeHide = getIntent().getBooleanExtra("isChangeHide",false);
        // Registered before loading so this screen is a listener for its whole life; onDestroy
        // undoes it.
        HouseTypeGlobal.registSelf(this);
        initUi();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HouseTypeGlobal.unregistSelf(this);
    }

    private void initUi() {
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.header_back_title);
        tv_title.setText("项目类型");
        lv_release = (ListView) findViewById(R.id.lv_house_release);
        lv_release.setOnItemClickListener(this);
    }

    private void initData() {
        if (!isRelease) {
            isRelease = true;
            ClientHouse.House_ProType(HouseProjectTypeActivity.this, tid, new Client.RequestCallback<List<ProType.DataEntity>>() {
                @Override
                public void onSuccess(List<ProType.DataEntity> data) throws JSONException {
                    isRelease = false;
                    // Data is appended, not replaced; this is safe only because initData runs once
                    // per instance.
                    list.addAll(data);
                    if(isChangeHide){
                        // i-- after a removal rechecks the element that shifted into slot i.
                        // Example: ids [12,13,14,15] lose 13 at i=1, then i=1 is checked again, 14
                        // is removed, and the result is [12,15].
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals("13") || list.get(i).getId().equals("14")){
                                list.remove(i);
                                i--;
                            }
                        }
                    }
                    // The adapter is built after filtering, so hidden ids never appear as rows.
                    adapter = new HouseProTypeAdapter(HouseProjectTypeActivity.this, R.layout.house_release_item, list);
                    lv_release.setAdapter(adapter);
                }

                @Override
                public void onStateError(int errorCode, String msg) {
                    isRelease = false;
                    ToastUtil.show("获取项目类型数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isRelease = false;
                    DLog.log("项目类型数据-网络故障");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored user is read on every tap, but its type is checked only when the chosen id is
        // 13 or 14.
        User u = (User) LocalValue.getSingleObject("userInfo", User.class);
        if (list.get(position).getId().equals("13") || list.get(position).getId().equals("14")) {
            String type = u.getType();
            // User types 20 to 23 get a toast saying broker publishing is not yet available. The
            // return skips finish, so the list stays open.
            if (type.equals("20") || type.equals("21") || type.equals("22") || type.equals("23")) {
                ToastUtil.show("经纪人发布功能暂未开通");
                return;
            }
        }
        // tid picks the index into HouseReleaseDetailActivity's frags array: 1.1→1, 2.2→2, 2.1→3,
        // 3→4. Under 1.2 the choice depends on the picked id.
        switch (tid) {
            case "1.2":
                // Under tid 1.2, id 13 shows index 5 (businessCenter), id 14 shows index 6
                // (createSpace), and any other id shows index 0 (officeRental).
                if (list.get(position).getId().equals("13")) {
                    HouseReleaseDetailActivity.instance.showWhichFragment(5);
                    HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                } else if (list.get(position).getId().equals("14")) {
                    HouseReleaseDetailActivity.instance.showWhichFragment(6);
                    HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                } else {
                    HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                    HouseReleaseDetailActivity.instance.showWhichFragment(0);
                }
                break;
            case "1.1":
                HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                HouseReleaseDetailActivity.instance.showWhichFragment(1);
                break;
            case "2.2":
                HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                HouseReleaseDetailActivity.instance.showWhichFragment(2);
                break;
            case "2.1":
                HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                HouseReleaseDetailActivity.instance.showWhichFragment(3);
                break;
            case "3":
                HouseTypeGlobal.setmLocationName(list.get(position).getId(), list.get(position).getName());
                HouseReleaseDetailActivity.instance.showWhichFragment(4);
                break;
            // An unknown tid records nothing and switches nothing; the screen still closes.
            default:
                break;
        }
        finish();
    }


    private class HouseProTypeAdapter extends ArrayAdapter {

        private int mResourceId;

        public HouseProTypeAdapter(HouseProjectTypeActivity context, int resource, List<ProType.DataEntity> list) {
            super(context, resource, list);
            this.mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row binds only the entry's name into tv_house_release_item_name.
            ProType.DataEntity pro = (ProType.DataEntity) getItem(position);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(mResourceId, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_house_release_item_name);
            tv_name.setText(pro.getName());
            return view;
        }
    }

    /**
     * Required by HouseTypeGlobal.OnLocationChangeListener. This screen ignores change
     * notifications and only writes through setmLocationName.
     */
    @Override
    public void onChange(String mLocatitonId, String mLocatitonName) {

    }
}
