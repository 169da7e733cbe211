package com.dalvobex.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.ZimuComparater;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contact list sorted by pinyin, with a letter header on the first row of each group.
 */
public class ContactAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> list = new ArrayList<>();
    private List<String> selectedList = new ArrayList<>();

    public ContactAdapter(Context mContext, List<User> list) {
        this.mContext = mContext;
        // The caller's list is kept by reference and sorted in place, so the caller sees the new
        // order.
        this.list = list;
        for (int i=0;i<list.size();i++){
            // Display name priority: alias, then nick, then name, else "".
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getAlias())? Tool.isEmptyStr(list.get(i).getNick())?Tool.isEmptyStr(list.get(i).getName())?"":
                    list.get(i).getName():list.get(i).getNick():list.get(i).getAlias());

            String zimu = toZimu(list.get(i).getShowName());
            list.get(i).setName_pinyin(zimu);
        }
        // Sorting runs only after every row's show name and pinyin have been filled in.
        Collections.sort(list, new ZimuComparater());
    }

    public List<User> getList(){
        return list;
    }

    /**
     * Every notify recomputes show names and pinyin and re-sorts. Edits to alias or nick therefore
     * reorder the list on the next call.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i=0;i<list.size();i++){
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getAlias())? Tool.isEmptyStr(list.get(i).getNick())?Tool.isEmptyStr(list.get(i).getName())?"":
                    list.get(i).getName():list.get(i).getNick():list.get(i).getAlias());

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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_contact_item, null);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.letter_tv);
            viewHolder.iv = (ImageView) view.findViewById(R.id.head_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvTitle.setText(Tool.isEmptyStr(list.get(position).getShowName())?"":list.get(position).getShowName());


        if (!TextUtils.isEmpty(list.get(position).getIcon())) { //头像地址不为空时
            ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv);
        } else {
            viewHolder.iv.setImageResource(R.drawable.friendgroup_default_icon);
        }
        // The header is made visible again first, because a recycled view may have been hidden for
        // a previous row.
        viewHolder.tvLetter.setVisibility(View.VISIBLE);
        viewHolder.tvLetter.setText(list.get(position).getName_pinyin());
        // only the first item of each letter group shows the letter header
        if (position != 0) {
            // Compares the full toZimu results of this row and the one above, recomputed from show
            // names rather than read from name_pinyin.
            if (toZimu(list.get(position).getShowName()).equals(toZimu(list.get(position - 1).getShowName()))) {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
        }

        // The position is stored in the tag and read back on click, so the listener uses the
        // position from the latest bind.
        viewHolder.item.setTag(position);
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer p = (Integer) view.getTag();
                UserDetailActivity.start((BaseActivity) mContext,list.get(p).getAccId());
            }
        });
        return view;
    }

    /**
     * Returns the first row whose pinyin starts, uppercased, with the section char; for example,
     * section 66 matches 'B'. Returns -1 if no row matches, and also as soon as an empty pinyin is
     * met, even if later rows would match.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getName_pinyin();
            if(StringUtil.isEmpty(sortStr)){
                return -1;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    final static class ViewHolder {
        TextView tvTitle;
        ImageView iv;
        LinearLayout item;
        TextView tvLetter;
    }

    /**
     * A null or empty name gets the pinyin "Z".
     */
    private String toZimu(String hanzi) {
        String pinyin = "Z";
        if (!Tool.isEmptyStr(hanzi)) {
            pinyin=Tool.hanziToPinyin(hanzi);
        }
        return pinyin;
    }
     /**
      * Replaces the list reference; notifyDataSetChanged then fills names and sorts the new list
      * in place.
      */
     public void refresh(List<User> list){
        this.list=list;
         notifyDataSetChanged();


    }



}
