// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.recent, the app's fork): the recent contacts list, views built
// in code: fixed rows (secretary, nearby, recommended, roles, create group) over the signed-in account's sessions with
// their unread counts.
package com.netease.nim.uikit.recent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.Utils.LocalValue;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    public interface RecentItemClick {
        void kefuClick();

        void fujinClick();

        void tuijinaClick();

        void rolesClick();

        void goCreateGroupActivity();
    }

    public interface RecentRoleState {
        void roleState();
    }

    public static RecentContactsFragment instance;
    public View mishuLl;
    public View rolesLl;

    private RecentItemClick itemClick;
    private RecentRoleState roleState;
    private RecentContactsCallback callback;
    private ArrayAdapter<String> adapter;
    private final List<RecentContact> items = new ArrayList<>();
    private final Runnable refresh = this::update;

    public void setItemClick(RecentItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setRoleLlState(RecentRoleState roleState) {
        this.roleState = roleState;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mishuLl = row(root, "客服秘书", v -> itemClick.kefuClick());
        row(root, "附近的人", v -> itemClick.fujinClick());
        row(root, "推荐好友", v -> itemClick.tuijinaClick());
        rolesLl = row(root, "身份认证", v -> itemClick.rolesClick());
        row(root, "创建群聊", v -> itemClick.goCreateGroupActivity());
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> callback.onItemClick(items.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        roleState.roleState();
        ImStandIn.watch(refresh, true);
        update();
        return root;
    }

    private View row(LinearLayout root, String text, View.OnClickListener listener) {
        TextView row = new TextView(root.getContext());
        row.setText(text);
        row.setOnClickListener(listener);
        root.addView(row);
        return row;
    }

    /**
     * Reloads the sessions, names (friend remarks or nicks, team names) and unread counts. The recent contact
     * of a left or dissolved team ("delete_chat") is deleted for good; pinned teams ("top") come first.
     */
    public void update() {
        Context context = adapter.getContext();
        String mishu = LocalValue.getSingleString(context, "gongshemishu");
        ImStandIn.deleteRecentContact(LocalValue.getSingleString(context, "delete_chat"), SessionTypeEnum.Team);
        final List<?> top = (List<?>) LocalValue.getSingleObject(context, "top", String.class);
        items.clear();
        for (RecentContact rc : ImStandIn.recentContacts()) {
            items.add(top != null && top.contains(rc.getContactId()) ? 0 : items.size(), rc);
        }
        adapter.clear();
        int unread = 0;
        boolean hasMishu = false;
        for (RecentContact rc : items) {
            String name = rc.getContactId();
            if (rc.getSessionType() == SessionTypeEnum.Team) {
                Team team = TeamDataCache.getInstance().getTeamById(rc.getContactId());
                if (team != null) {
                    name = team.getName();
                }
            } else {
                name = NimUIKit.getUserTitleName(context, name);
            }
            adapter.add(name + "  " + (rc.getContent() == null ? "" : rc.getContent())
                    + (rc.getUnreadCount() > 0 ? "  (" + rc.getUnreadCount() + ")" : ""));
            unread += rc.getUnreadCount();
            hasMishu |= rc.getContactId().equals(mishu);
        }
        callback.getHasMishu(hasMishu);
        callback.onUnreadCountChange(unread);
        callback.onRecentContactsLoaded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImStandIn.watch(refresh, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
