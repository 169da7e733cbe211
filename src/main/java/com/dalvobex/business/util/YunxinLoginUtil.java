/*
 * Logs the user into the NetEase NIM IM service with the accid and token from an app Login result,
 * then acts on the asynchronous callback. On success it saves the login result and mobile, sets
 * the UIKit account, opens MainActivity and closes every other activity. On failure it clears
 * stored credentials and shows a message chosen by error code. On exception it only shows a
 * message. Each path dismisses the activity's wait dialog.
 */
package com.dalvobex.business.util;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;

public class YunxinLoginUtil {

    /**
     * loginRes must be non-null, since its accid and token fields are read directly here.
     */
    public static void login(final BaseActivity activity, final Login loginRes, final String mobile){

        yunxinLogin(activity, loginRes, mobile, loginRes.accid, loginRes.token);
    }

    private static void yunxinLogin(final BaseActivity activity, final Login loginRes, final String mobile, final String accid, final String token){
        LoginInfo info = new LoginInfo(accid, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>()
        {
            @Override
            public void onSuccess(LoginInfo loginInfo)
            {
                DLog.log("云信登陆成功");
                // Values are stored only after the IM login succeeds, so an attempt that never
                // succeeds leaves no new login data saved.
                LocalValue.saveSingleObject("loginRes", loginRes);
                LocalValue.saveCommonString("MOBILE", mobile);
                DLog.log(loginInfo.getAccount()+"___"+accid );
                NimUIKit.setAccount(loginInfo.getAccount());

                activity.dismissWaitDialog();
                // MainActivity is started before this activity finishes, and finishExcept then
                // closes any remaining screens, so the user ends on MainActivity alone.
                MainActivity.start(activity);
                activity.finish();
                AppActivities.finishExcept(MainActivity.class);

            }

            @Override
            public void onFailed(int code)
            {
                ToastUtil.show("登录失败");
                activity.dismissWaitDialog();

                LocalValue.deleteCommonString("MOBILE");
                LocalValue.deleteCommonString("pwd");
                LocalValue.deleteSingleString("loginRes");


                DLog.log("云信登陆失败" + code );

                // These toasts follow the generic failure toast above: 302 and 404 report a wrong
                // account or password, 415 a poor network, and anything else repeats the generic
                // text.
                if (code == 302||code == 404){
                    ToastUtil.show("帐号或密码错误");
                }else if(code == 415){
                    ToastUtil.show("您的网络环境较差，请稍后重试");
                }
                else{
                    ToastUtil.show("登录失败");
                }


            }

            @Override
            public void onException(Throwable throwable)
            {
                ToastUtil.show("登录失败");
                activity.dismissWaitDialog();
                DLog.log("云信登陆异常" + throwable.toString() );
            }
        };
        // login returns at once; the callback runs later, when the service answers.
        NIMClient.getService(AuthService.class)
                .login(info)
                .setCallback(callback);
    }
}
