/*
 * Lists group members so one can be removed, each row showing a display name, an avatar and a
 * letter header. The constructor and notifyDataSetChanged both compute each user's show name and
 * sort key and then sort the list with ZimuComparater; the headers in getView depend on that
 * order. Tapping a row's select area sends a removal request through outGroup. On success the row
 * is dropped, the list is re-sorted and GroupSettingActivity.instance is told to refresh if it
 * exists. isLoadDiss lets only one removal request be pending at a time.
 */
package com.dalvobex.business.adapter;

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

/**
 * 删除群成员Adapter
 *
 */
@SuppressLint("DefaultLocale")
public class DelGroupMemAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> list=new ArrayList<User>();
	private String owner;
	private String tid;
	private boolean isLoadDiss;
	/**
	 * The caller's list is kept by reference, not copied, so the show names, the sort keys and the
	 * sort order set here also change the caller's list.
	 */
	public DelGroupMemAdapter(Context mContext,List<User> list,String owner,String tid) {
		this.mContext = mContext;
		this.list=list;
		this.owner=owner;
		this.tid=tid;
        for (int i = 0; i < list.size(); i++) {
            //优先群昵称。如果群昵称为空，则是备注。备注为空，则是昵称。如果昵称为空，则是ID
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getNickInGroup())?(Tool.isEmptyStr(list.get(i).getAlias())?(Tool.isEmptyStr(list.get(i).getNick())?""+list.get(i).getName():list.get(i).getNick()):
                    list.get(i).getAlias()):list.get(i).getNickInGroup());

            // The sort key comes from the chosen show name. A member with no group nickname, alias
            // or nick shows ""+getName(), which becomes the text "null" if the name is null.
            String currentName = toZimu(list.get(i).getShowName());

            list.get(i).setName_pinyin(currentName);

        }
        //按照字母顺序排序
        Collections.sort(list,new ZimuComparater());
	}
	/**
	 * Returns the same list the adapter sorts and removes from, not a snapshot.
	 */
	public List<User> getList() {
		return list;
	}
	
	/**
	 * The show name and sort key are recomputed for every user on each call. The list is re-sorted
	 * after a removal or edit, but only after super has already notified observers.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		 for (int i = 0; i < list.size(); i++) {
	            //优先群昵称。如果群昵称为空，则是备注。备注为空，则是昵称。如果昵称为空，则是ID
	            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getNickInGroup())?(Tool.isEmptyStr(list.get(i).getAlias())?(Tool.isEmptyStr(list.get(i).getNick())?""+list.get(i).getName():list.get(i).getNick()):
	                    list.get(i).getAlias()):list.get(i).getNickInGroup());

	            String currentName = toZimu(list.get(i).getShowName());

	            list.get(i).setName_pinyin(currentName);


	        }
	        //按照字母顺序排序
	        Collections.sort(list,new ZimuComparater());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A row inflated here is reused through the ViewHolder tag, so every view field is set again
	 * on each call to clear values left over from another position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_del_group_mem_item, null);
			holder.item=(LinearLayout) convertView.findViewById(R.id.item);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.name_tv);
			holder.selectLl=(LinearLayout) convertView.findViewById(R.id.select_ll);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.letter_tv);
			holder.iv=(ImageView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(list.get(position).getShowName());
		ImageDisplayer.displayImage(list.get(position).getIcon(), holder.iv);
		holder.selectLl.setTag(position);
		holder.selectLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The access token comes from the login result cached in LocalValue under
				// "loginRes" and is read again on every tap.
				Login user=(Login)LocalValue.getSingleObject("loginRes", Login.class);
				outGroup(owner, tid, list.get(position).getAccId(), user.access_token,position);
			}
		});
		// The header is made visible first because a recycled row may still have it hidden.
		holder.tvLetter.setVisibility(View.VISIBLE);
		holder.tvLetter.setText(toZimu(list.get(position).getShowName()));
        // The header shows the toZimu string of the show name and is hidden when the previous row
        // gives the same string. For example, two adjacent members both shown as the same name
        // share one header. This only groups rows correctly because the list is sorted.
        if (position != 0 && toZimu(list.get(position).getShowName()).equals(toZimu(list.get(position - 1).getShowName()))) {

            holder.tvLetter.setVisibility(View.GONE);
        }
		return convertView;
	}
	final static class ViewHolder {
		TextView tvTitle;
		LinearLayout item;
		TextView tvLetter;
		LinearLayout selectLl;
		ImageView iv;
	}
	
	
	
	
	/**
     * 根据分类首字母的char值获取其第一次出现的位置
     *
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // The section is compared as a char code with the upper-cased first char of each sort key.
        // For example, section 65 ('A') matches the first user whose key starts with 'a' or 'A'.
        // The method returns -1 when no key matches.
        for (int i = 0; i < getCount(); i++) {
        	String sortStr =list.get(i).getName_pinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 汉字转拼音，为空时用Z代替。
     *
     * @param hanzi
     * @return
     */

    private String toZimu(String hanzi) {
    	// A null or empty name gets the key "Z" instead of a converted string.
    	if(!Tool.isEmptyStr(hanzi)){
			return Tool.hanziToPinyin(hanzi);
		}else {
			return "Z";
		}

    }

    private void outGroup(String owner, final String tid, final String member,
            final String access_token, final int position) {
    	// While a request is pending, further taps do nothing. Each of the three callbacks clears
    	// the flag so the next tap can send again.
    	if(!isLoadDiss){
    	isLoadDiss=true;
    	com.dalvobex.business.net.Client.outGroup(mContext, owner, tid, member, access_token, new Client.RequestCallback<Object>() {

			@Override
			public void onSuccess(Object data) {
				isLoadDiss=false;
				ToastUtil.show( "踢人出群成功");
				// The row is removed by the position captured when the row was bound, and
				// notifyDataSetChanged then re-sorts what is left.
				list.remove(position);
				notifyDataSetChanged();
				// instance is a static field that may be null when that screen is not open, so the
				// refresh is skipped in that case.
				if(GroupSettingActivity.instance!=null){
					GroupSettingActivity.instance.updateData();
				}
			}

			@Override
			public void onStateError(int code, String msg) {
				isLoadDiss=false;
				ToastUtil.show( "踢人出群失败");
			}

			@Override
			public void onNetError(int httpCode) {
				isLoadDiss=false;
				DLog.log("出群-服务器出错");
			}
		});
    	}
    }
}
