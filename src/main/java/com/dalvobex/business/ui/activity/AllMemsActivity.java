/*
 * Lists a group's members, which are passed in through the intent, and filters them by display
 * name as the user types in the search box. The full member set is kept in tagList. list, the
 * adapter's backing list, is cleared and refilled on each text change. The activity finishes at
 * once when no group id is given.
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
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AllMemsActivity extends BaseActivity {
    /**
     * Adapter's backing list; onCreate swaps in the list from the intent before the adapter is
     * built, and later edits change it in place.
     */
    private List<User> list = new ArrayList<>();
    private TextView titleTv;
    private EditText friendAddText;
    private MasterTransferAdapter fAdapter;
    private boolean isLoad;
    /**
     * Matches for the current query, rebuilt from scratch on every text change.
     */
    private List<User> searchList = new ArrayList<>();
    /**
     * Full member set; it is its own ArrayList, so clearing list never empties it.
     */
    private List<User> tagList = new ArrayList<>();

    /**
     * Members travel as a Serializable inside a nested Bundle under "b"; onCreate reads them back
     * from that same key.
     */
    public static void start(Context context, ArrayList<User> users, String tid) {
        Intent intent = new Intent(context, AllMemsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", users);
        intent.putExtra("b", bundle);
        intent.putExtra("tid", tid);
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
        titleTv.setText("群全部成员");
        friendAddText = (EditText) findViewById(R.id.friend_add_text);
        ListView lv = (ListView) findViewById(R.id.group_lv);
        list = (List<User>) getIntent().getBundleExtra("b").getSerializable("list");
        tagList.addAll((List<User>) getIntent().getBundleExtra("b").getSerializable("list"));
        String tid = getIntent().getStringExtra("tid");
        // Without a tid the adapter is never built and the activity closes.
        if (StringUtil.isEmpty(tid)) {
            finish();
        } else {
            fAdapter = new MasterTransferAdapter(this, list, tid, "AllMemsActivity");
            lv.setAdapter(fAdapter);
            friendAddText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //当EditText输入框文字变化的时候
                    // 去tagList如果能够匹配上面的搜索条件，则一条条添加到searchList里
                    searchList.clear();
                    for (User user : tagList) {
                        // The display name falls back from alias to nick to name; string
                        // concatenation turns a null name into "null" instead of throwing.
                        String name = Tool.isEmptyStr(user.getAlias()) ? Tool.isEmptyStr(user.getNick()) ? "" + user.getName() : user.getNick() : user.getAlias();

                        // Plain case-sensitive substring match, e.g. the query "Li" matches the
                        // alias "Lily" but not "lily".
                        if (name.contains(friendAddText.getText().toString())) {
                            searchList.add(user);
                        }
                    }
                    //根据searchList重新在list上变化
                    list.clear();
                    // When nothing matches, the full member list is shown instead of an empty one.
                    if (Tool.isEmptyList(searchList)) {
                        if (!Tool.isEmptyList(tagList)) {
                            list.addAll(tagList);
                        }
                    } else {
                        if (!Tool.isEmptyList(searchList)){
                            list.addAll(searchList);
                        }
                    }
                    // An empty query always restores every member.
                    if (Tool.isEmptyStr(friendAddText.getText().toString())) {
                        list.clear();
                        if (!Tool.isEmptyList(tagList)) {
                            list.addAll(tagList);
                        }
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
        // Makes the title able to take focus each time the screen resumes.
        titleTv.setFocusable(true);
        titleTv.setFocusableInTouchMode(true);
    }
}
