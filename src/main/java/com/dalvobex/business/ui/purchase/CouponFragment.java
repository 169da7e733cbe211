/*
 * Lists one group of coupons taken from the arguments set by newInstance. When which is 1 the rows
 * are selectable and the confirm button is shown; any other value gives a read-only list with the
 * button hidden. In selectable mode the adapter tracks the chosen couponId and couponMoney,
 * preselects the first row, and redraws on every tap. Confirm passes the choice to
 * PurchaseMemberActivity.instance when it exists and then finishes the host activity.
 */
package com.dalvobex.business.ui.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.entity_purchase.Coupon;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment {
    /**
     * CouponActivity passes 1 for the usable group and 2 for the unusable one.
     */
    public int which = 1;
    public List<Coupon> coupons;

    private ListView lv;
    private Button sureBtn;
    private BaseCommonAdapter<Coupon> adapter;
    /**
     * An empty id means nothing is chosen yet; convert checks this to decide on the first-row
     * preselection.
     */
    private String couponId = "";
    private float couponMoney;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_coupon;
    }

    public static CouponFragment newInstance(int which, ArrayList<Coupon> coupons) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        bundle.putSerializable("coupons", coupons);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doMain() {
        initChangeHolder();
        Bundle bundle = getArguments();
        which = bundle.getInt("which");
        coupons = (List<Coupon>)bundle.getSerializable("coupons");

        sureBtn = (Button) findView(R.id.sure_btn);
        if (which == 1) {
            sureBtn.setVisibility(View.VISIBLE);
        } else {
            sureBtn.setVisibility(View.GONE);
        }

        lv = (ListView) findView(R.id.lv);
        adapter = new BaseCommonAdapter<Coupon>(getActivity(), coupons, R.layout.activity_coupon_item) {
            @Override
            public void convert(ViewHolder helper, final Coupon item) {
                helper.setText(R.id.money_tv, item.amount);
                helper.setText(R.id.tiaojian_tv, "满" + item.limit_amount + "元可用");
                helper.setText(R.id.time_tv, item.period_start + " - " + item.period_end);
                if (which == 1) {
                    helper.getView(R.id.select_iv).setVisibility(View.VISIBLE);
                    // The row icon reflects whether this coupon's id equals the current selection.
                    if (item.id.equals(couponId)) {
                        helper.setImageResource(R.id.select_iv, R.mipmap.icon_selected);
                    } else {
                        helper.setImageResource(R.id.select_iv, R.mipmap.icon_select);
                    }
                    // Preselect the first coupon when nothing is chosen yet
                    if (Tool.isEmptyStr(couponId) && helper.getPosition() == 0) {
                        helper.setImageResource(R.id.select_iv, R.mipmap.icon_selected);
                        // Setting couponId here during binding means the preselection happens only
                        // once; after that, the equality check above decides each row's icon.
                        couponId = item.id;
                        couponMoney = Float.parseFloat(item.amount);
                    }
                } else {
                    helper.getView(R.id.select_iv).setVisibility(View.GONE);
                }

                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (which == 1) {
                            couponId = item.id;
                            couponMoney = Float.parseFloat(item.amount);
                            // Rebinding every visible row redraws the icons, so only the tapped
                            // coupon shows as selected.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        lv.setAdapter(adapter);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a live purchase screen the choice is dropped, but the activity still
                // closes; with an empty list, couponId stays "" and couponMoney stays 0.
                if (PurchaseMemberActivity.instance != null) {
                    PurchaseMemberActivity.instance.setCouponInfo(couponId, couponMoney);
                }
                getActivity().finish();
            }
        });
    }
}
