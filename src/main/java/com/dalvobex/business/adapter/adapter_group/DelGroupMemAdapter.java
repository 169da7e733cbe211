/*
 * Lists group members for removal. Each User gets a display name and a pinyin sort key, and the
 * list is sorted with ZimuComparater. Rows show a letter header only where the key differs from
 * the previous row. Tapping a row's select area reads the stored login and sends a kick request
 * through ClientGroup.outGroup. On success the member is removed, notifyDataSetChanged re-keys and
 * re-sorts the list, and GroupSettingActivity is told to refresh.
 */
package com.dalvobex.business.adapter.adapter_group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.GroupSettingActivity;
import com.dalvobex.business.ui.widget.letter_index.ZimuComparater;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale") 
public class DelGroupMemAdapter extends BaseAdapter {

	private List<User> list = new ArrayList<>();
	private Context mContext;
	private String owner;
	private String tid;

	public DelGroupMemAdapter(Context mContext, List<User> list, String owner, String tid) {
		this.mContext = mContext;
		// The caller's list is stored by reference, so the in-place sort below also reorders the
		// caller's list.
		this.list = list;
		this.owner = owner;
		this.tid = tid;
        for(int i = 0; i < list.size(); i++){
            // The display name is the first non-empty of nickInGroup, alias and nick, falling back
            // to name; e.g. empty nickInGroup, alias "Bo" and nick "Bob" gives "Bo".
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getNickInGroup())
                    ? (Tool.isEmptyStr(list.get(i).getAlias())
                    ? (Tool.isEmptyStr(list.get(i).getNick()) ? (list.get(i).getName() + "") : list.get(i)
                    .getNick()) : list.get(i).getAlias()) : list.get(i).getNickInGroup());
            // The key stored in name_pinyin is what ZimuComparater and getPositionForSection read
            // later.
            String zimu = toZimu(list.get(i).getShowName());
            list.get(i).setName_pinyin(zimu);
        }
        Collections.sort(list, new ZimuComparater());
	}
	
	public List<User> getList() {
		return list;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Repeats the constructor's naming and sorting on every refresh, so members added, removed
		// or renamed are re-keyed and re-sorted in place.
		for(int i = 0; i < list.size(); i++){
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getNickInGroup())
                    ? (Tool.isEmptyStr(list.get(i).getAlias())
                    ? (Tool.isEmptyStr(list.get(i).getNick()) ? (list.get(i).getName() + "") : list.get(i)
                    .getNick()) : list.get(i).getAlias()) : list.get(i).getNickInGroup());
            String zimu = toZimu(list.get(i).getShowName());
            list.get(i).setName_pinyin(zimu);
        }
        Collections.sort(list, new ZimuComparater());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int key) {
		return list.get(key);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_del_group_mem_item, null);
			viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.name_tv);
			viewHolder.selectLl = (LinearLayout) view.findViewById(R.id.select_ll);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.letter_tv);
			viewHolder.iv = (ImageView) view.findViewById(R.id.head_iv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tvTitle.setText(list.get(position).getShowName());
		ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv);
		viewHolder.selectLl.setTag(position);
		viewHolder.selectLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login is read at tap time from the "loginRes" entry, and its access_token is
				// sent with the owner, tid and the tapped member's accId.
				Login user = (Login) LocalValue.getSingleObject("loginRes", Login.class);
				outGroup(owner, tid,list.get(position).getAccId(), user.access_token,position);
			}
		});
		   // Visibility is reset to VISIBLE first because a recycled row may have been hidden by
		   // the check below.
		   viewHolder.tvLetter.setVisibility(View.VISIBLE);
           viewHolder.tvLetter.setText(toZimu(list.get(position).getShowName()));
           // 与上一项首字母相同时隐藏字母标题
           if(position!=0 && toZimu(list.get(position).getShowName())
                   .equals(toZimu(list.get(position-1).getShowName()))){
               // The header is hidden only when this row's whole toZimu string equals the previous
               // row's; row 0 always keeps its header.
               viewHolder.tvLetter.setVisibility(View.GONE);
           }
		return view;
	}

    /**
     * Returns the first index whose stored name_pinyin, upper-cased, starts with the section
     * character, or -1 if none does; e.g. section 'B' (66) matches a key "bai" because 'B' equals
     * 66.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getName_pinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any string Tool.isEmptyStr treats as empty maps to "Z", so nameless members get the key "Z";
     * otherwise the key comes from Tool.hanziToPinyin.
     */
    private String toZimu(String hanzi){
        return !Tool.isEmptyStr(hanzi) ? Tool.hanziToPinyin(hanzi) : "Z";
    }
	
	static final class ViewHolder {
		LinearLayout selectLl;
		LinearLayout item;
		TextView tvTitle;
		TextView tvLetter;
		ImageView iv;
	}

	/**
	 * 踢人出群
	 */
	private boolean isLoadDiss;
	/**
	 * The flag is set before the request and cleared in each of the three callbacks, so a tap
	 * while a request is pending sends nothing.
	 */
	private void outGroup(final String owner, final String tid, final String member, final String access_token, final int position){
		if(!isLoadDiss){
			isLoadDiss = true;
			ClientGroup.outGroup(mContext, owner, tid, member, access_token, new Client.RequestCallback<Object>() {
				
				@Override
				public void onSuccess(Object data) {
					isLoadDiss = false;
					ToastUtil.show("踢人出群成功");
					// position was captured when the row was bound; after the removal,
					// notifyDataSetChanged re-sorts the remaining members before
					// GroupSettingActivity is asked to update.
					list.remove(position);
					notifyDataSetChanged();
					if(GroupSettingActivity.instance != null){
						GroupSettingActivity.instance.updateData();
					}
				}
				
				@Override
				public void onStateError(int code, String msg) {
					isLoadDiss = false;
					ToastUtil.show("踢人出群失败");
				}
				
				@Override
				public void onNetError(int e) {
					isLoadDiss = false;
	           		// A network failure only logs; the user sees no toast.
	           		DLog.log("出群-服务器出错");
				}
			});
		}
	}

}
