/*
 * Shows a paged list of property listings for one house type and lets the user narrow it with four
 * drop-down filters: trade type, area with business district, size and price. Every load goes
 * through initData, which rebuilds the request from the filter fields and the page counter. Entry,
 * pull-to-refresh, scroll-to-end and each filter choice only set flags and the page before calling
 * it. A sequence number lets only the newest request's callbacks change the list, and the
 * isRefash/isSelect flags tell those callbacks to replace the rows rather than append. The same
 * request also delivers the filter choices, which fill the menu lists once.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.adapter.adapter_house.AcreageAdapter;
import com.dalvobex.business.adapter.adapter_house.BusinessAdapter;
import com.dalvobex.business.adapter.adapter_house.CityAdapter;
import com.dalvobex.business.adapter.adapter_house.PropertyAdapter;
import com.dalvobex.business.adapter.adapter_house.RentAdapter;
import com.dalvobex.business.adapter.adapter_house.SaleAdapter;
import com.dalvobex.business.adapter.adapter_house.TradeSortAdapter;
import com.dalvobex.business.entity.entity_house.CityArea;
import com.dalvobex.business.entity.entity_house.Property;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.ui.widget.selectmenu.DropDownMenu;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房子列表显示页面
 */
public class HouseShowActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
    /**
     * XListView placed inside the drop-down's content view; its pull and load-more callbacks come
     * back to onRefresh and onLoadMore.
     */
    private XListView listView;
    private PropertyAdapter padapter;
    /**
     * Rows shown by padapter. The callbacks clear and append in place, so the adapter keeps seeing
     * this same list object.
     */
    private List<Property.DataEntity> list = new LinkedList<Property.DataEntity>();
    /**
     * Rebuilt by every initData call, so a filter cleared to "" (row 0, "all") is no longer sent.
     */
    private RequestParam param = new RequestParam();
    /**
     * Page last requested. It starts at 0 for the entry load. Refresh and filter choices set 1,
     * load-more adds 1, and a failed load-more subtracts that 1 again so the next attempt asks for
     * the same page.
     */
    private int page = 0;
    /**
     * Filter values read by initData, which adds each one only when Tool.isEmptyStr reports it is
     * not empty; row 0 of a menu sets its values to "" to drop them, and cityid comes from the
     * stored user info.
     */
    private String trade = null;
    private String cityid = null;
    private String areaid = null;
    private String busenissid = null;
    private String acreage = null;
    String rentPrice = null;
    String salePrice = null;
    /**
     * True while the last row is on screen, as computed in onScroll; onScrollStateChanged reads it
     * to decide on load-more.
     */
    private boolean isBut = false;
    /**
     * Set by the entry load and by pull-to-refresh so the next accepted success replaces the list
     * instead of appending to it.
     */
    private boolean isRefash = false;
    /**
     * Set by a filter choice. Like isRefash it makes the next accepted result replace the list,
     * and on a network error it also clears the list.
     */
    private boolean isSelect = false;
    /**
     * Cleared by the first scroll-triggered load from the entry page (see onScrollStateChanged).
     */
    private boolean isFirste = true;
    /**
     * Set from the start of a request until one of its callbacks runs. While it is set, refresh
     * and load-more are ignored.
     */
    private boolean isLoding = false;
    /**
     * Incremented by each initData call. Every callback compares its captured value with this
     * field and returns early if a newer request has started. Example: a load-more starts request
     * 4, then a filter choice starts request 5 before 4 answers; when 4 answers, 4 != 5 and it is
     * dropped.
     */
    private int loadSeq = 0;
    /**
     * House type from the launching intent, default 1. It is sent with every request, passed to
     * the search screen, and picks the analytics event in onClick, where only 1, 2 and 4 have
     * events.
     */
    private int houseType1;
    AcreageAdapter acradp;
    TradeSortAdapter tsadp;
    BusinessAdapter badapter;
    CityAdapter cadapter;
    /**
     * Only the first call of the HouseSelectInterface callback fills the sort lists; later calls
     * are ignored, so repeated loads do not duplicate menu rows.
     */
    boolean isFirst = true;
    /**
     * Tab titles in the same order as popupViews is filled below; headers[1], headers[2] and
     * headers[3] are also put back as tab text when a menu's row 0 is chosen.
     */
    String[] headers = {"出租", "区域", "面积", "价格"};
    List<View> popupViews = new ArrayList<>();
    LinearLayout lempty, lerror;
    /**
     * Menu data, filled in place by addAll on the first response. The adapters built in initView
     * hold these same list objects, so reassigning a field would leave its adapter on the old
     * list.
     */
    List<Property.SortDataEntity.AcreageSortEntity> acreageSort = new ArrayList<>();
    List<Property.SortDataEntity.AreaSortEntity> areaSort = new ArrayList<>();
    List<Property.SortDataEntity.RentSortEntity> rentSort = new ArrayList<>();
    List<Property.SortDataEntity.SaleSortEntity> saleSort = new ArrayList<>();
    List<Property.SortDataEntity.TradeSortEntity> tradeSort = new ArrayList<>();
    /**
     * Adapter of the price menu. It is replaced by a new RentAdapter or SaleAdapter whenever a
     * trade type is chosen.
     */
    SoFangBaseAdapter piceadp;
    /**
     * The rent/sale choice of this screen. It decides which sort list the price menu reads.
     */
    boolean isSale = false;
    /**
     * Popup of the release button. It is set only in that case of onClick, which is also where its
     * two option views get this listener.
     */
    private PopupWindow pw;
    private TextView shareTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_contentview_main);
        // initDefault runs first because initView hands padapter to the list and initDataEnter
        // needs houseType1 and cityid.
        initDefault();
        initView();
        initDataEnter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current rows on return to this screen; nothing is reloaded.
        padapter.notifyDataSetChanged();
    }

    /**
     * 初始化，获取数据，获取cityId，赋值page
     */
    private void initDefault() {
        houseType1 = this.getIntent().getIntExtra("houseType1", 1);
        padapter = new PropertyAdapter(this, list);
        // If the stored user info is missing or is not JSON with a cityId, the exception is
        // printed and cityid stays null, so no cityId is sent.
        try {
            cityid = new JSONObject(LocalValue.getSingleString("userInfo")).getString("cityId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRefash) {
            isRefash = false;
        }
    }

    private LinearLayout lv1_layout; // listView2隐藏之后使用的布局
    private ListView listView1;// 区域和板块列表
    private ListView listView2;// 区域和板块列表
    DropDownMenu dropDownMenu;

    private void initView() {
        EditText edit = (EditText) findViewById(R.id.house_ed_searchId);
        SpannableString ss = new SpannableString("大厦/商圈/地址名称");
        // Hint text is shrunk to 14 through a span; the true flag makes the size
        // density-independent (dip).
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.setHint(new SpannedString(ss));
        // The search box acts as a button: clicks go to onClick, which opens the search screen.
        edit.setOnClickListener(this);
        shareTv = (TextView) findViewById(R.id.release_tv);
        shareTv.setText("");
        shareTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dian_dan, 0, 0, 0);
        shareTv.setOnClickListener(this);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropId);
        findViewById(R.id.release_tv).setOnClickListener(this);
        // 区域下面的popupwindow
        View areaVeiw = getLayoutInflater().inflate(R.layout.house_poplistview, null);
        // The area menu takes half the screen height. It holds the area list and, once an area is
        // chosen, the business-district list.
        areaVeiw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.screenHeight / 2));
        listView1 = (ListView) areaVeiw.findViewById(R.id.property_listview1Id);
        listView2 = (ListView) areaVeiw.findViewById(R.id.property_listview2Id);
        lv1_layout = (LinearLayout) areaVeiw.findViewById(R.id.lv_layout);
        cadapter = new CityAdapter(this, areaSort);
        listView1.setAdapter(cadapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getAdapter() instanceof CityAdapter) {
                    cadapter.setSelectItem(position);
                    // Row 0 means all areas: both area and business district are cleared, and the
                    // list reloads with the area header as tab text.
                    if (position == 0) {
                        areaid = "";
                        busenissid = "";
                        selectData(headers[1]);
                        cadapter.notifyDataSetChanged();
                    } else {
                        final int cp = position;
                        // Other rows first fetch that area's business districts; the list reloads
                        // only when a district is picked. The error callbacks are empty, so a
                        // failed fetch leaves the menu as it was.
                        ClientProperty.getCityArea(HouseShowActivity.this, String.valueOf(areaSort.get(cp).getId()), new Client.RequestCallback<List<CityArea>>() {
                            @Override
                            public void onStateError(int code, String msg) {
                            }

                            @Override
                            public void onNetError(int httpCode) {
                            }

                            @Override
                            public void onSuccess(final List<CityArea> data) throws JSONException {
                                lv1_layout.getLayoutParams().width = 0;// 让listView1的布局改变
                                badapter = new BusinessAdapter(HouseShowActivity.this, data);
                                listView2.setVisibility(View.VISIBLE);
                                listView2.setAdapter(badapter);
                                // A new listener is set per fetch, capturing cp and this fetch's
                                // data, so district clicks always map to the area that was opened
                                // last.
                                listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        badapter.setSelectItem(position);
                                        areaid = areaSort.get(cp).getId() + "";
                                        // Row 0 of the districts means the whole area: areaId is
                                        // kept, businessId is cleared, and the area name becomes
                                        // the tab text.
                                        if (position == 0) {
                                            busenissid = "";
                                            selectData(areaSort.get(cp).getName());
                                        } else {
                                            busenissid = data.get(position).getId();
                                            selectData(data.get(position).getName());
                                        }
                                        badapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        // 平米数的popupwindow
        View sizeView = getLayoutInflater().inflate(R.layout.house_select_menu_item, null);
        ListView sizeLv = (ListView) sizeView.findViewById(R.id.com_lvId);
        acradp = new AcreageAdapter(this, acreageSort);
        sizeLv.setAdapter(acradp);
        sizeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                acradp.setSelectItem(position);
                // Row 0 clears the size filter; other rows send that entry's id and show its type
                // text on the tab.
                if (position == 0) {
                    acreage = "";
                    selectData(headers[2]);
                } else {
                    acreage = acreageSort.get(position).getId() + "";
                    selectData(acreageSort.get(position).getType());
                }
                acradp.notifyDataSetChanged();
            }
        });

        // 出售出租价格的popupwindow
        View pricView = getLayoutInflater().inflate(R.layout.house_select_menu_item, null);
        final ListView priceLv = (ListView) pricView.findViewById(R.id.com_lvId);
        piceadp = new RentAdapter(this, rentSort);
        priceLv.setAdapter(piceadp);
        priceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                piceadp.setSelectItem(position);
                // isSale picks which sort list the row index refers to. Each branch sets at most
                // one of rentPrice and salePrice and clears the other, so a request carries at
                // most one price filter.
                if (!isSale) {
                    if (position == 0) {
                        rentPrice = "";
                        salePrice = "";
                        selectData(headers[3]);
                    } else {
                        rentPrice = rentSort.get(position).getId() + "";
                        salePrice = "";
                        selectData(rentSort.get(position).getType());
                    }
                } else {
                    if (position == 0) {
                        salePrice = "";
                        rentPrice = "";
                        selectData(headers[3]);
                    } else {
                        salePrice = saleSort.get(position).getId() + "";
                        rentPrice = "";
                        selectData(saleSort.get(position).getType());
                    }
                }
                piceadp.notifyDataSetChanged();
            }
        });

        // 出租出售的popupwindow
        View rentView = getLayoutInflater().inflate(R.layout.house_select_menu_item, null);
        ListView rentLv = (ListView) rentView.findViewById(R.id.com_lvId);
        tsadp = new TradeSortAdapter(this, tradeSort);
        rentLv.setAdapter(tsadp);
        rentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tsadp.setSelectItem(position); // 设置选中
                String str = tradeSort.get(position).getType();
                // The chosen row's text decides rent versus sale; any label other than the sale
                // one is treated as rent.
                if (str.equals("出售")) {
                    isSale = true;
                    // A new price adapter over the matching list is attached to priceLv below. The
                    // old price choice belonged to the other list, so both price filters are
                    // cleared.
                    piceadp = new SaleAdapter(HouseShowActivity.this, saleSort);
                } else {
                    isSale = false;
                    piceadp = new RentAdapter(HouseShowActivity.this, rentSort);
                }
                // Every row, including row 0, sends its own id as the trade filter; this menu has
                // no clear-to-empty case.
                trade = tradeSort.get(position).getId() + "";
                rentPrice = "";
                salePrice = "";
                selectData(str);
                piceadp.notifyDataSetChanged(); // 设置adap刷新
                tsadp.notifyDataSetChanged();// 设置adap刷新
                priceLv.setAdapter(piceadp);
                // Resets the price tab caption, since the price filter was just cleared.
                dropDownMenu.setRentReal("价格");
            }
        });

        // This order must match headers: trade, area, size, price.
        popupViews.add(rentView);
        popupViews.add(areaVeiw);
        popupViews.add(sizeView);
        popupViews.add(pricView);

        // content
        View contentView = getLayoutInflater().inflate(R.layout.house_contentview_show, null);
        lempty = (LinearLayout) contentView.findViewById(R.id.emptyId);
        lerror = (LinearLayout) contentView.findViewById(R.id.errorId);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置dropDownMenu的下拉菜单
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
        // 用于XListView的初始化
        listView = (XListView) contentView.findViewById(R.id.house_listId);
        listView.setAdapter(padapter);
        listView.setOnScrollListener(this);
        listView.setXListViewListener(this);
        // Pull-up loading in XListView is off; more pages are loaded from the scroll listener
        // instead.
        listView.setPullLoadEnable(false);
        // Tapping the error view retries through onRefresh.
        lerror.setOnClickListener(this);
    }

    // 初始化数据
    private void initDataEnter() {
        // Entry load: page stays 0 and isRefash makes the result replace the list. It is skipped
        // if a load is already running.
        if (!isLoding) {
            isLoding = true;
            showWaitDialog(1);
            isRefash = true;
            initData();
        }
    }

    @Override
    public void onRefresh() { // 下拉刷新数据
        // Ignored while a load runs; otherwise it restarts from page 1 and the result replaces the
        // list.
        if (!isLoding) {
            isRefash = true;
            isLoding = true;
            page = 1;// 刷新的时候，把page赋值
            initData();
        }
    }

    @Override
    public void onLoadMore() {// 添加加载更多的数据，page++
        // Ignored while a load runs, so repeated idle scroll events at the bottom ask for each
        // page only once.
        if (!isLoding) {
            isLoding = true;
            page += 1;
            initData();
        }
    }

    /**
     * Reloads from page 1 with the current filters and sets the tab text to str. A request that is
     * already running is superseded and its result ignored.
     */
    private void selectData(String str) {
        // The wait dialog is shown only when no load is marked running; either way the new request
        // is sent below.
        if (!isLoding) {
            isLoding = true;
            showWaitDialog(1);
        }
        isSelect = true;
        page = 1;
        initData();
        padapter.notifyDataSetChanged();
        dropDownMenu.setTabText(str);
        dropDownMenu.closeMenu();
    }

    // 初始化数据
    private void initData() {
        // Fresh params each time. House type and page are always sent, and the other values only
        // when not empty.
        param = new RequestParam();
        param.add("houseType1", houseType1 + "");
        if (!Tool.isEmptyStr(cityid))
            param.add("cityId", cityid);
        param.add("page", page + "");
        if (!Tool.isEmptyStr(trade))
            param.add("trade", trade);
        if (!Tool.isEmptyStr(areaid))
            param.add("areaId", areaid);
        if (!Tool.isEmptyStr(busenissid))
            param.add("businessId", busenissid);
        if (!Tool.isEmptyStr(acreage))
            param.add("acreage", acreage);
        if (!Tool.isEmptyStr(rentPrice))
            param.add("rentPrice", rentPrice);
        if (!Tool.isEmptyStr(salePrice))
            param.add("salePrice", salePrice);
        // Captured per request so the callbacks below can tell whether they still belong to the
        // newest request.
        final int seq = ++loadSeq;
        try {
            ClientProperty.getCityList(this, param, new HouseSelectInterface() {
                @Override
                public void selectData(Property.SortDataEntity data) {
                    // This callback does not check seq; isFirst alone keeps later calls from
                    // adding menu rows again.
                    if (isFirst) {
                        acreageSort.addAll(data.getAcreageSort());
                        areaSort.addAll(data.getAreaSort());
                        rentSort.addAll(data.getRentSort());
                        saleSort.addAll(data.getSaleSort());
                        tradeSort.addAll(data.getTradeSort());
                        tsadp.notifyDataSetChanged();
                        acradp.notifyDataSetChanged();
                        piceadp.notifyDataSetChanged();
                        cadapter.notifyDataSetChanged();
                        isFirst = false;
                    }
                }

            }, new Client.RequestCallback<List<Property.DataEntity>>() {
                @Override
                public void onSuccess(List<Property.DataEntity> data) throws JSONException {
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissWaitDialog();
                    lempty.setVisibility(View.GONE);
                    lerror.setVisibility(View.GONE);
                    // A refresh or filter result replaces the list, and a load-more result is
                    // appended. Empty data after a replace shows the empty view.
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
                    padapter.notifyDataSetChanged();
                    listView.stop();

                    // The loading guard is cleared only after the list is updated, so no new
                    // refresh or load-more starts mid-update.
                    isLoding = false;
                }

                @Override
                public void onStateError(int code, String msg) {
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissWaitDialog();
                    // For a replace, the old rows are dropped; only code 0 switches to the empty
                    // view here.
                    if (isRefash || isSelect) {
                        list.clear();
                        isRefash = false;
                        isSelect = false;
                        if (code == 0) {// 目前只加0的这一种情况
                            lerror.setVisibility(View.GONE);
                            lempty.setVisibility(View.VISIBLE);
                            listView.setEmptyView(lempty);
                        }
                    } else {
                        // A failed load-more takes back its page increment so that scrolling again
                        // retries the same page. Example: the request for page 3 fails, page goes
                        // back to 2, and the next load-more asks for 3.
                        page -= 1;
                    }
                    padapter.notifyDataSetChanged();
                    listView.stop();
                    isLoding = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    if (seq != loadSeq) {
                        return;
                    }
                    dismissWaitDialog();
                    // On a network error a filter result clears the list, a refresh keeps the old
                    // rows and page, and a load-more rolls its page back; all three then show the
                    // error view.
                    if (isSelect) {
                        list.clear();
                        isSelect = false;
                    } else if (!isRefash) {
                        page -= 1;
                    }
                    padapter.notifyDataSetChanged();

                    lempty.setVisibility(View.GONE);
                    lerror.setVisibility(View.VISIBLE);
                    listView.setEmptyView(lerror);

                    listView.stop();
                    isLoding = false;

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops with the last row visible. Page 0 (the entry load)
        // is the same page as 1, so from there 1 is added here and 1 in onLoadMore, asking for
        // page 2. Later stops add 1 each.
        if (isBut && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (page == 0) {
                isFirste = false;
                page += 1;
            }
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last row. Example: 20 rows, first visible 12,
        // visible 8: 12 + 8 = 20, so isBut becomes true.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isBut = true;
        } else {
            isBut = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search screen gets the current city and house type.
            case R.id.house_ed_searchId:
                Intent i = new Intent(this, HouseSearchActivity.class);
                i.putExtra("cityId", cityid);
                i.putExtra("houseType1", houseType1);
                startActivity(i);
                break;
            case R.id.errorId:
                onRefresh();
                break;
            case R.id.release_tv:
                // Shows the collection/release menu anchored at shareTv; its two entries come back
                // to this method.
                View pwView = View.inflate(this, R.layout.details_popwindow3, null);
                pw = UITool.showPopupWindow(this, pwView, shareTv, 0.6f);
                pwView.findViewById(R.id.tv_look_collection).setOnClickListener(this);
                pwView.findViewById(R.id.tv_release).setOnClickListener(this);
                break;
            case R.id.tv_release:// 发布房源
                // House types 1, 2 and 4 log their release event before the release screen opens;
                // other types log nothing.
                switch (houseType1) {
                    case 1:
                        Um.get().eve_xiezilou_fabu(this);
                        break;
                    case 2:
                        Um.get().eve_shangpu_fabu(this);
                        break;
                    case 4:
                        Um.get().eve_dudai_fabu(this);
                        break;
                    default:
                        break;
                }
                // Closes the popup and resets the background alpha to 1.0 through UITool before
                // leaving.
                pw.dismiss();
                UITool.settingBgAlpha(1.0f, this);
                HouseSelectReleaseTypeActivity.start(this, false);
                break;
            case R.id.tv_look_collection:// 查看收藏
                switch (houseType1) {
                    case 1:// 写字楼
                        Um.get().eve_xiezilou_collection(this);
                        break;
                    case 2:// 商铺
                        Um.get().eve_shangpu_collection(this);
                        break;
                    case 4:
                        Um.get().eve_dudai_collection(this);
                        break;
                    default:
                        break;
                }
                pw.dismiss();
                UITool.settingBgAlpha(1.0f, this);
                HouseCollectionActivity.start(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu; only a press with no menu open leaves the screen.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

}
