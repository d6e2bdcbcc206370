/*
 * Collects a phone number, asks the server to send it a registration code, and hands the number
 * and the typed code back to the launching screen. A click on the code button checks the number's
 * length and posts it. A reply that parses is passed as raw JSON through mHandler, which parses it
 * again on the activity's thread. A "100" reply stores the server's number in backphone and starts
 * a countdown that mHandler drives with delayed messages. submit only succeeds after that, so a
 * code must be requested before submitting.
 */
package com.solbeto.sunshine.activity.activity_login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.GetCodeBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 检查手机号码的类
 */
public class CheckPhoneActivity extends BaseFragmentActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private EditText et_phone,et_code;
    private Button btn_code,btn_submit;
    /**
     * Seconds shown on the code button; requestCode sets it to 30 before each countdown starts.
     */
    private int maxTime = 30;//倒计时剩余秒数
    /**
     * Message what values that mHandler switches on: GETSUCCESS carries the server reply,
     * WHAT_UPDATE_TIME_STEP drives one countdown step.
     */
    private static final int GETSUCCESS=100;
    private static final int WHAT_UPDATE_TIME_STEP =101;
    /**
     * Telephone echoed by the server on a "100" reply; it stays null until then, and submit
     * refuses to finish while it is empty.
     */
    private String backphone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.AppendMainBody(R.layout.activity_check_phone);
        // initView has to run after the layout is attached, or findViewById finds none of these
        // views.
        initView();
    }

    private void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        rl_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * 开始倒计时
     */
    private void requestCode(){
        btn_code.setEnabled(false);
        btn_code.setBackgroundResource(R.drawable.login_code_bg_off);
        // Dropping pending ticks first keeps a second successful request from starting a second
        // chain of delayed messages, which would make the count fall twice per second.
        mHandler.removeMessages(WHAT_UPDATE_TIME_STEP);
        maxTime=30;
        // The first tick is sent at once so the label changes immediately; each later tick
        // schedules the next.
        mHandler.sendEmptyMessage(WHAT_UPDATE_TIME_STEP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                back();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_code:
                // A failed length check stops here, so no HUD is shown and no request is sent.
                if (!checkPhone()){
                    CustomToast.showToast(CheckPhoneActivity.this,"请输入正确的手机号");
                    return;
                }
                getRegistercode();
                break;
        }
    }

    /* 获取注册验证码 */
    private void getRegistercode() {
        // With no network this method does nothing further: no HUD appears and nothing is posted.
        if (HttpUrl.checkNetwork(getApplicationContext())){
            final String phone = et_phone.getText().toString().trim();
            final HashMap<String,Object> hashMap = new HashMap<String,Object>();
            hashMap.put("telephone",phone);
            final KProgressHUD hud = MyApplicaiton.showHUD(CheckPhoneActivity.this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_REGISTER_CODE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    CustomToast.showCustomErrToast(CheckPhoneActivity.this);
                    hud.dismiss();
                    // The map that carried the telephone is reused, so the analytics event reports
                    // both the number and the error code.
                    hashMap.put("errorCode",UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getRegisterCodeErr,hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    // The HUD is dismissed before parsing, so it closes whatever the reply holds.
                    hud.dismiss();
                    KLog.e("TAG", "onResponse" + response);
                    Gson gson = new Gson();
                    GetCodeBean codeBean = gson.fromJson(response, GetCodeBean.class);
                    // A non-null bean only means the reply parsed; the result code is judged in
                    // mHandler, which gets the raw string and parses it again.
                    if (codeBean != null){
                        Message message = mHandler.obtainMessage();
                        message.what = GETSUCCESS;
                        message.obj = response;
                        mHandler.sendMessage(message);
                    }else {
                        CustomToast.showCustomErrToast(CheckPhoneActivity.this);
                        hashMap.put("errorCode",UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getRegisterCodeErr,hashMap);
                        KLog.e("TAG", "错误返回结果：" + response);
                    }
                }
            });
        }
    }

    /**
     * Built with no looper argument, so it runs on the thread that creates the activity, the main
     * thread, and may touch the button directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_UPDATE_TIME_STEP:
                    btn_code.setText(maxTime + "s重新获取");
                    maxTime--;
                    // Example: starting at 30, ticks show 30 down to 2 one second apart. The tick
                    // that shows 1 also decrements to 0 and restores the button in the same call.
                    // So about 29 seconds pass and "1s" is never drawn.
                    if (maxTime == 0) {
                        maxTime = 60;
                        btn_code.setEnabled(true);
                        btn_code.setBackgroundResource(R.drawable.login_code_bg);
                        btn_code.setText("获取验证码");
                    } else {
                        mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME_STEP, 1000);
                    }
                    break;
                case GETSUCCESS:
                    String back = (String) msg.obj;
                    Gson gson = new Gson();
                    GetCodeBean codeBean = gson.fromJson(back,GetCodeBean.class);
                    // Only "100" starts the countdown and records the number. Codes 1, 2 and 11
                    // show a toast and log an analytics event with that code, and any other code
                    // is ignored.
                    if (codeBean.getCode().equals("100")){
                        requestCode();
                        backphone = codeBean.getTelephone();
                    }else {
                        switch (codeBean.getCode()){
                            case "1":
                                CustomToast.showCustomErrToast(CheckPhoneActivity.this);
                                HashMap<String,Object> hashMap1 = new HashMap<String,Object>();
                                hashMap1.put("errorCode","1");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getRegisterCodeErr,hashMap1);
                                break;
                            case "2":
                                CustomToast.showCustomErrToast(CheckPhoneActivity.this);
                                HashMap<String,Object> hashMap2 = new HashMap<String,Object>();
                                hashMap2.put("errorCode","2");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getRegisterCodeErr,hashMap2);
                                break;
                            case "11":
                                CustomToast.showToast(CheckPhoneActivity.this,"用户已存在");
                                HashMap<String,Object> hashMap3 = new HashMap<String,Object>();
                                hashMap3.put("errorCode","11");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getRegisterCodeErr,hashMap3);
                                break;
                        }
                    }
                    break;
            }
        }
    };

    private void submit(){
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            CustomToast.showToast(CheckPhoneActivity.this,"请输入正确的手机号");
            return;
        }
        // An empty backphone means no code request has succeeded yet in this activity.
        if (TextUtils.isEmpty(backphone)){
            CustomToast.showToast(CheckPhoneActivity.this,"请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)){
            CustomToast.showToast(CheckPhoneActivity.this,"请输入验证码");
            return;
        }
        //判断phone是否为服务器返回的值，验证码随注册请求由服务器核对
        if (!phone.equals(backphone)){
            // Reached when the number was edited after the code was requested, since it must match
            // the number the server confirmed.
            CustomToast.showToast(CheckPhoneActivity.this,"请输入正确的手机号");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone_num",phone);
        bundle.putString("code",code);
        // The launching intent is returned with phone_num and code added, under result code 1, and
        // the activity then closes.
        setResult(1,getIntent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 倒计时不再更新已关闭的界面
        mHandler.removeCallbacksAndMessages(null);
    }

    /** 判断手机号码是否正确 */
    private boolean checkPhone(){
        // The length is counted on the raw, untrimmed text, so spaces count toward the 11
        // characters, while the number that is posted is trimmed.
        int phonelength = et_phone.getText().length();
        if (phonelength != 11){
            return false;
        }
        return true;
    }
}
