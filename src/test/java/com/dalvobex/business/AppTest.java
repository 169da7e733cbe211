package com.dalvobex.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.activity.WelcomeActivity;
import com.dalvobex.business.util.StringUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;
import stubs.server.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server stand-in runs on this machine (api.home points at it
 * before Const is first read), its state and the IM stand-in are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Runs before Robolectric creates the Application, so every class reads api.home pointing here. */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** Each test starts as a fresh process would: WelcomeActivity's first-start flag set again. */
    @Before
    public void clearState() throws ReflectiveOperationException {
        Field firstEnter = WelcomeActivity.class.getDeclaredField("firstEnter");
        firstEnter.setAccessible(true);
        firstEnter.set(null, true);
        ApiServer.reset();
        ImStandIn.reset();
        UserInfoValue.delete();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys what the test opened, so AppActivities holds no screen of an earlier test. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen as Android would, with the given intent (or a plain one). */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static State server() {
        return ApiServer.state();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets posted work, network answers and delayed runnables up to ms finish. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** A user on the server who is signed in on this phone as the app stores it. */
    protected static Login signIn(String mobile) {
        State.Account a = server().addUser(mobile, StringUtils.md5("123456"), "用户" + mobile.substring(7), "20", "北京", "1");
        Login login = JSON.parseObject(JSON.toJSONString(server().login(a)), Login.class);
        UserInfoValue.save(login);
        LocalValue.saveSingleObject("loginRes", login);
        LocalValue.saveSingleObject("userInfo", login.userInfo);
        LocalValue.saveSingleString("verify", login.userInfo.getVerify());
        LocalValue.saveSingleString("type", login.userInfo.getType());
        NIMClient.getService(AuthService.class).login(new LoginInfo(login.accid, login.token));
        NimUIKit.setAccount(login.accid);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Starts the activity the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        return open(expected, intent);
    }

    /** Every started activity that is still waiting, in order (drains them). */
    protected static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(i.getComponent() == null ? String.valueOf(i.getAction()) : i.getComponent().getShortClassName());
        }
        return names;
    }

    /** The text of the app's last toast (ToastUtil shows a custom view). */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : texts(t.getView()).trim();
    }

    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
