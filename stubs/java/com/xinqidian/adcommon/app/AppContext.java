// Stand-in for com.xinqidian.adcommon (outside library, not served): the application context the
// library's static helpers (VipUtil, UserUtil, ToastUtil, the buses) work with.
package com.xinqidian.adcommon.app;

import android.app.Application;

public final class AppContext {

    private AppContext() {
    }

    /** The running application, as the framework's ActivityThread holds it. */
    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
