/*
 * Shows the signed-in doctor's profile, lets each field be edited, and saves each edit with its
 * own POST request. onCreate starts getinfo and getJobTitle, whose callbacks pass the raw JSON to
 * mHandler; the handler parses it on the main thread and fills the views through settext or
 * rebuilds the job-title list. Pickers for sex, age, title and work years update a cached field
 * and then call the matching update method. The five free-text fields are sent from their editor
 * actions, from closeKeyBoard, on back and in onPause through updateInput. A new avatar goes from
 * the image selector through onActivityResult, compressWithLs and updateimage to updateAvatar,
 * with uploadAvatarHud showing from the pick until that chain ends.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_doctor.certification.GlideLoader;
import com.solbeto.sunshine.activity.activity_login.ChooseHospitalActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.ImageBean;
import com.solbeto.sunshine.bean.JobTitleBean;
import com.solbeto.sunshine.bean.LoginInfoBean;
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

/**
 * Description：个人信息
 */
public class DoctorInformationActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Back row; tapping it sends the text fields through updateInput before back() runs.
     */
    private RelativeLayout rl_back;


    //上传头像
    private static final int UPDATE_PHOTO = 101;
    /**
     * Handler message id for a successful job-title response; the handler rebuilds zhichengList
     * from it.
     */
    private static final int GET_SUCCESS = 100;
    //读取登陆人信息
    private static final int GET_INFO = 102;

    private CriclePhotoView user_photo;//用户头像
    private EditText et_name;//用户姓名
    private TextView tv_sex;//用户性别
    private TextView tv_age;//用户年龄
    private TextView tv_job_title;//用户职称
    private TextView tv_work_years;//用户从业年限
    private TextView tv_attestation;//职业认证
    private TextView tv_hospital;//用户医院
    private TextView tv_phone;//用户手机号
    private EditText et_work_time;//坐诊时间
    private EditText et_my_intor;//我的介绍
    private EditText et_be_good_at;//擅长领域
    private EditText et_my_experience;//我的经历


    /**
     * Shared by the certification and hospital launches; both use request code 1 and are told
     * apart by result code in onActivityResult.
     */
    private Intent intent;

    /**
     * Server-relative avatar path from the profile; settext prefixes it with HTTP.IP before
     * loading it into user_photo.
     */
    private String avatar;//查询的头像返回值
    /**
     * Path returned by updateimage on code 100; updateAvatar sends it, and a successful save
     * stores it in UserInfo.
     */
    private String avatar_url;//修改的头像上传返回值
    private String iconPath;
    private String name;//查询的姓名返回值
    private String sex;//查询的性别返回值 （ 1.男 2.女）
    private String age;//查询的年龄返回值
    private String job_title;//查询的职称
    /**
     * Id sent by updateJobTitle; settext sets it from the profile and the title picker replaces it
     * with the id at the chosen position.
     */
    private String jobid;//查询的职称id
    private String work_years;//查询的从业年限
    /**
     * Read when the certification row is tapped: null (profile not loaded yet) or state 1 opens
     * nothing, and every other value opens CertificationActivityNew.
     */
    private String certification;//查询的认证状态（0:未提交 1:审核中 2:已通过 3:未通过）
    private String hospital;//查询的医院
    /**
     * Sent by updateHospital; set from the profile, then replaced by the id that the hospital
     * chooser returns.
     */
    private String hospital_id;//查询的医院id
    private String phone;//查询的电话
    private String visit;//坐诊时间
    private String introduction;//我的介绍
    private String professional;//擅长领域
    private String careerExperience;//从业经历

    /**
     * Last title response parsed in the handler; its list is in the same order as zhichengList, so
     * a picker position indexes both.
     */
    private JobTitleBean jobTitleBean;

    /**
     * True only while a title fetch started from showJobTitle is pending; it tells the GET_SUCCESS
     * branch to open the picker once the list arrives.
     */
    private boolean isGettingJobTitleAndShow = false;

    //提交过程弹出框
    private KProgressHUD uploadAvatarHud;

    /**
     * 监听器   接收从网络回调发来的消息
     */
    private Handler mHandler = new Handler() {
        // Created in a field initializer of the activity, so the handler runs on the main thread;
        // network callbacks hand their responses here before any view is touched.
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                // The response string was already checked for code 100 in getJobTitle and is
                // parsed a second time here into the field.
                case GET_SUCCESS:
                    String responseInfo = (String) msg.obj;
                    Gson gson = new Gson();
                    jobTitleBean = gson.fromJson(responseInfo, JobTitleBean.class);
                    // Cleared before refilling so that a repeated fetch does not append duplicate
                    // titles; the titles are added in response order.
                    zhichengList.clear();
                    for (int i = 0; i < jobTitleBean.getJobTitle().size(); i++) {
                        zhichengList.add(jobTitleBean.getJobTitle().get(i).getTitle());
                    }
                    // Only a fetch started by the user opens the picker; the silent preload from
                    // onCreate just fills the list.
                    if (isGettingJobTitleAndShow) {
                        if (jobTitleBean.getJobTitle().size() > 0) {
                            showJobTitle();
                        } else {
                            CustomToast.showToast(DoctorInformationActivity.this, "没有可选职称");
                        }
                    }
                    // Reset after every response so that a later background fetch cannot pop up
                    // the picker.
                    isGettingJobTitleAndShow = false;
                    break;
                // Second step of the avatar change: the image upload succeeded and avatar_url is
                // set, so now it is saved to the profile.
                case UPDATE_PHOTO:
                    KLog.e("TAG", "执行 修改信息接口");
                    updateAvatar();
                    break;

                // Profile response from getinfo, parsed here and pushed into the views and cached
                // fields.
                case GET_INFO:
                    LoginInfoBean bean = new Gson().fromJson((String) msg.obj, LoginInfoBean.class);
                    settext(bean);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Static, so these lists are shared by every instance of this activity and outlive it; each is
     * cleared before it is refilled, which keeps a second onCreate from doubling the entries.
     */
    private static final List<String> zhichengList = new ArrayList<>();
    private static final List<String> yearsList = new ArrayList<>();
    /**
     * Month wheel for the work-years picker, filled with 0 to 11.
     */
    private static final List<String> monthList = new ArrayList<>();

    private static final List<String> sexList = new ArrayList<>();
    /**
     * Ages 18 to 80, filled in onCreate.
     */
    private static final List<String> ageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppendMainBody(R.layout.activity_doctor_information);
        initView();
        // The profile and title requests run asynchronously; their handler messages are processed
        // only after onCreate returns, so the option lists below are filled before any response is
        // handled.
        getinfo(UserInfo.getInstance(getApplication()).getDoctor_id());
        // Silent preload (no HUD, no error toast) so that tapping the title row usually opens the
        // picker at once.
        getJobTitle(false);
        yearsList.clear();
        // 81 entries from 0 to 80; the index equals the value, so for example "3" is at index 3
        // and preselecting a year is a direct index.
        for (int i = 0; i <= 80; i++) {
            yearsList.add(i + "");
        }
        monthList.clear();
        // 12 entries from 0 to 11; as with years, "5" is at index 5.
        for (int i = 0; i <= 11; i++) {
            monthList.add(i + "");
        }
        sexList.clear();
        // Index 0 is male and index 1 female; the sex picker relies on this order to map a
        // position to "1" or "2".
        sexList.add("男");
        sexList.add("女");
        ageList.clear();
        // 63 entries; an age's index is the age minus 18, so "30", the age picker's fallback, is
        // at index 12.
        for (int i = 18; i <= 80; i++) {
            ageList.add(i + "");
        }
    }


    /**
     * Binds the views. Picker and navigation rows get this activity as their click listener, and
     * each free-text field sends its own value when its editor action fires.
     */
    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        rl_user_photo = findViewById(R.id.rl_user_photo);
        rl_user_photo.setOnClickListener(this);

        user_photo = findViewById(R.id.user_photo);


        et_name = findViewById(R.id.et_name);
        // Sends the name on the keyboard action; returning false leaves the default action
        // handling in place.
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateName();
                return false;
            }
        });


        // rl_et_name gets no listener; et_name gets this activity as listener, but onClick has no
        // branch for its id, so a tap there ends in the default branch.
        rl_et_name = findViewById(R.id.rl_et_name);
        et_name.setOnClickListener(this);

        tv_sex = findViewById(R.id.tv_sex);

        rl_tv_sex = findViewById(R.id.rl_tv_sex);
        rl_tv_sex.setOnClickListener(this);

        tv_age = findViewById(R.id.tv_age);

        rl_tv_age = findViewById(R.id.rl_tv_age);
        rl_tv_age.setOnClickListener(this);

        tv_job_title = findViewById(R.id.tv_job_title);

        rl_tv_job_title = findViewById(R.id.rl_tv_job_title);
        rl_tv_job_title.setOnClickListener(this);


        tv_work_years = findViewById(R.id.tv_work_years);

        rl_tv_work_years = findViewById(R.id.rl_tv_work_years);
        rl_tv_work_years.setOnClickListener(this);


        tv_attestation = findViewById(R.id.tv_attestation);

        rl_tv_attestation = findViewById(R.id.rl_tv_attestation);
        rl_tv_attestation.setOnClickListener(this);

        tv_hospital = findViewById(R.id.tv_hospital);

        rl_tv_hospital = findViewById(R.id.rl_tv_hospital);
        rl_tv_hospital.setOnClickListener(this);


        tv_phone = findViewById(R.id.tv_phone);

        et_work_time = findViewById(R.id.et_work_time);

        // Same pattern as the name field: the editor action sends the visit time alone.
        et_work_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateVisit();
                return false;
            }
        });

        et_my_intor = findViewById(R.id.et_my_intor);
        et_my_intor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateIntorduce();
                return false;
            }
        });

        et_be_good_at = findViewById(R.id.et_be_good_at);
        et_be_good_at.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateProfessinal();
                return false;
            }
        });

        et_my_experience = findViewById(R.id.et_my_experience);
        et_my_experience.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateCareer();
                return false;
            }
        });

    }


    /**
     * 个人信息-登陆人信息
     */
    private void getinfo(String doctor_id) {
        // When checkNetwork reports no connection, nothing is requested and no HUD is shown.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            KLog.e("TAG", "个人信息 - 获取登陆人信息" + doctor_id);
            HashMap<String, Object> hashMap = new HashMap<>();
            // The same map is sent as the request body and later reused for the analytics event,
            // so an error event carries doctorId plus errorCode.
            hashMap.put("doctorId", doctor_id);

            // HUD shown for the load; each callback path dismisses it first.
            final KProgressHUD hud = MyApplicaiton.showHUD(DoctorInformationActivity.this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_INFO, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hud.dismiss();
                    CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorInfoErr, hashMap);

                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "个人信息 - 获取登陆人信息 - onResponse" + response);
                    // Gson returns null for an empty body, which is handled by the outer else
                    // branch with the generic error code.
                    MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                    if (messageBean != null) {
                        // Code 100 is the only success; the raw response is forwarded, and the
                        // handler parses it again as LoginInfoBean.
                        if (messageBean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_INFO;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            // The server's own code is reported so a failed load can be told apart
                            // from a transport error.
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorInfoErr, hashMap);
                            CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorInfoErr, hashMap);
                        CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                    }
                }
            });
        }

    }

    /**
     * Copies each DoctorInfo field into its cached field and its view, and derives workmonth from
     * the work-years text so updateWorkyears has a month total even before the picker is used.
     */
    private void settext(LoginInfoBean bean){
        //头像
        avatar = bean.getDoctorInfo().getAvatar();
        // The stored path is relative; HTTP.IP is prefixed to form the address user_photo loads.
        user_photo.setUserIcon(HTTP.IP + avatar);
        KLog.e("TAG", "检查头像错误" + avatar);
        //姓名
        name = bean.getDoctorInfo().getName();
        et_name.setText(name);
        //性别
        sex = String.valueOf(bean.getDoctorInfo().getSex());
        // Only "1" and "2" set a label; any other value leaves the view's existing text.
        if ("1".equals(sex)) {
            tv_sex.setText("男");
        } else if ("2".equals(sex)) {
            tv_sex.setText("女");
        }
        //年龄
        age = bean.getDoctorInfo().getAge();
        tv_age.setText(age);
        //职称
        job_title = bean.getDoctorInfo().getJobTitle();
        tv_job_title.setText(job_title);
        // String.valueOf turns the numeric id into the string updateJobTitle sends.
        jobid = String.valueOf(bean.getDoctorInfo().getJobTitleId());
        //从业年限
        work_years = bean.getDoctorInfo().getWorkYears();
        tv_work_years.setText(work_years);
        // 格式：X年Y个月，换算成总月数；只有年（X年）或只有月（Y个月）时缺的一项按0算
        String yearss = work_years.contains("年") ? work_years.substring(0, work_years.indexOf("年")) : "0";
        // Trace for "3年5个月": yearss is "3", i is 2, month is the text from 2 up to "个", "5", so
        // workmonth is 3*12+5 = 41. For "3年" month is "" and the result is 36. For "5个月" there is
        // no "年", so yearss is "0", i is 0 and month is "5", giving 5. An empty string gives "0".
        int i = work_years.indexOf("年") + 1;
        String month = work_years.substring(i, work_years.contains("个") ? work_years.indexOf("个") : work_years.length());
        KLog.e("TAG", "截取的字符串" + yearss + "||" + month);
        // An empty month part means the text had years only, so the total is years times 12.
        if (TextUtils.isEmpty(month)) {
            BigDecimal b1 = new BigDecimal(yearss);
            BigDecimal b2 = new BigDecimal(12);
            BigDecimal result = b1.multiply(b2);
            // String.valueOf on the BigDecimal gives the plain integer text, such as "36", which
            // is what updateWorkyears sends.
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

        //认证状态
        certification = String.valueOf(bean.getDoctorInfo().getCertification());
        // Only state 1 makes the label not clickable; the row's own click handler makes the same
        // check on certification before opening anything.
        if ("0".equals(certification)) {
            tv_attestation.setText("未提交");
            tv_attestation.setClickable(true);
        } else if ("1".equals(certification)) {
            tv_attestation.setText("审核中");
            tv_attestation.setClickable(false);
        } else if ("2".equals(certification)) {
            tv_attestation.setText("已通过");
            tv_attestation.setClickable(true);
        } else if ("3".equals(certification)) {
            tv_attestation.setText("未通过");
            tv_attestation.setClickable(true);
        }

        //医院
        hospital = bean.getDoctorInfo().getHospitalName();
        tv_hospital.setText(hospital);
        // The numeric hospital id is kept as text for updateHospital.
        hospital_id = String.valueOf(bean.getDoctorInfo().getHospitalId());
        //手机
        phone = bean.getDoctorInfo().getTelephone();
        tv_phone.setText(phone);
        //坐诊时间
        visit = bean.getDoctorInfo().getVisit();
        et_work_time.setText(visit);
        //我的介绍
        introduction = bean.getDoctorInfo().getIntroduction();
        et_my_intor.setText(introduction);
        //擅长领域
        professional = bean.getDoctorInfo().getProfessional();
        et_be_good_at.setText(professional);
        //从业经历
        careerExperience = bean.getDoctorInfo().getCareerExperience();
        et_my_experience.setText(careerExperience);
    }


    /**
     * showView is true only when the user asked for the picker: then the HUD shows and failures
     * are toasted and clear isGettingJobTitleAndShow. A background fetch only reports failures to
     * analytics.
     */
    private void getJobTitle(final boolean showView) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The HUD is always built, so the callbacks can refer to it, but it is shown only for
            // a user-started fetch.
            final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showView) {
                hud.show();
            }

            // The title list request has no body.
            HttpUrl.postJson(null, HttpUrl.GETJOBTITLE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);

                    if (showView) {
                        hud.dismiss();
                        isGettingJobTitleAndShow = false;
                        CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                    }
                    KLog.e("TAG", "获取职称-onError" + e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showView) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "获取职称-onResponse" + response);
                    // This local shadows the jobTitleBean field; the field is set only in the
                    // GET_SUCCESS branch, from the raw response passed along here.
                    JobTitleBean jobTitleBean = new Gson().fromJson(response, JobTitleBean.class);
                    if (jobTitleBean != null) {
                        // As with the profile, only code 100 counts as success; any other code or
                        // a null parse is reported with the failing code.
                        if (jobTitleBean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            if (showView) {
                                isGettingJobTitleAndShow = false;
                                CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                            }
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("errorCode", jobTitleBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                        }
                    } else {
                        if (showView) {
                            isGettingJobTitleAndShow = false;
                            CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                        }
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);

                    }
                }
            });
        }
    }


    private RelativeLayout rl_user_photo;//用户头像
    private RelativeLayout rl_et_name;//用户姓名
    private RelativeLayout rl_tv_sex;//用户性别
    private RelativeLayout rl_tv_age;//用户年龄
    private RelativeLayout rl_tv_job_title;//用户职称
    private RelativeLayout rl_tv_work_years;//用户从业年限
    private RelativeLayout rl_tv_attestation;//职业认证
    private RelativeLayout rl_tv_hospital;//用户医院
    /**
     * Total months of work experience as decimal text, e.g. "41" for 3 years 5 months; set by
     * settext and by the work-years picker and sent by updateWorkyears.
     */
    private String workmonth;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // The text fields are sent before leaving so edits that never fired an editor
                // action are not lost.
                updateInput();
                back();
                break;
            case R.id.rl_user_photo://用户头像
                // Storage permission is checked first and camera second; a missing one is
                // requested with code 101 or 102, and onRequestPermissionsResult continues the
                // same chain.
                final boolean haspremission = haspermission(this, this);
                //有权限
                if (haspremission) {
                    boolean hasCameraPermisson = hasCameraPermisson(this, this);
                    if (hasCameraPermisson) {
                        // Single-choice selector with a camera tile; its result comes back through
                        // onActivityResult, where any request code other than 1 with RESULT_OK is
                        // taken as the picked paths.
                        ImageConfig imageConfig = new ImageConfig.Builder(
                                this,
                                new GlideLoader())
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
                        // Storage is granted but camera is not; the 102 branch of
                        // onRequestPermissionsResult opens the selector in either outcome.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                102);
                    }
                }
                //没有权限
                else {
                    // Without storage permission the flow stops here until the 101 result comes
                    // back.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);
                }

                KLog.e("TAG", "换头像" + haspremission);
                break;
            case R.id.rl_tv_sex://用户性别
                closeKeyBoard();
                KLog.e("TAG", "换性别");
                // Preselects the wheel: sex "2" maps to index 1, and anything else, null included,
                // to index 0.
                int select = 0;
                if (sex != null && sex.equals("2")) {
                    select = 1;
                }
                OptionsPickerView pvOptions_sex = new OptionsPickerView.Builder(DoctorInformationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Maps the chosen position back to the stored code, "1" for the first
                        // entry and "2" otherwise.
                        String s = sexList.get(options1);
                        if (s.equals("男")) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        tv_sex.setText(s);
                        // sex is assigned before updateSex runs, because updateSex reads the
                        // field.
                        updateSex();
                    }
                }).setTitleText("性别选择")
                        .setTitleColor(Color.parseColor("#666666"))
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .setSelectOptions(select)
                        .build();
                pvOptions_sex.setPicker(sexList);
                pvOptions_sex.show();
                break;
            case R.id.rl_tv_age://用户年龄
                closeKeyBoard();
                KLog.e("TAG", "换年龄");
                // Preselects the current age when it is in the list, else "30" at index 12, else
                // index 0.
                int selectAge = 0;
                if (age != null && ageList.contains(age)) {
                    selectAge = ageList.indexOf(age);
                } else if (ageList.contains("30")) {
                    selectAge = ageList.indexOf("30");
                }
                OptionsPickerView pvOptions_age = new OptionsPickerView.Builder(DoctorInformationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String s = ageList.get(options1);
                        tv_age.setText(s);
                        // The cached age is read back from the view so that the value stored on
                        // success matches what is shown.
                        age = tv_age.getText().toString();
                        updateAge();
                    }
                }).setTitleText("请选择年龄")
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
            // showJobTitle opens the picker or fetches the titles first when they are not loaded.
            case R.id.rl_tv_job_title://用户职称
                showJobTitle();
                break;
            case R.id.rl_tv_work_years://用户从业年限
                closeKeyBoard();
                KLog.e("TAG", "换从业年限");

                // Wheel positions to preselect; they stay 0 when the text is the placeholder,
                // empty or does not parse.
                int selectYear = 0;
                int selectMonth = 0;

                if (tv_work_years.getText().toString().equals("请选择") || tv_work_years.getText().toString().equals("")) {

                } else {
                    // "3年5个月" splits into "3" and "5个月", giving year index 3 and, after splitting
                    // on "个月", month index 5. "3年" yields only "3" because split drops the
                    // trailing empty string, so the else branch below handles it.
                    String[] selectArr = tv_work_years.getText().toString().split("年");
                    if (selectArr.length > 1) {
                        if (yearsList.contains(selectArr[0])) {
                            selectYear = yearsList.indexOf(selectArr[0]);
                        }
                        String[] monthArr = selectArr[1].split("个月");
                        if (monthArr.length > 0 && monthList.contains(monthArr[0])) {
                            selectMonth = monthList.indexOf(monthArr[0]);
                        }

                    } else if (selectArr.length > 0) {
                        // A single part holds either months only, such as "5个月" giving month index
                        // 5, or years only.
                        if (selectArr[0].contains("个月")) {
                            String[] monthArr = selectArr[0].split("个月");
                            if (monthArr.length > 0 && monthList.contains(monthArr[0])) {
                                selectMonth = monthList.indexOf(monthArr[0]);
                            }
                        } else {
                            if (yearsList.contains(selectArr[0])) {
                                selectYear = yearsList.indexOf(selectArr[0]);
                            }
                        }

                    }

                }

                OptionsPickerView pvOptions_years = new OptionsPickerView.Builder(DoctorInformationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String years = yearsList.get(options1);
                        String month = monthList.get(option2);

                        // A zero month shows years alone, e.g. 2 years gives "2年" and workmonth
                        // 24; 0 years and 0 months also lands here, giving "0年" and 0.
                        if ("0".equals(month)) {
                            tv_work_years.setText(years + "年");
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal result = b1.multiply(b2);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG", "只有年" + workmonth);
                            updateWorkyears();

                        } else if ("0".equals(years)) {
                            tv_work_years.setText(month + "个月");
                            workmonth = month;
                            updateWorkyears();

                        } else {
                            // Both parts set: 3 and 5 show "3年5个月" and workmonth becomes 3*12+5 =
                            // 41.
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
                pvOptions_years.setNPicker(yearsList, monthList, null);
                pvOptions_years.show();

                break;
            case R.id.rl_tv_attestation://职业认证
                closeKeyBoard();
                // Nothing happens until the profile has loaded and set certification.
                if (certification != null) {
                    KLog.e("TAG", "职业认证");
                    if (certification.equals("1")) {

                    } else {
                        intent = new Intent(this, CertificationActivityNew.class);
                        intent.putExtra("certification", certification);
                        KLog.e("TAG", "职业认证的参数" + certification);
                        // Request code 1; a result code of 11 from this screen marks the label as
                        // pending in onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                }

                break;
            case R.id.rl_tv_hospital://用户医院
                closeKeyBoard();
                KLog.e("TAG", "换医院");
                // Shares request code 1 with certification; its result code 22 carries the chosen
                // hospital's name and id.
                intent = new Intent(this, ChooseHospitalActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;

        }
    }

    /**
     * Opens the picker when this screen has loaded the titles. Otherwise it sets
     * isGettingJobTitleAndShow and fetches with a HUD, and the GET_SUCCESS branch calls this method
     * again. closeKeyBoard first also sends all text fields.
     */
    public void showJobTitle() {
        closeKeyBoard();
        KLog.e("TAG", "换职称");
        int select = 0;
        // Preselects the wheel on the current title when it is in the list, else the first entry.
        if (zhichengList.contains(tv_job_title.getText().toString())) {
            select = zhichengList.indexOf(tv_job_title.getText().toString());
        }
        // Both the parsed response and the label list must be present, since the callback reads
        // the id from jobTitleBean at the picked position.
        if (jobTitleBean != null && zhichengList.size() > 0) {
            OptionsPickerView pvOptions_zhicheng = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String s = zhichengList.get(options1);
                    KLog.e("TAG", "选中的position" + options1);
                    KLog.e("TAG", "选中的职称id" + jobTitleBean.getJobTitle().get(options1).getId());
                    // The picked position indexes jobTitleBean's list directly, which is valid
                    // because GET_SUCCESS built zhichengList from it in the same order.
                    jobid = String.valueOf(jobTitleBean.getJobTitle().get(options1).getId());
                    tv_job_title.setText(s);
                    updateJobTitle();

                }
            }).setTitleText("请选择职称")
                    .setTitleColor(Color.parseColor("#666666"))
                    .setTitleSize(14)
                    .setSubCalSize(16)
                    .setSubmitColor(Color.parseColor("#466CDC"))
                    .setCancelColor(Color.parseColor("#466CDC"))
                    .setTextColorCenter(Color.BLACK)
                    .setSelectOptions(select)
                    .build();
            pvOptions_zhicheng.setPicker(zhichengList);
            pvOptions_zhicheng.show();
        } else {
            isGettingJobTitleAndShow = true;
            getJobTitle(true);
        }
    }

    private static final int IMAGE_PICKER = 10006;

    /**
     * Reports whether WRITE_EXTERNAL_STORAGE is granted. When it is denied and no rationale is to
     * be shown, a toast asks the user to enable it; Android also returns no rationale before the
     * first request, so the toast can show then as well.
     */
    public static boolean haspermission(Context context, Activity activity) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (perm == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //用户点了拒绝并且不再提示 这个方法就会返回false
                CustomToast.showToast(context, "请打开存储权限");
            }
        }
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check for the camera permission, with its own toast.
     */
    public static boolean hasCameraPermisson(Context context, Activity activity) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
        if (perm == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                //用户点了拒绝并且不再提示 这个方法就会返回false
                CustomToast.showToast(context, "如需拍照，请打开相机权限");
            }
        }
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private ArrayList<Media> selecList = new ArrayList<>();
    /**
     * Paths returned by the image selector; only the first is used, since the selector allows one
     * pick.
     */
    private ArrayList<String> path = new ArrayList<>();

    //待压缩上传的头像路径
    private List<String> list = new ArrayList<>();
    /**
     * Compressed avatar file; after the server saves the new avatar it is shown locally in
     * user_photo, with no download.
     */
    private File avatar_file;

    //头像上传接口
    private void updateimage(File file) {

        // Uploads the compressed file. On code 100 the HUD stays up and the handler continues to
        // updateAvatar; the error path and codes 1, 2 and 31 each toast, report and dismiss the
        // HUD, then null it.
        HttpUrl.postImage(file, HttpUrl.UPDATE_PHOTO, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "上传头像 - onError");
                CustomToast.showCustomErrToast(DoctorInformationActivity.this);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                uploadAvatarHud.dismiss();
                uploadAvatarHud = null;

            }

            @Override
            public void onResponse(String response, int id) {
                ImageBean bean = new Gson().fromJson(response, ImageBean.class);
                KLog.e("TAG", "上传头像 - onResponse" + bean.getImageUrl());
                // Success path: avatar_url must be set before the message is sent, because
                // updateAvatar reads it.
                if (bean.getCode() == 100) {
                    avatar_url = bean.getImageUrl();
                    KLog.e("TAG", "图片上传完成  开始上传其他信息");
                    Message message = mHandler.obtainMessage();
                    message.what = UPDATE_PHOTO;
                    mHandler.sendMessage(message);

                } else if (bean.getCode() == 1) {
                    CustomToast.showToast(DoctorInformationActivity.this.getApplication(), "上传图片失败");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", "1");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                    uploadAvatarHud.dismiss();
                    uploadAvatarHud = null;

                } else if (bean.getCode() == 2) {
                    CustomToast.showToast(DoctorInformationActivity.this.getApplication(), "上传图片失败");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", "2");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                    uploadAvatarHud.dismiss();
                    uploadAvatarHud = null;
                }

                // Handled as its own if statement after the chain, with the same steps as codes 1
                // and 2.
                if (bean.getCode() == 31) {
                    CustomToast.showToast(DoctorInformationActivity.this.getApplication(), "上传图片失败");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", "31");
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
                    uploadAvatarHud.dismiss();
                    uploadAvatarHud = null;
                }
            }
        });
    }

    //     提交全部上传
    private void updateAvatar() {
        // Saves avatar_url to the profile; each callback dismisses and nulls uploadAvatarHud,
        // which ends the chain started in onActivityResult.
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatar, null);
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("avatar", avatar_url);

            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Avatar, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    CustomToast.showToast(DoctorInformationActivity.this.getApplication(), "上传头像失败");
                    uploadAvatarHud.dismiss();
                    uploadAvatarHud = null;
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatarErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    uploadAvatarHud.dismiss();
                    uploadAvatarHud = null;
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        // Only on success does the local view and the cached UserInfo avatar
                        // change, so a failed save leaves the old picture showing.
                        if (msg.getCode() == 100) {
                            user_photo.setIcon(avatar_file);
                            UserInfo.getInstance(getApplication()).setAvatar(avatar_url);
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatarErr, hashMap);
                            CustomToast.showToast(DoctorInformationActivity.this.getApplication(), "上传头像失败");
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAvatarErr, hashMap);
                        CustomToast.showToast(DoctorInformationActivity.this.getApplication(), "上传头像失败");
                    }
                }
            });
        }
    }


    /**
     * Sends the trimmed name; on code 100 UserInfo stores the field's text as it is when the
     * response arrives.
     */
    private void updateName() {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("name", et_name.getText().toString().trim());

            // A separate map carries the new name to analytics so the request body is not changed.
            HashMap<String, Object> umengMap = new HashMap<>();
            umengMap.put("changeName", et_name.getText().toString().trim());
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveName, umengMap);

            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Name, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    // The request map is reused here, so the error event includes doctorId and the
                    // name sent.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveNameErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setName(et_name.getText().toString().trim());
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveNameErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveNameErr, hashMap);

                    }
                }
            });
        }
    }


    /**
     * Sends the cached sex code "1" or "2" and stores it in UserInfo on success.
     */
    private void updateSex() {
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSex, null);
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("sex", sex);
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Sex, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSexErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setSex(sex);
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSexErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveSexErr, hashMap);
                    }
                }
            });
        }
    }


    /**
     * Sends the age label's text; on success UserInfo gets the cached age, which the age picker
     * set from the same label.
     */
    private void updateAge() {
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAge, null);
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("age", tv_age.getText());
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Age, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAgeErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setAge(age);
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAgeErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveAgeErr, hashMap);
                    }
                }
            });
        }
    }


    /**
     * Sends jobid under the key jobTitle; on success both the id and the shown label are stored in
     * UserInfo.
     */
    private void updateJobTitle() {

        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJob, null);
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("jobTitle", jobid);
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_JobTitle, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJobErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setJob_id(jobid);
                            UserInfo.getInstance(getApplication()).setJob_title(tv_job_title.getText().toString());
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJobErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveJobErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Sends workmonth, the total month count such as "41", not the displayed text; UserInfo stores
     * the same count on success.
     */
    private void updateWorkyears() {

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyears, null);
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("workYears", workmonth);
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_workYears, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyearsErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setWork_years(workmonth);
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyearsErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveWorkyearsErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Sends hospital_id; on success it also stores the name and sets a result holding the new
     * hospital name for the screen that started this one.
     */
    private void updateHospital() {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveHospital, null);
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("hospital", hospital_id);
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Hospital, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveHospitalErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setHospital_id(hospital_id);
                            UserInfo.getInstance(getApplication()).setHospital(tv_hospital.getText().toString());
                            Bundle bundle = new Bundle();
                            bundle.putString("hospital", tv_hospital.getText().toString());
                            // Result code 1, with the name under "hospital", reaches the caller
                            // when this activity finishes.
                            setResult(1, getIntent().putExtras(bundle));
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveHospitalErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveHospitalErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Sends the trimmed visit time; on success UserInfo stores the field's text as it is when the
     * response arrives.
     */
    private void updateVisit() {

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveVisit, null);
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("visit", et_work_time.getText().toString().trim());
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Visit, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveVisitErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setVisit(et_work_time.getText().toString().trim());
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveVisitErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveVisitErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Sends the trimmed specialties text. Unlike the other update methods it posts directly, with
     * no checkNetwork call before it.
     */
    private void updateProfessinal() {
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveProfessinal, null);
        String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctor_id);
        hashMap.put("professional", et_be_good_at.getText().toString().trim());
        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Professional, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "提交全部上传 - onError");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveProfessinalErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "提交全部上传 - onResponse" + response);
                MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                if (msg != null) {
                    if (msg.getCode() == 100) {
                        UserInfo.getInstance(getApplication()).setProfessional(et_be_good_at.getText().toString().trim());
                    } else {
                        hashMap.put("errorCode", msg.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveProfessinalErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveProfessinalErr, hashMap);
                }
            }
        });
    }

    /**
     * Sends the trimmed career text, with the usual network check, and stores it in UserInfo on
     * code 100.
     */
    private void updateCareer() {

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveCareer, null);
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("careerExperience", et_my_experience.getText().toString().trim());
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Career, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveCareerErr, hashMap);
                    KLog.e("TAG", "提交全部上传 - onError");
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);
                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setCareerExperience(et_my_experience.getText().toString().trim());
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveCareerErr, hashMap);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveCareerErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Sends the trimmed introduction and stores it in UserInfo on code 100; failures only reach
     * analytics.
     */
    private void updateIntorduce() {

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveIntroduce, null);
            String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctor_id);
            hashMap.put("introduction", et_my_intor.getText().toString().trim());
            HttpUrl.postJson(hashMap, HttpUrl.UPDATE_DOCTORINFO_Introduction, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交全部上传 - onError");
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveIntroduceErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "提交全部上传 - onResponse" + response);
                    MessageBean msg = new Gson().fromJson(response, MessageBean.class);

                    if (msg != null) {
                        if (msg.getCode() == 100) {
                            UserInfo.getInstance(getApplication()).setIntroduction(et_my_intor.getText().toString().trim());
                        } else {
                            hashMap.put("errorCode", msg.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveIntroduceErr, hashMap);

                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.ChangeUserInfo_submitSaveIntroduceErr, hashMap);

                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 covers both the hospital chooser and the certification screen; the result
        // code tells them apart.
        if (requestCode == 1) {
            if (resultCode == 22) {
                Bundle bundle = data.getExtras();
                KLog.e("TAG", "选择医院返回name" + bundle.getString("hospital_name"));
                KLog.e("TAG", "选择医院返回id" + bundle.getString("hospital_id"));
                // The id and name come from the chooser's extras; hospital_id is set before
                // updateHospital, which sends it.
                hospital_id = bundle.getString("hospital_id");
                tv_hospital.setText(bundle.getString("hospital_name"));
                updateHospital();

            } else if (resultCode == 11) {
                KLog.e("TAG", "职业认证操作返回");
                // The certification screen reported a submission, so the label switches to the
                // pending text and stops being clickable, as state 1 does in settext.
                tv_attestation.setText("审核中");
                tv_attestation.setClickable(false);
            }
        } else if (resultCode == RESULT_OK) {
            // The image selector returns the chosen paths under "select_result".
            List<String> pathList = data.getStringArrayListExtra("select_result");
            for (String path : pathList) {
                KLog.e("ImagePathList", path);
            }

            path.clear();
            path.addAll(pathList);
            KLog.e("TAG", "新选择头像" + path.get(0));
            list.clear();
            // Only the first path is compressed, since the selector was limited to one image.
            list.add(path.get(0));
            // The HUD stays up across compression, upload and the profile save, and whichever step
            // ends the chain dismisses it.
            uploadAvatarHud = MyApplicaiton.showHUD(DoctorInformationActivity.this);
            compressWithLs(list);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs the outcome; nothing in this activity requests this code.
        if (requestCode == 1001) {//是否同意授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用write

                KLog.e("TAG", "同意授权");
            } else {
                //用户不同意，自行处理即可

                KLog.e("TAG", "拒绝授权");

            }
        }
        // Storage granted: the camera is checked next, opening the selector or requesting the
        // camera with 102. If storage is denied, nothing happens.
        if (101 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean hasCameraPermisson = hasCameraPermisson(this, this);
                if (hasCameraPermisson) {

                    ImageConfig imageConfig = new ImageConfig.Builder(

                            this,

                            new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.themColor)).titleBgColor(getResources().getColor(R.color.themColor)).titleSubmitTextColor(getResources().getColor(R.color.white)).titleTextColor(getResources().getColor(R.color.white)).mutiSelect().mutiSelectMaxSize(1).filePath("/ImageSelector/Pictures").showCamera().build();
                    ImageSelector.open(imageConfig);// 开启图片选择器
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            102);
                }
            }
        }
        // With the camera granted the selector offers a camera tile; if it is denied, the selector
        // still opens, but without showCamera, so only existing pictures can be picked.
        if (102 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                ImageConfig imageConfig = new ImageConfig.Builder(
                        this,
                        new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.themColor)).titleBgColor(getResources().getColor(R.color.themColor)).titleSubmitTextColor(getResources().getColor(R.color.white)).titleTextColor(getResources().getColor(R.color.white)).mutiSelect().mutiSelectMaxSize(1).showCamera().filePath("/ImageSelector/Pictures").build();

                ImageSelector.open(imageConfig);
            } else {
                ImageConfig imageConfig = new ImageConfig.Builder(
                        this,
                        new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.themColor)).titleBgColor(getResources().getColor(R.color.themColor)).titleSubmitTextColor(getResources().getColor(R.color.white)).titleTextColor(getResources().getColor(R.color.white)).mutiSelect().mutiSelectMaxSize(1).filePath("/ImageSelector/Pictures").build();

                ImageSelector.open(imageConfig);
            }
        }
    }


    /**
     * Compresses the picked image on a worker; files under the 100 KB threshold are left as they
     * are. onSuccess keeps the file for display and starts updateimage, while onError just
     * dismisses the HUD.
     */
    private void compressWithLs(List<String> photos) {
        KLog.e("TAG", "执行compressWithLs方法");
        Luban.with(this.getApplication())
                .load(photos)
                .ignoreBy(100)              // 不压缩的阈值，单位为K
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        KLog.e("TAG", "执行onStart方法");

                    }

                    @Override
                    public void onSuccess(File file) {
                        KLog.e("TAG", "执行onSuccess方法");
                        KLog.e("TAG", "返回文件" + file);
                        avatar_file = file;
                        updateimage(file);

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("TAG", "错误信息" + e.toString());
                        uploadAvatarHud.dismiss();
                        uploadAvatarHud = null;

                    }
                }).launch();
    }

    /**
     * Hides the soft keyboard and also sends all text fields, so every picker opened through here
     * first saves pending text. peekDecorView returns null before the window's decor exists, and
     * then neither step runs.
     */
    private void closeKeyBoard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            updateInput();
        }
    }

    /**
     * Sends all five text fields, each as its own request, whether or not they changed. Nothing is
     * sent before settext has filled them from the profile (name stays null until then).
     */
    public void updateInput() {
        if (name == null) {
            return;
        }
        updateName();
        updateVisit();
        updateIntorduce();
        updateProfessinal();
        updateCareer();

    }

    @Override
    protected void onPause() {
        // Runs whenever this screen leaves the foreground, including when the selector, hospital
        // chooser or certification screen opens, so pending text edits are sent first.
        updateInput();
        super.onPause();
    }
}
