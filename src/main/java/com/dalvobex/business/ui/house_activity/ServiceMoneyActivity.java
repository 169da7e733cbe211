/*
 * Lets the user choose a pricing unit and returns it to the calling screen through setResult(111)
 * with extras "support_service" and "id". The choice can come from three fixed labels, from a
 * per-account list of custom labels stored in LocalValue, or from text typed into the edit box.
 * Both adapters read the shared selectString field in convert and show the check icon on the row
 * that equals it, so the selection moves by changing selectString and calling
 * notifyDataSetChanged. Tapping a fixed row returns at once. Tapping a custom row only marks it
 * until the header button is pressed. The custom list is saved under "support_money" plus accid
 * each time a label is added or deleted.
 */
package com.dalvobex.business.ui.house_activity;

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
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.NoScrollListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class ServiceMoneyActivity extends BaseActivity {

    private NoScrollListView lv;
    private BaseCommonAdapter<String> adapter;
    private List<String> list = new ArrayList<>();
    private BaseCommonAdapter<String> adapter2;
    private NoScrollListView lv2;
    private List<String> addList = new ArrayList<>();
    /**
     * Holds the current choice shared by both lists. It starts as the empty string, so no row is
     * checked unless the caller passes a value.
     */
    private String selectString="";
    private EditText et;
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_money);
        lv = findViewById(R.id.lv);
        lv2 = findViewById(R.id.lv2);
        et= findViewById(R.id.add_et);
        // A non-empty "data" extra preselects a unit. Whichever row in either list has exactly
        // that text shows the check icon.
        data = getIntent().getStringExtra("data");
        if (!Tool.isEmptyStr(data)){
            selectString=data;
        }
        // Swaps the add label for the edit box and opens the keyboard. Any text typed there takes
        // priority over selectString when the header button is pressed.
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
        // Clearing the list first keeps exactly the three fixed labels.
        list.clear();
        list.add("元/工位/月");
        list.add("元/工位/日");
        list.add("元/工位/小时");
        // The adapter is assigned inside the setAdapter call so the click listeners built later in
        // convert can refer to it.
        lv.setAdapter(adapter = new BaseCommonAdapter<String>(ServiceMoneyActivity.this, list, R.layout.activity_support_service_item) {
            @Override
            public void convert(ViewHolder helper, final String item) {
                if (selectString.equals(item)) {
                    helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                    ((ImageView) helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                } else {
                    helper.getView(R.id.iv).setVisibility(View.GONE);
                }
                helper.setText(R.id.name_tv, item);
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the selection and redraws this list so the old check disappears.
                        // The new item is then marked and the choice is returned through
                        // selectFixUnit.
                        selectString="";
                        adapter.notifyDataSetChanged();

                        if (!selectString.equals(item)) {
                            selectString = item;
                            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                            ((ImageView) helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                        }
                        // Redraws the custom list so any check shown there is cleared. adapter2 is
                        // assigned further down in onCreate, before any tap can arrive.
                        adapter2.notifyDataSetChanged();
                        selectFixUnit();
                    }
                });
            }
        });
        // Loads the saved custom labels for this account. A null or empty result leaves addList
        // empty.
        List<String> ll = (List<String>) LocalValue.getSingleObject("support_money" + UserInfoValue.get().accid,String.class);
        if (!Tool.isEmptyList(ll)){
            addList.addAll(ll);
        }
        // The adapter is backed by addList itself, so additions and removals appear after
        // notifyDataSetChanged.
        lv2.setAdapter(adapter2 = new BaseCommonAdapter<String>(ServiceMoneyActivity.this, addList, R.layout.list_item) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                if (selectString.equals(item)) {
                    helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                    ((ImageView) helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                } else {
                    helper.getView(R.id.iv).setVisibility(View.GONE);
                }
                helper.setText(R.id.title, item);
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Selecting a custom label does not finish the screen. Refreshing both
                        // adapters leaves the check only on the row matching selectString in
                        // either list.
                        if (!selectString.equals(item)) {
                            for (int i=0;i<addList.size();i++) {
                                helper.getView(R.id.iv).setVisibility(View.GONE);
                            }
                            selectString = item;
                            helper.getView(R.id.iv).setVisibility(View.VISIBLE);
                            ((ImageView) helper.getView(R.id.iv)).setImageResource(R.mipmap.selected_selected);
                        }
                        adapter.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                    }
                });
                helper.getView(R.id.item).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ServiceMoneyActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deleting the selected label also clears the selection,
                                        // so a label that has been removed is not returned.
                                        if (selectString.equals(item)){
                                            selectString="";
                                        }
                                        // remove(Object) drops only the first equal string.
                                        // Because the header button appends without checking, the
                                        // list can hold duplicates.
                                        addList.remove(item);
                                        adapter2.notifyDataSetChanged();
                                        // Saves the shortened list right away so the deletion
                                        // persists for this account.
                                        LocalValue.saveSingleObject("support_money" + UserInfoValue.get().accid,addList);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();

                        // Returning true consumes the long press, so the item's click listener
                        // does not run when the finger lifts.
                        return true;
                    }
                });
            }
        });
        findViewById(R.id.header_back_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty typed text is appended to the saved custom list and returned.
                // Otherwise selectString is returned, which is the empty string if nothing was
                // chosen.
                if (!Tool.isEmptyStr(et.getText().toString())){
                    Intent i = new Intent();
                    i.putExtra("support_service", et.getText().toString());
                    i.putExtra("id", getIntent().getIntExtra("id",0));
                    addList.add(et.getText().toString());
                    LocalValue.saveSingleObject("support_money" + UserInfoValue.get().accid, addList);
                    ServiceMoneyActivity.this.setResult(111, i);
                }else {
                    Intent i = new Intent();
                    i.putExtra("support_service", selectString);
                    i.putExtra("id", getIntent().getIntExtra("id", 0));
                    ServiceMoneyActivity.this.setResult(111, i);
                }

                // The screen finishes in both branches.
                finish();
            }
        });
    }




    /**
     * Builds the same result as the header button's fallback branch and closes the screen. It runs
     * only after a fixed unit is tapped.
     */
    private void selectFixUnit() {
        Intent i = new Intent();
        DLog.log(selectString);
        i.putExtra("support_service", selectString);
        i.putExtra("id", getIntent().getIntExtra("id",0));
        ServiceMoneyActivity.this.setResult(111, i);
        finish();
    }
}
