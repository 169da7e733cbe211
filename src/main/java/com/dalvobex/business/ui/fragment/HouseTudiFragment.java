/*
 * Shows a paged list of properties for the user's city, requested through
 * ClientProperty.getCityList with fixed house-type parameters and the cityId read from the stored
 * "userInfo" JSON. onCreate builds the shared list and adapter, and doMain wires the XListView,
 * shows a wait dialog and sends the first request through initData. Pull-to-refresh asks for page
 * 1 and marks the next response to replace the list. Stopping at the bottom of the list asks for
 * the next page and appends it. The isLoding flag keeps requests from overlapping and is cleared
 * by every callback, and a failed load-more steps the page number back.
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

public class HouseTudiFragment extends BaseFragment implements AbsListView.OnScrollListener, XListView.IXListViewListener {

    LinearLayout lempty, error;
    private XListView listView;
    private PropertyAdapter adapter;
    private List<Property.DataEntity> list;
    private HouseCankuActivity activity;
    /**
     * Page number sent with each request: 0 for the first load, 1 after a refresh, raised by
     * load-more and lowered again when a load-more fails.
     */
    private int page = 0;
    private String cid = null;
    /**
     * True while the last row is visible, as computed in onScroll, so an idle scroll state only
     * loads more at the bottom.
     */
    private boolean isBut = false;
    private boolean isFirste = true;
    /**
     * Starts true so the first response replaces the list; onSuccess clears it, onStateError only
     * when code is 0, and onNetError leaves it set so the next response still replaces the list.
     */
    private boolean isRefresh = true;
    /**
     * Starts true, so onRefresh and onLoadMore do nothing until the first request's callback
     * clears it.
     */
    private boolean isLoding = true;
    /**
     * Set by onLoadMore and read then reset by initData, so only that one request counts as a
     * load-more.
     */
    private boolean isMore = false;

    public static HouseTudiFragment newInstance() {
        HouseTudiFragment f = new HouseTudiFragment();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If parsing fails, cid stays null and the request later sends the text "null" as
            // cityId.
            cid = new JSONObject(LocalValue.getSingleString("userInfo")).getString("cityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The host must be a HouseCankuActivity, or this cast throws ClassCastException.
        activity = (HouseCankuActivity) getActivity();
        list = new LinkedList<>();
        adapter = new PropertyAdapter(activity, list);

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
        listView = (XListView) findView(R.id.com_xlvId);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // The list's own pull-up loading is switched off; further pages come from
        // onScrollStateChanged calling onLoadMore.
        listView.setPullLoadEnable(false);
        lempty = (LinearLayout) findView(R.id.emptyId);
        error = (LinearLayout) findView(R.id.errorId);
        // Every initData callback calls dismissWaitDialog, so this dialog closes whether the first
        // load succeeds or fails.
        activity.showWaitDialog(1);
        initData();
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }

    private void initData() {
        RequestParam param = new RequestParam();
        param.add("houseType1", "3");
        param.add("houseType2", "33");
        param.add("cityId", "" + cid);
        param.add("page", "" + page);
        // Copied because isMore is reset on the next line, while the callbacks still need to know
        // whether this request was a load-more.
        final boolean more = isMore;
        isMore = false;
        try {
            ClientProperty.getCityList(activity, param, null, new Client.RequestCallback<List<Property.DataEntity>>() {
                @Override
                public void onSuccess(List<Property.DataEntity> property) throws JSONException {
                    BaseActivity.dismissWaitDialog();
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                    }
                    list.addAll(property);

                    adapter.notifyDataSetChanged();
                    listView.stop();
                    isLoding = false;
                    error.setVisibility(View.GONE);
                    lempty.setVisibility(View.GONE);

                }

                @Override
                public void onStateError(int code, String msg) {
                    BaseActivity.dismissWaitDialog();
                    if (isRefresh && code == 0) {
                        isRefresh = false;
                        list.clear();
                        lempty.setVisibility(View.VISIBLE);
                        error.setVisibility(View.GONE);
                        listView.setEmptyView(lempty);
                    }
                    if (more) {
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page: page 2 raised to 3 and failing goes back to 2.
                        page--;
                    }
                    listView.stop();

                    isLoding = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    BaseActivity.dismissWaitDialog();
                    error.setVisibility(View.VISIBLE);
                    lempty.setVisibility(View.GONE);
                    listView.setEmptyView(error);
                    if (more) {
                        page--;
                    }
                    listView.stop();

                    isLoding = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        if (!isLoding) {
            isLoding = true;
            page = 1;
            isFirste = false;
            initData();
            // Set only after initData returns, so the response replaces the list only if its
            // callback runs after this line.
            isRefresh = true;
        }

    }

    @Override
    public void onLoadMore() {
        if (!isLoding) {
            isLoding = true;
            // While a refresh is still pending, the page is not raised, so the request repeats the
            // current page and its response replaces the list.
            if (!isRefresh) {
                page++;
                isMore = true;
            }
            initData();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isBut && scrollState == SCROLL_STATE_IDLE) {
            // isFirste is cleared here or by onRefresh, so this extra increment happens at most once.
            // From page 0, the first idle stop at the bottom makes page 1 here, and onLoadMore
            // raises it to 2 if no request is running.
            if (isFirste) {
                isFirste = false;
                page++;
            }
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 20 rows with the first visible at 15 and 5 on screen gives 15 + 5 == 20, so
        // the bottom is reached.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isBut = true;
        } else {
            isBut = false;
        }
    }


}
