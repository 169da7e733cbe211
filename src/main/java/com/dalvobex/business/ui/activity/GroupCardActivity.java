/*
 * Shows a team's card and lets the current user join it. onCreate reads the saved login and starts
 * two requests that do not wait for each other: one fills allMemsList for the member screen, the
 * other fills the header views and g. Tapping join branches on g's join mode. Mode "1" opens the
 * join-request screen, "2" only shows a toast, and "0" first joins through the NIM TeamService
 * and, only if that succeeds, sends the backend pull-in request, then asks whether to open the
 * team chat. Each request has its own busy flag, so a repeat call while one is pending is ignored.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.GroupSettingFriendAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

/**
 *  群名片
 */
public class GroupCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView gMasterIv;
    private TextView gMasterTv;
    private TextView gNameTv;
    private TextView gTypeTv;
    private TextView gInfoTv;
    private TextView gMemTv;
    /**
     * Busy flag for userOfGroup; set before the request and cleared in every callback, so a second
     * call while one is pending does nothing.
     */
    private boolean isLoad;
    /**
     * Busy flag for groupCard, cleared in its success, state-error and network-error callbacks
     * alike.
     */
    private boolean isLoadList;
    /**
     * Busy flag for normalPullToGroup; only one pull-in request can be pending at a time.
     */
    private boolean isLoadP;
    private ScrollView sv;
    private String tid;
    /**
     * Card data from the last successful groupCard response; null until then, and onClick reads
     * its announcement and join mode.
     */
    private GroupInfo g;
    private Login login;
    /**
     * Filled by userOfGroup and handed to AllMemsActivity; stays empty if that request fails or
     * has not yet returned.
     */
    private ArrayList<User> allMemsList = new ArrayList<>();

    private GroupSettingFriendAdapter adapter;

    /**
     * 群名片
     */
    public static void start(Context context, String tid) {
        // onCreate reads the team id back from the "tid" extra.
        Intent intent = new Intent(context, GroupCardActivity.class);
        intent.putExtra("tid", tid);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed
        // there.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_card);
        ((TextView) findViewById(R.id.header_back_title)).setText("群名片");
        sv = (ScrollView) findViewById(R.id.sv);

        gMasterTv = (TextView) findViewById(R.id.group_master_tv);
        gNameTv = (TextView) findViewById(R.id.group_name_tv);
        gTypeTv = (TextView) findViewById(R.id.group_type_tv);
        gInfoTv = (TextView) findViewById(R.id.group_info_tv);
        gMemTv = (TextView) findViewById(R.id.group_mem_tv);
        gMasterIv = (ImageView) findViewById(R.id.group_head_iv);

        findViewById(R.id.chat_tv).setOnClickListener(this);
        findViewById(R.id.group_info_ll).setOnClickListener(this);
        findViewById(R.id.group_mem_ll).setOnClickListener(this);

        // The loading view stays up until groupCard reports success (data view on sv) or either
        // kind of error (error view).
        initChangeHolder();
        getChangeHolder().showLoadingView();
        Intent it = getIntent();
        tid = it.getStringExtra("tid");

        // Expects a login saved under "loginRes"; its accid and access_token are used for every
        // request on this screen.
        login = LocalValue.getSingleObject("loginRes", Login.class);
        userOfGroup(login.accid, tid, login.access_token);
        //加载数据
        groupCard(tid, login.access_token);
    }

    /**
     * 群名片
     */
    public void groupCard(final String tid,String access_token) {
        if (!isLoadList) {
            isLoadList = true;
            ClientGroup.groupCard(this, tid,access_token,new Client.RequestCallback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo data) {
                    isLoadList = false;
                    //切换状态
                    getChangeHolder().showDataView(sv);
                    g = data;
                    // Concatenating with "" turns a null nickname into the text "null" instead of
                    // passing null to setText.
                    gMasterTv.setText(""+data.getOwnerNick());
                    gNameTv.setText(""+data.getName());
                    // joinMode is a numeric string. Empty leaves the type label untouched; 0, 1
                    // and 2 map to no verification, verification required and no one allowed; any
                    // other number also leaves it untouched.
                    if (Tool.isEmptyStr(data.getJoinMode())) {
                        ;
                    } else if (Integer.parseInt(data.getJoinMode()) == 0) {
                        gTypeTv.setText("不用验证");
                    } else if (Integer.parseInt(data.getJoinMode()) == 1) {
                        gTypeTv.setText("需要验证");
                    } else if (Integer.parseInt(data.getJoinMode()) == 2) {
                        gTypeTv.setText("不允许任何人加入");
                    }
                    // Example: a count of 12 shows "12人".
                    gMemTv.setText(data.getCount() + "人");
                    gInfoTv.setText(Tool.isEmptyStr(data.getAnnouncement()) ? "暂无公告" : data.getAnnouncement());
                    ImageDisplayer.displayImage(data.getOwnerIcon(), gMasterIv);

                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadList = false;

                    //切换状态
                    getChangeHolder().showErrorView();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadList = false;
                    //切换状态
                    getChangeHolder().showErrorView();
                    DLog.log("获取群名片信息-网络故障");
                }
            });
        }
    }

    /**
     * 群成员
     * */
    public void userOfGroup(String accid, final String tid,String access_token) {
        if (!isLoad) {
            isLoad = true;
            ClientGroup.userOfGroup(this, accid, tid,access_token,new Client.RequestCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> data) {
                    isLoad = false;

                    DLog.log("群成员列表-----------------------");
                    allMemsList.clear();
                    allMemsList.addAll(data);
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;

                    DLog.log( " 群成员-网络故障");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // group_info_ll and chat_tv both read g, so they rely on groupCard having succeeded first.
        switch (view.getId()) {
            case R.id.group_mem_ll://所有成员
                AllMemsActivity.start(this, allMemsList, tid);
                break;
            case R.id.group_info_ll://群公告
                LookOverActivity.start(this, g.getAnnouncement(), 1);
                break;
            case R.id.chat_tv://加群
                // Join mode "1" opens the request screen, "0" joins directly and "2" shows a
                // refusal; an empty or other mode does nothing.
                if (!Tool.isEmptyStr(g.getJoinMode()) && g.getJoinMode().equals("1")) {
                    GroupJoinActivity.start(this,tid);
                } else if (!Tool.isEmptyStr(g.getJoinMode()) && g.getJoinMode().equals("0")) {
                    // members is the user's own accid, so the pull-in request adds only the
                    // current user.
                    yunxinNormalPullToGroup(login.accid, tid, login.accid, login.access_token);
                    //直接入群
                } else if (!Tool.isEmptyStr(g.getJoinMode()) && g.getJoinMode().equals("2")) {
                    ToastUtil.show("不允许加入该群");
                }
                break;
        }
    }

    /**
     * 云信入群
     * */
    private void yunxinNormalPullToGroup(final String accid, final String tid, final String members, final String access_token) {
        // The NIM join must succeed before the backend request is sent; a failure or exception
        // stops the flow with a toast. The empty string is the join postscript.
        NIMClient.getService(TeamService.class).applyJoinTeam(tid, "").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                DLog.log("云信入群成功");
                normalPullToGroup(accid,tid,members,access_token);
            }

            @Override
            public void onFailed(int i) {
                DLog.log("拉人入群失败"+i);
                ToastUtil.show("入群失败");
            }

            @Override
            public void onException(Throwable throwable) {
                DLog.log("拉人入群失败"+ throwable.toString());
                    ToastUtil.show("入群失败");
            }
        });
    }

    /**
     * 拉人入群
     * */
    private void normalPullToGroup(final String accid, final String tid, String members, final String access_token) {
        if (!isLoadP) {
            isLoadP = true;
            ClientGroup.normalPullGroup(this, accid, tid, members,access_token,new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoadP = false;
                    //刷新则状态页
                    if (GroupHasFriendActivity.instance != null) {
                        GroupHasFriendActivity.instance.groupFriends(accid,access_token);
                    }
                    if (AllGroupsActivity.instance != null ) {
                        AllGroupsActivity.instance.loadMore(true);
                    }
                    if (GroupSearchActivity.instance != null ) {
                        GroupSearchActivity.instance.loadMore(true);
                    }

                    // The first runnable closes this screen and GroupHasFriendActivity, then opens
                    // the team chat; the other two only finish this screen.
                    UITool.showNoticeDialog2(GroupCardActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            AppActivities.finishActivity(GroupCardActivity.class);
                            AppActivities.finishActivity(GroupHasFriendActivity.class);
                            SFChatKit.startTeamChat(GroupCardActivity.this, tid);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },"", "已加入该群，是否去聊天？");



                }
                @Override
                public void onStateError(int code, String msg) {
                    isLoadP = false;
                    ToastUtil.show("拉人入群失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    // A network error only logs; unlike a state error, no toast is shown.
                    isLoadP = false;
                    DLog.log("拉人入群-网络故障");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the same refresh as after a successful join, so the list screens reload whenever
        // this screen is destroyed, whether or not a join happened.
        if (GroupHasFriendActivity.instance != null) {
            GroupHasFriendActivity.instance.groupFriends(login.accid,login.access_token);
        }
        if (AllGroupsActivity.instance != null ) {
            AllGroupsActivity.instance.loadMore(true);
        }
        if (GroupSearchActivity.instance != null ) {
            GroupSearchActivity.instance.loadMore(true);
        }
    }
}
