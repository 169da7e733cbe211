/*
 * Lists groups, each row showing a composite head image built from comma-separated icon URLs, the
 * group name and a count text. Tapping a row opens GroupCardActivity with that group's tid.
 */
package com.dalvobex.business.adapter;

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

/**
 * 群是否已添加Adapter
 *
 */
public class GroupHasFriendAdapter extends BaseAdapter {
	private Context context;
	private List<GroupInfo> list=new ArrayList<GroupInfo>();
	public GroupHasFriendAdapter(Context context, List<GroupInfo> list) {
		this.context = context;
		this.list=list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_group_has_friend_item, null);
			holder.headIv=(CustomGroupImg) convertView.findViewById(R.id.head_iv);
			holder.item=(LinearLayout) convertView.findViewById(R.id.item);
			holder.nameTv=(TextView) convertView.findViewById(R.id.name_tv);
			holder.numTv=(TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty icons string still calls init with an empty list, so a recycled row does not
		// keep the previous group's images.
		if(!Tool.isEmptyStr(list.get(position).getIcons())){
			holder.headIv.init(getBmps(list.get(position).getIcons()));
		}else {
			holder.headIv.init(new ArrayList<String>());
		}
			
			// ""+ turns a null group name into the text "null" instead of passing null to setText.
			holder.nameTv.setText(""+list.get(position).getName());
			holder.numTv.setText(list.get(position).getC());
			holder.item.setTag(position);
			holder.item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GroupCardActivity.start(context, list.get(position).getTid());
				}
			});
		return convertView;
	}
	final static class ViewHolder {
		CustomGroupImg headIv;
		TextView nameTv;
		LinearLayout item;
		TextView numTv;
	}	
	/**
	 * Splits the icons string on commas, keeping empty middle entries. For example, "a,,b" gives
	 * "a", "" and "b", while "a,b," gives only "a" and "b" because split drops trailing empty
	 * strings.
	 */
	private ArrayList<String> getBmps(String icons){
		ArrayList<String> mBmps=new ArrayList<String>();
		mBmps.clear();
		String[] split = icons.split(",");
		for (int i = 0; i < split.length; i++) {
			mBmps.add(split[i]);
		}
		return mBmps;
	}
}
