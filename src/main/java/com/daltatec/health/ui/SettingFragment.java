/*
 * Shows the settings page. It inflates the layout, fills the version label from App.getVersionName
 * and routes clicks on the clear and version rows to its own onClick.
 */
package com.daltatec.health.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatec.health.App;
import com.daltatec.health.R;

public class SettingFragment extends BaseFragment implements View.OnClickListener{


    private RelativeLayout feedbackRe;
    private RelativeLayout clearRe;
    private RelativeLayout versionRe;
    private RelativeLayout helpRe;

    private TextView mVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        feedbackRe = (RelativeLayout) view.findViewById(R.id.feedbackRe);
        clearRe = (RelativeLayout) view.findViewById(R.id.clearRe);
        versionRe = (RelativeLayout)view.findViewById(R.id.versionRe);
        mVersion = (TextView)view.findViewById(R.id.versionnum);
        // The label format is the same as the side menu's version text in MainActivity.
        mVersion.setText("版本 V"+App.getVersionName(getContext())+"©"+" 2016");

        // The fragment itself is the listener for both rows, so onClick tells them apart by view
        // id.
        clearRe.setOnClickListener(this);
        versionRe.setOnClickListener(this);
        // The base class's onViewCreated runs only after the views are bound and the listeners are
        // set.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Only the clear row has a case, and it just shows a short toast. A click on the version
        // row matches no case and has no effect.
        switch (v.getId()) {
            case R.id.clearRe:
                Toast.makeText(getContext(), "没有缓存", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("清除缓存");
        builder.setMessage("根据文件大小，清理时间从几秒到几分钟不等，请耐心等待");
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
