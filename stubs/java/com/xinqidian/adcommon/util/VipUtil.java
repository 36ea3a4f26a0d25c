// Stand-in for com.xinqidian.adcommon.util.VipUtil (outside library, not served): the account,
// membership, trial and price state, kept in SharedPreferences. The billing stand-in never pays,
// so nothing here ever makes the user a VIP.
package com.xinqidian.adcommon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xinqidian.adcommon.app.AppContext;

public class VipUtil {

    /** Free uses granted on the first start. */
    private static final int TRIAL_COUNT = 3;

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("adcommon", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return prefs().getBoolean("isLogin", false);
    }

    /** Logging out also ends the WeChat login and the membership of that account. */
    public static void setLogin(boolean login) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean("isLogin", login);
        if (!login) {
            editor.putBoolean("isWxLogin", false).putBoolean("isVip", false);
        }
        editor.apply();
    }

    public static boolean isWxLogin() {
        return prefs().getBoolean("isWxLogin", false);
    }

    public static boolean isVip() {
        return prefs().getBoolean("isVip", false);
    }

    public static int getFreeCount() {
        return prefs().getInt("freeCount", TRIAL_COUNT);
    }

    public static void setFreeCount(int count) {
        prefs().edit().putInt("freeCount", count).apply();
    }

    public static String getMonthPrice() {
        return prefs().getString("monthPrice", "");
    }

    public static void setMonthPrice(String price) {
        prefs().edit().putString("monthPrice", price).apply();
    }

    public static String getYearPrice() {
        return prefs().getString("yearPrice", "");
    }

    public static void setYearPrice(String price) {
        prefs().edit().putString("yearPrice", price).apply();
    }

    /** The price config's fourPrice is the forever plan: read back by getForeverPrice. */
    public static void setFourPrice(String price) {
        prefs().edit().putString("foreverPrice", price).apply();
    }

    public static String getForeverPrice() {
        return prefs().getString("foreverPrice", "");
    }

    public static void setHuaweiTc(int huaweiTc) {
        prefs().edit().putInt("huaweiTc", huaweiTc).apply();
    }

    /** Any stored value by key, or the default when none is stored. */
    public static Object getValue(String key, Object defaultValue) {
        Object value = prefs().getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
