package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvobex.business.entity.entity_imoment.PicBean;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.List;

/**
 * Picture grid of a moment: three square cells per row. Tapping a picture reports the cell and
 * its index to the OnItemClickListener.
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;

    private OnItemClickListener mOnItemClickListener;
    private int spacing;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<PicBean> lists) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < lists.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = spacing;
                }
                addView(row, rowParams);
            }
            ImageView iv = new ImageView(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // 正方形
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            if (i % COLUMNS > 0) {
                cellParams.leftMargin = spacing;
            }
            row.addView(iv, cellParams);
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            ImageDisplayer.displayImage(lists.get(i).url, iv);
        }
        // The last row keeps empty cells so its pictures are as wide as the others.
        while (row != null && row.getChildCount() < COLUMNS) {
            LayoutParams cellParams = new LayoutParams(0, 1, 1);
            cellParams.leftMargin = spacing;
            row.addView(new View(getContext()), cellParams);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
