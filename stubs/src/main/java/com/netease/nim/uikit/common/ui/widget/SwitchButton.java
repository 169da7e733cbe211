// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.common.ui.widget): on/off switch drawn in code; a click toggles
// it and reports the new state, setCheck sets it silently.
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchButton extends View {

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    private boolean checked;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(checked ? Color.parseColor("#4cd964") : Color.LTGRAY);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
