/*
 * Shows one patient's daily readings, handed in as intent extras, and lets the doctor write or
 * edit an advice text that is posted to the server. onCreate copies the extras into fields.
 * initView then fills and colours the views and wires taps to the patient detail screen and to one
 * web data page per reading. submit sends the advice and, on success, hands the list position and
 * text back to the caller before finishing. dispatchTouchEvent and isShouldHideInput hide the soft
 * keyboard when a tap lands outside the focused input box.
 */
package com.solbeto.sunshine.activity.activity_today;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_patient.PatientDateWebActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class DoctorSuggestActivity extends BaseFragmentActivity {

    private TextView tv_name,tv_age,tv_sex,tv_submit,tv_remarks;
    private ImageView im_back;
    private TextView tv_systolic_max,tv_systolic_min,tv_diastolic_max,tv_diastolic_min,tv_heart_rate,tv_ultrafiltration,tv_weight,tv_urine_volume;
    private RelativeLayout rl_ssy,rl_szy,rl_xl,rl_cl,rl_nl,rl_tz;
    private EditText ed_text;
    private LinearLayout userNameInfoLayout;
    /**
     * id is sent to the server as "dtdId" in submit. patientId, name, age, sex, avatar, remarks,
     * role and doctorName are forwarded to the detail screen, and datetime is forwarded to the
     * data pages.
     */
    private String id,patientId,name,age,sex="",advice,avatar,remarks,role,datetime,doctorName;
    /**
     * Never used here except to be echoed back to the caller as "itemposition" after a successful
     * submit, so the caller can find the row it opened.
     */
    private String position;            //传递过来的医生建议的位置
    private String systolic_max;    //收缩压最大值
    private String systolic_min;    //收缩压最小值
    private String diastolic_max;   //舒张压最大值
    private String diastolic_min;   //舒张压最小值
    private String ultrafiltration; //超滤量
    private String weight;          //体重
    private String urine_volume;    //尿量
    private String heart_rate;      //心率
    //状态值
    private String systolic_max_state,systolic_min_state;
    private String heart_rate_state;
    private String diastolic_max_state,diastolic_min_state;
    private String ultrafiltration_state;
    private String weight_state;
    private String urine_volume_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks every view up by id in this layout, so the layout must be attached before
        // initView runs.
        AppendMainBody(R.layout.activity_doctor_suggest);
        // All extras are read once, here, into fields. The click listeners built later read those
        // fields when tapped rather than rereading the intent.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        patientId = intent.getStringExtra("patient_id");
        name = intent.getStringExtra("name");
        age = intent.getStringExtra("age");
        sex = intent.getStringExtra("sex");
        advice = intent.getStringExtra("advice");
        avatar = intent.getStringExtra("avatar");
        remarks = intent.getStringExtra("remarks");
        role = intent.getStringExtra("role");    //权限
        datetime = intent.getStringExtra("dateTime");  //日期
        doctorName = intent.getStringExtra("doctorName");  //医生名字
        systolic_max = intent.getStringExtra("systolic_max");                  //收缩压最大值
        systolic_max_state = intent.getStringExtra("systolic_max_state");

        systolic_min = intent.getStringExtra("systolic_min");                  //收缩压最小值
        systolic_min_state = intent.getStringExtra("systolic_min_state");

        diastolic_max = intent.getStringExtra("diastolic_max");                //舒张压最大值
        diastolic_max_state = intent.getStringExtra("diastolic_max_state");

        diastolic_min = intent.getStringExtra("diastolic_min");               //舒张压最小值
        diastolic_min_state = intent.getStringExtra("diastolic_min_state");
        ultrafiltration = intent.getStringExtra("ultrafiltration");           //超滤量
        ultrafiltration_state = intent.getStringExtra("ultrafiltration_state");

        weight = intent.getStringExtra("weight");                       //体重
        weight_state = intent.getStringExtra("weight_state");

        urine_volume = intent.getStringExtra("urine_volume");           //尿量
        urine_volume_state = intent.getStringExtra("urine_volume_state");

        heart_rate = intent.getStringExtra("heart_rate");               //心率
        heart_rate_state = intent.getStringExtra("heart_rate_state");   //状态值
        position = intent.getStringExtra("position");  //传递过来的位置
        // Must come last in onCreate, because the view setup reads name, advice, remarks and every
        // reading and state field set above.
        initView();
    }

    private void initView() {
        im_back = (ImageView)findViewById(R.id.im_back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
                overridePendingTransition(0, R.anim.push_bottom_out);
            }
        });
        ed_text = (EditText) findViewById(R.id.ed_text);
        // An existing advice is loaded for editing. Otherwise the box stays empty and shows a hint
        // built from the patient name, so submit's empty check still applies.
        if (!TextUtils.isEmpty(advice)) {
            ed_text.setText(advice);
        } else {
            ed_text.setHint("对患者"+name+"给出的建议");
        }
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the record id and the current text just before submit runs its own empty
                // check.
                KLog.e("TAG","提交的id"+id);
                KLog.e("TAG","提交文本信息"+ed_text.getText().toString());
                submit();
            }
        });

        //患者名字
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);

        //年龄
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_age.setText(age+"岁");

        //性别
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        // String switch on the sex code: "1", "2" and "3" map to three labels. Any other code
        // leaves whatever text the layout already holds.
        switch (sex) {
            case "1":
                tv_sex.setText("男");
                break;
            case "2":
                tv_sex.setText("女");
                break;
            case "3":
                tv_sex.setText("保密");
                break;
        }
        //备注
        tv_remarks = (TextView) findViewById(R.id.tv_remarks);
        // Long remarks are cut to keep the header short. A 12-character remark shows its first 8
        // characters plus "...", and a 9-character one is shown whole. The cut point (8) is below
        // the threshold (10).
        if (remarks.length()>=10) {
            tv_remarks.setText(remarks.substring(0,8)+"...");
        } else {
            tv_remarks.setText(remarks);
        }
        //收缩压最大值
        tv_systolic_max = (TextView) findViewById(R.id.tv_systolic_max);
        // The same pattern repeats for all eight readings. A null or empty value shows "---" and
        // keeps the layout's colour. Otherwise the value is shown in #FF6C44 when its state is
        // "1", or in #323232 for any other state.
        if (!TextUtils.isEmpty(systolic_max)) {
            tv_systolic_max.setText(systolic_max);
            if ("1".equals(systolic_max_state)) {
                tv_systolic_max.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_systolic_max.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_systolic_max.setText("---");
        }


        //收缩压最小值
        tv_systolic_min = (TextView) findViewById(R.id.tv_systolic_min);
        if (!TextUtils.isEmpty(systolic_min)) {
            tv_systolic_min.setText(systolic_min);
            if ("1".equals(systolic_min_state)) {
                tv_systolic_min.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_systolic_min.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_systolic_min.setText("---");
        }
        //舒张压最大值
        tv_diastolic_max = (TextView) findViewById(R.id.tv_diastolic_max);
        if (!TextUtils.isEmpty(diastolic_max)) {
            tv_diastolic_max.setText(diastolic_max);
            if ("1".equals(diastolic_max_state)) {
                tv_diastolic_max.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_diastolic_max.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_diastolic_max.setText("---");
        }
        //舒张压最小值
        tv_diastolic_min = (TextView) findViewById(R.id.tv_diastolic_min);
        if (!TextUtils.isEmpty(diastolic_min)) {
            tv_diastolic_min.setText(diastolic_min);
            if ("1".equals(diastolic_min_state)) {
                tv_diastolic_min.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_diastolic_min.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_diastolic_min.setText("---");
        }
        //心率
        tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);
        if (!TextUtils.isEmpty(heart_rate)) {
            tv_heart_rate.setText(heart_rate);
            if ("1".equals(heart_rate_state)) {
                tv_heart_rate.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_heart_rate.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_heart_rate.setText("---");
        }

        //超滤量
        tv_ultrafiltration = (TextView) findViewById(R.id.tv_ultrafiltration);
        if (!TextUtils.isEmpty(ultrafiltration)) {
            tv_ultrafiltration.setText(ultrafiltration);
            if ("1".equals(ultrafiltration_state)) {
                tv_ultrafiltration.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_ultrafiltration.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_ultrafiltration.setText("---");
        }
        //体重
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        if (!TextUtils.isEmpty(weight)) {
            tv_weight.setText(weight);
            if ("1".equals(weight_state)) {
                tv_weight.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_weight.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_weight.setText("---");
        }

        //尿量
        tv_urine_volume = (TextView) findViewById(R.id.tv_urine_volume);
        if (!TextUtils.isEmpty(urine_volume)) {
            tv_urine_volume.setText(urine_volume);
            if ("1".equals(urine_volume_state)) {
                tv_urine_volume.setTextColor(Color.parseColor("#FF6C44"));
            } else {
                tv_urine_volume.setTextColor(Color.parseColor("#323232"));
            }
        } else {
            tv_urine_volume.setText("---");
        }


        userNameInfoLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        // Six tappable rows, one per reading group. Both systolic values share rl_ssy and both
        // diastolic values share rl_szy, so each row maps to a single type code.
        rl_ssy = (RelativeLayout) findViewById(R.id.rl_ssy);
        rl_szy = (RelativeLayout) findViewById(R.id.rl_szy);
        rl_xl = (RelativeLayout) findViewById(R.id.rl_xl);
        rl_cl = (RelativeLayout) findViewById(R.id.rl_cl);
        rl_tz = (RelativeLayout) findViewById(R.id.rl_tz);
        rl_nl = (RelativeLayout) findViewById(R.id.rl_nl);
        // Tapping the patient name reports an analytics event and opens the detail screen. Most
        // extras there carry a "1" suffix on their keys, plus the doctor name, role and a fixed
        // "state" marker.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatient,null);
                Intent intent = new Intent(DoctorSuggestActivity.this, PatientDetailsActivity.class);
                intent.putExtra("id1", String.valueOf(patientId));
                intent.putExtra("name1", name);
                intent.putExtra("age1", String.valueOf(age));
                intent.putExtra("avatar1", avatar);
                intent.putExtra("sex1", String.valueOf(sex));
                intent.putExtra("remarks1", remarks);
                intent.putExtra("doctorname",doctorName);
                intent.putExtra("role", role);
                intent.putExtra("state", "state");

                startActivity(intent);
            }
        });
        //点击直接跳转到H5对应的个人数据页面
        rl_ssy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData,null);
                Intent intent = new Intent(DoctorSuggestActivity.this,PatientDateWebActivity.class);
                intent.putExtra("stay",name+"的收缩压");
                intent.putExtra("type","1");  //1,收缩压  2,舒张压  3，心率  4，超滤  5，体重  6，尿量
                intent.putExtra("patient_id",patientId);
                intent.putExtra("datetime",datetime);
                startActivity(intent);
            }
        });

        // Same request as the systolic row; only the title suffix and the type code "2" differ.
        rl_szy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData,null);
                Intent intent = new Intent(DoctorSuggestActivity.this,PatientDateWebActivity.class);
                intent.putExtra("stay",name+"的舒张压");
                intent.putExtra("type","2");  //1,收缩压  2,舒张压  3，心率  4，超滤  5，体重  6，尿量
                intent.putExtra("patient_id",patientId);
                intent.putExtra("datetime",datetime);
                startActivity(intent);
            }
        });


        // Heart-rate row, type "3".
        rl_xl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData,null);
                Intent intent = new Intent(DoctorSuggestActivity.this,PatientDateWebActivity.class);
                intent.putExtra("stay",name+"的心率");
                intent.putExtra("type","3");  //1,收缩压  2,舒张压  3，心率  4，超滤  5，体重  6，尿量
                intent.putExtra("patient_id",patientId);
                intent.putExtra("datetime",datetime);
                startActivity(intent);
            }
        });

        // Ultrafiltration row, type "4".
        rl_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData,null);
                Intent intent = new Intent(DoctorSuggestActivity.this,PatientDateWebActivity.class);
                intent.putExtra("stay",name+"的超滤");
                intent.putExtra("type","4");  //1,收缩压  2,舒张压  3，心率  4，超滤  5，体重  6，尿量
                intent.putExtra("patient_id",patientId);
                intent.putExtra("datetime",datetime);
                startActivity(intent);
            }
        });

        // Weight row, type "5".
        rl_tz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData,null);
                Intent intent = new Intent(DoctorSuggestActivity.this,PatientDateWebActivity.class);
                intent.putExtra("stay",name+"的体重");
                intent.putExtra("type","5");  //1,收缩压  2,舒张压  3，心率  4，超滤  5，体重  6，尿量
                intent.putExtra("patient_id",patientId);
                intent.putExtra("datetime",datetime);
                startActivity(intent);
            }
        });

        // Urine-volume row, type "6". Note the view id rl_nl is wired last although it was looked
        // up before rl_tz.
        rl_nl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData,null);
                Intent intent = new Intent(DoctorSuggestActivity.this,PatientDateWebActivity.class);
                intent.putExtra("stay",name+"的尿量");
                intent.putExtra("type","6");  //1,收缩压  2,舒张压  3，心率  4，超滤  5，体重  6，尿量
                intent.putExtra("patient_id",patientId);
                intent.putExtra("datetime",datetime);
                startActivity(intent);
            }
        });
    }

    /**
     * Validates the text, then posts it. The result is reported only through toasts, an activity
     * result and analytics events; nothing is returned.
     */
    private void submit() {
        // Only an exactly empty box is rejected. Whitespace-only text passes and is sent as typed.
        if (ed_text.getText().toString().equals("")) {
            CustomToast.showToast(DoctorSuggestActivity.this,"请输入对患者的建议");
        } else {
            // When the network check fails, nothing further in this method runs and no request is
            // sent.
            if (HttpUrl.checkNetwork(getApplicationContext())) {
                // Final so the callbacks can capture it. The same map is the request body and is
                // later reused, with an added "errorCode", as the analytics payload for failures.
                final HashMap<String,Object> hashMap = new HashMap<String,Object>();
                hashMap.put("dtdId",id);
                hashMap.put("advice",ed_text.getText().toString());
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_dealwith_submit,null);
                // The progress HUD is shown before the request and dismissed first in both
                // callbacks, so every outcome clears it.
                final KProgressHUD hud = MyApplicaiton.showHUD(DoctorSuggestActivity.this);
                // Asynchronous. The activity stays open and the callbacks below run later with the
                // server outcome.
                HttpUrl.postJson(hashMap, HttpUrl.ADDADVICE, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        KLog.e("TAG","onError"+e.toString());
                        hud.dismiss();
                        CustomToast.showCustomErrToast(DoctorSuggestActivity.this);
                        hashMap.put("errorCode",UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyAddAdviceErr,hashMap);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hud.dismiss();
                        // A null parse result is handled below exactly like a transport error,
                        // using postURLErrCode.
                        MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                        KLog.e("TAG", "返回结果" + response);
                        if (messageBean != null) {
                            // Code 100 is the only success path and the only one that closes the
                            // screen.
                            if (messageBean.getCode() == 100) {
                                CustomToast.showToast(DoctorSuggestActivity.this,"提交成功");
                                //回传医生建议的位置
                                Bundle bundle = new Bundle();
                                // The result bundle carries the original position, the text as it
                                // stands at response time, and a fixed "type" of "1".
                                bundle.putString("itemposition",String.valueOf(position));
                                bundle.putString("adviceText",ed_text.getText().toString()); //返回填写的建议内容
                                bundle.putString("type","1");
                                setResult(1,getIntent().putExtras(bundle));
                                setResult(2,getIntent().putExtras(bundle));
                                finish();
                            } else if (messageBean.getCode() ==23) {
                                CustomToast.showToast(DoctorSuggestActivity.this,"该患者已解绑");
                                hashMap.put("errorCode",messageBean.getCode());
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyAddAdviceErr,hashMap);
                            } else {
                                CustomToast.showCustomErrToast(DoctorSuggestActivity.this);
                                hashMap.put("errorCode",messageBean.getCode());
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyAddAdviceErr,hashMap);
                            }
                        } else {
                            CustomToast.showCustomErrToast(DoctorSuggestActivity.this);
                            hashMap.put("errorCode",UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyAddAdviceErr,hashMap);
                        }
                    }
                });

            }
        }
    }

    /**
     * Only ACTION_DOWN is inspected. The event is always passed on to super, so the tap still
     * reaches its target view after the keyboard is hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean ret = isShouldHideInput(v, ev);
            if (ret) {
                // v is non-null here because isShouldHideInput returns true only for a non-null
                // EditText. Clearing focus first stops the box from reopening the keyboard.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the focused view's window token, and only while the
                // input method reports itself active.
                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Returns true only when v is an EditText and the touch lies outside its on-screen box. A null
     * view or a non-EditText focus always yields false, so nothing is hidden.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a tap exactly on an edge counts as outside. For example, with
            // a box at left 40, top 300, width 600 and height 200, a tap at x 700 is past right
            // 640 and gives true.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // Reached for a null focus or a focused view that is not an EditText.
        return false;
    }

    /**
     * The hardware back key behaves like the back icon: it runs the inherited back() and then
     * applies the same push_bottom_out exit animation.
     */
    @Override
    public void onBackPressed() {
        back();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
