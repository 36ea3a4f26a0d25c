// Stand-in for com.xinqidian.adcommon.base.BaseActivity (outside library, not served). The data
// binding and view model parts do their work; the ad and rating-prompt parts are plain: no ads,
// no prompts.
package com.xinqidian.adcommon.base;

import android.arch.lifecycle.ViewModelProvider;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {

    protected V binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        binding.setVariable(initVariableId(), createViewModel());
        initData();
        initViewObservable();
    }

    /** A view model of the subclass's VM type argument. */
    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<VM> type = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[1];
        return new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(type);
    }

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    public void initData() {
    }

    public void initViewObservable() {
    }

    // Ad hooks: the ad stand-in shows no ads, so nothing reads them.
    public boolean isShowBannerAd() {
        return false;
    }

    public boolean isShowNativeAd() {
        return false;
    }

    public boolean isShowVerticllAndStimulateAd() {
        return false;
    }

    public void onStimulateSuccessCall() {
    }

    public void onStimulateSuccessDissmissCall() {
    }

    /** The rating prompt: none in the stand-in. */
    public void showCommentFromFeatureDialog(String content) {
    }

    /** The interstitial ad: none in the stand-in. */
    public void showVerticalCommentInterstitialAd() {
    }
}
