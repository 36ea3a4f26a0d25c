/*
 * Updates the icon handed in at construction whenever a broadcast arrives carrying level and scale
 * extras, as the battery-changed broadcast does. onReceive turns them into a whole percentage and
 * picks one of ten drawables. Registering and unregistering the receiver is left to its owner.
 */
package com.sytatec.dewatermark.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.sytatec.dewatermark.R;

public class BatteryReceiver extends BroadcastReceiver {
    private ImageView batteryIcon;

    public BatteryReceiver(ImageView batteryIcon) {
        this.batteryIcon = batteryIcon;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取电量广播的附加数据
        Bundle bundle = intent.getExtras();
        // Without extras, the icon keeps its previous image; a missing scale reads as 0 and makes
        // the percentage division throw.
        if (bundle != null) {
            //获得当前电量
            int current = bundle.getInt("level");
            //获得手机总电量
            int total = bundle.getInt("scale");
            //获得手机电量百分比
            int percent = current * 100 / total;
            // 一个 10 阶进度条
            if (percent < 15) {
                // Each step covers ten points centred on its label, so 37 shows the 40 icon and 14
                // shows the 10 icon; 95 and above show the full icon.
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_10);
            } else if (percent < 25) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_20);
            } else if (percent < 35) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_30);
            } else if (percent < 45) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_40);
            } else if (percent < 55) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_50);
            } else if (percent < 65) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_60);
            } else if (percent < 75) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_70);
            } else if (percent < 85) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_80);
            } else if (percent < 95) {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery_90);
            } else {
                batteryIcon.setImageResource(R.drawable.dkplayer_ic_action_battery);
            }
        }
    }
}
