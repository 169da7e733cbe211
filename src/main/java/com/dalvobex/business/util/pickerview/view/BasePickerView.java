package com.dalvobex.business.util.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dalvobex.business.util.pickerview.listener.OnDismissListener;
import com.dalvobex.business.util.pickerview.utils.PickerViewAnimateUtil;

/**
 * Base of the pickers: a dimmed layer over the Activity's content with a panel at the bottom.
 * Subclasses inflate their picker into contentContainer. show() slides the panel in, dismiss()
 * slides it out and removes the layer; tapping the dimmed area dismisses too.
 */
public class BasePickerView {

    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    private ViewGroup decorView; // activity的根View
    private ViewGroup rootView; // 附加View 的 根View
    protected ViewGroup contentContainer;

    private OnDismissListener onDismissListener;
    private boolean isDismissing;

    private Animation outAnim;
    private Animation inAnim;
    private int gravity = Gravity.BOTTOM;

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(params);
        // Taps on the panel itself must not reach the dimmed layer.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer);
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(gravity, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(gravity, false));
    }

    public void show() {
        if (rootView.getParent() != null) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public void dismiss() {
        if (isDismissing || rootView.getParent() == null) {
            return;
        }
        isDismissing = true;
        contentContainer.startAnimation(outAnim);
        // The layer goes once the slide-out has had its time.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                isDismissing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        }, outAnim.getDuration());
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
