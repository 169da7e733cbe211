/*
 * Declares an activity that only runs the BaseActivity creation step and sets no content view of
 * its own.
 */
package com.dalvobex.business.ui.house_activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalvobex.business.ui.base.BaseActivity;

public class HouseAgentActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
