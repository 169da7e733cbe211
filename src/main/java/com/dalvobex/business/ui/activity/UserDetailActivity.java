/*
 * Shows another user's profile, identified by the accId extra. onCreate reads the extras, shows a
 * loading view and calls getUserInfo. Its onSuccess fills in the avatar, names, role label and
 * blacklist switch, then picks which action buttons appear from the friend state, whether the
 * profile is the current user's own, and the block flag. Clicks, the complaint dialog and activity
 * results all flow through the shared fields user, name, intro and alertDialog. Each of the three
 * server calls has its own busy flag, so a repeat call made while one is pending does nothing.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.house_activity.HouseBrokerActivity;
import com.dalvobex.business.ui.imoment.ImomentFriendActivity;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces, so this one instance handles every button click, every
 * complaint dialog option and the blacklist switch change.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener,SwitchButton.OnChangedListener{
    private ImageView headIv;
    private TextView addFriendTv,nameTv,nickTv;
    private LinearLayout editNameLl,blackLl, friendGroupLl, houseLl, tousuLl, renzhengLl;
    private TextView delFriendTv,infoTv,chatTv,dongtaiTv;
    private SwitchButton blackSb;
    private TextView annContentTv;
    /**
     * accId is the profile's user and which is the caller tag from the intent; name and intro hold
     * values edited on this screen and take precedence over the server's User fields.
     */
    private String accId,intro,name,which;
    private User user;
    /**
     * Busy flags, one per request; each is set before its request starts and cleared in all three
     * callbacks, so a failed call never leaves the flag stuck.
     */
    private boolean isLoad,isLoadDel,isLoadBlack;
    /**
     * Holds at most the one avatar URL; it is rebuilt on every successful load and handed to the
     * image pager when the avatar is tapped.
     */
    List<String> photo = new ArrayList<>();
    private ScrollView sv;
    private ImageView idcardIv,zhizhaoIv,houseIv;
    /**
     * Starting an activity from a context that is not an Activity, such as a service or
     * application context, needs FLAG_ACTIVITY_NEW_TASK on Android, so the flag is added only in
     * that case.
     */
    public static void start(Context context, String accId) {
        Intent intent = new Intent(context,UserDetailActivity.class);
        intent.putExtra("accId",accId);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Same as the other start, but also passes which; the value "BrokerAdapter" keeps the back
     * stack intact when the user opens a chat from here.
     */
    public static void start(Context context, String accId,String which) {
        Intent intent = new Intent(context,UserDetailActivity.class);
        intent.putExtra("accId",accId);
        intent.putExtra("which",which);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
//这个界面传accid 没有传name

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        DLog.log("进入了这个类==="+getClass().getSimpleName());

        // Views are bound before the request starts, because the callbacks write straight into
        // these fields.
        initView();
        accId = getIntent().getStringExtra("accId");
        which = getIntent().getStringExtra("which");

        initChangeHolder();
        // The loading view stays up until getUserInfo's callback switches to either the data view
        // or the error view.
        getChangeHolder().showLoadingView();
        // The request is made as the current user, with that user's accid and token from
        // UserInfoValue; the profile's accId is sent as the friend id.
        getUserInfo(UserInfoValue.get().accid, accId, UserInfoValue.get().access_token);
    }

    /**
     * Binds every view and registers this activity as the listener; the avatar's click listener is
     * set later, in getUserInfo, once a photo URL is known.
     */
    private void initView() {
        ((TextView)findViewById(R.id.header_back_title)).setText("详细资料");

        sv    = (ScrollView) findViewById(R.id.sv);
        nameTv= (TextView) findViewById(R.id.name_tv);
        nickTv= (TextView) findViewById(R.id.nick_tv);
        infoTv= (TextView) findViewById(R.id.info_tv);
        addFriendTv= (TextView) findViewById(R.id.add_friend_tv);
        delFriendTv= (TextView) findViewById(R.id.del_friend_tv);
        headIv     = (ImageView) findViewById(R.id.head_iv);
        friendGroupLl= (LinearLayout) findViewById(R.id.friend_group_ll);
        friendGroupLl.setOnClickListener(this);
        houseLl    = (LinearLayout) findViewById(R.id.house_ll);
        houseLl.setOnClickListener(this);
        editNameLl = (LinearLayout) findViewById(R.id.edit_remarks_ll);
        blackLl    = (LinearLayout) findViewById(R.id.black_ll);
        blackSb    = (SwitchButton) findViewById(R.id.black_sb);
        annContentTv= (TextView) findViewById(R.id.ann_conent_tv);
        chatTv      = (TextView) findViewById(R.id.chat_tv);
        tousuLl     = (LinearLayout) findViewById(R.id.tousu_ll);
        renzhengLl  = (LinearLayout) findViewById(R.id.renzheng_ll);
        idcardIv    = (ImageView) findViewById(R.id.idcard_iv);
        zhizhaoIv   = (ImageView) findViewById(R.id.zhizhao_iv);
        houseIv     = (ImageView) findViewById(R.id.house_iv);

        dongtaiTv   = (TextView) findViewById(R.id.dongtai_tv);


        findViewById(R.id.edit_ann_ll).setOnClickListener(this);
        findViewById(R.id.user_detail_call).setOnClickListener(this);
        findViewById(R.id.user_detail_sms).setOnClickListener(this);
        findViewById(R.id.tousu_ll).setOnClickListener(this);
        findViewById(R.id.chat_tv).setOnClickListener(this);

        editNameLl.setOnClickListener(this);
        blackSb.setOnChangedListener(this);
        addFriendTv.setOnClickListener(this);
        delFriendTv.setOnClickListener(this);

    }
    /**
     * Holds the complaint dialog opened in the tousu_ll case; the cancel option dismisses it, and
     * each complaint option passes it to CommonClient.complaintPerson.
     */
    private AlertDialog alertDialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.quxiao_tv:
                alertDialog.dismiss();
                break;
            case R.id.tousu_ll:
                // Each stored "tousu" entry that starts with accId followed by "+" counts as a match. The
                // text from "+" to the end is parsed as epoch millis, and Long.parseLong accepts
                // the leading "+". Integer division truncates the hours: 86,399,999 ms gives 23,
                // so the toast shows and the dialog is skipped; 90,000,000 ms gives 25, so the
                // dialog opens.
                Object o = LocalValue.getSingleObject("tousu",String.class);
                if (o!=null&&((List<String>)o).size()>0){
                    List<String> list = (List<String>)o;
                    for (String s:list) {
                        if (s.startsWith(accId + "+")){
                            String timeStr = s.substring(s.indexOf("+"),s.length());
                            if (!Tool.isEmptyStr(timeStr)){
                                Long time = Long.parseLong(timeStr);
                                Long now = System.currentTimeMillis();
                                Long sub = (now - time)/1000/60/60;
                                if (sub<24){//24小时内受理过
                                    ToastUtil.show("已受理");
                                    return;
                                }
                            }
                        }
                    }
                }
                // The dialog view is inflated fresh on each tap, and each option's listener is
                // this activity, so the option clicks come back through this same switch.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_tousu,null);
                view.findViewById(R.id.dianhua_tv).setOnClickListener(this);
                view.findViewById(R.id.eyi_tv).setOnClickListener(this);
                view.findViewById(R.id.tiaodan_tv).setOnClickListener(this);
                view.findViewById(R.id.xujia_tv).setOnClickListener(this);
                view.findViewById(R.id.yingxiao_tv).setOnClickListener(this);
                view.findViewById(R.id.quxiao_tv).setOnClickListener(this);
                // The dialog is sized from the screen with integer math: a 1080-pixel width gives
                // 1080/5*4 = 864, and a 1920-pixel height gives 1920/5*3 = 1152.
                alertDialog = UITool.showDialog(this,view,0,0
                        ,ScreenUtil.screenWidth/5*4,
                        ScreenUtil.screenHeight/5*3,true, Gravity.CENTER, R.style.dialogWindowAnim);
                break;
            case R.id.chat_tv:
                // Unless the caller tagged itself "BrokerAdapter", the chat settings, user detail
                // and broker screens are closed through AppActivities before the chat opens, so
                // that going back does not return to them.
                if (Tool.isEmptyStr(which) || !which.equals("BrokerAdapter")) {
                    AppActivities.finishActivity(ChatSettingActivity.class);
                    AppActivities.finishActivity(UserDetailActivity.class);
                    AppActivities.finishActivity(HouseBrokerActivity.class);
                }
                // The chat title falls back in this order: the name edited here, then alias, then
                // nick, then name. For example, with name empty, alias empty and nick "Li", the
                // title is "Li".
                SFChatKit.startP2PChat(
                        this,
                        accId,
                        Tool.isEmptyStr(name) ? Tool.isEmptyStr(user.getAlias()) ? Tool.isEmptyStr(user.getNick()) ?
                                user.getName() : user.getNick() : user.getAlias() : name,
                        "",
                        0
                );
                break;
            case R.id.user_detail_call:
                // Uses the mobile number from the loaded User, so it relies on getUserInfo having
                // succeeded first.
                Tool.callPhone(this,user.getMobile());
                break;
            case R.id.user_detail_sms:
                // An smsto: URI with an empty sms_body opens the messaging app addressed to the
                // user's mobile, with no text filled in.
                Uri uri = Uri.parse("smsto:"+user.getMobile());
                Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);
                sendIntent.putExtra("sms_body","");
                startActivity(sendIntent);
                break;

            case R.id.friend_group_ll://圈子
                // Opens the moments list for this accId, titled with the server nick rather than
                // any alias.
                ImomentFriendActivity.start(this,accId,user.getNick());
                break;
            case R.id.house_ll://房源
                Intent userHouseIntent = new Intent(this, UserHouseActivity.class);
                userHouseIntent.putExtra("accId", accId);
                startActivity(userHouseIntent);
                break;
            case R.id.edit_remarks_ll://修改备注
                // The remark editor gets the currently displayed name as its starting alias.
                // Request 698 is paired with result 758 in onActivityResult, and any other result
                // code is ignored.
                Intent editRemarksIntent = new Intent(this, EditRemarksActivity.class);
                editRemarksIntent.putExtra("faccid",accId);
                editRemarksIntent.putExtra("alias",nameTv.getText().toString());
                startActivityForResult(editRemarksIntent,698);//698~758
                break;
            case R.id.edit_ann_ll:
                // On your own profile the intro can be edited through NameEditActivity under
                // request 4583; on anyone else's profile it opens read-only in LookOverActivity.
                // The editor is prefilled with the locally edited intro, then the server intro,
                // then the placeholder text.
                if (accId.equals(UserInfoValue.get().accid)){
                    Intent editAnnIntent = new Intent(this, NameEditActivity.class);
                    editAnnIntent.putExtra("which","UserDetailActivity_intro");
                    editAnnIntent.putExtra("content",Tool.isEmptyStr(intro)? Tool.isEmptyStr(user.getIntro())? "主人很懒，不曾留下一言" : user.getIntro() : intro);
                    startActivityForResult(editAnnIntent,4583);
                }else {
                    LookOverActivity.start(this,Tool.isEmptyStr(user.getIntro())? "主人很懒，不曾留下一言" : user.getIntro(),2);
                }
                break;
            case R.id.add_friend_tv:
                Intent addFriendIntent = new Intent(this, InfoEditActivity.class);
                // InfoEditActivity receives which as the int 13 and state as the string "2" for
                // this add-friend flow.
                addFriendIntent.putExtra("which",13);//添加好友13
                addFriendIntent.putExtra("faccid",accId);
                addFriendIntent.putExtra("nick",user.getNick());
                addFriendIntent.putExtra("state","2");
                startActivity(addFriendIntent);
                break;
            case R.id.del_friend_tv:
                // Deletion runs only from the confirm Runnable of the notice dialog; cancelling
                // sends nothing.
                UITool.showNoticeDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        //删除好友
                        deleteFrid(UserInfoValue.get().accid,UserInfoValue.get().access_token,accId);
                    }
                },"提示","是否删除好友");

                break;
            case R.id.dianhua_tv:
                // The five complaint options differ only in the type code, "1" to "5"; each sends
                // an empty text along with the current user's accid and token.
                CommonClient.complaintPerson(this,alertDialog,UserInfoValue.get().accid,accId,"1","",UserInfoValue.get().access_token);
                break;
            case R.id.eyi_tv:
                CommonClient.complaintPerson(this,alertDialog,UserInfoValue.get().accid,accId,"2","",UserInfoValue.get().access_token);
                break;
            case R.id.tiaodan_tv:
                CommonClient.complaintPerson(this,alertDialog,UserInfoValue.get().accid,accId,"3","",UserInfoValue.get().access_token);
                break;
            case R.id.xujia_tv:
                CommonClient.complaintPerson(this,alertDialog,UserInfoValue.get().accid,accId,"4","",UserInfoValue.get().access_token);
                break;
            case R.id.yingxiao_tv:
                CommonClient.complaintPerson(this,alertDialog,UserInfoValue.get().accid,accId,"5","",UserInfoValue.get().access_token);
                break;
        }
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        switch (v.getId()) {
            case R.id.black_sb:
                if (checkState){
                    UITool.showNoticeDialog2(this, new Runnable() {
                        @Override
                        public void run() {
                            // "1" asks the server to add this user to the blacklist; acBlackList
                            // then rearranges the buttons locally.
                            acBlackList("1");//加入黑名单
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            blackSb.setCheck(false);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            blackSb.setCheck(false);
                        }
                    },"","是否确认加入黑名单");
                }else {
                    UITool.showNoticeDialog2(this, new Runnable() {
                        @Override
                        public void run() {
                            // "0" asks the server to remove the block; acBlackList then reloads
                            // the whole profile to rebuild the layout.
                            acBlackList("0");//移出黑名单
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            blackSb.setCheck(true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            blackSb.setCheck(true);
                        }
                    },"","是否确认移出黑名单");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark editor replies with result 758. An empty trimmed name falls back to showing
        // the nick. The raw value is still kept in name, and the chat title reads it later.
        if (requestCode == 698 && resultCode == 758){
            name =  data.getStringExtra("name");
            if(StringUtil.isEmpty(data.getStringExtra("name").trim())){
                nameTv.setText(user.getNick());
            }else {
                nameTv.setText(""+name);
            }
        }else if (requestCode == 4583 && resultCode == 4858){//4583~4858
            // The edited intro is kept so that reopening the editor is prefilled with it instead
            // of the older server value.
            intro = data.getStringExtra("intro");
            annContentTv.setText(""+intro);
        }
    }

    /**
     * Called from onCreate and again after a user is removed from the blacklist; while a load is
     * in flight, further calls are ignored.
     */
    private void getUserInfo(String accid, String faccid, String access_token) {
        if (!isLoad){
            isLoad = true;
            com.dalvobex.business.net.Client.getUserInfo(this, accid, faccid, access_token, new Client.RequestCallback<User>() {
                @Override
                public void onSuccess(User u) {
                    isLoad = false;
                    user = u;
                    // The list is cleared first so that a reload does not add the same avatar URL
                    // twice.
                    photo.clear();
                    if (!TextUtils.isEmpty(u.getIcon())) {
                        ImageDisplayer.displayImage(u.getIcon(), headIv);
                        photo.add(u.getIcon());
                    } else {
                        headIv.setImageResource(R.drawable.friendgroup_default_icon);
                    }
                    // The listener reads photo when it is clicked, not when it is set, so a later
                    // reload that changes the avatar is picked up.
                    headIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Tool.isEmptyList(photo)) {
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(headIv.getMeasuredWidth(), headIv.getMeasuredHeight());
                                ImagePagerActivity.startImagePagerActivity(UserDetailActivity.this, photo, 0, imageSize);
                            }else{
                                ToastUtil.show("该用户还没有上传头像");
                            }
                        }
                    });
                    // For type "31", the first three characters of the nick, or of the name, are
                    // dropped before display: a nick of "abcdef" shows as "def". An alias is
                    // always shown unchanged.
                    if (user.getType().equals("31")){
                        nameTv.setText(Tool.isEmptyStr(u.getAlias())? u.getNick().substring(3,u.getNick().length()) : u.getAlias());
                        nickTv.setText("昵称："+(Tool.isEmptyStr(u.getNick()) ? ""+u.getName().substring(3,u.getName().length()) :u.getNick().substring(3,u.getNick().length())));
                    }else {
                        nameTv.setText(Tool.isEmptyStr(u.getAlias())? u.getNick() : u.getAlias());
                        nickTv.setText("昵称："+(Tool.isEmptyStr(u.getNick()) ? ""+u.getName() : u.getNick()));
                    }
                    annContentTv.setText(Tool.isEmptyStr(u.getIntro())? "主人很懒，不曾留下一言" : u.getIntro());
                    // Maps the numeric type to a role label. Any code not listed leaves infoTv
                    // with whatever text it already had.
                    switch (Integer.parseInt(u.getType())){
                        case 10:
                            infoTv.setText("业主");
                            break;
                        case 11:
                            infoTv.setText("业主  房产为公司产权");
                            break;
                        case 12:
                            infoTv.setText("业主  房产为个人产权");
                            break;
                        case 20:
                            infoTv.setText("经纪人");
                            break;
                        case 21:
                            infoTv.setText("经纪人  我是公司经纪人");
                            break;
                        case 22:
                            infoTv.setText("经纪人  我是独立经纪人");
                            break;
                        case 23:
                            infoTv.setText("经纪人  我是经纪公司");
                            break;
                        case 31:
                            infoTv.setText("空否秘书");
                            break;
                    }
                    // A block value of "1" means the user is blacklisted; any other value leaves
                    // the switch off.
                    if (u.getBlock().equals("1")){//黑名单
                        blackSb.setCheck(true);
                    }else {
                        blackSb.setCheck(false);
                    }



                    // The house-listing entry appears only when the stored "verify" value for the
                    // current user and the profile's own verify are both "2".
                    if (LocalValue.getSingleString("verify").equals("2")&& u.getVerify().equals("2")){//展示房源
                        houseLl.setVisibility(View.VISIBLE);
                    }else {
                        houseLl.setVisibility(View.GONE);
                    }

                    // lp, with a 30dp top margin, goes on whichever button comes first, and lp1,
                    // with 15dp, goes on the second; both are 45dp tall with 15dp side margins.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(45,UserDetailActivity.this));
                    lp.leftMargin = Tool.dip2px(15,UserDetailActivity.this);
                    lp.rightMargin= Tool.dip2px(15,UserDetailActivity.this);
                    lp.topMargin  = Tool.dip2px(30,UserDetailActivity.this);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(45,UserDetailActivity.this));
                    lp1.leftMargin = Tool.dip2px(15,UserDetailActivity.this);
                    lp1.rightMargin= Tool.dip2px(15,UserDetailActivity.this);
                    lp1.topMargin  = Tool.dip2px(15,UserDetailActivity.this);

                    // A state of "30" means the two users are already friends. Friends get chat
                    // first and delete second; anyone else gets add first and chat second, with
                    // the remark row and moments row hidden.
                    if (u.getState().equals("30")){//好友
                        chatTv.setLayoutParams(lp);
                        delFriendTv.setLayoutParams(lp1);
                        addFriendTv.setVisibility(View.GONE);
                        delFriendTv.setVisibility(View.VISIBLE);
                        editNameLl.setVisibility(View.VISIBLE);
                        blackLl.setVisibility(View.VISIBLE);
                        friendGroupLl.setVisibility(View.VISIBLE);
                    }else {//陌生人
                        addFriendTv.setLayoutParams(lp);
                        chatTv.setLayoutParams(lp1);
                        addFriendTv.setVisibility(View.VISIBLE);
                        delFriendTv.setVisibility(View.GONE);
                        editNameLl.setVisibility(View.GONE);
                        blackLl.setVisibility(View.VISIBLE);
                        friendGroupLl.setVisibility(View.GONE);
                    }
                    // This runs after the friend check, so on your own profile it overrides that
                    // layout: the add, delete, blacklist and complaint entries are hidden, and the
                    // moments row is shown.
                    if (accId.equals(UserInfoValue.get().accid)){//自己
                        chatTv.setLayoutParams(lp);
                        addFriendTv.setVisibility(View.GONE);
                        delFriendTv.setVisibility(View.GONE);
                        blackLl.setVisibility(View.GONE);
                        friendGroupLl.setVisibility(View.VISIBLE);
                        tousuLl.setVisibility(View.GONE);
                    }
                    // The blacklist check runs last, so its visibility settings win over both
                    // earlier blocks: only chat and the blacklist row stay available.
                    if (u.getBlock().equals("1")){//黑名单
                        chatTv.setLayoutParams(lp);
                        addFriendTv.setVisibility(View.GONE);
                        delFriendTv.setVisibility(View.GONE);
                        editNameLl.setVisibility(View.GONE);
                        blackLl.setVisibility(View.VISIBLE);
                        friendGroupLl.setVisibility(View.GONE);
                    }

                    DLog.log("UserDetailActivity:ui"+u.vi);
                    CommonLogic commonLogic = new CommonLogic();
                    // The verification value vi and the certification row and icons are handed to
                    // CommonLogic.renzheng, which updates them.
                    commonLogic.renzheng(u.vi,renzhengLl,idcardIv,zhizhaoIv,houseIv);
                    // The screen switches from loading to content only after every view has been
                    // filled.
                    getChangeHolder().showDataView(sv);
                }

                @Override
                public void onStateError(int code, String msg) {
                    // A server-side error also shows a toast, while a network error only logs;
                    // both clear the flag and show the error view, so a later call to getUserInfo
                    // can run again.
                    isLoad = false;
                    ToastUtil.show("获取用户信息失败");
                    getChangeHolder().showErrorView();
                }
                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                    DLog.log("获取用户信息-网络故障");
                }
            });
        }
    }

    /**
     * After deleting a friend, only the buttons change, to the stranger arrangement: add first
     * with the 30dp margin, and chat second with 15dp. The other rows keep the visibility they
     * already had.
     */
    private void deleteFrid(String accid,String access_token,String faccid) {
        if (!isLoadDel){
            isLoadDel = true;
            com.dalvobex.business.net.Client.deleteFrid(this, accid, access_token, faccid, new Client.RequestCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    isLoadDel = false;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(45,UserDetailActivity.this));
                    lp.leftMargin = Tool.dip2px(15,UserDetailActivity.this);
                    lp.rightMargin= Tool.dip2px(15,UserDetailActivity.this);
                    lp.topMargin  = Tool.dip2px(30,UserDetailActivity.this);
                    addFriendTv.setLayoutParams(lp);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(45,UserDetailActivity.this));
                    lp1.leftMargin = Tool.dip2px(15,UserDetailActivity.this);
                    lp1.rightMargin= Tool.dip2px(15,UserDetailActivity.this);
                    lp1.topMargin  = Tool.dip2px(15,UserDetailActivity.this);
                    chatTv.setLayoutParams(lp1);
                    addFriendTv.setVisibility(View.VISIBLE);
                    delFriendTv.setVisibility(View.GONE);
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadDel = false;
                    ToastUtil.show("删除好友失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadDel = false;
                    DLog.log("删除好友-网络故障");
                }
            });
        }
    }

    /**
     * The parameter which is "1" to add to the blacklist and "0" to remove, and it hides the field
     * of the same name. The fixed "1" passed before it is sent on every call.
     */
    private void acBlackList(final String which) {
        if (!isLoadBlack){
            isLoadBlack = true;
            com.dalvobex.business.net.Client.acBlackList(this, UserInfoValue.get().accid,accId,"1",which,UserInfoValue.get().access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object blackUsers) {
                    isLoadBlack = false;
                    // After blocking, the buttons are changed locally, with chat moved to the
                    // first position and add and delete hidden, matching the blacklist arrangement
                    // in getUserInfo.
                    if (which.equals("1")){
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tool.dip2px(45,UserDetailActivity.this));
                        lp.leftMargin = Tool.dip2px(15,UserDetailActivity.this);
                        lp.rightMargin= Tool.dip2px(15,UserDetailActivity.this);
                        lp.topMargin  = Tool.dip2px(30,UserDetailActivity.this);
                        chatTv.setLayoutParams(lp);//会话
                        delFriendTv.setVisibility(View.GONE);//删除好友
                        addFriendTv.setVisibility(View.GONE);//添加好友
                    }else {
                        // After unblocking, the profile is fetched again so the friend state
                        // decides the layout; no loading view is shown for this reload.
                        getUserInfo(UserInfoValue.get().accid, accId, UserInfoValue.get().access_token);
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    // On failure only a toast or a log is produced, and the switch keeps the
                    // position the user confirmed.
                    isLoadBlack = false;
                    ToastUtil.show("操作失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadBlack = false;
                    DLog.log("加入/取消黑名单-网络故障");
                }
            });
        }
    }
}
