/*
 * Lays out group members as square tiles followed by action tiles. Positions below list.size() are
 * members, and tapping one opens a user detail screen. Position list.size() is an add tile, and
 * when isM is set, list.size()+1 is a delete tile. setData supplies owner, tid and isM, and
 * setMems supplies the member list given to the add and delete screens, so both are needed before
 * those tiles work.
 */
package com.dalvobex.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.activity.AddGroupMemActivity;
import com.dalvobex.business.ui.activity.DelGroupMemActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingFriendAdapter extends BaseAdapter {
	private ArrayList<User> list = new ArrayList<>();
	private Context context;
	/**
	 * Besides the delete icon, this flag adds one extra position to getCount.
	 */
	private boolean isM;// isM = true则显示删除图标
	private String owner, tid;// owner为群主，tid为群tid , isM = true则显示删除图标
	private List<User> memOfGroup; // group的成员

	public GroupSettingFriendAdapter(Context c, ArrayList<User> list) {
		this.context = c;
		this.list = list;
		notifyDataSetChanged();
		DLog.log(list.size() + "@@@");
	}

	public void setData(String owner, String tid, boolean isM) {
		this.owner = owner;
		this.tid = tid;
		this.isM = isM;
	}

	/**
	 * This list is later cast to ArrayList when passed on, so it must be an ArrayList.
	 */
	public void setMems(List<User> list) {
		this.memOfGroup = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every position; convertView is not reused.
		View view = View.inflate(context, R.layout.activity_group_setting_item, null);
		View container = view.findViewById(R.id.container);
		ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
		// Width and height are both a quarter of Tool.screenWidth, so each tile is square.
		layoutParams.width = Tool.screenWidth / 4;
		layoutParams.height = Tool.screenWidth / 4;
		container.setLayoutParams(layoutParams);

		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		// 添加、删除图标不打开成员详情
		if (position != list.size() && !(isM && position == list.size() + 1)) {
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserDetailActivity.start(context, list.get(position).getAccId());
				}
			});
		}
		if (position == list.size()) {
			image.setImageResource(R.mipmap.addimage);
			tv.setVisibility(View.INVISIBLE);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AddGroupMemActivity.start(context, owner, tid, "add", (ArrayList<User>) memOfGroup);
				}
			});
		}
		if (isM && position == list.size() + 1) {// 显示删除图标
			image.setImageResource(R.mipmap.icon_del_mem);
			tv.setVisibility(View.INVISIBLE);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DelGroupMemActivity.start(context, owner, tid, "del", (ArrayList<User>) memOfGroup);
				}
			});
		}

		if (position < list.size()) {
			if (!TextUtils.isEmpty(list.get(position).getIcon())) {
				ImageDisplayer.displayImage(list.get(position).getIcon(), image);
			}
			// The label is nickInGroup if it is non-empty; otherwise it is nick joined to "",
			// which shows "null" for a null nick.
			tv.setText(Tool.isEmptyStr(list.get(position).getNickInGroup()) ? "" + list.get(position).getNick()
					: list.get(position).getNickInGroup());
		}
		return view;
	}

	@Override
	public int getCount() {
		// With 3 members this gives 5 when isM is true and 4 otherwise.
		return isM ? list.size() + 2 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Only member positions are backed by a User; the tile positions from list.size() upward
		// are outside the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
