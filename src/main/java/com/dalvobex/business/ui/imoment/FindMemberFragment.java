/*
 * Loads and pages a member list into xListView for MemberShowActivity, with 20 rows as a full
 * page. newInstance packs type and ids into arguments, setAadpter unpacks them and installs the
 * adapter, and initData and onLoadMore both call upNetFromGetData with the page number held in pg.
 * type picks the request: 1, 2 and 4 use getCommonMember, 3 uses getCommonUp and 5 uses
 * getCommonUp3, while any other value sends none. Each success advances pg, so a failed page is
 * asked for again on the next load.
 */
package com.dalvobex.business.ui.imoment;

import android.os.Bundle;

import com.dalvobex.business.adapter.adapter_imoment.FindMemberShowAdapter;
import com.dalvobex.business.entity.entity_imoment.Member;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.util.Tool;

import java.util.List;

import org.json.JSONException;

/**
 * @描述: 查看成员
 */
public class FindMemberFragment extends SonBaseFragment {

    private FindMemberShowAdapter adapter;
    private String accId;
    private String parentId;
    private int positionType;
    /**
     * Next page to request; starts at 1 and is raised only on success.
     */
    private int pg = 1;
    private MemberShowActivity activity;
    private int type;
    private String parentType;

    /**
     * type selects the request in upNetFromGetData and the reaction in doNoData.
     */
    public static FindMemberFragment newInstance(int type, String accId, String parentId, String parentType) {
        FindMemberFragment findMemberFragment = new FindMemberFragment();
        Bundle args = new Bundle();
        args.putString("accId", accId);
        args.putInt("type", type);
        args.putString("parentId", parentId);
        args.putString("parentType", parentType);
        findMemberFragment.setArguments(args);
        return findMemberFragment;
    }


    @Override
    public void setAadpter() {
        // Without arguments, type stays 0 and upNetFromGetData sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accId = bundle.getString("accId");
            parentId = bundle.getString("parentId");
            parentType = bundle.getString("parentType");
            type =  bundle.getInt("type");
        }
        // The host must be a MemberShowActivity, or this cast fails.
        activity = (MemberShowActivity) getActivity();
        // Only type 1 asks for position 1; every other type sends -1.
        if (type == 1) {
            positionType = 1;
        } else {
            positionType = -1;
        }
        adapter = new FindMemberShowAdapter(getActivity());
        xListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The first load uses page 1, since pg has not been raised yet.
        showLoading();
        upNetFromGetData(pg);
    }

    @Override
    public void listViewItemClickListener(int position) {

    }

    @Override
    public void onLoadMore() throws JSONException {
        // pg is already one past the last loaded page, so this fetches the next one.
        upNetFromGetData(pg);
    }

    private void upNetFromGetData(final int pgType) {
        // pgType equals pg when the request is built, since pg changes only in onSuccess; pgType
        // is kept so the callback knows whether this was the first page.
        if (type == 1 || type == 2 || type == 4) {
            ClientImoment.getCommonMember(accId, parentId, -1, -1, positionType, pg,
                    -1, parentType, new Client.RequestCallback<List<Member>>() {

                        @Override
                        public void onSuccess(List<Member> data) throws JSONException {
                            // Raised before the data is checked, so the next load moves on even
                            // after an empty page.
                            pg++;
                            if (pgType == 1) {
                                adapter.setData(data);
                                if (!Tool.isEmptyList(data)) {
                                    showData();
                                    // Fewer than 20 rows on the first page means nothing is left,
                                    // so pull-to-load is turned off. Later short pages turn it off
                                    // too.
                                    if (data.size() < 20) xListView.setPullLoadEnable(false);
                                } else {
                                    // An empty first page shows no-data variant 3 in this branch,
                                    // while the other two requests use 4.
                                    showNoData(3);
                                }
                            } else {
                                // Later pages append to the rows already shown instead of
                                // replacing them.
                                adapter.getAdapterList().addAll(data);
                                adapter.notifyDataSetChanged();
                                if (Tool.isEmptyList(data) || data.size() < 20) xListView.setPullLoadEnable(false);
                            }
                            // Called on every success, first page included, to end any load-more
                            // indicator.
                            xListView.stopLoadMore();
                        }


                        @Override
                        public void onStateError(int code, String msg) {
                            // A failed first page shows the no-network state; a failed later page
                            // only stops the indicator and keeps the rows already shown.
                            if (pgType == 1) {
                                showNoNet();
                            } else {
                                xListView.stopLoadMore();
                            }
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            if (pgType == 1) {
                                showNoNet();
                            } else {
                                xListView.stopLoadMore();
                            }
                        }
                    });
        } else if (type == 3) {
            // This request takes pgType where the others take pg; both hold the same number.
            ClientImoment.getCommonUp(accId, parentId, pgType, parentType, new Client.RequestCallback<List<Member>>() {
                @Override
                public void onSuccess(List<Member> data) throws JSONException {
                    pg++;
                    if (pgType == 1) {
                        adapter.setData(data);
                        if (!Tool.isEmptyList(data)) {
                            showData();
                            if (data.size() < 20) xListView.setPullLoadEnable(false);
                        } else {
                            showNoData(4);
                        }
                    } else {
                        adapter.getAdapterList().addAll(data);
                        adapter.notifyDataSetChanged();
                        if (Tool.isEmptyList(data) || data.size() < 20) xListView.setPullLoadEnable(false);
                    }
                    xListView.stopLoadMore();
                }

                @Override
                public void onStateError(int code, String msg) {
                    if (pgType == 1) {
                        showNoNet();
                    } else {
                        xListView.stopLoadMore();
                    }
                }

                @Override
                public void onNetError(int httpCode) {
                    if (pgType == 1) {
                        showNoNet();
                    } else {
                        xListView.stopLoadMore();
                    }
                }
            });
        } else if (type == 5) {
            // Unlike the other two requests, accId is not sent here.
            ClientImoment.getCommonUp3(parentId, pg, parentType, new Client.RequestCallback<List<Member>>() {
                @Override
                public void onSuccess(List<Member> data) throws JSONException {
                    pg++;
                    if (pgType == 1) {
                        adapter.setData(data);
                        if (!Tool.isEmptyList(data)) {
                            showData();
                            if (data.size() < 20) xListView.setPullLoadEnable(false);
                        } else {
                            showNoData(4);
                        }
                    } else {
                        adapter.getAdapterList().addAll(data);
                        adapter.notifyDataSetChanged();
                        if (Tool.isEmptyList(data) || data.size() < 20) xListView.setPullLoadEnable(false);
                    }
                    xListView.stopLoadMore();
                }

                @Override
                public void onStateError(int code, String msg) {
                    if (pgType == 1) {
                        showNoNet();
                    } else {
                        xListView.stopLoadMore();
                    }
                }

                @Override
                public void onNetError(int httpCode) {
                    if (pgType == 1) {
                        showNoNet();
                    } else {
                        xListView.stopLoadMore();
                    }
                }
            });
        }
    }

    @Override
    protected void doNoData() {
        // Closes the host on the no-data state: type 3 finishes it directly, type 1 finishes
        // MemberShowActivity through AppActivities, and other types do nothing.
        if (type == 3) {
            activity.finish();
        } else if (type == 1) {
            AppActivities.finishActivity(MemberShowActivity.class);
        }
    }

}
