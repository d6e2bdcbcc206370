/*
 * Runs the sign-up form. Each row opens either a picker wheel or a child screen, and the picked
 * values land in the row's text view and, for some rows, in an id field. The register button
 * checks them and posts them to the server. Job titles and the agreement text are fetched silently
 * at creation, and fetched again with a spinner when a row finds them missing. Phone number with
 * SMS code, hospital and agreement consent come back through onActivityResult under one request
 * code and are told apart by result code. Failures are mostly reported as analytics events
 * carrying an errorCode entry.
 */
package com.solbeto.sunshine.activity.activity_login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.AgreementBean;
import com.solbeto.sunshine.bean.JobTitleBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.dialog.AgreementDialog;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Every clickable row and the register button share the single onClick below, which dispatches on
 * the view id.
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener{

    private RelativeLayout rl_back,rl_phone,rl_zhicheng,rl_nianxian,rl_sex,rl_age,rl_hospital;
    private Button btn_register;
    private TextView tv_phone,tv_zhicheng,tv_years,tv_sex,tv_age,tv_hospital;
    /**
     * Reused for each child screen, so it only ever holds the most recently started intent.
     */
    private Intent intent;
    /**
     * Id of the chosen job title as a string, set only by the title picker and sent as "jobTitle";
     * it stays null until a title is picked.
     */
    private String jobid;
    /**
     * Set from the hospital screen's result and sent as "hospital"; the row's text view holds only
     * the display name.
     */
    private String hospital_id;
    /**
     * SMS code returned by the phone screen together with the number; it goes into the request
     * body under "code" but is kept out of the analytics map.
     */
    private String phone_code;
    /**
     * Total working time in months as a decimal string, written only by the years picker, e.g. 3
     * years 5 months gives "41".
     */
    private String workmonth;
    /**
     * These lists are static, so every instance of this activity shares them. Each one is cleared
     * before it is refilled, so creating the activity again never stacks a second copy of the
     * options. The titles are this instance's own, as jobTitleBean is, so that a picked position
     * always has its id.
     */
    private final List<String> zhichengList = new ArrayList<>();
    /**
     * Holds "0" to "80", so a list index equals the number of years and the picker can preselect
     * by indexOf.
     */
    private static final List<String> yearsList = new ArrayList<>();
    /**
     * Holds "0" to "11"; months never reach 12 because whole years belong to the other wheel.
     */
    private static final List<String> monthList = new ArrayList<>();
    private static final List<String> sexList = new ArrayList<>();
    /**
     * Holds "18" to "80", so index 0 is age 18 and "30" sits at index 12.
     */
    private static final List<String> ageList = new ArrayList<>();
    private ImageView im_check;
    private EditText et_name;
    private LinearLayout ll_text;
    private String agreementStr = "";
    /**
     * Must stay the bean that zhichengList was last built from, because the title picker maps the
     * chosen list index back into this bean's job titles to read the id.
     */
    private JobTitleBean jobTitleBean = new JobTitleBean();
    /**
     * Agreement consent, starting as accepted; only a result from the agreement dialog changes it,
     * and submit checks it last.
     */
    private boolean isOk = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_register);
        initView(); 
        // Both requests run silently with false, so a failure here shows no spinner, and the rows
        // retry later with a visible spinner.
        getJobTitle(false);
        getAgreement(false);
        // The option lists are cleared first so that recreating the activity leaves exactly one
        // copy of each range.
        yearsList.clear();
        for (int i = 0;i<=80;i++){
            yearsList.add(i+"");
        }

        monthList.clear();
        for (int i = 0;i<=11;i++){
            monthList.add(i+"");
        }
        sexList.clear();
        sexList.add("男");
        sexList.add("女");

        ageList.clear();
        for (int i = 18;i<=80;i++){
            ageList.add(i+"");
        }
    }

    private void initView(){
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_zhicheng = (TextView) findViewById(R.id.tv_zhicheng);
        rl_zhicheng = (RelativeLayout) findViewById(R.id.rl_zhicheng);
        tv_years = (TextView) findViewById(R.id.tv_years);
        rl_nianxian = (RelativeLayout) findViewById(R.id.rl_nianxian);
        et_name = (EditText)findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        tv_hospital =(TextView) findViewById(R.id.tv_hospital);
        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        btn_register = (Button) findViewById(R.id.btn_register);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        im_check = (ImageView) findViewById(R.id.im_check);
        // isOk starts true, so the check mark always shows as ticked when the view is first set
        // up.
        if (isOk){
            im_check.setImageResource(R.mipmap.check_true);
            isOk = true;
        }
        rl_back.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_zhicheng.setOnClickListener(this);
        rl_nianxian.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_age.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        btn_register.setOnClickListener(this);

    }

    private void closeKeyBoard(){
        // peekDecorView returns null before the window's decor exists, in which case there is no
        // focused window to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                back();
                break;
            case R.id.rl_phone:
                closeKeyBoard();
                intent = new Intent(this,CheckPhoneActivity.class);
                // Request code 1 is shared with the hospital screen and the agreement dialog;
                // onActivityResult tells them apart by result code.
                startActivityForResult(intent,1);

                break;
            case R.id.rl_zhicheng:
                closeKeyBoard();
                showJob();
                break;
            case R.id.rl_nianxian:
                closeKeyBoard();
                int selectYear = 0;
                int selectMonth = 0;
                // The text may be the placeholder or empty, and both leave the wheels at 0 years
                // and 0 months.
                if (!tv_years.getText().toString().equals("请选择") && !tv_years.getText().toString().equals("")){
                    // The text is parsed back from the label format set below. "3年5个月" splits into
                    // "3" and "5个月", giving year index 3 and month index 5. "5个月" does not split,
                    // so it takes the months branch, and "3年" splits into just "3" because the
                    // trailing empty piece is dropped.
                    String[] selectArr = tv_years.getText().toString().split("年");
                    if (selectArr.length>1){
                        if (yearsList.contains(selectArr[0])){
                            selectYear = yearsList.indexOf(selectArr[0]);
                        }
                        String[] monthArr = selectArr[1].split("个月");
                        if (monthArr.length>0){
                            if (monthList.contains(monthArr[0])){
                                selectMonth = monthList.indexOf(monthArr[0]);
                            }
                        }
                    }else if (selectArr.length>0){
                        if (selectArr[0].contains("个月")){
                            String[] monthArr = selectArr[0].split("个月");
                            if (monthArr.length>0){
                                if (monthList.contains(monthArr[0])){
                                    selectMonth = monthList.indexOf(monthArr[0]);
                                }
                            }
                        }else {
                            if (yearsList.contains(selectArr[0])){
                                selectYear = yearsList.indexOf(selectArr[0]);
                            }
                        }
                    }
                }
                OptionsPickerView pvOptions_years = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String years = yearsList.get(options1);
                        String month = monthList.get(option2);
                        // When the months are 0 only years are shown, so picking 0 and 0 yields
                        // "0年" with workmonth "0", which submit rejects.
                        if ("0".equals(month)) {
                            tv_years.setText(years + "年");
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal result = b1.multiply(b2);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG","只有年"+workmonth);
                        } else if ("0".equals(years)) {
                            tv_years.setText(month + "个月");
                            workmonth = month;
                        } else {
                            tv_years.setText(years + "年" + month + "个月");
                            //工作月份=工作年份*12+工作月分
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal b3 = new BigDecimal(month);
                            // Combined case, e.g. 3 years and 5 months gives 3 × 12 + 5 = 41.
                            BigDecimal result = b1.multiply(b2).add(b3);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG","年+个月"+workmonth);
                        }
                    }
                })
                        .setTitleText("从业年限选择")
                        .setTitleColor(Color.parseColor("#666666"))
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setLinkage(false)
                        .setLabels("年", "个月", null)
                        .isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(selectYear, selectMonth)
                        .setOutSideCancelable(false)
                        .build();
                // setNPicker with linkage off makes the two wheels independent, so any year pairs
                // with any month.
                pvOptions_years.setNPicker(yearsList, monthList, null);
                pvOptions_years.show();

                break;
            case R.id.rl_sex:
                closeKeyBoard();
                int selectSex = 0;
                // Any text other than the second entry, including an unset row, preselects index
                // 0.
                if (tv_sex.getText().toString().equals("女")){
                    selectSex = 1;
                }
                OptionsPickerView pvOptions_sex = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String s = sexList.get(options1);
                        tv_sex.setText(s);
                    }
                })
                        .setTitleText("性别选择")
                        .setTitleColor(Color.parseColor("#666666"))
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setSelectOptions(selectSex)
                        .build();
                pvOptions_sex.setPicker(sexList);
                pvOptions_sex.show();
                break;
            case R.id.rl_age:
                closeKeyBoard();
                int selectAge = 0;
                // An age already shown is reselected; otherwise the wheel opens on 30, which is
                // index 12 of the 18–80 range.
                if (ageList.contains(tv_age.getText().toString())){
                    selectAge = ageList.indexOf(tv_age.getText().toString());
                }else if (ageList.contains("30")){
                    selectAge = ageList.indexOf("30");
                }
                OptionsPickerView pvOptions_age = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String s = ageList.get(options1);
                        tv_age.setText(s);
                    }
                })
                        .setTitleText("请选择年龄")
                        .setTitleColor(Color.parseColor("#666666"))
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setSelectOptions(selectAge)
                        .build();
                pvOptions_age.setPicker(ageList);
                pvOptions_age.show();
                break;
            case R.id.btn_register:
                closeKeyBoard();
                submit();
                break;
            case R.id.rl_hospital:
                closeKeyBoard();
                intent = new Intent(this,ChooseHospitalActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.ll_text:
                closeKeyBoard();
                // An empty string means the silent preload has not filled the text yet, so it is
                // fetched again with a spinner and the dialog opens from the response.
                if (agreementStr.equals("")){
                    getAgreement(true);
                }else {
                    showAgreement();
                }
                break;

        }
    }

    public void showAgreement(){
        intent = new Intent(this, AgreementDialog.class);
        // The dialog gets the text as an extra and reports acceptance back with result code 11 and
        // an "isCheck" value.
        intent.putExtra("agreementStr",agreementStr);
        startActivityForResult(intent,1);
        //动画
        overridePendingTransition(R.anim.push_bottom_in, 0);
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Register_lookAgreement,null);
    }

    /**
     * 获取协议
     */
    private void getAgreement(final boolean showView){
        // Sent empty as the request body, and reused as the analytics payload once "errorCode" is
        // added.
        final HashMap<String, Object> hashMap = new HashMap<>();
        if (!HttpUrl.checkNetwork(getApplicationContext())){
            return;
        }
        // The spinner is built on every call but shown and dismissed only when showView is true,
        // so the silent preload never displays it.
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
        if (showView){
            hud.show();
        }

        HttpUrl.postJson(hashMap, HttpUrl.GETAGREEMENT, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "onError" + e.toString());
                // A silent preload failure is only logged; the toast and the analytics event
                // happen only when the user asked for the text.
                if (showView){
                    CustomToast.showCustomErrToast(RegisterActivity.this);
                    hud.dismiss();
                    hashMap.put("errorCode",UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAgreementErr, hashMap);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "请求成功：" + response);
                if (showView){
                    hud.dismiss();
                }
                Gson gson = new Gson();
                AgreementBean agreementBean = gson.fromJson(response, AgreementBean.class);
                if (agreementBean != null){
                    // The text is stored even during the silent preload, which is what lets a
                    // later tap skip the request.
                    agreementStr = agreementBean.getContent();
                    // When showView is false the else branch still runs, so the silent preload
                    // sends a getAgreementErr event even when the text arrived.
                    if (showView && !agreementStr.equals("")){
                        showAgreement();
                    }else {
                        if (showView){
                            CustomToast.showCustomErrToast(RegisterActivity.this);
                        }
                        hashMap.put("errorCode",UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAgreementErr, hashMap);
                    }
                }else {
                    hashMap.put("errorCode",UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAgreementErr, hashMap);
                    if (showView) {
                        CustomToast.showCustomErrToast(RegisterActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 获取职称列表
     */
    private void getJobTitle(final boolean isShowJob){

        // Offline, nothing is fetched and zhichengList stays as it was, so showJob will try again
        // on the next tap.
        if (!HttpUrl.checkNetwork(getApplicationContext())){
            return;
        }
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
        if (isShowJob){
            hud.show();
        }

        // The title list needs no parameters, so the body is null.
        HttpUrl.postJson(null, HttpUrl.GETJOBTITLE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "onError" + e.toString());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                if (isShowJob){
                    CustomToast.showCustomErrToast(RegisterActivity.this);
                    hud.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isShowJob){
                    hud.dismiss();
                }
                KLog.e("TAG", "onResponse" + response);
                Gson gson = new Gson();
                jobTitleBean = gson.fromJson(response,JobTitleBean.class);

                if (jobTitleBean != null){
                    // 100 is the success code; any other code shows the error toast even for the
                    // silent preload.
                    if (jobTitleBean.getCode() == 100){
                        jobTitleBean = gson.fromJson(response,JobTitleBean.class);
                        // Cleared before refilling so the list matches the new bean index for
                        // index, which the picker relies on to find the id.
                        zhichengList.clear();
                        for (int i = 0;i<jobTitleBean.getJobTitle().size();i++){
                            zhichengList.add(jobTitleBean.getJobTitle().get(i).getTitle());
                        }
                        if (isShowJob){
                            // The empty check stops showJob and getJobTitle from calling each
                            // other again when the server has no titles.
                            if (zhichengList.size()>0){
                                showJob();
                            }else {
                                CustomToast.showToast(RegisterActivity.this,"没有可选职称");
                            }
                        }

                    }else {
                        CustomToast.showCustomErrToast(RegisterActivity.this);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("errorCode", jobTitleBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                    }
                    
                }else {
                    CustomToast.showCustomErrToast(RegisterActivity.this);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                }
                

            }
        });
    }

    /**
     * 选择职称
     */
    public void showJob(){
        int selectJob = 0;
        // The title already shown is reselected; otherwise the wheel starts at the first title.
        if (zhichengList.contains(tv_zhicheng.getText().toString())){
            selectJob = zhichengList.indexOf(tv_zhicheng.getText().toString());
        }
        // With an empty list it fetches titles with a spinner, and getJobTitle's response calls
        // this method again once the list is filled.
        if (zhichengList.size()>0){
            OptionsPickerView pvOptions_zhicheng = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String s = zhichengList.get(options1);
                    KLog.e("TAG","选中的position"+options1);
                    KLog.e("TAG","选中的职称id"+jobTitleBean.getJobTitle().get(options1).getId());
                    // The same index is read from jobTitleBean, so the shown title and the sent id
                    // come from the same entry.
                    jobid = String.valueOf(jobTitleBean.getJobTitle().get(options1).getId());
                    tv_zhicheng.setText(s);
                }
            })
                    .setTitleText("请选择职称")
                    .setTitleColor(Color.parseColor("#666666"))
                    .setTitleSize(14)
                    .setSubCalSize(16)
                    .setSubmitColor(Color.parseColor("#466CDC"))
                    .setCancelColor(Color.parseColor("#466CDC"))
                    .setTextColorCenter(Color.BLACK)
                    .setSelectOptions(selectJob)
                    .build();
            pvOptions_zhicheng.setPicker(zhichengList);
            pvOptions_zhicheng.show();
        }else {
            getJobTitle(true);
        }
    }

    /**
     * 获取返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with request code 1. Result 1 is the phone screen, 11 the
        // agreement dialog and 22 the hospital screen, and each of these branches expects data to
        // carry extras.
        if (requestCode==1) {
            if (resultCode==1) {
                KLog.e("TAG", "注册电话返回" + data.getStringExtra("phone_num"));
                Bundle bundle = data.getExtras();
                tv_phone.setText(bundle.getString("phone_num"));
                phone_code = bundle.getString("code");
            }else if (resultCode == 11){
                Bundle bundle = data.getExtras();
                KLog.e("TAG", "是否确认返回" + bundle.getString("isCheck"));
                // An "isCheck" value other than "yes" or "no" leaves both the tick image and isOk
                // unchanged.
                if ("no".equals(bundle.getString("isCheck"))){
                    im_check.setImageResource(R.mipmap.check_false);
                    isOk = false;
                }else if ("yes".equals(bundle.getString("isCheck"))){
                    im_check.setImageResource(R.mipmap.check_true);
                    isOk = true;
                }
                
            }else if (resultCode == 22){
                Bundle bundle = data.getExtras();
                KLog.e("TAG", "选择医院返回name" + bundle.getString("hospital_name"));
                KLog.e("TAG", "选择医院返回id" + bundle.getString("hospital_id"));
                hospital_id = bundle.getString("hospital_id");
                tv_hospital.setText(bundle.getString("hospital_name"));
            }
        }
    }

    /**
     * Fields are checked in form order and only the first missing one is reported, so a user fixes
     * one field per tap.
     */
    private void submit() {
        // validate
        KLog.e("TAG",tv_years.getText()+"");
        if (TextUtils.isEmpty(tv_phone.getText())) {
            CustomToast.showToast(this, "请填写手机号");
            return;
        } else if (TextUtils.isEmpty(tv_zhicheng.getText())) {
            CustomToast.showToast(this, "请选择职称");
            return;
        } else if (tv_years.getText().equals("0年") || TextUtils .isEmpty(tv_years.getText())) {
            CustomToast.showToast(this, "请填写从业年限");
            return;
        } else if (TextUtils .isEmpty(et_name.getText())) {
            CustomToast.showToast(this, "请填写姓名");
            return;
        } else if (TextUtils .isEmpty(tv_sex.getText())) {
            CustomToast.showToast(this, "请选择性别");
            return;
        } else if (TextUtils .isEmpty(tv_age.getText())) {
            CustomToast.showToast(this, "请填写年龄");
            return;
        } else if (TextUtils.isEmpty(tv_hospital.getText())) {
            CustomToast.showToast(this, "请选择医院");
            return;
        } else if (!isOk) {
            CustomToast.showToast(this, "请阅读并同意协议");
            return;
        }else {
            submitRegister();
            KLog.e("TAG", "执行提交方法");
        }
    }

    /**
     * 注册提交
     */
    private void submitRegister(){
        // "男" maps to "1" and "女" to "2"; any other text keeps the default "1".
        String sex = "1";
        if (tv_sex.getText().equals("男")) {
            sex = "1";
        }else if (tv_sex.getText().equals("女")){
            sex = "2";
        }
        // This map, with the SMS code added, is the request body. It is also the analytics payload
        // for success and for every failure, with "errorCode" added on failure.
        final HashMap<String, Object> hashMap = new HashMap<>();
        // Values are put as the views' text objects, not copied strings, and workmonth and jobid
        // go in as they stand.
        hashMap.put("telephone", tv_phone.getText());
        hashMap.put("name", et_name.getText());
        hashMap.put("sex", sex);
        hashMap.put("age", tv_age.getText());
        hashMap.put("jobTitle", jobid);
        hashMap.put("workYears", workmonth);
        hashMap.put("hospital", hospital_id);
        // The map is built before the network check, so an offline tap returns here without a
        // spinner or analytics event.
        if (!HttpUrl.checkNetwork(getApplicationContext())){
            return;
        }

        final KProgressHUD hud = MyApplicaiton.showHUD(this);

        // 验证码只随请求发给服务器核对，不进统计事件
        HashMap<String, Object> request = new HashMap<>(hashMap);
        request.put("code", phone_code);
        HttpUrl.postJson(request, HttpUrl.REGISTER, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hud.dismiss();
                KLog.e("TAG", "onError" + e.toString());
                CustomToast.showCustomErrToast(RegisterActivity.this);
                // The shared analytics map is changed in place, so errorCode is added only after
                // the request copy was made.
                hashMap.put("errorCode",UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                hud.dismiss();
                KLog.e("TAG","onResponse"+response);
                Gson gson = new Gson();
                MessageBean messageBean = gson.fromJson(response,MessageBean.class);

                // An unparsable or empty response gets no toast; it is only reported as an
                // analytics event.
                if (messageBean == null){
                    //也是一种错误，上传错误码
                    hashMap.put("errorCode",UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
                }else {
                    // 100 closes the screen through back(). Codes 1 and 2 show the generic error
                    // toast. Code 11 means the phone number is already registered, 3 a wrong SMS code.
                    if (messageBean.getCode() == 100){
                        CustomToast.showToast(RegisterActivity.this,"注册成功");
                        // Success sends the form values without an errorCode entry.
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Register_register,hashMap);
                        back();
                    }else if (messageBean.getCode() == 1){
                        CustomToast.showCustomErrToast(RegisterActivity.this);
                        hashMap.put("errorCode","1");
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
                    }else if (messageBean.getCode() == 2){
                        CustomToast.showCustomErrToast(RegisterActivity.this);
                        hashMap.put("errorCode","2");
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
                    }else if (messageBean.getCode() == 11){
                        CustomToast.showToast(RegisterActivity.this,"账号已注册");
                        hashMap.put("errorCode","11");
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
                    }else if (messageBean.getCode() == 3){
                        CustomToast.showToast(RegisterActivity.this,"请输入正确的验证码");
                        hashMap.put("errorCode","3");
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
                    }else {
                        //后台告诉我们的错误码
                        hashMap.put("errorCode",messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.RegisterErr, hashMap);
                    }
                }


            }
        });
    }
}
