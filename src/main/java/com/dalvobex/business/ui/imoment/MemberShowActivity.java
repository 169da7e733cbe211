package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;

/**
 * Hosts FindMemberFragment: type 1/2/4 a member list, type 3 the likers of a moment, type 5 the
 * likers of a comment.
 */
public class MemberShowActivity extends BaseActivity {

    public static void start(Context context, int type, String accId, String parentId, String parentType) {
        Intent intent = new Intent(context, MemberShowActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("accId", accId);
        intent.putExtra("parentId", parentId);
        intent.putExtra("parentType", parentType);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_show);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 1);
        ((TextView) findViewById(R.id.header_back_title)).setText(type == 3 || type == 5 ? "赞过的人" : "成员");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.member_fl, FindMemberFragment.newInstance(type, intent.getStringExtra("accId"),
                        intent.getStringExtra("parentId"), intent.getStringExtra("parentType")))
                .commit();
    }
}
