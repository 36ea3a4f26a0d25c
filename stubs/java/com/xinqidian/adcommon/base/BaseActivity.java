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
import java.lang.reflect.Type;

public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {

    protected V binding;
    protected VM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        viewModel = createViewModel();
        binding.setVariable(initVariableId(), viewModel);
        initData();
        initViewObservable();
    }

    /** The VM type argument of the subclass, or BaseViewModel when it names none. */
    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Class<? extends BaseViewModel> type = BaseViewModel.class;
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superclass).getActualTypeArguments();
            if (args.length > 1 && args[1] instanceof Class) {
                type = (Class<? extends BaseViewModel>) args[1];
            }
        }
        return (VM) new ViewModelProvider(this,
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
