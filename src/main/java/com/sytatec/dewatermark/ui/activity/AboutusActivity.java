/*
 * Shows the about screen: a back button that closes it, and the installed version name read from
 * the package manager under a fixed label.
 */
package com.sytatec.dewatermark.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.util.NavigationUtils;

/**
 * About screen: the app's name and version.
 */
public class AboutusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        NavigationUtils.setTransparentStatusBar(getWindow());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView versionText = findViewById(R.id.version);
        // The lookup is for this app's own package, and Java forces the checked
        // NameNotFoundException to be caught; if it is thrown, the label is left empty rather than
        // showing the prefix with no number.
        try {
            versionText.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("");
        }
    }
}
