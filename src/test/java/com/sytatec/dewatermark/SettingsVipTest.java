/*
 * Covers the settings screen, the membership screen and the free-use count that a tool spends. The
 * click helpers idle the main looper after each click so posted UI updates land before the
 * assertions. Started screens are followed through TestApp, and dialogs are answered through the
 * latest one shown. Login runs on the Login1Activity that a settings row or the subscribe button
 * starts, and afterwards the caller's texts must show the new state. The last test counts files in
 * StorageUtils.pictureDir to detect a save, and sets the isVip preference directly.
 */
package com.sytatec.dewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatec.dewatermark.ui.activity.AboutusActivity;
import com.sytatec.dewatermark.ui.activity.ImageFormatConversionActivity;
import com.sytatec.dewatermark.ui.activity.Login1Activity;
import com.sytatec.dewatermark.ui.activity.SettingActivity;
import com.sytatec.dewatermark.ui.activity.VipActivity1;
import com.sytatec.dewatermark.util.StorageUtils;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.ui.activity.FeedBackActivity;
import com.xinqidian.adcommon.util.ContactServiceDialog;
import com.xinqidian.adcommon.util.VipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings, membership and the free-use trial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsVipTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted, so the next assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the number on the Login1Activity that {@code from} just started. */
    private static void login(Activity from, String phone) {
        // Starts the screen from the intent that from last started, so the caller must have just
        // asked for the login screen.
        Login1Activity login = TestApp.follow(from, Login1Activity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        click(login, R.id.login_btn);
        // The login screen finishing shows the number was accepted.
        assertTrue(login.isFinishing());
    }

    /** Answers 确定 on the AlertDialog just shown. */
    private static void confirmAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingActivity openSettings() {
        MainActivity main = TestApp.startMain();
        // to_set sits on MainActivity's own layout, so settings are reached the way a user reaches
        // them.
        click(main, R.id.to_set);
        return TestApp.follow(main, SettingActivity.class);
    }

    private static VipActivity1 openVip() {
        MainActivity main = TestApp.startMain();
        click(main, R.id.to_vip);
        return TestApp.follow(main, VipActivity1.class);
    }

    private static void assertLoggedOut(SettingActivity s) {
        // Logged out means VipUtil reports no login, the name row offers login, no membership time
        // is shown, and both the logout and cancellation rows are gone.
        assertFalse(VipUtil.isLogin());
        assertEquals("点击登录/注册", text(s, R.id.name));
        assertEquals("暂未开通", text(s, R.id.vip_time));
        assertEquals(View.GONE, s.findViewById(R.id.log_out).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.zhuxiao).getVisibility());
    }

    /** Logs in from the settings row, then leaves by logout and, logged in again, by cancellation. */
    @Test
    public void settingsLoginThenLogoutOrCancelAccount() {
        SettingActivity s = openSettings();
        assertLoggedOut(s);
        // A fresh state shows three free uses.
        assertEquals("3次", text(s, R.id.free_count));
        // The same login runs twice: first it leaves by logout, then by account cancellation, and
        // both must return to the logged-out state.
        for (int leave : new int[]{R.id.log_out, R.id.zhuxiao}) {
            click(s, R.id.login);
            login(s, "13800138000");
            assertEquals("13800138000", text(s, R.id.name));
            assertEquals("立即开通", text(s, R.id.open_vip));
            assertEquals(View.VISIBLE, s.findViewById(R.id.log_out).getVisibility());
            assertEquals(View.VISIBLE, s.findViewById(R.id.zhuxiao).getVisibility());
            click(s, leave);
            // Both leave rows ask for confirmation in an AlertDialog before acting.
            confirmAlert();
            assertLoggedOut(s);
        }
        // Only the latest toast is checked, and that one comes from the cancellation.
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }

    private static String started(Activity a) {
        // Class name of the next intent the activity started; it throws if nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity s = openSettings();
        click(s, R.id.like);
        // The rate row opens the store page for the app's package through a data URI rather than a
        // component.
        assertEquals("market://details?id=com.sytatec.dewatermark", shadowOf(s).getNextStartedActivity().getDataString());
        click(s, R.id.opinion);
        assertEquals(FeedBackActivity.class.getName(), started(s));
        click(s, R.id.aboutus);
        assertEquals(AboutusActivity.class.getName(), started(s));
        click(s, R.id.open_vip);
        assertEquals(VipActivity1.class.getName(), started(s));
        click(s, R.id.service);
        // The service row shows a dialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContactServiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertChosen(VipActivity1 vip, int plan, String price) {
        assertEquals(price, text(vip, R.id.xuanzhong_tv));
        for (int id : new int[]{R.id.ll1, R.id.ll2, R.id.ll3}) {
            // getCreatedFromResId gives the drawable the background came from, so exactly the
            // chosen plan may carry the selected background.
            int bg = shadowOf(vip.findViewById(id).getBackground()).getCreatedFromResId();
            assertEquals(id == plan ? R.drawable.vip_xuanzhong_bg : R.drawable.vip_bg, bg);
        }
    }

    @Test
    public void vipPlansTakeTheirPricesFromVipUtil() {
        // Prices are set before the screen opens, so its first layout already shows them.
        VipUtil.setMonthPrice("8");
        VipUtil.setYearPrice("30");
        VipUtil.setFourPrice("68.00");
        VipActivity1 vip = openVip();
        // ll1 with price1 is the four-price plan, ll2 the year plan and ll3 the month plan; ll1
        // starts selected.
        assertEquals("68.00", text(vip, R.id.price1));
        assertEquals("30", text(vip, R.id.price2));
        assertEquals("8", text(vip, R.id.price3));
        // The chosen text reads 68 where price1 shows 68.00, while 30 and 8 pass unchanged.
        assertChosen(vip, R.id.ll1, "68");

        click(vip, R.id.ll2);
        assertChosen(vip, R.id.ll2, "30");
        click(vip, R.id.ll3);
        assertChosen(vip, R.id.ll3, "8");
        click(vip, R.id.ll1);
        assertChosen(vip, R.id.ll1, "68");
    }

    @Test
    public void subscribeLogsInFirstThenEveryOrderStaysUnpaid() {
        VipActivity1 vip = openVip();
        // Subscribing while logged out leads to login first.
        click(vip, R.id.subscribe);
        login(vip, "13900139000");

        // Counting starts here, so only the three orders below are counted.
        int toasts = ShadowToast.shownToastCount();
        click(vip, R.id.subscribe);
        Dialog wx = ShadowDialog.getLatestDialog();
        // With no prices set in this test, the pay dialog shows an amount of 56 for the plan
        // selected at open.
        assertEquals("支付金额：\uffe556", ((TextView) wx.findViewById(R.id.pay_tv)).getText().toString());
        clickIn(wx, R.id.to_pay);
        assertFalse(wx.isShowing());

        click(vip, R.id.subscribe);
        Dialog ali = ShadowDialog.getLatestDialog();
        // ali_pay switches the payment method before paying.
        clickIn(ali, R.id.ali_pay);
        clickIn(ali, R.id.to_pay);
        // open_vip is a third route to an order, which makes three toasts with the two dialog
        // payments.
        click(vip, R.id.open_vip);
        assertEquals(toasts + 3, ShadowToast.shownToastCount()); // each order reached billing

        // No order completes, so the user stays a non-member and the screen stays open.
        assertFalse(VipUtil.isVip());
        assertFalse(vip.isFinishing());
        assertEquals("暂未开通", text(vip, R.id.vip_time));
    }

    private static int saved() {
        String[] names = new File(StorageUtils.pictureDir).list();
        // list gives null when the folder does not exist, and that counts as zero saved files.
        return names == null ? 0 : names.length;
    }

    @Test
    public void lastFreeUseIsSpentThenConfirmLeadsToVip_aVipSpendsNone() {
        // startMain grants storage before the tool is built, since the tool saves into the
        // pictures folder.
        TestApp.startMain();
        // One free use is left, so the first save spends it and the second runs into the limit.
        VipUtil.setFreeCount(1);
        File pic = TestApp.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.png"));
        ImageFormatConversionActivity tool = Robolectric.buildActivity(ImageFormatConversionActivity.class,
                new Intent().putExtra("path", pic.getPath())).setup().get();
        // The picture is read off the main thread; 320 appearing in the size text shows the
        // 320x240 picture has loaded.
        TestApp.waitFor(() -> text(tool, R.id.size).contains("320"), 10000);
        int before = saved();
        click(tool, R.id.btn);
        // Waits for the count to reach 0, then checks that exactly one new file was saved.
        TestApp.waitFor(() -> VipUtil.getFreeCount() == 0, 10000);
        assertEquals(before + 1, saved());

        click(tool, R.id.btn);
        // With no free uses left, a save shows a confirm dialog instead; confirming starts the
        // membership screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ConfirmDialog && d.isShowing());
        clickIn(d, R.id.confirm);
        assertEquals(VipActivity1.class.getName(), started(tool));

        // A VIP (set here by code: the billing stand-in never pays) saves without spending.
        RuntimeEnvironment.getApplication().getSharedPreferences("adcommon", 0).edit()
                .putBoolean("isVip", true).commit();
        // With the isVip preference set, the save still goes through and the free count stays at
        // 0.
        click(tool, R.id.btn);
        TestApp.waitFor(() -> saved() == before + 2, 10000);
        assertEquals(0, VipUtil.getFreeCount());
    }
}
