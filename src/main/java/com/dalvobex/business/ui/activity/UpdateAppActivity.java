/*
 * Shows the check-for-updates screen: it sets the header title, displays the current version name
 * and starts an UpdateApp check with the version code and mode 2, where ThirdLoginActivity passes
 * 1.
 */
package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.UpdateApp;
import com.dalvobex.business.util.SysInfoUtil;

public class UpdateAppActivity extends BaseActivity{

    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        TextView title = (TextView) findViewById(R.id.header_back_title);
        title.setText("检查更新");
        tv = (TextView) findViewById(R.id.tv);
        tv.setText("当前版本号V" + SysInfoUtil.getVersionName(this));

        int versionCode = SysInfoUtil.getVersionCode(this);
        // The code is sent as a string, so version code 15 becomes "15".
        new UpdateApp().updateApp(this, 2, "" + versionCode);
    }
}
