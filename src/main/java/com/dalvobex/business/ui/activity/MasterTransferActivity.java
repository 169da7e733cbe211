/*
 * Lets the user choose a new group owner from a member list passed in the launch intent, and
 * filter that list by typing. start packs the members into a Bundle together with the group id.
 * onCreate removes the current account from the displayed list and keeps a second copy, read from
 * the same extra, to search over. It closes the screen when no group id arrived. Each keystroke
 * rebuilds the displayed list in place and tells the adapter, which holds that same list object.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.MasterTransferAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class MasterTransferActivity extends BaseActivity {
    /**
     * Backs the adapter; once the adapter holds it, it is only cleared and refilled in place, so
     * notifyDataSetChanged shows the new contents.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Scratch list of matches, cleared at the start of every keystroke.
     */
    private List<User> searchList = new ArrayList<>();
    private ListView lv;
    private MasterTransferAdapter fAdapter;
    private TextView titleTv;
    private EditText friendAddText;
    private boolean isLoad;
    /**
     * Search source: the members as passed in, read again from the extra, without the
     * current-account removal that was applied to list.
     */
    private List<User> userList = new ArrayList<>();

    public static void start(Context context, ArrayList<User> list,String tid) {
        Intent intent = new Intent(context, MasterTransferActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("list", list);
        intent.putExtra("b",b);
        intent.putExtra("tid",tid);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_transfer);
        titleTv = (TextView) findViewById(R.id.header_back_title);
        titleTv.setText("群主转让");
        friendAddText = (EditText) findViewById(R.id.friend_add_text);
        lv = (ListView) findViewById(R.id.group_lv);
        // The stored login is used here only for its accid, to find the current user's entry.
        Login login = (Login) LocalValue.getSingleObject("loginRes",Login.class);
        list = (List<User>) getIntent().getBundleExtra("b").getSerializable("list");
        for(int i = 0;i<list.size();i++){
            if(list.get(i).getAccId().equals(login.accid)){
                list.remove(list.get(i));
            }
        }

        userList.addAll((List<User>) getIntent().getBundleExtra("b").getSerializable("list"));
        String tid = getIntent().getStringExtra("tid");
        // Without a group id no adapter or search listener is set up and the screen finishes.
        if(StringUtil.isEmpty(tid)) {
            finish();
        }else {
            fAdapter = new MasterTransferAdapter(this, list, tid,"MasterTransferActivity");
            lv.setAdapter(fAdapter);
            friendAddText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchList.clear();
                    for (User u : userList) {
                        // The match text falls back from alias to nick to name; e.g. empty alias
                        // and nick "Amy" gives "Amy", which the query "my" matches but "am" does
                        // not, because contains is case-sensitive.
                        String name = Tool.isEmptyStr(u.getAlias()) ? (Tool.isEmptyStr(u.getNick()) ? "" + u.getName() : u.getNick()) : u.getAlias();
                        if (name.contains(friendAddText.getText().toString())) {
                            searchList.add(u);
                        }
                    }
                    list.clear();
                    // A query with no matches shows every member rather than an empty list; e.g.
                    // typing "zz" brings back the full list.
                    if (Tool.isEmptyList(searchList)) {
                        list.addAll(userList);
                    } else {
                        list.addAll(searchList);
                    }
                    // An emptied search box also restores the full list, whatever the loop found.
                    if (Tool.isEmptyStr(friendAddText.getText().toString())) {
                        list.clear();
                        list.addAll(userList);
                    }
                    fAdapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets the header title take focus, including in touch mode.
        titleTv.setFocusable(true);
        titleTv.setFocusableInTouchMode(true);
    }
}
