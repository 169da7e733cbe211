/*
 * Shows a paged, pull-to-refresh list of spaces of house type 14 for the stored user's city. Pages
 * come from ClientHouse.getBuzSpcList and go into one shared list that the adapter draws. onCreate
 * works out the static membership state isVip from the stored user's end and now dates. Tapping an
 * item checks verification and membership again, then fetches CountCheck data through
 * ClientProperty.getCount before opening HouseDetailActivity. The header's right button opens a
 * popup whose release entry is gated by isVip and whose collection entry opens
 * HouseCollectionActivity.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.BuzSpcListBean;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;
import com.dalvobex.business.util.pickerview.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CreateSpaceActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

    private TextView titleTv;
    private LinearLayout rightBtn;
    private PopupWindow pw;
    private User u;
    //会员3种状态  0不是会员 1是会员 2会员过期
    public static int isVip = 0;
    /**
     * Both onCreate and the item click handler overwrite these dates, so they always hold the most
     * recent parse.
     */
    private Date endT, nowT;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static CreateSpaceActivity instance;
    private XListView lv;
    /**
     * Backing list of the adapter: a page-1 response replaces its contents and any later page is
     * appended.
     */
    private List<BuzSpcListBean> list = new ArrayList<>();
    private BaseCommonAdapter<BuzSpcListBean> adapter;
    /**
     * The last page that loaded successfully; load(false) asks for this value plus one.
     */
    private int currectPage = 1;
    /**
     * Turned false when a page returns fewer than 20 items, which stops further load-more
     * requests.
     */
    private boolean canLoadMore = true;
    /**
     * True while a list request is in flight; every callback of getBuzSpcList resets it, so only
     * one request runs at a time.
     */
    private boolean isLoad;
    private AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_center);
        instance = this;
        titleTv = (TextView) findViewById(R.id.header_back_title);
        titleTv.setText("创客空间");
        rightBtn = (LinearLayout) findViewById(R.id.header_back_right);
        rightBtn.setOnClickListener(this);
        // Kept so that onClick can later read the user's type without reloading it.
        u = (User) LocalValue.getSingleObject("userInfo", User.class);
        if (u != null) {
            // A user with no end time has never paid, so the state is 0.
            if (Tool.isEmptyStr(u.getEndTime())) {
                isVip = 0;
            } else {
                // Dates are parsed by day only, so an end day equal to the current day gives l ==
                // 0, which still counts as a member (1); an end one day later gives 86,400,000 ms,
                // also 1.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    endT = sdf.parse(u.getEndTime());
                    nowT = sdf.parse(u.getNowTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long l = endT.getTime() - nowT.getTime();
                if (l > 0) {
                    Tool.mStoTime(l);
                    isVip = 1;
                } else if (l < 0) {
                    isVip = 2;
                } else if (l == 0) {
                    isVip = 1;
                }
            }
        }
        lv = (XListView) findViewById(R.id.lv);
        // Load-more stays off until a full page of 20 arrives.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter = new BaseCommonAdapter<BuzSpcListBean>(this, list, R.layout.activity_create_space_item) {
            @Override
            public void convert(ViewHolder helper, final BuzSpcListBean item) {
                // Per-account JSON map from item id to a saved time in milliseconds, read again
                // for every row so that changes show after notifyDataSetChanged.
                String readeds = LocalValue.getSingleString(CommenStaticData.HOUSE_ITEM_READED + UserInfoValue.get().accid);
                Map<String, String> map = (Map) JSON.parse(readeds);
                if (!Tool.isEmptyMap(map) && map.containsKey(item.id)) {
                    String saveTime = map.get(item.id);
                    // A row counts as read only if its saved time is under 86,400,000 ms (24
                    // hours) old; for example, a time saved 3 hours ago gives 10,800,000 ms and
                    // gets the read style.
                    if (!Tool.isEmptyStr(saveTime) && (System.currentTimeMillis() - Long.parseLong(saveTime)) < 24 * 60 * 60 * 1000) {
                        helper.getView(R.id.itemRoot).setBackgroundResource(R.drawable.house_select_readed_item);
                        ((TextView) helper.getView(R.id.name_tv)).setTextColor(getResources().getColor(R.color.text_fubiao));
                    } else {
                        helper.getView(R.id.itemRoot).setBackgroundResource(R.drawable.house_select_item);
                        ((TextView) helper.getView(R.id.name_tv)).setTextColor(getResources().getColor(R.color.color_black_30));
                    }
                } else {
                    helper.getView(R.id.itemRoot).setBackgroundResource(R.drawable.house_select_item);
                    ((TextView) helper.getView(R.id.name_tv)).setTextColor(getResources().getColor(R.color.color_black_30));
                }
                helper.setImageByUrl(R.id.iv, item.img);
                helper.setText(R.id.name_tv, item.title);
                helper.setText(R.id.content_tv, item.address);
                ((AutoContainerView) helper.getView(R.id.cv)).removeAllViews();
                if(!Tool.isEmptyList(item.service)){
                    for (int i = 0; i < item.service.size(); i++) {
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_create_space_item_cv, null);
                        // A price that is empty or exactly "0" shows only the service name and
                        // hides the money field.
                        if (!Tool.isEmptyStr(item.service.get(i).price) && !item.service.get(i).price.equals("0")) {
                            ((TextView) inflate.findViewById(R.id.name_tv)).setText(item.service.get(i).name + "：");
                            ((TextView) inflate.findViewById(R.id.money_tv)).setText(item.service.get(i).price + item.service.get(i).priceUnit);
                        } else {
                            ((TextView) inflate.findViewById(R.id.name_tv)).setText("" + item.service.get(i).name);
                            inflate.findViewById(R.id.money_tv).setVisibility(View.GONE);
                        }
                        ((AutoContainerView) helper.getView(R.id.cv)).addView(inflate);
                    }
                }

                helper.getView(R.id.itemRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断是否认证
                        if (LocalValue.getSingleString("verify").equals("2")) {
                            // Reloads the user from storage instead of using the field, so the
                            // check sees the currently stored membership.
                            User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                            if (u != null) {
                                //判断是否付过费  无到期时间即未付费
                                if (Tool.isEmptyStr(u.getEndTime())) {
                                    ShowAlertDialog.init(CreateSpaceActivity.this);
                                    ShowAlertDialog.show("您还不是会员", "请办理会员再来查看详情");
                                } else {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        endT = sdf.parse(u.getEndTime());
                                        nowT = sdf.parse(u.getNowTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    long l = endT.getTime() - nowT.getTime();
                                    // Like onCreate, an end day equal to the current day still
                                    // allows access.
                                    if (l >= 0) {
                                        // Stops repeated taps from sending duplicate requests; all
                                        // three callbacks clear the flag again.
                                        if (!toDetails) {
                                            toDetails = true;
                                            UITool.showWaitDialog(CreateSpaceActivity.this, "加载中...");
                                            RequestParam param = new RequestParam();
                                            param.add("id", item.id);
                                            ClientProperty.getCount(CreateSpaceActivity.this, param, new Client.RequestCallback<CountCheck.DataEntity>() {
                                                @Override
                                                public void onSuccess(CountCheck.DataEntity result) {
                                                    UITool.dismissWaitDialog();
                                                    toDetails = false;
                                                    HouseDetailActivity.start(CreateSpaceActivity.this, result, 22, item.id);
                                                }

                                                @Override
                                                public void onStateError(int errCode, String errMsg) {
                                                    UITool.dismissWaitDialog();
                                                    // A message is shown only for errCode 0; other state
                                                    // errors just close the wait dialog.
                                                    if (errCode == 0) {
                                                        ToastUtil.showLong(errMsg);
                                                    }
                                                    toDetails = false;
                                                }

                                                @Override
                                                public void onNetError(int httpErrCode) {
                                                    UITool.dismissWaitDialog();
                                                    toDetails = false;
                                                }
                                            });
                                        }
                                    } else if (l < 0) {
                                        ShowAlertDialog.init(CreateSpaceActivity.this);
                                        ShowAlertDialog.show("会员已经到期", "请续费再来查看详情");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

        // The loading view stays up until the first list response switches to the data, empty or
        // error view.
        initChangeHolder();
        getChangeHolder().showLoadingView();
        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows so that read markers stored while away are applied by convert.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same as onResume: rebinding picks up any read state that changed in the activity that
        // returned.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * A refresh asks for page 1 and a load-more asks for the next page, always for the stored
     * user's city and house type 14.
     */
    public void load(boolean isRefresh) {
        User u = (User) LocalValue.getSingleObject("userInfo", User.class);
        getBuzSpcList(isRefresh ? 1 : currectPage + 1, u.getCityId(), 14);

    }

    private void getBuzSpcList(final int page, String cityId, int houseType) {
        // When a request is already running, the call is ignored, including pull-to-refresh.
        if (!isLoad) {
            isLoad = true;
            ClientHouse.getBuzSpcList(this, cityId, page, houseType, new Client.RequestCallback<List<BuzSpcListBean>>() {
                @Override
                public void onSuccess(List<BuzSpcListBean> result) {
                    isLoad = false;
                    List<BuzSpcListBean> list1;
                    // A null or empty result is treated as an empty page.
                    if (Tool.isEmptyList(result))
                        list1 = new ArrayList<BuzSpcListBean>();
                    else
                        list1 = result;
                    // Page 1 means a refresh, so the old rows are dropped before the new ones are
                    // added.
                    if (page == 1)
                        list.clear();
                    list.addAll(list1);
                    adapter.notifyDataSetChanged();
                    // Updated only on success, so a failed load-more asks for the same page next
                    // time.
                    currectPage = page;
                    // Pages are assumed to hold 20 items: 20 returned keeps load-more on, and 7
                    // turns it off.
                    if (list1.size() < 20) {
                        canLoadMore = false;
                        lv.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        lv.setPullLoadEnable(true);
                    }
                    // Picks the empty view or the data view from the whole list, not just the new
                    // page.
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showEmptyView();
                    } else {
                        getChangeHolder().showDataView(lv);
                    }
                    // Ends the pull-refresh or load-more animation of the list.
                    lv.stop();
                }

                @Override
                public void onStateError(int errCode, String errMsg) {
                    isLoad = false;
                    // The error view replaces the screen only when nothing is shown yet; rows
                    // already loaded stay visible after a failure.
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showErrorView();
                    }
                    DLog.log("商业中心失败");
                    lv.stop();
                }

                @Override
                public void onNetError(int httpErrCode) {
                    isLoad = false;
                    // Same handling as a state error: existing rows are kept and only an empty
                    // list shows the error view.
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showErrorView();
                    }
                    DLog.log("商业中心-网络故障");
                    lv.stop();
                }
            });
        }
    }

    /**
     * Guards the item-detail request; see the item click handler.
     */
    boolean toDetails = false;

    // 下拉刷新
    @Override
    public void onRefresh() {
        load(true);
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // When no more pages exist, the footer is turned off and the user is told there is no more
        // data instead of sending a request.
        if (canLoadMore) {
            load(false);
        } else {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        }
    }

    /**
     * Two-button dialog that joins both lines; either button only dismisses it.
     */
    private void showToastDialog(String str1, String str2) {
        ad = UITool.showAlertDialog(this, str1 + "\n" + str2, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_right:
                View pwView = View.inflate(this, R.layout.details_popwindow3, null);
                // The popup dims the window to 0.6 alpha, which the popup entries set back to 1.0
                // when tapped.
                pw = UITool.showPopupWindow(this, pwView, rightBtn, 0.6f);
                String type = u.getType();
                // User types "20" to "23" get no release entry; every other type sees it.
                if (type.equals("20") || type.equals("21") || type.equals("22") || type.equals("23")) {
                    pwView.findViewById(R.id.tv_release).setVisibility(View.GONE);
                } else {
                    pwView.findViewById(R.id.tv_release).setVisibility(View.VISIBLE);
                }
                // The popup entries reuse this listener, so their ids are handled by the cases
                // below.
                pwView.findViewById(R.id.tv_look_collection).setOnClickListener(this);
                pwView.findViewById(R.id.tv_release).setOnClickListener(this);
                break;
            case R.id.tv_release:
                Um.get().eve_chuang_fabu(this);
                pw.dismiss();
                UITool.settingBgAlpha(1.0f, this);
                // Only state 1 opens the release screen; states 0 and 2 show a prompt to join or
                // renew.
                if (isVip == 0) {
                    showToastDialog("您目前不是会员", "为保证正常使用请及时办理会员");
                } else if (isVip == 1) {
                    HouseReleaseDetailActivity.start(this, "7", "1", "14", "创客空间", null, false,null);
                } else if (isVip == 2) {
                    showToastDialog("会员已到期", "为保证正常使用请及时续费");
                }
                break;
            case R.id.tv_look_collection:
                // Records the collection event, closes the popup and restores the alpha before
                // opening the collection list.
                Um.get().eve_chuang_collection(this);
                pw.dismiss();
                UITool.settingBgAlpha(1.0f, this);
                HouseCollectionActivity.start(this);
                break;
            default:
                break;
        }
    }


}
