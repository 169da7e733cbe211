/*
 * Shows the coupons handed in by the caller, split into a usable and an unusable tab by comparing
 * the payment amount with each coupon's limit_amount. start packs the list and amount into the
 * intent, and onCreate reads them back with the same keys. onCreate then builds one CouponFragment
 * per group, keeps them in fragList and shows the first. Tab taps restyle the labels and
 * underlines through setTabView and switch the shown fragment index. The header's right action
 * opens an explanation dialog.
 */
package com.dalvobex.business.ui.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_purchase.Coupon;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftTv;
    private TextView rightTv;
    private View line1;
    private View line2;
    /**
     * Index 0 holds the usable group and index 1 the unusable one; onClick relies on this order
     * when it calls showFragment.
     */
    private CouponFragment[] fragList = new CouponFragment[2];

    public static void start(Context context, ArrayList<Coupon> coupons, String payMoney) {
        Intent intent = new Intent(context, CouponActivity.class);
        Bundle bundle = new Bundle();
        // The list goes inside a nested bundle under "conpons", and onCreate reads exactly these
        // keys back, so both sides must change together.
        bundle.putSerializable("conpons", coupons);
        intent.putExtra("coupons_bundle", bundle);
        intent.putExtra("payMoney", payMoney);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        TextView header_back_title = (TextView) findViewById(R.id.header_back_title);
        header_back_title.setText("使用优惠券");

        TextView header_back_right = (TextView) findViewById(R.id.header_back_right);
        header_back_right.setText("使用说明");
        findViewById(R.id.header_back_right_ll).setOnClickListener(this);

        leftTv = (TextView) findViewById(R.id.left_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        line1 = findViewById(R.id.below_line1);
        line2 = findViewById(R.id.below_line2);

        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("coupons_bundle");
        ArrayList<Coupon> coupons = (ArrayList<Coupon>) bundle.getSerializable("conpons");
        String payMoney = getIntent().getStringExtra("payMoney");
        ArrayList<Coupon> leftCoupons = new ArrayList<Coupon>();
        ArrayList<Coupon> rightCoupons = new ArrayList<Coupon>();
        for (Coupon coupon : coupons) {
            // A coupon is usable once the amount reaches its limit, and equality counts: with
            // payMoney "100", limit "100" goes left and limit "120" goes right.
            if (Float.parseFloat(payMoney) >= Float.parseFloat(coupon.limit_amount)) {
                leftCoupons.add(coupon);
            } else {
                rightCoupons.add(coupon);
            }
        }
        leftTv.setText("可用优惠券(" + leftCoupons.size() + ")");
        rightTv.setText("不可用优惠券("+ rightCoupons.size() +")");

        CouponFragment leftFrag = CouponFragment.newInstance(1, leftCoupons);
        CouponFragment rightFrag = CouponFragment.newInstance(2, rightCoupons);
        fragList[0] = leftFrag;
        fragList[1] = rightFrag;

        // Posting defers the first tab styling to the UI queue, so it runs after onCreate returns
        // rather than during view setup.
        leftTv.post(new Runnable() {
            @Override
            public void run() {
                setTabView(leftTv, rightTv, line1, line2);
            }
        });
        showFragment(0, R.id.frag_container_ll, fragList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_tv:
                setTabView(leftTv, rightTv, line1, line2);
                showFragment(0, R.id.frag_container_ll, fragList);
                break;
            case R.id.right_tv:
                // The arguments are swapped so that the right label and its underline become the
                // highlighted pair.
                setTabView(rightTv, leftTv, line2, line1);
                showFragment(1, R.id.frag_container_ll, fragList);
                break;
            case R.id.header_back_right_ll:
                View inflate = LayoutInflater.from(this).inflate(R.layout.activity_coupon_explain, null);
                // The dialog is sized from the screen, with integer division done first: a
                // 1080-pixel width gives 1080 / 5 = 216, times 4 = 864.
                final AlertDialog alertDialog = UITool.showDialog(this, inflate, 0, 0, Tool.screenWidth / 5 * 4, Tool.screenHeight / 5 * 3, true, Gravity.CENTER, 0);
                inflate.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                break;
            default:break;
        }
    }

    /**
     * tv1 and line1 are the selected tab, tv2 and line2 the other one; the visible underline is
     * resized to the measured text width and 2dp in height.
     */
    private void setTabView(TextView tv1, TextView tv2, View line1, View line2) {
        tv1.setTextColor(getResources().getColor(R.color.blue));
        tv2.setTextColor(getResources().getColor(R.color.border_gray));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);
        float textWidth = tv1.getPaint().measureText(tv1.getText().toString());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) textWidth, Tool.dip2px(2.0F, this));
        line1.setLayoutParams(layoutParams);
    }
}
