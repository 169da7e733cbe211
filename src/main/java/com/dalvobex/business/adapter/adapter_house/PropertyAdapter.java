/*
 * Binds each property listing to a list row: title, address, area with a styled m² suffix, a price
 * chosen by trade type and rent unit, an image loaded with Universal Image Loader, and
 * verification badges drawn by CommonLogic. A row's background and title color come from a
 * per-user JSON map in LocalValue that records when each listing id was last read. A click checks
 * the stored verify flag and the user's membership dates. It then requests CountCheck data for the
 * listing id and opens HouseDetailActivity with the result. The adapter-wide toDetails flag stops
 * a second request from starting while one is pending.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.Property;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.house_activity.HouseDetailActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.pickerview.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PropertyAdapter extends SoFangBaseAdapter {
    private int which;
    DisplayImageOptions options;
    /**
     * Shared by every row, so while one detail request is in flight, clicks on any row are
     * ignored; each of the three callbacks below resets it.
     */
    boolean toDetails = false;
    /**
     * Written by each click handler from the stored user's end and now dates; only the most recent
     * click's values are kept.
     */
    private Date endT;
    private Date nowT;

    public PropertyAdapter(Context ctx, List<Property.DataEntity> d) {
        super(ctx, d);
        // Shows img_loding while a picture loads and img_loding_empty when loading fails or the
        // URL is empty, caching results in memory and on disk; both constructors build the same
        // options.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.img_loding_empty)
                .showImageOnLoading(R.mipmap.img_loding)
                .showImageForEmptyUri(R.mipmap.img_loding_empty)
                .cacheOnDisk(true).cacheInMemory(true).build();
    }
    public PropertyAdapter(Context ctx, List<Property.DataEntity> d,int which) {
        super(ctx, d);
        this.which=which;
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.img_loding_empty)
                .showImageOnLoading(R.mipmap.img_loding)
                .showImageForEmptyUri(R.mipmap.img_loding_empty)
                .cacheOnDisk(true).cacheInMemory(true).build();
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        ViewHolder vHolder;
        // Inflates and tags a new row only when the list has no recycled view to reuse; otherwise
        // the cached ViewHolder comes back from the tag.
        if (cView == null) {
            cView = inflater.inflate(R.layout.property_adapter_item, null);
            vHolder = new ViewHolder(cView);
            cView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) cView.getTag();
        }
        final Property.DataEntity p = (Property.DataEntity) data.get(position);
        // The stored value is a JSON object keyed by listing id whose values are millisecond
        // timestamps, kept separately for each account id.
        String readeds = LocalValue.getSingleString(CommenStaticData.HOUSE_ITEM_READED + UserInfoValue.get().accid);
        Map<String, String> map1 = (Map<String, String>) JSON.parse(readeds);
        // Items read within the last 24 hours are shown as read
        if (!Tool.isEmptyMap(map1) && map1.containsKey(p.getId())) {
            String saveTime = map1.get(p.getId());
            // 24 * 60 * 60 * 1000 is 86,400,000 ms. A timestamp saved three hours ago is under
            // that, so the row gets the read background and text_fubiao color. An empty timestamp,
            // or one a day old, falls back to the unread look.
            if (Tool.isEmptyStr(saveTime) || (System.currentTimeMillis() - Long.parseLong(saveTime)) >= 24 * 60 * 60 * 1000) {
                cView.setBackgroundResource(R.drawable.house_select_item);
                vHolder.name.setTextColor(ctx.getResources().getColor(R.color.color_black_30));
            } else {
                cView.setBackgroundResource(R.drawable.house_select_readed_item);
                vHolder.name.setTextColor(ctx.getResources().getColor(R.color.text_fubiao));
            }
        } else {
            cView.setBackgroundResource(R.drawable.house_select_item);
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.color_black_30));
        }


        // Loads asynchronously into the recycled ImageView, using the placeholders set up in the
        // constructor.
        ImageLoader.getInstance().displayImage(p.getImg(), vHolder.pic, options);

        CommonLogic commonLogic = new CommonLogic();
        commonLogic.renzheng(p.vi, vHolder.renzhengLl, vHolder.idcardIv, vHolder.zhizhaoIv, vHolder.houseIv);
        vHolder.name.setText(p.getTitle());
        vHolder.address.setText(p.getAddress());
        // For acreage "120" the text is "120m²" (length 5). Index 4 ("²") gets the superscript
        // span and the 0.6 size span, and index 3 ("m") gets the 1.1 size span.
        spannableString1 = new SpannableString(p.getAcreage() + "m²");
        spannableString1.setSpan(superscriptSpan, spannableString1.length() - 1, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(relativeSizeSpan1, spannableString1.length() - 1, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(relativeSizeSpan2, spannableString1.length() - 2, spannableString1.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        vHolder.size.setText(spannableString1);
        // Trade must be a numeric string, or parseInt throws. 1 formats the sale price and 2 the
        // rent price. Any other value leaves the price text blank.
        vHolder.price.setText("");
        switch (Integer.parseInt(p.getTrade().trim())) {
            case 1:
                // Compares the raw string, so only exactly "0" hides the price.
                if (!p.getSalePrice().equals("0")) {
                    vHolder.price.setText(p.getSalePrice() + "万元");
                } else {
                    vHolder.price.setText("");
                }
                break;
            case 2:
                if (!p.getRentPrice().equals("0")) {
                    // Rent unit 0 leaves the price blank, 1 and 2 add a per-month or per-day area
                    // unit with a styled m², and 3 shows a plain per-month price. Any other value
                    // leaves the blank text set above, and a non-numeric unit makes parseInt
                    // throw.
                    int pice = Integer.parseInt(p.getRentUnit().trim());
                    switch (pice) {
                        case 0:
                            break;
                        case 1:
                            // For rent "50" the text "50元/m²/月" has length 8, so length - 3 is
                            // index 5 ("²"), which is raised and shrunk to 0.6, and length - 4 is
                            // index 4 ("m"), which is enlarged to 1.1.
                            spannableString2 = new SpannableString(p.getRentPrice() + "元/m²/月");
                            spannableString2.setSpan(superscriptSpan, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString2.setSpan(relativeSizeSpan1, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString2.setSpan(relativeSizeSpan2, spannableString2.length() - 4, spannableString2.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            vHolder.price.setText(spannableString2);
                            break;
                        case 2:
                            spannableString2 = new SpannableString(p.getRentPrice() + "元/m²/天");
                            spannableString2.setSpan(superscriptSpan, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString2.setSpan(relativeSizeSpan1, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString2.setSpan(relativeSizeSpan2, spannableString2.length() - 4, spannableString2.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            vHolder.price.setText(spannableString2);
                            break;
                        case 3:
                            vHolder.price.setText(p.getRentPrice() + "元/月");
                            break;
                    }
                } else {
                    vHolder.price.setText("");
                }
                break;
        }
        cView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does anything only when the stored verify value is "2" and a userInfo
                // object is stored; otherwise it is silently ignored.
                if (LocalValue.getSingleString("verify").equals("2")) {
                    User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                    if (u != null) {
                        if (!Tool.isEmptyStr(u.getEndTime())) {
                            // Both dates are parsed at day precision, so an end date equal to the
                            // now date gives l == 0 and still counts as an active membership.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                endT = sdf.parse(u.getEndTime());
                                nowT = sdf.parse(u.getNowTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long l = endT.getTime() - nowT.getTime();
                            if (l >= 0) {
                                // Set before the request is sent so repeated taps during the wait
                                // dialog do not start duplicate requests.
                                if (!toDetails) {
                                    UITool.showWaitDialog(ctx, "加载中...");
                                    toDetails = true;
                                    RequestParam param = new RequestParam();
                                    param.add("id", p.getId());
                                    ClientProperty.getCount(ctx, param, new Client.RequestCallback<CountCheck.DataEntity>() {
                                        @Override
                                        public void onSuccess(CountCheck.DataEntity data) throws JSONException {
                                            UITool.dismissWaitDialog();
                                            toDetails = false;
                                            HouseDetailActivity.start(ctx, data, 10, p.getId());
                                        }


                                        @Override
                                        public void onStateError(int code, String msg) {
                                            UITool.dismissWaitDialog();
                                            // Only state code 0 shows the server message to the
                                            // user; other codes just close the dialog.
                                            if (code == 0) {
                                                ToastUtil.showLong(msg);
                                            }
                                            toDetails = false;
                                        }

                                        @Override
                                        public void onNetError(int httpCode) {
                                            UITool.dismissWaitDialog();
                                            toDetails = false;
                                        }
                                    });
                                }
                            } else if (l < 0) {
                                // Shown when the membership end date is before the now date.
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
     * Rebuilt on each getView call and handed to the TextView, so these fields only hold the last
     * row's text. The three span objects are single instances attached to every row's text.
     */
    SpannableString spannableString1;
    SpannableString spannableString2;
    SuperscriptSpan superscriptSpan = new SuperscriptSpan();
    RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(0.6f);
    RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.1f);

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        private TextView name;
        private TextView address;
        private TextView size;
        private TextView price;
        private ImageView pic;
        private LinearLayout item;

        private LinearLayout renzhengLl;
        private ImageView idcardIv;
        private ImageView zhizhaoIv;
        private ImageView houseIv;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.house_nameId);
            address = (TextView) v.findViewById(R.id.house_addId);
            size = (TextView) v.findViewById(R.id.house_sizeId);
            price = (TextView) v.findViewById(R.id.house_priceId);
            pic = (ImageView) v.findViewById(R.id.house_picId);
            item = (LinearLayout) v.findViewById(R.id.item);

            renzhengLl = (LinearLayout) v.findViewById(R.id.renzheng_ll);
            idcardIv = (ImageView) v.findViewById(R.id.idcard_iv);
            zhizhaoIv = (ImageView) v.findViewById(R.id.zhizhao_iv);
            houseIv = (ImageView) v.findViewById(R.id.house_iv);
        }
    }
}
