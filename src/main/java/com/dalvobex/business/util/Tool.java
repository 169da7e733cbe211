package com.dalvobex.business.util;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.helper.CountDown;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers shared by the whole app. init(Application) must run at application start: it
 * keeps the application and the screen size.
 */
public class Tool {
    private static Application application;

    public static int screenWidth;
    public static int screenHeight;

    /** Toast text for a failed network request. */
    public static String ERROR_STE = "网络不给力，请稍后重试";

    /** Parent types of a moment; the detail screen uses the index of the matching entry. */
    public static String[] parentTypeS = {"topic", "moment", "community"};

    /** Label -> value pairs a release form fills before checkMapValue(). */
    public static Map<String, String> mp = new LinkedHashMap<>();

    /** The verification-code countdown started by doCountDown. */
    public static CountDown countDown;

    public static void init(Application app) {
        application = app;
        screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        screenHeight = app.getResources().getDisplayMetrics().heightPixels;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isEmptyStr(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Checks the values in mp in insertion order. The first empty one gives a toast naming its
     * label and false. mp is cleared either way, so the next form starts with no stale labels.
     */
    public static boolean checkMapValue() {
        boolean ok = true;
        for (Map.Entry<String, String> entry : mp.entrySet()) {
            if (isEmptyStr(entry.getValue())) {
                ToastUtil.show("请填写" + entry.getKey());
                ok = false;
                break;
            }
        }
        mp.clear();
        return ok;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Posted, so it also works when called while the window is still being set up.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Index letter of a name: the upper-case first letter of the first character's pinyin (or of
     * a Latin first character); "#" for anything else.
     */
    public static String hanziToPinyin(String hanzi) {
        String s = hanzi == null ? "" : hanzi.trim();
        if (s.length() == 0) {
            return "#";
        }
        char c = s.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                return pinyin[0].substring(0, 1);
            }
        } catch (Exception e) {
            DLog.log("hanziToPinyin:" + e.toString());
        }
        return "#";
    }

    /**
     * A house draft is empty when none of the fields the user types or picks holds a value.
     * Contact, phone and the defaults (fitment, house type, invoice...) are filled by the form
     * itself, so they do not count.
     */
    public static boolean checkDraftIsNull(HouseProInfo.DataEntity d) {
        if (d == null) {
            return true;
        }
        return isEmptyStr(d.getTitle()) && isEmptyStr(d.getAcreage()) && isEmptyStr(d.getAddress())
                && isEmptyStr(d.getRoomNo()) && isEmptyStr(d.getBuildYear()) && isEmptyStr(d.getFloor())
                && isEmptyStr(d.getTotalFloors()) && isEmptyStr(d.getSalePrice()) && isEmptyStr(d.getRentPrice())
                && isEmptyStr(d.getPropertyCosts()) && isEmptyStr(d.getPayMethod1()) && isEmptyStr(d.getPayMethod2())
                && isEmptyStr(d.getSummary()) && isEmptyList(d.getYImg())
                && isEmptyStr(d.headline) && isEmptyStr(d.price) && isEmptyStr(d.position);
    }

    /**
     * Draft of the business-center / co-working forms: empty when title, company, address,
     * introduction and images are all empty (contact and phone are prefilled from the user).
     */
    public static boolean checkBuzCcreateDraftIsNull(HouseProInfo.DataEntity d) {
        if (d == null) {
            return true;
        }
        return isEmptyStr(d.getTitle()) && isEmptyStr(d.getCompany()) && isEmptyStr(d.getAddress())
                && isEmptyStr(d.getSummary()) && isEmptyList(d.getYImg());
    }

    /** The chosen (or located) city; 北京 until one is stored. */
    public static String getCityName() {
        String name = LocalValue.getSingleString("city_name");
        return isEmptyStr(name) ? "北京" : name;
    }

    /** Id of the chosen city; empty when only a name is known (the server then uses the name). */
    public static String getCityId() {
        String id = LocalValue.getSingleString("city_id");
        return id == null ? "" : id;
    }

    /** Drops emoji from typed text. */
    public static InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            boolean removed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Emoji outside the BMP come as surrogate pairs; the BMP ones sit in the
                // miscellaneous symbols / dingbats block or use the variation selector / joiner.
                if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D) {
                    removed = true;
                } else {
                    sb.append(c);
                }
            }
            return removed ? sb.toString() : null;
        }
    };

    /**
     * Directory name under the external cache dir (the internal cache dir when no external storage
     * is mounted), created if needed. The path ends with a separator, so a file name can be
     * appended directly.
     */
    public static String getUsefulExternalDir(String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = application.getExternalCacheDir();
        }
        if (base == null) {
            base = application.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Disables view and counts 60 s down on it; at the end it shows defaultText and is enabled
     * again. The countdown stops when activity finishes; callers can cancel it through countDown.
     */
    public static void doCountDown(final Activity activity, final TextView view, final String defaultText) {
        view.setEnabled(false);
        view.setBackgroundResource(R.drawable.shape_solid_gray_yj);
        view.setTag(countDown = new CountDown(60, 1000) {
            public void onTick(int count) {
                view.setText((60 - count) + " S");
                if (count >= 60) {
                    view.setEnabled(true);
                    view.setText(defaultText);
                    view.setBackgroundResource(R.drawable.button_wb_select);
                    view.setTag(null);
                }
                if (activity.isFinishing()) {
                    CountDown timer = (CountDown) view.getTag();
                    if (timer != null)
                        timer.cancel(false);
                    view.setTag(null);
                }
            }
        }.start(0));
    }

    /** Remaining time as text, e.g. 86400000 -> "1天". */
    public static String mStoTime(long ms) {
        long day = ms / (24L * 3600 * 1000);
        if (day > 0) {
            return day + "天";
        }
        long hour = ms / (3600L * 1000);
        if (hour > 0) {
            return hour + "小时";
        }
        return ms / (60L * 1000) + "分钟";
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends a text message (needs the SEND_SMS permission). */
    public static void sendMobileMsg(String mobile, String msg, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager.getDefault().sendTextMessage(mobile, null, msg, sentIntent, deliveryIntent);
    }

    public static void runOnMain(Runnable runnable, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
