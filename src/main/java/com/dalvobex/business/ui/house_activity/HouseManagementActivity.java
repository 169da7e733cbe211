/*
 * Shows the signed-in user's listings in a paged list and lets them delete, edit, refresh or
 * switch the up/down state of each listing through server calls. initUi builds the header and
 * list, then initData loads page 1; scrolling triggers onLoadMore, which asks for the next page
 * while canLoadMore is set. All request methods share one isRelease flag, so a request started
 * while another is pending is dropped, and every callback clears the flag. Row buttons either pass
 * clicks to the activity's onClick, which reads ids the adapter stored as view tags, or use their
 * own listeners that open a confirm dialog kept in ad for the request callbacks to dismiss.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源管理
 */
public class HouseManagementActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Backing list that the adapter was built with; it is changed in place and then
     * notifyDataSetChanged is called, so the adapter always renders this same instance.
     */
    private ArrayList<Manage.DataEntity> list = new ArrayList<>();
    private HouseManageAdapter adapter;
    /**
     * Last page loaded successfully. It starts at 1 because initUi loads page 1.
     */
    private int pg = 1;
    /**
     * Set from the size of the last page received: false once a page brings back fewer than 10
     * items. onLoadMore checks it before asking for another page.
     */
    private boolean canLoadMore = true;
    private TextView header_back_title, header_back_right;
    private XListView lv;
    /**
     * Guard for item clicks; onItemClick sets it back to true at its end.
     */
    private boolean isClick = true;
    /**
     * True while any server request from this screen is pending. Each request method does nothing
     * while it is set, and every success and failure callback resets it.
     */
    private boolean isRelease;
    /**
     * Confirm dialog that is showing now. The refresh, state-change and delete callbacks dismiss
     * it, so it is assigned before any of those requests can start.
     */
    private AlertDialog ad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If the screens reachable through the static instance fields are alive, they are asked to
        // reload before this screen builds itself.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_manage);
        if (BusinessCenterActivity.instance != null) {
            BusinessCenterActivity.instance.load(true);
        }
        if (CreateSpaceActivity.instance != null) {
            CreateSpaceActivity.instance.load(true);
        }
        initUi();
    }

    private void initUi() {
        header_back_title = (TextView) findViewById(R.id.header_back_title);
        header_back_right = (TextView) findViewById(R.id.header_back_right);
        findViewById(R.id.header_back).setOnClickListener(this);

        lv = (XListView) findViewById(R.id.lv_house_manage);
        // Pull-to-refresh stays off here. Pull-to-load starts off and is only turned on by
        // initData once a page of at least 10 items arrives.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);

        header_back_title.setText("房源管理");
        header_back_right.setText("");
        header_back_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.release_icon, 0, 0, 0);
        header_back_right.setOnClickListener(this);

        adapter = new HouseManageAdapter(this, list, R.layout.house_manage_item);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // The loading placeholder stays until the first response, when initData swaps in the data,
        // empty or error view.
        initChangeHolder();
        getChangeHolder().showLoadingView();
        initData(1);
    }

    /**
     * Fetches one page of the user's listings. The parameter pg shadows the field, and the field
     * is only updated on success, so after a failed page the field still holds the last good page
     * and the next load-more asks for the same page again. A call made while another request is
     * pending is ignored.
     */
    public void initData(final int pg) {
        if (!isRelease) {
            isRelease = true;
            ClientHouse.House_Manage(this, UserInfoValue.get().accid,
                    UserInfoValue.get().access_token, pg,
                    new Client.RequestCallback<List<Manage.DataEntity>>() {

                        @Override
                        public void onSuccess(List<Manage.DataEntity> data)
                                throws JSONException {
                            isRelease = false;
                            // Records the page that has just arrived; loadMore adds one to this
                            // value.
                            HouseManagementActivity.this.pg = pg;
                            List<Manage.DataEntity> netList;
                            // A null or empty result becomes an empty list, so the size check
                            // below sees 0 and turns load-more off.
                            if (Tool.isEmptyList(data)) {
                                netList = new ArrayList<>();
                            } else {
                                netList = data;
                            }
                            // Page 1 replaces what is shown; any later page is appended.
                            if (pg == 1) {
                                list.clear();
                            }
                            list.addAll(netList);
                            adapter.notifyDataSetChanged();
                            // Fewer than 10 rows means the last page was reached. For example, a
                            // page of 7 turns load-more off, while a page of exactly 10 leaves it
                            // on, and the next request may then come back empty and turn it off.
                            if (netList.size() < 10) {
                                canLoadMore = false;
                                lv.setPullLoadEnable(false);
                            } else {
                                canLoadMore = true;
                                lv.setPullLoadEnable(true);
                            }
                            // The placeholder depends on the whole list, not on this page, so an
                            // empty later page still keeps the data view.
                            if (Tool.isEmptyList(list)) {
                                getChangeHolder().showEmptyView();
                            } else {
                                getChangeHolder().showDataView(lv);
                            }
                            // Ends the footer's loading state in every outcome, including the
                            // first load where load-more was never on.
                            lv.stopLoadMore();
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isRelease = false;
                            // The error view replaces the list only when nothing has been loaded
                            // yet; otherwise the rows already shown stay and the failure only
                            // produces a toast or a log line.
                            if (Tool.isEmptyList(list)) {
                                getChangeHolder().showErrorView();
                            }
                            lv.stopLoadMore();
                            ToastUtil.show("获取房源数据失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isRelease = false;
                            if (Tool.isEmptyList(list)) {
                                getChangeHolder().showErrorView();
                            }
                            lv.stopLoadMore();
                            DLog.log("房源数据-网络故障");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // The default tag carries the listing id, which convert sets on the delete and modify
        // buttons. It is only used by those two cases.
        final String id = (String) v.getTag();
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_back_right:
                HouseSelectReleaseTypeActivity.start(this, false);
                break;
            case R.id.ll_manage_delete:
                // Row position that convert stored under R.id.dele. initDelete uses it to drop
                // that row locally once the server confirms.
                final int did = (int) v.getTag(R.id.dele);
                ad = UITool.showAlertDialog2(this, "是否确定删除？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request dismisses ad in its callbacks, so the dialog stays open
                        // until the server answers.
                        initDelete(id, did);
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                break;
            case R.id.ll_manage_modify:
                // Listing type and house type tags decide which editor initMdf opens.
                String type = (String) v.getTag(R.id.ptype);
                String buzId = (String) v.getTag(R.id.buzid);
                initMdf(id, type, buzId);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    private void initUpd(String id) {
        // Asks the server to refresh one listing. The reply string is compared with "-1" and "0"
        // to pick a fixed message; any other value is put into the success toast as the count
        // remaining for today. For example, a reply of "3" shows a toast with 3 inside it.
        if (!isRelease) {
            isRelease = true;
            ClientHouse.House_Refresh(this, id,
                    UserInfoValue.get().access_token, new Client.RequestCallback<String>() {

                        @Override
                        public void onSuccess(String data)
                                throws JSONException {
                            isRelease = false;
                            ad.dismiss();
                            if (data.equals("-1")) {
                                ToastUtil.show("刷新次数已经用完，不能再刷新。");
                            } else if (data.equals("0")) {
                                ToastUtil.show("刷新成功,今日刷新次数已达上限。");
                            } else {
                                ToastUtil.show("刷新成功,今日还有" + data + "次");
                            }


                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isRelease = false;
                            ad.dismiss();
                            ToastUtil.show("刷新房源数据失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isRelease = false;
                            ad.dismiss();
                            DLog.log("刷新房源数据-网络故障");
                        }
                    });
        }
    }

    /**
     * 上下架
     */
    private void initSlve(String id, String ulstate, final TextView tv, final ImageView iv) {
        // Sends the row's current state, read from its tag, to the server. A reply whose count is
        // "0" means no change was made. Otherwise the reply's ulstate sets the label and icon on
        // the row views that were passed in, and the whole list is loaded again from page 1.
        if (!isRelease) {
            isRelease = true;
            ClientHouse.House_State(this, id,
                    UserInfoValue.get().access_token, ulstate, new Client.RequestCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject data)
                                throws JSONException {
                            // The flag is cleared before the success handling, which lets the
                            // initData(1) call below pass its own isRelease check.
                            isRelease = false;
                            ad.dismiss();

                            if (data.getString("count").toString().equals("0")) {
                                ToastUtil.show("更换失败。");
                            } else {
                                // Only "0" and "1" change the row views. The label set here is
                                // what the refresh button later reads.
                                if (data.getString("ulstate").toString().equals("0")) {
                                    tv.setText("上架");
                                    iv.setImageResource(R.mipmap.added);
                                } else if (data.getString("ulstate").toString().equals("1")) {
                                    tv.setText("下架");
                                    iv.setImageResource(R.mipmap.shelves);
                                }

                                ToastUtil.show("更换成功，今日无法再次更换。");
                                // The list is emptied at once, so the row views that were just
                                // updated are replaced by the page-1 reload. That reload also
                                // starts paging over and decides load-more again.
                                list.clear();
                                adapter.notifyDataSetChanged();
                                initData(1);
                            }

                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isRelease = false;
                            ad.dismiss();
                            ToastUtil.show("刷新房源数据失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isRelease = false;
                            ad.dismiss();
                            DLog.log("刷新房源数据-网络故障");
                        }
                    });
        }
    }

    /**
     * 修改详情
     */
    private void initMdf(String id, final String type, final String buzId) {
        // Fetches the full details of one listing, then opens an editor chosen by the type tag
        // and, for type "1.2", by the house type tag. "4.1" and "4.2" open
        // ParkingSpaceReleaseActivity with mode 1 or 2. For any type not handled below, nothing
        // opens, but the flag is already cleared.
        if (!isRelease) {
            isRelease = true;
            ClientHouse.House_ProInfo(this, id,
                    UserInfoValue.get().access_token, new Client.RequestCallback<HouseProInfo.DataEntity>() {

                        @Override
                        public void onSuccess(HouseProInfo.DataEntity pro)
                                throws JSONException {
                            isRelease = false;
                            DLog.log("获取该房源数据成功");
                            if (type.equals("4.1")) {
                                DLog.log("4.1-出售");
                                ParkingSpaceReleaseActivity.start(HouseManagementActivity.this, 1, "1", pro);
                            } else if (type.equals("4.2")) {
                                DLog.log("4.2-出租");
                                ParkingSpaceReleaseActivity.start(HouseManagementActivity.this, 2, "1", pro);
                            } else {
                                switch (type) {
                                    case "1.1":
                                        HouseReleaseDetailActivity.start(HouseManagementActivity.this, "2", "2", type, "写字楼出售", null, true, pro);
                                        break;
                                    case "1.2":
                                        // For "1.2", the house type picks one of three editor
                                        // setups, and then this screen finishes. No other branch
                                        // finishes it.
                                        if (buzId.equals("13")) {
                                            HouseReleaseDetailActivity.start(HouseManagementActivity.this, "6", "2", "13", "商务中心", null, false, pro);
                                        } else if (buzId.equals("14")) {
                                            HouseReleaseDetailActivity.start(HouseManagementActivity.this, "7", "2", "14", "创客空间", null, false, pro);
                                        } else {
                                            HouseReleaseDetailActivity.start(HouseManagementActivity.this, "1", "2", type, "写字楼出租", null, true, true, pro);
                                        }
                                        finish();
                                        break;
                                    case "2.2":
                                        HouseReleaseDetailActivity.start(HouseManagementActivity.this, "3", "2", type, "商铺出租", null, true, pro);
                                        break;
                                    case "2.1":
                                        HouseReleaseDetailActivity.start(HouseManagementActivity.this, "4", "2", type, "商铺出售", null, true, pro);
                                        break;
                                    case "3":
                                        HouseReleaseDetailActivity.start(HouseManagementActivity.this, "5", "2", type, "厂房仓库土地", null, true, pro);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isRelease = false;
                            ToastUtil.show("获取该房源数据失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isRelease = false;
                            DLog.log("获取该房源数据-网络故障");
                        }
                    });
        }
    }

    /**
     * 删除
     */
    private void initDelete(String id, final int did) {
        // Deletes one listing on the server, then removes row did from the local list. did is an
        // int, so List.remove removes by index rather than by value. For example, did 2 drops the
        // third row.
        if (!isRelease) {
            isRelease = true;
            DLog.log(id);
            ClientHouse.House_Delete(this, id,
                    UserInfoValue.get().access_token, new Client.RequestCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject data)
                                throws JSONException {
                            isRelease = false;
                            ToastUtil.show("删除成功");
                            ad.dismiss();
                            list.remove(did);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isRelease = false;
                            ad.dismiss();
                            ToastUtil.show("删除房源数据失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isRelease = false;
                            ad.dismiss();
                            DLog.log("删除房源数据-网络故障");
                        }
                    });
        }
    }

    /**
     * Empty. It cannot be reached from this screen's list, because initUi turns pull-to-refresh
     * off.
     */
    @Override
    public void onRefresh() throws JSONException {
    }


    private void loadMore() {
        // Requests the page after the last one loaded, so the first load-more after page 1
        // requests page 2. The field advances only when that page arrives. The parameter of
        // initData shadows this field.
        initData(pg + 1);
    }

    @Override
    public void onLoadMore() throws JSONException {
        // Once the last page is reached, further pulls only close the footer and show a toast,
        // without sending any request.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stopLoadMore();
        } else {
            loadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list index is the position minus one: position 1 reads list item 0. houseType2 "13"
        // maps to shareType 21, "14" to 22, "41" to 23, and any other value to 10. The detail
        // screen gets that shareType and the listing id.
        if (isClick) {
            isClick = false;
            int shareType;
            if (list.get(position - 1).getHouseType2().equals("13")) {
                shareType = 21;
            } else if (list.get(position - 1).getHouseType2().equals("14")) {
                shareType = 22;
            } else if (list.get(position - 1).getHouseType2().equals("41")) {
                shareType = 23;
            } else {
                shareType = 10;
            }
            HouseDetailActivity.start(HouseManagementActivity.this, shareType, list.get(position - 1).getId(), 1);
        }
        isClick = true;
    }

    /**
     * Binds each listing into one row layout that holds four section containers. The house type
     * selects the single section to show, and the other three are hidden. The up/down, refresh,
     * delete and modify buttons are wired the same way for every row.
     */
    private class HouseManageAdapter extends BaseCommonAdapter<Manage.DataEntity> {
        public HouseManageAdapter(Context context, List<Manage.DataEntity> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * Rows can be reused for different items, so every branch sets the visibility of all four
         * sections and rebuilds or hides each field, instead of relying on what the view already
         * shows.
         */
        @Override
        public void convert(final ViewHolder helper, final Manage.DataEntity item) {
            final String fid = item.getId();
            final String type = item.getType();
            if (item.houseType2.equals("13")) {
                //	商务中心
                helper.getView(R.id.park_ll).setVisibility(View.GONE);
                helper.getView(R.id.buz_ll).setVisibility(View.VISIBLE);
                helper.getView(R.id.create_ll).setVisibility(View.GONE);
                helper.getView(R.id.ll_manage_pro).setVisibility(View.GONE);
                helper.setImageByUrl(R.id.buz_iv, item.getImg());
                helper.setText(R.id.buz_name, item.getTitle());
                helper.setText(R.id.buz_content, item.getAddress());

                // The service tags are cleared before new ones are added, so a reused row keeps no
                // tags from an earlier item. Even indexes (0, 2, 4) get the first style and odd
                // indexes get the second.
                if (!Tool.isEmptyList(item.service)) {
                    ((AutoContainerView) helper.getView(R.id.buz_cv)).removeAllViews();
                    for (int i = 0; i < item.service.size(); i++) {
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_business_center_item_cv, null, false);
                        if (i % 2 == 0) {
                            ((TextView) inflate.findViewById(R.id.textView)).setBackgroundResource(R.drawable.shape_stro_blue_sol_white_zj);
                            ((TextView) inflate.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.button_blue));
                        } else {
                            ((TextView) inflate.findViewById(R.id.textView)).setBackgroundResource(R.drawable.shape_blue_rc);
                            ((TextView) inflate.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.name_orange));
                        }

                        ((TextView) inflate.findViewById(R.id.textView)).setText(item.service.get(i).name);
                        ((AutoContainerView) helper.getView(R.id.buz_cv)).addView(inflate);
                    }
                } else {
                    ((AutoContainerView) helper.getView(R.id.buz_cv)).removeAllViews();
                }
            } else if (item.houseType2.equals("14")) {
                //	创客空间
                helper.getView(R.id.buz_ll).setVisibility(View.GONE);
                helper.getView(R.id.create_ll).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_manage_pro).setVisibility(View.GONE);
                helper.getView(R.id.park_ll).setVisibility(View.GONE);
                helper.setImageByUrl(R.id.create_iv, item.getImg());
                helper.setText(R.id.create_name, item.getTitle());
                helper.setText(R.id.create_content, item.getAddress());
                // Same clear-then-add rule as above. Each service view shows its name, plus price
                // and unit only when the price is non-empty.
                if (!Tool.isEmptyList(item.service)) {
                    ((AutoContainerView) helper.getView(R.id.create_cv)).removeAllViews();
                    for (int i = 0; i < item.service.size(); i++) {
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_create_space_item_cv, null);
                        ((TextView) inflate.findViewById(R.id.name_tv)).setText(item.service.get(i).name);
                        // An empty price clears the price text, so a reused view does not show an
                        // old value.
                        if (!Tool.isEmptyStr(item.service.get(i).price)) {
                            ((TextView) inflate.findViewById(R.id.money_tv)).setText(item.service.get(i).price + item.service.get(i).priceUnit);
                        } else {
                            ((TextView) inflate.findViewById(R.id.money_tv)).setText("");
                        }
                        ((AutoContainerView) helper.getView(R.id.create_cv)).addView(inflate);
                    }
                } else {
                    ((AutoContainerView) helper.getView(R.id.create_cv)).removeAllViews();
                }
            } else if (item.houseType2.equals("41")) {
                //车位
                helper.getView(R.id.buz_ll).setVisibility(View.GONE);
                helper.getView(R.id.create_ll).setVisibility(View.GONE);
                helper.getView(R.id.ll_manage_pro).setVisibility(View.GONE);
                helper.getView(R.id.park_ll).setVisibility(View.VISIBLE);
                DLog.log(item.headline);
                helper.setText(R.id.park_title_tv, item.headline);
                helper.setText(R.id.park_pos_tv, "位置：" + item.position);
                // The address and project lines are hidden when empty, so the row shrinks instead
                // of showing a blank label.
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
                // Price and unit are joined with no separator.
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
                helper.setText(R.id.house_priceId, item.getPrice());
                // Verification badges come from the stored user's vi value, so every row of this
                // kind shows the same badges.
                CommonLogic commonLogic = new CommonLogic();
                User user = (User) LocalValue.getSingleObject("userInfo", User.class);
                commonLogic.renzheng(user.vi, (LinearLayout) helper.getView(R.id.renzheng_ll),
                        (ImageView) helper.getView(R.id.idcard_iv),
                        (ImageView) helper.getView(R.id.zhizhao_iv),
                        (ImageView) helper.getView(R.id.house_iv));
            }
            // Only "0" and "1" set the label and icon. The label text is later read by the refresh
            // button.
            String ulstate = item.getUlstate();
            if (ulstate.equals("0")) {
                helper.setText(R.id.tv_manage_shelves, "上架");
                helper.setImageResource(R.id.iv_manage_shelves, R.mipmap.added);
            } else if (ulstate.equals("1")) {
                helper.setText(R.id.tv_manage_shelves, "下架");
                helper.setImageResource(R.id.iv_manage_shelves, R.mipmap.shelves);
            }

            // The adapter was built with this activity as its context, so delete and modify clicks
            // go to the activity's onClick, which reads the tags set below.
            helper.getView(R.id.ll_manage_delete).setOnClickListener(
                    (View.OnClickListener) mContext);
            helper.getView(R.id.ll_manage_modify).setOnClickListener(
                    (View.OnClickListener) mContext);
            // The state is read from the tag when the button is clicked, so it matches the item
            // bound most recently to this row.
            helper.getView(R.id.ll_manage_shelves).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String ulstate = (String) v.getTag(R.id.ulstate);
                    ad = UITool.showAlertDialog2(HouseManagementActivity.this, "上架下架一天只能更换一次，是否确认更换？", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This row's label and icon views are passed in so that a successful
                            // change can update them directly.
                            initSlve(fid, ulstate, (TextView) helper.getView(R.id.tv_manage_shelves), (ImageView) helper.getView(R.id.iv_manage_shelves));
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                        }
                    });
                }
            });
            helper.getView(R.id.ll_manage_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text decides whether refresh is allowed. Rows whose label was set
                    // for ulstate "0" get a toast instead of a confirm dialog.
                    if (((TextView) helper.getView(R.id.tv_manage_shelves)).getText().toString().equals("上架")) {
                        ToastUtil.show("该房源是下架状态，不能刷新");
                    } else {
                        ad = UITool.showAlertDialog2(HouseManagementActivity.this, "确定刷新此房源？", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initUpd(fid);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad.dismiss();
                            }
                        });
                    }
                }
            });

            // Tags are set after the listeners because they are only read at click time. The
            // position comes from helper.getPosition and is the index that initDelete removes.
            helper.getView(R.id.ll_manage_delete).setTag(fid);
            helper.getView(R.id.ll_manage_delete).setTag(R.id.dele, helper.getPosition());
            helper.getView(R.id.ll_manage_modify).setTag(fid);
            helper.getView(R.id.ll_manage_modify).setTag(R.id.ptype, type);
            helper.getView(R.id.ll_manage_modify).setTag(R.id.buzid, item.houseType2);
            helper.getView(R.id.ll_manage_shelves).setTag(fid);
            helper.getView(R.id.ll_manage_shelves).setTag(R.id.ulstate, ulstate);
            helper.getView(R.id.ll_manage_update).setTag(fid);
        }
    }
}
