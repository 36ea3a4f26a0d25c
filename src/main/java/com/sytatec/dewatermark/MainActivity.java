/*
 * Hosts the app's home screen: a two-page pager with a tool page and a works page, and a tab bar
 * that selectTab keeps in step with the pager. initData starts everything in order: EventBus
 * registration, an update check, a rating prompt, a delayed interstitial ad, the storage
 * permission request that gates folder creation, the click listeners and pager, and an HTTP fetch
 * that stores prices in VipUtil. Two inputs switch the screen to the works page: an EventBus
 * string containing a completion phrase, or any value posted on the LiveDataBus "backHome"
 * channel. onDestroy removes the EventBus registration and drops any pending handler posts.
 */
package com.sytatec.dewatermark;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.sytatec.dewatermark.adapter.HomePageAdapter;
import com.sytatec.dewatermark.databinding.ActivityMainBinding;
import com.sytatec.dewatermark.ui.activity.SettingActivity;
import com.sytatec.dewatermark.ui.activity.VipActivity1;
import com.sytatec.dewatermark.ui.fragment.HomeFragment;
import com.sytatec.dewatermark.ui.fragment.MyFileFragment;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.util.UpdateChecker;
import com.sytatec.dewatermark.util.WriteSettingsHelper;
import com.sytatec.dewatermark.view.NoScrollViewPager;
import com.sytatec.dewatermark.viewmodel.MianViewModel;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.bus.LiveDataBus;
import com.xinqidian.adcommon.util.VipUtil;
import com.xinqidian.adcommon.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/shimu/MainActivity")
public class MainActivity extends BaseActivity<ActivityMainBinding, MianViewModel> implements View.OnClickListener {

