/*
 * Single-choice picker for a service item, combining items fetched from the server with custom
 * items the user added earlier. Custom items are stored locally per account under "support_item"
 * plus accid and shown in a second list. selectString holds the single current choice and drives
 * the tick icon in both adapters. Picking a server item returns at once through choseFixLabel.
 * Picking a custom item only moves the selection. The header's right button returns either newly
 * typed text or the current selection. Every result uses code 111 and echoes the caller's "id"
 * extra beside "support_service".
 */
package com.dalvobex.business.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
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
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目
 */
public class ServiceItemActivity extends BaseActivity{

    private NoScrollListView lv,lv2;
    private BaseCommonAdapter<String> adapter,adapter2;
    /**
     * Guards createGroup against repeat requests; it is cleared only on error, so after a success
     * the server list is not fetched again.
     */
    private boolean isLoadCreate;

    private String data;
    private EditText et;
    
    private List<String> list = new ArrayList<>();
    private List<String> addList = new ArrayList<>();

    /**
     * An empty string means nothing is selected; each row compares its text against this to decide
     * whether to show the tick.
     */
    private String selectString = "";
    private List<String> existItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_item);

            lv = (NoScrollListView) findViewById(R.id.lv);
            lv2 = (NoScrollListView) findViewById(R.id.lv2);
            et = (EditText) findViewById(R.id.add_et);

        data = getIntent().getStringExtra("data");
        // Only a non-empty "data" extra preselects an item; otherwise the default "" stays.
        if(!Tool.isEmptyStr(data))
            selectString = data;

            // Tapping the add label swaps it for the input field and opens the keyboard; whatever
            // is typed there is read later by the header right button.
            findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.add_tv).setVisibility(View.GONE);
                    et.setVisibility(View.VISIBLE);
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    et.requestFocus();
                    et.requestFocusFromTouch();
                    Tool.showSoftInput(et);
                }
            });

            // Backed by list, which stays empty until createGroup's success callback fills it.
            lv.setAdapter(adapter = new BaseCommonAdapter<String>(this,list, R.layout.activity_support_service_item) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                //已选中的项显示勾选图标
                if(selectString.equals(item)){
                    helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                    ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                }else{
                    helper.getView(R.id.iv).setVisibility(View.GONE);
                }

                    helper.setText(R.id.name_tv,item);

                    // Clears the selection and refreshes the first list, then marks this row and
                    // refreshes the second list so any custom tick disappears; choseFixLabel then
                    // returns the item and closes the screen.
                    helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectString = "";
                            adapter.notifyDataSetChanged();
                            if(!selectString.equals(item)){
                                selectString = item;
                                helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                                ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                            }
                            adapter2.notifyDataSetChanged();
                            choseFixLabel();
                        }
                    });
                }
            });
            //设置自定义的
            List<String> ll = (List<String>) LocalValue.getSingleObject("support_item"+ UserInfoValue.get().accid,String.class);
            // The stored list may be absent or empty; only a non-empty one is copied into addList,
            // and the key includes accid so each account has its own custom items.
            if(!Tool.isEmptyList(ll)){
                addList.addAll(ll);
            }
            // Backed directly by addList, so any add or remove there appears after
            // notifyDataSetChanged.
            lv2.setAdapter(adapter2 = new BaseCommonAdapter<String>(this,addList, R.layout.list_item) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                if(selectString.equals(item)){
                    helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                    ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                }else{
                    helper.getView(R.id.iv).setVisibility(View.GONE);
                }
                helper.setText(R.id.title,item);
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a custom item does not close the screen; both adapters refresh
                        // afterwards so the previous tick, in either list, is redrawn without its
                        // icon.
                        if(!selectString.equals(item)){
                            for(int i = 0 ;i<addList.size() ;i++){
                                helper.getView(R.id.iv).setVisibility(View.GONE);
                            }

                            selectString = item;
                            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                            ((ImageView)helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                        }

                        adapter.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                    }
                });

                // Long press asks for confirmation; returning true consumes the event so the row's
                // click handler does not also run.
                helper.getView(R.id.item).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ServiceItemActivity.this).setTitle("提示")
                                .setMessage("确定要删除吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // List.remove(Object) drops the first equal entry, and the
                                        // shortened list is saved right away so the deletion
                                        // persists.
                                        addList.remove(item);
                                        adapter2.notifyDataSetChanged();
                                        LocalValue.saveSingleObject("support_item"+ UserInfoValue.get().accid,addList);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                        return true;
                    }
                });

                }
            });

            findViewById(R.id.header_back_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回新输入的项目
                    if(!Tool.isEmptyStr(et.getText().toString())){
                        // Typed text takes priority over any selection: with "X" typed and "Y"
                        // selected, the result carries "X", and "X" is also appended to the custom
                        // list and saved.
                        Intent i = new Intent();
                        i.putExtra("id", getIntent().getIntExtra("id", 0));
                        i.putExtra("support_service", et.getText().toString());
                        addList.add(et.getText().toString());
                        LocalValue.saveSingleObject("support_item"+UserInfoValue.get().accid,addList);
                        setResult(111, i);
                    }else if(!Tool.isEmptyStr(selectString)){
                        // choseFixLabel already finishes, so the return keeps finish from running
                        // a second time.
                        choseFixLabel();
                        return;
                    }
                    // Reached with no typed text and no selection, closing without setting a
                    // result, or after typed text was returned.
                    finish();
                }
            });

        createGroup();
    }

    /**
     * Sends selectString as "support_service" together with the caller's "id" (0 if absent), then
     * closes the screen.
     */
    private void choseFixLabel(){
        Intent i = new Intent();
        DLog.log(selectString);
        i.putExtra("id",getIntent().getIntExtra("id",0));
        i.putExtra("support_service",selectString);
        setResult(111,i);
        finish();
    }

    private void createGroup(){
        if (!isLoadCreate) {
            isLoadCreate = true;

            ClientHouse.serviceItem(this, new Client.RequestCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {
                    // Clearing first replaces the server items instead of appending a second copy.
                    list.clear();
                    list.addAll(data);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onStateError(int code, String msg) {
                    // Resetting the flag lets a later createGroup call retry the request.
                    isLoadCreate = false;

                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadCreate = false;
                    DLog.log("服务项目-网络故障");
                }
            });
        }
    }
}
