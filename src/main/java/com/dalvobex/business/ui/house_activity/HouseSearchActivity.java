/*
 * Searches properties by the typed keyword, city and house type, and shows the results in a paged
 * list that loads more on pull. The registered button reads the text and, if it is not empty,
 * requests page 1. onLoadMore asks for the page after the last one loaded. The success callback
 * replaces or appends into the list shared with the adapter, records the page, and allows further
 * loading only after a full page of 20. Every callback stops the list's loading indicator, and
 * failures switch the change holder to an empty or error view.
 */
package com.dalvobex.business.ui.house_activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.PropertyAdapter;
import com.dalvobex.business.entity.entity_house.Property;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 房源搜索
 *
 */
public class HouseSearchActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

    private ClearableEditTextWithIcon editText;
    /**
     * Backing list shared with padapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Property.DataEntity> list=new LinkedList<Property.DataEntity>();
    private PropertyAdapter padapter;
    private XListView listView;
    private String title;
    private String cid;
    private int houseType1;
    /**
     * Last page loaded successfully; loadMore(false) asks for this plus one.
     */
    private int currectPage = 1;
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_contentview_search);
        initAdv();
        initUI();
        initChangeHolder();
    }

    /**
     * Must run before initUI, which attaches padapter to the list view.
     */
    private void initAdv() {
        padapter=new PropertyAdapter(this,list,3);
        cid=getIntent().getStringExtra("cityId");
        // Falls back to 22 when the launching intent carries no houseType1.
        houseType1=getIntent().getIntExtra("houseType1",22);
    }

    private void initUI() {
        findViewById(R.id.friend_add_button).setOnClickListener(this);
        editText = (ClearableEditTextWithIcon) findViewById(R.id.house_ed_searchId);
        SpannableString ss=new SpannableString("大厦/商圈/地址名称");
        //添加了一个字体大小的样式
        AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(14,true);
        // Sizes the whole hint at 14 dip, since the second AbsoluteSizeSpan argument marks the
        // size as dip.
        ss.setSpan(absoluteSizeSpan,0,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
        //设置显示和隐藏删除图标
        editText.setDeleteImage(R.mipmap.icon_house_del_info);
        listView = (XListView) findViewById(R.id.listView);
        listView.setAdapter(padapter);
        // Pull-to-load stays off until a search returns a full page, and pull-to-refresh stays off
        // entirely.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        // Kept in a field because every later request, including load-more pages, sends this last
        // submitted text.
        title = editText.getText().toString();
        if(StringUtil.isEmpty(title)){
            ToastUtil.show("搜索内容不能为空");
        }else{
            loadMore(true);//点击搜索按钮开始搜索
        }
    }

    public void loadMore(boolean isRefresh){
        // A refresh restarts at page 1; otherwise, with page 2 already loaded, this requests page
        // 3.
        initData(isRefresh?1:currectPage + 1);
    }

    private boolean isLoad;
    private void initData(final int page) {
        RequestParam param = new RequestParam();
            param.add("cityId",cid);
            param.add("title",title);
            param.add("houseType1",houseType1+"");
            param.add("page",page+"");
        ClientProperty.searchHouse(this ,param, new Client.RequestCallback<List<Property.DataEntity>>() {
            @Override
            public void onSuccess(List<Property.DataEntity> data) throws JSONException {
                isLoad=false;
                List<Property.DataEntity> netList;
                // A null or empty response becomes an empty list, so the size check below never
                // meets null.
                if (Tool.isEmptyList(data)) {
                    netList = new ArrayList<>();
                } else {
                    netList = data;
                }
                // Page 1 means a new search, so earlier results are dropped before the new ones
                // are appended.
                if(page==1){
                    list.clear();
                }
                list.addAll(netList);
                padapter.notifyDataSetChanged();

                // Updated only on success, so a failed load-more asks for the same page again next
                // time.
                currectPage = page;
                // Fewer than 20 items counts as the last page: 15 items turns loading off, while
                // exactly 20 leaves it on even if the next page is empty.
                if (netList.size() < 20) {
                    canLoadMore = false;
                    listView.setPullLoadEnable(false);
                } else {
                    canLoadMore = true;
                    listView.setPullLoadEnable(true);
                }
                // Checks the accumulated list, so an empty later page still keeps the data view
                // visible.
                if (Tool.isEmptyList(list)) {
                    getChangeHolder().showEmptyView();
                } else {
                    getChangeHolder().showDataView(listView);
                }
                listView.stop();
            }

            @Override
            public void onStateError(int code, String msg) {
                isLoad=false;
                // A state error with code 0 is shown as no results; any other code is shown as a
                // failure.
                if(code==0){
                    getChangeHolder().showEmptyView();
                }else{
                    getChangeHolder().showErrorView();
                    DLog.log("房源搜索请求失败");
                }
                listView.stop();
            }

            @Override
            public void onNetError(int httpCode) {
                isLoad=false;
                getChangeHolder().showErrorView();
                DLog.log("房源搜索请求-网络故障");
                listView.stop();
            }
        });
    }

    @Override
    public void onRefresh() throws JSONException {
        //如果没有搜索项也要进行刷新列表
            loadMore(true);
    }

    @Override
    public void onLoadMore() throws JSONException {
        // Once a short page has arrived, pulling only tells the user there is no more data and
        // sends no request.
        if (!canLoadMore) {
            listView.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            listView.stop();
        } else {
            loadMore(false);
        }
    }
}
