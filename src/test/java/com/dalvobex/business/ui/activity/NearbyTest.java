package com.dalvobex.business.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.Client;
import com.dalvobex.business.net.CommonClient;
import com.netease.nim.uikit.recent.RecentContactsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 附近的人 from the chat tab: the location fix is uploaded, agents and owners near it are listed. */
public class NearbyTest extends AppTest {

    @After
    public void defaultLocation() {
        System.clearProperty("location.lat");
    }

    /** A user who uploaded a place (lng, lat); answers his login. */
    private static Map<String, Object> placed(String mobile, String nick, String type, double lng, double lat) {
        State.Account a = server().addUser(mobile, "x", nick, type, "北京", "1");
        Map<String, Object> login = server().login(a);
        CommonClient.uploadLoc(RuntimeEnvironment.getApplication(), a.accid(), lng + "", lat + "", (String) login.get("access_token"));
        return login;
    }

    private static NearbyPersonActivity nearby(String mobile) {
        signIn(mobile);
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        ViewGroup rows = (ViewGroup) RecentContactsFragment.instance.getView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && "附近的人".equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        return follow(NearbyPersonActivity.class);
    }

    /** The names listed by the tab's fragment that is shown. */
    private static String shown(NearbyPersonActivity a) {
        StringBuilder sb = new StringBuilder();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isVisible()) continue;
            ListView lv = (ListView) f.getView().findViewById(R.id.lv);
            if (lv.getVisibility() != View.VISIBLE) continue;
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (lv.getChildAt(i).findViewById(R.id.item) != null) sb.append(texts(lv.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void theFixIsUploadedAndAgentsAndOwnersNearItAreListed() {
        Map<String, Object> agent = placed("13800000401", "近经纪人", "21", 116.41, 39.92);
        placed("13800000402", "近业主", "11", 116.40, 39.91);
        placed("13800000403", "远经纪人", "22", 117.5, 39.9);
        settle(0);
        NearbyPersonActivity a = nearby("13800000404");
        waitUntil(() -> shown(a).contains("近经纪人"));
        assertEquals("近经纪人\n经纪人\n", shown(a));
        a.findViewById(R.id.yezhu_tv).performClick();
        waitUntil(() -> shown(a).contains("近业主"));
        assertEquals("近业主\n业主（公司产权）\n", shown(a));

        // my own fix reached the server: the agent now finds me
        JSONObject[] res = new JSONObject[1];
        Client.nearbyPerson(a, (String) agent.get("accid"), "116.41", "39.92", (String) agent.get("access_token"), "20", 1, null,
                new com.dalvobex.business.net.base_net.Client.RequestCallback<JSONObject>() {
                    public void onSuccess(JSONObject o) { res[0] = o; }
                    public void onStateError(int code, String msg) { }
                    public void onNetError(int code) { }
                });
        waitUntil(() -> res[0] != null);
        assertTrue(res[0].toString().contains("用户0404"));

        ListView lv = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv);
        lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.item).performClick();
        UserDetailActivity detail = follow(UserDetailActivity.class);
        assertEquals(server().userByMobile("13800000402").accid(), detail.getIntent().getStringExtra("accId"));

        // the header arrow, like the back key, forgets the fix so the next opening waits for a new one
        a.findViewById(R.id.header_back).performClick();
        assertTrue(a.isFinishing());
        assertNull(LocalValue.getCommonString("Latitude"));
    }

    @Test
    public void withoutAUsableFixNothingIsUploadedAndTheListAsksForThePermission() {
        System.setProperty("location.lat", Double.MIN_VALUE + "");
        NearbyPersonActivity a = nearby("13800000411");
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains("请您先去手机设置权限管理里面修改权限"));
        assertFalse(shown(a).contains("用户"));
    }
}
