package com.dalvobex.business.ui.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.house_activity.HouseShowActivity;
import com.dalvobex.business.ui.verify.CertificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The house hub, opened from the main screen's house entry. */
public class HouseHubTest extends AppTest {

    /** Signs in with the given certification state and membership end ("" none), as the server has them at start. */
    private static Login user(String mobile, String verify, String endTime) {
        Login login = signIn(mobile);
        server().setVerify(login.accid, verify);
        server().setEndTime(login.accid, endTime);
        CommonClient.getUserInfo(RuntimeEnvironment.getApplication(), login.accid, login.access_token);
        waitUntil(() -> verify.equals(LocalValue.getSingleString("verify")));
        return login;
    }

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    private static HouseActivity hub() {
        MainActivity main = open(MainActivity.class);
        started();
        main.findViewById(R.id.tab_house_tv).performClick();
        return follow(HouseActivity.class);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    @Test
    public void uncertifiedUserIsSentToCertification() {
        user("13800000101", "0", "");
        HouseActivity hub = hub();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn).performClick();
        follow(CertificationActivity.class);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void underReviewOrRefusedShowTheirDialog() {
        user("13800000102", "1", "");
        HouseActivity hub = hub();
        assertTrue(dialogText().contains("认证审核中"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertTrue(hub.isFinishing());
        assertTrue(started().isEmpty());

        user("13800000103", "3", "");
        hub();
        assertTrue(dialogText().contains("认证审核没有通过"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        follow(CertificationActivity.class);
    }

    @Test
    public void shopAndCoworkingTilesOpenTheirListsAndMembersOnlyTilesShowTheMemberDialogToOthers() {
        user("13800000104", "2", "");
        HouseActivity hub = hub();
        ShadowDialog.reset();
        int[] tiles = {R.id.shagnpu_ll, R.id.hezuoshe_ll};
        int[] houseType1 = {2, 4};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            android.content.Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HouseShowActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(houseType1[i], it.getIntExtra("houseType1", 0));
        }
        for (int id : new int[]{R.id.fabu_ll, R.id.guanli_ll, R.id.weituo_ll}) {
            hub.findViewById(id).performClick();
            assertTrue(dialogText().contains("您目前不是会员"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertTrue(started().isEmpty());

        user("13800000105", "2", day(-1));
        hub = hub();
        assertEquals("会员 已过期", ((TextView) hub.findViewById(R.id.endtime_tv)).getText().toString());
        hub.findViewById(R.id.guanli_ll).performClick();
        assertTrue(dialogText().contains("会员已到期"));
        assertTrue(started().isEmpty());
    }

    @Test
    public void memberSeesHowLongHisTermRuns() {
        user("13800000106", "2", day(0));
        HouseActivity hub = hub();
        assertEquals("会员 即将过期", ((TextView) hub.findViewById(R.id.endtime_tv)).getText().toString());
        user("13800000107", "2", day(30));
        hub = hub();
        assertTrue(((TextView) hub.findViewById(R.id.endtime_tv)).getText().toString().startsWith("会员 剩余"));
    }
}
