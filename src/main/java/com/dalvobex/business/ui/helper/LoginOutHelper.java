/*
 * Clears the signed-in user's locally stored data and logs out through the AuthService obtained
 * from NIMClient, in two variants. loginOut2Login then opens ThirdLoginActivity and finishes every
 * other activity. finishApp instead finishes all tracked activities without opening a new screen.
 * Both methods delete the same set of keys, so the two lists have to be kept in step when a key is
 * added.
 */
package com.dalvobex.business.ui.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.activity.ThirdLoginActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.UtilContext;

import java.util.List;

public class LoginOutHelper {

    public static void loginOut2Login() {
        // Most keys are removed with deleteSingleString, while "1", "Longitude" and "Latitude" go
        // through deleteCommonString, so a new key must use the delete call that matches the store
        // it was saved to.
        LocalValue.deleteSingleString("loginRes");
        LocalValue.deleteSingleString("userInfo");
        LocalValue.deleteSingleString("CONTACT_LIST");//缓存的联系人列表

        LocalValue.deleteSingleString("verify");
        LocalValue.deleteSingleString("type");

        LocalValue.deleteSingleString("top");//普通消息置顶
        LocalValue.deleteSingleString("cancel_top");
        LocalValue.deleteSingleString("delete_chat");//删除对话

        LocalValue.deleteCommonString("1");
        LocalValue.deleteSingleString("friend_alias");//别名

        LocalValue.deleteSingleString("phone_contact");//联系人电话
        LocalValue.deleteCommonString("Longitude");//注销经纬度
        LocalValue.deleteCommonString("Latitude");
        LocalValue.deleteSingleString("close_chat");

        AuthService authService = NIMClient.getService(AuthService.class);
        authService.logout();
        // The login screen is started before the rest are finished, which lets finishExcept keep
        // that one activity while closing everything else.
        ThirdLoginActivity.start(UtilContext.getContext());
        AppActivities.finishExcept(ThirdLoginActivity.class);
    }

    /**
     * 直接退出
     */
    public static void finishApp() {
        //清除缓存的用户信息
        LocalValue.deleteSingleString("loginRes");
        LocalValue.deleteSingleString("userInfo");
        LocalValue.deleteSingleString("CONTACT_LIST");//缓存的联系人列表

        LocalValue.deleteSingleString("verify");
        LocalValue.deleteSingleString("type");

        LocalValue.deleteSingleString("top");//普通消息置顶
        LocalValue.deleteSingleString("cancel_top");
        LocalValue.deleteSingleString("delete_chat");//删除对话

        LocalValue.deleteCommonString("1");
        LocalValue.deleteSingleString("friend_alias");

        LocalValue.deleteSingleString("phone_contact");//联系人电话
        LocalValue.deleteCommonString("Longitude");//注销经纬度
        LocalValue.deleteCommonString("Latitude");
        LocalValue.deleteSingleString("close_chat");

        AuthService authService = NIMClient.getService(AuthService.class);
        authService.logout();
        // No new screen is started here, so finishing every activity from getAll closes the app's
        // whole visible UI.
        List<BaseActivity> baseActivityList = AppActivities.getAll();
        for (BaseActivity baseActivity : baseActivityList) {
            baseActivity.finish();
        }
    }


}
