/*
 * Backs a friend list where rows can be picked, using the layout for creating a group. Like the
 * contact adapter, it works out a show name and toZimu value for each User, sorts the caller's
 * list in place with ZimuComparater, and shows a letter header on the first row of each run. It
 * also tracks picks in two matching lists, one of account ids and one of User objects. Row clicks
 * toggle them, and the selected count is reported to an optional OneIntInterface. The getters
 * return these live lists, not copies.
 */
package com.dalvobex.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.listener.OneIntInterface;
import com.dalvobex.business.ui.widget.letter_index.ZimuComparater;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FriendsAdapter extends BaseAdapter {

	private List<User> list = new ArrayList<>();
	/**
	 * Holds the accIds of picked users; getView reads it to choose the check icon, so it is the
	 * source of selection state.
	 */
	private List<String> selectedList = new ArrayList<>();
	/**
	 * Kept in step with selectedList, because every toggle adds or removes the same user in both
	 * lists.
	 */
	private List<User> selectedUsers = new ArrayList<>();// 选中的朋友集合
	private OneIntInterface listener = null;
	private Context mContext;

	public FriendsAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
		// 此处要给集合排序
		for (int i = 0; i < list.size(); i++) {
			// The show name is the first non-empty value of nickInGroup, alias, nick and name, or
			// "" if all are empty; for example, nickInGroup "" and alias "Boss" give "Boss".
			list.get(i).setShowName(
					Tool.isEmptyStr(list.get(i).getNickInGroup()) ? Tool.isEmptyStr(list.get(i).getAlias())
							? (Tool.isEmptyStr(list.get(i).getNick())
									? (Tool.isEmptyStr(list.get(i).getName()) ? "" : list.get(i).getName())
									: list.get(i).getNick())
							: list.get(i).getAlias() : list.get(i).getNickInGroup());
			String letter = toZimu(list.get(i).getShowName());
			list.get(i).setName_pinyin(letter);
		}
		Collections.sort(list, new ZimuComparater());
	}

	/**
	 * Returns the adapter's own list, which is the same sorted list passed to the constructor.
	 */
	public List<User> getList() {
		return list;
	}

	public List<String> getSelectedList() {
		return selectedList;
	}

	public List<User> getSelectedUsers() {
		return selectedUsers;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Works out the show names again and re-sorts, so changed users move to their new
		// positions.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setShowName(
					Tool.isEmptyStr(list.get(i).getNickInGroup()) ? Tool.isEmptyStr(list.get(i).getAlias())
							? (Tool.isEmptyStr(list.get(i).getNick())
									? (Tool.isEmptyStr(list.get(i).getName()) ? "" : list.get(i).getName())
									: list.get(i).getNick())
							: list.get(i).getAlias() : list.get(i).getNickInGroup());
			String letter = toZimu(list.get(i).getShowName());
			list.get(i).setName_pinyin(letter);
		}
		Collections.sort(list, new ZimuComparater());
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_group_create_item, null);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.letter_tv);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind from selectedList, because a recycled row may still show
		// another user's state.
		if (selectedList.contains(list.get(position).getAccId()))
			viewHolder.selectIv.setImageResource(R.mipmap.selected_selected);
		else
			viewHolder.selectIv.setImageResource(R.mipmap.selected_normal);
		viewHolder.tvTitle.setText(list.get(position).getShowName());
		if (!TextUtils.isEmpty(list.get(position).getIcon())) {
			ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv);
		} else {
			viewHolder.iv.setImageResource(R.drawable.friendgroup_default_icon);
		}
		// The select icon is stored as the row's tag so the click handler can update it directly.
		viewHolder.item.setTag(viewHolder.selectIv);
		viewHolder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v.getTag();
				// A picked accId is removed from both lists; an unpicked one is added to both.
				// List.remove(Object) on selectedUsers finds the user through User.equals.
				if (selectedList.contains(list.get(position).getAccId())) {
					selectedList.remove(list.get(position).getAccId());
					selectedUsers.remove(list.get(position));
					iv.setImageResource(R.mipmap.selected_normal);
				} else {
					selectedList.add(list.get(position).getAccId());
					selectedUsers.add(list.get(position));
					iv.setImageResource(R.mipmap.selected_selected);
				}
				// Reports the new count, for example 3 after a third friend is picked; nothing is
				// reported when no listener is set.
				if (listener != null)
					listener.getCount(selectedList.size());
			}
		});
		// The header is reset to visible before the check below, because a recycled row may still
		// be hidden.
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		viewHolder.tvLetter.setText(this.toZimu(list.get(position).getShowName()));
		// Row 0 always shows its letter; a later row hides it when its toZimu result equals the
		// previous row's.
		if (position != 0) {
			if (this.toZimu(list.get(position).getShowName())
					.equals(this.toZimu(list.get(position - 1).getShowName()))) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static final class ViewHolder {
		LinearLayout item;
		TextView tvLetter;
		TextView tvTitle;
		ImageView iv, selectIv;
	}

	public void setListener(OneIntInterface listener) {
		this.listener = listener;
	}

	/**
	 * 根据首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		// Every row needs a non-empty name_pinyin. The method returns the first index whose
		// upper-cased first char equals section, or -1 if none does.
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
	 * Show names that Tool.isEmptyStr treats as empty map to "Z"; all others go through
	 * Tool.hanziToPinyin.
	 */
	private String toZimu(String hanzi) {
		if (Tool.isEmptyStr(hanzi) == false) {
			String zimu = Tool.hanziToPinyin(hanzi);
			return zimu;
		} else {
			return "Z";
		}
	}
}
