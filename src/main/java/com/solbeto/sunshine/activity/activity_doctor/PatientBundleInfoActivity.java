/*
 * Loads one patient's request to be bound to this doctor, shows it, and lets the doctor accept or
 * refuse it with a chosen assistant. onCreate reads bundleId from the intent, binds the views and
 * posts it to the bundle-info endpoint. A reply with code 100 is handed as raw JSON to mHandler,
 * which parses it into infoBean, rebuilds assistantList, fills the views and shows linearLayout9
 * only when audit is 1. The picker and the two buttons set assistantId and state, which submit
 * posts with bundleId to the audit endpoint. A reply with code 100 sets result 1 and finishes.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.BundleInfoBean;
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
 * （患者信息-接收请求）
 */


public class PatientBundleInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Local message tag used only between getDate's success path and mHandler; it is not compared
     * with any server code.
     */
    private static final int GET_SUCCESS = 100;
    /**
     * Starts as an empty bean and is replaced on each successful load; the picker callback reads
     * assistant ids from it by index.
     */
    private BundleInfoBean infoBean=new BundleInfoBean();
    private RelativeLayout rl_back;
    private SimpleDraweeView sdv_photo;
    private TextView tv_name,tv_basicNephrosis,tv_dialysisMonth,tv_treatmentPlan,tv_sex,tv_age,tv_phone,tv_assistant;
    private LinearLayout linearLayout9;
    private Button btn_false,btn_true;

    /**
     * Taken from the "bundleId" intent extra and sent in both the load and the audit request.
     */
    private String bundleId;
    /**
     * This screen's own, filled from its infoBean. Entry i is the name of infoBean's assistant i,
     * and the picker index is used to look up both.
     */
    private final List<String> assistantList=new ArrayList<>();//可供选择的助理
    /**
     * Set to the first assistant's id in setInfo and overwritten by each picker choice; submit
     * sends whatever value it holds at that moment.
     */
    private String assistantId;//默认助理的id
    /**
     * Set to "3" by the refuse button and "2" by the accept button just before submit is called.
     */
    private String state;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. The
     * network success path posts the raw response here, so parsing and all view updates run on
     * that thread.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GET_SUCCESS:
                    String jsondata = (String) msg.obj;
                    Gson gson = new Gson();
                    // The response is parsed a second time, so infoBean holds the full reply and
                    // not the copy checked in getDate.
                    infoBean=gson.fromJson(jsondata, BundleInfoBean.class);
                    // Cleared before refilling, so that names from an earlier load would not shift
                    // picker positions away from infoBean's assistant list.
                    assistantList.clear();
                    for (int i=0;i<infoBean.getAssistantList().size();i++)
                    {
                        assistantList.add(infoBean.getAssistantList().get(i).getName());
                    }
                    setInfo(infoBean);
                    // Only an audit value of 1 makes the row visible; any other value hides it, so
                    // a request that is no longer pending cannot be submitted from this screen.
                    if (infoBean.getPatientInfo().getAudit()==1)
                    {
                        KLog.e("TAG","审核状态 操作按钮 显示"+infoBean.getPatientInfo().getAudit());
                        linearLayout9.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        KLog.e("TAG","审核状态 操作按钮 不显示"+infoBean.getPatientInfo().getAudit());
                        linearLayout9.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be attached before initView, or every findViewById there would return
        // nothing.
        AppendMainBody(R.layout.activity_patient_bundle_info);
        bundleId=getIntent().getStringExtra("bundleId");
        initView();
        // Called after initView because the reply path writes into the views found there.
        getDate(bundleId);
    }

    private void initView() {
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the same result code, 1, that a successful submit returns, so the caller
                // gets 1 whether the user leaves or decides.
                setResult(1);
                back();
            }
        });
        sdv_photo= (SimpleDraweeView) findViewById(R.id.sdv_photo);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_basicNephrosis= (TextView) findViewById(R.id.tv_basicNephrosis);
        tv_dialysisMonth= (TextView) findViewById(R.id.tv_dialysisMonth);
        tv_treatmentPlan= (TextView) findViewById(R.id.tv_treatmentPlan);
        tv_sex= (TextView) findViewById(R.id.tv_sex);
        tv_age= (TextView) findViewById(R.id.tv_age);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_assistant= (TextView) findViewById(R.id.tv_assistant);
        tv_assistant.setOnClickListener(this);
        linearLayout9= (LinearLayout) findViewById(R.id.linearLayout9);
        btn_false= (Button) findViewById(R.id.btn_false);
        btn_false.setOnClickListener(this);
        btn_true= (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(this);
    }

    private void setInfo(BundleInfoBean bean) {
        sdv_photo.setImageURI(Uri.parse(bean.getPatientInfo().getAvatar()));
        tv_name.setText(bean.getPatientInfo().getName());
        tv_basicNephrosis.setText(bean.getPatientInfo().getBasicNephrosis());
        tv_dialysisMonth.setText(bean.getPatientInfo().getDialysisMonth());
        tv_treatmentPlan.setText(bean.getPatientInfo().getTreatmentPlan());

        // Codes 1, 2 and 3 map to male, female and undisclosed. Any other value leaves tv_sex with
        // its layout text.
        if (bean.getPatientInfo().getSex()==1)
        {
            tv_sex.setText("男");
        }else if (bean.getPatientInfo().getSex()==2)
        {
            tv_sex.setText("女");
        }else if (bean.getPatientInfo().getSex()==3)
        {
            tv_sex.setText("保密");
        }
        tv_age.setText(bean.getPatientInfo().getAge());
        tv_phone.setText(bean.getPatientInfo().getTelephone());

        // The first assistant is the default. For names ["A","B"], tv_assistant shows "A" and
        // assistantId becomes the id of infoBean's assistant 0, matching the picker's starting
        // row.
        if (!assistantList.isEmpty())
        {
            tv_assistant.setText(assistantList.get(0));
            assistantId = String.valueOf(bean.getAssistantList().get(0).getId());
            KLog.e("TAG","默认助理id"+assistantId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_assistant://选择助理
                // With no assistants the picker is not built, and a toast says none is available.
                if (assistantList.size()>0)
                {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientBind_Deal_chooseAssistant,null);
                    OptionsPickerView pvOptions_assistant = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes both lists, which works because mHandler fills
                            // assistantList in infoBean's order. Picking the second row gives
                            // options1 = 1, and both the name and the id come from assistant 1.
                            String tx = assistantList.get(options1);
                            KLog.e("TAG","选中的position"+options1);
                            KLog.e("TAG","选中的助理id"+infoBean.getAssistantList().get(options1).getId());
                            assistantId = String.valueOf(infoBean.getAssistantList().get(options1).getId());
                            tv_assistant.setText(tx);
                        }
                    }).setTitleText("请选择助理")
                            .setTitleColor(Color.parseColor("#666666"))
                            .setTitleSize(14)
                            .setSubCalSize(16)
                            .setSubmitColor(Color.parseColor("#466CDC"))
                            .setCancelColor(Color.parseColor("#466CDC"))
                            .setTextColorCenter(Color.BLACK)
                            .setSelectOptions(0)
                            .build();
                    pvOptions_assistant.setPicker(assistantList);
                    pvOptions_assistant.show();
                }
                else
                {
                    CustomToast.showToast(PatientBundleInfoActivity.this,"没有可选助理");
                }
                break;
            case R.id.btn_false:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientBind_dealwith_deny,null);
                state="3";
                submit(state);
                break;
            case R.id.btn_true:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientBind_dealwith_allow,null);
                state="2";
                submit(state);
                break;
        }
    }

    /**
     * Does nothing when checkNetwork reports no connection. The map is final so the callbacks can
     * add errorCode to it and send it as event attributes, which then carry bundleId, assistantId
     * and state as well.
     */
    private void submit(final String state) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("bundleId",bundleId);
            hashMap.put("assistantId",assistantId);
            hashMap.put("state",state);
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.AUDIT_BUNDLE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG","同意活拒绝绑定-onError"+ e.toString());
                    hud.dismiss();
                    CustomToast.showCustomErrToast(PatientBundleInfoActivity.this);
                    // A transport failure is logged under the same error event as a bad reply,
                    // told apart only by this code.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.auditBundleErr,hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG","同意或拒绝绑定-onError"+ response);
                    // A null result from HttpUrl.fromJson is handled in the last else branch, the
                    // same way as a transport failure.
                    MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                    if (messageBean!=null)
                    {
                        if (messageBean.getCode()==100)
                        {
                            // The server's state "0" is checked before the doctor's own choice.
                            // When it is "0", the toast says the request was already reviewed, and
                            // the screen still closes with result 1.
                            if ("0".equals(messageBean.getState()))
                            {
                                CustomToast.showToast(PatientBundleInfoActivity.this,"该请求已被审核");
                                setResult(1);
                                finish();
                            }
                            else if (state.equals("2"))//接受
                            {
                                CustomToast.showToast(PatientBundleInfoActivity.this,"已通过");
                                setResult(1);
                                finish();
                            }
                            else
                            {
                                CustomToast.showToast(PatientBundleInfoActivity.this,"已拒绝");
                                setResult(1);
                                finish();
                            }
                        }
                        else
                        {
                            // For a code other than 100 the screen stays open, so the doctor can
                            // tap a button again and resubmit.
                            CustomToast.showCustomErrToast(PatientBundleInfoActivity.this);
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.auditBundleErr,hashMap);
                        }
                    }
                    else
                    {
                        CustomToast.showCustomErrToast(PatientBundleInfoActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.auditBundleErr,hashMap);
                    }
                }
            });

        }
    }

    /**
     * Does nothing without a network connection, so the views keep their layout defaults and
     * linearLayout9 keeps its layout visibility.
     */
    private void getDate(String bundleId) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("bundleId",bundleId);
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_BUNDLE_INFO, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG","获取 患者申请 - 患者信息-onError"+ e.toString());
                    // Unlike submit's error path, the toast and the analytics event come before
                    // the progress HUD is dismissed.
                    CustomToast.showCustomErrToast(PatientBundleInfoActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getBundleInfoErr,hashMap);
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "获取 患者申请 - 患者信息-onResponse" + response);
                    BundleInfoBean bundleInfoBean = HttpUrl.fromJson(response, BundleInfoBean.class);
                    if (bundleInfoBean!=null)
                    {
                        if (bundleInfoBean.getCode()==100)
                        {
                            // The raw string is posted rather than the parsed bean, and mHandler
                            // parses it again before using it.
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj=response;
                            mHandler.sendMessage(message);
                        }
                        else
                        {
                            // The server's own code is recorded, so analytics can tell it apart
                            // from a transport failure reported with postURLErrCode.
                            hashMap.put("errorCode", bundleInfoBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getBundleInfoErr,hashMap);
                            CustomToast.showCustomErrToast(PatientBundleInfoActivity.this);
                        }
                    }
                    else
                    {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getBundleInfoErr,hashMap);
                        CustomToast.showCustomErrToast(PatientBundleInfoActivity.this);
                    }
                }
            });

        }
    }
}
