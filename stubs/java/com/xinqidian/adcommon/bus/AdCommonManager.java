// Stand-in for com.xinqidian.adcommon.bus.AdCommonManager (outside library, not served): one
// MutableLiveData per key for the life of the application, kept on the library's LiveDataBus.
package com.xinqidian.adcommon.bus;

import android.arch.lifecycle.MutableLiveData;

public class AdCommonManager {

    private static final AdCommonManager instance = new AdCommonManager();

    public static AdCommonManager getInstance() {
        return instance;
    }

    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return LiveDataBus.get().with(key, type);
    }
}
