/*
 * Drives a form screen for adding an assistant under the signed-in doctor: phone and name are
 * typed, while job title, years of practice, sex, age and the yes/no choice behind tv_isLeader are
 * picked from wheel pickers. The job-title options come from the server. getJobTitle posts the
 * request, hands a successful reply to mHandler, and mHandler fills zhichengList and jobTitleBean,
 * which showJob's picker reads by the same index. The years picker stores a total month count in
 * workmonth for the request. The register button runs checkPhone, and only if that passes does
 * submit post the form, closing the screen with result code 1 on success.
 */
package com.solbeto.sunshine.activity.activity_doctor_team;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.JobTitleBean;
import com.solbeto.sunshine.bean.MessageBean;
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
 * Wires every row except the back row to the shared onClick below. The back row calls back() from
 * its own listener.
 */
public class AddAssistantActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private EditText et_phone;
    private TextView tv_zhicheng;
    private RelativeLayout rl_zhicheng;
    private TextView tv_years;
    private EditText et_name;
    private TextView tv_sex;
    private TextView tv_age;
    private RelativeLayout rl_yaears;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_age;
    private Button btn_register;
    /**
     * What value mHandler switches on for a successful job-title reply. It is a local message tag,
     * separate from the server's success code 100, even though both are 100.
     */
    private static final int GET_SUCCESS = 100;
    /**
     * The titles are this screen's own, filled with its jobTitleBean. The other lists are static and
     * shared by every instance of this screen. They are cleared before each refill so reopening the
     * screen does not duplicate entries.
     */
    private final List<String> zhichengList = new ArrayList<String>();
    private static final List<String> yearsList = new ArrayList<String>();
    private static final List<String> monthList = new ArrayList<String>();
    private static final List<String> sexList = new ArrayList<String>();
    private static final List<String> ageList = new ArrayList<String>();
    private static final List<String> LeaderList = new ArrayList<String>();
    private RelativeLayout rl_isLeader;
    private TextView tv_isLeader;
    /**
     * Total months of practice as a decimal string, set only by the years picker. It stays empty
     * until a choice is made, which is what checkPhone tests to require one.
     */
    private String workmonth = "";
    /**
     * Server id of the chosen job title, taken from jobTitleBean at the picked index and sent as
     * jobTitle. It is null until the title picker is confirmed.
     */
    private String jobid;
    /**
     * Set when the title row is tapped before any titles were loaded, so that the reply handled in
     * mHandler opens the picker at once. Error paths reset it only for requests made with showView
     * true.
     */
    private boolean isGettingJobTitleAndShow = false;
    /**
     * Last parsed title reply. Its getJobTitle() list is in the same order as zhichengList, so a
     * picker index maps straight to an id.
     */
    private JobTitleBean jobTitleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_add_assistant);
        initView();
        // Loads the titles silently, without a spinner or error toast, so the title picker can
        // usually open without waiting.
        getJobTitle(false);
        yearsList.clear();
        // Holds 0 to 80 years, so each index equals its value; for example, "3" sits at index 3.
        // The month list below does the same for 0 to 11.
        for (int i = 0; i <= 80; i++) {
            yearsList.add(i + "");
        }
        monthList.clear();
        for (int i = 0; i <= 11; i++) {
            monthList.add(i + "");
        }
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        ageList.clear();
        // Ages 18 to 80, so index = age − 18; for example, "25" is at index 7.
        for (int i = 18; i <= 80; i++) {
            ageList.add(i + "");
        }
        LeaderList.clear();
        LeaderList.add("否");
        LeaderList.add("是");
    }

    /**
     * Posts a request with no body for the job-title list. If checkNetwork fails, nothing is sent
     * and no callback runs. showView decides whether the spinner and error toasts appear and
     * whether failures clear isGettingJobTitleAndShow; failures are reported to the analytics
     * event in every case.
     */
    private void getJobTitle(final boolean showView) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The HUD is built on every call but shown and dismissed only when showView is true,
            // so silent loads never flash a spinner.
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showView) {
                hud.show();
            }
            // Only a code of 100 counts as success. Other codes are logged with the server's code,
            // while a transport error or an unparseable body is logged with postURLErrCode.
            HttpUrl.postJson(null, HttpUrl.GETJOBTITLE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取职称-onError" + e.toString());
                    if (showView) {
                        hud.dismiss();
                        CustomToast.showCustomErrToast(AddAssistantActivity.this);
                        isGettingJobTitleAndShow = false;
                    }
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);

                }

                @Override
                public void onResponse(String response, int id) {
                    if (showView) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "获取职称-onResponse" + response);
                    // This local copy only checks the code. The field jobTitleBean is set later,
                    // when mHandler parses the same raw string again.
                    JobTitleBean jobTitleBean = HttpUrl.fromJson(response, JobTitleBean.class);
                    if (jobTitleBean != null) {
                        if (jobTitleBean.getCode() == 100) {
                            // Hands the raw response to mHandler rather than filling the list
                            // here, so the list update and any picker opening happen in
                            // handleMessage.
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            if (showView) {
                                CustomToast.showCustomErrToast(AddAssistantActivity.this);
                                isGettingJobTitleAndShow = false;
                            }
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("errorCode", jobTitleBean.getCode());
                            MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);

                        }
                    } else {
                        if (showView) {
                            CustomToast.showCustomErrToast(AddAssistantActivity.this);
                            isGettingJobTitleAndShow = false;
                        }
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.getJobTitleErr, hashMap);

                    }


                }
            });


        }
    }

    /**
     * Looks up each view and attaches the listeners. It must run after AppendMainBody has set the
     * layout, or findViewById finds nothing.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();

            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_zhicheng = (TextView) findViewById(R.id.tv_zhicheng);
        rl_zhicheng = (RelativeLayout) findViewById(R.id.rl_zhicheng);
        rl_zhicheng.setOnClickListener(this);

        tv_years = (TextView) findViewById(R.id.tv_years);
        rl_yaears = (RelativeLayout) findViewById(R.id.rl_nianxian);
        rl_yaears.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        tv_age = (TextView) findViewById(R.id.tv_age);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        rl_age.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        tv_isLeader = (TextView) findViewById(R.id.tv_isLeader);
        rl_isLeader = (RelativeLayout) findViewById(R.id.rl_isLeader);
        rl_isLeader.setOnClickListener(this);

    }

    /**
     * Opens the title picker if titles are loaded. Otherwise it flags the request and fetches with
     * a spinner, and mHandler reopens this method once the list arrives.
     */
    private void showJob() {
        if (zhichengList.size() > 0) {
            int selectJob = 0;
            // Preselects the title already shown in tv_zhicheng. Failing that, it uses the entry
            // "25" if the list has one, and otherwise the first entry (index 0).
            if (zhichengList.contains(tv_zhicheng.getText().toString())) {
                selectJob = zhichengList.indexOf(tv_zhicheng.getText().toString());
            } else {
                if (zhichengList.contains("25")) {
                    selectJob = zhichengList.indexOf("25");
                }
            }
            OptionsPickerView pvOptions_zhicheng = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes both zhichengList and jobTitleBean's list, which mHandler
                    // built in the same loop, so the shown text and the stored id match.
                    String s = zhichengList.get(options1);
                    KLog.e("TAG", "选中的position" + options1);
                    KLog.e("TAG", "选中的职称id" + jobTitleBean.getJobTitle().get(options1).getId());
                    jobid = jobTitleBean.getJobTitle().get(options1).getId() + "";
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

        } else {
            // Set before the fetch so that handleMessage knows to open the picker when the titles
            // arrive.
            isGettingJobTitleAndShow = true;
            getJobTitle(true);

        }

    }

    @Override
    public void onClick(View v) {
        // Each picker row hides the soft keyboard before opening its picker, so the keyboard does
        // not cover the wheel.
        switch (v.getId()) {
            case R.id.rl_zhicheng:
                closeKeyBoard();
                showJob();
                break;
            case R.id.rl_nianxian:
                closeKeyBoard();
                int selectYear = 0;
                int selectMonth = 0;
                // Rebuilds the picker's start position from the shown text, which takes one of
                // three forms: "N年", "M个月" or "N年M个月". A blank value or "请选择" leaves both wheels
                // at 0.
                if (!tv_years.getText().toString().equals("请选择") && !tv_years.getText().toString().equals("")) {
                    // Splitting "3年5个月" on "年" gives ["3", "5个月"], so the year index is 3 and the
                    // month index is 5. Splitting "3年" gives just ["3"], because String.split
                    // drops the trailing empty piece.
                    String[] selectArr = tv_years.getText().toString().split("年");
                    if (selectArr.length > 1) {
                        if (yearsList.contains(selectArr[0])) {
                            selectYear = yearsList.indexOf(selectArr[0]);
                        }
                        String[] monthArr = selectArr[1].split("个月");
                        if (monthArr.length > 0) {
                            if (monthList.contains(monthArr[0])) {
                                selectMonth = monthList.indexOf(monthArr[0]);
                            }
                        }
                    } else {
                        // With a single piece, the text is either months only ("5个月" gives month
                        // index 5) or years only ("3年" gives year index 3).
                        if (selectArr.length > 0) {
                            if (selectArr[0].contains("个月")) {
                                String[] monthArr = selectArr[0].split("个月");
                                if (monthArr.length > 0) {
                                    if (monthList.contains(monthArr[0])) {
                                        selectMonth = monthList.indexOf(monthArr[0]);
                                    }
                                }
                            } else {
                                //说明只有年
                                if (yearsList.contains(selectArr[0])) {
                                    selectYear = yearsList.indexOf(selectArr[0]);
                                }
                            }

                        }
                    }

                }
                // Two independent wheels (no linkage), years then months. On confirm, the text is
                // rebuilt in one of the three forms that the parser above reads.
                OptionsPickerView pvOptions_years = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String years = yearsList.get(options1);
                        String month = monthList.get(option2);
                        // Month 0 shows years only and stores years × 12. For example, 3 gives
                        // "3年" and workmonth "36". Years 0 with month 0 also lands here, giving
                        // "0年" and "0", which still counts as chosen.
                        if ("0".equals(month)) {
                            tv_years.setText(years + "年");
                            BigDecimal b1 = new BigDecimal(years);
                            BigDecimal b2 = new BigDecimal(12);
                            BigDecimal result = b1.multiply(b2);
                            workmonth = String.valueOf(result);
                            KLog.e("TAG", "只有年" + workmonth);

                        } else {
                            // Years 0 with some months shows months only and stores the month
                            // count as it is. For example, 5 gives "5个月" and "5".
                            if ("0".equals(years)) {
                                tv_years.setText(month + "个月");
                                workmonth = month;
                            } else {
                                // Both wheels non-zero store years × 12 + months. For example, 3
                                // and 5 give "3年5个月" and workmonth "41".
                                tv_years.setText(years + "年" + month + "个月");
                                BigDecimal b1 = new BigDecimal(years);
                                BigDecimal b2 = new BigDecimal(12);
                                BigDecimal b3 = new BigDecimal(month);
                                BigDecimal result = b1.multiply(b2).add(b3);
                                workmonth = String.valueOf(result);
                                KLog.e("TAG", "年+个月" + workmonth);

                            }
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
                // setNPicker fills the two wheels with separate lists. The third list is null, so
                // only two wheels appear.
                pvOptions_years.setNPicker(yearsList, monthList, null);
                pvOptions_years.show();
                break;
            case R.id.rl_sex:
                closeKeyBoard();
                // sexList holds "男" then "女", so index 1 is chosen only when the field already
                // shows "女". Any other text starts at 0.
                int selectSex = 0;

                if (tv_sex.getText().toString().equals("女")) {
                    selectSex = 1;
                }
                OptionsPickerView pvOptions_sex = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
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
                // Starts at the age already shown. If none is shown, it starts at "25", index 7 in
                // the 18–80 list.
                if (ageList.contains(tv_age.getText().toString())) {
                    selectAge = ageList.indexOf(tv_age.getText().toString());
                } else {
                    if (ageList.contains("25")) {
                        selectAge = ageList.indexOf("25");
                    }
                }
                OptionsPickerView pvOptions_age = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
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
            case R.id.rl_isLeader:
                closeKeyBoard();
                // No start position is set here, so the picker does not reflect what tv_isLeader
                // already shows.
                OptionsPickerView pvOptions_Leader = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String s = LeaderList.get(options1);
                        tv_isLeader.setText(s);
                    }
                })

                        .setTitleText("默认助理选择")
                        .setTitleColor(Color.parseColor("#666666"))
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setTextColorCenter(Color.BLACK)
                        .build();
                pvOptions_Leader.setPicker(LeaderList);
                pvOptions_Leader.show();
                break;
            case R.id.btn_register:
                //助理注册
                if (checkPhone()) {
                    submit();
                }
                break;
        }

    }

    /**
     * 关闭键盘事件
     */
    private void closeKeyBoard() {
        // peekDecorView returns null if the window's decor view has not been created yet. In that
        // case there is no window token, and hiding is skipped.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submit() {
        // Builds the request body from the form. Text fields are trimmed, while age and jobTitle
        // are sent as stored: age as its picked text, jobTitle as the id from the title picker.
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("doctorId", doctorId);
        hashMap.put("telephone", et_phone.getText().toString().trim());
        hashMap.put("name", et_name.getText().toString().trim());
        hashMap.put("age", tv_age.getText().toString());
        hashMap.put("jobTitle", jobid);
        // Sex is encoded "男"→"1" and "女"→"2". Any other text leaves the sex key out of the
        // request.
        if (tv_sex.getText().equals("男")) {
            hashMap.put("sex", "1");
        } else if (tv_sex.getText().equals("女")) {
            hashMap.put("sex", "2");
        }
        // The yes/no choice is sent as isDefault: "否"→"0" and "是"→"1". If nothing was picked, the
        // key is left out.
        if (tv_isLeader.getText().equals("否")) {
            hashMap.put("isDefault", "0");
        } else if (tv_isLeader.getText().equals("是")) {
            hashMap.put("isDefault", "1");
        }


        // Sends the month total, not the displayed text. For example, "3年5个月" is sent as "41".
        hashMap.put("workYears", workmonth);
        // The submit-attempt event is sent before the network check, so it is counted even when no
        // request goes out.
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_AddAssistant_submitAdd, null);

        // When the network check fails, nothing is posted and no toast is shown.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.ADD_ASSISTANT, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "确认添加-onError" + e.toString());
                    CustomToast.showCustomErrToast(AddAssistantActivity.this);
                    // The request map is reused as the analytics payload. errorCode is added to it
                    // only after the post was issued.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.addAssistantErr, hashMap);
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "确认添加-onResponse" + response);
                    MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                    if (messageBean != null) {
                        if (messageBean.getCode() == 100) {
                            CustomToast.showToast(AddAssistantActivity.this, "助理添加成功");
                            // Result code 1 tells the calling screen that an assistant was added.
                            // finish() then closes this form.
                            setResult(1);
                            finish();
                        } else if (messageBean.getCode() == 11) {
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.addAssistantErr, hashMap);
                            CustomToast.showToast(AddAssistantActivity.this, "该手机号已注册");
                        } else {
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.addAssistantErr, hashMap);
                            CustomToast.showCustomErrToast(AddAssistantActivity.this);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(AddAssistantActivity.this.getApplicationContext(), UMengEventID.addAssistantErr, hashMap);
                        CustomToast.showCustomErrToast(AddAssistantActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Checks fields in form order and stops at the first empty one, showing one toast. It returns
     * true only if all of them are non-empty. It tests emptiness only, so any non-empty text in a
     * field passes.
     */
    private boolean checkPhone() {
        boolean isTrue = false;
        if (et_phone.getText().toString().equals("")) {
            CustomToast.showToast(AddAssistantActivity.this, "请输入手机号");
        } else if (tv_zhicheng.getText().toString().equals("")) {
            CustomToast.showToast(AddAssistantActivity.this, "请选择职称");
        } else if (workmonth.equals("")) {
            CustomToast.showToast(AddAssistantActivity.this, "请选择从业年限");
        } else if (et_name.getText().toString().equals("")) {
            CustomToast.showToast(AddAssistantActivity.this, "请输入姓名");
        } else if (tv_sex.getText().toString().equals("")) {
            CustomToast.showToast(AddAssistantActivity.this, "请选择性别");
        } else if (tv_age.getText().toString().equals("")) {
            CustomToast.showToast(AddAssistantActivity.this, "请选择年龄");
        } else {
            isTrue = true;
        }
        return isTrue;
    }


    /**
     * Created on the thread that builds the activity, so handleMessage runs there. It fills the
     * title list and, if a tap was waiting, opens the picker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUCCESS:
                    String s = (String) msg.obj;
                    Gson gson = new Gson();
                    // Parses the raw reply again into the field, which showJob's selection
                    // callback reads for ids.
                    jobTitleBean = gson.fromJson(s, JobTitleBean.class);
                    // Cleared before refilling so that a second fetch, the silent one plus one
                    // from a tap, does not duplicate titles.
                    zhichengList.clear();
                    for (int i = 0; i < jobTitleBean.getJobTitle().size(); i++) {
                        zhichengList.add(jobTitleBean.getJobTitle().get(i).getTitle());

                    }

                    // An empty title list shows a "no titles available" toast instead of calling
                    // showJob, which would otherwise start another fetch.
                    if (isGettingJobTitleAndShow) {
                        if (jobTitleBean.getJobTitle().size() > 0) {
                            showJob();

                        } else {
                            CustomToast.showToast(AddAssistantActivity.this, "没有可选职称");
                        }

                    }
                    // Cleared after every successful reply, so a later silent fetch cannot open
                    // the picker on its own.
                    isGettingJobTitleAndShow = false;
                    break;
            }
        }


    };
}
