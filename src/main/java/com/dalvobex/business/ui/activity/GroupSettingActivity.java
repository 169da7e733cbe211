/*
 * Runs the settings screen for one chat group. It reads the stored login and the group id from the
 * launching intent, then loads the group details and the full member list in two independent
 * requests, and fills the texts, switches and a short member preview grid. Whether the current
 * user owns the group is decided from the owner id in the details, and that choice sets which rows
 * are shown and how many members the preview holds. Row taps either open other screens, with edits
 * coming back through onActivityResult, or send one server request each; each request method has
 * its own busy flag that drops repeat calls until that request ends. Pin state and recent
 * complaints are kept only in local storage, under the keys top, cancel_top and tousu.
 */
package com.dalvobex.business.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.GroupSettingFriendAdapter;
import com.dalvobex.business.entity.BlackUser;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.NoScrollGv;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for both plain clicks and SwitchButton changes itself, so onClick and OnChanged both
 * dispatch on the view id; the buttons of the complaint dialog are routed through the same
 * onClick.
 */
public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnChangedListener {
    private NoScrollGv gv;
    private ScrollView sv;
    private TextView groupNameTv; // 群名
    private TextView gonggaoAllTv, gonggaoMasterTv;// 群公告全員 群主
    private TextView quitTv, dissTv;// 退出群 解散群
    private LinearLayout groupNameLl, zhuanrangLl, agreeLl, joinLl, gonggaoAllLl, gonggaoMasterLl, ninameLL;// 点击
    private TextView ninameTv;// 群昵称   我在群里的昵称
    private SwitchButton msgButton, agreeSb, joinSb, topSb;// 消息提醒 群组可被搜索 群成员需群主认证
    private TextView memCountTv;// 群成员总数
    /**
     * Set from the group details: true when the owner id equals the logged-in accid; it picks the
     * visible rows and a preview size of 6 or 7.
     */
    private boolean isM;// 是否是群主

    private Login login; // 用户登录信息
    private String tid;// 群组id
    private String owner;// 群主id
    private String groupName;
    private String masterAnn;
    /**
     * Preview subset of the members, at most 6 or 7 entries; the grid adapter is built with this
     * same list object, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<User> memlist = new ArrayList<>();// 群成员列表
    /**
     * Full member list from userOfGroup; it is handed to the all-members and owner-transfer
     * screens and to the adapter through setMems, and stays empty until that request succeeds.
     */
    private ArrayList<User> allMemsList = new ArrayList<>();// 全部群成员
    private GroupSettingFriendAdapter adapter;
    /**
     * Null until the first details load succeeds; the name and announcement branches of onClick
     * read it, and userOfGroup treats a non-null value as the sign that the details have arrived.
     */
    private GroupInfo groupInfo;

    /**
     * Busy flags: each is set before its request starts and cleared when that request ends,
     * success or failure, so a second call while one is in flight does nothing rather than
     * queueing.
     */
    private boolean isLoadInfo;// 正在加载群信息
    private boolean isLoadList;// 正在加载群列表
    private boolean isLoadAgree, isLoadOut, isLoadDiss, isLoadMsg, isLoadCom, isLoadAudit;// 其余请求是否正在进行
    /**
     * Assigned only when the complaint dialog is shown; the cancel button and a successful
     * complaint dismiss it.
     */
    private AlertDialog alertDialog;//投诉弹窗

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so other code
     * can reach this screen while it exists.
     */
    public static GroupSettingActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        instance = this;
        initView();
        // The stored login is read before any request, and its access_token is passed to each app
        // server request, so a login must already be saved under this key.
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        tid = getIntent().getStringExtra("tid");
        // The loading view stays until a success callback swaps in the scroll view; the two loads
        // run in parallel and either may finish first.
        initChangeHolder();
        getChangeHolder().showLoadingView();
        groupInfo(tid, login.access_token, login.accid);
        userOfGroup(login.accid, tid, login.access_token);

    }

    /**
     * Looks up the views and wires all listeners before any data arrives; the preview grid opens a
     * profile only for positions inside memlist whose accid is not empty.
     */
    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("群设置");
        gv = findViewById(R.id.group_gv);
        sv = findViewById(R.id.sv);
        groupNameTv = findViewById(R.id.group_name_tv);
        gonggaoAllTv = findViewById(R.id.gonggao_all_tv);
        gonggaoMasterTv = findViewById(R.id.gonggao_master_tv);
        quitTv = findViewById(R.id.quit_tv);
        dissTv = findViewById(R.id.diss_group_tv);

        groupNameLl = findViewById(R.id.group_name_ll);
        zhuanrangLl = findViewById(R.id.zhuanrang_ll);
        agreeLl = findViewById(R.id.agree_ll);
        joinLl = findViewById(R.id.join_ll);
        gonggaoAllLl = findViewById(R.id.gonggao_all_ll);
        gonggaoMasterLl = findViewById(R.id.gonggao_master_ll);
        ninameLL = findViewById(R.id.niname_ll);
        ninameTv = findViewById(R.id.niname_tv);

        msgButton = findViewById(R.id.msg_notice_sb);// 消息提醒
        agreeSb = findViewById(R.id.agree_sb);// 群组可被搜索
        joinSb = findViewById(R.id.join_tv);// 群成员需群主认证
        topSb = findViewById(R.id.top_sb);// 置顶开关

        memCountTv = findViewById(R.id.mem_count_tv);// 成员总数

        findViewById(R.id.all_mems_ll).setOnClickListener(this);
        findViewById(R.id.tousu_ll).setOnClickListener(this);
        findViewById(R.id.gonggao_master_ll).setOnClickListener(this);
        findViewById(R.id.gonggao_all_ll).setOnClickListener(this);
        ninameLL.setOnClickListener(this);
        dissTv.setOnClickListener(this);
        groupNameLl.setOnClickListener(this);
        zhuanrangLl.setOnClickListener(this);
        msgButton.setOnChangedListener(this);
        agreeSb.setOnChangedListener(this);
        joinSb.setOnChangedListener(this);
        topSb.setOnChangedListener(this);
        gonggaoMasterLl.setOnClickListener(this);
        quitTv.setOnClickListener(this);

        // The adapter receives memlist itself, which is why later loads mutate that list instead
        // of assigning a new one.
        adapter = new GroupSettingFriendAdapter(this, memlist);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add and delete tiles sit after the members and open their screens from the image.
                if (position < memlist.size() && !Tool.isEmptyStr(memlist.get(position).getAccId())) {
                    // 根据用户id去个人信息详情页面
                    UserDetailActivity.start(GroupSettingActivity.this, memlist.get(position).getAccId());
                }
            }
        });
    }

    /**
     * Reruns both loads with the saved tid and login; a load whose flag is still set is skipped,
     * leaving that part to the request already running.
     */
    public void updateData() {
        groupInfo(tid, login.access_token, login.accid);
        userOfGroup(login.accid, tid, login.access_token);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The five complaint buttons live in the dialog inflated under tousu_ll and send
            // complaint types 1 to 5 in button order.
            case R.id.dianhua_tv:
                tousu("1");
                break;
            case R.id.eyi_tv:
                tousu("2");
                break;
            case R.id.tiaodan_tv:
                tousu("3");
                break;
            case R.id.xujia_tv:
                tousu("4");
                break;
            case R.id.yingxiao_tv:
                tousu("5");
                break;
            case R.id.quxiao_tv:
                // alertDialog is the last dialog shown from tousu_ll, the only place this button
                // is wired.
                alertDialog.dismiss();
                break;
            case R.id.tousu_ll:
                // Stored entries have the form tid+millis, written after a successful complaint; a
                // matching entry younger than 24 hours shows a toast and returns instead of
                // opening the dialog.
                List<String> tousu = (List<String>) LocalValue.getSingleObject("tousu", String.class);
                if (tousu != null && tousu.size() > 0) {
                    for (String ts : tousu) {
                        if (ts.startsWith(tid + "+")) {
                            // The substring starts at the plus sign, so it reads like +12345;
                            // Long.parseLong accepts a leading plus and yields the stored time.
                            String substring = ts.substring(ts.indexOf("+"), ts.length());
                            if (!Tool.isEmptyStr(substring)) {
                                long time = Long.parseLong(substring);
                                // Whole hours elapsed, truncated by integer division: 23 h 59 min
                                // gives 23 and still blocks, while exactly 24 h gives 24 and lets
                                // the dialog open.
                                if ((System.currentTimeMillis() - time) / 1000 / 60 / 60 < 24) {
                                    ToastUtil.show("已受理");
                                    return;
                                }
                            }
                        }
                    }
                }
                // Built fresh on each tap and wired to this activity, so its buttons come back to
                // onClick; alertDialog then points at the newest dialog.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_tousu_group, null);
                view.findViewById(R.id.dianhua_tv).setOnClickListener(this);
                view.findViewById(R.id.eyi_tv).setOnClickListener(this);
                view.findViewById(R.id.tiaodan_tv).setOnClickListener(this);
                view.findViewById(R.id.xujia_tv).setOnClickListener(this);
                view.findViewById(R.id.yingxiao_tv).setOnClickListener(this);
                view.findViewById(R.id.quxiao_tv).setOnClickListener(this);
                // Size is four fifths of the screen width and three fifths of the height with
                // integer math: a 1080 by 1920 screen gives 216*4 = 864 by 384*3 = 1152.
                alertDialog = UITool.showDialog(this,
                        view,
                        0,
                        0,
                        ScreenUtil.screenWidth / 5 * 4,
                        ScreenUtil.screenHeight / 5 * 3,
                        true,
                        Gravity.CENTER,
                        R.style.dialogWindowAnim
                );
                break;
            case R.id.group_name_ll:
                // 群名
                Intent groupNameIntent = new Intent(this, NameEditActivity.class);
                groupNameIntent.putExtra("which", "GroupSettingActivity_groupname");
                groupNameIntent.putExtra("tid", tid);
                groupNameIntent.putExtra("owner", owner);
                // Prefers a name saved from an earlier edit result over the loaded one; the
                // fallback reads groupInfo, which is set only after the details load succeeds.
                groupNameIntent.putExtra("group_name", Tool.isEmptyStr(groupName) ? "" + groupInfo.getName() : groupName);
                // The request code is matched with a result code in onActivityResult; the
                // nickname, name and announcement editors use 445, 598 and 583.
                startActivityForResult(groupNameIntent, 598);
                break;
            case R.id.all_mems_ll:
                // 全部群成员
                AllMemsActivity.start(this, allMemsList, tid);
                break;
            case R.id.niname_ll:
                // 群昵称
                Intent nameIntent = new Intent(this, NameEditActivity.class);
                nameIntent.putExtra("which", "GroupSettingActivity_niname");
                nameIntent.putExtra("tid", tid);
                nameIntent.putExtra("owner", owner);
                DLog.log(ninameTv.getText().toString());
                nameIntent.putExtra("nick", ninameTv.getText().toString());
                startActivityForResult(nameIntent, 445);
                break;
            case R.id.zhuanrang_ll:
                // 群主转让
                DLog.log("群主转让");
                MasterTransferActivity.start(this, allMemsList, tid);
                break;
            case R.id.gonggao_master_ll:
                // 群主公告
                Intent annIntent = new Intent(this, NameEditActivity.class);
                annIntent.putExtra("which", "GroupSettingActivity_public");
                annIntent.putExtra("tid", tid);
                annIntent.putExtra("owner", owner);
                // Picks the announcement text in order: the value from the last edit result, then
                // the loaded announcement, then an empty string.
                annIntent.putExtra("content", Tool.isEmptyStr(masterAnn) ? (Tool.isEmptyStr(groupInfo.getAnn()) ? "" : groupInfo.getAnn()) : masterAnn);
                startActivityForResult(annIntent, 583);
                break;
            case R.id.gonggao_all_ll:
                // 群公告全部人看
                LookOverActivity.start(this,
                        Tool.isEmptyStr(groupInfo.getAnn()) ? "群主很忙，没时间发布公告" : groupInfo.getAnn(),
                        1);
                break;
            case R.id.diss_group_tv:
                // 解散群
                if (!StringUtil.isEmpty(tid)) {
                    dissGroup(owner, tid, login.access_token);
                }
                break;
            case R.id.quit_tv:
                // 主动退群
                quitGroup(owner, tid, login.accid, login.access_token);
                break;
            default:
                break;
        }
    }

    private void tousu(String n) {
        // 投诉，n 为投诉类型
        complaintGroup(login.accid, tid, n, "", login.access_token);
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        switch (v.getId()) {
            // Each switch sends its new state as the string 1 or 0; a toggle made while the
            // previous request for that switch is still running sends nothing, and the switch
            // stays as the user left it.
            case R.id.msg_notice_sb:
                if (checkState) {
                    changeMsg(tid, owner, login.accid, "1", login.access_token);
                } else {
                    changeMsg(tid, owner, login.accid, "0", login.access_token);
                }
                break;
            case R.id.agree_sb:
                if (checkState) {
                    enablePublic(tid, owner, "1", login.access_token);
                } else {
                    enablePublic(tid, owner, "0", login.access_token);
                }
                break;
            case R.id.join_tv:
                if (checkState) {
                    enableAudit(tid, owner, "1", login.access_token);
                } else {
                    enableAudit(tid, owner, "0", login.access_token);
                }
                break;
            case R.id.top_sb:
                // The pin list and the cancel list are read from local storage, and a missing or
                // empty value is replaced by a new list.
                List<String> topList;
                if (UITool.isEmptyList((List<String>) LocalValue.getSingleObject("top", String.class))) {
                    topList = new ArrayList<>();
                } else {
                    topList = (List<String>) LocalValue.getSingleObject("top", String.class);
                }
                List<String> cancelTopList;
                if (UITool.isEmptyList((List<String>) LocalValue.getSingleObject("cancel_top", String.class))) {
                    cancelTopList = new ArrayList<>();
                } else {
                    cancelTopList = (List<String>) LocalValue.getSingleObject("cancel_top", String.class);
                }
                // Keeps tid in at most one of the two lists: pinning adds it to top and takes it
                // out of cancel_top, unpinning does the reverse; if tid is already in the wanted
                // state, neither list changes.
                if (checkState) {
                    DLog.log("置顶 ");
                    if (!topList.contains(tid)) {
                        topList.add(tid);
                        if (cancelTopList.contains(tid)) {
                            cancelTopList.remove(tid);
                        }
                    }
                } else {
                    DLog.log("么置顶 ");
                    if (topList.contains(tid)) {
                        topList.remove(tid);
                        if (!cancelTopList.contains(tid)) {
                            cancelTopList.add(tid);
                        }
                    }
                }
                // Both lists are written back on each toggle, even when nothing in them changed.
                LocalValue.saveSingleObject("cancel_top", cancelTopList);
                LocalValue.saveSingleObject("top", topList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each editor is told apart by its request code and accepted only with its matching result
        // code; any other pair, such as a cancelled editor, leaves the screen unchanged.
        if (requestCode == 445 && resultCode == 552) {
            // 昵称
            String name = data.getStringExtra("name");
            ninameTv.setText("" + name);
            // After a nickname change the details are reloaded, which rewrites ninameTv from the
            // server value.
            groupInfo(tid, login.access_token, login.accid);
        } else if (requestCode == 598 && resultCode == 758) {
            // 群名
            groupName = data.getStringExtra("group_name");
            groupNameTv.setText("" + groupName);
        } else if (requestCode == 583 && resultCode == 758) {
            // 群主公告
            masterAnn = data.getStringExtra("group_name");
            DLog.log("...xxx" + masterAnn);
            gonggaoMasterTv.setText("" + masterAnn);
        }
    }

    /**
     * @param isM 是否是群主
     */
    private void isMaster(boolean isM) {
        // Owner rows (rename, transfer, search and join switches, owner announcement, dissolve)
        // and member rows (quit, read-only announcement) are shown as opposite sets.
        if (isM) {
            groupNameLl.setVisibility(View.VISIBLE);
            zhuanrangLl.setVisibility(View.VISIBLE);
            agreeLl.setVisibility(View.VISIBLE);
            joinLl.setVisibility(View.VISIBLE);
            gonggaoMasterLl.setVisibility(View.VISIBLE);
            dissTv.setVisibility(View.VISIBLE);

            quitTv.setVisibility(View.GONE);
            gonggaoAllLl.setVisibility(View.GONE);
            gonggaoAllTv.setVisibility(View.GONE);
        } else {
            groupNameLl.setVisibility(View.GONE);
            zhuanrangLl.setVisibility(View.GONE);
            agreeLl.setVisibility(View.GONE);
            joinLl.setVisibility(View.GONE);
            gonggaoMasterLl.setVisibility(View.GONE);
            gonggaoAllLl.setVisibility(View.VISIBLE);
            dissTv.setVisibility(View.GONE);

            quitTv.setVisibility(View.VISIBLE);
            gonggaoAllTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dissolves the group through the app server; on success it records the tid under delete_chat,
     * closes the open team chat screen, asks the group list screen to refresh and finishes this
     * one.
     */
    private void dissGroup(String uid, final String tid, String access_token) {
        if (!isLoadDiss) {
            isLoadDiss = true;
            ClientGroup.dissGroup(this, uid, tid, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoadDiss = false;
                    LocalValue.saveSingleString("delete_chat", tid);
                    ToastUtil.show("解散群成功");

                    if (TeamMessageActivity.instance != null) {
                        TeamMessageActivity.instance.finish();
                    }

                    if (MyGroupsActivity.instance != null) {
                        MyGroupsActivity.instance.updateData();
                    }

                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadDiss = false;
                    ToastUtil.show("解散群失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadDiss = false;
                    DLog.log("解散群-网络故障");
                }
            });
        }
    }

    /**
     * 获取群资料_用户群信息
     *
     * @param tid          群id
     * @param access_token 登录凭证
     */
    public void groupInfo(String tid, String access_token, final String accid) {
        // Fills the whole page from one details request; it is the only place that sets groupInfo,
        // owner and isM, so owner-only actions depend on it having succeeded once.
        if (!isLoadInfo) {
            isLoadInfo = true;
            ClientGroup.groupInfo(this, tid, "10", access_token, accid, new Client.RequestCallback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo data) {
                    isLoadInfo = false;
                    if (data != null) {
                        groupInfo = data;
                    }
                    // An empty name shows a placeholder; the member announcement shows a
                    // placeholder when empty, while the owner announcement shows the raw text.
                    groupNameTv.setText(StringUtil.isEmpty(data.getName()) ? "未命名" : data.getName());
                    gonggaoAllTv.setText(Tool.isEmptyStr(data.getAnn()) ? "群主很忙，没时间发布公告" : data.getAnn());
                    gonggaoMasterTv.setText("" + data.getAnn());
                    ninameTv.setText("" + data.getNick());
                    DLog.log(new String(data.getVisible() + "_" + data.getJoin()));

                    // 消息提醒
                    if (!UITool.isEmptyStr(data.getMute())) {
                        if (data.getMute().equals("1")) {
                            msgButton.setCheck(true);
                        } else {
                            msgButton.setCheck(false);
                        }
                    } else {
                        msgButton.setCheck(true);
                    }

                    // 群组可被搜索
                    if (!UITool.isEmptyStr(data.getVisible())) {
                        if (data.getVisible().equals("0")) {
                            agreeSb.setCheck(false);
                        } else {
                            agreeSb.setCheck(true);
                        }
                    } else {
                        agreeSb.setCheck(true);
                    }

                    // 群成员需群主认证
                    if (!UITool.isEmptyStr(data.getJoin())) {
                        if (data.getJoin().equals("0")) {
                            joinSb.setCheck(false);
                        } else if (data.getJoin().equals("1")) {
                            joinSb.setCheck(true);
                        }
                    } else {
                        joinSb.setCheck(false);
                    }
                    // 置顶
                    List<String> topList;
                    if (UITool.isEmptyList((List<String>) LocalValue.getSingleObject("top", String.class))) {
                        topList = new ArrayList<>();
                    } else {
                        topList = (List<String>) LocalValue.getSingleObject("top", String.class);
                    }
                    if (topList.contains(tid)) {
                        topSb.setCheck(true);
                    } else {
                        topSb.setCheck(false);
                    }

                    // Ownership is decided by comparing the owner id with the logged-in accid; the
                    // adapter then receives owner, tid and that flag.
                    if (data.getOwner().equals(login.accid)) {
                        isMaster(true);
                        isM = true;
                    } else {
                        isMaster(false);
                        isM = false;
                    }
                    owner = data.getOwner();
                    adapter.setData(owner, GroupSettingActivity.this.tid, isM);
                    memlist.clear();
                    // The owner's preview holds at most 6 members and other users' at most 7: with
                    // 10 members the owner sees the first 6 and a member the first 7, and with 5
                    // both see all 5.
                    if (isM) {
                        // 群主最多展示6个成员，其他人最多展示7个
                        if (data.getMembers().size() > 6) {
                            memlist.addAll(data.getMembers().subList(0, 6));
                        } else {
                            memlist.addAll(data.getMembers());
                        }
                    } else {
                        if (data.getMembers().size() > 7) {
                            memlist.addAll(data.getMembers().subList(0, 7));
                        } else {
                            memlist.addAll(data.getMembers());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Both loads switch to the data view on success, the member list only once
                    // group info has loaded.
                    getChangeHolder().showDataView(sv);
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadInfo = false;
                    getChangeHolder().showErrorView();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadInfo = false;
                    getChangeHolder().showErrorView();
                    DLog.log("获取群资料及用户信息-网络故障");
                }
            });
        }
    }

    /**
     * 获取群成员列表
     *
     * @param accid        注册的用户accid
     * @param tid          群id
     * @param access_token 登录凭证
     */
    public void userOfGroup(String accid, final String tid, String access_token) {
        if (!isLoadList) {
            isLoadList = true;
            ClientGroup.userOfGroup(this, accid, tid, access_token, new Client.RequestCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> data) {
                    isLoadList = false;
                    DLog.log("群成员列表-----------------------");
                    // The count comes from the full list, not the preview: 23 members show
                    // 群全部成员(23).
                    memCountTv.setText("群全部成员(" + data.size() + ")");
                    allMemsList.clear();
                    allMemsList.addAll(data);
                    // allMemsList is refilled in place and passed to the adapter, which then
                    // redraws with it.
                    adapter.setMems(allMemsList);
                    adapter.notifyDataSetChanged();
                    // If the details have not arrived yet, the loading view stays until the
                    // details callback shows the data view.
                    if (groupInfo != null) {
                        getChangeHolder().showDataView(sv);
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadList = false;
                    // A failed member list shows the empty view, while a failed details load shows
                    // the error view.
                    getChangeHolder().showEmptyView();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadList = false;
                    getChangeHolder().showEmptyView();
                    DLog.log(" 群成员-网络故障");
                }
            });
        }
    }

    /**
     * 修改消息提醒开关
     *
     * @param tid          群ID
     * @param owner        群主accid
     * @param accid        当前用户accid
     * @param mute         开关状态, 0关闭, 1打开
     * @param access_token 登录凭证
     */
    public void changeMsg(String tid, String owner, String accid, String mute, String access_token) {
        if (!isLoadMsg) {
            isLoadMsg = true;
            // The fully qualified name picks the app's net.Client, because the simple name Client
            // is taken by the imported base_net.Client that supplies the callback type.
            com.dalvobex.business.net.Client.changeMsg(this, tid, owner, accid, mute, access_token, new Client.RequestCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> data) {
                    isLoadMsg = false;
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadMsg = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadMsg = false;
                    DLog.log("修改消息提醒开关-网络故障");
                }
            });
        }
    }

    /**
     * 是否可以被搜索到
     *
     * @param tid          群ID
     * @param owner        群主accid
     * @param publics      <p>是否允许搜索, 0不可以, 1可以</p>
     * @param access_token 登录凭证
     */
    public void enablePublic(String tid, String owner, String publics, String access_token) {
        // Reads and sets isLoadAgree, a flag used only by this request.
        if (!isLoadAgree) {
            isLoadAgree = true;
            com.dalvobex.business.net.Client.enablePublic(this, tid, owner, publics, access_token, new Client.RequestCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> data) {
                    isLoadAgree = false;
                    DLog.log("群是否可以被搜索到--------------------");
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadAgree = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadAgree = false;
                    DLog.log("群是否可以被搜索到-网络故障");
                }
            });
        }
    }

    /**
     * 用户加入群是否需要群主同意
     *
     * @param tid          群ID
     * @param owner        群主accid
     * @param audit        <p>是否需要审核, 0不需要, 1需要</p>
     * @param access_token 登录凭证
     */
    public void enableAudit(String tid, String owner, String audit, String access_token) {
        // Reads and sets isLoadAudit, its own flag, so it can run alongside enablePublic.
        if (!isLoadAudit) {
            isLoadAudit = true;
            com.dalvobex.business.net.Client.enableAudit(this, tid, owner, audit, access_token, new Client.RequestCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> data) {
                    isLoadAudit = false;
                    DLog.log("用户加入群是否需要群主同意----------------");
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadAudit = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadAudit = false;
                    DLog.log("\t用户加入群是否需要群主同意-网络故障");
                }
            });
        }
    }

    /**
     * 群投诉
     *
     * @param accid
     * @param tid   群ID
     * @param ct    投诉类型
     * @param msg
     * @param token
     */
    private void complaintGroup(String accid, final String tid, String ct, String msg, String token) {
        // Sends one complaint with the given type and an empty message; on success it stores a
        // tid+millis entry that blocks repeat complaints for 24 hours and closes the dialog.
        if (!isLoadCom) {
            isLoadCom = true;
            com.dalvobex.business.net.Client.complaintGroup(this, accid, tid, ct, msg, token, new Client.RequestCallback<List<BlackUser>>() {
                @Override
                public void onSuccess(List<BlackUser> data) {
                    isLoadCom = false;
                    ToastUtil.show("投诉成功");
                    // The new entry is appended to the stored list, so earlier complaints are kept.
                    // This is the format the tousu_ll branch parses.
                    List<String> stored = (List<String>) LocalValue.getSingleObject("tousu", String.class);
                    // Copies the stored list into a new ArrayList, or starts an empty one when
                    // nothing is stored, before appending.
                    List<String> list = stored == null ? new ArrayList<String>() : new ArrayList<>(stored);
                    list.add(tid + "+" + System.currentTimeMillis());
                    LocalValue.saveSingleObject("tousu", list);
                    alertDialog.dismiss();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadCom = false;
                    ToastUtil.show("投诉失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadCom = false;
                    DLog.log("投诉群-网络故障");
                }
            });
        }
    }

    /**
     * 主动退群
     *
     * @param owner        群主accid
     * @param tid          群ID
     * @param member       主动退群人的accid
     * @param access_token 登录凭证
     */
    private void quitGroup(final String owner, final String tid, final String member, final String access_token) {
        // Leaving runs in two steps: the messaging SDK's quitTeam first, then the app server call
        // only after that succeeds; isLoadOut stays set across both and is cleared by whichever
        // callback ends the chain.
        if (!isLoadOut) {
            isLoadOut = true;
            NIMClient.getService(TeamService.class).quitTeam(tid).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    ClientGroup.quitGroupAuto(GroupSettingActivity.this, owner, tid, member, access_token, new Client.RequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            isLoadOut = false;
                            // Same cleanup as dissolving: delete_chat gets the tid, the chat
                            // screen closes, the group list refreshes and this screen finishes.
                            LocalValue.saveSingleString("delete_chat", tid);
                            ToastUtil.show("退群成功");
                            if (TeamMessageActivity.instance != null) {
                                TeamMessageActivity.instance.finish();
                            }

                            if (MyGroupsActivity.instance != null) {
                                MyGroupsActivity.instance.updateData();
                            }
                            finish();
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isLoadOut = false;
                            ToastUtil.show("主动退群失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isLoadOut = false;
                            DLog.log("踢人出群-网络故障");
                        }
                    });
                }

                @Override
                public void onFailed(int i) {
                    // An SDK failure ends the chain before the app server is called, so the flag
                    // is cleared here.
                    isLoadOut = false;
                    ToastUtil.show("主动退群失败");
                }

                @Override
                public void onException(Throwable throwable) {
                    isLoadOut = false;
                    DLog.log(throwable.toString());
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle, so code that checks instance for null sees that the screen is
        // gone.
        instance = null;
    }

}
