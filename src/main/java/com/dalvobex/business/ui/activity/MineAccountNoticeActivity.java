/*
 * Shows either purchase notes (type 1, the default) or membership perks (type 2), chosen by the
 * "type" intent extra. The note text depends on the user type stored in LocalValue. The public
 * View handlers call and chat place a phone call or open a chat through MishuClient.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.MishuClient;
import com.dalvobex.business.ui.base.BaseActivity;

public class MineAccountNoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account_member);

        initUI();
    }

    private void initUI() {

        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1://购买须知
                ((TextView) findViewById(R.id.header_back_title)).setText("购买须知");
                String utype = LocalValue.getSingleString("type");
                // Types "10" to "12" get one note and "20" to "23" another; any other value keeps
                // the layout's own text.
                if (utype.equals("10") || utype.equals("11") || utype.equals("12")) {
                    ((TextView) findViewById(R.id.account_explain)).setText(R.string.note_jjr);
                } else if (utype.equals("20") || utype.equals("21") || utype.equals("22") || utype.equals("23")) {
                    ((TextView) findViewById(R.id.account_explain)).setText(R.string.note_yz);
                }
                break;
            case 2://会员特权
                ((TextView) findViewById(R.id.header_back_title)).setText("会员特权");
                ((TextView) findViewById(R.id.account_explain)).setText(R.string.huiyuan);
                break;
        }
    }

    public void call(View v){
        // ACTION_CALL places the call at once instead of opening the dialer, and it needs the
        // call-phone permission.
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:4000000000"));
        startActivity(i);
    }

    public void chat(View v){
        // Repeated taps while a request is pending are ignored inside MishuClient.
        MishuClient.commune(this);
    }
}
