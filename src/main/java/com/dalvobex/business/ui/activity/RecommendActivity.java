/*
 * Shows recommended users fetched from the server and lets the user search one account by phone
 * number, open a user's detail screen, reload the recommendations, or open phone contacts. onStart
 * loads recommendations only while the shared list is empty. initData fills that list, and the
 * inner RecommendAdapter renders it. A phone search swaps the list view's adapter for a
 * UserAdapter over the one-result users list, and a later successful reload puts RecommendAdapter
 * back. isRelease and isLoad each drop repeat requests while one of their kind is pending, and
 * every callback clears its own flag.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.UserAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.RecommendVo;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    private RecommendAdapter adapter;
    /**
     * Overwritten by getView on every row it binds, so it holds whichever row was drawn last
     * rather than a selection.
     */
    private RecommendVo.DataEntity data;
    private ListView lv;
    /**
     * Backing list shared by RecommendAdapter and the recommendation item click listener; the
     * click position indexes this list directly, so it must match what the adapter shows.
     */
    private List<RecommendVo.DataEntity> list = new ArrayList<>();
    /**
     * True while a recommendation request is pending; initData does nothing while it is set.
     */
    private boolean isRelease;
    private LinearLayout ll1,ll_list;
    private EditText et;
    /**
     * The launching intent; its "mark" extra becomes the header title.
     */
    private Intent intent;
    /**
     * Read once in onCreate from the "loginRes" entry; its access_token is what a phone search
     * sends.
     */
    private Login login;
    /**
     * 是否正在加载数据
     */
    private boolean isLoad;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from a non-Activity context needs a new task; no extras are put on the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RecommendActivity.class);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.activity_friend_add);
        ((TextView) findViewById(R.id.header_back_title)).setText(intent.getStringExtra("mark"));
        ll1 = (LinearLayout) findViewById(R.id.ll1);

        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.ll_tongxl).setOnClickListener(this);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        et = (EditText) findViewById(R.id.friend_add_text);
        LinearLayout button = (LinearLayout) findViewById(R.id.friend_add_button);
        findViewById(R.id.tv_friend_huan).setOnClickListener(this);
        button.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.friend_add_list);
        // The adapter is bound to the still-empty list so later additions only need
        // notifyDataSetChanged.
        adapter = new RecommendAdapter(this, R.layout.recommend_adapter_item, list);
        lv.setAdapter(adapter);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        // Called last in onCreate, before any request callback can reach getChangeHolder.
        initChangeHolder();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading only when the list is empty keeps a return from another screen from fetching
        // again or appending duplicates.
        if (Tool.isEmptyList(list)) {
            initData();
        }
    }

    private void initData() {
        if (!isRelease) {
            isRelease = true;
            // Login and user info are read fresh from LocalValue here; accid, access_token and the
            // user's mobile are the request parameters.
            Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
            User u = (User) LocalValue.getSingleObject("userInfo", User.class);
            String accid = login.accid;
            String access_token = login.access_token;
            String mobile = u.getMobile();
            ClientHouse.Recommend(this, accid, access_token, mobile, new Client.RequestCallback<List<RecommendVo.DataEntity>>() {
                @Override
                public void onSuccess(List<RecommendVo.DataEntity> data) throws JSONException {
                    // The guard is cleared first so a later reload is accepted even if the steps
                    // below fail.
                    isRelease = false;
                    List<RecommendVo.DataEntity> netList;
                    // A null or empty response becomes an empty list, so addAll never receives
                    // null.
                    if (Tool.isEmptyList(data)) {
                        netList = new ArrayList<>();
                    } else {
                        netList = data;
                    }
                    // New items are appended, not merged; the reload button clears the list
                    // beforehand so the response replaces the old rows.
                    list.addAll(netList);
                    adapter.notifyDataSetChanged();

                    // The whole list is tested rather than the response, so the empty view appears
                    // only when nothing is shown at all.
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showEmptyView();
                    } else {
                        ll_list.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.VISIBLE);
                        // Setting the adapter again restores RecommendAdapter after a phone search
                        // replaced it with a UserAdapter.
                        lv.setAdapter(adapter);
                        getChangeHolder().showDataView(lv);
                        // The listener is installed again for the same reason, since a search
                        // leaves one that indexes users instead of list.
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                UserDetailActivity.start(RecommendActivity.this, list.get(position).getAccId());
                            }
                        });
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    isRelease = false;
                    // Both failure paths clear the guard and show the empty view; a state error
                    // also shows a toast, while a network error is only logged.
                    getChangeHolder().showEmptyView();
                    ToastUtil.show("获取房源数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isRelease = false;
                    getChangeHolder().showEmptyView();
                    DLog.log("房源数据-网络故障");
                }

            });


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.ll_tongxl:
                Um.get().eve_phone_contact(this);
                PhoneContactActivity.start(RecommendActivity.this);
                break;
            case R.id.tv_friend_huan://换一换
                list.clear();
                initData();
                break;
            case R.id.friend_add_button://搜索
                // Only emptiness is checked here; any other text is sent to the server unchanged.
                if (StringUtil.isEmpty(et.getText().toString())) {
                    ToastUtil.show("手机号不能为空");
                } else {
                    // Uses the login read in onCreate, not a fresh copy.
                    searchPhone(et.getText().toString(), login.access_token);
                }
                break;
        }
    }

    /**
     * 搜索手机号
     *
     * @param mobile
     * @param token
     */
    public void searchPhone(String mobile, String token) {
        // isLoad drops a second search while one is pending; ll1 is hidden at once and is shown
        // again only by a recommendation load that yields items.
        if (!isLoad) {
            isLoad = true;
            ll1.setVisibility(View.GONE);
            com.dalvobex.business.net.Client.searchPhone(this, mobile, token, new Client.RequestCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    isLoad = false;
                    //状态判断
                    if (user == null) {
                        // With no user found, the list view keeps whatever adapter it already had
                        // and only the empty view is shown.
                        getChangeHolder().showEmptyView();
                    } else {
                        // users is cleared and then holds exactly the one result, and a new
                        // UserAdapter is built over it on every search.
                        users.clear();
                        users.add(user);
                        UserAdapter userAdapter = new UserAdapter(RecommendActivity.this, users);
                        lv.setAdapter(userAdapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                User user = users.get(position);
                                UserDetailActivity.start(RecommendActivity.this, user.getAccId());
                            }
                        });

                        // At this point users holds the single user just added.
                        if (Tool.isEmptyList(users)) {
                            getChangeHolder().showEmptyView();
                        } else {
                            getChangeHolder().showDataView(lv);
                        }
                    }

                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    // Search failures show the error view, unlike recommendation failures, which
                    // show the empty view.
                    getChangeHolder().showErrorView();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                    DLog.log("搜索用户-网络故障");
                }
            });
        }
    }

    /**
     * Results of the latest phone search, and the list that the search-mode click listener
     * indexes.
     */
    List<User> users = new ArrayList<>();

    /**
     * ArrayAdapter over the recommendation list that draws each row's nickname, account-type label
     * and avatar.
     */
    private class RecommendAdapter extends ArrayAdapter {
        private Context mContext;
        private int mResourceId;
        private DisplayImageOptions options;

        public RecommendAdapter(RecommendActivity context, int resource, List<RecommendVo.DataEntity> rlist) {
            super(context, resource, rlist);
            this.mResourceId = resource;
            this.mContext = context;
            // The same placeholder image is used while loading, on failure and for an empty URI,
            // with caching in both memory and disk.
            options = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.morentou)
                    .showImageOnLoading(R.mipmap.morentou)
                    .showImageForEmptyUri(R.mipmap.morentou).cacheOnDisk(true)
                    .cacheInMemory(true).build();
        }

        /**
         * Caches a row's three child views in the row's tag so findViewById runs only when a row
         * is first inflated.
         */
        class ViewItemHolder {
            private TextView name;
            private TextView type;
            private ImageView icon;

            public ViewItemHolder(View convertView) {
                name = (TextView) convertView.findViewById(R.id.tv_user_name);
                type = (TextView) convertView.findViewById(R.id.tv_user_type);
                icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewItemHolder holder = null;
            // A null convertView means no recycled row is available, so one is inflated and given
            // a holder; otherwise the holder comes back from the tag.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(mResourceId, null);
                holder = new ViewItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewItemHolder) view.getTag();
            }
            data = (RecommendVo.DataEntity) getItem(position);
            holder.name.setText(data.getNick());
            // The numeric type picks a fixed label: 10, 11 and 12 get three owner variants, 20 to
            // 23 all share one label (type 21 shows the same text as 20), and 31 and 91 have their
            // own; any other code leaves types null.
            int type = data.getType();
            String types = null;
            if (type == 10) {
                types = "业主";
            } else if (type == 11) {
                types = "业主（公司产权）";
            } else if (type == 12) {
                types = "业主（个人产权）";
            } else if (type == 20 || type == 21 || type == 22 || type == 23) {
                types = "经纪人";
            } else if (type == 31) {
                types = "客服人员";
            } else if (type == 91) {
                types = "系统管理员";
            }
            holder.type.setText(types);
            // The avatar loads asynchronously, and options supplies the placeholder until the load
            // ends or fails.
            ImageLoader.getInstance().displayImage(data.getIcon(), holder.icon, options);

            return view;
        }

    }

    /**
     * Set from the "addfuid" extra of a matching activity result.
     */
    private String fid = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1 together with resultCode 11 is handled; every other result is
        // ignored.
        if (requestCode == 1 && resultCode == 11) {
            if (null != data) {
                if (!"".equals(data)) {
                    fid = data.getStringExtra("addfuid");
                }
            }
        }
    }
}
