/*
 * Backs a contact list of User rows with letter headers. The constructor and notifyDataSetChanged
 * both work out a show name and its toZimu value for each user, store them on the User, and then
 * sort the list in place with ZimuComparater. getView reads those show names, and
 * getPositionForSection scans the stored name_pinyin values. The adapter keeps the list reference
 * it is given, so the sort also reorders the caller's list.
 */
package com.dalvobex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.widget.letter_index.ZimuComparater;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendTypeAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor's list, which this adapter then fills
	 * in and sorts.
	 */
	private List<User> list = new ArrayList<>();
	private Context mContext;

	public FriendTypeAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
		// 此处要给集合排序
		for (int i = 0; i < list.size(); i++) {
			// The show name is the first non-empty value of alias, then nick, then name; with
			// alias "" and nick "Amy" it is "Amy". The last branch joins name to "", so a null
			// name becomes the text "null".
			list.get(i)
					.setShowName(Tool.isEmptyStr(list.get(i).getAlias())
							? Tool.isEmptyStr(list.get(i).getNick())
									? "" + list.get(i).getName()
									: list.get(i).getNick()
							: list.get(i).getAlias());
			String letter = toZimu(list.get(i).getShowName());
			list.get(i).setName_pinyin(letter);
		}
		// Row positions, and so the header checks in getView, follow the order ZimuComparater
		// gives after this sort.
		Collections.sort(list, new ZimuComparater());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Repeats the constructor's show-name and sort pass, so edited or added users are renamed
		// and moved to their new place.
		for (int i = 0; i < list.size(); i++) {
			list.get(i)
					.setShowName(Tool.isEmptyStr(list.get(i).getAlias())
							? Tool.isEmptyStr(list.get(i).getNick())
									? "" + list.get(i).getName()
									: list.get(i).getNick()
							: list.get(i).getAlias());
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contact_item, null);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.letter_tv);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(list.get(position).getShowName());
		ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv);
		// The header is first set to visible because a recycled row may still be hidden from an
		// earlier position.
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		viewHolder.tvLetter.setText(this.toZimu(list.get(position).getShowName()));
		// Row 0 always shows its header; a later row hides it when its toZimu result equals the
		// one for the row above.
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
		ImageView iv;
	}

	/**
	 * 根据首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getName_pinyin();
			// Every row needs a non-empty name_pinyin here. The method returns the first index
			// whose upper-cased first char equals section; for example, section 66 ('B') matches
			// "bob". It returns -1 if no row matches.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Input that Tool.isEmptyStr treats as empty gives "Z"; anything else gives the result of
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
