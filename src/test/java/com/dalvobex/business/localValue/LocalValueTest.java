package com.dalvobex.business.localValue;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.entity.User;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local store: objects and lists round trip, and both copies of LocalValue read the same prefs. */
public class LocalValueTest extends AppTest {

    @Test
    public void objectsAndListsRoundTrip() {
        User u = new User();
        u.setNick("张三");
        LocalValue.saveSingleObject("userInfo", u);
        User back = LocalValue.getSingleObject("userInfo", User.class);
        assertEquals("张三", back.getNick());

        LocalValue.saveSingleObject("support_x", Arrays.asList("a", "b"));
        List<String> list = LocalValue.getSingleObject("support_x", String.class);
        assertEquals(Arrays.asList("a", "b"), list);

        LocalValue.saveSingleObject("userInfo", null);
        assertNull(LocalValue.getSingleObject("userInfo", User.class));
    }

    @Test
    public void theUikitCopyReadsTheSameStore() {
        LocalValue.saveSingleString("loginRes", "{\"accid\":\"u1\"}");
        LocalValue.saveCommonString("MOBILE", "13800000000");
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals("{\"accid\":\"u1\"}", com.netease.nim.uikit.Utils.LocalValue.getSingleString(c, "loginRes"));
        assertEquals("13800000000", com.netease.nim.uikit.Utils.LocalValue.getCommonString(c, "MOBILE"));
    }
}
