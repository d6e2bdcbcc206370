/*
 * Lets an assistant view and edit their own profile, saving each field to the server as soon as it
 * changes rather than through one submit. onCreate loads the profile and the job-title list over
 * HTTP, and the success callbacks pass the raw JSON to mHandler, which fills the views and the
 * title picker data. The sex, age, job-title and work-years pickers each post a single-field
 * update on selection. The name is posted on an editor action, when a picker row hides the
 * keyboard, on back and in onPause. A new avatar passes through the permission checks, the image
 * selector, onActivityResult, Luban compression, the image upload and updateAvatar, with
 * uploadAvatarHud shared across those steps. Loading uses the Intent's assistantId, whereas every
 * update sends the doctor id cached in UserInfo under the assistantId key.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_doctor.certification.GlideLoader;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.AssistantBean;
import com.solbeto.sunshine.bean.ImageBean;
import com.solbeto.sunshine.bean.JobTitleBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.ui.CriclePhotoView;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//助理修改个人信息页面
public class LoginAssistantChangeInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_name;//姓名
    private CriclePhotoView user_photo;//用户头像
    private RelativeLayout rl_user_photo;//点击 修改头像
    private RelativeLayout rl_tv_sex;
    private RelativeLayout rl_tv_age;
    private RelativeLayout rl_tv_job_title;
    private RelativeLayout rl_tv_work_years;
    private EditText et_phone;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_job_title;

    //上传头像重新获取容器
    private KProgressHUD uploadAvatarHud;

    private TextView tv_work_years;
    /**
     * Compressed image produced by Luban; updateimage uploads it, and once updateAvatar succeeds
     * it is shown in user_photo.
     */
    private File avatar_file;
    /**
     * Read from the Intent extra of the same name in onCreate and used only to load the profile.
     */
    private String assistantId = "";
    /**
     * Image URL returned by the upload; updateAvatar sends it and caches it in UserInfo on
     * success.
     */
    private String avatar_url;
    /**
     * Avatar path from the profile response, displayed by prefixing it with HTTP.IP.
     */
    private String avatar = "";
    /**
     * Id of the current job title as a string, set from the profile and from the title picker, and
     * sent by updateJobTitle.
     */
    private String jobid = "";
    /**
     * Server sex code: "1" for 男 and "2" for 女; it stays "" if the profile holds any other value
     * and the picker is not used.
     */
    private String sex = "";
    /**
     * Work-years text exactly as the profile returns it, for example "3年5个月"; setText derives
     * workmonth from it.
     */
    private String work_years = "";
    /**
     * Total work time in months as a decimal string, for example "41" for 3年5个月; updateWorkyears
     * sends it and caches it.
     */
    private String workmonth = "";
    private String age = "";
    /**
     * The three what codes for mHandler messages: profile loaded, avatar uploaded and titles
     * loaded.
     */
    private static final int GET_SUCCESS = 100;
    private static final int GET_JOB_TITLE = 102;
    private static final int UPDATE_PHOTO = 101;
    /**
     * Last parsed title list; its entries share positions with zhichengList, so a picker index
     * maps straight to a title id. mHandler replaces it whenever titles arrive.
     */
    private JobTitleBean jobTitleBean = new JobTitleBean();
    /**
     * One-element list holding the chosen image path, handed to Luban for compression.
     */
    private List<String> list = new ArrayList<>();

    /**
     * The picker data lives in static lists, so all instances of this activity share them.
     * onCreate clears each one and refills all but zhichengList, which is rebuilt from each title
     * response.
     */
    private static final List<String> zhichengList = new ArrayList<>();
    private static final List<String> yearsList = new ArrayList<>();
    private static final List<String> monthList = new ArrayList<>();
    private static final List<String> sexList = new ArrayList<>();
    private static final List<String> LeaderList = new ArrayList<>();
    private static final List<String> ageList = new ArrayList<>();
    private static final int IMAGE_PICKER = 10006;
    //是否是获取职称并且选择职称的情况
    private boolean isGettingJobTitleAndShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_login_assistant_change_info);
        // getStringExtra yields null when the extra is absent, and that null is then sent as the
        // assistantId of the profile request.
        assistantId = getIntent().getStringExtra("assistantId");
        initView();
        //数据源初始化
        zhichengList.clear();
        // TYPE_NULL keeps the soft keyboard from opening for the phone field; nothing in this
        // class sends the phone number back.
        et_phone.setInputType(InputType.TYPE_NULL);
        // Both requests run asynchronously and reach mHandler later. The title fetch passes false,
        // so it shows no HUD and no error toast and only prefills zhichengList. That list was
        // emptied just above, so titles left by an earlier instance cannot be paired with this
        // instance's jobTitleBean.
        getAssistantInfo(assistantId);
        getJobTitle(false);
        yearsList.clear();
        // Year i sits at index i (0 to 80, 81 entries), so indexOf on a year string gives the
        // picker position directly; months 0 to 11 below follow the same rule.
        for (int i = 0; i <= 80; i++) {
            yearsList.add(i + "");
        }
        monthList.clear();
        for (int i = 0; i <= 11; i++) {
            monthList.add(i + "");
        }

        // Index 0 is 男 and index 1 is 女; the sex picker maps them to the codes "1" and "2".
        sexList.clear();
        sexList.add("男");
        sexList.add("女");

        ageList.clear();
        // Ages 18 to 80 sit at index age − 18, so "25", the age picker's fallback, is index 7.
        for (int i = 18; i <= 80; i++) {
            ageList.add(i + "");
        }

        LeaderList.clear();
        LeaderList.add("否");
        LeaderList.add("是");
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        // The name is posted before back() so that an edit still pending in et_name is saved when
        // leaving through the title-bar back button.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
                back();
            }
        });
        user_photo = findViewById(R.id.user_photo);
        rl_user_photo = findViewById(R.id.rl_user_photo);
        rl_user_photo.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        // Any editor action, such as Done, saves the name. Returning false leaves the event
        // unconsumed, so the default IME handling still runs.
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateName();
                return false;
            }
        });
        tv_sex = findViewById(R.id.tv_sex);
        rl_tv_sex = findViewById(R.id.rl_tv_sex);
        rl_tv_sex.setOnClickListener(this);

        tv_age = findViewById(R.id.tv_age);
        rl_tv_age = findViewById(R.id.rl_tv_age);
        rl_tv_age.setOnClickListener(this);

        et_phone = findViewById(R.id.et_phone);
        tv_job_title = findViewById(R.id.tv_job_title);
        rl_tv_job_title = findViewById(R.id.rl_tv_job_title);
        rl_tv_job_title.setOnClickListener(this);

        tv_work_years = findViewById(R.id.tv_work_years);
        rl_tv_work_years = findViewById(R.id.rl_tv_work_years);
        rl_tv_work_years.setOnClickListener(this);
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyBoard() {
        // peekDecorView returns null until the window's decor view exists; in that case the
        // keyboard is not hidden and the name is not saved.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
            // Every picker row and the avatar row call this first, so moving from the name field
            // to another control also posts the edited name.
            updateName();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_photo:
                closeKeyBoard();
                KLog.e("TAG", "换头像");
                // The storage permission is checked first and the camera second. A missing one is
                // requested with code 101 or 102, and onRequestPermissionsResult continues the
                // same chain and opens the selector once access is granted.
                boolean hasPremission = DoctorInformationActivity.haspermission(LoginAssistantChangeInfoActivity.this, LoginAssistantChangeInfoActivity.this);
                if (hasPremission) {
                    boolean cameraPermission = DoctorInformationActivity.hasCameraPermisson(LoginAssistantChangeInfoActivity.this,
                            LoginAssistantChangeInfoActivity.this);
                    if (cameraPermission) {
                        // Multi mode capped at one image with a camera tile; the chosen path comes
                        // back through onActivityResult.
                        ImageConfig imageConfig
                                = new ImageConfig.Builder(LoginAssistantChangeInfoActivity.this, new GlideLoader())
                                .steepToolBarColor(getResources().getColor(R.color.themColor))
                                .titleBgColor(getResources().getColor(R.color.themColor))
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                .titleTextColor(getResources().getColor(R.color.white))
                                .mutiSelect()
                                .mutiSelectMaxSize(1)
                                .filePath("/ImageSelector/Pictures")
                                .showCamera()
                                .build();

                        ImageSelector.open(imageConfig);
                    } else {
                        //没有相机权限，申请相机权限
                        ActivityCompat.requestPermissions(
                                LoginAssistantChangeInfoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                102);
                    }
                } else {
                    //申请上传图片的权限
                    ActivityCompat.requestPermissions(
                            LoginAssistantChangeInfoActivity.this
                            , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , 101);
                }
                break;
            case R.id.rl_tv_sex://修改性别
                closeKeyBoard();
                KLog.e("TAG", "换性别");
                int selectSex = 0;
                // The picker opens on the current value; when tv_sex holds text that is not a list
                // entry, index 0 (男) is preselected.
                if (sexList.contains(tv_sex.getText().toString())) {
                    selectSex = sexList.indexOf(tv_sex.getText().toString());
                } else {
                    selectSex = 0;
                }
                OptionsPickerView pvOptions_sex = new OptionsPickerView.Builder(LoginAssistantChangeInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String s = sexList.get(options1);
                        // Any choice other than 男 maps to "2". sex is set before updateSex because
                        // that method sends the field, not the view text.
                        if (s.equals("男")) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        tv_sex.setText(s);
                        updateSex();
                    }
                }).setTitleText("性别选择")
                        .setTitleColor(Color.parseColor("#666666")).setTitleSize(14)
                        .setSubCalSize(16).setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK).setSelectOptions(selectSex)
                        .build();
                pvOptions_sex.setPicker(sexList);
                pvOptions_sex.show();
                break;
            case R.id.rl_tv_age://修改年龄
                closeKeyBoard();
                KLog.e("TAG", "换年龄");
                int selectAge = 0;
                // Falls back to "25" (index 7) when the displayed age is not one of 18 to 80.
                if (ageList.contains(tv_age.getText().toString())) {
                    selectAge = ageList.indexOf(tv_age.getText().toString());
                } else if (ageList.contains("25")) {
                    selectAge = ageList.indexOf("25");
                } else {
                    selectAge = 0;
                }
                OptionsPickerView pvOptions_age = new OptionsPickerView.Builder(LoginAssistantChangeInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String s = ageList.get(options1);
                        tv_age.setText(s);
                        // age is read back from the view so that it matches the text sent;
                        // updateAge caches this field when the server accepts it.
                        age = tv_age.getText().toString();
                        updateAge();
                    }
                }).setTitleText("请选择年龄")
                        .setTitleColor(Color.parseColor("#666666")).setTitleSize(14)
                        .setSubCalSize(16).setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK).setSelectOptions(selectAge)
                        .build();
                pvOptions_age.setPicker(ageList);
                pvOptions_age.show();
                break;
            case R.id.rl_tv_job_title://修改职称
                closeKeyBoard();
                showJob();
                break;
            case R.id.rl_tv_work_years://修改从业年限
                closeKeyBoard();
                KLog.e("TAG", "换从业年限");
                int selectYear = 0;
                int selectMonth = 0;
                // The displayed text is parsed back into picker positions. "3年5个月" splits on 年
                // into ["3", "5个月"], giving year index 3, and "5个月" splits on 个月 into ["5"],
                // giving month index 5. "3年" gives ["3"] because split drops trailing empty
                // strings, so only the year is set. "5个月" has no 年 and is read as months only. A
                // number outside the lists leaves its index at 0.
                if (tv_work_years.getText().toString().equals("请选择") ||
                        tv_work_years.getText().toString().equals("")) {
                    selectYear = 0;
                    selectMonth = 0;

                } else {
                    String[] selectArr = tv_work_years.getText().toString().split("年");
                    if (selectArr.length > 1) {
                        //有年和月的情况
                        if (yearsList.contains(selectArr[0])) {
                            selectYear = yearsList.indexOf(selectArr[0]);
                        }
                        String[] monthArr = selectArr[1].split("个月");
                        if (monthArr.length > 0) {
                            if (monthList.contains(monthArr[0])) {
                                selectMonth = monthList.indexOf(monthArr[0]);
                            }
                        }


                    } else if (selectArr.length > 0) {
                        if (selectArr[0].contains("个月")) {
                            //只有月的情况
                            String[] monthArr = selectArr[0].split("个月");
                            if (monthArr.length > 0) {
                                if (monthList.contains(monthArr[0])) {
                                    selectMonth = monthList.indexOf(monthArr[0]);
                                }
                            }
                        } else {
                            //只有年的情况
                            if (yearsList.contains(selectArr[0])) {
                                selectYear = yearsList.indexOf(selectArr[0]);
                            }
                        }

                    } else {
                        //无内容，就只有初始位置
                        selectYear = 0;
                        selectMonth = 0;

                    }
                }
                // The two columns are independent (setLinkage(false)) and labelled 年 and 个月.
                // Tapping outside does not dismiss the picker, and the starting rows come from the
                // parse above.
                OptionsPickerView pvOptions_years = new OptionsPickerView.Builder(LoginAssistantChangeInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String years = yearsList.get(options1);
                        String month = monthList.get(option2);
                        // Month 0 is tested first, so 0年0个月 shows "0年" with workmonth "0". 3年0个月
                        // gives "3年" and "36", 0年5个月 gives "5个月" and "5", and 2年7个月 gives 2 × 12 +
                        // 7 = "31". These display formats are the ones the parse above reads back.
                        if ("0".equals(month)) {
                            //月份为0只显示年限
                            tv_work_years.setText(years + "年");
                            // An integer string times 12 keeps scale 0 in BigDecimal, so the
                            // result prints as a plain integer such as "36".
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal result = b1.multiply(b2);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG", "只有年" + workmonth);
                            updateWorkyears();
                        } else if ("0".equals(years)) {
                            //年限为0 只显示月
                            tv_work_years.setText(month + "个月");
                            workmonth = month;
                            updateWorkyears();
                        } else {
                            //都不为空 显示年限和月份
                            tv_work_years.setText(years + "年" + month + "个月");
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal b3 = new BigDecimal(month);
                            BigDecimal result = b1.multiply(b2).add(b3);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG", "年+个月" + workmonth);
                            updateWorkyears();
                        }
                    }
                }).setTitleText("从业年限选择")
                        .setTitleColor(Color.parseColor("#666666")).setTitleSize(14)
                        .setSubCalSize(16).setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK).setLinkage(false)
                        .setLabels("年", "个月", null)
                        .isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(selectYear, selectMonth)
                        .setOutSideCancelable(false)
                        .build();
                pvOptions_years.setNPicker(yearsList, monthList, null);
                pvOptions_years.show();
                break;
        }
    }

    /**
     * 显示职称选择
     */
    private void showJob() {
        KLog.e("TAG", "换职称");
        int selectJob = 0;
        // Preselects the current title by its text; a title the list does not contain starts the
        // picker at index 0.
        if (zhichengList.contains(tv_job_title.getText().toString())) {
            selectJob = zhichengList.indexOf(tv_job_title.getText().toString());
        } else {
            selectJob = 0;
        }
        if (zhichengList.size() > 0) {
            OptionsPickerView pvOptions_zhicheng = new OptionsPickerView.Builder(LoginAssistantChangeInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String s = zhichengList.get(options1);
                    KLog.e("TAG", "选中的position" + options1);
                    KLog.e("TAG", "选中的职称id" + jobTitleBean.getJobTitle().get(options1).getId());
                    // The title id is read from jobTitleBean at the same index. This depends on
                    // mHandler having built zhichengList from that same bean, in the same order.
                    jobid = String.valueOf(jobTitleBean.getJobTitle().get(options1).getId());
                    tv_job_title.setText(s);
                    updateJobTitle();
                }
            }).setTitleText("请选择职称")
                    .setTitleColor(Color.parseColor("#666666")).setTitleSize(14)
                    .setSubCalSize(16).setSubmitColor(Color.parseColor("#466CDC"))
                    .setCancelColor(Color.parseColor("#466CDC"))
                    .setTextColorCenter(Color.BLACK).setSelectOptions(selectJob)
                    .build();
            pvOptions_zhicheng.setPicker(zhichengList);
            pvOptions_zhicheng.show();
        } else {
            //集合的职称列表为空的话，就进行网络请求拿到集合值
            //重新获取
            //把选择栏拉出来
            isGettingJobTitleAndShow = true;
            getJobTitle(true);
            return;
        }
    }

    /**
     * 获取职称
     */
    private void getJobTitle(final boolean showView) {
        // When offline, nothing is sent and no callback runs.
        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        // The HUD is built on every call but shown only for a user-started fetch; likewise,
        // dismiss is called only in that case.
        final KProgressHUD hud = KProgressHUD.create(LoginAssistantChangeInfoActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setBackgroundColor(android.graphics.Color.argb(125, 136, 136, 136));
        if (showView) {
            hud.show();
        }
        // The title-list endpoint takes no parameters, so the body map is null.
        HttpUrl.postJson(null, HttpUrl.GETJOBTITLE, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "获取职称-onError" + e.toString());
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                // A silent prefetch reports a failure only to analytics. A user-started fetch also
                // shows a toast and clears the flag, so the next tap tries again.
                if (showView) {
                    hud.dismiss();
                    CustomToast.showCustomErrToast(LoginAssistantChangeInfoActivity.this);
                    isGettingJobTitleAndShow = false;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (showView) {
                    hud.dismiss();
                }
                KLog.e("TAG", "获取职称-onResponse" + response);
                // Parsed here only to check the code. On 100 the raw string goes to mHandler,
                // which parses it again and rebuilds zhichengList.
                JobTitleBean jobTitleBean = new Gson().fromJson(response, JobTitleBean.class);
                if (jobTitleBean != null) {
                    if (jobTitleBean.getCode() == 100) {
                        Message message = mHandler.obtainMessage();
                        message.what = GET_JOB_TITLE;
                        message.obj = response;
                        mHandler.sendMessage(message);
                    } else {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("errorCode", jobTitleBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                        if (showView) {
                            CustomToast.showCustomErrToast(LoginAssistantChangeInfoActivity.this);
                            isGettingJobTitleAndShow = false;
                        }
                    }
                } else {
                    // A null parse result, as Gson gives for an empty body, is reported with the
                    // generic post error code.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                    if (showView) {
                        CustomToast.showCustomErrToast(LoginAssistantChangeInfoActivity.this);
                        isGettingJobTitleAndShow = false;
                    }
                }
            }
        });
    }


    /**
     * 获取助理信息
     *
     * @param assistantId
     */
    private void getAssistantInfo(String assistantId) {
        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        // The same map is the request body and later the analytics payload, so error events carry
        // the assistantId alongside the errorCode added after sending.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", assistantId);
        // Both callbacks dismiss this HUD, whatever the outcome.
        final KProgressHUD hud = MyApplicaiton.showHUD(LoginAssistantChangeInfoActivity.this);
        HttpUrl.postJson(hashMap, HttpUrl.GET_ASSISTANT, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "获取助理信息-onError" + e.toString());
                CustomToast.showCustomErrToast(LoginAssistantChangeInfoActivity.this);
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                hud.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                hud.dismiss();
                KLog.e("TAG", "获取助理信息-onResponse" + response);
                AssistantBean assistantBean = new Gson().fromJson(response, AssistantBean.class);
                if (assistantBean != null) {
                    // Code 100 means success throughout this class. The raw JSON goes to mHandler,
                    // whose GET_SUCCESS branch parses it and calls setText.
                    if (assistantBean.getCode() == 100) {
                        Message message = mHandler.obtainMessage();
                        message.what = GET_SUCCESS;
                        message.obj = response;
                        mHandler.sendMessage(message);
                    } else {
                        hashMap.put("errorCode", assistantBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                        CustomToast.showCustomErrToast(LoginAssistantChangeInfoActivity.this);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                    CustomToast.showCustomErrToast(LoginAssistantChangeInfoActivity.this);
                }
            }
        });


    }

    //给助理信息页面赋值
    private void setText(AssistantBean bean) {
        avatar = bean.getAssistantInfo().getAvatar();
        // The profile holds a relative avatar path, which is joined to HTTP.IP to form the address
        // loaded into the circle view.
        user_photo.setUserIcon(HTTP.IP + avatar);
        et_name.setText(bean.getAssistantInfo().getName());
        // Only codes 1 and 2 are recognised; any other value leaves tv_sex and sex as they were.
        if (bean.getAssistantInfo().getSex() == 1) {
            tv_sex.setText("男");
            sex = "1";
        } else if (bean.getAssistantInfo().getSex() == 2) {
            tv_sex.setText("女");
            sex = "2";
        }

        age = bean.getAssistantInfo().getAge();
        tv_age.setText(age);
        et_phone.setText(bean.getAssistantInfo().getTelephone());
        tv_job_title.setText(bean.getAssistantInfo().getJobTitle());
        // Concatenating with "" turns the numeric id into the string that updateJobTitle sends.
        jobid = bean.getAssistantInfo().getJobTitleId() + "";

        work_years = bean.getAssistantInfo().getWorkYears();
        tv_work_years.setText(bean.getAssistantInfo().getWorkYears());
        // The server value reads like "3年5个月": the years are the text before "年" and the
        // months the text between "年" and "个". For "3年5个月" this gives "3" and "5", so workmonth
        // becomes 3 × 12 + 5 = "41". A missing part, as in "3年" or "5个月", counts as 0.
        String yearss = work_years.contains("年") ? work_years.substring(0, work_years.indexOf("年")) : "0";
        // indexOf returns −1 when 年 is missing, so i becomes 0 and the month is cut from the
        // start: "5个月" yields "5". With 年 present but no 个, as in "3年", the cut runs from after 年
        // to the end and is empty, which leads to the years-only branch and "36". An empty string
        // yields yearss "0", month "" and workmonth "0".
        int i = work_years.indexOf("年") + 1;
        String month = work_years.substring(i, work_years.contains("个") ? work_years.indexOf("个") : work_years.length());
        KLog.e("TAG", "截取的字符串" + yearss + "||" + month);
        if (TextUtils.isEmpty(month)) {
            // Text in either part that is not a plain integer makes the BigDecimal constructor
            // throw NumberFormatException.
            BigDecimal b1 = new BigDecimal(yearss);
            BigDecimal b2 = new BigDecimal(12);
            BigDecimal result = b1.multiply(b2);
            workmonth = String.valueOf(result);
            KLog.e("TAG", "计算只有年" + workmonth);
        } else {
            BigDecimal b1 = new BigDecimal(yearss);
            BigDecimal b2 = new BigDecimal(12);
            BigDecimal b3 = new BigDecimal(month);
            BigDecimal result = b1.multiply(b2).add(b3);
            workmonth = String.valueOf(result);
            KLog.e("TAG", "计算年+月" + workmonth);
        }
    }


    /**
     * 服务器上传图片
     */
    private void updateimage(File file) {

        // Uploads the compressed file. Success passes on to updateAvatar through mHandler; other
        // outcomes end the avatar flow here and dismiss uploadAvatarHud.
        HttpUrl.postImage(file, HttpUrl.UPDATE_PHOTO, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "上传头像 - onError");
                CustomToast.showToast(getApplication(), "网络连接异常");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                // The reference is dropped after dismissal; onActivityResult creates a new HUD for
                // the next image.
                uploadAvatarHud.dismiss();
                uploadAvatarHud = null;
            }

            @Override
            public void onResponse(String response, int id) {
                ImageBean imageBean = new Gson().fromJson(response, ImageBean.class);
                KLog.e("TAG", "上传头像 - onResponse" + imageBean.getImageUrl());
                // Only code 100 goes on to updateAvatar, which closes the HUD; any other ends here.
                if (imageBean.getCode() != 100) {
                    uploadAvatarHud.dismiss();
                    uploadAvatarHud = null;
                }
                if (imageBean.getCode() == 100) {
                    // avatar_url must be stored before the message is sent, because updateAvatar
                    // reads the field rather than receiving the URL.
                    avatar_url = imageBean.getImageUrl();
                    KLog.e("TAG", "图片上传完成  开始上传其他信息");
                    Message message = mHandler.obtainMessage();
                    message.what = UPDATE_PHOTO;
                    mHandler.sendMessage(message);
                } else if (imageBean.getCode() == 1) {
                    //上传图片失败
                    CustomToast.showCustomErrToast(getApplication());
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", "1");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                } else if (imageBean.getCode() == 2) {
                    CustomToast.showCustomErrToast(getApplication());
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", "2");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                }

                // This check is separate from the chain above: code 31 shows its own text and is
                // reported to analytics as "3". Codes other than 1, 2, 31 and 100 only close the
                // HUD, with no message.
                if (imageBean.getCode() == 31) {
                    CustomToast.showToast(getApplication(), "上传图片失败");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", "3");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                }
            }
        });
    }

    /**
     * The no-argument Handler attaches to the looper of the thread that creates the activity,
     * which is the main thread, so the branches below run there and can update views. Each HTTP
     * success sends its raw JSON, or nothing for an avatar upload, under one of the three what
     * codes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUCCESS:
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    // getAssistantInfo already checked this JSON for code 100, so it is parsed
                    // again and applied without a second check.
                    AssistantBean assistantBean = gson.fromJson(json, AssistantBean.class);
                    setText(assistantBean);
                    break;
                case UPDATE_PHOTO:
                    KLog.e("TAG", "执行 修改信息接口");
                    updateAvatar();
                    break;
                case GET_JOB_TITLE:
                    // Replacing the field keeps jobTitleBean and zhichengList in step; showJob
                    // relies on that to map a picker index to a title id.
                    jobTitleBean = new Gson().fromJson((String) msg.obj, JobTitleBean.class);
                    //把职称加到集合里面
                    zhichengList.clear();
                    for (int i = 0; i < jobTitleBean.getJobTitle().size(); i++) {
                        zhichengList.add(jobTitleBean.getJobTitle().get(i).getTitle());
                    }

                    // The picker opens only for a fetch started by showJob; the onCreate prefetch
                    // just fills the list. An empty list after a user request shows a toast
                    // instead of calling showJob, which would fetch again.
                    if (isGettingJobTitleAndShow) {
                        if (jobTitleBean.getJobTitle().size() > 0) {
                            showJob();
                        } else {
                            CustomToast.showToast(LoginAssistantChangeInfoActivity.this, "没有可选职称");
                        }
                    }
                    // Cleared in every case, so a later prefetch response does not open the
                    // picker.
                    isGettingJobTitleAndShow = false;
                    break;
            }
        }
    };
    /**
     * Paths from the last image selection; only the first one is used.
     */
    private ArrayList<String> path = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here. Any RESULT_OK result is read as an image-selector
        // result, whatever its requestCode.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The selector returns its paths under "select_result". The selection is capped at one, so
        // the first entry is the new avatar.
        List<String> pathList = data.getStringArrayListExtra("select_result");
        for (String path : pathList) {
            KLog.e("ImagePathList", path);
        }
        path.clear();
        path.addAll(pathList);
        KLog.e("TAG", "新选择头像" + path.get(0));
        list.clear();
        list.add(path.get(0));
        // This HUD stays up through compression, image upload and the avatar update. Compression
        // errors, upload failures and the updateAvatar callbacks dismiss it.
        uploadAvatarHud = MyApplicaiton.showHUD(LoginAssistantChangeInfoActivity.this);
        compressWithLs(list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //需要针对6.0以上系统动态申请权限的情况
        if (requestCode == 1001) {
            // Request code 1001 only logs the outcome; this class itself requests with 101 for
            // storage and 102 for camera.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                KLog.e("TAG", "同意授权");

            } else {
                KLog.e("TAG", "拒绝授权");
            }
        }

        //上传图片权限返回
        if (requestCode == 101) {
            // A granted storage request checks the camera next, the same step as in onClick; a
            // denied one does nothing.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                //有上传图片权限后，看是否需要检查相机权限
                boolean cameraPermission = DoctorInformationActivity.hasCameraPermisson(LoginAssistantChangeInfoActivity.this,
                        LoginAssistantChangeInfoActivity.this);
                if (cameraPermission) {
                    //有相机权限，直接打开图库（此处可以修改成选择或者打开相机）
                    ImageConfig imageConfig = new ImageConfig.Builder(LoginAssistantChangeInfoActivity.this, new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.themColor))
                            .titleBgColor(getResources().getColor(R.color.themColor))
                            .titleSubmitTextColor(getResources().getColor(R.color.white))
                            .titleTextColor(getResources().getColor(R.color.white))
                            .mutiSelect()
                            .mutiSelectMaxSize(1)
                            .filePath("/ImageSelector/Pictures")
                            .showCamera()
                            .build();
                    ImageSelector.open(imageConfig);
                } else {
                    //没有相机权限 申请相机权限
                    ActivityCompat.requestPermissions(
                            LoginAssistantChangeInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            102);
                }
            }
        }

        //检查相机权限
        if (requestCode == 102) {
            // A granted camera request opens the selector with its camera tile. A denied one still
            // opens the selector without showCamera, so the user can pick from the gallery.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                //有相机权限 打开含相机的图库
                ImageConfig imageConfig
                        = new ImageConfig.Builder(LoginAssistantChangeInfoActivity.this, new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .mutiSelect()
                        .mutiSelectMaxSize(1)
                        .showCamera()
                        .filePath("/ImageSelector/Pictures")
                        .build();

                ImageSelector.open(imageConfig);
            } else {
                ImageConfig imageConfig
                        = new ImageConfig.Builder(LoginAssistantChangeInfoActivity.this, new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .mutiSelect()
                        .mutiSelectMaxSize(1)
                        .filePath("/ImageSelector/Pictures")
                        .build();

                ImageSelector.open(imageConfig);
            }
        }
    }

    //压缩单张图片 Listener 方式
    private void compressWithLs(List<String> photos) {
        KLog.e("TAG", "执行compressWithLs方法");
        // With the one-element list from onActivityResult, a single compressed file comes back to
        // onSuccess and is uploaded. ignoreBy(100) sets Luban's size threshold in kilobytes, below
        // which an image is not compressed.
        Luban.with(getApplication())
                .load(photos)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        KLog.e("TAG", "执行onStart方法");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        KLog.e("TAG", "执行onSuccess方法");
                        KLog.e("TAG", "返回文件" + file);
                        // The compressed file is kept so that updateAvatar can show it locally
                        // once the server accepts it.
                        avatar_file = file;
                        updateimage(avatar_file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        KLog.e("TAG", "错误信息" + e.toString());
                        // A compression error ends the avatar flow; nothing is uploaded.
                        uploadAvatarHud.dismiss();
                        uploadAvatarHud = null;

                    }
                }).launch();    //启动压缩
    }

    /**
     * 修改资料（仅头像）
     */
    private void updateAvatar() {
        // The analytics event is sent before the network check, so it is recorded even when
        // offline.
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatar, null);

        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        // The doctor id cached in UserInfo goes under the assistantId key, as in each update
        // method below.
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", doctorId);
        hashMap.put("avatar", avatar_url);
        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_Assistant_Avatar, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                CustomToast.showToast(getApplication(), "上传头像失败");
                uploadAvatarHud.dismiss();
                uploadAvatarHud = null;
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatarErr, hashMap);

            }

            @Override
            public void onResponse(String response, int id) {
                // The HUD opened in onActivityResult closes here on any response, ending the
                // avatar flow.
                uploadAvatarHud.dismiss();
                uploadAvatarHud = null;
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                if (messageBean != null) {
                    if (messageBean.getCode() == 100) {
                        // On success the view shows the local compressed file instead of reloading
                        // from the server, and UserInfo keeps the new URL.
                        user_photo.setIcon(avatar_file);
                        UserInfo.getInstance(getApplication()).setAvatar(avatar_url);
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatarErr, hashMap);
                        CustomToast.showToast(getApplication(), "上传头像失败");
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatarErr, hashMap);
                    CustomToast.showToast(getApplication(), "上传头像失败");
                }
            }
        });
    }

    /**
     * 修改资料（仅姓名）
     */
    private void updateName() {
        // An empty field (the profile not loaded yet, or cleared) is not sent.
        if (!HttpUrl.checkNetwork(getApplicationContext()) || TextUtils.isEmpty(et_name.getText().toString().trim())) {
            return;
        }
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", doctorId);
        hashMap.put("name", et_name.getText().toString().trim());

        // A separate map carries the new name to analytics before the request, so the event is
        // sent whether or not the save succeeds.
        final HashMap<String, Object> umengMap = new HashMap<>();
        umengMap.put("changeName", et_name.getText().toString().trim());
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveName, umengMap);

        // Failures are reported only to analytics. The user sees no message, and et_name keeps the
        // edited text.
        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_Assistant_Name, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveNameErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                if (messageBean != null) {
                    // On success UserInfo is updated from the field's current text, which is read
                    // again when the response arrives, not when the request was sent.
                    if (messageBean.getCode() == 100) {
                        //成功的话就修改缓存
                        UserInfo.getInstance(getApplication()).setName(et_name.getText().toString().trim());
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveNameErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveNameErr, hashMap);
                }
            }
        });
    }

    /**
     * 修改资料（仅性别）
     */
    private void updateSex() {
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSex, null);
        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", doctorId);
        // sex holds "1" or "2", set by the picker just before this call.
        hashMap.put("sex", sex);

        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_Assistant_Sex, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSexErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                if (messageBean != null) {
                    // UserInfo keeps the code, not the displayed 男 or 女.
                    if (messageBean.getCode() == 100) {
                        //成功的话就修改缓存
                        UserInfo.getInstance(getApplication()).setSex(sex);
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSexErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSexErr, hashMap);
                }
            }
        });
    }

    /**
     * 修改资料（仅年龄）
     */
    private void updateAge() {
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAge, null);

        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", doctorId);
        // The view's CharSequence goes into the body as is, while the cache written on success
        // uses the age field set from the same text.
        hashMap.put("age", tv_age.getText());

        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_Assistant_Age, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAgeErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                if (messageBean != null) {
                    if (messageBean.getCode() == 100) {
                        UserInfo.getInstance(getApplication()).setAge(age);
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAgeErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAgeErr, hashMap);
                }
            }
        });
    }

    /**
     * 修改资料（仅职称）
     */
    private void updateJobTitle() {
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJob, null);

        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", doctorId);
        // Sends the title id; on success UserInfo stores both the id and the displayed title text.
        hashMap.put("jobTitle", jobid);

        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_Assistant_JobTitle, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJobErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                if (messageBean != null) {
                    if (messageBean.getCode() == 100) {
                        UserInfo.getInstance(getApplication()).setJob_id(jobid);
                        UserInfo.getInstance(getApplication()).setJob_title(tv_job_title.getText().toString());
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJobErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJobErr, hashMap);
                }
            }
        });
    }

    /**
     * 修改资料（仅从业年限）
     */
    private void updateWorkyears() {
        // Unlike the other update methods, the network check comes before the analytics event, so
        // no event is recorded offline.
        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyears, null);

        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", doctorId);
        // workmonth is the total in months, for example "41" for 3年5个月. On success UserInfo caches
        // that number rather than the displayed text.
        hashMap.put("workYears", workmonth);

        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_Assistant_workYears, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyearsErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                if (messageBean != null) {
                    if (messageBean.getCode() == 100) {
                        UserInfo.getInstance(getApplication()).setWork_years(workmonth);
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyearsErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyearsErr, hashMap);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Saves the name whenever the activity leaves the foreground, including after the back
        // button has already posted it. updateName skips the request only when offline or when the
        // field is blank.
        updateName();
        super.onPause();
    }
}
