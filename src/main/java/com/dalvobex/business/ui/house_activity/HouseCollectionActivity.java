/*
 * Shows the user's saved (收藏) listings in a paged list, drawing each entry in one of four row
 * layouts, and lets the user open or remove an entry. onCreate builds an adapter over the shared
 * list field and calls loadMore(true). loadMore picks a page number and myCollection fetches that
 * page, then either replaces or appends rows and uses the page size to decide whether more pages
 * exist. A tap checks the stored verify flag and membership dates, fetches a count record and
 * opens HouseDetailActivity; a long press asks for confirmation and then calls delCollect. The
 * isLoad, isLoadDel and toDetails flags each let only one request of their kind run at a time.
 */
package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.pickerview.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HouseCollectionActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv;
    /**
     * Backing list shared by the adapter and the paging callbacks; it is mutated in place and
     * followed by notifyDataSetChanged, so the adapter keeps seeing the same instance.
     */
    private List<Manage.DataEntity> list = new ArrayList<>();
    private BaseCommonAdapter<Manage.DataEntity> adapter;
    /**
     * Last page that loaded successfully; it is updated only in onSuccess, so a failed page
     * request is retried with the same number on the next pull.
     */
    private int currectPage = 1;
    /**
     * Cleared once a page returns fewer than 20 rows; onLoadMore then shows the no-more-data toast
     * instead of requesting.
     */
    private boolean canLoadMore = true;
    /**
     * True while a list request is in flight; further myCollection calls are dropped, not queued.
     */
    private boolean isLoad;
    private boolean isLoadDel;
    /**
     * endT and nowT are filled from the cached user's end and now date strings each time a row is
     * tapped.
     */
    private Date endT;
    private Date nowT;
    /**
     * Blocks a second detail request from a double tap until the current one's callback resets it.
     */
    boolean toDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_xlv);
        ((TextView) findViewById(R.id.header_back_title)).setText("收藏");
        lv = (XListView) findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        // Pull-to-refresh is off, so the list is first filled by the loadMore(true) call at the
        // end of onCreate and later rows come from pull-to-load.
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter = new BaseCommonAdapter<Manage.DataEntity>(this, list,
                R.layout.activity_house_collection) {

            @Override
            public void convert(ViewHolder helper, Manage.DataEntity item) {
                String buildId = item.getId();
                String type = item.getType();

                // houseType2 chooses the layout: "13" uses buz_ll, "14" uses create_ll, "41" uses
                // park_ll and any other value uses ll_manage_pro with a sale or rent price.
                if (item.houseType2.equals("13")) {

                    helper.getView(R.id.park_ll).setVisibility(View.GONE);
                    helper.getView(R.id.buz_ll).setVisibility(View.VISIBLE);
                    helper.getView(R.id.create_ll).setVisibility(View.GONE);
                    helper.getView(R.id.ll_manage_pro).setVisibility(View.GONE);

                    helper.setImageByUrl(R.id.buz_iv, item.getImg());
                    helper.setText(R.id.buz_name, item.getTitle());
                    helper.setText(R.id.buz_content, item.getAddress());

                    if (!Tool.isEmptyList(item.service)) {
                        ((AutoContainerView) helper.getView(R.id.buz_cv)).removeAllViews();
                        for (int i = 0; i < item.service.size(); i++) {
                            View v = LayoutInflater.from(mContext).inflate(R.layout.activity_business_center_item_cv, null, false);

                            // Chips alternate between two styles by index, so with three services
                            // chips 0 and 2 get the blue outline and chip 1 gets the filled
                            // background.
                            if (i % 2 == 0) {
                                ((TextView) v.findViewById(R.id.textView)).setBackgroundResource(R.drawable.shape_stro_blue_sol_white_zj);
                                ((TextView) v.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.button_blue));
                            } else {
                                ((TextView) v.findViewById(R.id.textView)).setBackgroundResource(R.drawable.shape_blue_rc);
                                ((TextView) v.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.name_orange));
                            }


                            ((TextView) v.findViewById(R.id.textView)).setText(item.service.get(i).name);
                            ((AutoContainerView) helper.getView(R.id.buz_cv)).addView(v);
                        }

                    } else {
                        ((AutoContainerView) helper.getView(R.id.buz_cv)).removeAllViews();
                    }


                } else if (item.houseType2.equals("14")) {


                    helper.getView(R.id.buz_ll).setVisibility(View.GONE);
                    helper.getView(R.id.create_ll).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_manage_pro).setVisibility(View.GONE);
                    helper.getView(R.id.park_ll).setVisibility(View.GONE);

                    helper.setImageByUrl(R.id.create_iv, item.getImg());
                    helper.setText(R.id.create_name, item.getTitle());
                    helper.setText(R.id.create_content, item.getAddress());

                    // Each service becomes a chip showing its name and its price joined directly
                    // with its unit, with no separator.
                    if (!Tool.isEmptyList(item.service)) {

                        ((AutoContainerView) helper.getView(R.id.create_cv)).removeAllViews();
                        for (int i = 0; i < item.service.size(); i++) {
                            View v = LayoutInflater.from(mContext).inflate(R.layout.activity_create_space_item_cv, null);
                            ((TextView) v.findViewById(R.id.name_tv)).setText(item.service.get(i).name);
                            ((TextView) v.findViewById(R.id.money_tv)).setText(item.service.get(i).price + item.service.get(i).priceUnit);
                            ((AutoContainerView) helper.getView(R.id.create_cv)).addView(v);
                        }

                    } else {
                        ((AutoContainerView) helper.getView(R.id.create_cv)).removeAllViews();
                    }


                } else if (item.houseType2.equals("41")) { //车位

                    helper.getView(R.id.buz_ll).setVisibility(View.GONE);
                    helper.getView(R.id.create_ll).setVisibility(View.GONE);
                    helper.getView(R.id.ll_manage_pro).setVisibility(View.GONE);

                    helper.getView(R.id.park_ll).setVisibility(View.VISIBLE);


                    DLog.log(item.headline);
                    helper.setText(R.id.park_title_tv, item.headline);
                    helper.setText(R.id.park_pos_tv, "位置：" + item.position);

                    // The address and the building-name lines are hidden when empty, so parking
                    // rows collapse instead of showing blank labels.
                    if (Tool.isEmptyStr(item.getAddress())) {
                        helper.getView(R.id.park_add_tv).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.park_add_tv).setVisibility(View.VISIBLE);
                        helper.setText(R.id.park_add_tv, item.getAddress());
                    }

                    if (Tool.isEmptyStr(item.getTitle())) {
                        helper.getView(R.id.park_jianjie_tv).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.park_jianjie_tv).setVisibility(View.VISIBLE);
                        helper.setText(R.id.park_jianjie_tv, "楼盘：" + item.getTitle());
                    }

                    helper.setText(R.id.park_price_tv, item.getPrice() + item.priceUnit);

                } else {

                    helper.getView(R.id.park_ll).setVisibility(View.GONE);
                    helper.getView(R.id.buz_ll).setVisibility(View.GONE);
                    helper.getView(R.id.create_ll).setVisibility(View.GONE);
                    helper.getView(R.id.ll_manage_pro).setVisibility(View.VISIBLE);

                    helper.setImageByUrl(R.id.house_picId, item.getImg());
                    helper.setText(R.id.house_nameId, item.getTitle());
                    helper.setText(R.id.house_addId, item.getAddress());
                    helper.setText(R.id.house_sizeId, item.getAcreage() + "m²");

                    CommonLogic commonLogic = new CommonLogic();
                    // CommonLogic.renzheng receives the item's vi value plus the container and
                    // three icon views, so the row's verification badges depend on that value.
                    commonLogic.renzheng(item.vi, (LinearLayout) helper.getView(R.id.renzheng_ll), (ImageView) helper.getView(R.id.idcard_iv), (ImageView) helper.getView(R.id.zhizhao_iv), (ImageView) helper.getView(R.id.house_iv));

                    //是出售还是出租
                    int trade = Integer.parseInt(item.getTrade().trim());
                    // Cleared first so that a trade value other than 1 or 2, or rent unit 0,
                    // leaves the price blank rather than showing a recycled row's price.
                    helper.setText(R.id.house_priceId, "");

                    switch (trade) {
                        case 1://出售

                            // A sale price of "0" is shown as blank instead of "0万元".
                            if (!item.getSalePrice().equals("0")) {
                                helper.setText(R.id.house_priceId, item.getSalePrice() + "万元");
                            } else {
                                helper.setText(R.id.house_priceId, "");
                            }

                            break;

                        case 2://出租

                            if (!item.getRentPrice().equals("0")) {
                                // The rent unit picks the suffix: 1 per m² per month, 2 per m² per
                                // day, 3 per month; 0 and other values leave the field blank.
                                int pice = Integer.parseInt(item.getRentUnit().trim());

                                switch (pice) {
                                    case 0:
                                        break;
                                    case 1:
                                        // Worked example: a rent price of "50" gives "50元/m²/月",
                                        // length 8. Index 5 ("²") gets the superscript and the 0.6
                                        // size span, and index 4 ("m") gets the 1.1 size span.
                                        // This only works while the suffix ends in "m²/" plus one
                                        // character.
                                        spannableString2 = new SpannableString(item.getRentPrice() + "元/m²/月");
                                        spannableString2.setSpan(superscriptSpan, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        spannableString2.setSpan(relativeSizeSpan1, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        spannableString2.setSpan(relativeSizeSpan2, spannableString2.length() - 4, spannableString2.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ((TextView) helper.getView(R.id.house_priceId)).setText(spannableString2);
                                        break;
                                    case 2:
                                        spannableString2 = new SpannableString(item.getRentPrice() + "元/m²/天");
                                        spannableString2.setSpan(superscriptSpan, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        spannableString2.setSpan(relativeSizeSpan1, spannableString2.length() - 3, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        spannableString2.setSpan(relativeSizeSpan2, spannableString2.length() - 4, spannableString2.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        ((TextView) helper.getView(R.id.house_priceId)).setText(spannableString2);
                                        break;
                                    case 3:
                                        helper.setText(R.id.house_priceId, item.getRentPrice() + "元/月");
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                helper.setText(R.id.house_priceId, "");
                            }

                            break;
                    }


                }

                // Every container gets the item as its tag, even hidden ones, because the shared
                // click and long-click listeners read the entity back from whichever view fires.
                helper.getView(R.id.ll_manage_pro).setTag(item);
                helper.getView(R.id.buz_ll).setTag(item);
                helper.getView(R.id.create_ll).setTag(item);
                helper.getView(R.id.park_ll).setTag(item);

                helper.getView(R.id.ll_manage_pro).setOnLongClickListener(listener);
                helper.getView(R.id.buz_ll).setOnLongClickListener(listener);
                helper.getView(R.id.create_ll).setOnLongClickListener(listener);
                helper.getView(R.id.park_ll).setOnLongClickListener(listener);

                helper.getView(R.id.ll_manage_pro).setOnClickListener(clicklistener);
                helper.getView(R.id.buz_ll).setOnClickListener(clicklistener);
                helper.getView(R.id.create_ll).setOnClickListener(clicklistener);
                helper.getView(R.id.park_ll).setOnClickListener(clicklistener);
            }
        });

        // initChangeHolder runs before loadMore so that the change holder exists before any
        // showLoadingView, showEmptyView, showDataView or showErrorView call, including those made
        // from the request callbacks.
        initChangeHolder();
        loadMore(true);
        getChangeHolder().showLoadingView();
    }

    /**
     * Opens the list from any Context; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
     * because Android refuses to start an activity outside a task without it.
     */
    public static void start(Context from) {
        Intent it = new Intent(from, HouseCollectionActivity.class);
        if (!(from instanceof Activity)) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(it);
    }

    SpannableString spannableString1, spannableString2;
    /**
     * These span instances are shared by every row and reapplied to each new SpannableString in
     * the rent branch.
     */
    SuperscriptSpan superscriptSpan = new SuperscriptSpan();
    RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(0.6f);   //字体缩小为原来的0.6倍
    RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(1.1f);   //字体放大为原来的1.1倍

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Once the last page has been seen, pull-to-load is disabled and the footer is stopped, so
        // the user gets a single "no more data" notice.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        } else {
            loadMore(false);
        }
    }

    /**
     * isRefresh chooses page 1, which makes myCollection clear the list; otherwise it asks for the
     * page after the last one that loaded.
     */
    public void loadMore(boolean isRefresh) {
        int page = 1;
        if (isRefresh) {
            page = 1;
        } else {
            page = currectPage + 1;
        }
        myCollection(page);
    }

    private void myCollection(final int page) {
        if (!isLoad) {
            isLoad = true;
            ClientHouse.houseCollection(this, page, new Client.RequestCallback<List<Manage.DataEntity>>() {
                @Override
                public void onSuccess(List<Manage.DataEntity> data) {
                    isLoad = false;
                    List<Manage.DataEntity> netList;
                    // A null or empty response is treated as an empty page, so paging still stops
                    // and an empty list still shows the empty view.
                    if (Tool.isEmptyList(data))
                        netList = new ArrayList<>();
                    else
                        netList = data;
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(netList);
                    adapter.notifyDataSetChanged();
                    currectPage = page;
                    // Pages are taken to hold 20 rows; for example, 45 saved items load as 20, 20
                    // and 5, and the short third page ends paging.
                    if (netList.size() < 20) {
                        canLoadMore = false;
                        lv.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        lv.setPullLoadEnable(true);
                    }
                    // The empty, data or error view is chosen from the whole accumulated list, not
                    // from the page just received.
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showEmptyView();
                    } else {
                        getChangeHolder().showDataView(lv);
                    }
                    lv.stop();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    lv.stop();
                    // Errors replace the screen with the error view only when nothing is shown
                    // yet; rows that already loaded stay visible.
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showErrorView();
                    }
                    DLog.log("收藏请求失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    lv.stop();
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showErrorView();
                    }
                    DLog.log("收藏请求-网络故障");
                }
            });
        }
    }

    /**
     * Returns true to consume the long press, which keeps the same gesture from also firing
     * clicklistener; the entry is read from the view's tag only after the user confirms the
     * dialog.
     */
    View.OnLongClickListener listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            UITool.showNoticeDialog(HouseCollectionActivity.this, new Runnable() {
                @Override
                public void run() {
                    Manage.DataEntity data = (Manage.DataEntity) v.getTag();
                    delCollect(data);
                }
            }, "", "您确定要取消收藏？");
            return true;
        }
    };
    View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The detail page opens only when the stored verify flag is "2" and a cached user
            // exists; otherwise the tap does nothing.
            if (LocalValue.getSingleString("verify").equals("2")) { //已审核
                User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                if (u != null) {
                    if (!Tool.isEmptyStr(u.getEndTime())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            endT = sdf.parse(u.getEndTime());
                            nowT = sdf.parse(u.getNowTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The dates are parsed at day precision, so an end date equal to the now
                        // date gives 0 and still counts as an active membership.
                        long l = endT.getTime() - nowT.getTime();

                        if (l >= 0) { //未过期
                            if (!toDetails) {
                                toDetails = true;
                                UITool.showWaitDialog(HouseCollectionActivity.this, "加载中...");
                                final Manage.DataEntity dataEntity = (Manage.DataEntity) v.getTag();
                                RequestParam param = new RequestParam();
                                param.add("id", dataEntity.getId());
                                // The count record returned for the entry's id is passed straight
                                // on to HouseDetailActivity.
                                ClientProperty.getCount(HouseCollectionActivity.this, param, new Client.RequestCallback<CountCheck.DataEntity>() {
                                    @Override
                                    public void onSuccess(CountCheck.DataEntity data) throws JSONException {
                                        dismissWaitDialog();
                                        toDetails = false;
                                        // The share type follows houseType2: "13" maps to 21, "14"
                                        // to 22, "41" to 23, and any other value keeps 10.
                                        int shareType  = 10;
                                        if (dataEntity.getHouseType2().equals("13"))
                                            shareType = 21;
                                        else if (dataEntity.getHouseType2().equals("14"))
                                            shareType = 22;
                                        else if (dataEntity.getHouseType2().equals("41"))
                                            shareType = 23;

                                        HouseDetailActivity.start(HouseCollectionActivity.this, data, shareType, dataEntity.getId());
                                    }

                                    @Override
                                    public void onStateError(int code, String msg) {
                                        dismissWaitDialog();
                                        // Only an error code of 0 shows the server message to the
                                        // user; every error path still dismisses the wait dialog
                                        // and clears toDetails.
                                        if (code == 0) {
                                            ToastUtil.showLong(msg);
                                        }
                                        toDetails = false;
                                    }

                                    @Override
                                    public void onNetError(int httpCode) {
                                        dismissWaitDialog();
                                        toDetails = false;
                                    }
                                });
                            }
                        } else if (l < 0) {
                            ShowAlertDialog.init(HouseCollectionActivity.this);
                            ShowAlertDialog.show("会员已经到期", "请续费再来查看详情");
                        }
                    } else {
                        ShowAlertDialog.init(HouseCollectionActivity.this);
                        ShowAlertDialog.show("您还不是会员", "请办理会员再来查看详情");
                    }
                }
            }
        }
    };
    //删除操作

    private void delCollect(final Manage.DataEntity delItem) {
        // isLoadDel lets only one delete request run at a time; a second long-press delete made
        // while one is pending is ignored.
        if (!isLoadDel) {
            isLoadDel = true;
            ClientHouse.delCollect(this, delItem.getId(), new Client.RequestCallback<List<Manage.DataEntity>>() {
                @Override
                public void onSuccess(List<Manage.DataEntity> data) {
                    isLoadDel = false;
                    // The row is removed locally only after the server confirms; on failure the
                    // list is left unchanged and the failure is only logged.
                    list.remove(delItem);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadDel = false;
                    DLog.log("收藏请求失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadDel = false;
                    DLog.log("收藏请求-网络故障");
                }
            });
        }
    }
}
