/*
 * Builds the home screen's tool shortcuts: three fixed buttons plus two four-column grids, one
 * with seven video tools and one with two picture tools. Each tap opens SelectVideoActivity or
 * SelectImageActivity with an int "type" extra that tells that screen which tool was picked. Every
 * launch first asks the host MainActivity whether permission is granted. If it is not, on API 23
 * or later, the fragment requests external storage read and write with request code 200 and opens
 * nothing, so the user must tap again after granting.
 */
package com.sytatec.dewatermark.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytatec.dewatermark.MainActivity;
import com.sytatec.dewatermark.R;
import com.sytatec.dewatermark.adapter.HomeIconAdapter;
import com.sytatec.dewatermark.ui.activity.SelectImageActivity;
import com.sytatec.dewatermark.ui.activity.SelectVideoActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by a cast in initViews, so the fragment works only inside a MainActivity; any other host
     * makes the cast throw ClassCastException.
     */
    private MainActivity activity;
    private View rootView;

    /**
     * Runs parallel to iconNames: index i gives one video tool's icon and label, so both arrays
     * must keep the same length and order. The grid position also decides the type sent, as
     * position + 1.
     */
    private int[] iconResIds = {R.drawable.cut_icon, R.drawable.silence_icon, R.drawable.video_yasuo_icon,
            R.drawable.speed_icon, R.drawable.water_icon, R.drawable.mirror_icon, R.drawable.change_icon};

    private String[] iconNames = {"视频裁剪", "视频消音", "视频压缩", "视频变速", "添加水印", "视频镜像", "视频格式转换"};

    /**
     * Runs parallel to pictureIconNames in the same way. Here the grid position itself is the type
     * sent.
     */
    private int[] pictureIconResIds = {R.drawable.yasuo_pic_icon, R.drawable.format_icon};

    private String[] pictureIconNames = {"图片压缩", "图片格式转换"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment returns the view and the framework adds it to
        // container.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        activity = (MainActivity) getActivity();

        rootView.findViewById(R.id.video_cut).setOnClickListener(this);
        rootView.findViewById(R.id.video_de_watermark).setOnClickListener(this);
        rootView.findViewById(R.id.picture_de_watermark).setOnClickListener(this);

        RecyclerView iconRV = rootView.findViewById(R.id.rv);
        RecyclerView pictureRV = rootView.findViewById(R.id.rv1);

        iconRV.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
        pictureRV.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));

        HomeIconAdapter iconAdapter = new HomeIconAdapter(rootView.getContext(), iconResIds, iconNames);
        iconRV.setAdapter(iconAdapter);

        HomeIconAdapter pictureAdapter = new HomeIconAdapter(rootView.getContext(), pictureIconResIds, pictureIconNames);
        pictureRV.setAdapter(pictureAdapter);

        iconAdapter.setItemClickListener(new HomeIconAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Shifted by one so video grid types run from 1 to 7, which leaves 0 for the cut
                // button and 20 for video de-watermarking. For example, the third item, at
                // position 2, opens type 3.
                openVideoEditor(position + 1);
            }
        });

        pictureAdapter.setItemClickListener(new HomeIconAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picture tools send their position directly, 0 or 1, while the picture
                // de-watermark button sends 10, so the image screen can tell all three apart.
                if (activity.isPermissionGranted()) {
                    Intent intent = new Intent(rootView.getContext(), SelectImageActivity.class);
                    intent.putExtra("type", position);
                    startActivity(intent);
                } else {
                    // Below API 23 there is no runtime request, so a tap without permission does
                    // nothing.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                        // Asks for both permissions when either one is denied.
                        if (activity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_DENIED
                                || activity.checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_DENIED) {
                            activity.requestPermissions(permissions, 200);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_cut:
                openVideoEditor(0);
                break;

            case R.id.video_de_watermark:
                openVideoEditor(20);
                break;

            case R.id.picture_de_watermark:
                if (activity.isPermissionGranted()) {
                    Intent intent = new Intent(v.getContext(), SelectImageActivity.class);
                    intent.putExtra("type", 10);
                    startActivity(intent);
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                        if (activity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_DENIED
                                || activity.checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_DENIED) {
                            activity.requestPermissions(permissions, 200);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Shared launcher for every video entry. It uses the same permission check and request as the
     * picture paths and passes type through unchanged.
     */
    private void openVideoEditor(int type){
        if (activity.isPermissionGranted()) {
            Intent intent = new Intent(rootView.getContext(), SelectVideoActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };
                if (activity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_DENIED
                        || activity.checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_DENIED) {
                    activity.requestPermissions(permissions, 200);
                }
            }
        }
    }
}
