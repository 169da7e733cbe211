/*
 * Binds GroupInfo rows to list items that show a composite group head, the group name and the text
 * from getC. Tapping a row opens GroupCardActivity with that group's tid. The list passed to the
 * constructor is stored by reference, so changes the caller makes appear once the adapter is
 * notified.
 */
package com.dalvobex.business.adapter.adapter_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.ui.activity.GroupCardActivity;
import com.dalvobex.business.ui.widget.GroupHeadImg.CustomGroupImg;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupHasFriendAdapter extends BaseAdapter {

	private Context context;
	private List<GroupInfo> list = new ArrayList<>();

	public GroupHasFriendAdapter(Context context, List<GroupInfo> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Views are recycled through the ViewHolder tag, so every bind resets the head, name and
		// count.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_group_has_friend_item, null);
			viewHolder.headIv = (CustomGroupImg) view.findViewById(R.id.head_iv);
			viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
			viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			viewHolder.numTv = (TextView) view.findViewById(R.id.num_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// With no icon string the head is still reset with an empty list, which clears images a
		// recycled row may hold.
		if(!Tool.isEmptyStr(list.get(position).getIcons())){
			viewHolder.headIv.init(getBmps(list.get(position).getIcons()));
		}else{
			viewHolder.headIv.init(new ArrayList<String>());
		}
		// Concatenating with "" makes a null name show as the text "null" instead of failing.
		viewHolder.nameTv.setText(""+ list.get(position).getName());
		viewHolder.numTv.setText(list.get(position).getC());
		viewHolder.item.setTag(position);
		viewHolder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The captured position is used to read the list again at tap time.
				GroupCardActivity.start(context, list.get(position).getTid());
			}
		});
		return view;
	}
	
	/**
	 * Splits the icon string on commas and keeps the order, e.g. "a,b" gives two URLs;
	 * String.split drops trailing empty pieces.
	 */
	private ArrayList<String> getBmps(String icons) {
		ArrayList<String> mBmps = new ArrayList<>();
		mBmps.clear();
		String[] split = icons.split(",");
		for (int i = 0; i < split.length; i++) {
			mBmps.add(split[i]);
		}
		return mBmps;
	}

	static final class ViewHolder {
		LinearLayout item;
		CustomGroupImg headIv;
		TextView nameTv;
		TextView numTv;
	}

}
