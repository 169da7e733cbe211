/*
 * Shows a paged list of agents fetched with ClientFind.getAgent, appending each page to list,
 * which backs a BaseCommonAdapter. Pulling up requests the page after currectPage, and a page
 * shorter than 20 entries turns further loading off. Each row shows the agent's icon, nick and
 * verification badges from CommonLogic. Tapping the head opens the user's detail, and the add area
 * opens InfoEditActivity with which=13, the agent's accId and nick, and state "2". Pull-to-refresh
 * is disabled, and onRefresh does nothing.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.net.ClientFind;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 *@name 经纪人列表
 */
public class AllAgentActivity extends BaseActivity implements XListView.IXListViewListener{

    private XListView lv;
    private BaseCommonAdapter<User> adapter;
    private List<User> list=new ArrayList<>();
    /**
     * Last page loaded successfully; a failed request leaves it unchanged, so the next pull
     * retries the same page.
     */
    private int currectPage = 1;
    /**
     * False once a page returns fewer than 20 entries; onLoadMore then stops without a request.
     */
    private boolean canLoadMore = true;
    /**
     * Drops any new request while one is pending; every callback clears it.
     */
    private boolean isLoad;
    public static void start(Context from){
        Intent intent=new Intent(from,AllAgentActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_xlv);
        ((TextView)findViewById(R.id.header_back_title)).setText("经纪人列表");
        lv= (XListView) findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter=new BaseCommonAdapter<User>(this,list, R.layout.activity_all_agent_item) {
            @Override
            public void convert(ViewHolder helper, final User item) {
                ImageDisplayer.displayImage(item.getIcon(), (ImageView) helper.getView(R.id.head_iv), R.mipmap.default_icon);
                helper.setText(R.id.name_tv,item.getNick());
                CommonLogic commonLogic=new CommonLogic();
                commonLogic.renzheng(item.vi,(LinearLayout)helper.getView(R.id.renzheng_ll),(ImageView)helper.getView(R.id.idcard_iv),(ImageView)helper.getView(R.id.zhizhao_iv),(ImageView)helper.getView(R.id.house_iv));
                helper.getView(R.id.head_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetailActivity.start(v.getContext(), item.getAccId());
                    }
                });
                helper.getView(R.id.add_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(AllAgentActivity.this,InfoEditActivity.class);
                        i.putExtra("which",13);
                        i.putExtra("faccid",item.getAccId());
                        i.putExtra("nick",item.getNick());
                        i.putExtra("state","2");
                        AllAgentActivity.this.startActivity(i);
                    }
                });
            }
        });
        initChangeHolder();
        // Requests page 1, which also clears list before filling it.
        loadMore(true);
        getChangeHolder().showLoadingView();
    }

    @Override
    public void onRefresh() {

    }

    public void loadMore(boolean isRefresh) {
        // A refresh always asks for page 1; otherwise it asks for the next page, for example page
        // 3 after page 2 has loaded.
        getJingjiren(isRefresh ?  1: currectPage+1);
    }

    @Override
    public void onLoadMore() {
        if (!canLoadMore) {
            // Turns the footer off and stops the loading state, so the list does not keep waiting
            // for a request that is never sent.
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        } else {
            loadMore(false);
        }
    }

    /**
     * @name 经纪人列表
     */
    private void getJingjiren(final int page){
        if (!isLoad) {
            isLoad=true;
            ClientFind.getAgent(page,new Client.RequestCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> data) {
                    isLoad=false;
                    List<User> netList=data;
                    // Null or empty data is replaced by an empty list, so the addAll and size
                    // check below still work.
                    if (Tool.isEmptyList(netList)){
                        netList=new ArrayList<>();
                    }
                    if (page == 1)
                        list.clear();
                    list.addAll(netList);
                    adapter.notifyDataSetChanged();
                    currectPage = page;
                    // 不足一页（20条）即视为没有更多
                    if (netList.size() < 20) {
                        canLoadMore = false;
                        lv.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        lv.setPullLoadEnable(true);
                    }
                    // The empty view depends on the total list, not this page, so an empty later
                    // page keeps the earlier rows visible.
                    if (Tool.isEmptyList(list)){
                        getChangeHolder().showEmptyView();
                    }else{
                        getChangeHolder().showDataView(lv);
                    }
                    lv.stop();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad=false;
                    // Errors replace the content with the error view, even if earlier pages had
                    // loaded.
                    getChangeHolder().showErrorView();
                    DLog.log("经纪人请求失败");
                    lv.stop();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad=false;
                    getChangeHolder().showErrorView();
                    DLog.log("经纪人请求-网络故障");
                    lv.stop();
                }
            });
        }
    }
}
