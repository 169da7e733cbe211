package com.dalvobex.business.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.MainCommuneFragment;
import com.dalvobex.business.ui.fragment.MainMineFragment;
import com.dalvobex.business.ui.fragment.MainSquareFragment;
import com.dalvobex.business.ui.helper.FragmentTabHolder;
import com.dalvobex.business.ui.helper.RefreshTokenService;
import com.dalvobex.business.ui.helper.reminder.ReminderManager;
import com.dalvobex.business.ui.imoment.IMomentDetailActivity;
import com.dalvobex.business.util.Tool;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The main screen: the chat, square and mine tabs, and the entry to the house hub.
 */
public class MainActivity extends BaseActivity implements ReminderManager.UnreadNumChangedCallback {

    public static MainActivity instance;

    private FragmentTabHolder tabHolder;
    private TextView unreadTv, houseTv;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * extras may carry "imomentId" (a shared moment) or "com.netease.nim.EXTRA.NOTIFY_CONTENT"
     * (the IMMessage of a tapped notification); only the extras are taken over.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        unreadTv = (TextView) findViewById(R.id.tab_unread_tv);
        houseTv = (TextView) findViewById(R.id.tab_house_tv);
        houseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HouseActivity.class));
            }
        });
        tabHolder = new FragmentTabHolder();
        tabHolder.setOnTabClickListener(new FragmentTabHolder.OnTabClickListener() {
            @Override
            public boolean onClick(int position) {
                return tabHolder.showFragment(position);
            }
        });
        tabHolder.initTabUI(this,
                new int[]{R.id.tab_commune_ll, R.id.tab_square_ll, R.id.tab_mine_ll},
                new int[]{R.id.tab_commune_iv, R.id.tab_square_iv, R.id.tab_mine_iv},
                new int[]{R.id.tab_commune_tv, R.id.tab_square_tv, R.id.tab_mine_tv},
                new int[]{R.drawable.tab_press, R.drawable.tab_press, R.drawable.tab_press},
                new int[]{R.drawable.tab_normal, R.drawable.tab_normal, R.drawable.tab_normal},
                getResources().getColor(R.color.text_fubiao), getResources().getColor(R.color.button_blue));
        tabHolder.initTransition(this, new Fragment[]{new MainCommuneFragment(), new MainSquareFragment(), new MainMineFragment()}, R.id.container);
        tabHolder.showFragment(0);
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        upHouse();
        startService(new Intent(this, RefreshTokenService.class));
        dealExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealExtras(intent);
    }

    private void dealExtras(Intent intent) {
        String imomentId = intent.getStringExtra("imomentId");
        if (!Tool.isEmptyStr(imomentId)) {
            IMomentDetailActivity.start(this, UserInfoValue.get().accid, imomentId, "moment", 0, "", "此刻", Tool.getCityId());
        }
        Object message = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (message instanceof IMMessage) {
            IMMessage m = (IMMessage) message;
            if (m.getSessionType() == SessionTypeEnum.Team) {
                SFChatKit.startTeamChat(this, m.getSessionId());
            } else {
                SFChatKit.startP2PChat(this, m.getSessionId(), m.getSessionId(), "", 0);
            }
        }
    }

    /**
     * Called when the stored verify/type change: the house entry says whether the certification
     * the house hub asks for is done.
     */
    public void upHouse() {
        String verify = LocalValue.getSingleString("verify");
        houseTv.setText("2".equals(verify) ? "房源" : "房源(未认证)");
    }

    @Override
    public void onUnreadNumChanged(int unreadNum) {
        unreadTv.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        unreadTv.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
    }

    @Override
    protected void onDestroy() {
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
