package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.SysInfoUtil;

/**
 * 关于我们: the app's version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.header_back_title)).setText("关于我们");
        ((TextView) findViewById(R.id.version_tv)).setText("版本号：" + SysInfoUtil.getVersionName(this));
    }
}
