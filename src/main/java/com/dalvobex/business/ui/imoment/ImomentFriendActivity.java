/*
 * Shows one person's moments in two tabs, a list fragment and a map fragment, both given the
 * account id from the intent. The title reads as the user's own when that id matches the signed-in
 * account; otherwise it uses the passed name. The tab strip starts invisible, and showTab fades it
 * in or out. The static instance points at the running screen between onCreate and onDestroy. The
 * right header button opens the publish screen.
 */
package com.dalvobex.business.ui.imoment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dalvobex.business.R;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.TabSwitchView;
import com.dalvobex.business.util.Um;

/**
 * 朋友此刻Activity
 */

public class ImomentFriendActivity extends BaseActivity {
    public int currentMode = 1;
    private TabSwitchView tabSwitchView;
    private Fragment[] frags;

    public static ImomentFriendActivity instance;
    public LatLng latlngNear;
    private String faccId;
    private String name;
    /**
     * faccid must be non-null, because onCreate compares it with equals.
     */
    public static void start(Context from, String faccid, String name) {
        Intent intent = new Intent(from, ImomentFriendActivity.class);
        intent.putExtra("faccid", faccid);
        intent.putExtra("name",name);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private TextView cityTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imoment_friend);
        // Set before anything else uses it and cleared in onDestroy, so it is null once this
        // screen is destroyed.
        instance = this;
        faccId = getIntent().getStringExtra("faccid");
        name = getIntent().getStringExtra("name");
        // Calls equals on the extra, so a missing faccid throws here.
        if (faccId.equals(UserInfoValue.get().accid)) {
            ((TextView) findViewById(R.id.title_tv)).setText("我的动态");
        } else {
            ((TextView) findViewById(R.id.title_tv)).setText(name + "的动态");
        }
        cityTv = (TextView) findViewById(R.id.left_imom_tv);

        tabSwitchView = (TabSwitchView) findViewById(R.id.view_tab_switch);
        tabSwitchView = (TabSwitchView) findViewById(R.id.view_tab_switch);
        // Starts fully transparent; only showTab makes it visible.
        tabSwitchView.setAlpha(0);
        tabSwitchView.setTitles(this, new String[]{"此刻", "此地"}, 0);

        IMomentFriendFragment iMomentFriendFragment = new IMomentFriendFragment();
        iMomentFriendFragment.faccid = faccId;

        ImomentMapFragment imomentMapFragment = new ImomentMapFragment();
        imomentMapFragment.faccid = faccId;
        // The map fragment gets currentMode, which is 1 at this point, and latlngNear as they
        // stand when the fragment is created.
        imomentMapFragment.setMode(currentMode, latlngNear);

        frags = new Fragment[]{iMomentFriendFragment, imomentMapFragment
        };

        // Index 0, the list fragment, shows first. Tab switches reuse the same two fragment
        // objects.
        showFragment(0, R.id.container, frags);

        tabSwitchView.setOnTabSwitchSelectListener(new TabSwitchView.OnTabSwitchSelectListener() {
            @Override
            public void onSwitch(int index) {
                if (index == 1) {
                    // Switching to index 1 also logs an analytics event before the fragment is
                    // shown.
                    Um.get().eve_imomAddress(ImomentFriendActivity.this);
                }
                showFragment(index, R.id.container, frags);
            }
        });

        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_imom_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Um.get().eve_imomPublish(ImomentFriendActivity.this);
                // The publish screen is opened without passing a listener.
                IMomentReleaseActivity.start(ImomentFriendActivity.this);
            }
        });
    }

    public boolean isTabShowing;

    /**
     * Animates alpha from its current value to 1 or 0. isTabShowing records the target at once,
     * before the animation ends.
     */
    public void showTab(boolean show) {
        isTabShowing = show;
        float f = show ? 1f : 0f;
        ObjectAnimator.ofFloat(tabSwitchView, "alpha", f).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
