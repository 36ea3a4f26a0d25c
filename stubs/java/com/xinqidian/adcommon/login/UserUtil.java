// Stand-in for com.xinqidian.adcommon.login.UserUtil (outside library, not served). Sign-in is kept
// on the device (no account server); the orders are the billing stand-in and answer unpaid.
package com.xinqidian.adcommon.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.xinqidian.adcommon.app.AppContext;
import com.xinqidian.adcommon.util.ToastUtil;
import com.xinqidian.adcommon.util.VipUtil;

public class UserUtil {

    public interface CallBack {
        void onSuccess();

        void onFail();

        void loginFial();
    }

    public interface UserinfoCallBack {
        void getUserInfo(UserModel.DataBean dataBean);
    }

    public interface WxUserinfoCallBack {
        void getWxUserInfo(WxUserModel.DataBean dataBean);
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("adcommon_user", Context.MODE_PRIVATE);
    }

    /** Phone login: keeps the number and marks the user logged in. */
    public static void login(String mobile, CallBack callBack) {
        prefs().edit().putString("mobile", mobile).apply();
        VipUtil.setLogin(true);
        callBack.onSuccess();
    }

    public static void getUserInfoCallBack(UserinfoCallBack callBack) {
        String mobile = prefs().getString("mobile", null);
        callBack.getUserInfo(new UserModel.DataBean(mobile, mobile, 0, ""));
    }

    public static void getWxUserInfoCallBack(WxUserinfoCallBack callBack) {
        callBack.getWxUserInfo(new WxUserModel.DataBean(prefs().getString("nickname", ""), 0, ""));
    }

    public static void exitLogin() {
        VipUtil.setLogin(false);
    }

    /** Account cancellation: the account kept on the device is cleared. */
    public static void UserClean(CallBack callBack) {
        prefs().edit().clear().apply();
        VipUtil.setLogin(false);
        callBack.onSuccess();
    }

    /** WeChat Pay order: the billing stand-in takes no payment, so the order stays unpaid. */
    public static void wxOrder(String period, String price, int amount, Context context, CallBack callBack) {
        ToastUtil.show("支付服务未接入，订单未支付");
        callBack.onFail();
    }

    /** Alipay order: the billing stand-in takes no payment, so the order stays unpaid. */
    public static void alipayOrder(String period, String price, int amount, Context context, CallBack callBack) {
        ToastUtil.show("支付服务未接入，订单未支付");
        callBack.onFail();
    }
}
