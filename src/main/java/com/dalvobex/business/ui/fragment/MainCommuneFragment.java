/*
 * Builds the chat tab: it embeds a RecentContactsFragment as a child and routes its row, item and
 * role-row events to the matching activities. The header buttons open an invite screen or a popup
 * menu shown over a dimmed full-window overlay. Observers on the NIM auth service drive a status
 * bar for connection state and other logged-in clients, and they log the user out when the SDK
 * will not log in again by itself. doMain registers the observers and two local broadcast
 * receivers, and onDestroy undoes both, so doMain must have run before the fragment is destroyed.
 * The static instance points at the live fragment from onCreate until onDestroy.
 */
package com.dalvobex.business.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalvobex.business.R;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.MishuRequest;
import com.dalvobex.business.ui.activity.GroupCreateActivity;
import com.dalvobex.business.ui.activity.GroupSearchActivity;
import com.dalvobex.business.ui.activity.InviteActivity;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.activity.NearbyPersonActivity;
import com.dalvobex.business.ui.activity.RecommendActivity;
import com.dalvobex.business.ui.activity.SysInfoActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.helper.LoginOutHelper;
import com.dalvobex.business.ui.helper.reminder.ReminderManager;
import com.dalvobex.business.ui.house_activity.HouseBrokerHistoryNewActivity;
import com.dalvobex.business.ui.verify.CertificationActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;

import java.util.List;

