package com.dalvobex.business.ui.imoment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.widget.listview.XListView;

/**
 * Base of a paged list page (commen_xlistview): the subclass sets the adapter, loads the data and
 * loads more; this class switches between the loading, data, empty and error views.
 */
public abstract class SonBaseFragment extends BaseFragment implements XListView.IXListViewListener {

    protected XListView xListView;

    @Override
    public int getContentViewResId() {
        return R.layout.commen_xlistview;
    }

    @Override
    public void doMain() {
        xListView = (XListView) findView(R.id.lv);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewItemClickListener(position - xListView.getHeaderViewsCount());
            }
        });
        initChangeHolder();
        setAadpter();
        initData();
    }

    public abstract void setAadpter();

    protected abstract void initData();

    public abstract void listViewItemClickListener(int position);

    /** Pull-to-refresh is off, so this is never called. */
    @Override
    public void onRefresh() {
    }

    /** Called after the empty view is shown. */
    protected abstract void doNoData();

    protected void showLoading() {
        getChangeHolder().showLoadingView();
    }

    protected void showData() {
        getChangeHolder().showDataView(xListView);
    }

    /** type 3: no members, type 4: no likes. */
    protected void showNoData(int type) {
        getChangeHolder().showEmptyView();
        ((TextView) getChangeHolder().getEmptyViewOrNull().findViewById(R.id.comment)).setText(type == 3 ? "暂无成员" : "暂无点赞");
        doNoData();
    }

    protected void showNoNet() {
        getChangeHolder().showErrorView();
    }
}
