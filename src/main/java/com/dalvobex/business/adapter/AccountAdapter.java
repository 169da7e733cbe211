package com.dalvobex.business.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.enter_pay.OrderInfo;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.Tool;

import java.util.List;

/**
 * Grid adapter for OrderInfo items. Each tile shows the title, the price, and a "recommend"
 * marker.
 */
public class AccountAdapter extends SoFangBaseAdapter {
    StrikethroughSpan strikethroughSpan=new StrikethroughSpan();



    public AccountAdapter(Context context, List<OrderInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        ViewHolder vHolder;
        if (arg1==null){
            arg1=View.inflate(ctx,R.layout.activity_mine_account_item,null);
            vHolder=new ViewHolder(arg1);
            arg1.setTag(vHolder);
        }else{
            vHolder=(ViewHolder) arg1.getTag();
        }
        OrderInfo orderInfo=(OrderInfo) data.get(position);
        vHolder.price.setText(orderInfo.getTitle());
        // getDiscount() must not be null because trim() is called on it. A discount of only spaces
        // counts as empty and shows the plain price.
        if(!StringUtils.isEmpty(orderInfo.getDiscount().trim())){
            // price struck through, discount (last 3 chars) in red
            SpannableString str = new SpannableString(orderInfo.getPrice()+" "+orderInfo.getDiscount());
            // The spans split the combined string at length - 3. For "99 abc" (length 6), indices
            // 3..6 ("abc") turn red and 0..3 ("99 ") are struck through. A discount shorter than 3
            // chars is red in full and the split moves to its start.
            int split = str.length() - Math.min(3, orderInfo.getDiscount().length());
            str.setSpan(new ForegroundColorSpan(0xffff0000), split,  str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            str.setSpan(new StrikethroughSpan(),0,split,Spannable.SPAN_MARK_MARK);
            vHolder.zk.setText(str);
        }else{
            vHolder.zk.setText(orderInfo.getPrice());

        }
        // getRecommend() must not be null. Only the exact string "1" sets the tile background and
        // shows the marker.
        if(orderInfo.getRecommend().equals("1")){
            vHolder.layout.setBackgroundResource(R.drawable.account);
            vHolder.tj.setVisibility(View.VISIBLE);
        }else{
            vHolder.layout.setBackgroundDrawable(vHolder.defaultBg);
            vHolder.tj.setVisibility(View.GONE);

        }

        return arg1;
    }
    class ViewHolder{
        private LinearLayout layout;
        private TextView tj,price,zk;
        private Drawable defaultBg;

        public ViewHolder(View view){
            layout=(LinearLayout) view.findViewById(R.id.account_ll);
            defaultBg=layout.getBackground();
            tj=(TextView) view.findViewById(R.id.account_istj);
            price=(TextView) view.findViewById(R.id.account_price);
            zk=(TextView) view.findViewById(R.id.account_iszk);
            // Tiles are sized from the screen width, once per new holder. With screenWidth 1080 a
            // tile is 490 x 270 px.
            layout.setLayoutParams(new LinearLayout.LayoutParams(Tool.screenWidth/2-50,Tool.screenWidth/4));

        }
    }
}
