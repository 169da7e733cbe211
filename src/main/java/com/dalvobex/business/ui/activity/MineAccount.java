/*
 * Membership purchase screen that shows the user's name, avatar and membership end time, lists the
 * plans in a grid, and takes payment through a bottom popup. Tapping a plan stores its id and
 * price and opens the popup. Picking a pay method sets payType (1 for WeChat, 3 for Alipay).
 * Tapping pay then posts the order with ClientPay.putOrderInfo and hands the returned fields to
 * the matching SDK. Plans are cleared and fetched again in every onStart, so coming back to this
 * screen reloads the end time.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.AccountAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.enter_pay.OrderInfo;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientPay;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.MainMineFragment;
import com.dalvobex.business.ui.widget.NoScrollGv;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAccount extends BaseActivity implements View.OnClickListener {
    ImageView headIv;
    TextView endTime;
    PopupWindow popupWindow;
    View cView;
    /**
     * Check marks inside the popup: index 0 sits on the Alipay row and 1 on the WeChat row. Both
     * are hidden when the popup opens, and one is shown once a method is picked.
     */
    View[] views;
    TextView payMoney;//确认支付金额
    TextView payTv;//取消或支付金额

    AccountAdapter adapter;
    List<OrderInfo> list = new ArrayList<>();

    /**
     * Read from LocalValue under "userInfo" in onCreate, before initUI uses its nickname, name and
     * icon.
     */
    User u;

    //支付号
    String payId = null;
    //支付方式
    int payType = -1;
    /**
     * Price text cut from the chosen plan's title; it is set to "" when a grid tap closes the
     * popup.
     */
    String pStr;

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_account2);
        // Created and registered once per activity; wechat() sends its payment request through it.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        u = (User) LocalValue.getSingleObject("userInfo", User.class);

        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showWaitDialog(0);
        // Clearing before initData appends keeps repeated starts from duplicating the plans; every
        // initData callback closes the wait dialog opened just above.
        list.clear();
        initData();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.header_back_title)).setText("购买会员");
        findViewById(R.id.trad_ll).setOnClickListener(this);
        findViewById(R.id.account_notice).setOnClickListener(this);
        findViewById(R.id.account_privilege).setOnClickListener(this);
        headIv = (ImageView) findViewById(R.id.head_iv);
        endTime = (TextView) findViewById(R.id.phone_tv);
        ((TextView) findViewById(R.id.name_tv)).setText(Tool.isEmptyStr(u.getNick()) ? "" + u.getName() : u.getNick());
        String iconStr = u.getIcon();
        if (!Tool.isEmptyStr(iconStr)) {
            ImageDisplayer.displayImage(iconStr, headIv);
        } else {
            headIv.setImageResource(R.drawable.friendgroup_default_icon);
        }

        // Inflated once without a parent and reused for every plan tap.
        cView = LayoutInflater.from(this).inflate(R.layout.activity_mine_account_dialog, null);
        cView.findViewById(R.id.account_paytype_alipayId).setOnClickListener(this);
        cView.findViewById(R.id.account_paytype_wcharId).setOnClickListener(this);
        payMoney = (TextView) cView.findViewById(R.id.account_pay_moneyId);
        payTv = (TextView) cView.findViewById(R.id.account_paytId);
        payTv.setOnClickListener(this);
        views = new View[]{
                cView.findViewById(R.id.account_img0),
                cView.findViewById(R.id.account_img1)
        };
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background drawable, so back or an outside touch can close it; either
        // way onDismiss brings the window back to full alpha.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupwindwo_anim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setContentView(cView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        NoScrollGv gv = (NoScrollGv) findViewById(R.id.group_gv);
        adapter = new AccountAdapter(this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid tap while the popup is showing only closes it; otherwise it resets the
                // pay choice and opens the popup for that plan.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    pStr = "";
                } else {
                    popupWindow.showAtLocation((View) findViewById(R.id.containerId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    backgroundAlpha(0.2f);
                    // Back to -1 so the pay button stays inert until a method is picked for this
                    // plan.
                    payType = -1;
                    payId = list.get(position).getId();
                    payTv.setText("付 款 金 额");
                    payTv.setBackgroundColor(getResources().getColor(R.color.button_blue));
                    // The price is the title text before the first slash; a title "30元/月" gives
                    // "30元".
                    pStr = list.get(position).getTitle().substring(0, list.get(position).getTitle().indexOf("/"));
                    payMoney.setText(pStr);
                    for (View v : views) {
                        v.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    private void initData() {
        // The reply's "data" array is appended as OrderInfo plans, and "endTime" is shown here and
        // pushed to MainMineFragment.instance.
        ClientPay.getOrderInfo(this, new Client.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject s) throws JSONException {
                list.addAll(JSON.parseArray(s.getString("data"), OrderInfo.class));
                String et = s.getString("endTime");
                endTime.setText(et);
                adapter.notifyDataSetChanged();
                MainMineFragment.instance.setEndTime(et);
                dismissWaitDialog();
            }

            @Override
            public void onStateError(int code, String msg) {
                // Both error paths only close the wait dialog; no message is shown.
                dismissWaitDialog();
            }

            @Override
            public void onNetError(int httpCode) {
                dismissWaitDialog();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trad_ll:
                startActivity(new Intent(this, MineAccountNoteActivity.class));
                break;

            case R.id.account_notice:
                Intent intent1 = new Intent(this, MineAccountNoticeActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;

            case R.id.account_privilege:
                Intent intent = new Intent(this, MineAccountNoticeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;

            case R.id.account_paytype_alipayId:
                views[0].setVisibility(View.VISIBLE);
                views[1].setVisibility(View.GONE);
                // Alipay is payMethod 3; the pay button turns red and shows the price.
                payType = 3;
                payTv.setBackgroundColor(getResources().getColor(R.color.red));
                payTv.setText("立即付款:" + pStr);
                break;
            case R.id.account_paytype_wcharId:
                views[0].setVisibility(View.GONE);
                views[1].setVisibility(View.VISIBLE);
                payType = 1;
                payTv.setBackgroundColor(getResources().getColor(R.color.red));
                payTv.setText("立即付款:" + pStr);
                break;

            case R.id.account_paytId:
                // With no method picked, payType is still -1, so the tap does nothing and the
                // popup stays open.
                if (payType != -1) {
                    popupWindow.dismiss();
                    // Both methods post the same order; the branch on payType is taken in
                    // requestOrder's success callback.
                    switch (payType) {
                        case 1://微信
                            requestOrder();
                            break;
                        case 3://支付宝
                            requestOrder();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 请求网络数据
     */
    private void requestOrder() {

        // The order carries the plan id, a fixed quantity of "1" and payType as payMethod.
        RequestParam rp = new RequestParam();
        rp.add("pId", payId);
        rp.add("pNum", "1");
        rp.add("payMethod", payType + "");

        ClientPay.putOrderInfo(this, rp, new Client.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject d) throws JSONException {
                // An Alipay reply passes "orderStr" whole to the SDK, while a WeChat reply
                // supplies the four PayReq fields that come from the server.
                if (payType == 3)
                    payV2(d.getString("orderStr"));
                else if (payType == 1) {
                    wechat(d.getString("prepayid"), d.getString("noncestr"), d.getString("timestamp"), d.getString("sign"));
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                // State errors are only logged, and network errors are ignored.
                Log.e("MineAccount", code + "msg-->" + msg);
            }

            @Override
            public void onNetError(int httpCode) {

            }
        });
    }

    /**
     * 支付宝支付业务
     */
    public void payV2(final String orderStr) {
        /**
         * 在子线程中调用
         */
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on the new thread
                // started below rather than on the UI thread.
                PayTask alipay = new PayTask(MineAccount.this);
                alipay.payV2(orderStr, true);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付业务
     */
    public void wechat(String prepayid, String noncestr, String timestamp, String sign) {
        // Only prepayid, noncestr, timestamp and sign come from the server; the app id, partner id
        // and package value are set here.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.nonceStr = noncestr;
        req.packageValue = "Sign=WXPay";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepayid;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * Dims this activity's own window: 0.2 while the popup is open and 1 on dismiss.
     * FLAG_DIM_BEHIND is added on each call and not cleared.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
