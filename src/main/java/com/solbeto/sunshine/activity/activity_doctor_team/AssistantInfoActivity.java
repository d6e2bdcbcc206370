/*
 * Shows one assistant's details. onCreate reads the assistantId extra, binds the views, and posts
 * that ID to the GET_ASSISTANT endpoint while a progress HUD is shown. A reply with code 100 is
 * passed as its raw JSON string through mHandler, which parses it again and fills the views in
 * setText. Other codes, a null parse result and request errors only send an analytics event
 * carrying an errorCode. The edit button opens UpdateAssistantInfoActivity with request code 1,
 * and a result code of 1 on return runs the same fetch again to refresh the page.
 */
package com.solbeto.sunshine.activity.activity_doctor_team;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.AssistantBean;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 助理详情
 */

public class AssistantInfoActivity extends BaseFragmentActivity{

    private RelativeLayout rl_back, rl_edit_assistant;
    private SimpleDraweeView sdv_photo;
    private TextView tv_name, tv_job_title, tv_work_years, tv_sex, tv_age, tv_phone, tv_hospital,tv_isLeader;
    private ImageView im_isLeader;

    /**
     * Kept in a field so the edit screen and the refresh after editing reuse the same ID.
     */
    private String assistantId;//助理ID
    private static final int GET_SUCCESS = 101;
    /**
     * A Handler built with no arguments binds to the looper of the constructing thread, which is
     * the main thread for an activity field, so setText runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUCCESS:
                    // The message carries the raw response string, not the bean, so the JSON is
                    // parsed a second time here.
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    AssistantBean bean = gson.fromJson(json, AssistantBean.class);
                    setText(bean);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_assistant_info);
        // If the extra is absent this is null and is sent in the request as is.
        assistantId = getIntent().getStringExtra("assistantId");
        initView();
        getAssistantInfo(assistantId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        rl_edit_assistant = (RelativeLayout) findViewById(R.id.rl_edit_assistant);
        rl_edit_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_assistantDetail_clickEditAssistantInfo, null);
                Intent intent = new Intent(AssistantInfoActivity.this, UpdateAssistantInfoActivity.class);
                intent.putExtra("assistantId", assistantId);
                // Request code 1 is the one onActivityResult checks before refreshing.
                startActivityForResult(intent, 1);
            }
        });
        sdv_photo = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_job_title = (TextView) findViewById(R.id.tv_job_title);
        tv_work_years = (TextView) findViewById(R.id.tv_work_years);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        im_isLeader = (ImageView) findViewById(R.id.im_isLeader);
        tv_isLeader = (TextView) findViewById(R.id.tv_isLeader);
    }


    /**
     * 获取助理详情
     */
    private void getAssistantInfo(String assistantId) {
        // When checkNetwork returns false nothing happens: no HUD, no event, and the views keep
        // their current content.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The same map later serves as the analytics payload, so errorCode is added next to
            // assistantId.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("assistantId", assistantId);
            // The HUD is dismissed in both onError and onResponse, so it closes whichever way the
            // call ends.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_ASSISTANT, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取助理信息-onError" + e.toString());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Dismissed before any check so non-success codes also close the HUD.
                    hud.dismiss();
                    KLog.e("TAG", "获取助理信息-onResponse" + response);
                    Gson gson = new Gson();
                    AssistantBean bean = gson.fromJson(response, AssistantBean.class);
                    if (bean != null) {
                        // Only 100 counts as success; a reply with code 200, for example, goes to
                        // the else branch and is reported with errorCode 200.
                        if (bean.getCode() == 100) {
                            //获取成功 拿 AssistantInfo
                            android.os.Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                        }
                    } else {
                        // A null bean is reported with the same postURLErrCode used for transport
                        // errors.
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                    }
                }
            });
        }
    }

    private void setText(AssistantBean bean) {
        // The avatar value is appended to the HTTP.IP base to form the image address.
        sdv_photo.setImageURI(Uri.parse(HTTP.IP + bean.getAssistantInfo().getAvatar()));
        tv_name.setText(bean.getAssistantInfo().getName());
        tv_job_title.setText(bean.getAssistantInfo().getJobTitle());
        tv_work_years.setText("从业" + bean.getAssistantInfo().getWorkYears());
        // Sex 1 shows male and 2 shows female; any other value leaves tv_sex unchanged, so after a
        // refresh it keeps its earlier text.
        if (bean.getAssistantInfo().getSex() == 1) {
            tv_sex.setText("男");
        } else if (bean.getAssistantInfo().getSex() == 2) {
            tv_sex.setText("女");
        }
        tv_age.setText(bean.getAssistantInfo().getAge());
        tv_phone.setText(bean.getAssistantInfo().getTelephone());
        tv_hospital.setText(bean.getAssistantInfo().getHospital());
        // isDefault 0 shows "否" and hides the icon, 1 shows "是" and shows it; other values leave
        // both views as they were.
        if (bean.getAssistantInfo().getIsDefault() == 0) {
            tv_isLeader.setText("否");
            im_isLeader.setVisibility(View.GONE);
        } else if (bean.getAssistantInfo().getIsDefault() == 1) {
            tv_isLeader.setText("是");
            im_isLeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, so backing out of the edit screen, which gives RESULT_CANCELED (0)
        // unless that screen sets otherwise, does not reload.
        if (requestCode == 1 && resultCode == 1) {
            KLog.e("TAG", "修改助理===返回并更新页面");
            getAssistantInfo(assistantId);
        }
    }
}
