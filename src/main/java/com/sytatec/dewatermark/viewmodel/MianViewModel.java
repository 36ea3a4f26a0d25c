/*
 * Holds no state or methods of its own; it only passes the Application to BaseViewModel.
 */
package com.sytatec.dewatermark.viewmodel;

import android.app.Application;
import android.support.annotation.NonNull;

import com.xinqidian.adcommon.base.BaseViewModel;

public class MianViewModel extends BaseViewModel {

    public MianViewModel(@NonNull Application application) {
        super(application);
    }
}
