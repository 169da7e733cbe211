/*
 * Wraps account-info and order calls, each adding the stored access_token and the stored account
 * id under the lowercase key "accid" before sending through a shared OKClient. Depending on the
 * call, the caller gets the raw response or the parsed "data". cancelOrder reports success with
 * null.
 */
package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.enter_pay.TrateNote;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ClientPay {
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 获取会员信息
     */
    public static  void  getOrderInfo(Context ctx, RequestCallback<JSONObject> cbk){
        RequestParam p =new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accid", UserInfoValue.get().accid);
        client.get(Const.Account_getInfo, p, new SimpleNetCallback(cbk) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
               if(cbk!=null){
                   cbk.onSuccess(jo);
               }
            }
        });
    }

    /**
     * 修改会员信息
     */
    public static void  putOrderInfo(Context ctx, RequestParam p, RequestCallback<JSONObject> cbk){
        // The token and accid are added to the caller's own RequestParam, so that object still
        // carries them afterwards.
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accid", UserInfoValue.get().accid);
        client.post(Const.Account_putInfo, p, new SimpleNetCallback(cbk) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                // Passes only the "data" object. getJSONObject throws if that entry is missing or
                // is not an object.
                cbk.onSuccess(jo.getJSONObject("data"));
            }
        });

    }
    /**
     * 获取账单
     */
    public static  void  getAccountNote(RequestParam p, RequestCallback<List<TrateNote>> cbk){
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accid", UserInfoValue.get().accid);
        // The page size is fixed at "20"; any page number has to be in the caller's RequestParam
        // already.
        p.add("ps","20");
        client.get(Const.Account_putInfo, p, new SimpleNetCallback(cbk) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                // Parses the "data" array into TrateNote entries.
                cbk.onSuccess(JSON.parseArray(jo.getString("data"),TrateNote.class));
            }
        });
    }
    /**
     * 取消订单
     * @param  orderNo 订单号
     */
    public static  void  cancelOrder(String orderNo, RequestCallback<?> cbk){
        RequestParam p =new RequestParam();
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accid", UserInfoValue.get().accid);
        p.add("orderNo",orderNo);
        // Cancelling uses PUT and reports success with null, ignoring the body.
        client.put(Const.Account_cancelOrder, p, new SimpleNetCallback(cbk) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if(cbk!=null){
                    cbk.onSuccess(null);
                }
            }
        });
    }

    /**
     * 重新支付
     * @param orderno 订单号
     */
    public static  void payAgain(String orderno,RequestCallback<JSONObject> cbk ){
        RequestParam p =new RequestParam();
        p.add("orderNo",orderno);
        p.add("access_token", UserInfoValue.get().access_token);
        p.add("accid", UserInfoValue.get().accid);
        client.get(Const.Account_payAgain, p, new SimpleNetCallback(cbk) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                // The full response is handed on unchanged for the caller to read.
                cbk.onSuccess(jo);
            }
        });
    }
}
