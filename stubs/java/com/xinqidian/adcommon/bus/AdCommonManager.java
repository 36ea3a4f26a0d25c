// Stand-in for com.xinqidian.adcommon.bus.AdCommonManager (outside library, not served): one
// MutableLiveData per key for the life of the application.
package com.xinqidian.adcommon.bus;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.xinqidian.adcommon.app.AppContext;

import java.util.HashMap;
import java.util.Map;

public class AdCommonManager {

    private static AdCommonManager instance;

    private final Application application;
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private AdCommonManager(Application application) {
        this.application = application;
    }

    /** One bus per running application (a new application, a new process, starts empty). */
    public static synchronized AdCommonManager getInstance() {
        Application application = AppContext.get();
        if (instance == null || instance.application != application) {
            instance = new AdCommonManager(application);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            bus.put(key, new MutableLiveData<Object>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }
}
