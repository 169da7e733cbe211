/*
 * Lists payment records and lets a pending record be cancelled or paid again. getView shows each
 * record's status and payment-method icon. The cancel button confirms in a dialog and then calls
 * cancelOrder, whose success runs the ORunnable so the caller can refresh. The pay button calls
 * payAgain, which reads the server's payMethod and hands the returned fields to payV2 for Alipay
 * or wechat for WeChat. isLoad and isLoadPay each drop repeated taps while a request of their kind
 * is in flight and are cleared in that request's callbacks.
 */
package com.dalvobex.business.adapter.adapter_purchase;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.enter_pay.TrateNote;
import com.dalvobex.business.listener.ORunnable;
import com.dalvobex.business.net.ClientPay;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.UITool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseNoteAdapter extends SoFangBaseAdapter {
    private ORunnable runnable;
    private boolean isLoad;
    private boolean isLoadPay;

    public PurchaseNoteAdapter(Context context, List<TrateNote> data, ORunnable runnable) {
        super(context, data);
        this.runnable = runnable;
        // The WeChat API object is created and registered here, before any wechat call uses it.
        api = WXAPIFactory.createWXAPI(ctx, null);
        api.registerApp("WECHAT_APP_ID");
    }

    /**
     * Caches the row's view lookups; it is stored as the row view's tag and read back when the row
     * is reused.
     */
    class ViewHolder {
        ImageView iv;
        TextView price;
        TextView time;
        TextView state;
        TextView quxiao;
        TextView fukuan;
        LinearLayout daizhifuLl;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.account_note_iv);
            price = (TextView) view.findViewById(R.id.account_note_price);
            time = (TextView) view.findViewById(R.id.account_note_time);
            state = (TextView) view.findViewById(R.id.account_note_state);
            quxiao = (TextView) view.findViewById(R.id.quxiao_tv);
            fukuan = (TextView) view.findViewById(R.id.fukuan_tv);
            daizhifuLl = (LinearLayout) view.findViewById(R.id.daizhifu_ll);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_account_note_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items in data are cast to TrateNote; an item of another type throws ClassCastException.
        TrateNote note = (TrateNote) data.get(position);
        holder.time.setText(note.getTimeCreate());
        holder.price.setText("充值：" + note.getPPrice() + "元");
        // State "1" shows the pending action bar, "3" shows red failure text, "2" shows blue
        // success text; any other value leaves a reused row's earlier visibility and text
        // unchanged.
        if (note.getState().equals("1")) {
            holder.daizhifuLl.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
        } else if (note.getState().equals("3")) {
            holder.daizhifuLl.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText("交易失败");
            holder.state.setTextColor(Color.RED);
        } else if (note.getState().equals("2")) {
            holder.daizhifuLl.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setTextColor(Color.BLUE);
            holder.state.setText("交易成功");
        }
        // Methods "1", "2" and "3" pick an icon, decoded again on every bind; any other value
        // keeps the reused row's earlier image.
        if (note.getPayMethod().equals("1")) {
            holder.iv.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.pay_icon_wx));
        } else if (note.getPayMethod().equals("2")) {
            holder.iv.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.pay_icon_kq));
        } else if (note.getPayMethod().equals("3")) {
            holder.iv.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.pay_icon_alipay));
        }
        // The position is stored as a tag on every bind and read back in the click handler, so a
        // reused row acts on the record it currently shows.
        holder.quxiao.setTag(position);
        holder.quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Integer tag = (Integer) v.getTag();
                // ctx must be a BaseActivity for this cast, and cancelOrder is run from the
                // Runnable given to the dialog.
                UITool.showNoticeDialog((BaseActivity) ctx, new Runnable() {
                    @Override
                    public void run() {
                        cancelOrder(((TrateNote) data.get(tag)).getOrderNo());
                    }
                }, "", "确定取消订单吗？");
            }
        });
        holder.fukuan.setTag(position);
        holder.fukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();

                payAgain(((TrateNote)data.get(tag)).getOrderNo());
            }
        });

        return convertView;
    }

    /**
     * 取消订单
     *
     * @param orderNo
     */
    public void cancelOrder(String orderNo) {
        // A second cancel while one is in flight is dropped with no message.
        if (!isLoad) {
            isLoad = true;
            ClientPay.cancelOrder(orderNo, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The ORunnable is called with null; the caller is expected to reload the
                    // records.
                    runnable.run(null);
                    isLoad = false;
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    ToastUtil.show(msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    ToastUtil.show("取消订单失败");
                    DLog.log("取消订单-网络故障");
                }
            });
        }
    }

    /**
     * 再次支付
     *
     * @param orderNo
     */
    public void payAgain(String orderNo) {
        // A second pay request while one is in flight is dropped with no message.
        if (!isLoadPay) {
            isLoadPay = true;
            ClientPay.payAgain(orderNo, new Client.RequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    String payMethod = json.getString("payMethod");
                    final JSONObject payData = json.getJSONObject("data");
                    // payMethod "3" starts Alipay with orderStr, "1" starts WeChat with four
                    // signed fields, and any other value starts no payment but still clears the
                    // flag.
                    if (payMethod.equals("3")) {
                        payV2(payData.getString("orderStr"));
                    } else if (payMethod.equals("1")) {
                        wechat(
                                payData.getString("prepayid"),
                                payData.getString("noncestr"),
                                payData.getString("timestamp"),
                                payData.getString("sign")
                        );
                    }
                    isLoadPay = false;
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadPay = false;
                    ToastUtil.show(msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadPay = false;
                    ToastUtil.show("付款失败");
                    DLog.log("付款-网络故障");
                }
            });
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderStr
     */
    public void payV2(final String orderStr) {
        // PayTask blocks until the payment ends, so it runs on a new thread; the result of payV2
        // is not read here, so this method reports no outcome.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((BaseActivity) ctx);
                alipay.payV2(orderStr, true);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    IWXAPI api;

    /**
     * Builds the request from a fixed app id, partner id and package value plus the server's
     * prepay id, nonce, timestamp and sign, and sends it to WeChat through the api registered in
     * the constructor.
     */
    public void wechat(String prepayid, String noncestr, String timestamp, String sign) {
        //调起微信支付
        PayReq req = new PayReq();
        req.appId = "WECHAT_APP_ID";
        req.nonceStr = noncestr;
        req.packageValue = "Sign=WXPay";
        req.partnerId = "WECHAT_PARTNER_ID";
        req.prepayId = prepayid;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
