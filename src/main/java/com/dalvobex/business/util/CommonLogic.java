/*
 * Turns a four-character status code into the visibility of one badge row and three badge icons:
 * the first character decides the row, and each later character decides one icon, which appears
 * with its image only when that character is "2".
 */
package com.dalvobex.business.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvobex.business.R;

public class CommonLogic {

    public void renzheng(String vi, LinearLayout renzhengLl, ImageView idcardIv, ImageView zhizhaoIv, ImageView houseIv) {
        // If Tool.isEmptyStr accepts vi or its length is not four, the row is hidden and the icons
        // are left as they were, which also keeps the substring calls below in range.
        if (Tool.isEmptyStr(vi) || vi.toCharArray().length != 4){
            renzhengLl.setVisibility(View.INVISIBLE);
            return;
        }

        if (vi.substring(0, 1).equals("0")) {
            renzhengLl.setVisibility(View.INVISIBLE);
        } else {
            renzhengLl.setVisibility(View.VISIBLE);
            //身份证
            if (vi.substring(1, 2).equals("0")) {
                idcardIv.setVisibility(View.GONE);
            } else if (vi.substring(1, 2).equals("2")) {
                idcardIv.setVisibility(View.VISIBLE);
                idcardIv.setImageResource(R.mipmap.icon_idcard);
            } else {
                // Any character other than "0" or "2" counts as "0": for "1210" the row shows, the
                // first icon shows, and the other two are gone.
                idcardIv.setVisibility(View.GONE);
            }

            //营业执照
            if (vi.substring(2, 3).equals("0")) {
                zhizhaoIv.setVisibility(View.GONE);
            } else if (vi.substring(2, 3).equals("2")) {
                zhizhaoIv.setVisibility(View.VISIBLE);
                zhizhaoIv.setImageResource(R.mipmap.zhizhao);
            } else {
                zhizhaoIv.setVisibility(View.GONE);
            }

            //房源
            if (vi.substring(3, 4).equals("0")) {
                houseIv.setVisibility(View.GONE);
            } else if (vi.substring(3, 4).equals("2")) {
                houseIv.setVisibility(View.VISIBLE);
                houseIv.setImageResource(R.mipmap.house);
            } else {
                houseIv.setVisibility(View.GONE);
            }
        }
    }


}
