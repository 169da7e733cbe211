/*
 * Binds a list of Manage.DataEntity listings to four row layouts, chosen by the houseType2 code:
 * building rows with area and a sale or rent price, business-centre rows with a coloured service
 * tag cloud, startup-space rows with priced service lines, and parking rows. getItemViewType picks
 * the layout. getView reuses the matching ViewHolder kept in the row's tag, fills it, and attaches
 * a click listener. A click opens HouseDetailActivity only after checks on locally stored
 * verification and membership dates and a ClientProperty.getCount request for the listing. The
 * image options, the span objects and the toDetails flag are shared by every row of one adapter.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.Service;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.house_activity.HouseDetailActivity;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.pickerview.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each element of data is cast to Manage.DataEntity in both getItemViewType and getView, so the
 * list must hold only that type or binding throws ClassCastException.
 */
public class MyHouseAdapter extends SoFangBaseAdapter {

    public MyHouseAdapter(Context ctx, List data) {
        super(ctx, data);
    }


    /**
     * These ids must lie in 0 to getViewTypeCount()-1 because the list recycles views per id; the
     * four constants cover 0 to 3 with no gaps.
     */
    final private int TYPE_HOSUE = 0;
    final private int TYPE_BUSINES = 1;
    final private int TYPE_CREATE = 2;
    final private int TYPE_PARK = 3;


    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here four. If it
        // were smaller, a recycled view of the wrong layout could be handed back and the holder
        // cast in getView would fail.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // houseType2 is the receiver of equals, so a null code throws. Any code other than 14, 13
        // or 41 falls through to the building layout; for example 12 gives TYPE_HOSUE.
        Manage.DataEntity dataEntity = ((Manage.DataEntity) data.get(position));
        String houseType2 = dataEntity.houseType2;
        if (houseType2.equals("14")) {// 创业园
            return TYPE_CREATE;
        } else if (houseType2.equals("13")) { // 商务中心
            return TYPE_BUSINES;
        } else if (houseType2.equals("41")) {
            return TYPE_PARK;
        } else {// 小微楼和小微园
            return TYPE_HOSUE;
        }
    }

    /**
     * One guard for the whole adapter, set while a count request is in flight. Repeated taps on
     * any row start at most one request, and every callback of that request clears it again.
     */
    boolean toDetails = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Calling getItemViewType again keeps the inflated layout in step with the type the list
        // used to pick convertView, so the tag cast below always matches the holder class.
        final int type = getItemViewType(position);
        final Manage.DataEntity item = (Manage.DataEntity) data.get(position);
        switch (type) {
            case TYPE_HOSUE:
                ViewHolder1 vHolder;
                // A fresh row inflates the layout and caches its child views in a holder stored as
                // the tag. A recycled row of the same type reuses that holder instead of searching
                // the views again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.house_xzl_item, parent, false);
                    vHolder = new ViewHolder1(convertView);
                    convertView.setTag(vHolder);
                } else {
                    vHolder = (ViewHolder1) convertView.getTag();
                }
                // options supplies placeholders for loading, an empty URI and failure, and caches
                // in memory and on disk. A recycled row therefore shows the loading image rather
                // than the previous listing's picture while the new one loads.
                ImageLoader.getInstance().displayImage(item.getImg(), vHolder.pic, options);
                vHolder.name.setText(item.getTitle());
                vHolder.address.setText(item.getAddress());
                // Both branches set the text so that a recycled row never keeps the previous
                // listing's room number.
                if (!StringUtils.isEmpty(item.getRoomNo())) {
                    vHolder.hnum.setText("房号:" + item.getRoomNo());
                } else {
                    vHolder.hnum.setText("");
                }
                // For acreage 120 the text is 120m², length 5. Index 4, the ², is raised and
                // scaled to 0.6, and index 3, the m, is scaled to 1.1. The offsets count back from
                // the end, so they hold for any acreage length.
                spannableString1 = new SpannableString(item.getAcreage() + "m²");
                spannableString1.setSpan(superscriptSpan,
                        spannableString1.length() - 1,
                        spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 上标
                spannableString1.setSpan(relativeSizeSpan1,
                        spannableString1.length() - 1,
                        spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体变小
                spannableString1.setSpan(relativeSizeSpan2,
                        spannableString1.length() - 2,
                        spannableString1.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体变大

                vHolder.size.setText(spannableString1);
                vHolder.howner.setText("房东:" + item.getName());
                // trade must be a numeric string after trimming, or parseInt throws. Only 1 (sale)
                // and 2 (rent) set the price; the text is blanked first.
                vHolder.price.setText("");
                switch (Integer.parseInt(item.getTrade().trim())) {
                    case 1:// 出售
                        // A sale price equal to the string 0 counts as no price. Otherwise the
                        // number gets the 万元 suffix, so 350 shows as 350万元.
                        if (!item.getSalePrice().equals("0")) {
                            vHolder.price.setText(item.getSalePrice() + "万元");
                        } else {
                            vHolder.price.setText("");
                        }
                        break;
                    case 2:// 出租
                        if (!item.getRentPrice().equals("0")) {
                            // rentUnit must also be numeric. Values other than 1, 2 and 3 leave
                            // the price text blank.
                            int pice = Integer.parseInt(item.getRentUnit()
                                    .trim());
                            switch (pice) {
                                case 1:// 月
                                    // For rent price 50 the text 50元/m²/月 has length 8. Index 5
                                    // (²) is raised and shrunk, and index 4 (m) is enlarged. The
                                    // offsets are counted from the end, so they depend on the
                                    // suffix staying exactly six characters.
                                    spannableString2 = new SpannableString(item.getRentPrice() + "元/m²/月");
                                    spannableString2.setSpan(superscriptSpan,
                                            spannableString2.length() - 3,
                                            spannableString2.length() - 2,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 上标
                                    spannableString2.setSpan(relativeSizeSpan1,
                                            spannableString2.length() - 3,
                                            spannableString2.length() - 2,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体变小
                                    spannableString2.setSpan(relativeSizeSpan2,
                                            spannableString2.length() - 4,
                                            spannableString2.length() - 3,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体变大

                                    vHolder.price.setText(spannableString2);

                                    break;
                                case 2:// 天
                                    // Only the final character differs from the monthly case, so
                                    // the same end-relative offsets still land on the m and the ².
                                    spannableString2 = new SpannableString(item.getRentPrice() + "元/m²/天");
                                    spannableString2.setSpan(superscriptSpan,
                                            spannableString2.length() - 3,
                                            spannableString2.length() - 2,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 上标
                                    spannableString2.setSpan(relativeSizeSpan1,
                                            spannableString2.length() - 3,
                                            spannableString2.length() - 2,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体变小
                                    spannableString2.setSpan(relativeSizeSpan2,
                                            spannableString2.length() - 4,
                                            spannableString2.length() - 3,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 字体变大

                                    vHolder.price.setText(spannableString2);

                                    break;
                                case 3:// 整栋/总价
                                    // A whole-building rent is shown as a plain monthly total with
                                    // no spans.
                                    vHolder.price.setText(item.getRentPrice() + "元/月");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            vHolder.price.setText("");
                        }
                        break;
                    default:
                        break;
                }

                break;

            case TYPE_BUSINES:
                ViewHolder2 vHolder2;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.activity_business_center_item, parent,
                            false);
                    vHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(vHolder2);
                } else {
                    vHolder2 = (ViewHolder2) convertView.getTag();
                }
                ImageLoader.getInstance().displayImage(item.getImg(), vHolder2.iv, options);
                vHolder2.name.setText(item.getTitle());
                vHolder2.address.setText(item.getAddress());

                // The company is cleared rather than left alone when empty, because the recycled
                // view may still hold another listing's company.
                if (!Tool.isEmptyStr(item.getCompany())) {
                    vHolder2.company.setText(item.getCompany());
                } else {
                    vHolder2.company.setText("");
                }

                // The container is emptied on every bind. Without this, a recycled row would
                // append this listing's tags after the old listing's.
                vHolder2.cv.removeAllViews();
                if (!Tool.isEmptyList(item.getService())) {
                    for (int i = 0; i < item.getService().size(); i++) {
                        // With a null parent the attach flag has no effect and the inflated tag
                        // view is returned. It is added to the container explicitly at the end of
                        // the loop.
                        View serviceView = LayoutInflater.from(ctx).inflate(R.layout.activity_business_center_item_cv, null, true);
                        // Even indexes get the blue outline on white with blue text, and odd
                        // indexes get the filled style with orange text. Three services therefore
                        // show as blue, orange, blue.
                        if (i % 2 == 0) {
                            serviceView.findViewById(R.id.textView).setBackgroundResource(R.drawable.shape_stro_blue_sol_white_zj);
                            ((TextView) serviceView.findViewById(R.id.textView)).setTextColor(ctx.getResources().getColor(R.color.button_blue));
                        } else {
                            serviceView.findViewById(R.id.textView).setBackgroundResource(R.drawable.shape_blue_rc);
                            ((TextView) serviceView.findViewById(R.id.textView)).setTextColor(ctx.getResources().getColor(R.color.name_orange));
                        }
                        ((TextView) serviceView.findViewById(R.id.textView)).setText(((Service) item.getService().get(i)).name);
                        vHolder2.cv.addView(serviceView);
                    }
                }
                break;

            case TYPE_CREATE:
                ViewHolder3 vHolder3;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.activity_create_space_item, parent, false);
                    // The holder is built right after inflation, before any service rows are added
                    // to cv. Those rows carry their own name_tv, so name here refers to the item
                    // layout's view.
                    vHolder3 = new ViewHolder3(convertView);
                    convertView.setTag(vHolder3);
                } else {
                    vHolder3 = (ViewHolder3) convertView.getTag();
                }
                ImageLoader.getInstance().displayImage(item.getImg(), vHolder3.iv, options);
                vHolder3.name.setText(item.getTitle());
                vHolder3.address.setText(item.getAddress());
                vHolder3.cv.removeAllViews();

                if (!Tool.isEmptyList(item.getService())) {
                    for (int i = 0; i < item.getService().size(); i++) {
                        View serviceView = LayoutInflater.from(ctx).inflate(R.layout.activity_create_space_item_cv, null);
                        // A service shows name：price+unit only when its price is non-empty and not
                        // 0; price 300 with unit 元/月 reads 300元/月. Otherwise only the name shows
                        // and the price view is hidden. Each service view is newly inflated, so
                        // the hidden state never carries over to another row.
                        if (!Tool.isEmptyStr(((Service) item.getService().get(i)).price) && !(((Service) item.getService().get(i)).price.equals("0"))) {
                            ((TextView) serviceView.findViewById(R.id.name_tv)).setText(((Service) item.getService().get(i)).name + "：");
                            ((TextView) serviceView.findViewById(R.id.money_tv)).setText(((Service) item.getService().get(i)).price + ((Service) item.getService().get(i)).priceUnit);
                        } else {
                            ((TextView) serviceView.findViewById(R.id.name_tv)).setText("" + ((Service) item.getService().get(i)).name);
                            serviceView.findViewById(R.id.money_tv).setVisibility(View.GONE);
                        }
                        vHolder3.cv.addView(serviceView);
                    }
                }
                break;

            case TYPE_PARK:
                ViewHolder4 vHolder4;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.house_parkspace_item, parent, false);
                    vHolder4 = new ViewHolder4(convertView);
                    convertView.setTag(vHolder4);
                } else {
                    vHolder4 = (ViewHolder4) convertView.getTag();
                }
                // Parking rows load no image and show price and unit separated by a space.
                vHolder4.nameTv.setText(item.getHeadline());
                vHolder4.wzTv.setText("位置:" + item.getPosition());
                vHolder4.priceTv.setText(item.getPrice() + " " + item.getPriceUnit());
                // The address and building lines are hidden when empty and made visible again
                // otherwise. Both branches are needed because a recycled row may still have them
                // hidden.
                if (Tool.isEmptyStr(item.getAddress())) {
                    vHolder4.addTv.setVisibility(View.GONE);
                } else {
                    vHolder4.addTv.setVisibility(View.VISIBLE);
                    vHolder4.addTv.setText(item.getAddress());
                }
                if (Tool.isEmptyStr(item.getTitle())) {
                    vHolder4.buildTv.setVisibility(View.GONE);
                } else {
                    vHolder4.buildTv.setVisibility(View.VISIBLE);
                    vHolder4.buildTv.setText("楼盘:" + item.getTitle());
                }
                break;
            default:
                break;
        }
        // 条目点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            // Every bind sets a new listener that captures this row's item and view type. The
            // checks run in order: verification state 2, a stored user, a non-empty end date, and
            // an end date not before the stored current date. If verification isn't 2 or no user
            // is stored, the tap does nothing.
            @Override
            public void onClick(View v) {
                // 首先判断用户实名认证没有
                if (LocalValue.getSingleString("verify").equals("2")) {
                    // 实名认证通过
                    User u = (User) LocalValue.getSingleObject("userInfo",
                            User.class);
                    if (u != null) {
                        if (!Tool.isEmptyStr(u.getEndTime())) {
                            // 有期限
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            try {
                                endT = sdf.parse(u.getEndTime());
                                nowT = sdf.parse(u.getNowTime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Equal dates give 0, which still counts as valid, so membership lasts
                            // through its end day. An end date two days after now gives 172800000
                            // ms.
                            long l = endT.getTime() - nowT.getTime();// 反回/1000/60/60/24为天数
                            if (l >= 0) {// 会员还没到期
                                // While toDetails is set, further taps on any row are ignored
                                // until one of the callbacks below resets it.
                                if (!toDetails) {
                                    toDetails = true;
                                    final RequestParam param = new RequestParam();
                                    // The request carries only the listing id. The CountCheck data
                                    // it returns is passed straight to the detail screen.
                                    param.add("id", item.getId());
                                    ClientProperty.getCount(ctx, param, new Client.RequestCallback<CountCheck.DataEntity>() {
                                        @Override
                                        public void onSuccess(CountCheck.DataEntity data) throws JSONException {
                                            toDetails = false;
                                            int shareType;// 分享类型，由条目类型决定
                                            // type is the row's view type: business centre 1 maps
                                            // to 21, startup space 2 to 22, parking 3 to 23, and
                                            // all building rows to 10.
                                            if (type == 1) {
                                                shareType = 21;
                                            } else if (type == 2) {
                                                shareType = 22;
                                            } else if (type == 3) {
                                                shareType = 23;
                                            } else {
                                                shareType = 10;
                                            }
                                            HouseDetailActivity.start(ctx, data, shareType, item.getId());
                                        }

                                        @Override
                                        public void onStateError(int code, String msg) {
                                            // Only state code 0 shows the server message; other
                                            // codes give no feedback. The flag is cleared in every
                                            // case so the next tap can retry.
                                            if (code == 0) {
                                                ToastUtil.showLong(msg);
                                            }
                                            toDetails = false;
                                        }

                                        @Override
                                        public void onNetError(int httpCode) {
                                            // A network failure only clears the flag, leaving the
                                            // user free to tap again.
                                            toDetails = false;
                                        }
                                    });
                                }

                            } else if (l < 0) {
                                // An expired membership shows a dialog instead of sending a
                                // request, so toDetails is left untouched.
                                ShowAlertDialog.init(ctx);
                                ShowAlertDialog.show("会员已经到期", "请续费再来查看详情");
                            }
                        } else {
                            // 不是会员
                            ShowAlertDialog.init(ctx);
                            // Reached when the stored user has no end date at all.
                            ShowAlertDialog.show("您还不是会员", "请办理会员再来查看详情");
                        }
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Views of house_xzl_item, looked up once per inflated row so that rebinding avoids repeated
     * findViewById calls.
     */
    class ViewHolder1 {
        private TextView name;
        private TextView address;
        private TextView size;
        private TextView hnum;
        private TextView howner;
        private TextView price;
        private ImageView pic;

        public ViewHolder1(View v) {
            name = ((TextView) v.findViewById(R.id.house_nameId));
            address = ((TextView) v.findViewById(R.id.house_addId));
            size = ((TextView) v.findViewById(R.id.house_sizeId));
            hnum = ((TextView) v.findViewById(R.id.house_numId));
            howner = ((TextView) v.findViewById(R.id.house_ownerId));
            price = ((TextView) v.findViewById(R.id.house_priceId));
            pic = ((ImageView) v.findViewById(R.id.house_picId));
        }
    }

    /**
     * Views of the business-centre layout. cv receives one tag view per service and is cleared on
     * every bind.
     */
    class ViewHolder2 {
        private TextView name;
        private TextView company;
        private TextView address;
        private ImageView iv;
        private AutoContainerView cv;

        public ViewHolder2(View v) {
            name = ((TextView) v.findViewById(R.id.textName));
            company = ((TextView) v.findViewById(R.id.com_nameId));
            address = ((TextView) v.findViewById(R.id.textDis));
            iv = ((ImageView) v.findViewById(R.id.imageView));
            cv = ((AutoContainerView) v.findViewById(R.id.cv));

        }
    }

    /**
     * Views of the startup-space layout. cv receives one line per service, each with its own name
     * and price views.
     */
    class ViewHolder3 {
        private TextView name;
        private TextView address;
        private ImageView iv;
        private AutoContainerView cv;

        public ViewHolder3(View v) {
            name = ((TextView) v.findViewById(R.id.name_tv));
            address = ((TextView) v.findViewById(R.id.content_tv));
            iv = ((ImageView) v.findViewById(R.id.iv));
            cv = ((AutoContainerView) v.findViewById(R.id.cv));
        }
    }

    /**
     * The parking layout has no image view, so no image is loaded for these rows.
     */
    class ViewHolder4 {
        private TextView nameTv;
        private TextView addTv;
        private TextView wzTv;
        private TextView priceTv;
        private TextView buildTv;

        ViewHolder4(View v) {
            nameTv = (TextView) v.findViewById(R.id.hpark_nameId);
            addTv = (TextView) v.findViewById(R.id.hpark_addId);
            wzTv = (TextView) v.findViewById(R.id.hpark_wzId);
            priceTv = (TextView) v.findViewById(R.id.hpark_priceId);
            buildTv = (TextView) v.findViewById(R.id.hpark_buildId);
        }
    }

    /**
     * Written by each click that passes the end-date check. As instance fields rather than locals,
     * they keep the last parsed values between clicks.
     */
    private Date endT, nowT;
    //DisplayImageOptions
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.img_loding_empty)
            .showImageOnLoading(R.mipmap.img_loding)
            .showImageForEmptyUri(R.mipmap.img_loding_empty).cacheOnDisk(true)
            .cacheInMemory(true).build();

    /**
     * Scratch fields overwritten on each building-row bind. Every bind creates a new string, so
     * rows never share one.
     */
    SpannableString spannableString1, spannableString2;
    /**
     * One instance of each span is attached to every row's text. The 0.6 span shrinks the ² mark
     * and the 1.1 span enlarges the character before it.
     */
    SuperscriptSpan superscriptSpan = new SuperscriptSpan();
    RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(0.6f);
    RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.1f);

}
