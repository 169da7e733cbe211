/*
 * Shows the signed-in user's contacts in a ListView with a letter side bar and a header of
 * shortcut rows, and keeps those contacts in step with friend and blacklist change events from
 * NIMClient. onCreate registers both observers and publishes the fragment through the static
 * instance field, and onDestroy undoes both, so the two must stay paired. doMain builds the views
 * and adapter before contact() starts the server load, because the load callback and both
 * observers call notifyDataSetChanged on adapter. Loads and observer edits change the list field
 * in place rather than assigning a new list, so the adapter keeps showing the same object.
 */
package com.dalvobex.business.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.ContactAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.activity.BlackListActivity;
import com.dalvobex.business.ui.activity.MyGoodFriendActivity;
import com.dalvobex.business.ui.activity.PhoneContactActivity;
import com.dalvobex.business.ui.activity.RecommendActivity;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

/**通讯录
 *
 */
public class ContacsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Points to the most recently created fragment from its onCreate until its onDestroy sets it
     * back to null.
     */
    public static ContacsFragment instance;
    public  ContactAdapter adapter;
    private ListView lv;
    /**
     * Backing data of adapter; loads clear and refill it and observers remove rows from it,
     * without ever replacing the object.
     */
    public List<User> list=new ArrayList<>();
    private  List<User> allList=new ArrayList<>();
    private User u;
    //拼音滑动条
    private SideBar sideBar;
    //显示首字母
    public TextView dialog;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // onDestroy calls this with false to remove the same two observer objects.
        registerObserver(true);
        u = (User) LocalValue.getSingleObject("userInfo", User.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObserver(false);
        instance=null;
    }

    @Override
    public void doMain() {
        // initView must run first: it creates adapter, which the callback started by contact()
        // uses.
        initView();
        contact();
    }

    private void initView(){
        ((TextView)findView(R.id.header_title)).setText("通讯录");
        ((ImageView)findView(R.id.header_right)).setOnClickListener(this);
        findView(R.id.header_back).setOnClickListener(this);
        lv= (ListView) findView(R.id.contact_lv);
        sideBar= (SideBar) findView(R.id.sidrbar);
        dialog= (TextView) findView(R.id.dialog);
        sideBar.setTextView(dialog);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact_header,null);
        header.findViewById(R.id.black_ll).setOnClickListener(this);
        header.findViewById(R.id.my_good_friend_ll).setOnClickListener(this);
        header.findViewById(R.id.add_phone_ll).setOnClickListener(this);

        sideBar.setVisibility(View.VISIBLE);
        // 设置字母导航触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if(adapter!=null&&!adapter.isEmpty()){
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        // Adapter positions do not count the header row, so the header count is
                        // added: with one header and a match at adapter position 4, row 5 of the
                        // ListView is selected.
                        lv.setSelection(position + lv.getHeaderViewsCount());
                    }else{
                        // A label starting with ☆ that has no section of its own scrolls to row 0,
                        // which is the header.
                        if(s.startsWith("☆")){
                            lv.setSelection(0);
                        }
                    }
                }
            }
        });
        adapter = new ContactAdapter(getActivity(), list);
        // The header is added only when the ListView has none, and before setAdapter, so running
        // initView again on the same ListView does not stack a second header.
        if(lv.getHeaderViewsCount()==0){
            lv.addHeaderView(header);
        }
        lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.header_back:
                getActivity().finish();
                break;
            case R.id.black_ll:
                startActivity(new Intent(getActivity(), BlackListActivity.class));
                break;
            case R.id.header_right://添加好友
                Um.get().eve_addFriend(getActivity());
                Intent i=new Intent(getActivity(),RecommendActivity.class);
                i.putExtra("mark","添加好友");
                startActivity(i);
                break;
            case R.id.add_phone_ll://手机联系人
                Um.get().eve_phone_contact(getActivity());
                PhoneContactActivity.start(getActivity());
                break;
            case R.id.my_good_friend_ll://我的好友
                startActivity(new Intent(getActivity(), MyGoodFriendActivity.class));
                break;

        }

    }

    private void contact(){
        // The first load also comes from the server: the cached "CONTACT_LIST" misses the friend
        // and blacklist changes made while this page was closed. Later changes reload through
        // getContactFromNet.
        CommonClient.getContactFromNet(getActivity(), UserInfoValue.get().accid, UserInfoValue.get().access_token, new CommonClient.ContactInter() {
            @Override
            public void callback(List<User> list) {

                // The callback parameter shadows the field, hence ContacsFragment.this; the field
                // is cleared and refilled so the object the adapter holds stays the one shown.
                ContacsFragment.this.list.clear();
                ContacsFragment.this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same request and callback as contact(); the observers call it to reload after friends are
     * added or updated or accounts leave the blacklist.
     */
    private void getContactFromNet(){
        CommonClient.getContactFromNet(getActivity(), UserInfoValue.get().accid, UserInfoValue.get().access_token, new CommonClient.ContactInter() {
            @Override
            public void callback(List<User> list) {
                ContacsFragment.this.list.clear();
                ContacsFragment.this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Added or updated friends trigger a full reload, which returns later, so the deletions, cache
     * write and notifyDataSetChanged below act on the current list before the server result
     * replaces it; deleted friends are matched against each row's getAccId().
     */
    private Observer<FriendChangedNotify> friendChangedNotifyObserver=new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify friendChangedNotify) {
            List<Friend> friends=friendChangedNotify.getAddedOrUpdatedFriends();
            if(!Tool.isEmptyList(friends)){
                DLog.log("111111");
                getContactFromNet();
                DLog.log("222222");
            }
            List<String> str=friendChangedNotify.getDeletedFriends();
            if(!Tool.isEmptyList(str)){
                for(int i=0;i<str.size();i++){
                    for(int j=0;j<list.size();j++){
                        if(str.get(i).equals(list.get(j).getAccId())){
                            list.remove(j);
                        }
                    }
                }
            }
            // Rewrites the cached "CONTACT_LIST" from list on every event, including ones with
            // nothing added or deleted.
            LocalValue.deleteSingleString("CONTACT_LIST");
            LocalValue.saveSingleObject("CONTACT_LIST",list);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Newly blacklisted accounts are dropped from list and the cache is rewritten; accounts taken
     * off the blacklist cause a server reload, which refills list through getContactFromNet.
     */
    private Observer<BlackListChangedNotify> blackListChangedNotifyObserver=new Observer<BlackListChangedNotify>() {

        @Override
        public void onEvent(BlackListChangedNotify blackListChangedNotify) {
            List<String> adds=blackListChangedNotify.getAddedAccounts();//黑名单新增用户的帐号列表
            List<String> removes=blackListChangedNotify.getRemovedAccounts();//黑名单移除用户的帐号列表
            if(!Tool.isEmptyList(adds)){
                for(int i=0;i<adds.size();i++){
                    for(int j=0;j<list.size();j++){
                        if(adds.get(i).equals(list.get(j).getAccId())){
                            list.remove(j);
                        }
                    }
                }
                // Cache and adapter are only updated here when accounts were added; the removal
                // branch leaves the adapter update to the reload callback, which does not write
                // the cache.
                LocalValue.deleteSingleString("CONTACT_LIST");
                LocalValue.saveSingleObject("CONTACT_LIST",list);
                adapter.notifyDataSetChanged();
            }
            if(!Tool.isEmptyList(removes)){
                getContactFromNet();
            }
        }

    };

    private void registerObserver(boolean register){
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedNotifyObserver,register);
        NIMClient.getService(FriendServiceObserve.class).observeBlackListChangedNotify(blackListChangedNotifyObserver,register);//黑名单
    }



}
