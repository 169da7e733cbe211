package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting people from the chat tab's "邀请": shares, an SMS and the QR codes. */
public class InviteTest extends AppTest {

    private Login me;

    private InviteActivity invite(String mobile) {
        me = signIn(mobile);
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        main.findViewById(R.id.header_left).performClick();
        return follow(InviteActivity.class);
    }

    private static List<String> shares() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DLog")) {
            if (item.msg.startsWith("分享")) list.add(item.msg);
        }
        return list;
    }

    @Test
    public void theLinkIsSharedToWeChatMomentsAndQq() {
        InviteActivity invite = invite("13800000301");
        invite.findViewById(R.id.wxfriend_rl).performClick();
        waitUntil(() -> shares().size() == 1);
        invite.findViewById(R.id.wxfg_rl).performClick();
        waitUntil(() -> shares().size() == 2);
        invite.findViewById(R.id.qq_rl).performClick();
        waitUntil(() -> shares().size() == 3);
        assertEquals("[分享成功WEIXIN, 分享成功WEIXIN_CIRCLE, 分享成功QQ]", shares().toString());
    }

    @Test
    public void anSmsInviteGoesToElevenTypedDigitsWithTheLink() {
        InviteActivity invite = invite("13800000311");
        EditText mobile = (EditText) invite.findViewById(R.id.invite_input_mobile);
        mobile.setText("1390000000");
        assertFalse(invite.findViewById(R.id.invite_mobile_button).isClickable());
        mobile.setText("13900000000");
        assertTrue(invite.findViewById(R.id.invite_mobile_button).isClickable());
        invite.findViewById(R.id.invite_mobile_button).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:13900000000", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("用户0311邀请您加入") && body.contains(ApiServer.home() + "h5/download?inviter=" + me.accid + "&flag=1 "));
    }

    @Test
    public void theQrCodesHoldTheTwoDownloadLinks() throws Exception {
        InviteActivity invite = invite("13800000321");
        invite.findViewById(R.id.invite_url_rl).performClick();
        QRcodeActivity qr = follow(QRcodeActivity.class);
        ImageView android = (ImageView) qr.findViewById(R.id.qrcode_android);
        ImageView ios = (ImageView) qr.findViewById(R.id.qrcode_ios);
        waitUntil(() -> android.getDrawable() != null && ios.getDrawable() != null);
        String link = ApiServer.home() + "h5/download?inviter=" + me.accid;
        assertEquals(link + "&os=android", decode(android));
        assertEquals(link + "&os=ios", decode(ios));
    }

    private static String decode(ImageView iv) throws Exception {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
