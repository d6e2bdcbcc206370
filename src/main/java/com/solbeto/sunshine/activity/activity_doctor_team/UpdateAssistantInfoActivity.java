/*
 * Loads one assistant's profile by id, shows it in an editable form, and sends the edited values
 * back, uploading a newly picked avatar first when there is one. onCreate reads the intent extras,
 * fills the picker lists and starts two requests; their success callbacks pass the raw JSON to
 * mHandler, which fills the form or rebuilds the job-title list. The string fields sex, jobid,
 * workmonth, isLeader and avatar hold the values sent to the server, kept apart from the text the
 * views show, and the pickers and setText write both. On submit, a compressed new photo goes
 * through updateimage, whose success posts UPDATE_PHOTO so updateAll runs with the returned URL;
 * without a new photo updateAll runs at once with the loaded avatar path.
 */
package com.solbeto.sunshine.activity.activity_doctor_team;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_doctor.DoctorInformationActivity;
import com.solbeto.sunshine.activity.activity_doctor.certification.GlideLoader;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.AssistantBean;
import com.solbeto.sunshine.bean.ImageBean;
import com.solbeto.sunshine.bean.JobTitleBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.ui.CriclePhotoView;
import com.solbeto.sunshine.utils.ButtonUtils;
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
 * 修改助理信息界面，更换了头像时先上传头像
 */
