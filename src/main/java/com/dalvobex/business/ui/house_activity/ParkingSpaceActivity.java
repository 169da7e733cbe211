/*
 * Shows a filterable, paged list of parking spaces and gates publishing a space on the user's
 * membership status. The layout is built first: four drop-down panels (trade, area, price,
 * position) are laid out under the headers array, above an XListView. Every filter pick and
 * refresh funnels into initData, which sends the filters kept in fields and takes two callbacks.
 * One fills the filter menus once from the first response. The other replaces or appends list rows
 * and keeps page, the busy flag and the sequence counter consistent, dropping any response that a
 * newer request has overtaken.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.adapter.adapter_house.BusinessAdapter;
import com.dalvobex.business.adapter.adapter_house.ParkSpaceCityAdapter;
import com.dalvobex.business.adapter.adapter_house.ParkSpaceRentAdapter;
import com.dalvobex.business.adapter.adapter_house.ParkSpaceSaleAdapter;
import com.dalvobex.business.adapter.adapter_house.ParkSpaceTradeSortAdapter;
import com.dalvobex.business.adapter.adapter_house.ParkSpaceWzAdapter;
import com.dalvobex.business.adapter.adapter_house.ParkingSpaceAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.CityArea;
import com.dalvobex.business.entity.entity_house.ParkSpace;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.ui.widget.selectmenu.DropDownMenu;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车位列表(选择租售)
 */

