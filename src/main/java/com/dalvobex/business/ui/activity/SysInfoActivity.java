/*
 * Shows the stored system messages for one account and session type, read through the NIM SDK
 * message service. start builds the launch intent, and onParseIntent reads its extras and clears
 * the unread count for that session. loadMore queries messages on either side of an anchor
 * message. The shared callback passes each batch to onMessageLoaded, which merges it into items,
 * refreshes the adapter and picks the empty or data view. The direction field must be set before
 * the anchor is taken, because both anchor() and onMessageLoaded read it.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SysInfoAdapter;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 系统消息
 */
public class SysInfoActivity extends BaseActivity implements XListView.IXListViewListener{

    private static final String EXTRA_DATA_ACCOUNT = "EXTRA_DATA_ACCOUNT";
    private static final String EXTRA_DATA_SESSION_TYPE = "EXTRA_DATA_SESSION_TYPE";

    private XListView lv;
    private SysInfoAdapter adapter;
    private List<IMMessage> items = new ArrayList<>();
    private String account;
    private SessionTypeEnum sessionType;
    private QueryDirectionEnum direction = null;

    private boolean firstLoad = true;
    private IMMessage anchor; // 锚点

    /**
     * setFlags overwrites the earlier flags, so a non-Activity caller ends up with only
     * FLAG_ACTIVITY_NEW_TASK, which starting from such a context requires.
     */
    public static void start(Context from, String account, SessionTypeEnum sessionType) {
        Intent intent = new Intent(from, SysInfoActivity.class);
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_info);
        TextView text = ((TextView) findViewById(R.id.header_back_title));
        text.setText("系统消息");
        // Runs before the first query so account and sessionType are ready when anchor() builds an
        // empty message.
        onParseIntent();

        lv = (XListView) findViewById(R.id.lv);
        adapter = new SysInfoAdapter(this,items);
        lv.setAdapter(adapter);

        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);

        lv.setXListViewListener(this);
        initChangeHolder();
        // The first load queries toward newer messages from the anchor.
        loadMore(true);

    }

    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            // A null list is ignored, leaving items and the current view unchanged.
            if (messages != null) {
                SysInfoActivity.this.onMessageLoaded(messages);
            }
        }
    };

    public void loadMore(boolean refresh) {

        direction = refresh ? QueryDirectionEnum.QUERY_NEW : QueryDirectionEnum.QUERY_OLD;

        anchor();

        // Integer.MAX_VALUE as the limit asks for every message on that side of the anchor in one
        // call.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor(),refresh ? QueryDirectionEnum.QUERY_NEW:QueryDirectionEnum.QUERY_OLD,Integer.MAX_VALUE,true).setCallback(callback);
    }

    private void onMessageLoaded(List<IMMessage> messages) {

        int count = messages.size();

        // 首次加载时去掉已存在的重复消息
        if (firstLoad && items.size() > 0) {

            // Each match is removed and the inner loop breaks immediately, so the list is never
            // iterated after it was modified.
            for (IMMessage message:messages){
                for (IMMessage item:items){
                    if (item.isTheSame(message)) {
                        items.remove(item);
                        break;
                    }
                }
            }
        }

        if (firstLoad && anchor != null) {
            items.add(anchor);
        }

        List<IMMessage> result = new ArrayList<>();
        for (IMMessage message : messages){
            result.add(message);
        }

        // New messages go to the end and older ones to the front: items [A, B] plus an older batch
        // [X, Y] become [X, Y, A, B].
        if (direction == QueryDirectionEnum.QUERY_NEW) {
            items.addAll(result);
        }else {
            items.addAll(0, result);
        }
        adapter.notifyDataSetChanged();
        lv.setSelection(items.size());
        lv.smoothScrollToPosition(items.size());

        // The empty view depends on this batch alone, not on everything already in items.
        if (Tool.isEmptyList(messages))
            getChangeHolder().showEmptyView();
        else {
            getChangeHolder().showDataView(lv);
        }
        firstLoad = false;
    }

    /**
     * With no items, uses the stored anchor or an empty message for this account at time 0.
     * Otherwise it takes the last item for QUERY_NEW and the first for QUERY_OLD; with three items
     * and QUERY_NEW, position is 2.
     */
    private IMMessage anchor() {

        if (items.size() == 0) {
            return anchor == null ? MessageBuilder.createEmptyMessage(account, sessionType, 0) : anchor;
        } else {
            int position = direction == QueryDirectionEnum.QUERY_NEW ? items.size() - 1 : 0;
            return items.get(position);
        }
    }

    protected void onParseIntent() {
        account = getIntent().getStringExtra(EXTRA_DATA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_DATA_SESSION_TYPE);

        // Opening the screen marks this session's messages as read.
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);

    }

    @Override
    public void onRefresh() throws JSONException {

    }

    @Override
    public void onLoadMore() throws JSONException {
        loadMore(false);

    }
}
