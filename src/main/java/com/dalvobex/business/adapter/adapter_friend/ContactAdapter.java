/*
 * Shows the address book as a pinyin-ordered list of User rows with header labels. The constructor
 * and every notifyDataSetChanged build each user's display name, convert it with toZimu, store the
 * result as name_pinyin, and sort the list with ZimuComparater. As a result, getView and
 * getPositionForSection always read an ordered list. getView shows a header only where the pinyin
 * changes, and getPositionForSection finds the first row for a letter. refresh swaps in a new list
 * and reruns that pass.
 */
package com.dalvobex.business.adapter.adapter_friend;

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
 * 通讯录列表适配器
 */
public class ContactAdapter extends BaseAdapter {
    /**
     * The field holds the caller's list object itself, so the sort reorders the caller's list in
     * place.
     */
    private List<User> list = new ArrayList<>();
    private List<String> selectedList = new ArrayList<>();
    private Context mContext;

    public ContactAdapter(Context context, List<User> list) {
        this.mContext = context;
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            // The display name is the alias if non-empty, else the nick, else the name, else "".
            // For example, an empty alias and the nick "Amy" give "Amy".
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getAlias()) ? Tool.isEmptyStr(list.get(i).getNick()) ? Tool.isEmptyStr(list.get(i).getName()) ? "" : list.get(i).getName() : list.get(i).getNick() : list.get(i).getAlias());
            // toZimu turns an empty display name into "Z", so nameless users get the pinyin "Z".
            String zimu = toZimu(list.get(i).getShowName());
            list.get(i).setName_pinyin(zimu);
        }
        // The list is sorted after every name_pinyin is set, because the comparator orders by
        // those values.
        Collections.sort(list, new ZimuComparater());
    }

    public List<User> getList() {
        return list;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setShowName(Tool.isEmptyStr(list.get(i).getAlias()) ? Tool.isEmptyStr(list.get(i).getNick()) ? Tool.isEmptyStr(list.get(i).getName()) ? "" : list.get(i).getName() : list.get(i).getNick() : list.get(i).getAlias());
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
    public View getView(final int position, View view, final ViewGroup parent) {
        // The holder is created and tagged only for a newly inflated row. Recycled rows read it
        // back from the tag.
        final ViewHolder viewHolder;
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
        viewHolder.tvTitle.setText(Tool.isEmptyStr(list.get(position).getShowName()) ? "" : list.get(position).getShowName());
        if (!TextUtils.isEmpty(list.get(position).getIcon())) {
            ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv);
        } else {
            viewHolder.iv.setImageResource(R.drawable.friendgroup_default_icon);
        }

        // 与上一项拼音相同时不再显示字母标题
        viewHolder.tvLetter.setVisibility(View.VISIBLE);
        // The header shows the whole stored pinyin string, not just its first letter.
        viewHolder.tvLetter.setText(list.get(position).getName_pinyin());
        // Position 0 always keeps its header. Any other row hides it only when its recomputed
        // pinyin equals the previous row's in full, so "an" after "ai" still shows one.
        if (position != 0 && toZimu(list.get(position).getShowName()).equals(toZimu(list.get(position - 1).getShowName()))) {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // The position is stored on the item and read back on click, so the handler uses the index
        // from the latest bind.
        viewHolder.item.setTag(position);
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                // mContext is cast to BaseActivity here, so the adapter needs such an activity as
                // its context.
                UserDetailActivity.start((BaseActivity) mContext, list.get(pos).getAccId());
            }
        });
        return view;
    }

    /**
     * 根据分类首字母的Char ascii值获取其第一次出现的位置，找不到返回-1
     */
    public int getPositionForSection(int section) {
        // The scan runs in list order, so the first match is the lowest index. For example,
        // section 65 ('A') matches the first row whose pinyin starts with a or A. A row with empty
        // pinyin reached before any match ends the scan with -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getName_pinyin();
            if (StringUtil.isEmpty(sortStr)) {
                return -1;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将汉字转为拼音，空字符串返回"Z"。
     *
     * @param str
     * @return
     */
    private String toZimu(String str) {
        if (!Tool.isEmptyStr(str)) {
            return Tool.hanziToPinyin(str);
        } else
            return "Z";
    }

    /**
     * Replaces the list reference, then reruns the naming pass and sort through
     * notifyDataSetChanged.
     */
    public void refresh(List<User> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        LinearLayout item;
        ImageView iv;
    }

}
