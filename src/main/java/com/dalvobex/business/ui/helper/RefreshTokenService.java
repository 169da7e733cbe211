/*
 * Runs on the IntentService worker thread in an endless loop. Every 20 minutes it reads the saved
 * Login and requests a new token with its refresh_token. A successful reply replaces the stored
 * "loginRes", and the isLoad flag stops a second request from starting while one is still pending.
 */
package com.dalvobex.business.ui.helper;

import android.app.IntentService;
import android.content.Intent;

import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.util.DLog;

public class RefreshTokenService extends IntentService {

    public RefreshTokenService() {
        super("RefreshTokenService");

    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public RefreshTokenService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (true) {
            try {
                // 1000 * 60 * 20 = 1,200,000 ms, which is 20 minutes. The first refresh happens
                // only after one full wait.
                Thread.sleep(1000 * 60 * 20);
                Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
                // No request is sent while no login is stored, for example after logout has
                // deleted "loginRes".
                if (login != null) {
                    updateToken(login.refresh_token);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isLoad;

    private void updateToken(String refresh_token) {
        // isLoad is reset in each of the three callbacks, so a failed request lets the next cycle
        // try again.
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.updateToken(this, refresh_token, new Client.RequestCallback<Login>() {
                @Override
                public void onSuccess(Login data) {
                    isLoad = false;
                    LocalValue.saveSingleObject("loginRes", data);
                    DLog.log("token刷新成功");
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("刷新token网络故障");
                }
            });
        }
    }
}
