/*
 * Lists broker entries, each with an avatar, nickname, type, creation time and a nested list of
 * houses, and decides what happens when one of those houses is tapped. getView binds an
 * ExpressBean to a recycled ViewHolder, sets the lineTime row's visibility from the count passed
 * to the constructor, and builds a fresh NoScrollListViewAdapter for the entry's houses. A tap in
 * that nested list does one of two things, depending on the flags set through setBoolean. It
 * either requests a count and opens HouseDetailActivity with a type derived from houseType2, or it
 * shows a notice in a dialog built from the single view inflated in the constructor. The isLoad
 * flag is shared by every row and keeps a second request from starting while one is pending.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.ExpressBean;
import com.dalvobex.business.entity.entity_house.HouseBean;
import com.dalvobex.business.listener.AdapterItemListener;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.house_activity.HouseDetailActivity;
import com.dalvobex.business.ui.widget.NoScrollListView;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

public class HouseBrokerHistoryActivityNewAdapter extends BaseAdapter {
    private List<ExpressBean> mList;

    private int type;

    private boolean isLoad;
    private Context context;
    /**
     * Threshold from the caller that decides which row shows lineTime; the value 4 leaves lineTime
     * visibility untouched.
     */
    private int count;

    public HouseBrokerHistoryActivityNewAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
        mList = new ArrayList<>();
        // Inflated once and reused by every notice dialog, so each click resets its text and its
        // button listener before use.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_house, null);
    }

    boolean isRenzheng = false;
    boolean isVIP = false;

    /**
     * Read at click time rather than bind time, so calling this after rows are shown still changes
     * what the next house tap does.
     */
    public void setBoolean(boolean isRenzheng, boolean isVIP) {
        this.isRenzheng = isRenzheng;
        this.isVIP = isVIP;
    }

    /**
     * Keeps the caller's list itself; a null list makes getCount report zero.
     */
    public void setData(List<ExpressBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public ExpressBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row inflates item_card and looks up its views; recycled rows take the
        // holder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_card, null);

            viewHolder.headIv = (ImageView) convertView
                    .findViewById(R.id.headIv);

            viewHolder.timeBody = (LinearLayout) convertView.findViewById(R.id.timeBody);
            viewHolder.lineTime = (LinearLayout) convertView
                    .findViewById(R.id.lineTime);


            viewHolder.brokerBody = (RelativeLayout) convertView
                    .findViewById(R.id.brokerBody);
            viewHolder.textName = (TextView) convertView
                    .findViewById(R.id.textName);
            viewHolder.createTime = (TextView) convertView
                    .findViewById(R.id.createTime);
            viewHolder.textType = (TextView) convertView
                    .findViewById(R.id.textType);
            viewHolder.noScrollListView = (NoScrollListView) convertView
                    .findViewById(R.id.noScrollListView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With count 4 the lineTime visibility stays as the layout or the recycled row left it.
        // Otherwise, when the list size equals count, only position 4 shows it. When the size
        // differs, only position size minus count shows it: count 3 with 8 items shows it at
        // position 5.
        if (count == 4) {
        } else {
            // This local shadows the field, so this.count below still refers to the constructor
            // value.
            int count = getCount();
            if (count == this.count) {
                switch (position) {
                    case 4:
                        viewHolder.lineTime.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.lineTime.setVisibility(View.GONE);
                        break;
                }
            } else {
                if (this.count != 4) {
                    viewHolder.lineTime.setVisibility(position == count - this.count ? View.VISIBLE : View.GONE);
                }
            }
        }

        final ExpressBean bean = mList.get(position);
        // An empty image clears the drawable so a recycled row does not keep a previous entry's
        // avatar.
        if (!TextUtils.isEmpty(bean.img)) {
            ImageDisplayer.displayImage(bean.img,
                    viewHolder.headIv);
        } else {
            viewHolder.headIv.setImageDrawable(null);
        }
        viewHolder.createTime.setText(bean.timeCreate);

        // Items sharing the previous item's time hide the time label and use a tighter padding
        if ((position != 0) && (TextUtils.equals(mList.get(position).timeCreate, mList.get(position - 1).timeCreate))) {
            viewHolder.createTime.setVisibility(View.GONE);
            int withDip = UITool.dip2px(5, context);
            viewHolder.timeBody.setPadding(withDip, withDip, withDip, withDip);
        } else {
            viewHolder.createTime.setVisibility(View.VISIBLE);
            int withDip = UITool.dip2px(10, context);
            viewHolder.timeBody.setPadding(withDip, withDip, withDip, withDip);
        }

        // bean is final and captured per bind, so the listener opens the profile of the entry
        // currently shown in this row.
        viewHolder.brokerBody.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDetailActivity.start(context, bean.accId,HouseBrokerHistoryActivityNewAdapter.class.getSimpleName());
            }
        });

        viewHolder.textName.setText(bean.nick);
        viewHolder.textType.setText(bean.type);
        final List<HouseBean> data = bean.houses;
        // A new nested adapter is built on every bind; the position passed to its listener is the
        // index within bean.houses, not this row's position.
        NoScrollListViewAdapter houseTypeAdapter = new NoScrollListViewAdapter(context, bean.vi, new AdapterItemListener() {

            @Override
            public void itemListener(final int position) {
                // Verification is checked first, then membership; only a verified member reaches
                // the network request, others get a notice dialog.
                if (isRenzheng) {
                    if (isVIP) {
                        // Taps while a request is pending are dropped; each callback below clears
                        // isLoad again, so later taps work after success or either kind of error.
                        if (!isLoad) {
                            isLoad = true;
                            UITool.showWaitDialog(context, "加载中...");
                            RequestParam request = new RequestParam();
                            request.add("id", bean.houses.get(position).houseId);
                            ClientProperty.getCount(context, request, new Client.RequestCallback<CountCheck.DataEntity>() {
                                @Override
                                public void onSuccess(CountCheck.DataEntity data) throws JSONException {
                                    // A houseType2 of 13, 14 or 41 maps to 21, 22 or 23, and any
                                    // other value keeps 10; for example 14 yields 22.
                                    int type = 10;
                                    if (bean.houses.get(position).houseType2.equals("13")) {
                                        type = 21;
                                    } else if (bean.houses.get(position).houseType2.equals("14")) {
                                        type = 22;
                                    } else if (bean.houses.get(position).houseType2.equals("41")) {
                                        type = 23;
                                    }
                                    UITool.dismissWaitDialog();
                                    HouseDetailActivity.start(context, data, type, bean.houses.get(position).houseId);
                                    isLoad = false;
                                }

                                @Override
                                public void onStateError(int errCode, String errMsg) {
                                    UITool.dismissWaitDialog();
                                    isLoad = false;
                                }

                                @Override
                                public void onNetError(int statusCode) {
                                    UITool.dismissWaitDialog();
                                    isLoad = false;
                                }
                            });
                        }
                    } else {
                        // The dialog is four fifths of the screen wide and three tenths high; the
                        // shared view gets new text and a dismiss listener bound to this
                        // particular dialog.
                        final AlertDialog show = UITool.showDialog(context, view, 0, 0, ScreenUtil.screenWidth / 5 * 4, ScreenUtil.screenHeight / 10 * 3, false, Gravity.CENTER, 0);
                        TextView tvContent = (TextView) view.findViewById(R.id.content_tv);
                        tvContent.setText("对不起，此条房源只有会员才能查看");
                        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show.dismiss();
                            }
                        });
                    }
                } else {
                    final AlertDialog show = UITool.showDialog(context, view, 0, 0, ScreenUtil.screenWidth / 5 * 4, ScreenUtil.screenHeight / 10 * 3, false, Gravity.CENTER, 0);
                    TextView tvContent = (TextView) view.findViewById(R.id.content_tv);
                    tvContent.setText("认证审核中,请稍后再试");
                    view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show.dismiss();
                        }
                    });
                }
            }
        });
        viewHolder.noScrollListView.setAdapter(houseTypeAdapter);
        houseTypeAdapter.setData(data);
        return convertView;
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    class ViewHolder {
        ImageView headIv;

        RelativeLayout brokerBody;
        TextView textName;
        TextView textType;
        TextView createTime;

        LinearLayout timeBody;

        LinearLayout lineTime;
        NoScrollListView noScrollListView;
    }

    private final View view;


}