    /**
     * This is the same view as binding.viewPager. It is assigned in initData just before
     * setupViewPager and stays null until then.
     */
    private NoScrollViewPager pager;
    private HomePageAdapter pagerAdapter;
    /**
     * Page order is fixed: HomeFragment at index 0 and MyFileFragment at index 1. The tab clicks,
     * selectTab and the event handlers all rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Becomes true only once both storage permissions are held and the video and picture folders
     * have been created. If the user denies either permission, it stays false.
     */
    private boolean permissionGranted = false;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later and only shows
     * the toast.
     */
    private long lastBackPressTime;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper. Its pending
     * posts are cleared in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }


    @Override
    public int initVariableId() {
        // The id of the "baseViewModel" layout variable, passed to the base class.
        return BR.baseViewModel;
    }


    @Override
    public void initData() {
        super.initData();

        //绑定定阅模式
        EventBus.getDefault().register(this);

        // Posts false on the shared "updateApp" channel before the update check below runs.
        LiveDataBus.get().with("updateApp",Boolean.class).postValue(false);

        UpdateChecker.checkUpdate(this,false);
        showCommentFromFeatureDialog("觉得功能不错的话给个好评鼓励一下吧!");

        // The ad is shown one second later. If the activity is destroyed first,
        // removeCallbacksAndMessages in onDestroy drops the post.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showVerticalCommentInterstitialAd();

            }
        },1000);

        String[] mPermissionList = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // If either permission is missing, both are requested, and code 200 is handled in
        // onRequestPermissionsResult. Below API 23 storage is granted at install time, so the
        // folders are made at once.
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(mPermissionList[0]) == PackageManager.PERMISSION_DENIED ||
                checkSelfPermission(mPermissionList[1]) == PackageManager.PERMISSION_DENIED)) {
            requestPermissions(mPermissionList, 200);
        } else {
            StorageUtils.createDirectory(StorageUtils.videoDir);
            StorageUtils.createDirectory(StorageUtils.pictureDir);
            permissionGranted = true;
        }


        binding.toVip.setOnClickListener(this);
        binding.toSet.setOnClickListener(this);
        // pager must be set before setupViewPager, which uses it right away.
        pager = binding.viewPager;
        binding.ll1.setOnClickListener(this);
        binding.ll2.setOnClickListener(this);
        setupViewPager();

        // The request runs asynchronously, so prices may arrive after the screen is already
        // showing.
        fetchPriceConfig();

    }

    @Override
    public boolean isShowBannerAd() {
        // Reads a stored flag, with false as the default.
        return (Boolean) VipUtil.getValue("musicEractBannerAd", false);
    }

    @Override
    public boolean isShowNativeAd() {
        return true;
    }


    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return true;
    }

    @Override
    public void onClick(View v) {

        // Tab clicks move the pager and update the tab bar directly. onPageSelected repeats the
        // same selectTab call, and that repeat is harmless.
        switch (v.getId()) {

            case R.id.to_vip:
                startActivity(new Intent(this, VipActivity1.class));
                break;
            case R.id.to_set:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ll1:
                pager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.ll2:
                pager.setCurrentItem(1);
                selectTab(1);
                break;


        }
    }

    /**
     * Position 0 highlights the tool icon and shows its indicator, and position 1 does the
     * reverse. Any other position leaves the tab bar as it is.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                binding.toolIcon.setImageResource(R.drawable.tool_text_color);
                binding.worksIcon.setImageResource(R.drawable.zuopin_text);
                binding.toolIndicator.setVisibility(View.VISIBLE);
                binding.worksIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                binding.toolIcon.setImageResource(R.drawable.tool_text);
                binding.worksIcon.setImageResource(R.drawable.zuopin_text_color);
                binding.worksIndicator.setVisibility(View.VISIBLE);
                binding.toolIndicator.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void fetchPriceConfig(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://rest.apizza.net/mock/YOUR_MOCK_PROJECT_ID/shuiyin")
                .get()
                .build();
        // OkHttp delivers both callbacks off the main thread. A failure is ignored, so VipUtil
        // keeps whatever prices it already had.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any error, such as a body that is not JSON or a field of the wrong type, is
                // caught and printed. Setters after the failing one are skipped, so for example
                // prices set before a bad "huaweitc" still remain.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                    VipUtil.setMonthPrice((String) jsonObject.get("monthPrice"));
                    VipUtil.setYearPrice((String) jsonObject.get("yearPrice"));
                    VipUtil.setFourPrice((String) jsonObject.get("fourPrice"));
                    // The value must be a JSON integer. It is cast to a boxed integer and unboxed,
                    // so a missing or non-integer value throws and is caught below.
                    VipUtil.setHuaweiTc((int) jsonObject.get("huaweitc"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:
                // Both entries must be granted before the directories are created.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    StorageUtils.createDirectory(StorageUtils.videoDir);
                    StorageUtils.createDirectory(StorageUtils.pictureDir);
                    permissionGranted = true;
                }
                break;
            // Request code 1024 gets exactly the same handling as 200.
            case 1024:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    StorageUtils.createDirectory(StorageUtils.videoDir);
                    StorageUtils.createDirectory(StorageUtils.pictureDir);
                    permissionGranted = true;
                }
                break;
        }
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    private void setupViewPager() {
        fragments.add(new HomeFragment());
        fragments.add(new MyFileFragment());


        // The adapter receives the fragments list in its fixed order.
        pagerAdapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // between them.
        pager.setOffscreenPageLimit(1);
        pager.setNoScroll(false);


        // onPageSelected fires for both swipes and setCurrentItem calls, so the tab bar follows
        // every page change.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectTab(0);
                        break;
                    case 1:
                        selectTab(1);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }

    /**
     * Main thread mode lets this method touch the pager. Every String posted on the default bus
     * arrives here, but only one containing the phrase switches to the works page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.contains("制作完成")) {
            pager.setCurrentItem(1);
            selectTab(1);
        }
    }

    /**
     * Two presses within 2 seconds exit. For example, a press at t=0 shows the toast, a press at
     * t=1500 exits, and a press at t=2500 instead records a new time and shows the toast again.
     */
    @Override
    public void onBackPressed() {


        if (System.currentTimeMillis() - lastBackPressTime < 2 * 1000) {//2秒之间再次点击返回键，正常调用 super.onBackPressed()，即退出本 Activity
            super.onBackPressed();
        } else {//记录最后一次点击单击时间
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show("再按一次返回键退出应用");


        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initData. Passing null to removeCallbacksAndMessages
        // removes every pending post, including the delayed ad.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4660) {
            // Settings.System.canWrite exists only from API 23, so older devices return before it
            // is called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            if (Settings.System.canWrite(this)) {
                Log.d("Tag call", "授权成功");
                WriteSettingsHelper.onPermissionGranted(this);
            } else {
                ToastUtil.show("授权失败");
            }
        }

    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Observing with this activity ties the observer to its lifecycle. Any value moves the
        // pager to the works page, and onPageSelected then updates the tab bar.
        LiveDataBus.get().with("backHome",String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String o) {
                if ( binding.viewPager.getCurrentItem() != 1){
                    binding.viewPager.setCurrentItem(1);
                }
            }
        });

    }
}
