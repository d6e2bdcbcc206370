/*
 * Settings screen with a back button, a link to the agreement screen and a logout action behind a
 * confirmation dialog. Confirming logout first sends a request that unregisters this device's push
 * registration id for the doctor, then clears the stored user info and the "login" preference. It
 * then opens the login screen as a fresh task and deletes old chat messages. The unregister
 * request runs asynchronously and only reports failures to analytics, so logout carries on whether
 * or not it succeeds or is sent at all.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.dialog.CustomDialog;
import com.solbeto.sunshine.greendao.ChatDetailDataManager;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.solbeto.sunshine.utils.SPUtil;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity {
    /**
     * One dialog instance is created in initView and reused for every logout prompt.
     */
    private CustomDialog customDialog;

    private RelativeLayout rl_back;
    private RelativeLayout rl_xieyi;
    private RelativeLayout rl_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        customDialog = new CustomDialog(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        rl_xieyi = (RelativeLayout) findViewById(R.id.rl_xieyi);
        rl_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Setting_clickAgreement, null);

                Intent intent = new Intent(SettingActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    /**
     * 退出
     */
    private void showExitDialog() {

        customDialog.setDismissButton(CustomDialog.Type.TEXTVIEW);
        customDialog.show();
        // The left button only closes the dialog, and the right button runs unregister and then
        // logout, in that order.
        customDialog.init("确定要退出登录吗？", "", "取消", "确定", new CustomDialog.OnCustomDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, CustomDialog.Type type) {
                switch (type) {
                    case LEFT:
                        customDialog.dismiss();
                        break;
                    case RIGHT:
                        deleteJPushID();
                        exit();
                        break;
                }
            }
        });
    }


    /**
     * Reads the doctor id into the request map before exit() clears the user info, so the id is
     * captured even though the response arrives later. When offline, no request is made.
     */
    private void deleteJPushID() {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String rid = JPushInterface.getRegistrationID(getApplicationContext());
            String id = UserInfo.getInstance(getApplication()).getDoctor_id();
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("registration_id", rid);
            hashMap.put("doctor_id", id);
            KLog.e("TAG", "退出数据" + hashMap);
            HttpUrl.postJson(hashMap, HttpUrl.UN_JP, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed unregister is only reported to analytics together with the sent
                    // ids, and the user sees nothing.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.unsetJpushErr, hashMap);
                }

                // A successful response is ignored.
                @Override
                public void onResponse(String response, int id) {
                }
            });
        }
    }

    private void exit() {
        //退出
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Setting_Logout, null);

        customDialog.dismiss();
        // Local session data is removed before the login screen starts, so the new screen begins
        // with no stored user.
        UserInfo.getInstance(getApplication()).clearUserInfo();
        SPUtil.remove(getApplication(), "login");
        CustomToast.showToast(getApplication(), "退出成功");
        // NEW_TASK is set because the intent is started with the application context, and
        // CLEAR_TASK removes the existing back stack so Back cannot return to signed-in screens.
        startActivity(new Intent(getApplication(), NewLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        ChatDetailDataManager.deleteOldMsg();
    }
}
