/*
 * Shows users with an icon, a display name and a mobile number, reusing recycled rows through a
 * ViewHolder stored as the view's tag. The display name falls back from alias to nick to name, and
 * the icon falls back to a default image when the user has no icon URL.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {

    /**
     * The empty initial list is always replaced by the constructor's argument, which is kept by
     * reference.
     */
    private List<User> list = new ArrayList<User>();
    private Context context;

    public UserAdapter(Context context, List<User> list) {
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

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_user,null);

            viewHolder = new ViewHolder();
            viewHolder.userImage = (ImageView) view
                    .findViewById(R.id.user_icon);
            viewHolder.userText = (TextView) view
                    .findViewById(R.id.user_name);
            viewHolder.userPhone=(TextView)view.findViewById(R.id.user_phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // The image is reset before binding so a recycled row starts from the default picture
        // rather than the previous user's.
        viewHolder.userImage.setImageResource(R.mipmap.default_icon);
         String  name=list.get(position).getName();
         String nick=list.get(position).getNick();
         String alias=list.get(position).getAlias();
        // Picks alias if Tool.isEmptyStr rejects it as non-empty, otherwise nick, otherwise name.
        // For example, alias "", nick "Li" and name "x" display "Li".
        viewHolder.userText.setText( Tool.isEmptyStr(alias)?
                Tool.isEmptyStr(nick)?""+name:nick:alias);

        viewHolder.userPhone.setText(list.get(position).getMobile());
        // An empty icon URL keeps the default image; otherwise ImageDisplayer loads the URL into
        // the row's ImageView.
        if (Tool.isEmptyStr(list.get(position).getIcon())) {
            viewHolder.userImage.setImageResource(R.mipmap.default_icon);
        } else {
            ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.userImage);
        }

        return view;
    }

    class ViewHolder {
        ImageView userImage;
        TextView userText;
        TextView userPhone;
    }
}
