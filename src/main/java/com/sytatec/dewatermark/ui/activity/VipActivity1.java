/*
 * Shows the VIP purchase screen. Three plan cards set the period, price and amount fields that
 * every order call reads. The buy buttons start an order through UserUtil, or open Login1Activity
 * when VipUtil.isLogin() is false. The subscribe button opens a bottom sheet that chooses between
 * wxOrder and alipayOrder, while the open_vip button orders straight through alipayOrder. A value
 * on the "alipaySuccess" channel of AdCommonManager is re-posted on EventBus as 支付成功 and reaches
 * onMessageEvent, which closes the screen. refreshVipStatus fills the header with the member's
 * level and expiry.
 */
package com.sytatec.dewatermark.ui.activity;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.sytatec.dewatermark.util.MediaUtils;
import com.xinqidian.adcommon.bus.AdCommonManager;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.login.WxUserModel;
import com.xinqidian.adcommon.util.VipUtil;
import com.xinqidian.adcommon.util.ToastUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipActivity1 extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three plan cards. Only one carries vip_xuanzhong_bg at a time, because every selection
     * calls resetBackgrounds before it highlights the chosen card.
     */
    private LinearLayout foreverLayout, yearLayout, monthLayout;
    private TextView vipTimeView,openVipView,selectedPriceView;
    /**
     * The current selection sent with each order. The defaults match the forever card, which
     * initViews highlights, so an order placed before any card is tapped uses period 永久 and amount
     * 100.
     */
    private String period="永久",price="56";
    private int amount=100;
    /**
     * Chooses the path the dialog's to_pay button takes: true calls wxOrder and false calls
     * alipayOrder. showPayDialog sets it back to true each time the dialog opens.
     */
    private boolean wxPaySelected=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip1);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //沉浸式状态栏
        NavigationUtils.setTransparentStatusBar(getWindow());

        // initViews registers with EventBus, so it must run once per creation to match the single
        // unregister in onDestroy.
        initViews();
    }

    //控件初始化
    private void initViews(){

        // Registered before the alipaySuccess observer below can post, so the re-posted 支付成功
        // reaches onMessageEvent. EventBus throws if the same subscriber registers twice, so this
        // must stay on the once-per-creation path.
        EventBus.getDefault().register(this);

        foreverLayout = findViewById(R.id.ll1);
        foreverLayout.setOnClickListener(this);

        yearLayout = findViewById(R.id.ll2);
        yearLayout.setOnClickListener(this);

        monthLayout = findViewById(R.id.ll3);
        monthLayout.setOnClickListener(this);

        TextView foreverPrice = findViewById(R.id.price1);
        TextView yearPrice = findViewById(R.id.price2);
        TextView monthPrice = findViewById(R.id.price3);

        TextView yuanjia1 = findViewById(R.id.price1_tv);
        TextView yuanjia2 = findViewById(R.id.price2_tv);
        TextView yuanjia3 = findViewById(R.id.price3_tv);

        vipTimeView = findViewById(R.id.vip_time);
        openVipView = findViewById(R.id.open_vip);
        //立即开通vip点击事件
        openVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login no order is placed and the login screen opens instead. loginFial
                // covers the case where the order call itself reports a login failure.
                if (VipUtil.isLogin()) {
                    // This button always orders through alipayOrder with the current selection and
                    // skips the payment dialog. The empty callbacks leave the screen as it is; it
                    // closes only when onMessageEvent sees 支付成功.
                    UserUtil.alipayOrder(period, price, amount,VipActivity1.this, new UserUtil.CallBack() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onFail() { }

                        @Override
                        public void loginFial() {
                            startActivity(new Intent(VipActivity1.this,Login1Activity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(VipActivity1.this,Login1Activity.class));

                }
            }
        });

        selectedPriceView = findViewById(R.id.xuanzhong_tv);

        findViewById(R.id.subscribe).setOnClickListener(this);

        // Crossed-out reference prices beside each card. These strings are fixed and do not follow
        // the fetched prices.
        SpannableString spanStr1 = new SpannableString("\uffe5239.99");
        SpannableString spanStr2 = new SpannableString("\uffe559.99");
        SpannableString spanStr3 = new SpannableString("\uffe519.99");
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

        spanStr1.setSpan(strikethroughSpan, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr2.setSpan(strikethroughSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr3.setSpan(strikethroughSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        yuanjia1.setText(spanStr1);
        yuanjia2.setText(spanStr2);
        yuanjia3.setText(spanStr3);

        if (!VipUtil.getYearPrice().equals(""))
            price = VipUtil.getForeverPrice();
        // Fills the selected-price label before any card is tapped.
        showPrice(price);

        //获取价格显示，没有获取到就是默认值
        if (!VipUtil.getMonthPrice().equals("")) {
            // Only the month price is checked to decide whether fetched prices exist. When it is
            // non-empty, all three labels take the VipUtil values; otherwise they show the
            // hard-coded 56/22/6, which are also the onClick fallbacks.
            foreverPrice.setText(VipUtil.getForeverPrice());
            yearPrice.setText(VipUtil.getYearPrice());
            monthPrice.setText(VipUtil.getMonthPrice());
        } else {
            foreverPrice.setText("56");
            yearPrice.setText("22");
            monthPrice.setText("6");
        }

        // Highlights the forever card at start, to match the field defaults.
        resetBackgrounds();
        foreverLayout.setBackgroundResource(R.drawable.vip_xuanzhong_bg);

        // Any value on this channel, whether true, false or null, becomes the 支付成功 EventBus
        // message, so payment success is handled in one place, onMessageEvent.
        AdCommonManager.getInstance().with("alipaySuccess", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                EventBus.getDefault().post("支付成功");
            }
        });

        refreshVipStatus();
    }

    //价格显示
    private void showPrice(String priceStr) {
        // Trims a trailing .00 so whole prices show without decimals. For "56.00" the last "." is
        // at index 2, ".00" is removed and "56" remains. Values such as "5.5" or "56" are shown
        // unchanged.
        if (priceStr.endsWith(".00")) {
            priceStr = priceStr.replace(priceStr.substring(priceStr.lastIndexOf("."), priceStr.length()), "");
            selectedPriceView.setText(priceStr);
        } else {
            selectedPriceView.setText(priceStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Each plan case sets period, price and amount together and then updates the label and
        // highlight, so the three fields always describe the same plan. An empty fetched price
        // falls back to the same 56/22/6 used in initViews.
        switch (v.getId()) {

            case R.id.ll1:
                period = "永久";
                if (!VipUtil.getForeverPrice().equals(""))
                    price = VipUtil.getForeverPrice();
                else
                    price = "56";
                // amount is fixed per plan: 100 for the forever card, 12 for one year and 1 for
                // one month. It is passed unchanged to the order calls.
                amount=100;
                showPrice(price);
                resetBackgrounds();
                foreverLayout.setBackgroundResource(R.drawable.vip_xuanzhong_bg);
                break;

            case R.id.ll2:
                period = "一年";
                if (!VipUtil.getYearPrice().equals(""))
                    price =  VipUtil.getYearPrice();
                else
                    price = "22";
                amount=12;
                showPrice(price);
                resetBackgrounds();
                yearLayout.setBackgroundResource(R.drawable.vip_xuanzhong_bg);
                break;

            case R.id.ll3:
                period = "一个月";
                if (!VipUtil.getMonthPrice().equals(""))
                    price =  VipUtil.getMonthPrice();
                else
                    price = "6";
                amount=1;
                showPrice(price);
                resetBackgrounds();
                monthLayout.setBackgroundResource(R.drawable.vip_xuanzhong_bg);
                break;

            case R.id.subscribe:
                // Logged-in users get the payment-method dialog. Anyone else goes to the login
                // screen and no order is placed.
                if (VipUtil.isLogin())
                    showPayDialog();
                else
                    startActivity(new Intent(VipActivity1.this,Login1Activity.class));
                break;
        }
    }

    private void showPayDialog(){
        // Reset on each opening, so the dialog always starts on the wx path whatever was chosen
        // last time.
        wxPaySelected = true;
        Dialog dialog = new Dialog(VipActivity1.this, R.style.ActionChosePriceSheetDialogStyle);
        View view = View.inflate(VipActivity1.this, R.layout.select_pay_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Anchors the sheet to the bottom at full width, with a height that wraps its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView priceTV = view.findViewById(R.id.pay_tv);
        // Shows the price field as stored, without showPrice's trimming. showPrice only trims a
        // local copy, so "56.00" appears here in full.
        priceTV.setText("支付金额：\uffe5" +price);

        ImageView wxSelectIcon = view.findViewById(R.id.wx_iv);
        ImageView aliSelectIcon = view.findViewById(R.id.ali_iv);

        view.findViewById(R.id.wx_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons change only when the choice actually flips, so repeated taps on the
                // option already selected do nothing.
                if (!wxPaySelected){
                    wxSelectIcon.setImageResource(R.drawable.selected_icon);
                    aliSelectIcon.setImageResource(R.drawable.unselected_icon);
                    wxPaySelected = true;
                }
            }
        });

        view.findViewById(R.id.ali_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxPaySelected){
                    wxSelectIcon.setImageResource(R.drawable.unselected_icon);
                    aliSelectIcon.setImageResource(R.drawable.selected_icon);
                    wxPaySelected = false;
                }
            }
        });

        view.findViewById(R.id.to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before ordering, so the sheet closes whichever path runs.
                // The order reads period, price and amount as they are at the moment of this tap.
                dialog.dismiss();
                if (wxPaySelected){
                    UserUtil.wxOrder(period, price, amount,  VipActivity1.this, new UserUtil.CallBack() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onFail() { }

                        @Override
                        public void loginFial() {
                            startActivity(new Intent(VipActivity1.this,Login1Activity.class));
                        }
                    });
                } else {
                    UserUtil.alipayOrder(period, price, amount,  VipActivity1.this, new UserUtil.CallBack() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onFail() { }

                        @Override
                        public void loginFial() {
                            startActivity(new Intent(VipActivity1.this,Login1Activity.class));
                        }
                    });
                }

            }
        });
    }

    /**
     * Returns all three cards to vip_bg. Callers then highlight one card, which keeps a single
     * selection.
     */
    private void resetBackgrounds(){
        foreverLayout.setBackgroundResource(R.drawable.vip_bg);
        yearLayout.setBackgroundResource(R.drawable.vip_bg);
        monthLayout.setBackgroundResource(R.drawable.vip_bg);
    }

    /**
     * Runs on the main thread because it shows a toast and calls finish. Only 支付成功 is acted on:
     * the method re-posts 登录成功 (which it ignores itself), shows the thank-you toast and closes the
     * screen. Any other String is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equals("支付成功")) {
            EventBus.getDefault().post("登录成功");
            ToastUtil.showToast("支付成功,欢迎尊贵的会员");
            finish();
        }
    }

    /**
     * Picks the user-info call by login type: wx logins deliver a WxUserModel.DataBean and the
     * others a UserModel.DataBean. Both branches apply the same rules. Non-VIP shows 立即开通/暂未开通,
     * userLevel 4 shows 已开通/永久会员, and any other level shows 续费 with the formatted expiry date.
     */
    private void refreshVipStatus() {
        if (VipUtil.isLogin()) {
            if (VipUtil.isWxLogin()) {
                UserUtil.getWxUserInfoCallBack(new UserUtil.WxUserinfoCallBack() {
                    @Override
                    public void getWxUserInfo(WxUserModel.DataBean dataBean) {
                        if (VipUtil.isVip()) {
                            if (dataBean.getUserLevel() == 4) {
                                openVipView.setText("已开通");

                                vipTimeView.setText("永久会员");
                            } else {
                                openVipView.setText("续费");

                                String timeStr = MediaUtils.formatDate(dataBean.getExpireDate());
                                vipTimeView.setText(timeStr + "到期");
                            }
                        } else {
                            openVipView.setText("立即开通");

                            vipTimeView.setText("暂未开通");
                        }

                    }
                });

            } else {
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean userModel) {
                        if (VipUtil.isVip()) {
                            if (userModel.getUserLevel() == 4) {
                                openVipView.setText("已开通");

                                vipTimeView.setText("永久会员");
                            } else {
                                openVipView.setText("续费");

                                String expireDate = userModel.getExpireDate();
                                // A null or empty expiry leaves vipTimeView with its earlier text
                                // instead of formatting nothing.
                                if (expireDate != null && !expireDate.equals("")) {
                                    String timeStr = MediaUtils.formatDate(expireDate);
                                    vipTimeView.setText(timeStr + "到期");
                                }
                            }
                        } else {
                            openVipView.setText("立即开通");

                            vipTimeView.setText("暂未开通");

                        }
                    }
                });
            }

        } else {
            // Logged-out users see the not-yet-opened state without any user-info call.
            vipTimeView.setText("暂未开通");
            openVipView.setText("立即开通");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in initViews, so a destroyed activity no
        // longer receives EventBus messages.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
