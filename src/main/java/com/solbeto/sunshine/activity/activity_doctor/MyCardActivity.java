/*
 * Shows the logged-in user's card: name, job title and hospital text from UserInfo, plus a QR code
 * image loaded with Glide. settext must run after initView, because it writes into the views that
 * initView looks up.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.http.HTTP;

/**
 * 我的名片
 */
public class MyCardActivity extends BaseFragmentActivity {
    private RelativeLayout rl_back;
    private SimpleDraweeView sdv_card;
    private TextView tv_name;
    private TextView tv_job_title;
    private TextView tv_hospital;
    private String qrcode;
    private String hospital;
    private String job_title;
    private String name;
    private String isLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_my_card);
        initView();
        settext();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        sdv_card = (SimpleDraweeView) findViewById(R.id.sdv_card);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_job_title = (TextView) findViewById(R.id.tv_job_title);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
    }

    private void settext() {
        UserInfo userInfo = UserInfo.getInstance(MyCardActivity.this);
        qrcode = userInfo.getQrcode();
        hospital = userInfo.getHospital();
        isLeader = userInfo.getIs_leader();
        // The literal is compared first, so a null is_leader value takes the else branch rather
        // than throwing. "1" reads the user's own name and title; any other value reads the doctor
        // name and title.
        if ("1".equals(isLeader)) {
            name = userInfo.getName();
            job_title = userInfo.getJob_title();
        } else {
            name = userInfo.getDoctorName();
            job_title = userInfo.getDoctorJobTitle();
        }
        // The same image is shown while loading and when loading fails, so a missing QR code still
        // leaves a picture in place.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.load2);//加载成功之前占位图
        options.error(R.mipmap.load2);
        // The image URL is HTTP.IP followed by the stored qrcode path.
        Glide.with(MyCardActivity.this).setDefaultRequestOptions(options).load(HTTP.IP + qrcode).into(sdv_card);
        tv_name.setText(name);
        tv_job_title.setText(job_title);
        tv_hospital.setText(hospital);
    }

    private static final int GET_INFO = 102;
}