public class MainCommuneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Child fragment that draws the recent contacts; its mishuLl and rolesLl views are shown or
     * hidden from the callbacks set in initView.
     */
    private RecentContactsFragment rcf;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LocalBroadcastManager mishuBroadcastManager;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mishuReceiver;
    private TextView stateBarTv;
    private TextView mishuContentTv;
    /**
     * Role code read from stored "type"; it starts as "0", which rolesClick ignores, until
     * roleState or onResume loads a stored value.
     */
    private String type = "0";
    private FrameLayout overlayLayout;
    private ViewGroup viewG;
    /**
     * Static handle to the current fragment, set in onCreate and cleared in onDestroy, so it is
     * null whenever no instance is alive.
     */
    public static MainCommuneFragment instance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_commune;
    }

    @Override
    public void doMain() {
        initView();
        // Paired with registerObservers(false) in onDestroy, so the SDK stops calling the
        // observers after the fragment is gone.
        registerObservers(true);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // LocalBroadcastManager.getInstance returns one app-wide manager, so both fields hold the
        // same object; each is used for registering and unregistering its own receiver.
        mishuBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter mishuFilter = new IntentFilter();
        mishuFilter.addAction("gongshemishu_content");

        IntentFilter filter = new IntentFilter();
        filter.addAction("RecentContactAdapter_recentData");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("RecentContactAdapter_recentData")) {
                    String data = intent.getStringExtra("data");
                    if (data.equals("hasdata")) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tool.dip2px(78, getActivity()));
                        lp.bottomMargin = 2;
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tool.dip2px(78, getActivity()));
                        lp1.topMargin = -1;
                    } else if (data.equals("nodata")) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tool.dip2px(78, getActivity()));
                        lp.topMargin = 2;

                    }

                }
            }
        };
        mishuReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("gongshemishu_content")) {
                    String data = intent.getStringExtra("data");
                    if (!Tool.isEmptyStr(data)) {
                    }

                }
            }
        };
        // Both receivers stay registered until onDestroy unregisters them.
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        mishuBroadcastManager.registerReceiver(mishuReceiver, mishuFilter);

    }

    private void initView() {
        ((TextView) findView(R.id.header_title)).setText("空否");
        ((TextView) findView(R.id.header_left)).setText("邀请");
        stateBarTv = (TextView) findView(R.id.status_desc_label);
        mishuContentTv = (TextView) findView(R.id.mishu_content_tv);
        findView(R.id.header_right).setOnClickListener(this);
        findView(R.id.header_left).setOnClickListener(this);

        rcf = new RecentContactsFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        // Added through the child fragment manager, so the contacts fragment is created and
        // destroyed with this fragment; commit runs later, but the listeners set below are only
        // stored on rcf.
        fragmentManager.beginTransaction().add(R.id.container, rcf).commit();

        rcf.setItemClick(new RecentContactsFragment.RecentItemClick() {
            @Override
            public void kefuClick() {
                //不在这里做判断
                MishuRequest.commune((BaseActivity) getActivity());
            }

            @Override
            public void fujinClick() {
                NearbyPersonActivity.start(getActivity());
            }

            @Override
            public void tuijinaClick() {
                Um.get().eve_addFriend(getActivity());
                Intent intent1 = new Intent(getActivity(), RecommendActivity.class);
                intent1.putExtra("mark", "推荐好友");
                startActivity(intent1);
            }

            @Override
            public void rolesClick() {
                // Certification opens only for the seven listed codes; for example "21" opens it,
                // while "0", "30" or an empty type does nothing.
                if (!Tool.isEmptyStr(type) && (type.equals("10") || type.equals("11") || type.equals("12") || type.equals("20") || type.equals("21") || type.equals("22") || type.equals("23"))) {
                    if (!type.equals("0"))
                        CertificationActivity.start(getActivity());
                }
            }

            @Override
            public void goCreateGroupActivity() {
                GroupCreateActivity.start(getActivity());
            }
        });


        // Callbacks that let this fragment handle unread counts, row clicks and the visibility of
        // the mishu row for the embedded list.
        rcf.setCallback(new RecentContactsCallback() {
            @Override

            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                DLog.log(unreadCount + "unreadCount");
                // Forwards the unread total to ReminderManager, which keeps the session badge
                // count.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact rc) {

                // For P2P rows, the contact id is compared in turn with three ids stored as
                // manifest meta-data: the first match opens a special screen, and any other
                // contact opens a plain one-to-one chat.
                ApplicationInfo appInfo = null;
                if (rc != null && rc.getSessionType() != null) {
                    switch (rc.getSessionType()) {
                        case P2P:
                            try {
                                // Reads the app's own manifest meta-data, which needs the
                                // GET_META_DATA flag for metaData to be filled.
                                appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                                        PackageManager.GET_META_DATA);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The two HouseBrokerHistoryNewActivity branches differ only in the
                            // integers passed, 2 and 1 for one id and 1 and 2 for the other.
                            if (rc.getContactId().equals(appInfo.metaData.getString("com.dalvobex.business.house_kuaidi"))) {
                                HouseBrokerHistoryNewActivity.start(getActivity(), UserInfoValue.get().accid,
                                        UserInfoValue.get().access_token, 2, rc.getContactId(),
                                        rc.getSessionType(), rc.getUnreadCount(), 1);
                            } else if (rc.getContactId().equals(appInfo.metaData.getString("com.dalvobex.business.house_qunfa"))) {
                                HouseBrokerHistoryNewActivity.start(getActivity(), UserInfoValue.get().accid,
                                        UserInfoValue.get().access_token, 1, rc.getContactId(),
                                        rc.getSessionType(), rc.getUnreadCount(), 2);
                            } else {
                                String string = appInfo.metaData.getString("com.dalvobex.business.sys_msg");
                                // The empty check keeps a missing sys_msg entry from sending
                                // contacts to the system-info screen.
                                if (!Tool.isEmptyStr(string) && rc.getContactId().equals(string)) {
                                    SysInfoActivity.start(getActivity(), rc.getContactId(), rc.getSessionType());
                                } else {
                                    SFChatKit.startP2PChat((BaseActivity)
                                            getActivity(), rc.getContactId(), "", "", 0);
                                }
                            }
                            break;
                        // Team rows open the team chat; every other session type is ignored.
                        case Team:
                            SFChatKit.startTeamChat((BaseActivity) getActivity(), rc.getContactId());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // Returning null gives the list no custom digest for attachments or tip messages.
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }

            @Override
            public void getHasMishu(boolean hasMishu) {
                // The mishu row is shown only when the list reports it has none.
                if (hasMishu) {
                    rcf.mishuLl.setVisibility(View.GONE);
                } else {
                    rcf.mishuLl.setVisibility(View.VISIBLE);
                }
            }
        });


        rcf.setRoleLlState(new RecentContactsFragment.RecentRoleState() {
            @Override
            public void roleState() {
                // Uses the cached "verify" value when present, and otherwise fetches the user's
                // profile, stores it, and then runs the same check on the stored copy.
                String verify = LocalValue.getSingleString("verify");
                if (!Tool.isEmptyStr(verify)) {
                    // Any stored verify value other than "0" hides the role row; an empty value
                    // goes to the server fetch instead.
                    if (!verify.equals("0"))
                        rcf.rolesLl.setVisibility(View.GONE);
                    type = LocalValue.getSingleString("type");

                } else {
                    CommonClient.getCustomUserInfo(getActivity(), UserInfoValue.get().accid, new CommonClient.UserInfoInterface() {
                        @Override
                        public void getUserInfo(User u) {

                            // Profile fields are saved before they are read back below, so later
                            // roleState and onResume calls take the cached branch.
                            LocalValue.saveSingleObject("userInfo", u);
                            LocalValue.saveCommonString("MOBILE", u.getMobile());
                            LocalValue.saveSingleString("verify", u.getVerify());
                            LocalValue.saveSingleString("type", u.getType());
                            if (!LocalValue.getSingleString("verify").equals("0"))
                                rcf.rolesLl.setVisibility(View.GONE);
                            type = LocalValue.getSingleString("type");
                            // MainActivity.instance may be null, so upHouse is only called while
                            // that activity is alive.
                            if (MainActivity.instance != null)
                                MainActivity.instance.upHouse();
                        }
                    });

                }

            }
        });
        overlayLayout = new FrameLayout(getActivity());
        overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The alpha 0x66 makes this roughly 40% opaque black, dimming the screen behind the popup.
        overlayLayout.setBackgroundColor(Color.parseColor("#66000000"));
        // The overlay is attached to the window's decor view, so it covers the whole activity and
        // not only this fragment.
        viewG = (ViewGroup) getActivity().getWindow().getDecorView();
    }

    @Override
    public void onResume() {
        super.onResume();
        String verify = LocalValue.getSingleString("verify");
        // Repeats only the cached branch of roleState, so a verify value saved elsewhere hides the
        // role row when the tab returns.
        if (!Tool.isEmptyStr(verify)) {
            if (!verify.equals("0"))
                rcf.rolesLl.setVisibility(View.GONE);
            type = LocalValue.getSingleString("type");

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        mishuBroadcastManager.unregisterReceiver(mishuReceiver);
        // Unregisters the same observer objects passed in doMain, which the SDK needs in order to
        // match them.
        registerObservers(false);
        instance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                InviteActivity.start(getActivity());
                break;
            case R.id.header_right:
                // The header right button inflates a new menu view and popup each time it is
                // pressed.
                final View pwView = View.inflate(getActivity(), R.layout.dialog_create, null);

                final PopupWindow pw = UITool.showPopupWindow(getActivity(), pwView, v, 1.0f);
                // The overlay is a single reused view, and ViewGroup.addView throws if the child
                // already has a parent, so it is only added when detached.
                if (overlayLayout.getParent() == null) {
                    viewG.addView(overlayLayout);
                }
                pwView.findViewById(R.id.cg_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Um.get().eve_createGroupChat(getActivity());
                        GroupCreateActivity.start(getActivity());
                        pw.dismiss();
                        // Each menu choice starts its screen, closes the popup and removes the
                        // overlay.
                        viewG.removeView(overlayLayout);
                    }
                });
                pwView.findViewById(R.id.sg_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Um.get().eve_searchGroupChat(getActivity());
                        GroupSearchActivity.start(getActivity());
                        pw.dismiss();
                        viewG.removeView(overlayLayout);
                    }
                });
                pwView.findViewById(R.id.af_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Um.get().eve_addFriend(getActivity());
                        Intent intent2 = new Intent(getActivity(), RecommendActivity.class);
                        intent2.putExtra("mark", "添加好友");
                        startActivity(intent2);
                        pw.dismiss();
                        viewG.removeView(overlayLayout);
                    }
                });


                // Removes the overlay for dismissals that do not come from a menu choice, such as
                // a tap outside the popup.
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pw.dismiss();
                        viewG.removeView(overlayLayout);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result code pair hides the role row; other results leave it
        // as it is.
        if (requestCode == 3232 && resultCode == 2365) {
            rcf.rolesLl.setVisibility(View.GONE);
        }
    }



    /**
     * 网络状态
     */
    private void registerObservers(boolean register) {
        // The same boolean registers or unregisters both observers, so one call sets up or tears
        // down both.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }


    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // When the SDK reports it will not log in again automatically, the user is logged out
            // instead of seeing a status text.
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                // NET_BROKEN and UNLOGIN show the same "network unavailable" text, CONNECTING and
                // LOGINING show "connecting", and any other code hides the bar.
                if (code == StatusCode.NET_BROKEN) {
                    stateBarTv.setVisibility(View.VISIBLE);
                    stateBarTv.setText("当前网络不可用");
                } else if (code == StatusCode.UNLOGIN) {
                    stateBarTv.setVisibility(View.VISIBLE);
                    stateBarTv.setText("当前网络不可用");
                } else if (code == StatusCode.CONNECTING) {
                    stateBarTv.setVisibility(View.VISIBLE);
                    stateBarTv.setText("连接中");
                } else if (code == StatusCode.LOGINING) {
                    stateBarTv.setVisibility(View.VISIBLE);
                    stateBarTv.setText("连接中");
                } else {
                    stateBarTv.setVisibility(View.GONE);
                }
            }
        }
    };

    private void kickOut(StatusCode code) {
        // KICKOUT gets a message that the account signed in on another device; every other code
        // gets a login-expired message, and both end in loginOut2Login.
        if (code == StatusCode.KICKOUT) {
            ToastUtil.show("该账号在其他设备登录，请重新登录");
        } else {
            ToastUtil.show("登录状态已失效，请重新登录");
        }
        LoginOutHelper.loginOut2Login();
    }

    /**
     * Shares stateBarTv with userStatusObserver, so whichever observer fires last decides what the
     * bar shows.
     */
    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            if (onlineClients == null || onlineClients.size() == 0) {
                stateBarTv.setVisibility(View.GONE);
            } else {
                stateBarTv.setVisibility(View.VISIBLE);
                // Only the first reported client is shown, even when several are online.
                OnlineClient client = onlineClients.get(0);
                // Client types 4, 16, 1 and 2 each set their own label, and any other type hides
                // the bar.
                switch (client.getClientType()) {
                    case 4:
                        stateBarTv.setText("正在使用云信电脑版");
                        break;
                    case 16:
                        stateBarTv.setText("正在使用云信网页版");
                        break;
                    case 1:
                        stateBarTv.setText("正在使用云信ANDROID");
                        break;
                    case 2:
                        stateBarTv.setText("正在使用云信IOS");
                        break;

                    default:
                        stateBarTv.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };



}
