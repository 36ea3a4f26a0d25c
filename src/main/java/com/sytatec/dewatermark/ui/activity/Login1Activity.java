/*
 * Sends the typed phone number to UserUtil.login with a callback and reacts to its result. Only
 * the success path posts the event and closes the screen. Both failure callbacks show the same
 * toast and leave the screen open for another try.
 */
package com.sytatec.dewatermark.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.NavigationUtils;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone login. On success it posts "登录成功", on which the settings screen refreshes, and closes.
 */
public class Login1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        NavigationUtils.setTransparentStatusBar(getWindow());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared final so the anonymous click listener below can read it.
        final EditText phoneEdit = findViewById(R.id.phone);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, not when the screen opens, so
                // whatever was typed last is sent; trim drops surrounding spaces, e.g. " 123 "
                // goes as "123".
                UserUtil.login(phoneEdit.getText().toString().trim(), new UserUtil.CallBack() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("登录成功");
                        // The event is a bare String, not an event class, so a receiver can tell
                        // it apart only by this exact text; it is kept apart from the toast text
                        // on the line above.
                        EventBus.getDefault().post("登录成功");
                        finish();
                    }

                    @Override
                    public void onFail() {
                        // Both failure paths behave the same: a toast, no event, and the screen
                        // stays open.
                        ToastUtil.show("登录失败");
                    }

                    @Override
                    public void loginFial() {
                        ToastUtil.show("登录失败");
                    }
                });
            }
        });
    }
}
