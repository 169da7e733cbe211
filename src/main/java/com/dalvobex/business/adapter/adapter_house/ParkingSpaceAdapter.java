/*
 * Shows parking-space listings and, on tap, opens a listing's detail screen subject to membership
 * checks. Each bind reads a JSON map of listing id to last-viewed time, stored locally for the
 * current account, and styles the row as read or unread. A tap acts only when the stored verify
 * value is "2" and user info exists. An active membership fetches a count for the listing and then
 * starts HouseDetailActivity with the result. An expired or missing end time shows an alert
 * instead. The toDetails flag is shared across all rows so only one fetch runs at a time.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.ParkSpace;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.house_activity.HouseDetailActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.pickerview.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ParkingSpaceAdapter extends SoFangBaseAdapter {
    /**
     * Parsed membership dates, held as fields so the click callback can assign them; shared by
     * every row.
     */
    private Date endT, nowT;
    /**
     * True while a count request is pending. Further taps on any row are ignored until a callback
     * resets it.
     */
    boolean toDetails = false;

    public ParkingSpaceAdapter(Context ctx, List data) {
        super(ctx, data);
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        ViewHolder vHolder;
        if (cView == null) {
            // Inflating with parent and false gives the row the parent's layout params without
            // attaching it.
            cView = inflater.inflate(R.layout.activity_parking_space, parent, false);
            vHolder = new ViewHolder(cView);
            cView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) cView.getTag();
        }

        final ParkSpace.DataBean park = (ParkSpace.DataBean) data.get(position);
        // The storage key includes the account id, so read marks of one user do not carry over to
        // another.
        String readeds = LocalValue.getSingleString(CommenStaticData.HOUSE_ITEM_READED + UserInfoValue.get().accid);
        Map<String, String> map = (Map<String, String>) JSON.parse(readeds);
        if (!Tool.isEmptyMap(map) && map.containsKey(park.getId())) {
            // The saved value is compared in milliseconds. For example, a time saved three hours
            // ago is 10,800,000 ms old, below 86,400,000, so the row gets the read style; at 25
            // hours it falls back to the normal style.
            String saveTime = map.get(park.getId());
            // items viewed within the last 24 hours are shown as read
            if (!Tool.isEmptyStr(saveTime) && System.currentTimeMillis() - Long.parseLong(saveTime) < 24 * 60 * 60 * 1000) {
                vHolder.item.setBackgroundResource(R.drawable.house_select_readed_item);
                vHolder.nameTv.setTextColor(ctx.getResources().getColor(R.color.text_fubiao));
            } else {
                vHolder.item.setBackgroundResource(R.drawable.house_select_item);
                vHolder.nameTv.setTextColor(ctx.getResources().getColor(R.color.color_black_30));
            }
        } else {
            // The unread style is set explicitly because a recycled row may still carry the read
            // style.
            vHolder.item.setBackgroundResource(R.drawable.house_select_item);
            vHolder.nameTv.setTextColor(ctx.getResources().getColor(R.color.color_black_30));
        }

        vHolder.nameTv.setText(park.getHeadline());
        vHolder.wzTv.setText("位置:" + park.getPosition());
        vHolder.priceTv.setText(park.getPrice() + " " + park.getPriceUnit());
        // An empty address or title hides that line with GONE so its space collapses. The VISIBLE
        // branch restores the line on recycled rows.
        if (Tool.isEmptyStr(park.getAddress())) {
            vHolder.addTv.setVisibility(View.GONE);
        } else {
            vHolder.addTv.setVisibility(View.VISIBLE);
            vHolder.addTv.setText(park.getAddress());
        }
        if (Tool.isEmptyStr(park.getTitle())) {
            vHolder.buildTv.setVisibility(View.GONE);
        } else {
            vHolder.buildTv.setVisibility(View.VISIBLE);
            vHolder.buildTv.setText("楼盘:" + park.getTitle());
        }


        // The listener is rebound on every bind so it captures this row's park.
        cView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a stored verify value of "2" allows opening details; for any other value
                // the tap does nothing.
                if (LocalValue.getSingleString("verify").equals("2")) {
                    User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                    if (u != null) {
                        if (!Tool.isEmptyStr(u.getEndTime())) {
                            // Both dates use the yyyy-MM-dd pattern, so the time of day is ignored
                            // in the comparison.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                endT = sdf.parse(u.getEndTime());
                                nowT = sdf.parse(u.getNowTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long l = endT.getTime() - nowT.getTime();
                            // An end date equal to the current date gives l == 0 and still counts
                            // as an active membership.
                            if (l >= 0) {
                                if (!toDetails) {
                                    // Set before the request, so a second tap while waiting does
                                    // not start another one.
                                    toDetails = true;
                                    UITool.showWaitDialog(ctx, "加载中...");
                                    RequestParam param = new RequestParam();
                                    param.add("id", park.getId());
                                    ClientProperty.getCount(ctx, param, new Client.RequestCallback<CountCheck.DataEntity>() {
                                        @Override
                                        public void onSuccess(CountCheck.DataEntity data) throws JSONException {
                                            UITool.dismissWaitDialog();
                                            toDetails = false;
                                            // Passes the fetched count result, the fixed value 23
                                            // and the listing id to the detail screen.
                                            HouseDetailActivity.start(ctx, data, 23, park.getId());
                                        }

                                        @Override
                                        public void onStateError(int status, String errorMsg) {
                                            UITool.dismissWaitDialog();
                                            // Only status 0 shows the server's message; other
                                            // state errors just close the wait dialog.
                                            if (status == 0)
                                                ToastUtil.showLong(errorMsg);
                                            toDetails = false;
                                        }

                                        @Override
                                        public void onNetError(int code) {
                                            UITool.dismissWaitDialog();
                                            // Each of the three callbacks clears the flag;
                                            // otherwise later taps would stay blocked.
                                            toDetails = false;
                                        }
                                    });
                                }
                            } else if (l < 0) {
                                ShowAlertDialog.init(ctx);
                                ShowAlertDialog.show("会员已经到期", "请续费再来查看详情");
                            }
                        } else {
                            // An empty end time is treated as having no membership at all.
                            ShowAlertDialog.init(ctx);
                            ShowAlertDialog.show("您还不是会员", "请办理会员再来查看详情");
                        }
                    }
                }
            }
        });


        return cView;
    }

    /**
     * Holds the row's text views and the item container whose background shows the read state.
     */
    class ViewHolder {
        private TextView nameTv, wzTv, priceTv, addTv, buildTv;
        private LinearLayout item;

        ViewHolder(View v) {
            nameTv = (TextView) v.findViewById(R.id.hpark_nameId);
            addTv = (TextView) v.findViewById(R.id.hpark_addId);
            wzTv = (TextView) v.findViewById(R.id.hpark_wzId);
            priceTv = (TextView) v.findViewById(R.id.hpark_priceId);
            buildTv = (TextView) v.findViewById(R.id.hpark_buildId);
            item = (LinearLayout) v.findViewById(R.id.item);
        }
    }
}
