package com.dalvobex.business.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.activity.AllAgentActivity;
import com.dalvobex.business.ui.activity.AllGroupsActivity;
import com.dalvobex.business.ui.activity.ConnectionActivity;
import com.dalvobex.business.ui.activity.FriendDynamicActivity;
import com.dalvobex.business.ui.activity.FriendNewActivity;
import com.dalvobex.business.ui.activity.GroupHasFriendActivity;
import com.dalvobex.business.ui.activity.MineAccount;
import com.dalvobex.business.ui.activity.MineContactActivity;
import com.dalvobex.business.ui.activity.MineDetailActivity;
import com.dalvobex.business.ui.activity.MineSettingActivity;
import com.dalvobex.business.ui.activity.MyGroupsActivity;
import com.dalvobex.business.ui.activity.PhoneContactFineActivity;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

/**
 * The mine tab: the stored user's avatar, name and membership end time, and the entries to the
 * user's own screens.
 */
public class MainMineFragment extends BaseFragment implements View.OnClickListener {

    public static MainMineFragment instance;

    private ImageView headIv;
    private TextView nameTv, endTimeTv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void doMain() {
        headIv = (ImageView) findView(R.id.head_iv);
        nameTv = (TextView) findView(R.id.name_tv);
        endTimeTv = (TextView) findView(R.id.endtime_tv);
        int[] ids = {R.id.mine_info_ll, R.id.contact_tv, R.id.phone_contact_tv, R.id.new_friend_tv, R.id.my_group_tv,
                R.id.friend_in_group_tv, R.id.all_group_tv, R.id.friend_active_tv, R.id.connection_tv, R.id.all_agent_tv,
                R.id.account_tv, R.id.setting_tv};
        for (int id : ids) {
            findView(id).setOnClickListener(this);
        }
        User u = (User) LocalValue.getSingleObject("userInfo", User.class);
        if (u != null) {
            updateHeadImg(u.getIcon());
            updateName(Tool.isEmptyStr(u.getNick()) ? u.getName() : u.getNick());
            setEndTime(u.getEndTime());
        }
    }

    public void updateHeadImg(String iconUrl) {
        ImageDisplayer.displayImage(iconUrl, headIv, R.mipmap.default_icon);
    }

    public void updateName(String name) {
        nameTv.setText(name);
    }

    public void setEndTime(String endTime) {
        endTimeTv.setText(Tool.isEmptyStr(endTime) ? "非会员" : "会员到期：" + endTime);
    }

    public void clearEndTime() {
        setEndTime("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_info_ll:
                MineDetailActivity.start(getActivity());
                break;
            case R.id.contact_tv:
                Um.get().eve_contact(getActivity());
                startActivity(new Intent(getActivity(), MineContactActivity.class));
                break;
            case R.id.phone_contact_tv:
                Um.get().eve_phone_contact(getActivity());
                PhoneContactFineActivity.start(getActivity());
                break;
            case R.id.new_friend_tv:
                Um.get().eve_newFriend(getActivity());
                startActivity(new Intent(getActivity(), FriendNewActivity.class));
                break;
            case R.id.my_group_tv:
                Um.get().eve_myGroup(getActivity());
                MyGroupsActivity.start(getActivity());
                break;
            case R.id.friend_in_group_tv:
                Um.get().eve_friend_in_group(getActivity());
                GroupHasFriendActivity.start(getActivity());
                break;
            case R.id.all_group_tv:
                Um.get().eve_all_group(getActivity());
                AllGroupsActivity.start(getActivity());
                break;
            case R.id.friend_active_tv:
                Um.get().eve_friendActive(getActivity());
                FriendDynamicActivity.start(getActivity());
                break;
            case R.id.connection_tv:
                Um.get().eve_myConnection(getActivity());
                startActivity(new Intent(getActivity(), ConnectionActivity.class));
                break;
            case R.id.all_agent_tv:
                AllAgentActivity.start(getActivity());
                break;
            case R.id.account_tv:
                startActivity(new Intent(getActivity(), MineAccount.class));
                break;
            case R.id.setting_tv:
                MineSettingActivity.start(getActivity());
                break;
        }
    }
}
