/*
 * Shows one patient's personal details and alarm thresholds as a single row in a pull-to-refresh
 * list, loaded from the server by patient id. onAttach copies the patient id and basic identity
 * fields from the hosting PatientDetailsActivity, and onCreateView then starts the first fetch.
 * getDate posts the id; a reply with code 100 goes through mHandler, which parses it again,
 * refills the one-item list and rebuilds the list's layout manager and adapter. Binding that row
 * formats missing values with placeholders and copies the threshold pairs into fragment fields,
 * which SetThreshold forwards to the threshold screen; a result of 1 from that screen triggers
 * another fetch. Each failure path shows ll_error, and tapping it retries with a progress HUD.
 */
package com.solbeto.sunshine.fragment.fragment_patient_particulars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.adapter.ListBaseAdapter;
import com.github.jdsjlzx.adapter.SuperViewHolder;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_patient.LaboratoryTestReportActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.activity.activity_patient.SetThresholdActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.PatientPersonageInfoBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 功能  病人详情-个人信息
 */
public class PersonalInformationFragment extends BaseFragment {
    /**
     * Message code that mHandler acts on; getDate sends it only when the server reply's code is
     * 100, with the raw JSON as the message object.
     */
    private static final int GET_SUCCESS = 100;
    /**
     * Replaced by a new instance each time setRecyclerView runs, which happens on every successful
     * fetch.
     */
    private PatientData_List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;// 装饰者模式，作为原生adpter的装饰。为原生adpter添加头部、底部、刷新功能

    private LRecyclerView rl_patient_date_list;
    private Intent intent;
    /**
     * Made visible on every failure path of getDate and hidden again by mHandler on success; its
     * click listener is set in initView.
     */
    private LinearLayout ll_error;//点击刷新
    /**
     * Holds at most one element after a successful fetch; onBindItemHolder reads rows from this
     * list rather than from the adapter's own data.
     */
    private List<PatientPersonageInfoBean.PatientInfoBean> list = new ArrayList<>();
    private PatientPersonageInfoBean.PatientInfoBean patientInfo;

    /**
     * Set in onAttach and used as the request parameter and as the "peopleid" extra for both
     * screens opened from the row.
     */
    private String patientId;// 获取病人的ID

