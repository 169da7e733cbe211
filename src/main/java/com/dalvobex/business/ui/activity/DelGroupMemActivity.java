/*
 * Shows a group's members, minus the signed-in user, so that members can be removed. start packs
 * the owner, the group id and the member list into the launch intent. onCreate filters that list
 * and hands it to DelGroupMemAdapter. The adapter keeps the same List object that the search box
 * later clears and refills from userList, so each refilter only needs notifyDataSetChanged.
 * Touching a letter on the SideBar scrolls the ListView to that letter's section.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_group.DelGroupMemAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除群成员列表
 */
public class DelGroupMemActivity extends BaseActivity {

    private ListView lv;
    private DelGroupMemAdapter fAdapter;
    public TextView dialog;
    private SideBar sideBar;
    private TextView titleTv;
    private EditText friendAddText;
    private String owner;
    private String tid;
    // 群的列表成员集合
    private List<User> list = new ArrayList<>();

    //群除自己以外的全部成员
    private List<User> userList = new ArrayList<>();
    //搜索到的好友
    private List<User> searchList = new ArrayList<>();

    /**
     * The member list travels inside a nested Bundle under "b"/"list", and onCreate reads it back
     * from the same keys. FLAG_ACTIVITY_NEW_TASK is added when the caller is not an Activity,
     * because Android needs it to start an activity from any other kind of Context.
     */
    public static void start(Context from, String owner, String tid, String addOrDel, ArrayList<User> list) {
        Intent intent = new Intent(from, DelGroupMemActivity.class);
        intent.putExtra("addOrDel", addOrDel);
        Bundle b = new Bundle();
        b.putSerializable("list", list);
        intent.putExtra("b", b);
        intent.putExtra("owner",owner);
        intent.putExtra("tid",tid);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);

        titleTv = (TextView) findViewById(R.id.header_back_title);
        titleTv.setText("移除成员");
        friendAddText = (EditText) findViewById(R.id.friend_add_text);

        // The cached login is read only for its accid, which marks the current user's own entry in
        // the member list.
        Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        owner = getIntent().getStringExtra("owner");
        tid=getIntent().getStringExtra("tid");
        //除自己以外的所有成员
        list = (List<User>) getIntent().getBundleExtra("b").getSerializable("list");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAccId().equals(login.accid)) {
                list.remove(list.get(i));
            }
        }

        //搜索使用除自己以外的全部群成员
        userList.addAll(list);

        lv = (ListView) findViewById(R.id.group_lv);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // The adapter gets the list reference itself, so the clear and addAll calls in the text
        // watcher are what the adapter shows.
        fAdapter = new DelGroupMemAdapter(this,list,owner,tid);
        lv.setAdapter(fAdapter);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no member falls under the touched letter.
                // In that case only the "☆" entry scrolls to the top; any other letter leaves the
                // scroll position unchanged.
                if (fAdapter != null && !fAdapter.isEmpty()) {
                    int position = fAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv.setSelection(position);
                    } else if (s.startsWith("☆")) {
                        lv.setSelection(0);
                    }
                }
            }
        });

        friendAddText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each member's display name is the alias if set, else the nick, else the name. A
                // member matches when that name contains the typed text; for example, with no
                // alias and nick "Tom", typing "om" matches.
                searchList.clear();
                for (User user : userList) {
                    String username = "";
                    if (Tool.isEmptyStr(user.getAlias())) {
                        if (Tool.isEmptyStr(user.getNick())) {
                            username += user.getName();
                        } else {
                            username = user.getNick();
                        }
                    } else {
                        username = user.getAlias();
                    }
                    if (username.contains(friendAddText.getText().toString())) {

                        searchList.add(user);
                    }
                }

                // When nothing matches, the full member set is shown instead of an empty list.
                // Clearing the search box also restores the full set.
                list.clear();
                if (Tool.isEmptyList(searchList)) {
                    list.addAll(userList);
                } else {
                    list.addAll(searchList);
                }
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

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the title view take focus, including in touch mode.
        titleTv.setFocusable(true);
        titleTv.setFocusableInTouchMode(true);
    }


}