public class UpdateAssistantInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The RelativeLayout rows are the tap targets routed to onClick (the back row has its own
     * listener), and the TextViews beside them show the value picked in each row.
     */
    private RelativeLayout rl_back, rl_tishi, rl_user_photo, rl_tv_sex, rl_tv_age, rl_tv_job_title, rl_tv_work_years,
            rl_isLeader;
    private TextView tv_title, tv_sex, tv_age, tv_job_title, tv_work_years, tv_isLeader;
    private CriclePhotoView user_photo;
    private EditText et_name, et_phone;
    private Button btn_submit;
    /**
     * Read from the intent in onCreate and sent both as the load request's parameter and as the id
     * in the update request.
     */
    private String assistantId = "";
    /**
     * Relative avatar path from the loaded profile; it is prefixed with HTTP.IP only for display
     * and is sent back unchanged when no new photo was picked.
     */
    private String avatar = "";
    /**
     * Job title id as a string, set by setText from the profile and by the title picker from the
     * index-aligned jobTitleBean entry.
     */
    private String jobid = "";
    /**
     * Holds "1" for 男 and "2" for 女; it stays empty if the profile had another sex value, and then
     * updateAll refuses to submit.
     */
    private String sex = "";
    /**
     * work_years keeps the server text such as "3年5个月", while workmonth keeps the total month
     * count actually submitted, here 3 * 12 + 5 = 41.
     */
    private String work_years = "";
    private String workmonth = "";
    private String age = "";
    /**
     * Starts as the "isLeader" intent extra and is overwritten with "0" or "1" by setText and by
     * the default-assistant picker.
     */
    private String isLeader = "";
    /**
     * A non-empty value switches the screen into edit mode in onCreate: the hint row is hidden,
     * the title changes and the phone field accepts typing.
     */
    private String tishi = "";
    /**
     * Replaced in the GET_JOB_TITLE handler; its job title list is in the same order as
     * zhichengList, so a picker position also indexes the matching id.
     */
    private JobTitleBean jobTitleBean = new JobTitleBean();

    /**
     * These lists are static, so every instance of this activity shares them; onCreate clears and
     * refills all of them except zhichengList, which is refilled only when a job-title response
     * arrives.
     */
    private static final List<String> zhichengList = new ArrayList<>();
    private static final List<String> yearsList = new ArrayList<>();
    private static final List<String> monthList = new ArrayList<>();
    private static final List<String> sexList = new ArrayList<>();
    private static final List<String> LeaderList = new ArrayList<>();
    private static final List<String> ageList = new ArrayList<>();
    /**
     * Message codes for mHandler. GET_SUCCESS carries the assistant info JSON, GET_JOB_TITLE
     * carries the job title JSON, and UPDATE_PHOTO signals a finished avatar upload.
     */
    private static final int GET_SUCCESS = 100;
    private static final int GET_JOB_TITLE = 102;
    private static final int IMAGE_PICKER = 10006;
    private static final int UPDATE_PHOTO = 101;
    /**
     * Holds the single selected path that compressWithLs hands to Luban.
     */
    private List<String> list = new ArrayList<>();
    private String iconPath;
    private ArrayList<Media> selecList = new ArrayList<>();
    /**
     * Copy of the paths returned by the image selector; only its first entry is used.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * True only after a picked photo was compressed successfully; it chooses the upload-first
     * route on submit and decides which avatar value updateAll sends.
     */
    boolean isphoto = false;
    /**
     * Set from the upload response just before UPDATE_PHOTO is posted, so the handler can pass it
     * to updateAll.
     */
    private String avatar_url;
    /**
     * The compressed file from the last successful compression, uploaded on submit while isphoto
     * is true.
     */
    private File avatar_file;
    /**
     * Set only when the title picker is tapped while the list is empty. The GET_JOB_TITLE handler
     * then opens the picker once, and the flag is cleared after every handled response and on
     * visible failures.
     */
    private boolean isGettingJobTitleAndShow=false;//判断是否是在获取职称并点击显示职称

    /**
     * initView must run before the visibility and input type calls below, since those use the
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_update_assistant_info);
        Intent intent = getIntent();
        assistantId = intent.getStringExtra("assistantId");
        tishi = intent.getStringExtra("tishi");
        isLeader = intent.getStringExtra("isLeader");
        initView();
        // Clearing the shared static list here keeps titles left over from an earlier instance out
        // of the picker until this instance's response rebuilds it.
        zhichengList.clear();
        // Edit mode allows phone entry; otherwise TYPE_NULL gives the phone field no input type,
        // so the keyboard does not edit it.
        if (!TextUtils.isEmpty(tishi)) {
            rl_tishi.setVisibility(View.GONE);
            tv_title.setText("编辑助理信息");
            et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            et_phone.setInputType(InputType.TYPE_NULL);
        }
        // Only the exact extra "0" hides the default-assistant row; any other value, including a
        // missing extra, shows it.
        if ("0".equals(isLeader)) {
            rl_isLeader.setVisibility(View.GONE);
        } else {
            rl_isLeader.setVisibility(View.VISIBLE);
        }
        // Both requests start before the picker lists below are built; each result comes back
        // through a callback and mHandler.
        getAssistantInfo(assistantId);
        getJobTitle(false);//初始化时并不需要显示接口加载弹窗

        /**
         *                 处理从业年限
         */
        yearsList.clear();
        // Years 0 to 80 give 81 entries whose index equals the year count, so indexOf("3") is 3
        // when preselecting.
        for (int i = 0; i <= 80; i++) {
            yearsList.add(i + "");
        }
        /**
         *                 处理月份
         */
        monthList.clear();
        // Months run 0 to 11 because twelve months are picked as one more year.
        for (int i = 0; i <= 11; i++) {
            monthList.add(i + "");
        }
        /**
         *                 处理性别
         */
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        /**
         *                 护士年龄
         */
        ageList.clear();
        // Ages 18 to 80, so an age's index is age minus 18; "25", the fallback preselection, sits
        // at index 7.
        for (int i = 18; i <= 80; i++) {
            ageList.add(i + "");
        }
        /**
         *                 是否是默认助理
         */
        LeaderList.clear();
        // The order matters: the picker callback maps 否 at index 0 to "0" and 是 at index 1 to "1".
        LeaderList.add("否");
        LeaderList.add("是");

    }

    /**
     * Looks up every view used elsewhere and registers this activity as the click handler for the
     * picker rows, the photo row, the default-assistant row and the submit button.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The back row calls back() from the base activity instead of going through onClick.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        rl_tishi = (RelativeLayout) findViewById(R.id.rl_tishi);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_isLeader = (RelativeLayout) findViewById(R.id.rl_isLeader);
        rl_isLeader.setOnClickListener(this);
        user_photo = (CriclePhotoView) findViewById(R.id.user_photo);
        rl_user_photo = (RelativeLayout) findViewById(R.id.rl_user_photo);
        rl_user_photo.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_tv_sex = (RelativeLayout) findViewById(R.id.rl_tv_sex);
        rl_tv_sex.setOnClickListener(this);

        tv_age = (TextView) findViewById(R.id.tv_age);
        rl_tv_age = (RelativeLayout) findViewById(R.id.rl_tv_age);
        rl_tv_age.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_job_title = (TextView) findViewById(R.id.tv_job_title);
        rl_tv_job_title = (RelativeLayout) findViewById(R.id.rl_tv_job_title);
        rl_tv_job_title.setOnClickListener(this);
        tv_work_years = (TextView) findViewById(R.id.tv_work_years);
        rl_tv_work_years = (RelativeLayout) findViewById(R.id.rl_tv_work_years);
        rl_tv_work_years.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        tv_isLeader = (TextView) findViewById(R.id.tv_isLeader);
    }

    /**
     * Called before each picker or selector opens; peekDecorView returns null while the window has
     * no decor yet, in which case nothing is hidden.
     */
    private void closeKeyBoard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each picker row preselects the current value from its TextView, and its selection callback
     * writes both the shown text and the matching field used by updateAll.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_isLeader:
                //改变是否是默认助理
                closeKeyBoard();
                KLog.e("TAG", "换是否默认助理");
                // Text not found in the list, such as an empty label, leaves the preselection at
                // index 0.
                int selectIsLeader = 0;
                if (LeaderList.contains(tv_isLeader.getText().toString())) {
                    selectIsLeader = LeaderList.indexOf(tv_isLeader.getText().toString());
                }
                OptionsPickerView pvOptions_Leader = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是选择的三级的位置
                        String s = LeaderList.get(options1);
                        // Any pick other than 否 stores "1", matching the two-entry LeaderList.
                        if (s.equals("否")) {
                            isLeader = "0";
                        } else {
                            isLeader = "1";
                        }
                        tv_isLeader.setText(s);
                    }
                })
                        .setTitleText("默认助理") // 选择器的标题
                        .setTitleColor(Color.parseColor("#666666"))

                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))// 确定按钮文字颜色
                        .setCancelColor(Color.parseColor("#466CDC"))// 取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setSelectOptions(selectIsLeader)//默认选中项
                        .build();
                pvOptions_Leader.setPicker(LeaderList);
                pvOptions_Leader.show();
                break;
            // Submission goes ahead only when ButtonUtils.isFastDoubleClick returns true.
            case R.id.btn_submit:
                //提交
                if (ButtonUtils.isFastDoubleClick()) {
                    closeKeyBoard();
                    KLog.e("TAG", "提交");
                    // With a new photo, updateAll runs later from the UPDATE_PHOTO handler after
                    // the upload returns a URL; without one it runs now with the loaded avatar
                    // path.
                    if (isphoto) {
                        KLog.e("TAG", "修改了头像");
                        updateimage(avatar_file);
                    } else {
                        KLog.e("TAG", "未修改头像");
                        updateAll(avatar);
                    }
                }
                break;
            case R.id.rl_user_photo:
                //换头像
                closeKeyBoard();
                KLog.e("TAG", "换头像");
                // Storage permission is checked first with request code 101, then camera with 102;
                // onRequestPermissionsResult continues the same chain under those codes.
                boolean hasPremission = DoctorInformationActivity.haspermission(this, this);
                if (hasPremission) {
                    // The selector is limited to one picture, so onActivityResult only needs the
                    // first returned path.
                    boolean cameraPermission = DoctorInformationActivity.hasCameraPermisson(this, this);
                    if (cameraPermission) {
                        //打开图片选择器
                        ImageSelector.open(new ImageConfig.Builder(this, new GlideLoader())
                                .steepToolBarColor(getResources().getColor(R.color.themColor))
                                .titleBgColor(getResources().getColor(R.color.themColor))
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                .titleTextColor(getResources().getColor(R.color.white))
                                // 开启多选   （默认为多选）
                                .mutiSelect()
                                // 多选时的最大数量
                                .mutiSelectMaxSize(1)
                                // 拍照后存放的图片路径（默认 /temp/picture）
                                .filePath("/ImageSelector/Pictures")
                                .showCamera()
                                .build());
                    } else {
                        //申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
                    }

                } else {
                    // If storage is granted, the 101 branch of onRequestPermissionsResult goes on
                    // to the camera check.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
                break;
            case R.id.rl_tv_sex:
                closeKeyBoard();
                KLog.e("TAG", "换性别");
                // Same preselection rule as the default-assistant row: a label not in sexList
                // starts the picker at index 0.
                int selectSex = 0;
                if (sexList.contains(tv_sex.getText().toString())) {
                    selectSex = sexList.indexOf(tv_sex.getText().toString());
                }
                OptionsPickerView pvOptions_sex = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是选择的三级的位置
                        String s = sexList.get(options1);
                        // Maps the picked label to the code the server expects, 男 to "1" and
                        // anything else to "2".
                        if (s.equals("男")) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        tv_sex.setText(s);
                    }
                })
                        .setTitleText("性别选择") // 选择器的标题
                        .setTitleColor(Color.parseColor("#666666"))

                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))// 确定按钮文字颜色
                        .setCancelColor(Color.parseColor("#466CDC"))// 取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setSelectOptions(selectSex)//默认选中项
                        .build();
                pvOptions_sex.setPicker(sexList);
                pvOptions_sex.show();
                break;
            case R.id.rl_tv_age:
                closeKeyBoard();
                KLog.e("TAG", "换年龄");
                // An age label not in the list, such as an empty one, preselects "25" at index 7
                // instead of 18.
                int selectAge = 0;
                if (ageList.contains(tv_age.getText().toString())) {
                    selectAge = ageList.indexOf(tv_age.getText().toString());
                } else if (ageList.contains("25")) {
                    selectAge = ageList.indexOf("25");
                }

                OptionsPickerView pvOptions_age = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是选择的三级的位置
                        String s = ageList.get(options1);
                        // Only the label changes here; updateAll reads the age straight from
                        // tv_age, not from the age field.
                        tv_age.setText(s);
                    }
                })
                        .setTitleText("请选择年龄") // 选择器的标题
                        .setTitleColor(Color.parseColor("#666666"))

                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))// 确定按钮文字颜色
                        .setCancelColor(Color.parseColor("#466CDC"))// 取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setSelectOptions(selectAge)//默认选中项
                        .build();
                pvOptions_age.setPicker(ageList);
                pvOptions_age.show();
                break;
            case R.id.rl_tv_job_title:
                //换职称
                closeKeyBoard();
                showJob();
                break;
            case R.id.rl_tv_work_years:
                closeKeyBoard();
                KLog.e("TAG", "换从业年限");
                // Recovers both picker positions from the shown text. "3年5个月" splits on 年 into "3"
                // and "5个月", giving year index 3 and month index 5; "5个月" has no 年, so only the
                // month is read; "3年" splits to just "3" because split drops the trailing empty
                // part, so only the year is read.
                int selectYear = 0;
                int selectMonth = 0;
                // The placeholder 请选择 and an empty label skip parsing and keep both positions at
                // 0.
                if (!tv_work_years.getText().toString().equals("请选择") && !tv_work_years.getText().toString().equals("")) {

                    String[] selectArr = tv_work_years.getText().toString().split("年");
                    if (selectArr.length > 1) {
                        if (yearsList.contains(selectArr[0])) {
                            selectYear = yearsList.indexOf(selectArr[0]);
                        }
                        // Strips the 个月 suffix from the remainder so the bare number can be looked
                        // up in monthList.
                        String[] monthArr = selectArr[1].split("个月");
                        if (monthArr.length > 0) {
                            if (monthList.contains(monthArr[0])) {
                                selectMonth = monthList.indexOf(monthArr[0]);
                            }
                        }
                    } else if (selectArr.length > 0) {
                        // A single part holding 个月 means the text had months only, so it sets the
                        // month column and leaves the year column at 0.
                        if (selectArr[0].contains("个月")) {
                            String[] monthArr = selectArr[0].split("个月");
                            if (monthArr.length > 0) {
                                if (monthList.contains(monthArr[0])) {
                                    selectMonth = monthList.indexOf(monthArr[0]);
                                }
                            }
                        } else {
                            if (yearsList.contains(selectArr[0])) {
                                selectYear = yearsList.indexOf(selectArr[0]);
                            }
                        }
                    }
                }

                // The two columns are independent, unlinked and non-cyclic, and tapping outside
                // does not dismiss the picker; the callback turns the pair into text and a month
                // total.
                OptionsPickerView pvOptions_years = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        String years = yearsList.get(options1);
                        String month = monthList.get(option2);
                        // A zero month shows years only and stores years times 12, so 2 years and
                        // 0 months gives "24"; picking 0 and 0 also lands here and stores "0".
                        if ("0".equals(month)) {
                            tv_work_years.setText(years + "年");
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal result = b1.multiply(b2);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG", "只有年" + workmonth);
                        } else if ("0".equals(years)) {
                            // With zero years the month count is stored as is, so 0 years and 7
                            // months gives "7".
                            tv_work_years.setText(month + "个月");
                            workmonth = month;
                        } else {
                            // Both parts present: 2 years and 3 months shows "2年3个月" and stores 2
                            // * 12 + 3 = 27.
                            tv_work_years.setText(years + "年" + month + "个月");
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal b3 = new BigDecimal(month);
                            BigDecimal result = (b1.multiply(b2)).add(b3);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG", "年+个月" + workmonth);
                        }

                    }
                })
                        .setTitleText("从业年限选择") // 选择器的标题
                        .setTitleColor(Color.parseColor("#666666"))

                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))// 确定按钮文字颜色
                        .setCancelColor(Color.parseColor("#466CDC"))// 取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setLinkage(false)
                        .setLabels("年", "个月", null)
                        .isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(selectYear, selectMonth)
                        .setOutSideCancelable(false)
                        .build();
                //设置数据
                pvOptions_years.setNPicker(yearsList, monthList, null);
                // setNPicker above supplies the year and month columns as independent lists, with
                // no third column.
                pvOptions_years.show();
                break;
        }
    }

    /**
     * 展示底部选择职称弹窗，没有职称数据时重新获取
     */
    private void showJob() {
        // When the list is empty, this sets the flag and refetches with the loading dialog; the
        // GET_JOB_TITLE handler calls this method again once the list has entries.
        KLog.e("TAG", "换职称");
        // A title text not present in the list leaves the preselection at the first entry.
        int selectJob = 0;
        if (zhichengList.contains(tv_job_title.getText().toString())) {
            selectJob = zhichengList.indexOf(tv_job_title.getText().toString());
        }
        if (zhichengList.size() > 0) {
            OptionsPickerView pvOptions_zhicheng = new OptionsPickerView.Builder(UpdateAssistantInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // 返回的分别是选择的三级的位置
                    String s = zhichengList.get(options1);
                    // options1 indexes both zhichengList and jobTitleBean's job title list,
                    // because the handler builds the first from the second in the same order.
                    KLog.e("TAG", "选中的position" + options1);
                    KLog.e("TAG", "选中的职称id" + jobTitleBean.getJobTitle().get(options1).getId());
                    jobid = String.valueOf(jobTitleBean.getJobTitle().get(options1).getId());
                    tv_job_title.setText(s);
                }
            })
                    .setTitleText("请选择职称") // 选择器的标题
                    .setTitleColor(Color.parseColor("#666666"))

                    .setTitleSize(14)
                    .setSubCalSize(16)
                    .setSubmitColor(Color.parseColor("#466CDC"))// 确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#466CDC"))// 取消按钮文字颜色
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setSelectOptions(selectJob)//默认选中项
                    .build();
            pvOptions_zhicheng.setPicker(zhichengList);
            pvOptions_zhicheng.show();
        } else {
            // The flag makes the next GET_JOB_TITLE message open the picker instead of only
            // storing the list.
            isGettingJobTitleAndShow = true;
            getJobTitle(true);//再次请求数据
        }
    }


    /**
     * The loading dialog is created on every call but shown and dismissed only when showView is
     * true; errors are always reported as analytics events, while the error toast and the flag
     * reset happen only when showView is true.
     */
    private void getJobTitle(boolean showView) {
        // Without a network connection no request is made and nothing is shown.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // 1.创建加载弹窗
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            // Semi-transparent grey background for the spinner dialog.
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showView) {
                //显示加载弹窗
                hud.show();
            }
            // 2. 请求数据
            HttpUrl.postJson(null, HttpUrl.GETJOBTITLE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A transport failure is reported with the generic request error code, unlike
                    // server-side failures, which report the returned code.
                    KLog.e("TAG", "获取职称-onError" + e.toString());
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                    // Resetting the flag here stops a later silent response from opening the
                    // picker without a tap.
                    if(showView){
                        hud.dismiss();
                        CustomToast.showCustomErrToast(UpdateAssistantInfoActivity.this);
                        isGettingJobTitleAndShow=false;
                    }
                }

                @Override
                public void onResponse(String response, int i) {
                    // The dialog is closed before parsing so it does not stay open on any response
                    // path.
                    if(showView){
                        hud.dismiss();
                    }
                    KLog.e("TAG", "获取职称-onResponse" + response);
                    // This local variable shadows the field. The field is assigned only in the
                    // GET_JOB_TITLE handler, which parses the raw response string again.
                    JobTitleBean jobTitleBean = new Gson().fromJson(response, JobTitleBean.class);
                    if (jobTitleBean != null) {
                        // Only code 100 passes the raw response on; the handler parses it again
                        // and replaces the field and the list.
                        if (jobTitleBean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_JOB_TITLE;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            // A non-100 code is sent as the event's error code so server failures
                            // can be told apart from transport failures.
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("errorCode", jobTitleBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                            if(showView){
                                CustomToast.showCustomErrToast(UpdateAssistantInfoActivity.this);
                                isGettingJobTitleAndShow=false;
                            }
                        }
                    } else {
                        // A null parse result is reported with the same generic code as a
                        // transport error.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);
                        if(showView){
                            CustomToast.showCustomErrToast(UpdateAssistantInfoActivity.this);
                            isGettingJobTitleAndShow=false;
                        }
                    }

                }
            });
        }
    }

    /**
     * Runs with a loading dialog and without the network check it shows nothing; code 100 posts
     * the raw JSON as GET_SUCCESS so the form is filled inside mHandler.
     */
    private void getAssistantInfo(String assistantId) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("assistantId", assistantId);
            // The dialog comes from the application helper and is dismissed in both callbacks.
            KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_ASSISTANT, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    KLog.e("TAG", "获取助理信息-onError" + e.toString());
                    CustomToast.showCustomErrToast(UpdateAssistantInfoActivity.this);
                    // The request map is reused as the event payload, so the event carries the
                    // assistantId along with the added errorCode.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int i) {
                    // Dismissed first so every response path, success or not, closes the dialog.
                    hud.dismiss();
                    KLog.e("TAG", "获取助理信息-onResponse" + response);
                    AssistantBean assistantBean = new Gson().fromJson(response, AssistantBean.class);
                    if (assistantBean != null) {
                        if (assistantBean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            // A non-100 code is sent as the errorCode and the generic error toast
                            // is shown; the form is left empty.
                            hashMap.put("errorCode", assistantBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                            CustomToast.showCustomErrToast(UpdateAssistantInfoActivity.this);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAssistantInfoErr, hashMap);
                        CustomToast.showCustomErrToast(UpdateAssistantInfoActivity.this);
                    }
                }
            });
        }
    }


    /**
     * GET_SUCCESS fills the form, UPDATE_PHOTO submits the form with the uploaded avatar URL, and
     * GET_JOB_TITLE rebuilds the title list.
     */
    private Handler mHandler = new Handler() {
        // Messages are posted from the request callbacks, and each message carries either the raw
        // response string or, for UPDATE_PHOTO, nothing, since that case reads the avatar_url
        // field.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUCCESS:
                    //获取助理信息
                    String data = (String) msg.obj;
                    // The JSON is parsed a second time here, since the callback only checked the
                    // code before passing the raw string on.
                    Gson gson = new Gson();
                    AssistantBean assistantBean = gson.fromJson(data, AssistantBean.class);
                    setText(assistantBean);
                    break;
                case UPDATE_PHOTO:
                    //修改信息
                    KLog.e("TAG", "执行 修改信息接口");
                    // avatar_url was set by updateimage just before this message was posted, so it
                    // holds the newly uploaded image's URL.
                    updateAll(avatar_url);
                    break;
                case GET_JOB_TITLE:
                    //获取职称接口
                    String s = (String) msg.obj;
                    Gson gson1 = new Gson();
                    // Replacing the field here keeps jobTitleBean and zhichengList built from the
                    // same response, which the picker's index lookup relies on.
                    jobTitleBean = gson1.fromJson(s, JobTitleBean.class);
                    // Clearing first keeps repeated responses, from onCreate and from a retry in
                    // showJob, from adding duplicate titles.
                    zhichengList.clear();
                    for (int i = 0; i < jobTitleBean.getJobTitle().size(); i++) {
                        zhichengList.add(jobTitleBean.getJobTitle().get(i).getTitle());
                    }
                    //判断是否是在点击之后获取的数据
                    if (isGettingJobTitleAndShow) {
                        // An empty response list shows a 没有可选职称 toast instead of an empty picker.
                        if (jobTitleBean.getJobTitle().size() > 0) {
                            showJob();//展示职称
                        } else {
                            CustomToast.showToast(UpdateAssistantInfoActivity.this, "没有可选职称");
                        }

                    }
                    // Cleared after every handled response, whether or not the picker was opened.
                    isGettingJobTitleAndShow = false;
                    break;
            }

        }

    };


    /**
     * Copies the loaded profile into both the views and the submit fields; sex and isDefault
     * values other than 1/2 and 0/1 leave both unchanged.
     */
    private void setText(AssistantBean bean) {
        // The stored path is kept bare and resent as is when no new photo is chosen; only the
        // image view gets the HTTP.IP prefix.
        avatar = bean.getAssistantInfo().getAvatar();
        user_photo.setUserIcon(HTTP.IP + avatar);
        et_name.setText(bean.getAssistantInfo().getName());
        // Only 1 and 2 are recognised; another value leaves tv_sex and the sex field as they were,
        // so submit asks for a sex.
        if (bean.getAssistantInfo().getSex() == 1) {
            tv_sex.setText("男");
            sex = "1";
        } else if (bean.getAssistantInfo().getSex() == 2) {
            tv_sex.setText("女");
            sex = "2";
        }
        // The age text shown here is what updateAll later submits, since it reads tv_age.
        age = bean.getAssistantInfo().getAge();
        tv_age.setText(age);
        et_phone.setText(bean.getAssistantInfo().getTelephone());
        tv_job_title.setText(bean.getAssistantInfo().getJobTitle());
        // String concatenation turns the numeric id into the string form the request map and the
        // empty check in updateAll use.
        jobid = bean.getAssistantInfo().getJobTitleId() + "";
        // The server text is shown as returned and also parsed below into the month total sent on
        // submit.
        work_years = bean.getAssistantInfo().getWorkYears();
        tv_work_years.setText(bean.getAssistantInfo().getWorkYears());
        // Years are the text before 年 and months the text between 年 and 个; "3年5个月" gives "3" and
        // "5".
        String yearss = work_years.substring(0, work_years.indexOf("年"));
        int i = work_years.indexOf("年");
        String month = work_years.substring(i + 1, work_years.indexOf("个"));
        KLog.e("TAG", "截取的字符串" + yearss + "||" + month);
        // An empty month part, as in "3年个月", means years only: 3 * 12 = 36; otherwise "3年5个月"
        // gives 3 * 12 + 5 = 41.
        if(TextUtils.isEmpty(month)){
            //没有月份
            BigDecimal b1 = new BigDecimal(yearss);
            BigDecimal b2 = new BigDecimal(12);
            BigDecimal result = b1.multiply(b2);
            workmonth = String.valueOf(result);
            KLog.e("TAG", "计算只有年" + workmonth);
        }else{
            BigDecimal b1 = new BigDecimal(yearss);
            BigDecimal b2 = new BigDecimal(12);
            BigDecimal b3 = new BigDecimal(month);
            BigDecimal result = (b1.multiply(b2)).add(b3);
            workmonth = String.valueOf(result);
            KLog.e("TAG", "计算年+月" + workmonth);
        }
        KLog.e("TAG", "助理信息修改获取到的标识身份" + bean.getAssistantInfo().getIsDefault());
        // Maps isDefault 0 to 否 and "0", 1 to 是 and "1"; other values keep the intent's isLeader.
        if (bean.getAssistantInfo().getIsDefault() == 0) {
            tv_isLeader.setText("否");
            isLeader = "0";

        } else if (bean.getAssistantInfo().getIsDefault() == 1) {
            tv_isLeader.setText("是");
            isLeader = "1";
        }
    }


    /**
     * Uploads the compressed avatar with no network check and no loading dialog; only code 100
     * continues to the form submit via UPDATE_PHOTO, while codes 1, 2 and 31 show a toast and
     * report an event, and any other code does nothing.
     */
    private void updateimage(File file) {
        //上传头像接口
        HttpUrl.postImage(file, HttpUrl.UPDATE_PHOTO, new StringCallback() {
            // A transport failure shows a network error toast and stops; the form is not
            // submitted.
            @Override
            public void onError(Call call, Exception e, int i) {
                KLog.e("TAG", "上传头像 - onError");
                CustomToast.showToast(getApplication(), "网络连接异常");
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.uploadImageErr, hashMap);
            }

            @Override
            public void onResponse(String s, int i) {
                // The response is parsed once and its code checked against each known value in
                // turn.
                ImageBean imageBean = new Gson().fromJson(s, ImageBean.class);
                KLog.e("TAG", "上传头像 - onResponse" + imageBean.getImageUrl());
                //判断成功失败
                if (imageBean.getCode() == 100) {
                    //头像上传成功
                    avatar_url = imageBean.getImageUrl();
                    // Posting to mHandler runs updateAll through the handler rather than from
                    // inside this callback.
                    KLog.e("TAG", "图片上传完成  开始上传其他信息");
                    Message message = mHandler.obtainMessage();
                    message.what = UPDATE_PHOTO;
                    mHandler.sendMessage(message);
                } else if (imageBean.getCode() == 1) {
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

                // Code 31 is reported under the event error code "3" with its own 上传图片失败 toast.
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
     * Every RESULT_OK result is read as the image selector's output, whatever the request code,
     * and the first returned path is compressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // "select_result" is the extra under which the image selector returns its list of
            // chosen paths.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            for (String path : pathList) {
                KLog.e("ImagePathList", path);
            }
            // path is replaced, not appended to, so only the latest selection is kept.
            path.clear();
            path.addAll(pathList);
            KLog.e("TAG", "新选择头像" + path.get(0));
            // list always ends up with exactly one path, the one passed to Luban.
            list.clear();
            list.add(path.get(0));
            //压缩图片
            compressWithLs(list);

        }
    }


    /**
     * Continues the permission chain from the photo row: 101 granted goes on to the camera check,
     * and 102 opens the selector with or without its camera entry depending on the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1001 only logs the outcome.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意授权
                KLog.e("TAG", "同意授权");
            } else {
                KLog.e("TAG", "拒绝授权");
            }
        }

        // A denied storage request ends the chain here with no selector shown.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //存储权限请求成功
            //这里继续请求相机权限
            boolean cameraPermission = DoctorInformationActivity.hasCameraPermisson(this, this);
            // Camera already granted opens the selector right away; otherwise the 102 branch below
            // handles the camera request's result.
            if (cameraPermission) {
                //打开图片选择器
                ImageConfig imageConfig = new ImageConfig.Builder(this, new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选   （默认为多选）
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(1)
                        // 拍照后存放的图片路径（默认 /temp/picture）
                        .filePath("/ImageSelector/Pictures")
                        .showCamera()
                        .build();
                ImageSelector.open(imageConfig);
            } else {
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
            }
        }
        if (requestCode == 102) {
            // Camera granted: the selector opens with its camera entry enabled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意开启照相机
                ImageConfig imageConfig = new ImageConfig.Builder(this, new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选   （默认为多选）
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(1)
                        .showCamera()
                        // 拍照后存放的图片路径（默认 /temp/picture）
                        .filePath("/ImageSelector/Pictures")
                        .build();
                // Both 102 outcomes open the selector, so a denied camera still allows picking
                // from existing images.
                ImageSelector.open(imageConfig);

            } else {
                //不同意
                ImageConfig imageConfig = new ImageConfig.Builder(this, new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.themColor))
                        .titleBgColor(getResources().getColor(R.color.themColor))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选   （默认为多选）
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(1)
                        // 拍照后存放的图片路径（默认 /temp/picture）
                        .filePath("/ImageSelector/Pictures")
                        .build();
                // This configuration omits showCamera, so the selector offers existing images
                // only.
                ImageSelector.open(imageConfig);
            }
        }
    }

    /**
     * Compresses the chosen image with Luban; success shows the result as a preview and arms the
     * upload route on submit, failure disarms it so submit keeps the old avatar.
     */
    private void compressWithLs(List<String> photos) {
        KLog.e("TAG", "执行compressWithLs方法");
        // ignoreBy(100) leaves files under Luban's 100 KB threshold uncompressed.
        Luban.with(getApplication())
                .load(photos)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        KLog.e("TAG", "执行onStart方法");
                    }

                    @Override
                    public void onSuccess(File file) {
                        KLog.e("TAG", "执行onSuccess方法");
                        KLog.e("TAG", "返回文件" + file);
                        // The preview updates right away, before any upload; the server keeps the
                        // old avatar until submit succeeds.
                        user_photo.setIcon(file);
                        avatar_file = file;
                        // Set last, after avatar_file is stored, since submit uploads avatar_file
                        // whenever this flag is true.
                        isphoto = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        KLog.e("TAG", "错误信息" + e.toString());
                        // A failed compression clears the flag, so the next submit sends the
                        // loaded avatar path instead.
                        isphoto = false;
                    }
                }).launch();    //启动压缩
    }


    /**
     * Checks phone, name, age, job title, sex, work years and default flag in that order, and the
     * first empty one shows its toast and stops; only when all are present and a network is
     * available is the update sent.
     */
    private void updateAll(String avatar_url) {
        // The submit event is reported on every call, including calls that stop at a validation
        // toast.
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_EditAssistantInfo_submitSave, null);
        // Each field is added to this map only after its check passes, and the same map later
        // serves as the event payload on failures.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", assistantId);
        // The avatar_url parameter, not the field, is sent when a photo was uploaded; the
        // UPDATE_PHOTO handler passes the field's value in.
        if (isphoto) {
            KLog.e("TAG", "修改了头像" + avatar_url);
            hashMap.put("avatar", avatar_url);
        } else {
            KLog.e("TAG", "未修改了头像" + avatar);
            hashMap.put("avatar", avatar);
        }
        // The raw phone text is checked without trimming, while the name below is trimmed both for
        // the check and for the value sent.
        if (et_phone.getText().toString().equals("")) {
            CustomToast.showToast(this, "请输入手机号");
        } else {
            hashMap.put("telephone", et_phone.getText().toString());
            if (et_name.getText().toString().trim().equals("")) {
                CustomToast.showToast(this, "请输入姓名");
            } else {
                hashMap.put("name", et_name.getText().toString().trim());
                if (tv_age.getText().equals("")) {
                    CustomToast.showToast(this, "请选择年龄");
                } else {
                    hashMap.put("age", tv_age.getText());
                    // jobid is empty only when neither the profile nor the picker has set it.
                    if (jobid.equals("")) {
                        CustomToast.showToast(this, "请选择职称");
                    } else {
                        hashMap.put("jobTitle", jobid);
                        if (sex.equals("")) {
                            CustomToast.showToast(this, "请选择性别");
                        } else {
                            hashMap.put("sex", sex);
                            if (workmonth.equals("")) {
                                CustomToast.showToast(this, "请选择从业年限");
                            } else {
                                // The server key is workYears but the value is the total month
                                // count, for example "41" for 3 years 5 months.
                                hashMap.put("workYears", workmonth);
                                if (isLeader.equals("")) {
                                    CustomToast.showToast(this, "请选择是否是默认助理");
                                } else {
                                    hashMap.put("isDefault", isLeader);
                                    KLog.e("TAG", "提交的表单" + hashMap);
                                    // Without a network connection the validated form is dropped
                                    // silently, with no toast.
                                    if (HttpUrl.checkNetwork(getApplicationContext())) {
                                        KProgressHUD hud = MyApplicaiton.showHUD(this);
                                        // The loading dialog is dismissed first in both callbacks
                                        // so it never outlives the request.
                                        HttpUrl.postJson(hashMap, HttpUrl.UPDATE_ASSISTANTINFO, new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int i) {
                                                KLog.e("TAG", "提交全部上传 - onError");
                                                hud.dismiss();
                                                CustomToast.showCustomErrToast(getApplication());
                                                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantInfoErr, hashMap);
                                            }

                                            @Override
                                            public void onResponse(String s, int i) {
                                                hud.dismiss();
                                                KLog.e("TAG", "提交全部上传 - onResponse" + s);
                                                MessageBean messageBean = new Gson().fromJson(s, MessageBean.class);
                                                if (messageBean != null) {
                                                    // Code 100 returns result code 1 with an "image"
                                                    // extra holding the new avatar URL, or an empty
                                                    // string when no new photo was sent, then closes the
                                                    // screen.
                                                    if (messageBean.getCode() == 100) {
                                                        CustomToast.showToast(getApplication(), "修改成功");
                                                        Bundle bundle = new Bundle();
                                                        if (isphoto) {
                                                            bundle.putString("image", avatar_url);
                                                        } else {
                                                            bundle.putString("image", "");
                                                        }
                                                        // The launching intent is reused as the result
                                                        // intent with the bundle added to it.
                                                        setResult(1, getIntent().putExtras(bundle));
                                                        finish();
                                                    } else if (messageBean.getCode() == 11) {
                                                        hashMap.put("errorCode", messageBean.getCode());
                                                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantInfoErr, hashMap);
                                                        CustomToast.showToast(getApplication(), "该手机号已注册");
                                                    } else {
                                                        // Any other code is sent as the errorCode and the
                                                        // generic error toast is shown; the screen stays
                                                        // open so the user can retry.
                                                        hashMap.put("errorCode", messageBean.getCode());
                                                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantInfoErr, hashMap);
                                                        CustomToast.showCustomErrToast(getApplication());
                                                    }

                                                } else {
                                                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                                                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantInfoErr, hashMap);
                                                    CustomToast.showCustomErrToast(getApplication());
                                                }

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
