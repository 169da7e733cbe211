package com.dalvobex.business.util.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvobex.business.util.pickerview.adapter.WheelAdapter;
import com.dalvobex.business.util.pickerview.listener.OnItemSelectedListener;

/**
 * Wheel picker: a vertical column of items, the one between the two lines is the current item.
 * Drag or fling to turn it; it always comes to rest on an item. Cyclic (the default) wraps around
 * the ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f; // 条目高度 = 文字大小 * LINE_SPACING
    private static final int SNAP_DURATION = 200;

    private WheelAdapter adapter;
    private boolean isLoop = true;
    // 滚动位置，以条目为单位；中间显示第 round(position) 条
    private float position;
    private float textSize;
    private Paint paintOuterText;
    private Paint paintCenterText;
    private Paint paintIndicator;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private boolean scrolling;
    private boolean flung;
    private float lastY;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * context.getResources().getDisplayMetrics().density;
        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(Color.parseColor("#a8a8a8"));
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintOuterText.setTextSize(textSize);
        paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenterText.setColor(Color.parseColor("#2a2a2a"));
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextSize(textSize);
        paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintIndicator.setColor(Color.parseColor("#d5d5d5"));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                scrolling = true;
                int minY = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int maxY = isLoop ? Integer.MAX_VALUE / 2 : (int) ((adapter.getItemsCount() - 1) * itemHeight());
                scroller.fling(0, (int) (position * itemHeight()), 0, (int) -velocityY, 0, 0, minY, maxY);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        position = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        scrolling = false;
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return 0;
        }
        int count = adapter.getItemsCount();
        int index = Math.round(position);
        if (isLoop) {
            return (index % count + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        position = getCurrentItem();
        isLoop = cyclic;
        invalidate();
    }

    public void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = getContext().getResources().getDisplayMetrics().density * size;
            paintOuterText.setTextSize(textSize);
            paintCenterText.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private float itemHeight() {
        return textSize * LINE_SPACING;
    }

    private void setPosition(float newPosition) {
        if (!isLoop) {
            newPosition = Math.max(0, Math.min(adapter.getItemsCount() - 1, newPosition));
        }
        position = newPosition;
        invalidate();
    }

    private void smoothScrollTo(int item) {
        scrolling = true;
        int start = Math.round(position * itemHeight());
        int end = Math.round(item * itemHeight());
        scroller.startScroll(0, start, 0, end - start, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setPosition(scroller.getCurrY() / itemHeight());
        } else if (scrolling) {
            scrolling = false;
            int target = Math.round(position);
            if (Math.abs(position - target) * itemHeight() > 1) {
                smoothScrollTo(target);
            } else {
                position = target;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrolling = false;
                flung = false;
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                setPosition(position + dy / itemHeight());
                break;
            default:
                // A fling comes to rest by itself; otherwise settle on the nearest item.
                if (!flung) {
                    smoothScrollTo(Math.round(position));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                maxTextWidth = Math.max(maxTextWidth, (int) paintCenterText.measureText(String.valueOf(adapter.getItem(i))));
            }
        }
        int width = maxTextWidth + getPaddingLeft() + getPaddingRight() + (int) textSize;
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = base + k;
            if (isLoop) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float offset = k - fraction;
            Paint paint = Math.abs(offset) < 0.5f ? paintCenterText : paintOuterText;
            float y = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y, paint);
        }
        // 中间选中区域的上下两条线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
    }
}
