/*
 * Binds MyGroups rows, held in the list and context inherited from TBazAdapter, to rows that show
 * a group name and a composite head image built from comma-separated icon URLs. Tapping a row
 * branches on getIsIn. A value of "0" opens GroupCardActivity for the group's tid. A value of "1"
 * finishes AllGroupsActivity and then hands the tid to SFChatKit.startTeamChat.
 */
package com.dalvobex.business.adapter.adapter_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.TBazAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.ui.activity.AllGroupsActivity;
import com.dalvobex.business.ui.activity.GroupCardActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.GroupHeadImg.CustomGroupImg;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AllGroupsAdapter extends TBazAdapter {
	public AllGroupsAdapter (Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder stored as the view's tag, so each bind must
		// reset every field the row shows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_search_item, null);
			viewHolder.headIv = (CustomGroupImg) convertView.findViewById(R.id.head_iv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" makes a null name show as the text "null" instead of failing.
		viewHolder.nameTv.setText(""+ ((MyGroups)list.get(position)).getName());
		// Both branches call init, so a recycled row with no icon string gets an empty list and
		// does not keep the previous group's images.
		if (!Tool.isEmptyStr(((MyGroups)list.get(position)).getIcons())) {
			viewHolder.headIv.init(getBmps(((MyGroups)list.get(position)).getIcons()));
		} else {
			viewHolder.headIv.init(new ArrayList<String>());
		}
		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures position and reads the list again at tap time; a getIsIn
				// value other than "0" or "1" makes the tap do nothing.
				if (((MyGroups)list.get(position)).getIsIn().equals("0")) {
					GroupCardActivity.start(context, ((MyGroups)list.get(position)).getTid());
				} else if (((MyGroups)list.get(position)).getIsIn().equals("1")) {
			    	AppActivities.finishActivity(AllGroupsActivity.class);
					// The cast requires the adapter's context to be a BaseActivity.
					SFChatKit.startTeamChat((BaseActivity)context, 
							((MyGroups)list.get(position)).getTid());
				}
			}
		});
		return convertView;
	}

	/**
	 * Splits on commas and keeps the order, e.g. "a.png,b.png" gives [a.png, b.png]; String.split
	 * drops trailing empty pieces, so "a.png," gives one entry, while "a.png,,b.png" keeps an
	 * empty middle entry.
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

	class ViewHolder {
		CustomGroupImg headIv;
		TextView nameTv;
		LinearLayout item;
	}
}
