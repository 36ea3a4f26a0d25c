// Stand-in for com.xinqidian.adcommon.config.AppConfig (outside library, not served).
package com.xinqidian.adcommon.config;

public class AppConfig {
    /** The build channel ("xiaomi", "huawei", ... in the store builds); this build is the app's own. */
    public static String CHANNEL = "official";
}
