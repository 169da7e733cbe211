package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start and the sign-in jobs, from the manifest's launcher on. */
public class SignInTest extends AppTest {

    private static WelcomeActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(WelcomeActivity.class, launcher);
    }

    private static Login storedLogin() {
        return (Login) LocalValue.getSingleObject("loginRes", Login.class);
    }

    @Test
    public void startLoggedOutShowsTheChooser() {
        launch();
        settle(2000);
        follow(ThirdLoginActivity.class);
    }

    @Test
    public void passwordLoginLandsInMain() {
        signIn("13800000002");
        LocalValue.deleteSingleString("loginRes");
        ThirdLoginActivity chooser = open(ThirdLoginActivity.class);
        chooser.findViewById(R.id.phone_ll).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.customer_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.customer_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> storedLogin() != null);
        follow(MainActivity.class);
    }

    @Test
    public void wrongPasswordOrUnknownMobileIsRefused() {
        signIn("13800000003");
        LocalValue.deleteSingleString("loginRes");
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.customer_phone)).setText("13800000003");
        ((EditText) login.findViewById(R.id.customer_pwd)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> lastToast() != null);
        assertNull(storedLogin());
        ((EditText) login.findViewById(R.id.customer_phone)).setText("13900000000");
        ((EditText) login.findViewById(R.id.customer_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        settle(0);
        assertNull(storedLogin());
        assertTrue(started().isEmpty());
    }

    @Test
    public void registerWithCodeThenSignedIn() {
        RegisterActivity reg = open(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.customer_name)).setText("新人");
        ((EditText) reg.findViewById(R.id.customer_phone)).setText("13800000004");
        TextView codeTv = (TextView) reg.findViewById(R.id.code_tv);
        waitUntil(codeTv::isEnabled);
        codeTv.performClick();
        waitUntil(() -> server().smsCode("13800000004") != null);
        ((EditText) reg.findViewById(R.id.customer_code)).setText(server().smsCode("13800000004"));
        ((EditText) reg.findViewById(R.id.customer_pwd)).setText("abcdef");
        reg.findViewById(R.id.register_btn).performClick();
        waitUntil(() -> storedLogin() != null);
        follow(MainActivity.class);
        assertEquals(StringUtils.md5("abcdef"), server().userByMobile("13800000004").pwd);
    }

    @Test
    public void registerTakenPhoneOrWrongCodeIsRefused() {
        signIn("13800000005");
        RegisterActivity reg = open(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.customer_phone)).setText("13800000005");
        waitUntil(() -> "该手机号已注册".equals(lastToast()));
        ((EditText) reg.findViewById(R.id.customer_name)).setText("新人");
        ((EditText) reg.findViewById(R.id.customer_phone)).setText("13800000006");
        TextView codeTv = (TextView) reg.findViewById(R.id.code_tv);
        waitUntil(codeTv::isEnabled);
        codeTv.performClick();
        waitUntil(() -> server().smsCode("13800000006") != null);
        ((EditText) reg.findViewById(R.id.customer_code)).setText("000000".equals(server().smsCode("13800000006")) ? "111111" : "000000");
        ((EditText) reg.findViewById(R.id.customer_pwd)).setText("abcdef");
        reg.findViewById(R.id.register_btn).performClick();
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertNull(server().userByMobile("13800000006"));
    }

    @Test
    public void forgottenPasswordIsResetAndSignsIn() {
        signIn("13800000007");
        LocalValue.deleteSingleString("loginRes");
        ForgetPwdActivity f = open(ForgetPwdActivity.class);
        ((EditText) f.findViewById(R.id.customer_phone1)).setText("13800000007");
        TextView codeTv = (TextView) f.findViewById(R.id.code_tv);
        waitUntil(codeTv::isEnabled);
        codeTv.performClick();
        waitUntil(() -> server().smsCode("13800000007") != null);
        ((EditText) f.findViewById(R.id.customer_code)).setText(server().smsCode("13800000007"));
        ((EditText) f.findViewById(R.id.customer_pwd1)).setText("newpass");
        ((EditText) f.findViewById(R.id.customer_pwd2)).setText("newpass");
        f.findViewById(R.id.register_btn1).performClick();
        waitUntil(() -> storedLogin() != null);
        follow(MainActivity.class);
        assertEquals(StringUtils.md5("newpass"), server().userByMobile("13800000007").pwd);
    }

    @Test
    public void thirdPartySignInBindsOnceThenSignsIn() {
        ThirdLoginActivity chooser = open(ThirdLoginActivity.class);
        chooser.findViewById(R.id.qq_ll).performClick();
        settle(0);
        BindUserActivity bind = follow(BindUserActivity.class);
        ((EditText) bind.findViewById(R.id.customer_phone)).setText("1380000000");
        ((EditText) bind.findViewById(R.id.customer_code)).setText("123456");
        bind.findViewById(R.id.register_btn).performClick();
        assertEquals("手机号输入不正确", lastToast());
        ((EditText) bind.findViewById(R.id.customer_phone)).setText("13800000008");
        TextView codeTv = (TextView) bind.findViewById(R.id.code_tv);
        waitUntil(codeTv::isEnabled);
        codeTv.performClick();
        waitUntil(() -> server().smsCode("13800000008") != null);
        ((EditText) bind.findViewById(R.id.customer_code)).setText(server().smsCode("13800000008"));
        bind.findViewById(R.id.register_btn).performClick();
        waitUntil(() -> storedLogin() != null);
        follow(MainActivity.class);

        LocalValue.deleteSingleString("loginRes");
        chooser.findViewById(R.id.qq_ll).performClick();
        waitUntil(() -> storedLogin() != null);
        assertEquals(server().userByMobile("13800000008").accid(), storedLogin().accid);
    }

    @Test
    public void versionCheckIsSilentWhenCurrentAndOffersANewerOne() {
        open(ThirdLoginActivity.class);
        settle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server().setAppVersion(5, 1, "http://127.0.0.1/new.apk");
        open(ThirdLoginActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void a401ReturnsToTheChooserAndForgetsTheLogin() {
        Login login = signIn("13800000010");
        server().tokens.remove(login.access_token);
        CommonClient.getUserInfo(RuntimeEnvironment.getApplication(), login.accid, login.access_token);
        waitUntil(() -> storedLogin() == null);
        assertNotNull(follow(ThirdLoginActivity.class));
    }
}
