/*
 * Lets a user pick lower and upper bounds for systolic pressure, diastolic pressure,
 * ultrafiltration and weight, then posts all eight values as one request. The "type" extra of the
 * launching intent selects the mode. In "patient" mode the patient id and the current bounds come
 * from intent extras. In "doctor" mode the logged-in doctor's stored defaults are fetched from the
 * server first. setDate copies the eight string fields into four labels, each picker reads its
 * starting position back out of its label text and writes the chosen pair into both fields and
 * label, and submit sends whatever the fields hold at that moment.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.GetThresholdBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 阈值设置（患者阈值 / 医生默认阈值）
 */
public class SetThresholdActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_submit;

    /**
     * Mode read from the "type" extra in onCreate. onCreate and submit compare it with "patient"
     * and "doctor" to choose the title, the id key, the endpoint and the analytics events; any
     * other value matches neither branch in either method.
     */
    private String type = "";

    /**
     * Each measure has a clickable row that opens its picker and a label that shows "min  -  max
     * unit". onClick parses that label text again to place the wheels, so the label format must
     * stay in step with the split strings used there.
     */
    private RelativeLayout rl_systolic;
    private TextView tv_systolic;
    private RelativeLayout rl_diastolic;
    private TextView tv_diastolic;
    private RelativeLayout rl_ultrafiltration;
    private TextView tv_ultrafiltration;
    private RelativeLayout rl_weight;
    private TextView tv_weight;

    //左侧最小值
    private String systolic_min;
    private String diastolic_min;
    private String ultrafiltration_min;
    private String weight_min;

    //右侧最大值
    private String systolic_max;
    private String diastolic_max;
    private String ultrafiltration_max;
    private String weight_max;

    /**
     * The eight min and max fields hold values as strings, either taken from these lists, from
     * intent extras or from the server, and they go into the request map unchanged. These option
     * lists are static, so every instance of this screen shares them. onCreate clears and refills
     * each one, which keeps a second launch from adding the same entries again.
     */
    private static final List<String> systolic_minList = new ArrayList<>();
    private static final List<String> systolic_maxList = new ArrayList<>();
    private static final List<String> diastolic_minList = new ArrayList<>();
    private static final List<String> diastolic_maxList = new ArrayList<>();
    private static final List<String> ultrafiltration_minList = new ArrayList<>();
    private static final List<String> ultrafiltration_maxList = new ArrayList<>();
    private static final List<String> weight_minList = new ArrayList<>();
    private static final List<String> weight_maxList = new ArrayList<>();

    //医生id
    private String doctorid;
    //患者id
    private String peopleid;

    /**
     * Endpoint chosen by submit from the mode and read only by the postJson call in that same
     * method.
     */
    private String changehttp;

    /**
     * Launching intent, kept so onCreate can read the mode and, in patient mode, the id and bounds
     * extras.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_set_threshold);


        initView();


        // Each list is built as decimal strings so entries compare directly with label text and
        // server values. Systolic runs from 70 to 200 in steps of 5, which gives 27 entries.
        systolic_minList.clear();
        for (int i = 70; i <= 200; i += 5) {
            systolic_minList.add(i + "");
        }
        systolic_maxList.clear();
        for (int i = 70; i <= 200; i += 5) {
            systolic_maxList.add(i + "");
        }

        // Diastolic runs from 50 to 120 in steps of 5, which gives 15 entries.
        diastolic_minList.clear();
        for (int i = 50; i <= 120; i += 5) {
            diastolic_minList.add(i + "");
        }
        diastolic_maxList.clear();
        for (int i = 50; i <= 120; i += 5) {
            diastolic_maxList.add(i + "");
        }

        // Ultrafiltration runs from -600 to 1000 in steps of 50, which gives 33 entries. It is the
        // only list that contains "0".
        ultrafiltration_minList.clear();
        for (int i = -600; i <= 1000; i += 50) {
            ultrafiltration_minList.add(i + "");
        }
        ultrafiltration_maxList.clear();
        for (int i = -600; i <= 1000; i += 50) {
            ultrafiltration_maxList.add(i + "");
        }
        // Weight runs from 40 to 150 in steps of 1, which gives 111 entries.
        weight_minList.clear();
        for (int i = 40; i <= 150; i += 1) {
            weight_minList.add(i + "");
        }
        weight_maxList.clear();
        for (int i = 40; i <= 150; i += 1) {
            weight_maxList.add(i + "");
        }


        // The lists are filled before this point because the pickers index into them. The labels
        // are set only later by setDate, right away in patient mode or once the doctor request
        // returns.
        intent = getIntent();
        type = intent.getStringExtra("type");
        // Patient mode shows whatever bounds the caller passed in. Doctor mode instead reads the
        // logged-in doctor's id from UserInfo and loads the bounds over the network.
        if (type.equals("patient")) {
            tv_title.setText("患者阈值设置");
            //患者id
            peopleid = intent.getStringExtra("peopleid");
            //患者阈值设置
            systolic_min = intent.getStringExtra("systolic_min");
            systolic_max = intent.getStringExtra("systolic_max");
            diastolic_min = intent.getStringExtra("diastolic_min");
            diastolic_max = intent.getStringExtra("diastolic_max");
            ultrafiltration_min = intent.getStringExtra("ultrafiltration_min");
            ultrafiltration_max = intent.getStringExtra("ultrafiltration_max");
            weight_min = intent.getStringExtra("weight_min");
            weight_max = intent.getStringExtra("weight_max");

            // A missing extra arrives as null, and setDate turns that pair into "0" and "0" with
            // the prompt text in its label.
            setDate();


        } else if (type.equals("doctor")) {
            tv_title.setText("默认阈值设置");
            doctorid = UserInfo.getInstance(getApplication()).getDoctor_id();
            getDoctorDate(doctorid);
        }
    }


    private void initView() {
        // This activity is the click listener for the back button, the submit button and all four
        // rows; onClick tells them apart by view id.
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(this);

        tv_systolic = (TextView)findViewById(R.id.tv_systolic);
        rl_systolic = (RelativeLayout) findViewById(R.id.rl_systolic);
        rl_systolic.setOnClickListener(this);

        tv_diastolic = (TextView)findViewById(R.id.tv_diastolic);
        rl_diastolic = (RelativeLayout) findViewById(R.id.rl_diastolic);
        rl_diastolic.setOnClickListener(this);

        tv_ultrafiltration = (TextView)findViewById(R.id.tv_ultrafiltration);
        rl_ultrafiltration = (RelativeLayout) findViewById(R.id.rl_ultrafiltration);
        rl_ultrafiltration.setOnClickListener(this);

        tv_weight = (TextView)findViewById(R.id.tv_weight);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        rl_weight.setOnClickListener(this);

    }


    /**
     * Writes each min/max pair into its label as "min  -  max  unit", the form that onClick splits
     * apart again. A pair counts as set only when both strings are non-empty. Otherwise the label
     * shows the prompt text and both fields become "0", so once this runs no field is null or
     * empty. For example, a weight pair of "55" and null shows the prompt, and submit later sends
     * 0 and 0 for weight unless the user picks a pair.
     */
    private void setDate(){
        if (!TextUtils.isEmpty(systolic_min) && !TextUtils.isEmpty(systolic_max)) {
            tv_systolic.setText(systolic_min + "  -  " + systolic_max + "    mmHg");
        } else {
            tv_systolic.setText("请选择");
            systolic_min = "0";
            systolic_max = "0";
        }

        if (!TextUtils.isEmpty(diastolic_min) && !TextUtils.isEmpty(diastolic_max)) {
            tv_diastolic.setText(diastolic_min + "  -  " + diastolic_max + "    mmHg");
        } else {
            tv_diastolic.setText("请选择");
            diastolic_min = "0";
            diastolic_max = "0";
        }

        if (!TextUtils.isEmpty(ultrafiltration_min) && !TextUtils.isEmpty(ultrafiltration_max)) {
            tv_ultrafiltration.setText(ultrafiltration_min + "  -  " + ultrafiltration_max + "    g");
        } else {
            tv_ultrafiltration.setText("请选择");
            ultrafiltration_min = "0";
            ultrafiltration_max = "0";
        }

        if (!TextUtils.isEmpty(weight_min) && !TextUtils.isEmpty(weight_max)) {
            tv_weight.setText(weight_min + "  -  " + weight_max + "    kg");
        } else {
            tv_weight.setText("请选择");
            weight_min = "0";
            weight_max = "0";
        }

    }


    /**
     * Dispatches on view id to back, submit, or one of the four picker rows. Each row case first
     * works out which entry each of its two wheels starts on. It then builds a picker whose
     * callback writes the chosen pair into the fields and rebuilds the label, so reopening that
     * picker lands on the pair just chosen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                //返回
                back();
                break;
            // Submit sends the current fields as they stand, including "0" for any pair that
            // setDate reset. The log lines only record those values before the request.
            case R.id.rl_submit:
                //提交
                KLog.e("TAG", "要提交的值 systolic_min" + systolic_min);
                KLog.e("TAG", "要提交的值 systolic_max" + systolic_max);
                KLog.e("TAG", "要提交的值 diastolic_min" + diastolic_min);
                KLog.e("TAG", "要提交的值 diastolic_max" + diastolic_max);
                KLog.e("TAG", "要提交的值 ultrafiltration_min" + ultrafiltration_min);
                KLog.e("TAG", "要提交的值 ultrafiltration_max" + ultrafiltration_max);
                KLog.e("TAG", "要提交的值 weight_min" + weight_min);
                KLog.e("TAG", "要提交的值 weight_max" + weight_max);

                submit(type);
                break;
            case R.id.rl_systolic:
                // 收缩压
                int select_systolic_min = systolic_minList.size()/2, select_systolic_max = systolic_maxList.size()/2;
                // Splitting "120  -  140    mmHg" on the separator gives "120" and "140    mmHg".
                // Splitting the second part on the unit suffix then leaves "140". The prompt text
                // has no separator, so it splits into one piece and the defaults stay.
                String[] split_systolic = tv_systolic.getText().toString().split("  -  ");
                if (split_systolic.length > 1){
                    // The contains check means a value that is not in the list, such as a server
                    // value of "137", leaves that wheel at its default instead of passing -1 from
                    // indexOf to the picker.
                    if (systolic_minList.contains(split_systolic[0]))select_systolic_min = systolic_minList.indexOf(split_systolic[0]);
                    String[] split_systolic_max = split_systolic[1].split("    mmHg");
                    if (split_systolic_max.length > 0){
                        if (systolic_maxList.contains(split_systolic_max[0]))select_systolic_max = systolic_maxList.indexOf(split_systolic_max[0]);
                    }
                }

                // Linkage is off, so the two wheels move independently. The callback gets options1
                // as an index into the min list and options2 as an index into the max list;
                // options3 goes unused because no third list is given.
                OptionsPickerView pvOptions_systolic = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        systolic_min = systolic_minList.get(options1);
                        systolic_max = systolic_maxList.get(options2);
                        tv_systolic.setText(systolic_min + "  -  " + systolic_max + "    mmHg");

                    }
                })
                        .setTitleText("收缩压设置")
                        .setTitleColor(Color.parseColor("#666666"))// 标题文字颜色
                        .setTitleSize(14)// 标题文字大小
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setLinkage(false)//设置是否联动，默认true
                        .setLabels(null, null, null)//设置选择的三级单位
                        .isCenterLabel(false) //设置是否只显示中间的文字，不显示外部的
                        .setCyclic(false, false, false)//循环与否
                        .setSelectOptions(select_systolic_min, select_systolic_max)  //设置默认选中项
                        .setOutSideCancelable(false)//点击外部不dismiss
                        .build();
                // The wheels get the same lists that the start indices were computed from, with
                // null for the third level.
                pvOptions_systolic.setNPicker(systolic_minList, systolic_maxList, null);
                pvOptions_systolic.show();
                break;
            case R.id.rl_diastolic:
                // 舒张压
                int select_diastolic_min = diastolic_minList.size()/2, select_diastolic_max = diastolic_maxList.size()/2;
                String[] split_diastolic = tv_diastolic.getText().toString().split("  -  ");
                if (split_diastolic.length > 1){
                    if (diastolic_minList.contains(split_diastolic[0]))select_diastolic_min = diastolic_minList.indexOf(split_diastolic[0]);
                    String[] split_diastolic_max = split_diastolic[1].split("    mmHg");
                    if (split_diastolic_max.length > 0){
                        if (diastolic_maxList.contains(split_diastolic_max[0]))select_diastolic_max = diastolic_maxList.indexOf(split_diastolic_max[0]);
                    }
                }

                OptionsPickerView pvOptions_diastolic = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        diastolic_min = diastolic_minList.get(options1);
                        diastolic_max = diastolic_maxList.get(options2);
                        tv_diastolic.setText(diastolic_min + "  -  " + diastolic_max + "    mmHg");
                    }
                })
                        .setTitleText("舒张压设置")
                        .setTitleColor(Color.parseColor("#666666"))// 标题文字颜色
                        .setTitleSize(14)// 标题文字大小
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setLinkage(false)//设置是否联动，默认true
                        .setLabels(null, null, null)//设置选择的三级单位
                        .isCenterLabel(false) //设置是否只显示中间的文字，不显示外部的
                        .setCyclic(false, false, false)//循环与否
                        .setSelectOptions(select_diastolic_min, select_diastolic_max)  //设置默认选中项
                        .setOutSideCancelable(false)//点击外部不dismiss
                        .build();
                pvOptions_diastolic.setNPicker(diastolic_minList, diastolic_maxList, null);
                pvOptions_diastolic.show();
                break;
            case R.id.rl_ultrafiltration:
                // 超滤
                int select_ultrafiltration_min = ultrafiltration_minList.size()/2, select_ultrafiltration_max = ultrafiltration_maxList.size()/2;
                String[] split_ultrafiltration = tv_ultrafiltration.getText().toString().split("  -  ");
                if (split_ultrafiltration.length > 1){
                    if (ultrafiltration_minList.contains(split_ultrafiltration[0]))select_ultrafiltration_min = ultrafiltration_minList.indexOf(split_ultrafiltration[0]);
                    // Negative values such as "-600  -  -100    g" still split correctly, because
                    // the separator needs two spaces on each side of the dash. That gives "-600"
                    // and then "-100" once the four-space "g" suffix is removed.
                    String[] split_ultrafiltration_max = split_ultrafiltration[1].split("    g");
                    if (split_ultrafiltration_max.length > 0){
                        if (ultrafiltration_maxList.contains(split_ultrafiltration_max[0]))select_ultrafiltration_max = ultrafiltration_maxList.indexOf(split_ultrafiltration_max[0]);

                    }
                }

                OptionsPickerView pvOptions_ultrafiltration = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        ultrafiltration_min = ultrafiltration_minList.get(options1);
                        ultrafiltration_max = ultrafiltration_maxList.get(options2);
                        tv_ultrafiltration.setText(ultrafiltration_min + "  -  " + ultrafiltration_max + "    g");
                    }
                })
                        .setTitleText("超滤量设置")
                        .setTitleColor(Color.parseColor("#666666"))// 标题文字颜色
                        .setTitleSize(14)// 标题文字大小
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setLinkage(false)//设置是否联动，默认true
                        .setLabels(null, null, null)//设置选择的三级单位
                        .isCenterLabel(false) //设置是否只显示中间的文字，不显示外部的
                        .setCyclic(false, false, false)//循环与否
                        .setSelectOptions(select_ultrafiltration_min, select_ultrafiltration_max)  //设置默认选中项
                        .setOutSideCancelable(false)//点击外部不dismiss
                        .build();
                pvOptions_ultrafiltration.setNPicker(ultrafiltration_minList, ultrafiltration_maxList, null);
                pvOptions_ultrafiltration.show();
                break;
            case R.id.rl_weight:
                // 体重

                int select_weight_min = weight_minList.size()/2, select_weight_max = weight_maxList.size()/2;
                if (weight_minList.contains("60"))select_weight_min = weight_minList.indexOf("60");
                if (weight_maxList.contains("60"))select_weight_max = weight_maxList.indexOf("60");
                // A pair already in the label then overrides the "60" start, the same way as in
                // the other rows.
                String[] split_weight = tv_weight.getText().toString().split("  -  ");
                if (split_weight.length > 1){
                    if (weight_minList.contains(split_weight[0]))select_weight_min = weight_minList.indexOf(split_weight[0]);
                    String[] split_weight_max = split_weight[1].split("    kg");
                    if (split_weight_max.length > 0){
                        if (weight_maxList.contains(split_weight_max[0]))select_weight_max = weight_maxList.indexOf(split_weight_max[0]);

                    }
                }

                OptionsPickerView pvOptions_weight = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        weight_min = weight_minList.get(options1);
                        weight_max = weight_maxList.get(options2);
                        tv_weight.setText(weight_min + "  -  " + weight_max + "    kg");
                    }
                })
                        .setTitleText("体重设置")
                        .setTitleColor(Color.parseColor("#666666"))// 标题文字颜色
                        .setTitleSize(14)// 标题文字大小
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setLinkage(false)//设置是否联动，默认true
                        .setLabels(null, null, null)//设置选择的三级单位
                        .isCenterLabel(false) //设置是否只显示中间的文字，不显示外部的
                        .setCyclic(false, false, false)//循环与否
                        .setSelectOptions(select_weight_min, select_weight_max)  //设置默认选中项
                        .setOutSideCancelable(false)//点击外部不dismiss
                        .build();
                pvOptions_weight.setNPicker(weight_minList, weight_maxList, null);
                pvOptions_weight.show();
                break;


        }
    }


    /**
     * Builds one parameter map with the mode's id under "patientId" or "doctorId" plus the eight
     * bounds, and posts it as JSON to the endpoint for that mode. On failure the same map, with an
     * "errorCode" entry added, is reused as the analytics payload. When checkNetwork reports no
     * network, nothing is posted and no message is shown.
     */
    private void submit(final String type) {
        //医生id
        String doctorid = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> params = new HashMap<String, Object>();
        if (type.equals("patient")) {
            params.put("patientId", peopleid);
            changehttp = HttpUrl.SET_THRESHOLD;
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_patientInfo_submitThreshold, null);
        }else if (type.equals("doctor")) {
            params.put("doctorId", doctorid);
            changehttp = HttpUrl.DOCTOR_SET_THRESHOLD;
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DefalutThreshold_submit, null);
        }


        // Bounds are put into the map as the strings the fields hold, for example "120" and "140".
        params.put("systolicMin", systolic_min);
        params.put("systolicMax", systolic_max);
        params.put("diastolicMin", diastolic_min);
        params.put("diastolicMax", diastolic_max);
        params.put("ultrafiltrationMin", ultrafiltration_min);
        params.put("ultrafiltrationMax", ultrafiltration_max);
        params.put("weightMin", weight_min);
        params.put("weightMax", weight_max);

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The progress HUD is dismissed in both callbacks, so every finished request closes
            // it.
            final KProgressHUD hud = MyApplicaiton.showHUD(SetThresholdActivity.this);
            HttpUrl.postJson(params, changehttp, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A transport failure shows the generic error toast and logs the
                    // postURLErrCode marker in place of a server code.
                    KLog.e("TAG", "患者修改阈值提交-onError" + e.toString());
                    hud.dismiss();
                    CustomToast.showCustomErrToast(SetThresholdActivity.this);
                    if (type.equals("patient")) {
                        params.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setPatientThresholdErr, params);
                    } else if (type.equals("doctor")) {
                        params.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setDoctorThresholdErr, params);
                    }
                }

                @Override
                public void onResponse(String s, int i) {
                    // The HUD is closed first, so every branch below runs with it already
                    // dismissed.
                    hud.dismiss();
                    KLog.e("TAG", "患者修改阈值提交-onResponse" + s);
                    // Gson returns null for an empty body, and that case is handled the same way
                    // as a transport error.
                    MessageBean messageBean = new Gson().fromJson(s, MessageBean.class);
                    if (messageBean == null) {
                        CustomToast.showCustomErrToast(SetThresholdActivity.this);
                        if (type.equals("patient")) {
                            params.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setPatientThresholdErr, params);
                        } else if (type.equals("doctor")) {
                            params.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setDoctorThresholdErr, params);
                        }
                    } else if (messageBean.getCode() == 100) {
                        CustomToast.showToast(SetThresholdActivity.this, "设置成功");
                        setResult(1);
                        finish();
                    } else {
                        // Any other code is logged with the server's own code. For a patient only
                        // 23 gets its own message, for a doctor only 3 does, and every other code
                        // gets the generic toast.
                        if (type.equals("patient")) {
                            params.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setPatientThresholdErr, params);
                            if (messageBean.getCode() == 23){
                                CustomToast.showToast(SetThresholdActivity.this, "该患者已解绑");
                            }else{
                                CustomToast.showCustomErrToast(SetThresholdActivity.this);
                            }

                        } else if (type.equals("doctor")) {
                            params.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setDoctorThresholdErr, params);
                            if (messageBean.getCode() == 3){
                                CustomToast.showToast(SetThresholdActivity.this, "您没有该项权限");
                            }else{
                                CustomToast.showCustomErrToast(SetThresholdActivity.this);
                            }
                        }

                    }

                }


            });
        }
    }

    /**
     * Loads the doctor's default thresholds into the fields. setDate runs on every response and
     * error path, so the labels always leave their initial state once a request completes. If
     * there is no network, no request is sent and setDate runs at once.
     */
    private void getDoctorDate(String doctorid) {
        // Posts only the doctor id to the read endpoint. On failure the same map, with an
        // errorCode added, becomes the analytics payload.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("doctorId", doctorid);
            final KProgressHUD hud = MyApplicaiton.showHUD(SetThresholdActivity.this);
            HttpUrl.postJson(params, HttpUrl.GET_THRESHOLD, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    KLog.e("TAG", "获取默认阈值-onError" + e.toString());
                    params.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorThresholdErr, params);
                    CustomToast.showCustomErrToast(SetThresholdActivity.this);
                    setDate();
                    // Here the HUD is dismissed after the labels are refreshed, whereas onResponse
                    // dismisses it first.
                    hud.dismiss();
                }

                @Override
                public void onResponse(String s, int i) {
                    hud.dismiss();
                    KLog.e("TAG", "获取默认阈值-onResponse" + s);
                    // On code 100 all eight fields are replaced by the server values. setDate then
                    // shows each pair where both values are non-empty and zeroes the rest. Code 3
                    // and other codes leave the fields untouched, so before any picking they are
                    // still null and setDate shows the prompts.
                    GetThresholdBean thresholdBean = new Gson().fromJson(s, GetThresholdBean.class);
                    if (thresholdBean != null) {
                        if (thresholdBean.getCode() == 100) {
                            systolic_min = thresholdBean.getThresholdInfo().getSystolicMin();
                            systolic_max = thresholdBean.getThresholdInfo().getSystolicMax();
                            diastolic_min = thresholdBean.getThresholdInfo().getDiastolicMin();
                            diastolic_max = thresholdBean.getThresholdInfo().getDiastolicMax();
                            ultrafiltration_min = thresholdBean.getThresholdInfo().getUltrafiltrationMin();
                            ultrafiltration_max = thresholdBean.getThresholdInfo().getUltrafiltrationMax();
                            weight_min = thresholdBean.getThresholdInfo().getWeightMin();
                            weight_max = thresholdBean.getThresholdInfo().getWeightMax();
                            setDate();
                        }else if (thresholdBean.getCode() == 3) {
                            params.put("errorCode", thresholdBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorThresholdErr, params);
                            CustomToast.showToast(SetThresholdActivity.this, "您没有该项权限");
                            setDate();
                        } else {
                            params.put("errorCode", thresholdBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorThresholdErr, params);
                            CustomToast.showCustomErrToast(SetThresholdActivity.this);
                            setDate();
                        }

                    }else{
                        // A null parse result, for example from an empty body, is logged with the
                        // transport marker instead of a server code.
                        params.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorThresholdErr, params);
                        CustomToast.showCustomErrToast(SetThresholdActivity.this);
                        setDate();
                    }

                }
            });

        } else {
            setDate();
        }
    }

}
