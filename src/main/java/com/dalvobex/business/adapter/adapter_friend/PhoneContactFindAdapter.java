/*
 * Lists phone contacts sorted by a pinyin key, showing a letter header on the first row of each
 * group. Tapping a row opens a bottom dialog with invite or add friend, SMS, call and cancel.
 * toZimu derives each contact's key from its memo and stores it in name_pinyin. The constructor
 * and the notifyDataSetChanged override both recompute every key and re-sort the list in place
 * with ZimuComparater, so code that changes the list must call notifyDataSetChanged to keep order
 * and headers consistent. getPositionForSection maps a letter to its first row for an index bar.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.InfoEditActivity;
import com.dalvobex.business.ui.widget.letter_index.ZimuComparater;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactFindAdapter extends BaseAdapter {

    private List<User> list = new ArrayList<>();
    private Context context;
    private boolean isLoad;
    /**
     * Holds the most recently shown contact dialog; every dialog button dismisses it through this
     * field.
     */
    private AlertDialog alertDialog;//弹框

    public PhoneContactFindAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        // Keys are set before sorting because ZimuComparater is given the User objects, and the
        // sort reorders the caller's own list.
        for (int i = 0; i < list.size(); i++) {
            String zimu = toZimu(list.get(i).getMemo());
            list.get(i).setName_pinyin(zimu);

        }
        Collections.sort(list, new ZimuComparater());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Keys are recomputed here as well, so contacts added or edited after construction are
        // sorted correctly.
        for (int i = 0; i < list.size(); i++) {
            String zimu = toZimu(list.get(i).getMemo());
            list.get(i).setName_pinyin(zimu);
            DLog.log(list.get(i).getName_pinyin());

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
        //加载布局
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_phone_contact_find_item, null);

            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.letterTv = (TextView) convertView.findViewById(R.id.letter_tv);
            viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Made visible first because a recycled row may have had its header hidden for a different
        // position.
        viewHolder.letterTv.setVisibility(View.VISIBLE);

        DLog.log(list.get(position).getName_pinyin());
        viewHolder.letterTv.setText(list.get(position).getName_pinyin());
        // Row 0 always shows its header. Any other row hides it when its key equals the previous
        // row's. For example, if rows 4 and 5 both have empty memos, both keys are "Z", so only
        // row 4 shows the header.
        if (position != 0) {
            if (toZimu(list.get(position).getMemo()).equals(toZimu(list.get(position - 1).getMemo()))) {
                viewHolder.letterTv.setVisibility(View.GONE);
            }

        }

        viewHolder.nameTv.setText(list.get(position).getMemo() + "");
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_phone_contact, null);
                TextView tv = (TextView) view.findViewById(R.id.add_tv);
                // The button reads invite for an empty account id and add friend otherwise. State
                // "30" hides it in either case, because the second check also covers contacts
                // without an account.
                if (list.get(position).getAccId().equals("")) {
                    tv.setText("邀请");
                } else {
                    tv.setText("加好友");
                    if (list.get(position).getState().equals("30")) {
                        tv.setVisibility(View.GONE);
                    }
                }
                if (list.get(position).getState().equals("30")) {
                    tv.setVisibility(View.GONE);
                }
                view.findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty account id starts the SMS invite and closes the dialog without
                        // waiting for the request. Otherwise InfoEditActivity opens with which=13
                        // and the account id as faccid. Unlike the plain contact adapter, this
                        // path leaves the row in the list.
                        if (list.get(position).getAccId().equals("")) {
                            Login login = (Login) LocalValue.getSingleObject("loginRes",
                                    Login.class);

                            inviteQRcode(1, position);
                            alertDialog.dismiss();
                        } else {
                            Intent i = new Intent(context, InfoEditActivity.class);
                            i.putExtra("which", 13);
                            i.putExtra("faccid", list.get(position).getAccId());
                            context.startActivity(i);
                            alertDialog.dismiss();
                            if (list.get(position).getState().equals("30")) {
                            }
                        }
                    }
                });
                view.findViewById(R.id.msg_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A smsto: URI with an empty sms_body opens a messaging app addressed to
                        // the contact's mobile number.
                        Uri uri = Uri.parse("smsto:" + list.get(position).getMobile());
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        sendIntent.putExtra("sms_body", "");
                        context.startActivity(sendIntent);
                        alertDialog.dismiss();
                    }
                });
                view.findViewById(R.id.phone_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of showing the dialer,
                        // which on Android requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).getMobile()));
                        context.startActivity(intent);
                        alertDialog.dismiss();
                    }
                });
                view.findViewById(R.id.quxiao_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // The dialog spans the full screen width at the bottom. Its height divides before
                // multiplying: for a screen 1920 pixels high, 1920/5 = 384 and 384*2 = 768.
                alertDialog = UITool.showDialog(context, view, 0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight / 5 * 2, true, Gravity.BOTTOM, R.style.dialogWindowAnim);

            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        TextView letterTv;
        LinearLayout item;

    }


    /**
     * flag is forwarded to inviteUrl. When the URL arrives, the contact is read at position at
     * that moment, texted, and removed by index, and the override of notifyDataSetChanged then
     * re-sorts the remaining list.
     */
    private void inviteQRcode(int flag, final int position) {
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.inviteUrl(context, flag, new Client.RequestCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    isLoad = false;
                    User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                    DLog.log(list.get(position).getMobile());
                    String msg = u.getNick() + "邀请您加入空否" + url + " 空否是商业地产社交人脉圈。";
                    com.dalvobex.business.util.Tool.sendMobileMsg(list.get(position).getMobile(), msg, null, null);
                    ToastUtil.show("邀请短信发送成功");
                    list.remove(position);
                    notifyDataSetChanged();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    DLog.log("获取邀请URL失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("获取邀请URL-网络故障");
                }
            });
        }
    }

    /**
     * Memos that Tool.isEmptyStr treats as empty get the key "Z", so they all share one group
     * under that header.
     */
    private String toZimu(String hanzi) {
        if (!Tool.isEmptyStr(hanzi)) {
            return Tool.hanziToPinyin(hanzi);
        }
        return "Z";
    }

    /**
     * Compares section, as a character code, with the uppercased first character of each key and
     * returns the first matching row, or -1 if none matches. A row with an empty key ends the scan
     * with -1 even when a later row would match. For example, with keys "an" and "wang", section
     * 'W' returns 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getName_pinyin();
            if (StringUtil.isEmpty(sortStr))
                return -1;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

}