    /**
     * These eight threshold fields are overwritten each time the row is bound, so SetThreshold
     * forwards whatever the last bind read from the bean.
     */
    private String systolic_min, systolic_max; // 收缩压阈值: + 2个值
    private String diastolic_min, diastolic_max; // 舒张压阈值: + 2个值
    private String ultrafiltration_min, ultrafiltration_max; // 谁出-水入阈值: + 2个值
    private String weight_min, weight_max; // 体重变化阈值: + 2个值
    /**
     * Copied from the host activity in onAttach; only the laboratory report click uses them,
     * passing each one as an extra.
     */
    private String name, age, sex, tel, remarks, avatar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_information_new_fragment, container, false);
        AutoUtils.auto(view);
        // initView has to run before getDate because the failure paths call ll_error and
        // rl_patient_date_list; this first fetch passes no HUD.
        initView(view);
        getDate(false, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name passed here must match the one passed to onPageEnd in onPause so the analytics
        // page view is paired.
        MobclickAgent.onPageStart("PersonalInformationFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInformationFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be PatientDetailsActivity, and any other host throws
        // ClassCastException; onAttach runs before onCreateView, so patientId is already set when
        // the first fetch starts.
        patientId = ((PatientDetailsActivity) activity).getPeopleid();
        KLog.e("TAG", " 患者个人信息-查看获取到的患者的id" + patientId);

        name = ((PatientDetailsActivity) activity).getPeoplename();
        age = ((PatientDetailsActivity) activity).getPeopleage();
        sex = ((PatientDetailsActivity) activity).getPeoplesex();
        tel = ((PatientDetailsActivity) activity).getPeopletel();
        remarks = ((PatientDetailsActivity) activity).getPeopleremarks();
        avatar = ((PatientDetailsActivity) activity).getPeopleavatar();
    }

    private boolean refreshState = false;
    private boolean loadState = false;

    private void initView(View view) {
        rl_patient_date_list = (LRecyclerView) view.findViewById(R.id.rl_patient_date_list);
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The HUD is passed with showHud set to true, so getDate dismisses it on every
                // outcome: error, non-100 code, unparseable reply, success or no network.
                KProgressHUD hud = MyApplicaiton.showHUD(getContext());
                getDate(true, hud);
            }
        });
    }

    /**
     * Called from mHandler on each success, so every successful fetch installs a new layout
     * manager, refresh listener and adapter wrapper.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()); // 布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL); // 设置方向
        rl_patient_date_list.setLayoutManager(layoutManager); // 设置布局管理器
        // 下拉刷新
        rl_patient_date_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // The pull-down fetch runs without a HUD; the list's own refresh header stays up
                // until one of getDate's paths calls refreshComplete.
                refreshState = !refreshState; // 取反
                getDate(false, null); // 重新访问数据
            }
        });
        adapter = new PatientData_List_Adapter(getContext());
        // The LRecyclerViewAdapter wrapper adds the header, footer and refresh support around the
        // plain adapter, and the list is given the wrapper.
        adapterManager = new LRecyclerViewAdapter(adapter);
        rl_patient_date_list.setAdapter(adapterManager);
    }

    /**
     * Binds the single patient row; the row count is fixed at 1 by getItemCount.
     */
    class PatientData_List_Adapter extends ListBaseAdapter<PatientPersonageInfoBean.PatientInfoBean> {
        private Context mContext;

        public PatientData_List_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_personal_information;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            KLog.e("TAG", "onBindItemHolder++++++++++++++++++++++++++++" + list.size());
            // Indexes the fragment's list, which holds exactly one element after mHandler runs, so
            // position 0 is the only index reached.
            final PatientPersonageInfoBean.PatientInfoBean bean = list.get(position);
            TextView tv_basicNephrosis = holder.getView(R.id.tv_basicNephrosis);
            // Each text field below falls back to "未填写" when the bean's value is null or empty,
            // because TextUtils.isEmpty is true for both.
            if (!TextUtils.isEmpty(bean.getBasicNephrosis())) {
                tv_basicNephrosis.setText(bean.getBasicNephrosis());
            } else {
                tv_basicNephrosis.setText("未填写");
            }
            TextView tv_dialysisMonth = holder.getView(R.id.tv_dialysisMonth);
            if (!TextUtils.isEmpty(bean.getDialysisMonth())) {
                tv_dialysisMonth.setText(bean.getDialysisMonth());
            } else {
                tv_dialysisMonth.setText("未填写");
            }
            TextView tv_treatmentPlan = holder.getView(R.id.tv_treatmentPlan);
            if (!TextUtils.isEmpty(bean.getTreatmentPlan())) {
                tv_treatmentPlan.setText(bean.getTreatmentPlan());
            } else {
                tv_treatmentPlan.setText("未填写");
            }
            TextView tv_high = holder.getView(R.id.tv_high);
            if (!TextUtils.isEmpty(bean.getHigh())) {
                tv_high.setText(bean.getHigh());
            } else {
                tv_high.setText("未填写");
            }
            TextView tv_weight = holder.getView(R.id.tv_weight);
            // Appending "" turns a null weight into the text "null", so only an empty string
            // reaches the "未填写" branch; both inner branches set the weight text unchanged.
            if (!TextUtils.isEmpty(bean.getWeight() + "")) {
                if (!"未填写".equals(bean.getWeight())) {
                    tv_weight.setText(bean.getWeight());
                } else {
                    tv_weight.setText(bean.getWeight());
                }
            } else {
                tv_weight.setText("未填写");
            }

            TextView tv_medicineInfo = holder.getView(R.id.tv_medicineInfo);
            if (!TextUtils.isEmpty(bean.getMedicineInfo())) {
                tv_medicineInfo.setText(bean.getMedicineInfo());
            } else {
                tv_medicineInfo.setText("未填写");
            }
            TextView tv_telephone = holder.getView(R.id.tv_telephone);
            if (!TextUtils.isEmpty(bean.getTelephone())) {
                tv_telephone.setText(bean.getTelephone());
                // This listener only records an analytics event for the tap on the phone number.
                tv_telephone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//点击电话发送友盟统计
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientInfo_clickCallPatient, null);
                    }
                });
            } else {
                tv_telephone.setText("未填写");
            }
            TextView tv_idNumber = holder.getView(R.id.tv_idNumber);
            if (!TextUtils.isEmpty(bean.getIdNumber())) {
                tv_idNumber.setText(bean.getIdNumber());
            } else {
                tv_idNumber.setText("未填写");
            }
            TextView tv_address = holder.getView(R.id.tv_address);
            if (!TextUtils.isEmpty(bean.getAddress())) {
                tv_address.setText(bean.getAddress());
            } else {
                tv_address.setText("未填写");
            }

            /**
             * 这里的显示有好多种 前面2个数字 都是最小值， 后面2个数字 都是最大值  中间横线 都要有
             * 最大值和最小值中间的  mmHg需要和其间距一样
             * ●收缩压 110-135  mmHg
             * ●收缩压 --  --  mmHg
             */
            // 收缩压

            TextView tv_systolic = holder.getView(R.id.tv_systolic);
            // Stored in fragment fields rather than locals so SetThreshold can forward them.
            // Example: min "110" and max "135" give "110  -   135    mmHg"; an empty min with max
            // "135" gives "--  -   135    mmHg".
            systolic_max = bean.getSystolic_max();
            systolic_min = bean.getSystolic_min();
            // 正常的时候
            if (!TextUtils.isEmpty(systolic_max) && !TextUtils.isEmpty(systolic_min)) {
                tv_systolic.setText(systolic_min + "  -   " + systolic_max + "    mmHg");
            } else if (TextUtils.isEmpty(systolic_min) && !TextUtils.isEmpty(systolic_max)) {
                tv_systolic.setText("--  -   " + systolic_max + "    mmHg");
            } else if (!TextUtils.isEmpty(systolic_min) && TextUtils.isEmpty(systolic_max)) {
                tv_systolic.setText(systolic_min + "  -   --    mmHg");
            } else if ((TextUtils.isEmpty(systolic_min) && TextUtils.isEmpty(systolic_max))) {
                tv_systolic.setText("--  -   --    mmHg");
            }

            // 舒张压
            TextView tv_diastolic = holder.getView(R.id.tv_diastolic);
            // Same four-way formatting as systolic pressure, with its own spacing before "mmHg".
            diastolic_min = bean.getDiastolic_min();
            diastolic_max = bean.getDiastolic_max();
            if (!TextUtils.isEmpty(diastolic_min) && !TextUtils.isEmpty(diastolic_max)) {
                tv_diastolic.setText(diastolic_min + "  -   " + diastolic_max + " mmHg");
            } else if (TextUtils.isEmpty(diastolic_min) && !TextUtils.isEmpty(diastolic_max)) {
                tv_diastolic.setText("--  -   " + diastolic_max + "  mmHg");
            } else if (!TextUtils.isEmpty(diastolic_min) && TextUtils.isEmpty(diastolic_max)) {
                tv_diastolic.setText(diastolic_min + "  -   --  mmHg");
            } else if (TextUtils.isEmpty(diastolic_min) && TextUtils.isEmpty(diastolic_max)) {
                tv_diastolic.setText("--  -   --   mmHg");
            }

            // 脱水量/谁出
            TextView tv_ultrafiltration = holder.getView(R.id.tv_ultrafiltration);
            // Same formatting pattern with a "g" unit; both values are also stored for
            // SetThreshold.
            ultrafiltration_min = bean.getUltrafiltration_min();
            ultrafiltration_max = bean.getUltrafiltration_max();
            if (!TextUtils.isEmpty(ultrafiltration_min) && !TextUtils.isEmpty(ultrafiltration_max)) {
                tv_ultrafiltration.setText(ultrafiltration_min + "  -   " + ultrafiltration_max + "   g");
            } else if (TextUtils.isEmpty(ultrafiltration_min) && !TextUtils.isEmpty(ultrafiltration_max)) {
                tv_ultrafiltration.setText("--  -   " + ultrafiltration_max + "  g");
            } else if (!TextUtils.isEmpty(ultrafiltration_min) && TextUtils.isEmpty(ultrafiltration_max)) {
                tv_ultrafiltration.setText(ultrafiltration_min + "  -   --  g");
            } else if (TextUtils.isEmpty(ultrafiltration_min) && TextUtils.isEmpty(ultrafiltration_max)) {
                tv_ultrafiltration.setText("--  -   -- g");
            }

            // 体重异变
            TextView tv_weight_change = holder.getView(R.id.tv_weight_change);
            // Same formatting pattern with a "kg" unit; both values are also stored for
            // SetThreshold.
            weight_min = bean.getWeight_min();
            weight_max = bean.getWeight_max();
            if (!TextUtils.isEmpty(weight_min) && !TextUtils.isEmpty(weight_max)) {
                tv_weight_change.setText(weight_min + "  -   " + weight_max + "   kg");
            } else if (TextUtils.isEmpty(weight_min) && !TextUtils.isEmpty(weight_max)) {
                tv_weight_change.setText("--  -   " + weight_max + " kg");
            } else if (!TextUtils.isEmpty(weight_min) && TextUtils.isEmpty(weight_max)) {
                tv_weight_change.setText(weight_min + "  -   -- kg");
            } else if (TextUtils.isEmpty(weight_min) && TextUtils.isEmpty(weight_max)) {
                tv_weight_change.setText("--  -   --   kg");
            }

            // 阈值设置
            RelativeLayout rl_systolic = holder.getView(R.id.rl_systolic);
            // All four threshold rows open the same screen, which receives all eight values at
            // once.
            rl_systolic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetThreshold();
                }
            });

            RelativeLayout rl_diastolic = holder.getView(R.id.rl_diastolic);
            rl_diastolic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetThreshold();
                }
            });

            RelativeLayout rl_ultrafiltration = holder.getView(R.id.rl_ultrafiltration);
            rl_ultrafiltration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetThreshold();
                }
            });

            RelativeLayout rl_weight_change = holder.getView(R.id.rl_weight_change);
            rl_weight_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetThreshold();
                }
            });

            // 化验单

            RelativeLayout rl_laboratory = holder.getView(R.id.rl_laboratory);
            rl_laboratory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientInfo_clickLaboratoryList, null);
                    KLog.e("TAG", "点击跳转化验单");
                    // Reuses the shared intent field; the patient id and the six identity strings
                    // from onAttach go along as extras.
                    intent = new Intent(getContext(), LaboratoryTestReportActivity.class);
                    intent.putExtra("peopleid", patientId);
                    intent.putExtra("name", name);
                    intent.putExtra("age", age);
                    intent.putExtra("sex", sex);
                    intent.putExtra("tel", tel);
                    intent.putExtra("remarks", remarks);
                    intent.putExtra("avatar", avatar);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always reports one row, whatever the adapter's data holds.
            return 1;
        }
    }

    /**
     * 功能：阈值设置
     */

    private void SetThreshold() {
        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientInfo_clickChangeThreshold, null);
        intent = new Intent(getContext(), SetThresholdActivity.class);
        // The "type" extra is "patient" and goes with the patient id, followed by all eight
        // current threshold strings, some of which may be null or empty.
        intent.putExtra("type", "patient");
        intent.putExtra("peopleid", patientId);
        intent.putExtra("systolic_min", systolic_min);
        intent.putExtra("systolic_max", systolic_max);
        intent.putExtra("diastolic_min", diastolic_min);
        intent.putExtra("diastolic_max", diastolic_max);
        intent.putExtra("ultrafiltration_min", ultrafiltration_min);
        intent.putExtra("ultrafiltration_max", ultrafiltration_max);
        intent.putExtra("weight_min", weight_min);
        intent.putExtra("weight_max", weight_max);
        // Request code 1 is the value onActivityResult checks before fetching again.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置阈值界面的返回回调
        if (requestCode == 1 && resultCode == 1) {
            getDate(false, null);
        }
    }


    /**
     * 功能——获取数据列表
     */
    private void getDate(final boolean showHud, final KProgressHUD hud) {
        // With no network no request is made and the else branch ends any pull-refresh and shows
        // the error view.
        if (HttpUrl.checkNetwork(getContext())) {
            // The same map is the request body and, on failure, the analytics payload after an
            // "errorCode" entry is added.
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("patientId", patientId);
            HttpUrl.postJson(hashMap, HttpUrl.GET_PATIENT_INFO, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    CustomToast.showCustomErrToast(getContext());
                    // hud is non-null only when showHud is true, so it is dismissed only behind
                    // this check.
                    if (showHud) {
                        hud.dismiss();
                    }
                    ll_error.setVisibility(View.VISIBLE);
                    // Passing list.size() ends the refresh header; the list still holds the
                    // previous data, so the count is 0 before the first success and 1 after.
                    rl_patient_date_list.refreshComplete(list.size());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getPatientInfoErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "获取患者信息-onResponse" + response);
                    // The reply is parsed here only to read its code; on success the raw string
                    // goes to mHandler, which parses it again.
                    PatientPersonageInfoBean personageInfoBean = new Gson().fromJson(response, PatientPersonageInfoBean.class);
                    if (personageInfoBean != null) {
                        // Only code 100 counts as success; any other code shows the error toast
                        // and view and reports that code in the analytics event.
                        if (personageInfoBean.getCode() == 100) {
                            // Success is passed through mHandler, and the list is rebuilt when its
                            // looper handles the message.
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            CustomToast.showCustomErrToast(getContext());
                            ll_error.setVisibility(View.VISIBLE);
                            rl_patient_date_list.refreshComplete(list.size());
                            hashMap.put("errorCode", personageInfoBean.getCode());
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getPatientInfoErr, hashMap);
                        }
                    } else {
                        // A null parse result, which Gson returns for an empty reply, is handled
                        // like a network error and reported with the generic error code.
                        CustomToast.showCustomErrToast(getContext());
                        ll_error.setVisibility(View.VISIBLE);
                        rl_patient_date_list.refreshComplete(list.size());
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getPatientInfoErr, hashMap);
                    }
                }
            });
        } else {
            if (showHud) {
                hud.dismiss();
            }
            // refreshState is set true here, as on success, so a later pull toggles it from true.
            refreshState = true;
            rl_patient_date_list.refreshComplete(list.size());
            ll_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SUCCESS:
                    String str = (String) msg.obj;
                    Gson gson = new Gson();
                    PatientPersonageInfoBean patientPersonageInfoBean = gson.fromJson(str, PatientPersonageInfoBean.class);
                    // The reply's patient bean becomes the only element of list; clearing first
                    // keeps it at one item across repeated fetches.
                    patientInfo = patientPersonageInfoBean.getPatientInfo();
                    list.clear();
                    list.add(patientInfo);
                    // The adapter is rebuilt before it is refilled, so the clear and addAll below
                    // act on the new instance attached to the list.
                    setRecyclerView();
                    adapter.clear();
                    adapter.addAll(list);
                    // Ends any pull-refresh with a count of 1, then notifyDataSetChanged redraws
                    // the row from the new bean.
                    rl_patient_date_list.refreshComplete(list.size());
                    adapter.notifyDataSetChanged();
                    refreshState = true;
                    // Hides the error view that an earlier failure left visible.
                    ll_error.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
