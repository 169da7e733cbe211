/*
 * Multi-select screen for supporting services, listing items fetched from the server above custom
 * items the user added. selectsList starts from the caller's "support_service" string list.
 * Tapping a row in either list toggles the row's entry in selectsList. Custom items are stored per
 * account under "support_service" plus accid and are limited to five. New custom items come from
 * InfoEditActivity, and a long press removes one. The header's right button returns selectsList
 * with result code 111.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.NoScrollListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 配套服务
 */
public class SupportServiceActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView lv, lv2;
    private BaseCommonAdapter<String> adapter, adapter2;
    private boolean isLoadCreate;

    private List<String> list = new ArrayList<>();
    private List<String> addList = new ArrayList<>();

    /**
     * One shared selection for both lists, so a string present in both is ticked in each once the
     * rows are rebound.
     */
    private ArrayList<String> selectsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_service);

        // Requires the caller to pass the "support_service" extra, since addAll on a null list
        // throws.
        selectsList.addAll(getIntent().getStringArrayListExtra("support_service"));

        lv = (NoScrollListView) findViewById(R.id.lv);
        lv2 = (NoScrollListView) findViewById(R.id.lv2);

        findViewById(R.id.add_ll).setOnClickListener(this);

        lv.setAdapter(adapter = new BaseCommonAdapter<String>(this, list, R.layout.activity_support_service_item) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                //已选中的项显示勾选图标
                if (selectsList.contains(item)) {
                    helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                    ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                } else {
                    helper.getView(R.id.iv).setVisibility(View.GONE);
                }

                helper.setText(R.id.name_tv, item);

                // Toggles membership and updates only this row's icon without notifying the
                // adapter, so the same string in the other list is redrawn only on its next bind.
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectsList.contains(item)) {
                            selectsList.remove(item);
                            helper.getView(R.id.iv).setVisibility(View.GONE);
                        } else {
                            selectsList.add(item);
                            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                            ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                        }
                    }
                });
            }
        });

        //新增之前保存的配套
        List<String> ll = (List<String>) LocalValue.getSingleObject("support_service" + UserInfoValue.get().accid,String.class);
        // Only a non-empty stored list is copied; absent or empty storage leaves addList empty.
        if(!Tool.isEmptyList(ll)){
            addList.addAll(ll);
        }

        // Backed by addList itself, so additions and removals show after notifyDataSetChanged.
        lv2.setAdapter(adapter2 = new BaseCommonAdapter<String>(this, addList, R.layout.list_item) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                if (selectsList.contains(item)) {
                    helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                    ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                } else {
                    helper.getView(R.id.iv).setVisibility(View.GONE);
                }
                helper.setText(R.id.title, item);
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectsList.contains(item)) {
                            selectsList.remove(item);
                            helper.getView(R.id.iv).setVisibility(View.GONE);
                        } else {
                            selectsList.add(item);
                            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                            ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                        }
                    }
                });

                // Deletes without confirmation and saves the shortened list right away;
                // selectsList is left as it is.
                helper.getView(R.id.item).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        addList.remove(item);
                        adapter2.notifyDataSetChanged();
                        LocalValue.saveSingleObject("support_service" +UserInfoValue.get().accid,addList);
                        return true;
                    }
                });
            }
        });

        findViewById(R.id.header_back_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //要返回已选择的数据
                Intent i = new Intent();
                // Returns the whole selection, including entries that came in from the caller and
                // were not untoggled.
                i.putStringArrayListExtra("support_service", selectsList);
                setResult(111, i);
                finish();

            }
        });

        createGroup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_ll:
                // A limit of five custom items: with five already saved, a toast is shown and the
                // editor does not open.
                if(!Tool.isEmptyList(addList) &&  addList.size() >= 5){
                    ToastUtil.show("最多添加5条");
                    return;
                }
                // Opens the editor with which = 15 under request code 111; onActivityResult
                // accepts only result code 555 for it.
                Intent i = new Intent(this, InfoEditActivity.class);
                i.putExtra("which", 15);
                startActivityForResult(i,111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode  ==  111  &&  resultCode  ==  555){
            String data1 = data.getStringExtra("data");
            // A non-empty "data" value is appended, saved and shown, but it is not added to
            // selectsList.
            if(!Tool.isEmptyStr(data1)){
                addList.add(data1);
                LocalValue.saveSingleObject("support_service"+UserInfoValue.get().accid,addList);
                adapter2.notifyDataSetChanged();
            }
        }
    }

    private void createGroup() {
        // Same one-shot guard as the service item picker: the flag resets only on failure,
        // allowing a retry.
        if (!isLoadCreate) {
            isLoadCreate = true;

            ClientHouse.supportService(this, new Client.RequestCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {
                    list.clear();
                    list.addAll(data);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadCreate = false;
                    // Falls back to a fixed text when the server sends no message.
                    toast(msg == null ? "server error " : msg);

                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadCreate = false;
                    DLog.log("配套服务-网络故障");
                }
            });
        }
    }

}
