/*
 * Runs the membership purchase screen: it loads four price tiers, the user's coupons and the
 * current expiry date from ClientPay.getOrderInfo, then recomputes the amount due and the new
 * expiry whenever the tier, the quantity or the coupon changes. Tier taps, the quantity
 * TextWatcher and setCouponInfo all write the shared fields payId, payMoney, unit, yingfu,
 * couponid and couponMoney. requestOrder reads those same fields to create a server order. The
 * order response then goes either to the Alipay SDK on a worker thread, whose result comes back
 * through mHandler, or to a WeChat PayReq.
 */
package com.dalvobex.business.ui.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.enter_pay.OrderInfo;
import com.dalvobex.business.entity.entity_purchase.Coupon;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientPay;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.zfb.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * WeChat API handle, created and registered in onCreate before any payment request can be sent
     * through it in wechat.
     */
    IWXAPI api;
    /***** 支付宝参数 ****/
    private static final int SDK_PAY_FLAG = 1;
    /********
     * 数据
     ********/
    private ArrayList<Coupon> coupons;//优惠券
    /**
     * Current expiry as a "yyyy-MM-dd" string from the order-info response; setEndTime parses it
     * and adds the bought months to it.
     */
    private String endTime;
    private DecimalFormat decimalFormat;

    /**
     * 选择支付方式 1-微信 3-支付宝
     */
    int payType = 1;
    /*****
     * 页面组件
     *****/
    private ScrollView dataLl;
    private TextView endTimeTv;//终止时间
    private EditText purchaseTimeEt;//要购买多少个月
    private TextView youhuiquanTv;//优惠券文字
    private TextView yingfuTv;//应付
    private TextView youhuiTv;//优惠
    private ImageView wxSelectIv, zfbSelectIv;//wx-支付宝选择
    private LinearLayout priceLl1, priceLl2, priceLl3, priceLl4;
    private LinearLayout[] priceLl;
    private TextView countTv;//优惠券数量
    private TextView fukanTv;//立即付款
    private TextView unitTv;//单位
    private LinearLayout youhuijineLl;

    /**
     * Id of the selected tier; it starts as tier 0 once data loads and is sent as "pId" when the
     * order is created.
     */
    String payId = null;
    /**
     * Selected tier as 1..4 (tag + 1); setEndTime maps it to 1, 3, 6 or 12 months per purchased
     * unit.
     */
    private int unit;//单位
    private String couponid = "";//优惠券id
    /**
     * Discount of the chosen coupon; setChangePrice resets it to 0 whenever the tier or the data
     * changes.
     */
    private float couponMoney = 0;//优惠券金额

    /**
     * Total before coupon: unit price times quantity. The amount actually paid is yingfu -
     * couponMoney.
     */
    private float yingfu;

    public static void start(Context context) {
        Intent intent = new Intent(context, PurchaseMemberActivity.class);
        // A non-Activity context has no task to start into, so Android requires NEW_TASK in that
        // case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so other code
     * can reach it (for example to call setCouponInfo) only while it exists.
     */
    public static PurchaseMemberActivity instance;
    /**
     * Unit price string of the selected tier (pPrice); it is parsed as a float in every price
     * calculation.
     */
    String payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_member);
        instance = this;
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        decimalFormat = new DecimalFormat("0.00");
        initView();
        // The change holder must be initialised before showLoadingView; the loading view stays
        // until initData's callback swaps in the data or error view.
        initChangeHolder();
        getChangeHolder().showLoadingView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("购买会员");
        ((TextView) findViewById(R.id.header_back_right)).setText("充值记录");

        dataLl = (ScrollView) findViewById(R.id.data_ll);

        endTimeTv = (TextView) findViewById(R.id.endtime_tv);
        purchaseTimeEt = (EditText) findViewById(R.id.purchase_time_et);
        youhuiquanTv = (TextView) findViewById(R.id.youhuiquan_tv);
        yingfuTv = (TextView) findViewById(R.id.yingfu_tv);
        youhuiTv = (TextView) findViewById(R.id.youhui_tv);
        wxSelectIv = (ImageView) findViewById(R.id.wx_select_iv);
        zfbSelectIv = (ImageView) findViewById(R.id.zfb_select_iv);
        priceLl1 = (LinearLayout) findViewById(R.id.price_iv1);
        priceLl2 = (LinearLayout) findViewById(R.id.price_iv2);
        priceLl3 = (LinearLayout) findViewById(R.id.price_iv3);
        priceLl4 = (LinearLayout) findViewById(R.id.price_iv4);
        // Holds the four tier containers in index order, so response item i and click tag i
        // address the same slot.
        priceLl = new LinearLayout[]{priceLl1, priceLl2, priceLl3, priceLl4};
        countTv = (TextView) findViewById(R.id.count_tv);
        fukanTv = (TextView) findViewById(R.id.fukuan_tv);
        unitTv = (TextView) findViewById(R.id.unit_tv);
        youhuijineLl = (LinearLayout) findViewById(R.id.youhuijine_ll);
        // Defaults to the first tier, matching the payId and payMoney that initData takes from
        // data.get(0).
        unit = 1;
        unitTv.setText("月");

        findViewById(R.id.header_back_right_ll).setOnClickListener(this);
        findViewById(R.id.youhuiquan_ll).setOnClickListener(this);
        findViewById(R.id.wx_ll).setOnClickListener(this);
        findViewById(R.id.zfb_ll).setOnClickListener(this);
        fukanTv.setOnClickListener(this);
        findViewById(R.id.xieyi_tv).setOnClickListener(this);
        /***********
         * 时间变化
         ***************/
        purchaseTimeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Repeats setChangePrice's total calculation but keeps the chosen coupon, so typing a
            // new quantity does not clear the coupon.
            @Override
            public void afterTextChanged(Editable s) {
                /***** 重新计算金额****/
                yingfu = Float.parseFloat(payMoney) * (Tool.isEmptyStr(purchaseTimeEt.getText().toString()) ? 0 : Integer.parseInt(purchaseTimeEt.getText().toString()));
                yingfuTv.setText(decimalFormat.format(yingfu) + "元");
                // With a 10.0 coupon that total shows as "立即支付：80.00".
                fukanTv.setText("立即支付：" + decimalFormat.format(yingfu - couponMoney));
                setEndTime();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both payment types go through requestOrder; the WeChat/Alipay split happens only in
            // its onSuccess, based on payType.
            case R.id.fukuan_tv:
                /******
                 * 支付
                 **********************/

                switch (payType) {
                    case 1://微信支付

                        requestOrder();
                        break;
                    case 3://支付宝支付

                        requestOrder();
                        break;
                    default:

                        break;
                }
                break;
            case R.id.youhuiquan_ll:
                // Passes the unit price rather than the total, so the coupon screen sees the
                // per-unit amount.
                CouponActivity.start(this, coupons, payMoney);//跳转,选择优惠券

                break;
            case R.id.wx_ll:
                wxSelectIv.setImageResource(R.mipmap.icon_selected);
                zfbSelectIv.setImageResource(R.mipmap.icon_select);
                // Only the values 1 and 3 are set here, and they are sent as "payMethod" and
                // checked again in requestOrder's callback.
                payType = 1;
                break;
            case R.id.zfb_ll:
                wxSelectIv.setImageResource(R.mipmap.icon_select);
                zfbSelectIv.setImageResource(R.mipmap.icon_selected);
                payType = 3;
                break;
            case R.id.xieyi_tv:
                Intent intent = new Intent(this, PurchaseAgreementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.header_back_right_ll:
                startActivity(new Intent(this, PurchaseNoteActivity.class));
                break;
        }
    }


    /********
     * 设置优惠券信息
     *********************/
    public void setCouponInfo(String couponId, float couponMoney) {
        // Records the chosen coupon and updates the labels. The pay button uses the current
        // yingfu, so a later tier change (setChangePrice) wipes this selection again.
        DLog.log("优惠券信息：" + couponId + "_" + couponMoney);
        this.couponid = couponId;
        this.couponMoney = couponMoney;
        youhuiTv.setText("-" + decimalFormat.format(couponMoney) + "元");
        fukanTv.setText("立即支付：" + decimalFormat.format(yingfu - couponMoney));
        // Swaps the "n张可用" count for the chosen coupon's amount and shows the discount row.
        countTv.setVisibility(View.GONE);
        youhuiquanTv.setVisibility(View.VISIBLE);
        youhuiquanTv.setText(decimalFormat.format(couponMoney) + "元");
        youhuijineLl.setVisibility(View.VISIBLE);
    }

    /********
     * 请求金额相关
     *********************/
    private void initData() {
        // The success path needs a "data" array of exactly four tiers, one per priceLl slot; any
        // other count shows the error view.
        ClientPay.getOrderInfo(this, new Client.RequestCallback<JSONObject>() {

            @Override
            public void onSuccess(final JSONObject jo) throws JSONException {

                final List<OrderInfo> data = JSON.parseArray(jo.getString("data"), OrderInfo.class);
                if (Tool.isEmptyList(data) || data.size() != 4) {
                    getChangeHolder().showErrorView();
                } else {
                    getChangeHolder().showDataView(dataLl);
                    // Preselects tier 0 so that the prices and the order id are valid before any
                    // tap.
                    payId = data.get(0).getId();
                    payMoney = data.get(0).pPrice;
                    for (int i = 0; i < data.size(); i++) {
                        View view = LayoutInflater.from(PurchaseMemberActivity.this).inflate(R.layout.activity_purchase_member_item, null);
                        // Each tile is half the screen width minus 50dp and wraps its height.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.screenWidth / 2 - Tool.dip2px(50, PurchaseMemberActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(lp);
                        TextView priceTv1 = (TextView) view.findViewById(R.id.price_tv1);
                        TextView priceTv2 = (TextView) view.findViewById(R.id.price_tv2);
                        TextView priceTv3 = (TextView) view.findViewById(R.id.price_tv3);
                        priceTv1.setText(data.get(i).getTitle());
                        // A discount0 of "10" hides both the struck-through original price and the
                        // discount label; any other value shows them.
                        if (data.get(i).discount0.equals("10")) {
                            priceTv2.setVisibility(View.GONE);
                            priceTv3.setVisibility(View.GONE);
                        } else {
                            priceTv2.setVisibility(View.VISIBLE);
                            priceTv3.setVisibility(View.VISIBLE);
                            priceTv2.setText("原价：" + data.get(i).price0);
                            priceTv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            priceTv3.setText(data.get(i).discount0 + "折");
                        }
                        priceLl[i].addView(view);
                        // The index is kept as the container's tag so one listener can tell which
                        // tier was tapped.
                        priceLl[i].setTag(i);
                        priceLl[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears all four highlights first, so only the tapped tier stays
                                // outlined in red.
                                for (int i = 0; i < 4; i++) {
                                    priceLl[i].setBackgroundResource(R.color.white);
                                }
                                Integer tag = (Integer) v.getTag();
                                priceLl[tag].setBackgroundResource(R.drawable.shape_stro_red_sol_white_zj);
                                payId = data.get(tag).getId();
                                payMoney = data.get(tag).pPrice;
                                // The tag index 0..3 becomes unit 1..4, which drives both the unit
                                // label and setEndTime's month multiplier.
                                unit = tag + 1;
                                switch (unit) {
                                    case 1:
                                        unitTv.setText("月");
                                        break;
                                    case 2:
                                        unitTv.setText("季");
                                        break;
                                    case 3:
                                        unitTv.setText("半年");
                                        break;
                                    case 4:
                                        unitTv.setText("年");
                                        break;
                                }
                                // Recomputes the total and the expiry for the new tier and drops
                                // any chosen coupon, since its eligibility was judged against the
                                // old price.
                                setChangePrice();
                            }
                        });

                    }

                }
                // Coupons and the expiry date are read after the tier check, whichever branch ran.
                coupons = (ArrayList<Coupon>) JSON.parseArray(jo.getString("coupon"), Coupon.class);
                endTime = jo.getString("endTime");
                setChangePrice();
            }

            // Resets to the no-coupon state: it recomputes yingfu from payMoney and the quantity,
            // fills the coupon summary, zeroes the discount and refreshes the expiry.
            private void setChangePrice() {
                yingfu = Float.parseFloat(payMoney) * (Tool.isEmptyStr(purchaseTimeEt.getText().toString()) ? 0 : Integer.parseInt(purchaseTimeEt.getText().toString()));
                yingfuTv.setText(decimalFormat.format(yingfu) + "元");
                if (Tool.isEmptyList(coupons)) {
                    youhuiquanTv.setVisibility(View.VISIBLE);
                    youhuiquanTv.setText("无可用");
                    countTv.setVisibility(View.GONE);
                    youhuijineLl.setVisibility(View.GONE);
                } else {
                    // Counts coupons whose limit_amount is at most the unit price. For example, a
                    // price of 30 counts limits of 20 and 30 but not 50.
                    int count = 0;
                    for (Coupon coupon : coupons) {
                        if (Float.parseFloat(payMoney) >= Float.parseFloat(coupon.limit_amount)) {
                            count++;
                        }
                    }
                    countTv.setVisibility(View.VISIBLE);
                    countTv.setText(count + "张可用");
                    youhuiquanTv.setVisibility(View.VISIBLE);
                    youhuiquanTv.setText("未使用");
                    youhuijineLl.setVisibility(View.GONE);
                }
                // Clearing the coupon here keeps the sent couponId and couponAmount consistent
                // with a pay button that shows the full yingfu.
                couponid = "";
                couponMoney = 0;
                youhuiTv.setText("0元");
                fukanTv.setText("立即支付：" + decimalFormat.format(yingfu));
                setEndTime();
            }

            @Override
            public void onStateError(int code, String msg) {
                dismissWaitDialog();
                getChangeHolder().showErrorView();
            }

            @Override
            public void onNetError(int httpCode) {
                dismissWaitDialog();
                getChangeHolder().showErrorView();
            }
        });
    }

    /**
     * 显示有效期
     **/
    private void setEndTime() {
        // An empty quantity field is treated as 0, which shows the current expiry unchanged.
        int purchaseTime = Tool.isEmptyStr(purchaseTimeEt.getText().toString()) ? 0 : Integer.parseInt(purchaseTimeEt.getText().toString());
        int y = 0;
        // Converts units to months: for example, 2 quarters (unit 2) gives y = 6, and 1 year (unit
        // 4) gives 12.
        switch (unit) {
            case 1:
                y = purchaseTime * 1;
                break;
            case 2:
                y = purchaseTime * 3;
                break;
            case 3:
                y = purchaseTime * 6;
                break;
            case 4:
                y = purchaseTime * 12;
                break;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = null;
        try {
            // Parses the expiry received from the server; the calendar then starts from this date
            // instead of today.
            now = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        DLog.log(sdf.format(calendar.getTime()));
        // Calendar.add rolls the year and clamps the day of month when the target month is
        // shorter.
        calendar.add(Calendar.MONTH, y);
        DLog.log(sdf.format(calendar.getTime()));

        endTimeTv.setText(sdf.format(calendar.getTime()));
    }


    /**************
     * 请求订单详情
     */
    private void requestOrder() {
        // Sends the state currently shown on screen; the server's reply carries the payment
        // parameters for the method chosen in payType.
        RequestParam rp = new RequestParam();
        rp.add("accid", UserInfoValue.get().accid);
        rp.add("access_token", UserInfoValue.get().access_token);
        rp.add("pId", payId);
        // An empty quantity is sent as "0" rather than as an empty string.
        rp.add("pNum", Tool.isEmptyStr(purchaseTimeEt.getText().toString()) ? "0" : purchaseTimeEt.getText().toString());
        rp.add("payMethod", payType + "");
        rp.add("couponId", couponid);
        rp.add("couponAmount", couponMoney + "");
        // "price" is the total before the coupon and "pPrice" is the amount after it, both as
        // float strings such as "90.0".
        rp.add("price", yingfu + "");
        rp.add("pPrice", (yingfu - couponMoney) + "");
        ClientPay.putOrderInfo(this, rp, new Client.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject d) throws JSONException {
                // Alipay needs only the signed order string, while WeChat needs the four prepay
                // fields used to build a PayReq.
                if (payType == 3) {
                    payV2(d.getString("orderStr"));
                } else if (payType == 1) {
                    wechat(d.getString("prepayid"), d.getString("noncestr"), d.getString("timestamp"), d.getString("sign"));
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onNetError(int httpCode) {
                ToastUtil.show("获取订单失败");
            }
        });

    }

    /**********
     * 支付宝支付
     *************************/
    public void payV2(final String orderStr) {

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and passes
        // its result map to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PurchaseMemberActivity.this);
                Map<String, String> result = alipay.payV2(orderStr, true);
                DLog.log("msp:" + result.toString());

                // The worker thread must not touch views, so the result is posted to mHandler,
                // which was created on the main thread when the Activity was constructed.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝 支付返回的操作
     ***/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw result map. All three outcomes open the recharge record screen
                    // and finish this one; they differ only in the toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     * **/
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    DLog.log(payResult.getMemo()
                            + "_" + payResult.getResult() + "_" + payResult.getResultStatus());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        startActivity(new Intent(PurchaseMemberActivity.this, PurchaseNoteActivity.class));
                        ToastUtil.show("支付成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // "取消支付";
                        startActivity(new Intent(PurchaseMemberActivity.this, PurchaseNoteActivity.class));
                        ToastUtil.show("取消支付");
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        startActivity(new Intent(PurchaseMemberActivity.this, PurchaseNoteActivity.class));
                        ToastUtil.show("支付失败");
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /***********
     * 微信支付
     *****/
    public void wechat(String prepayid, String noncestr, String timestamp, String sign) {
        // Builds the WeChat request from the server's prepay id, nonce, timestamp and signature
        // plus fixed app and partner ids. sendReq only hands it to WeChat, so this method does not
        // wait for the payment outcome.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.nonceStr = noncestr;
        // "Sign=WXPay" is the fixed package value that the WeChat app-pay request uses.
        req.packageValue = "Sign=WXPay";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepayid;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }


}
