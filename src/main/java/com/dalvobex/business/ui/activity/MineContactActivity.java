/*
 * Hosts a single ContacsFragment, shown through BaseActivity.showFragment at index 0 in the
 * container view.
 */
package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.ContacsFragment;

public class MineContactActivity extends BaseActivity {
    private Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_contact);
        pages = new Fragment[]{new ContacsFragment()};
        showFragment(0, R.id.container, pages);
    }
}
