/*
 * Friends summary screen that loads friend statistics once per onStart and shows owner and agent
 * totals plus three lists. statistics() sums each type's count into owner (types 10–12) or jingji
 * (types 20–23) and refills the label, agent-company and project-company lists the adapters were
 * built on. Row and header clicks then open FriendTypeActivity with the matching type codes,
 * LabelMemberListActivity for a tag, or GroupCreateActivity with the existing tag names. onCreate
 * must call initChangeHolder before showing the loading view, and the counters must be zeroed
 * before each load because the success callback adds to them.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.MyGoodFriendAdapter;
import com.dalvobex.business.adapter.adapter_friend.MyLabelAdapter;
import com.dalvobex.business.entity.FriendStatistics;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.NoScrollListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */

public class MyGoodFriendActivity extends BaseActivity implements View.OnClickListener {


    private NoScrollListView jingjiLv, xinagmuLv, labelLv;
    private TextView jingjiTv, ownerTv, xmTitleTv, jjTitleTv, saveTv;
    /**
     * Both company lists share one adapter class; each adapter is bound to its own list instance,
     * which statistics() refills in place.
     */
    private MyGoodFriendAdapter xiangmuAdapter, jingjiAdapter;
    private MyLabelAdapter labelAdapter;

    /**
     * These lists are cleared and refilled in place, never replaced, because the adapters keep
     * references to these exact instances.
     */
    private List<FriendStatistics.StatisticsType> jingjiList = new ArrayList<>();
    private List<FriendStatistics.StatisticsType> xiangmuList = new ArrayList<>();
    private List<FriendStatistics.LabelTag> labelList = new ArrayList<>();
    private Login login;
    /**
     * True while a statistics request is pending; statistics() skips new calls until a callback
     * clears it.
     */
    private boolean isLoad;
    /**
     * Running totals for agent-type and owner-type friends, built by adding counts in the success
     * callback.
     */
    private int jingji, owner;//owner业主
    private ScrollView sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_good_friend);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);

        initView();

        initChangeHolder();
        getChangeHolder().showLoadingView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Zeroed before each load because onSuccess adds to the totals; without this, returning to
        // the screen would add the new counts on top of the old ones.
        owner = 0;
        jingji = 0;
        statistics(login.accid, login.access_token);
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("我的好友");

        sv = (ScrollView) findViewById(R.id.sv);
        jingjiLv = (NoScrollListView) findViewById(R.id.jingji_lv);
        xinagmuLv = (NoScrollListView) findViewById(R.id.xiangmu_lv);
        labelLv = (NoScrollListView) findViewById(R.id.label_lv);

        jingjiTv = (TextView) findViewById(R.id.jingji_tv);
        ownerTv = (TextView) findViewById(R.id.owner_tv);

        xmTitleTv = (TextView) findViewById(R.id.xm_title_tv);
        jjTitleTv = (TextView) findViewById(R.id.jj_title_tv);

        saveTv = (TextView) findViewById(R.id.header_back_right);
        saveTv.setText("新建标签");
        saveTv.setOnClickListener(this);
        findViewById(R.id.jingji_ll).setOnClickListener(this);
        findViewById(R.id.yezhu_ll).setOnClickListener(this);

        xiangmuAdapter = new MyGoodFriendAdapter(this, xiangmuList);
        xinagmuLv.setAdapter(xiangmuAdapter);

        jingjiAdapter = new MyGoodFriendAdapter(this, jingjiList);
        jingjiLv.setAdapter(jingjiAdapter);

        labelAdapter = new MyLabelAdapter(this, labelList);
        labelLv.setAdapter(labelAdapter);

        jingjiLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String comp = jingjiList.get(i).company;
                // Agent-company rows open the friend list filtered to types "21,23" for that row's
                // company.
                FriendTypeActivity.start(MyGoodFriendActivity.this, "21,23", comp);
            }
        });

        xinagmuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String comp = xiangmuList.get(i).company;
                // Project-company rows filter by type "11" and the row's company.
                FriendTypeActivity.start(MyGoodFriendActivity.this, "11", comp);
            }
        });

        labelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent labelIntent = new Intent(MyGoodFriendActivity.this, LabelMemberListActivity.class);
                // The label row passes its tag text as "tagname" for the member list.
                labelIntent.putExtra("tagname", labelList.get(i).tag);
                startActivity(labelIntent);
            }
        });
    }

    private void statistics(final String accid, String access_token) {
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.statistics(this, accid, access_token, new Client.RequestCallback<FriendStatistics>() {
                @Override
                public void onSuccess(FriendStatistics sta) {
                    isLoad = false;
                    List<FriendStatistics.LabelTag> tag = sta.getTag();
                    List<FriendStatistics.StatisticsType> type = sta.getType();

                    List<FriendStatistics.StatisticsType> pcomp = sta.getPcomp();
                    List<FriendStatistics.StatisticsType> acomp = sta.getAcomp();

                    // Each type entry adds its count c to one total; for example types "10"/c "3",
                    // "11"/c "2" and "21"/c "4" give owner 5 and jingji 4. An entry with an empty
                    // type or count is skipped, and a non-numeric value makes Integer.parseInt
                    // throw.
                    for (FriendStatistics.StatisticsType st : type) {
                        String ty = st.type;
                        String c = st.c; //总数量
                        if (!Tool.isEmptyStr(ty)) {
                            int t = Integer.parseInt(ty);
                            switch (t) {
                                case 10:
                                case 11:
                                case 12:
                                    if (!Tool.isEmptyStr(c)) { //总数量
                                        owner += Integer.parseInt(c);
                                        DLog.log(owner + "");
                                    }
                                    break;

                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                    if (!Tool.isEmptyStr(c)) { //总数量
                                        jingji += Integer.parseInt(c);
                                        DLog.log(jingji + "");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Totals are shown with the "人" suffix, so an empty response displays "0人" for
                    // both.
                    jingjiTv.setText(jingji + "人");
                    ownerTv.setText(owner + "人");


                    // Clearing then adding into the existing list lets notifyDataSetChanged
                    // refresh the adapter that holds this same instance.
                    labelList.clear();
                    labelList.addAll(tag);
                    labelAdapter.notifyDataSetChanged();


                    jingjiList.clear();
                    jingjiList.addAll(acomp);
                    jingjiAdapter.notifyDataSetChanged();

                    xiangmuList.clear();//  pcomp
                    xiangmuList.addAll(pcomp);
                    xiangmuAdapter.notifyDataSetChanged();

                    // Each section title is hidden when its list is empty, so an empty section
                    // leaves no heading behind.
                    jjTitleTv.setVisibility(Tool.isEmptyList(jingjiList) ? View.GONE : View.VISIBLE);
                    xmTitleTv.setVisibility(Tool.isEmptyList(xiangmuList) ? View.GONE : View.VISIBLE);

                    // Swaps the loading view for the scroll view only after all lists and totals
                    // are filled.
                    getChangeHolder().showDataView(sv);
                }

                @Override
                public void onStateError(int i, String s) {
                    isLoad = false;
                    // Both failure paths reset isLoad and show the error view; only the state
                    // error also shows a toast.
                    getChangeHolder().showErrorView();
                    ToastUtil.show("获取数据失败");
                }

                @Override
                public void onNetError(int i) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                    DLog.log("我的好友数-网络故障");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_right://新建标签
                Um.get().eve_createGroupChat(this);
                // Existing tag names are collected into the "data" list so the create screen
                // receives every current label.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < labelList.size(); i++) {
                    list.add(labelList.get(i).tag);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("data", list);

                GroupCreateActivity.start(this, 1, bundle);
                break;
            case R.id.yezhu_ll:
                // Header rows open the full type range with an empty company, and do nothing while
                // their total is zero.
                if (owner != 0) {
                    FriendTypeActivity.start(this, "10,11,12", "");
                }
                break;
            case R.id.jingji_ll:
                if (jingji != 0) {
                    FriendTypeActivity.start(this, "20,21,22,23", "");
                }
                break;
        }
    }
}
