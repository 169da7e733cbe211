package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;

/**
 * Shows a text that the viewer may not edit: type 1 a group announcement, type 2 a person's intro.
 */
public class LookOverActivity extends BaseActivity {

    public static void start(Context context, String content, int type) {
        Intent intent = new Intent(context, LookOverActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_over);
        ((TextView) findViewById(R.id.header_back_title)).setText(getIntent().getIntExtra("type", 1) == 1 ? "群公告" : "个人简介");
        ((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("content"));
    }
}
