/*
 * Lists Property.DataEntity rows from ClientProperty.getCityList for the city stored in the cached
 * "userInfo" JSON, a page at a time, with refresh, load-more at the bottom of the list, and empty
 * and error panels. doMain wires the XListView and sends the first request; onRefresh, onLoadMore
 * and the scroll callbacks change page, isRefresh and isLoding and then call initData. Each
 * initData callback closes the wait dialog, calls listView.stop() and clears isLoding so the next
 * request can start. A failed load-more moves page back by one so it is requested again.
 */
package com.dalvobex.business.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.PropertyAdapter;
import com.dalvobex.business.entity.entity_house.Property;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.house_activity.HouseCankuActivity;
import com.dalvobex.business.ui.widget.listview.XListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseChangkuFragment extends BaseFragment implements AbsListView.OnScrollListener, XListView.IXListViewListener{
    private XListView listView;
    private PropertyAdapter adapter;
    /**
     * Backs the adapter made in onCreate; responses clear and append to it in place.
     */
    private List<Property.DataEntity> list=new LinkedList<>();
    private HouseCankuActivity activity;
    private int page=0;
    private String cid=null;
    private boolean isBut=false;
    private  boolean isFirste=true;
    private boolean isRefresh=true;
    /**
     * Starts true, so no refresh or load can start while the first request from doMain is still
     * running.
     */
    private boolean isLoding=true;

    LinearLayout lempty,error;
    public static HouseChangkuFragment newInstance(){
        HouseChangkuFragment f=new HouseChangkuFragment();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            cid=new JSONObject(LocalValue.getSingleString("userInfo")).getString("cityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity= (HouseCankuActivity) getActivity();
        adapter=new PropertyAdapter(activity,list);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.house_com_xlistview;
    }

    @Override
    public void doMain() {
        listView= (XListView) findView(R.id.com_xlvId);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        listView.setPullLoadEnable(false);
        lempty= (LinearLayout) findView(R.id.emptyId);
        error= (LinearLayout) findView(R.id.errorId);
        activity.showWaitDialog(1);
        initData();
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    private void initData(){
        RequestParam param=new RequestParam();
        param.add("houseType1","3");
        param.add("houseType2","32");
        // String concatenation turns a null cid into the text "null" instead of passing null.
        param.add("cityId",cid+"");
        param.add("page",page+"");
        try {
            ClientProperty.getCityList(activity, param, null, new Client.RequestCallback<List<Property.DataEntity>>() {
                @Override
                public void onSuccess(List<Property.DataEntity> data) throws JSONException {
                    BaseActivity.dismissWaitDialog();
                    if(isRefresh){
                        list.clear();
                        isRefresh= false;
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                    listView.stop();
                    isLoding=false;
                    error.setVisibility(View.GONE);
                    lempty.setVisibility(View.GONE);
                }

                @Override
                public void onStateError(int code, String msg) {
                    BaseActivity.dismissWaitDialog();
                    // Only a load-more steps page back, e.g. a failed request for page 3 leaves
                    // page at 2, and the next onLoadMore asks for 3 again.
                    if(!isRefresh){
                        page=page-1;
                    }
                    if(isRefresh){
                        // A refresh that fails with code 0 is shown as an empty result: list is
                        // cleared and the empty panel becomes the list's empty view; other codes
                        // keep the old rows and leave isRefresh set, so the next success still
                        // replaces the list.
                        if (code==0){
                            isRefresh= false;
                            list.clear();
                            lempty.setVisibility(View.VISIBLE);
                            error.setVisibility(View.GONE);
                            listView.setEmptyView(lempty);
                        }
                    }
                    listView.stop();
                    isLoding=false;
                }

                @Override
                public void onNetError(int httpCode) {
                    // Any network failure shows the error panel, whose click handler from doMain
                    // retries through onRefresh.
                    BaseActivity.dismissWaitDialog();
                    if(!isRefresh){
                        page=page-1;
                    }
                    error.setVisibility(View.VISIBLE);
                    lempty.setVisibility(View.GONE);
                    listView.setEmptyView(error);
                    listView.stop();
                    isLoding=false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and clears isFirste; it is ignored while a request is
        // running.
        if(!isLoding){
            isLoding=true;
            page=1;
            isFirste=false;
            isRefresh=true;
            initData();
        }
    }

    @Override
    public void onLoadMore() {
        // While isRefresh is still set, that is while the last refresh has not succeeded, the same
        // page is requested again rather than the next one.
        if(!isLoding){
            isLoding=true;
            if(!isRefresh){
                page=page+1;
            }
            initData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs only when scrolling settles with the last row in view. Before the first refresh,
        // the first such stop also raises page here, on top of the raise in onLoadMore.
        if (isBut && scrollState == SCROLL_STATE_IDLE) {
            if(isFirste){
                isFirste=false;
                page=page+1;
            }
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Marks the bottom as reached when the visible rows end at the last item, e.g. first
        // visible 6 plus 4 visible out of 10 in total.
        if(firstVisibleItem+visibleItemCount==totalItemCount){
            isBut=true;
        }else {
            isBut=false;
        }
    }
}
