package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;

/**
 * Picks a parking space's position, 地上 or 地下, and returns it as extra "position" with result
 * code 101.
 */
public class ParkingUpDownActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_up_down);
        ((TextView) findViewById(R.id.header_back_title)).setText("车位位置");
        findViewById(R.id.up_tv).setOnClickListener(this);
        findViewById(R.id.down_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("position", ((TextView) v).getText().toString());
        setResult(101, intent);
        finish();
    }
}
