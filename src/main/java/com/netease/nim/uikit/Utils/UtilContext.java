/*
 * Holds application-wide state captured by init: the application context and the screen size in
 * pixels. It also holds shared constants, such as the group-members endpoint, and small helpers
 * for dp/px conversion, colored HTML text and null-or-blank checks. init must run before
 * getContext, screenWidth or screenHeight are used, for example by ToastUtil.
 */
package com.netease.nim.uikit.Utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.util.List;

public class UtilContext {

    /**
     * Holds the application context, so the static reference is not tied to any single activity.
     */
    private static Context context;
    public static int screenHeight;                                      //window pixel value,window height
    public static int screenWidth;                                       //window pixel value,window width
    // The API server address follows the same "api.home" setting as the app's net.Const.HOME2.
    public static String GROUP_MEMS = System.getProperty("api.home", "https://api.example/") + "v1/group/users";
    public static String DRAFT = "draft";
    public static String UNREAD = "unread";
    public static void init(Application application) {
        context = application.getApplicationContext();
        // The size is captured once and is not updated by later calls.
        screenHeight = application.getResources().getDisplayMetrics().heightPixels;
        screenWidth = application.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * getContext
     *
     * @return the application context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * dp 2 px using context
     *
     * @param dpValue dp value
     * @param context the context
     * @return px value
     */
    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(float px, Activity context){
        DisplayMetrics disMatrics = context.getResources().getDisplayMetrics();
        // densityDpi/160 is the density scale. At 480 dpi it is 3.0, so 90 px gives 30dp, with no
        // rounding.
        float noWidth = (disMatrics.densityDpi/160.0f);
        return px/noWidth;
    }

    public static void setColor(String front, String after, String color, TextView tv) {
        // front is shown bold in color, followed by two non-breaking spaces and plain after. The
        // inputs are not escaped, so markup inside them is rendered.
        String result = "<font color='" + color + "'><b>" + front + "</b></font>&nbsp;&nbsp;" + after;
        tv.setText(Html.fromHtml(result));
    }

    public static boolean isEmptyStr(String str) {
        // Whitespace-only strings count as empty. For example, "  " returns true.
        return str == null || TextUtils.isEmpty(str.trim());
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }
}
