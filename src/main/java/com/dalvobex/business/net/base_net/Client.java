package com.dalvobex.business.net.base_net;

import android.support.annotation.NonNull;

import com.dalvobex.business.ui.helper.LoginOutHelper;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.NetworkUtil;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describle 网络请求器基类
 */

public class Client {

    /**
     * 转化 请求参数 代码中文
     *
     * @param str str
     * @return str
     */
    public String convert(String str) {
        StringBuilder out = new StringBuilder();
        int i, pos = 0, ti;
        while ((i = str.indexOf("\\u", pos)) != -1) {
            out.append(str.substring(pos, i));
            if (i + 5 < str.length()) {
                pos = i + 6;
                // The four characters are read as base 16, so a non-hex character throws
                // NumberFormatException out of convert.
                ti = Integer.parseInt(str.substring(i + 2, i + 6), 16);
                out.append((char) ti);
            } else {
                // 不完整的转义序列，停止解析
                pos = i;
                break;
            }
        }
        out.append(str.substring(pos));
        return out.toString();
    }

    /**
     * 网络请求回调统一处理类
     */
    public abstract static class SimpleNetCallback implements OKRequestCallback {

        /**
         * May be null; then failures and state errors are silently dropped, but success codes
         * still reach onSuccess(jo).
         */
        private Client.RequestCallback callback;

        public SimpleNetCallback(Client.RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int tag) {
            if (callback != null) {
                // A result of 0 is treated as no connection and adds a toast; both branches report
                // the same tag to onNetError.
                int t = NetworkUtil.checkNetwork();
                if (t == 0) {
                    ToastUtil.show("网络无连接");
                    callback.onNetError(tag);
                } else {
                    DLog.log("哎呀！网络出了点小问题");
                    DLog.log("如果返回了数据，是json解析问题，或者代码写的有问题");
                    callback.onNetError(tag);
                }
            }
        }

        @Override
        public void onSuccess(String json) {
            try {
                JSONObject jo = new JSONObject(json);
                // A missing or non-integer "code" throws here and ends in onFailure(500).
                int state = jo.getInt("code");
                switch (state) {
                    case 200:
                    case 209:
                        onSuccess(jo);
                        break;
                    // 402 only shows a toast: no logout and no callback.
                    case 402:
                        ToastUtil.show("该账号在其他设备登录，请重新登录");
                        break;
                    case 401:
                        ToastUtil.show("登录过期，请重新登录");
                        // 401 and 403 both log the user out after the toast.
                        delete();
                        break;
                    case 403:
                        ToastUtil.show("账号被禁用!");
                        delete();
                        break;
                    default:
                        if (callback != null) {
                            String msg;
                            try {
                                // A missing "msg" and an empty one both fall back to the default
                                // text.
                                msg = jo.getString("msg");
                            } catch (Exception e) {
                                msg = "错误";
                            }
                            callback.onStateError(state, StringUtils.isEmpty(msg) ? "错误" : msg);
                        }
                        break;
                }
            } catch (Exception e) {
                e.getStackTrace();
                DLog.log("exception" + e.toString());
                onFailure(500);
            }
        }

        public abstract void onSuccess(@NonNull JSONObject jo) throws Exception;

    }

    /**
     * Shared logout step for the 401 and 403 cases.
     */
    private static void delete() {
        LoginOutHelper.loginOut2Login();
    }

    /**
     * SimpleNetCallback holds this type raw and calls only onStateError and onNetError on it;
     * onSuccess(T) is left to other code.
     */
    public interface RequestCallback<T> {

        /**
         * 成功
         *
         * @param data 实体
         * @throws JSONException 解析异常
         */
        void onSuccess(T data) throws JSONException;

        /**
         * 状态错误
         *
         * @param tag 标记
         * @param msg 错误msg
         */
        void onStateError(int tag, String msg);

        /**
         * 网络问题
         *
         * @param tag 标记
         */
        void onNetError(int tag);

    }
}
