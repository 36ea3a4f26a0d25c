/*
 * Shows the account settings screen. It fills a user panel from the login and VIP state, and it
 * routes taps on the menu rows to other screens, dialogs or account actions. onCreate builds the
 * views and calls refreshUserInfo. That method reads VipUtil and, for a logged-in user, fills the
 * name and VIP fields from a UserUtil callback. String events from EventBus drive later refreshes,
 * so the registration in initViews and the unregistration in onDestroy must stay paired. The
 * logout and account-removal confirmations reset the panel to the same logged-out state that
 * refreshUserInfo draws when no one is logged in.
 */
package com.sytatec.dewatermark.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.MediaUtils;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.xinqidian.adcommon.config.AppConfig;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.login.WxUserModel;
import com.xinqidian.adcommon.ui.activity.FeedBackActivity;
import com.xinqidian.adcommon.util.ContactServiceDialog;
import com.xinqidian.adcommon.util.ToastUtil;
import com.xinqidian.adcommon.util.VipUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView logoutText;
    private TextView openVipText;
    private TextView nameText;
    private ImageView arrowImage;
    private ImageView userIcon;
    private TextView vipTimeText;
    private RelativeLayout cancelLayout;
    /**
     * Shows VipUtil.getFreeCount() followed by a unit suffix; it is set in initViews and again
     * when the free-count event arrives.
     */
    private TextView freeCountText;
    /**
     * Built on the first tap of the service row and reused on every later tap, so one dialog
     * instance serves the whole activity.
     */
    private ContactServiceDialog serviceDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after setContentView, because every view it looks up comes from that layout.
        initViews();
        NavigationUtils.setTransparentStatusBar(getWindow());
    }

    private void initViews() {

        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to this activity after it is destroyed.
        EventBus.getDefault().register(this);

        freeCountText = findViewById(R.id.free_count);
        nameText = findViewById(R.id.name);
        arrowImage = findViewById(R.id.image);
        vipTimeText = findViewById(R.id.vip_time);
        openVipText = findViewById(R.id.open_vip);
        openVipText.setOnClickListener(this);
        userIcon = findViewById(R.id.user_icon);

        findViewById(R.id.like).setOnClickListener(this); //给应用好评
        findViewById(R.id.opinion).setOnClickListener(this); //意见反馈
        findViewById(R.id.service).setOnClickListener(this); //联系客服
        findViewById(R.id.aboutus).setOnClickListener(this); //关于我们
        cancelLayout = findViewById(R.id.zhuxiao);
        cancelLayout.setOnClickListener(this); //注销用户
        logoutText = findViewById(R.id.log_out); //退出登录
        logoutText.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        freeCountText.setText(VipUtil.getFreeCount() + "次");

        // The panel is drawn here once, and again only when the login-success event arrives;
        // returning to this screen does not redraw it.
        refreshUserInfo();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.login:
                // Only a user who is not logged in is sent to the login screen.
                if (!VipUtil.isLogin()) {
                    startActivity(new Intent(SettingActivity.this, Login1Activity.class));
                }
                break;
            case R.id.open_vip:
                startActivity(new Intent(SettingActivity.this, VipActivity1.class));
                break;
            case R.id.like:
                // Opens the store listing for this app, using its own package name.
                MediaUtils.openMarket(v.getContext(), v.getContext().getPackageName());
                break;
            case R.id.opinion:
                startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
                break;
            case R.id.service:
                if (serviceDialog == null) {
                    serviceDialog = new ContactServiceDialog(v.getContext());

                }
                serviceDialog.show();
                break;
            case R.id.aboutus:
                startActivity(new Intent(SettingActivity.this, AboutusActivity.class));
                break;
            case R.id.zhuxiao:
                // Account removal waits on UserUtil.UserClean. The panel is reset only in
                // onSuccess, so after onFail or loginFial the screen keeps its logged-in look and
                // shows no message.
                AlertDialog.Builder cancelAccountBuilder = new AlertDialog.Builder(v.getContext());
                cancelAccountBuilder.setMessage("你确定要注销吗？");
                cancelAccountBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserUtil.UserClean(new UserUtil.CallBack() {
                            @Override
                            public void onSuccess() {
                                // Same logged-out state as the else branch of refreshUserInfo and
                                // the logout handler; keep all three in step when changing any of
                                // them.
                                logoutText.setVisibility(View.GONE);
                                cancelLayout.setVisibility(View.GONE);
                                nameText.setText("点击登录/注册");
                                vipTimeText.setText("暂未开通");
                                userIcon.setImageResource(R.drawable.user_icon0);
                                openVipText.setText("立即开通");
                                arrowImage.setVisibility(View.VISIBLE);
                                arrowImage.setImageResource(R.drawable.jiantou_icon);
                                ToastUtil.showToast("注销成功");

                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void loginFial() {

                            }
                        });
                    }
                });
                // An empty listener is enough, since AlertDialog dismisses itself when one of its
                // buttons is pressed.
                cancelAccountBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                cancelAccountBuilder.show();
                break;
            case R.id.log_out:
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("你确定要退出吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike account removal, logout resets the panel right after exitLogin,
                        // with no callback and no toast.
                        UserUtil.exitLogin();
                        logoutText.setVisibility(View.GONE);
                        cancelLayout.setVisibility(View.GONE);
                        nameText.setText("点击登录/注册");
                        vipTimeText.setText("暂未开通");
                        openVipText.setText("立即开通");
                        userIcon.setImageResource(R.drawable.user_icon0);
                        arrowImage.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(R.drawable.jiantou_icon);

                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }


    /**
     * Picks one of three layouts for the panel: Wx login, phone login, or logged out. For a
     * logged-in user, the name, the VIP fields and the logout and removal rows are set inside the
     * UserUtil callback. The avatar is set as soon as the request starts, so until the callback
     * runs those rows keep whatever visibility they had before.
     */
    private void refreshUserInfo() {


        if (VipUtil.isLogin()) {

            if (VipUtil.isWxLogin()) {    //微信登录
                UserUtil.getWxUserInfoCallBack(new UserUtil.WxUserinfoCallBack() {
                    @Override
                    public void getWxUserInfo(WxUserModel.DataBean dataBean) {

                        nameText.setText(dataBean.getNickname());

                        if (VipUtil.isVip()) {  //会员

                            // Level 4 takes the permanent branch, which shows no expiry. Any other
                            // level on a VIP account shows the renew label and the formatted
                            // expiry date.
                            int ele_userLevel = dataBean.getUserLevel();
                            if (ele_userLevel == 4) {  //永久会员
                                openVipText.setText("已开通");
                                vipTimeText.setText("永久会员");
                            } else {  //期限会员
                                openVipText.setText("续费");
                                String exp_time = MediaUtils.formatDate(dataBean.getExpireDate());
                                vipTimeText.setText(exp_time + "到期");
                            }

                            arrowImage.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(R.drawable.vip_icon001);

                        } else {  //非会员
                            // Non-VIP users get no arrow at all, while logged-out users get the
                            // arrow icon. Every branch therefore sets the arrow's visibility
                            // itself rather than relying on its earlier state.
                            arrowImage.setVisibility(View.GONE);
                            openVipText.setText("立即开通");
                            vipTimeText.setText("暂未开通");
                        }

                        // For Wx logins both rows are always shown; the phone path below can hide
                        // the removal row depending on the channel.
                        cancelLayout.setVisibility(View.VISIBLE);
                        logoutText.setVisibility(View.VISIBLE);

                    }
                });

            } else { //手机登录
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean dataBean) {

                        // Falls back to the user name when no mobile number is stored.
                        if (dataBean.getMobile() == null) {
                            nameText.setText(dataBean.getUname());
                        } else {
                            nameText.setText(dataBean.getMobile());
                        }

                        if (VipUtil.isVip()) {  //会员

                            int ele_userLevel = dataBean.getUserLevel();
                            if (ele_userLevel == 4) {  //永久会员
                                openVipText.setText("已开通");
                                vipTimeText.setText("永久会员");
                            } else {  //期限会员
                                openVipText.setText("续费");
                                String exp_time = dataBean.getExpireDate();
                                // When the expiry is null or empty, vipTimeText keeps its previous
                                // text and formatDate is not called.
                                if (exp_time != null && !exp_time.equals("")) {
                                    exp_time = MediaUtils.formatDate(exp_time);
                                    vipTimeText.setText(exp_time + "到期");
                                }
                            }

                            arrowImage.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(R.drawable.vip_icon001);

                        } else {  //非会员

                            arrowImage.setVisibility(View.GONE);
                            openVipText.setText("立即开通");
                            vipTimeText.setText("暂未开通");

                        }

                        // The removal row is hidden when the build channel equals this value and
                        // shown otherwise, while the logout row is shown in both cases.
                        if (AppConfig.CHANNEL.equals("xiaomi")) {
                            cancelLayout.setVisibility(View.GONE);
                        } else {
                            cancelLayout.setVisibility(View.VISIBLE);
                        }
                        logoutText.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Runs right after the request is started and before the callback fills in the rest,
            // so the logged-in avatar can appear ahead of the name and VIP fields.
            userIcon.setImageResource(R.drawable.user_icon1);

        } else {  //未登录
            userIcon.setImageResource(R.drawable.user_icon0);
            logoutText.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            nameText.setText("点击登录/注册");
            vipTimeText.setText("暂未开通");
            openVipText.setText("立即开通");
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.jiantou_icon);


        }

    }

    /**
     * Delivered on the main thread, so the view updates here can run directly. Only the two string
     * values below cause any action, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("登录成功")) {
            refreshUserInfo();
        } else if (event.equals("免费次数")) {
            // Rereads the count from VipUtil rather than taking it from the event; for example, a
            // count of 3 is shown as 3 followed by the unit suffix.
            freeCountText.setText(VipUtil.getFreeCount() + "次");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no event reaches the views while the activity
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
