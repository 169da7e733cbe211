/*
 * Shows the user's trade records as a paged list. Each page is requested by number with
 * ClientPay.getAccountNote and appended to the list the adapter shows. Stopping a scroll with the
 * last row visible loads the next page, unless the last page held fewer than 20 records. isLoading
 * blocks overlapping requests, and a failed request rolls the page number back so the same page is
 * asked for next time.
 */
package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_purchase.PurchaseNoteAdapter;
import com.dalvobex.business.entity.enter_pay.TrateNote;
import com.dalvobex.business.listener.ORunnable;
import com.dalvobex.business.net.ClientPay;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MineAccountNoteActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private PurchaseNoteAdapter adapter;
    private ArrayList<TrateNote> list;
    private ListView listView;

    /**
     * Number of the last requested page; loadData increments it before the request, so the first
     * request asks for page 1.
     */
    private int page = 0;
    private boolean isLoading = false;
    /**
     * Cleared once a page returns fewer than 20 records; 20 then 7 means two pages and no further
     * loads.
     */
    private boolean canLoading = true;
    /**
     * True while the last row is visible, as computed in onScroll.
     */
    private boolean isBut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account_note);
        list = new ArrayList<>();
        // A cancelled order reloads the list from the first page.
        adapter =new PurchaseNoteAdapter(this, list, new ORunnable() {
            @Override
            public void run(Object obj) {
                list.clear();
                // Resetting page and canLoading lets loadData start again from page 1; if a load
                // is still running, loadData does nothing.
                page = 0;
                canLoading = true;
                loadData();
            }
        });
        initUI();
        loadData();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.header_back_title)).setText("交易记录");
        listView = (ListView) findViewById(R.id.listViewId);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private void loadData() {
        if(!isLoading){
            showWaitDialog(1);
            isLoading = true;
            page ++;
            initData();
        }
    }

    private void initData() {
        RequestParam p = new RequestParam();
        p.add("pg",""+page);
        ClientPay.getAccountNote(p, new Client.RequestCallback<List<TrateNote>>() {
            @Override
            public void onSuccess(List<TrateNote> data) throws JSONException {
                if(data.size() < 20)canLoading = false;
                list.addAll(data);
                adapter.notifyDataSetChanged();
                isLoading =false;
                dismissWaitDialog();
            }

            @Override
            public void onStateError(int code, String msg) {
                // Undoing the increment from loadData makes the next load ask for this page again.
                page --;
                isLoading =false;
                dismissWaitDialog();
            }

            @Override
            public void onNetError(int httpCode) {
                page --;
                isLoading =false;
                dismissWaitDialog();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scrollState of 0 is the idle state, so a load starts only when scrolling stops with
        // the last row visible.
        if(isBut && scrollState == 0 && canLoading){
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With the first visible row at 10, 8 rows visible and 18 in total, 10 + 8 == 18, so the
        // list is at the bottom; an empty list also counts, since 0 + 0 == 0.
        if((firstVisibleItem+visibleItemCount) == totalItemCount){
            isBut = true;
        }else{
            isBut = false;
        }
    }
}
