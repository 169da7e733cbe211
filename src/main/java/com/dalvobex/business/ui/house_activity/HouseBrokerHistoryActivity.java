/*
 * Shows the brokers the user has already delegated to as a paged list and opens a peer-to-peer
 * chat with a broker when one is tapped. The caller passes accid and access_token through start(),
 * and onCreate reads them back before anything else runs. initData loads page 1 and fills the
 * shared mList, and loadMore appends later pages to it. The page counter moves past 1 only when a
 * page comes back full, and loadMore uses that to decide whether another request is worth making.
 * When a request fails, the error view is shown, and tapping it runs initData again.
 */
package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.BrokerHistoryAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.BrokerHouse;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.PullshareListView;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Function :已委托经纪人
 */
public class HouseBrokerHistoryActivity extends BaseActivity{
	/**
	 * Button inside the empty-state layout; tapping it closes the activity.
	 */
	private Button buttonNull;
    private PullshareListView pullsharelistview;
    //经纪人列表适配器
    private BrokerHistoryAdapter adapter;
    /**
     * The activity itself, kept as a field so the anonymous callbacks can pass it as the Context
     * for the adapter, the requests and the chat launch.
     */
    private HouseBrokerHistoryActivity context;
    private LinearLayout nullbroker;
    /**
     * Error view shown after a failed request; tapping it hides it and calls initData again.
     */
    private  View view;
    /* 初始页数 */
    private int page = 1;
    /**
     * Credentials read from the start() extras and sent with every history request.
     */
    private String accid,access_token;
    /**
     * All brokers loaded so far, across pages; the adapter is handed this same list on every load,
     * and item clicks index into it.
     */
    private List<BrokerHouse> mList = new ArrayList<BrokerHouse>();
    /**
     * Builds the Intent with the two extras that onCreate reads back under the same keys.
     */
    public static void start(Context context, String accid, String access_token) {
        Intent intent = new Intent(context, HouseBrokerHistoryActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        // 当从非activity启动activity时需要指定
        }
        intent.putExtra("accid", accid);
        intent.putExtra("access_token", access_token);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_broker_history);
        Intent intent = getIntent();
        accid = intent.getStringExtra("accid");
        access_token = intent.getStringExtra("access_token");
        // The three init calls must run in this order: initData and initListener use the views
        // that initialize looks up.
        context = this;
        initialize();
        initData();
        initListener();
    }


    /**
     * ui初始化
     */
    private void initialize() {
        // 头部的返回,以及title显示
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_back_title)).setText("已委托");
        // Error view that the request callbacks show on failure and that initListener uses as a
        // retry button.
        view=findViewById(R.id.error);
        // 经纪人列表
        pullsharelistview = ((PullshareListView) findViewById(R.id.pullsharelistview));

        // 不可下拉刷新
        pullsharelistview.setCanRefresh(false);
        pullsharelistview.setHeaderDividersEnabled(false);
        pullsharelistview.setFooterDividersEnabled(false);
        nullbroker=(LinearLayout) findViewById(R.id.null_broker);
        buttonNull=((Button) findViewById(R.id.button_broker));
    }


    /**
     * 获取已委托经纪人
     */
    private void initData() {
        // 给列表添加适配器
        adapter = new BrokerHistoryAdapter(context);
        pullsharelistview.setAdapter(adapter);
        ClientHouse.getBrokerHouseHistory(context, accid, access_token, page, new Client.RequestCallback<List<BrokerHouse>>() {
            @Override
            public void onSuccess(List<BrokerHouse> data) throws JSONException {
                 // A non-empty page shows the list and appends to mList; an empty or missing page
                 // hides both the list and the error view and shows the empty-broker layout
                 // instead.
                 if (!Tool.isEmptyList(data)) {
                     mList.addAll(data);
                    pullsharelistview.setVisibility(View.VISIBLE);
                    adapter.setData(mList);
                    // Page size is ClientHouse.BROKER_PS, and only a full page advances the
                    // counter. If page 1 comes back full, page becomes 2 and loadMore will fetch
                    // page 2; if it comes back short, page stays 1 and loadMore reports no more
                    // data.
                    if (data.size() == ClientHouse.BROKER_PS)
                        page++;
                } else {
                    view.setVisibility(View.GONE);
                    pullsharelistview.setVisibility(View.GONE);
                    nullbroker.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                // 显示网络错误，点击重新加载
                nullbroker.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetError(int httpCode) {
                nullbroker.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 各种事件的监听
     */
    private void initListener() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                initData();
            }
        });
       buttonNull.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
        pullsharelistview.setOnRefreshListener(new PullshareListView.OnRefreshListener() {

            // 加载更多数据
            @Override
            public void loadMore() {
                // page is still 1 only when the first page was short, so no further page can exist
                // and no request is sent.
                if (page != 1) {
                    ClientHouse.getBrokerHouseHistory(context, accid, access_token, page, new Client.RequestCallback<List<BrokerHouse>>() {
                        @Override
                        public void onSuccess(List<BrokerHouse> data) throws JSONException {
                            // Here the counter advances on every successful response, even an
                            // empty one, unlike in initData.
                            page++;
                            if (!Tool.isEmptyList(data)) {
                                mList.addAll(data);
                                adapter.setData(mList);
                                // finshLoad is delayed by 500 ms so the footer stays visible for a
                                // moment after the rows are added.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullsharelistview.finshLoad();
                                    }
                                }, 500);
                            } else {
                                // An empty page means the end was reached. The footer shows the
                                // no-more-data text before the loading state is closed.
                                pullsharelistview.showNomoreData("没有更多数据了...");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullsharelistview.finshLoad();
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            pullsharelistview.showNomoreData("网络异常，重新加载");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullsharelistview.finshLoad();
                                }
                            }, 500);

                        }

                        @Override
                        public void onNetError(int httpCode) {
                            // After a network error the message stays up for 1000 ms, twice as
                            // long as the other cases.
                            pullsharelistview.showNomoreData("网络错误，检查网络");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullsharelistview.finshLoad();
                                }
                            }, 1000);
                        }
                    });
                } else {
                    pullsharelistview.showNomoreData("没有更多数据了...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullsharelistview.finshLoad();
                        }
                    }, 500);
                }

            }

            // 更新当前的状态显示
            @Override
            public void refresh() {
                // Pull-to-refresh is turned off in initialize, so this only clears any refresh
                // state.
                pullsharelistview.finshRefresh();
            }
        });
        // 列表点击监听
        pullsharelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the click position to index mList, so the first data row
                // maps to mList.get(0).
                if(!Tool.isEmptyList(mList)){
                    User user= (User) LocalValue.getSingleObject("userInfo",User.class);
                    BrokerHouse broker = mList.get(position-1);
                    // Opens a chat with the broker's aAccId. The display name is the broker's name
                    // if it is not empty; otherwise it falls back through the stored user's alias,
                    // then nick, then name. For example, an empty broker name, empty alias and
                    // nick "A" gives "A".
                    SFChatKit.startP2PChat(context, broker.aAccId, Tool.isEmptyStr(broker.name)?Tool.isEmptyStr(user.getAlias())?Tool.isEmptyStr(user.getNick())?user.getName():user.getNick():user.getAlias():broker.name,"",0);
                }
            }
        });
    }

}
