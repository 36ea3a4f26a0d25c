// Stand-in for com.xinqidian.adcommon.app.AppConfig (outside library, not served).
package com.xinqidian.adcommon.app;

public class AppConfig {
    /** The build channel; the same value as config.AppConfig.CHANNEL. */
    public static String CHANNEL = com.xinqidian.adcommon.config.AppConfig.CHANNEL;
}
