/*
 * Edits the remark (alias) shown for one friend. The friend's accid and current alias arrive as
 * intent extras, and input is capped at 10 characters. Tapping the right header button sends any
 * non-blank text through updateFriend. On success the new name is returned with result code 758,
 * pushed to ChatSettingActivity and RecentContactsFragment if their instances exist, and saved
 * under "friend_alias"; then the activity finishes.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改好友备注
 */
public class EditRemarksActivity extends BaseActivity {

    private TextView textView;

    private String alias;
    private String faccid;
    private EditText editText;
    /**
     * Blocks a second update request while one is in flight; each of the three callbacks resets
     * it.
     */
    private boolean isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_name_edit);
        TextView sc = (TextView) findViewById(R.id.header_back_title);
        sc.setText("修改备注");
        textView = (TextView) findViewById(R.id.header_back_right);
        editText = (EditText) findViewById(R.id.edit_name);
        textView.setText("保存");
        faccid = getIntent().getStringExtra("faccid");
        // A missing or empty alias pre-fills an empty box rather than the value itself.
        String alias = getIntent().getStringExtra("alias");
        editText.setText(Tool.isEmptyStr(alias) ? "" : alias);

        //设置编辑框的length
        InputFilter[] fs = {new InputFilter.LengthFilter(10)};
        // LengthFilter(10) caps the remark at 10 characters, whether typed or pasted.
        editText.setFilters(fs);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming is only used for the blank check; the untrimmed text is what gets sent
                // and saved.
                if (!Tool.isEmptyStr(editText.getText().toString().trim())) {
                    Login sp = (Login) LocalValue.getSingleObject("loginRes", Login.class);
                    updateFriend(faccid, sp.accid, editText.getText().toString(), sp.access_token);

                } else {
                    ToastUtil.show("备注不能为空");
                }

            }
        });

        // 将光标移至文字末尾
        Editable etext = editText.getText();
        // After pre-filling, the cursor is moved to the end so typing appends to the existing
        // remark.
        Selection.setSelection(etext, etext.length());

    }

    /**
     * 修改好友备注
     */
    private void updateFriend(final String faacid, final String accid, final String alias, final String access_token) {
        if (!isLoad) {
            isLoad = true;
            // The request goes through com.dalvobex.business.net.Client, while the callback type
            // comes from the imported base_net Client.
            com.dalvobex.business.net.Client.updateFriend(this, faacid, accid, alias, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object user) {
                    isLoad = false;
                    Intent intent = new Intent(EditRemarksActivity.this, UserDetailActivity.class);
                    intent.putExtra("name", editText.getText().toString());
                    // Callers receive the new remark under "name" and must check for result code
                    // 758.
                    setResult(758, intent);

                    if (ChatSettingActivity.instance != null) {
                        ChatSettingActivity.instance.updateData(editText.getText().toString() + "");
                    }

                    List<String> list = new ArrayList<String>();
                    StringBuilder sb = new StringBuilder();
                    // Stored as a one-entry list holding "faccid,alias"; for example, faccid "a1"
                    // and alias "Bob" give "a1,Bob".
                    list.add(sb.append(faacid).append(",").append(alias).toString());
                    LocalValue.saveSingleObject("friend_alias", list);

                    if (RecentContactsFragment.instance != null) {
                        RecentContactsFragment.instance.update();
                    }

                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    ToastUtil.show("修改失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("修改备注-网络故障");
                }
            });
        }
    }

}