public class ParkingSpaceActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
    /**
     * Hosts the four panels in popupViews; its tab texts are changed by selectData and it is
     * closed after each pick.
     */
    DropDownMenu dropDownMenu;
    /**
     * Tab order must match the order of views added to popupViews: rentView, areaVeiw, pricView,
     * addView. selectData uses headers[1..3] to put a tab's default text back when its "all" row
     * is picked.
     */
    String[] headers = {"出租", "区域", "价格", "位置"};
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static ParkingSpaceActivity instance;//全局变量
    private XListView listView;
    private ListView listView1, listView2;

    private ParkingSpaceAdapter adapter;
    /**
     * Row data shared with adapter; the request callbacks clear it or add to it in place and then
     * notify the adapter.
     */
    private List<ParkSpace.DataBean> list = new ArrayList<>();
    List<View> popupViews = new ArrayList<>();

    private SoFangBaseAdapter piceadp;
    /**
     * These filter lists start empty and are handed to their adapters in initView. The first
     * response then fills them through addAll, so the adapters see the new rows without being
     * rebuilt.
     */
    private List<ParkSpace.SortDataBean.TradeSortBean> tradeSortBeen = new ArrayList<>();
    private List<ParkSpace.SortDataBean.AreaSortBean> areaSortBeen = new ArrayList<>();
    private List<ParkSpace.SortDataBean.RentPriceSortBean> rentPriceSortBeen = new ArrayList<>();
    private List<ParkSpace.SortDataBean.SalePriceSortBean> salePriceSortBeen = new ArrayList<>();
    private List<String> positionSortBeen = new ArrayList<>();

    private LinearLayout lempty, lerror;

    private Intent intent;
    private String trade, cityId;
    private String rentPrice = null;
    private String salePrice = null;
    /**
     * Page index sent as "pg". The entry load sends 0, while filter picks and refreshes send 1.
     * onScrollStateChanged treats 0 and 1 as the same first page.
     */
    private int page = 0;
    /**
     * Busy flag that blocks overlapping refresh, load-more and entry loads. Every callback that is
     * not overtaken clears it.
     */
    private boolean isLoading = false;
    /**
     * Counter bumped by each request. A callback whose captured value no longer matches it returns
     * before touching the list or flags.
     */
    private int loadSeq = 0;
    /**
     * True once a trade whose type is "出售" is picked. It decides whether the price panel reads
     * salePriceSortBeen or rentPriceSortBeen.
     */
    private boolean isSale = false;
    /**
     * isSelect marks a filter reload and isRefash a full reload. Either one makes the next
     * successful response replace the list instead of appending to it.
     */
    private boolean isSelect = false;
    private boolean isFirst = true;
    private boolean isRefash = false;
    /**
     * True while the last list item is visible, as set by onScroll. Idle scrolling uses it to
     * start a load-more.
     */
    private boolean isBut = false;
    private ParkSpaceCityAdapter cityAdapter;
    private BusinessAdapter businessAdapter;
    private ParkSpaceTradeSortAdapter tradeSortAdapter;
    private ParkSpaceWzAdapter positionAdapter;
    private String areaId, businessId, tposition;
    private LinearLayout lv1_layout;
    private AlertDialog ad;
    private PopupWindow pw;
    private TextView shareTv;
    private Date endT;
    private Date nowT;

    /**
     * 0 = not a member, 1 = member, 2 = expired. Worked out once in onCreate and checked when the
     * publish entry is tapped.
     */
    public static int isVip = 0;//0不是会员,1是会员,2过期会员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_contentview_main);
        instance = this;
        shareTv = (TextView) findViewById(R.id.release_tv);
        shareTv.setText("");
        shareTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dian_dan, 0, 0, 0);
        shareTv.setOnClickListener(this);
        // With no stored user, isVip keeps whatever value the static field already holds.
        User u = LocalValue.getSingleObject("userInfo", User.class);
        if (u != null) {
            if (Tool.isEmptyStr(u.getEndTime())) {
                isVip = 0;
            } else {
                // Both times are parsed to whole days, so the check works in day units. An end one
                // day after now gives l > 0 and status 1, equal days give 0 and also status 1, and
                // an earlier end gives status 2.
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
                    isVip = 1;//还是会员
                } else if (l < 0) {
                    isVip = 2;//过期会员
                } else if (l == 0) {
                    isVip = 1;//和当前时间相同为会员
                }
            }
        }
        // Order matters: initAdv sets cityId and trade before initDataEnter reads them, and
        // initView creates the adapters and views that the request callbacks touch.
        initAdv();
        initView();
        initDataEnter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return so any per-row state changed on other screens shows up.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initAdv() {
        intent = getIntent();
        try {
            // cityId is read from the stored user JSON. If that fails it stays null, and initData
            // then sends no cityId.
            cityId = new JSONObject(LocalValue.getSingleString("userInfo")).getString("cityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Default trade id sent with the first load, before the user picks from the trade panel.
        trade = "2";
    }

    private void initView() {
        ((TextView) findViewById(R.id.fanhui_tv)).setText("停车位");
        ((TextView) findViewById(R.id.house_ed_searchId)).setHint("输入楼盘名称");
        findViewById(R.id.house_ed_searchId).setOnClickListener(this);
        findViewById(R.id.release_tv).setOnClickListener(this);
        final View areaVeiw = getLayoutInflater().inflate(R.layout.house_poplistview, null);
        // The area panel takes half the screen height and holds two side-by-side lists: areas on
        // the left and business districts on the right.
        areaVeiw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.screenHeight / 2));
        listView1 = (ListView) areaVeiw.findViewById(R.id.property_listview1Id);
        listView2 = (ListView) areaVeiw.findViewById(R.id.property_listview2Id);
        lv1_layout = (LinearLayout) areaVeiw.findViewById(R.id.lv_layout);
        //设置区域
        cityAdapter = new ParkSpaceCityAdapter(ParkingSpaceActivity.this, areaSortBeen);
        listView1.setAdapter(cityAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (parent.getAdapter() instanceof ParkSpaceCityAdapter) {
                    cityAdapter.setSelectItem(position);
                    // Row 0 means the whole city, so both the area and business filters are
                    // cleared and the tab shows "区域" again.
                    if (position == 0) {//全城默认传空
                        areaId = "";
                        businessId = "";
                        selectData(headers[1]);

                        cityAdapter.notifyDataSetChanged();
                    } else {
                        // The clicked area index is captured for the business-list listener, which
                        // runs later and needs that area's id and name.
                        final int cp = position;
                        ClientProperty.getCityArea(ParkingSpaceActivity.this, String.valueOf(areaSortBeen.get(position).getId()), new Client.RequestCallback<List<CityArea>>() {
                            @Override
                            public void onSuccess(final List<CityArea> data) throws JSONException {
                                // Once districts arrive, the left list's layout width is set to 0
                                // and the right list is shown with the districts.
                                lv1_layout.getLayoutParams().width = 0;
                                businessAdapter = new BusinessAdapter(ParkingSpaceActivity.this, data);
                                listView2.setVisibility(View.VISIBLE);
                                listView2.setAdapter(businessAdapter);
                                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                        businessAdapter.setSelectItem(pos);
                                        areaId = areaSortBeen.get(cp).getId() + "";
                                        // Row 0 of the district list selects the whole area: only
                                        // areaId is sent, and the tab shows the area's name.
                                        if (pos == 0) {
                                            businessId = "";   //全城默认传空
                                            selectData(areaSortBeen.get(cp).getName());
                                        } else {
                                            businessId = data.get(pos).getId();
                                            selectData(data.get(pos).getName());
                                        }
                                        businessAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onStateError(int code, String msg) {

                            }

                            @Override
                            public void onNetError(int httpCode) {

                            }
                        });
                    }
                }
            }
        });
        //设置位置
        View addView = getLayoutInflater().inflate(R.layout.house_select_menu_item, null);
        ListView addLv = (ListView) addView.findViewById(R.id.com_lvId);
        positionAdapter = new ParkSpaceWzAdapter(ParkingSpaceActivity.this, positionSortBeen);
        addLv.setAdapter(positionAdapter);
        addLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionAdapter.setSelectItem(position);
                // Row 0 clears the position filter and puts back the "位置" tab text. Other rows
                // send the row's text itself as the position value.
                if (position == 0) {
                    tposition = "";
                    selectData(headers[3]);
                } else {
                    tposition = positionSortBeen.get(position);
                    selectData(tposition);
                }
                positionAdapter.notifyDataSetChanged();
            }
        });
        //设置价格
        View pricView = getLayoutInflater().inflate(R.layout.house_select_menu_item, null);
        final ListView priceLv = (ListView) pricView.findViewById(R.id.com_lvId);
        piceadp = new ParkSpaceRentAdapter(ParkingSpaceActivity.this, rentPriceSortBeen);
        priceLv.setAdapter(piceadp);
        priceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                piceadp.setSelectItem(position);
                // Rent and sale price filters never go together: whichever one is picked, the
                // other is cleared, so initData sends at most one of them.
                if (!isSale) {
                    //租赁
                    if (position == 0) {
                        rentPrice = "";
                        salePrice = "";
                        selectData(headers[2]);
                    } else {
                        // Rows are read from the list that matches isSale. That list must be the
                        // one piceadp was built on, which the trade listener guarantees by
                        // swapping both together.
                        rentPrice = rentPriceSortBeen.get(position).getId();
                        salePrice = "";
                        selectData(rentPriceSortBeen.get(position).getType());
                    }
                } else {
                    //销售
                    if (position == 0) {
                        salePrice = "";
                        rentPrice = "";
                        selectData(headers[2]);
                    } else {
                        salePrice = salePriceSortBeen.get(position).getId();
                        rentPrice = "";
                        selectData(salePriceSortBeen.get(position).getType());
                    }
                }
                piceadp.notifyDataSetChanged();
            }
        });
        //设置租售
        View rentView = getLayoutInflater().inflate(R.layout.house_select_menu_item, null);
        ListView rentLv = (ListView) rentView.findViewById(R.id.com_lvId);
        tradeSortAdapter = new ParkSpaceTradeSortAdapter(ParkingSpaceActivity.this, tradeSortBeen);
        rentLv.setAdapter(tradeSortAdapter);
        rentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tradeSortAdapter.setSelectItem(position);
                //刷新价格
                String type = tradeSortBeen.get(position).getType();
                if (type.equals("出售")) {
                    isSale = true;
                    piceadp = new ParkSpaceSaleAdapter(ParkingSpaceActivity.this, salePriceSortBeen);
                } else {
                    isSale = false;
                    piceadp = new ParkSpaceRentAdapter(ParkingSpaceActivity.this, rentPriceSortBeen);
                }
                trade = tradeSortBeen.get(position).getId() + "";
                rentPrice = "";
                salePrice = "";
                selectData(type);
                piceadp.notifyDataSetChanged();
                tradeSortAdapter.notifyDataSetChanged();
                // The new price adapter only shows once it is set on priceLv; replacing the
                // piceadp field alone would leave the old rows on screen.
                priceLv.setAdapter(piceadp);
                dropDownMenu.setPositon("价格");
            }
        });

        // Added in the same order as headers, so each view sits under its matching tab.
        popupViews.add(rentView);
        popupViews.add(areaVeiw);
        popupViews.add(pricView);
        popupViews.add(addView);

        View contentView = getLayoutInflater().inflate(
                R.layout.house_contentview_show, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView = (XListView) contentView.findViewById(R.id.house_listId);
        adapter = new ParkingSpaceAdapter(ParkingSpaceActivity.this, list);
        listView.setAdapter(adapter);

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropId);
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        lempty = (LinearLayout) contentView.findViewById(R.id.emptyId);
        lerror = (LinearLayout) contentView.findViewById(R.id.errorId);
        listView.setOnScrollListener(this);
        listView.setXListViewListener(this);
        // Pull-to-load is turned off. More pages load through the scroll listener instead, which
        // calls onLoadMore once scrolling stops at the bottom.
        listView.setPullLoadEnable(false);
        lerror.setOnClickListener(this);
    }

    /**
     * Reloads page 1 with the current filters and shows the chosen text on the tab. A request
     * that is already in flight is superseded and its result ignored.
     */
    private void selectData(String text) {
        // Unlike the other entry points, this one does not give up when a load is running. It
        // starts a new request anyway, and the bumped loadSeq makes the older response be ignored.
        if (!isLoading) {
            isLoading = true;
            showWaitDialog(1);
        }
        isSelect = true;
        page = 1;
        initData();
        // The adapter is notified here, before the response, and again when the response arrives.
        adapter.notifyDataSetChanged();
        dropDownMenu.setTabText(text);
        dropDownMenu.closeMenu();
    }

    /**
     * First load on entry. page stays 0 and isRefash is set, so the result replaces the (empty)
     * list.
     */
    public void initDataEnter() {
        if (!isLoading) {
            isLoading = true;
            showWaitDialog(1);
            isRefash = true;
            initData();
        }
    }

    private void initData() {
        RequestParam rp = new RequestParam();
        // Empty or null filters are left out of the request, so an "all" choice stored as "" sends
        // no parameter at all.
        if (!Tool.isEmptyStr(cityId)) {
            rp.add("cityId", cityId);
        }
        if (!Tool.isEmptyStr(trade)) {
            rp.add("trade", trade);
        }
        rp.add("pg", page + "");
        if (!Tool.isEmptyStr(trade)) {
            rp.add("trade", trade);
        }

        if (!Tool.isEmptyStr(areaId)) {
            rp.add("areaId", areaId);
        }
        if (!Tool.isEmptyStr(businessId)) {
            rp.add("businessId", businessId);
        }
        if (!Tool.isEmptyStr(tposition)) {
            rp.add("position", tposition);
        }
        if (!Tool.isEmptyStr(rentPrice)) {
            rp.add("rentPrice", rentPrice);
        }
        if (!Tool.isEmptyStr(salePrice)) {
            rp.add("salePrice", salePrice);
        }
        // Each request captures its own sequence number. Only the callbacks of the newest request
        // act; older ones return early.
        final int seq = ++loadSeq;
        try {
            ClientProperty.getParkingList(rp, new HouseParkSelectInterface() {
                @Override
                public void selectData(ParkSpace.SortDataBean data) {
                    // Filter menus are filled only from the first response. Later responses also
                    // carry sort data, but adding it again would duplicate every menu row.
                    if (isFirst) {
                        isFirst = false;
                        tradeSortBeen.addAll(data.getTradeSort());
                        areaSortBeen.addAll(data.getAreaSort());
                        rentPriceSortBeen.addAll(data.getRentPriceSort());
                        salePriceSortBeen.addAll(data.getSalePriceSort());
                        positionSortBeen.addAll(data.getPositionSort());
                        DLog.log(positionSortBeen.size() + "~~~~~~~~~~~~~~~~~~~~~~~~");
                        cityAdapter.notifyDataSetChanged();
                        piceadp.notifyDataSetChanged();
                        tradeSortAdapter.notifyDataSetChanged();
                        positionAdapter.notifyDataSetChanged();
                    }
                }
            }, new Client.RequestCallback<List<ParkSpace.DataBean>>() {
                @Override
                public void onSuccess(List<ParkSpace.DataBean> data) throws JSONException {
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissWaitDialog();
                    lempty.setVisibility(View.GONE);
                    lerror.setVisibility(View.GONE);
                    // A refresh or filter load replaces the rows and shows the empty view if
                    // nothing came back. A load-more appends instead, and an empty page then just
                    // adds nothing.
                    if (isRefash || isSelect) {
                        list.clear();
                        isRefash = false;
                        isSelect = false;
                        if (Tool.isEmptyList(data)) {
                            lempty.setVisibility(View.VISIBLE);
                            listView.setEmptyView(lempty);
                        }
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                    listView.stop();
                    isLoading = false;
                }

                @Override
                public void onStateError(int code, String msg) {
                    // A stale response is ignored here too, and so is its page rollback, since the
                    // newer request has already set page.
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissWaitDialog();
                    if (isRefash || isSelect) {
                        list.clear();
                        isRefash = false;
                        isSelect = false;
                        // Status code 0 on a replace load is shown as an empty result rather than
                        // an error.
                        if (code == 0) {
                            lerror.setVisibility(View.GONE);
                            lempty.setVisibility(View.VISIBLE);
                            listView.setEmptyView(lempty);
                        }
                    } else {
                        // A failed load-more steps page back, so the next scroll to the bottom
                        // asks for the same page again. For example, page 3 fails, page returns to
                        // 2, and the next load-more asks for 3.
                        page--;
                    }
                    adapter.notifyDataSetChanged();
                    listView.stop();
                    isLoading = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissWaitDialog();
                    // The page is rolled back only for a load-more. A refresh or filter load had
                    // set it to 1 and keeps it.
                    if (!isRefash && !isSelect) {
                        page--;
                    }
                    // Only a filter load clears the rows on network failure. isRefash is left set,
                    // so the next load that succeeds replaces the list.
                    if (isSelect) {
                        list.clear();
                        isSelect = false;
                    }
                    adapter.notifyDataSetChanged();
                    lempty.setVisibility(View.GONE);
                    lerror.setVisibility(View.VISIBLE);
                    // Tapping the error view calls onClick, which reloads page 1.
                    listView.setEmptyView(lerror);
                    listView.stop();
                    isLoading = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // Reloads page 1 without the wait dialog. It is ignored while another load is running.
        if (!isLoading) {
            isRefash = true;
            isLoading = true;
            page = 1;
            initData();
        }
    }

    @Override
    public void onLoadMore() {
        // page goes up before the request, and the error callbacks lower it again if it fails.
        if (!isLoading) {
            isLoading = true;
            page++;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The error view is clickable, so a tap there retries with a full page-1 refresh.
            case R.id.errorId:
                onRefresh();
                break;
            case R.id.house_ed_searchId:
                startActivity(new Intent(ParkingSpaceActivity.this, ParkSpaceSearchActivity.class));
                break;
            case R.id.release_tv:
                // The publish/collection popup is built on each tap. Its two items send their
                // clicks back to this method, and the two cases below close pw, which this case
                // set.
                View pwView = View.inflate(this, R.layout.details_popwindow3, null);
                pw = UITool.showPopupWindow(this, pwView, shareTv, 0.6f);
                pwView.findViewById(R.id.tv_look_collection).setOnClickListener(this);
                pwView.findViewById(R.id.tv_release).setOnClickListener(this);
                break;
            case R.id.tv_release:
                Um.get().eve_chewei_fabu(this);
                pw.dismiss();
                // Background alpha is put back to 1 by hand when the popup is closed from an item.
                UITool.settingBgAlpha(1, this);
                // Only status 1 opens the publish flow. Statuses 0 and 2 show a prompt instead.
                if (isVip == 0) {//不是会员
                    showToastDialog("您目前不是会员", "为保证正常使用请及时办理会员");
                } else if (isVip == 1) {
                    HouseSelectReleaseTypeActivity.start(ParkingSpaceActivity.this, true);
                } else if (isVip == 2) {
                    showToastDialog("会员已到期", "为保证正常使用请及时续费");
                }
                break;
            case R.id.tv_look_collection:
                Um.get().eve_chewei_collection(this);
                pw.dismiss();
                UITool.settingBgAlpha(1, this);
                HouseCollectionActivity.start(ParkingSpaceActivity.this);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrollState 0 is AbsListView.SCROLL_STATE_IDLE, so a load-more starts only when
        // scrolling stops with the last item in view.
        if (isBut && scrollState == 0) {
            // Page 0 (the entry load) is the same page as 1, so from there page is bumped once
            // here on top of onLoadMore's bump, and the first load-more asks for page 2.
            if (page == 0) {
                // If a load is already running, page is still bumped here even though onLoadMore
                // then does nothing. From 0 it becomes 1, and the next try then skips this bump.
                page++;
            }
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position reaches the item total. An empty list also counts,
        // because 0 + 0 == 0.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isBut = true;
        } else {
            isBut = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first, and only leaves the screen when no panel is
        // open.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void showToastDialog(String title, String message) {
        // Both buttons just close the dialog. The ad field lets the listeners reach the dialog,
        // which exists only after showAlertDialog returns.
        ad = UITool.showAlertDialog(this, title + "\n" + message, "确定", new View.OnClickListener() {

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
}
