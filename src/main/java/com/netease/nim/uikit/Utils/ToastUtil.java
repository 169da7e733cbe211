/*
 * Shows centered custom toasts: a padded 16sp TextView inside a LinearLayout half the screen wide,
 * on the house_toastbg background. The shared toast field keeps at most one of these toasts on
 * screen, because each call cancels the previous one. The three methods differ only in the text
 * argument and the duration. They need UtilContext.init to have run first, since they use
 * getContext() and screenWidth.
 */
package com.netease.nim.uikit.Utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;

public class ToastUtil extends UtilContext {
    /**
     * Last toast shown, kept only so the next call can cancel it.
     */
    private static Toast toast;

    public static void show(String str) {
        if (toast != null)
            toast.cancel();
        LinearLayout l = new LinearLayout(getContext());
        // screenWidth comes from UtilContext.init. On a 1080 px wide screen the layout is 540 px
        // wide.
        l.setLayoutParams(new LinearLayout.LayoutParams(UtilContext.screenWidth/2,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(getContext());
        tv.setText(str);
        tv.setTextSize(16);
        l.addView(tv);
        tv.setPadding(10, 10, 10, 10);

        l.setBackgroundResource(R.drawable.house_toastbg);

        // A Toast built with a custom view keeps the default short duration unless it is set.
        toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setView(l);
        toast.show();
    }
    public static void showInt(int str) {
        if (toast != null)
            toast.cancel();
        LinearLayout l = new LinearLayout(getContext());
        l.setLayoutParams(new LinearLayout.LayoutParams(UtilContext.screenWidth/2,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(getContext());
        // setText(int) treats the argument as a string resource id, not as a number to print.
        tv.setText(str);
        tv.setTextSize(16);
        l.addView(tv);
        tv.setPadding(10, 10, 10, 10);

        l.setBackgroundResource(R.drawable.house_toastbg);

        toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setView(l);
        toast.show();
    }
    public static void showLong(String str) {
        if (toast != null)
            toast.cancel();
        LinearLayout l = new LinearLayout(getContext());
        l.setLayoutParams(new LinearLayout.LayoutParams(UtilContext.screenWidth/2,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(getContext());
        tv.setText(str);
        tv.setTextSize(16);
        l.addView(tv);
        tv.setPadding(10, 10, 10, 10);

        l.setBackgroundResource(R.drawable.house_toastbg);

        toast = new Toast(getContext());
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setView(l);
        // Only this variant uses the long duration.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
