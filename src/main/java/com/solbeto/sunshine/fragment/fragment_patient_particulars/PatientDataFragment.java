/*
 * Shows a patient's latest readings for five measures (blood pressure, heart rate, weight, urine
 * volume and dialysis ultrafiltration) as a fixed five-row list, and opens a detail screen for the
 * row that is tapped. getDate posts the patient id to the server and checks the reply code. A
 * successful reply is handed as raw JSON to mHandler, which parses it again and copies each
 * measure's value, display date and dateTime into fields of the fragment. The inner adapter reads
 * those fields by row position, so the fields, the row order and page_show_num must stay in step.
 * Pull-to-refresh fetches again without the progress HUD; load-more sends no request and only ends
 * the footer animation.
 */
package com.solbeto.sunshine.fragment.fragment_patient_particulars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.adapter.ListBaseAdapter;
import com.github.jdsjlzx.adapter.SuperViewHolder;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_patient.PatientDateWebActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.PatientDateBean;
import com.solbeto.sunshine.bean.PatientDateBean.MeasuredDataBean.HeartRateBean;
import com.solbeto.sunshine.bean.PatientDateBean.MeasuredDataBean.SphygmomanometerBean;
import com.solbeto.sunshine.bean.PatientDateBean.MeasuredDataBean.UltrafiltrationBean;
import com.solbeto.sunshine.bean.PatientDateBean.MeasuredDataBean.UrineBean;
import com.solbeto.sunshine.bean.PatientDateBean.MeasuredDataBean.WeightBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * =======================================
 * 功    能：病人管理-病人详情-数据管理界面
 * =======================================
 */

public class PatientDataFragment extends BaseFragment {

    /**
     * List bound in initView; every refresh and error path ends its header or footer animation
     * through refreshComplete.
     */
    private LRecyclerView rl_patient_date_list;
    /**
     * Taken from the host activity in onAttach and sent both as the request's patientId and as the
     * "id" extra of each detail screen.
     */
    private String peopleid;
    private String name;
    private PatientData_List_Adapter adapter;
    /**
     * Wrapper around the adapter that the LRecyclerView takes as its adapter, wrapping the
     * five-row adapter below.
     */
    private LRecyclerViewAdapter adapterManager;

    /**
     * What codes for mHandler; only LOAD_MORE_DONE and GET_SUCCESS are sent from this fragment.
     */
    private static final int REFRESH_DONE = 1000;
    private static final int LOAD_MORE_DONE = 1001;
    private static final int GET_SUCCESS = 1002;
    /**
     * Serves as the adapter's item count and as the size passed to refreshComplete; it must not
     * exceed the five entries of colorList, or onBindItemHolder's colorList.get(position) would go
     * out of range.
     */
    private int page_show_num = 5;//数据总条数：血压、心率、体重、尿量、腹透超滤

    /**
     * These value and date strings stay null until the first GET_SUCCESS; TextUtils.isEmpty treats
     * null as empty, so rows show the no-data text until then.
     */
    private String systolic;//血压高压
    private String diastolic;//血压低压
    private String heartRate;//心率
    private String weight;//体重
    private String urineVolume;//尿量
    private String drainage;//腹透超滤
    private String ultrafiltrationDate;//腹透超滤-时间
    private String sphygmomanometerDate;//血压时间
    private String heartRateDate;//心率时间
    private String weightDate;//体重时间
    private String urineDate;//尿量时间

    /**
     * Replaced on each GET_SUCCESS by the objects parsed from the reply; the initial instances are
     * only defaults.
     */
    private UltrafiltrationBean ultrafiltrationBean = new UltrafiltrationBean();
    private SphygmomanometerBean sphygmomanometerBean = new SphygmomanometerBean();
    private UrineBean urineBean = new UrineBean();
    private HeartRateBean heartRateBean = new HeartRateBean();
    private WeightBean weightBean = new WeightBean();

    /**
     * Holds at most one element, the shared maps object, after each GET_SUCCESS.
     */
    private ArrayList<HashMap<String, Object>> listBean = new ArrayList<>();

    /**
     * Reused on every success: cleared and then filled under five string keys that the handler
     * reads back with casts, so each put key must match its get key.
     */
    private HashMap<String, Object> maps = new HashMap<>();
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; success and load-more results reach the list only through here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_DONE:
                    rl_patient_date_list.refreshComplete(page_show_num);
                    break;
                case LOAD_MORE_DONE:
                    // Ends the load-more footer and clears loadState so the next pull-up can send
                    // another message.
                    rl_patient_date_list.refreshComplete(page_show_num);
                    loadState = false;
                    break;
                case GET_SUCCESS:
                    // The reply was already parsed once in onResponse to check its code; it is
                    // parsed again here to read the measurements.
                    String patientDate = (String) msg.obj;
                    Gson gson = new Gson();
                    PatientDateBean temp = gson.fromJson(patientDate, PatientDateBean.class);
                    maps.clear();
                    maps.put("ultrafiltration", temp.getMeasuredData().getUltrafiltration());
                    maps.put("sphygmomanometer", temp.getMeasuredData().getSphygmomanometer());
                    maps.put("urine", temp.getMeasuredData().getUrine());
                    maps.put("heartRate", temp.getMeasuredData().getHeartRate());
                    maps.put("weight", temp.getMeasuredData().getWeight());
                    listBean.clear();
                    listBean.add(maps);
                    // Each measure is read back by key and cast to its bean type, then split into
                    // a display value, a display date and a dateTime that is later sent to the
                    // detail screen.
                    ultrafiltrationBean = (UltrafiltrationBean) listBean.get(0).get("ultrafiltration");
                    drainage = ultrafiltrationBean.getDrainage();//腹透超滤
                    ultrafiltrationDate = ultrafiltrationBean.getDate();
                    datetime_cl = ultrafiltrationBean.getDateTime();
                    sphygmomanometerBean = (SphygmomanometerBean) listBean.get(0).get("sphygmomanometer");
                    systolic = sphygmomanometerBean.getSystolic();//获取高压
                    diastolic = sphygmomanometerBean.getDiastolic();//获取低压
                    sphygmomanometerDate = sphygmomanometerBean.getDate();
                    datetime_xy = sphygmomanometerBean.getDateTime();
                    urineBean = (UrineBean) listBean.get(0).get("urine");
                    urineVolume = urineBean.getUrineVolume();
                    urineDate = urineBean.getDate();
                    datetime_nl = urineBean.getDateTime();
                    heartRateBean = (HeartRateBean) listBean.get(0).get("heartRate");
                    heartRate = heartRateBean.getHeartRate();
                    heartRateDate = heartRateBean.getDate();
                    datetime_xl = heartRateBean.getDateTime();
                    weightBean = (WeightBean) listBean.get(0).get("weight");
                    weight = weightBean.getWeight();//体重
                    weightDate = weightBean.getDate();
                    datetime_tz = weightBean.getDateTime();
                    // refreshState is only ever set in this fragment and never read.
                    refreshState = true;
                    // All rows come from the fields set above rather than from the adapter's list,
                    // so clearing it leaves the count at page_show_num; refreshComplete then ends
                    // the pull-to-refresh animation.
                    adapter.clear();
                    rl_patient_date_list.refreshComplete(page_show_num);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * dateTime of each measure, filled on success and passed as the "date_time" extra when its row
     * is tapped: xy blood pressure, nl urine, cl ultrafiltration, xl heart rate, tz weight.
     */
    private String datetime_xy;
    private String datetime_nl;
    private String datetime_cl;
    private String datetime_xl;
    private String datetime_tz;
    /**
     * Shared by all five click cases; each tap replaces it before starting the activity.
     */
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_patient_data_fragment, container, false);
        AutoUtils.auto(view);
        // initView must run before setRecyclerView because the latter configures the list it
        // finds; getDate(true) runs last, with the adapter in place, and shows the HUD on first
        // load.
        initView(view);
        setRecyclerView();
        getDate(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-tracking start, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("PatientDataFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PatientDataFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PatientDetailsActivity, or this cast throws ClassCastException; id
        // and name are read here, before onCreateView starts the request.
        peopleid = ((PatientDetailsActivity) activity).getPeopleid();
        name = ((PatientDetailsActivity) activity).getPeoplename();
        KLog.e("TAG", " 患者数据-查看获取到的患者的id" + peopleid);
    }

    private void initView(View view) {
        rl_patient_date_list = (LRecyclerView) view.findViewById(R.id.rl_patient_date_list);
    }


    /**
     * 设置RecyclerView
     */
    private void setRecyclerView() {
        // Vertical linear layout with pull-to-refresh and load-more handlers and the wrapped
        // five-row adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        rl_patient_date_list.setLayoutManager(layoutManager);
        // 加载下拉刷新
        rl_patient_date_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                refreshState = !refreshState;
                // Passes false because the list header already shows refresh progress, so no HUD
                // is shown.
                getDate(false);
            }
        });

        // 加载更多
        rl_patient_date_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // loadState stops repeated pull-ups from queuing more than one LOAD_MORE_DONE
                // message before the first is handled.
                if (!loadState) {
                    loadState = true;
                    // Sends no request; the message only ends the footer animation, since the list
                    // always has its five fixed rows.
                    Message message = mHandler.obtainMessage();
                    message.what = LOAD_MORE_DONE;
                    mHandler.sendMessage(message);
                }
            }
        });

        // getContext() is non-null here because setRecyclerView is called from onCreateView, after
        // onAttach.
        adapter = new PatientData_List_Adapter(getContext());
        //设置adapter
        adapterManager = new LRecyclerViewAdapter(adapter);
        rl_patient_date_list.setAdapter(adapterManager);
    }

    private boolean refreshState = false;
    private boolean loadState = false;


    /**
     * 获取患者最新的测量数据
     */
    private void getDate(final boolean showHud) {
        // Without a network the request is skipped and only the refresh animation is ended, with
        // no toast.
        if (HttpUrl.checkNetwork(getContext())) {
            // Same map used as the request body and, on failure, as the analytics payload, so
            // error events carry patientId plus the errorCode added later.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("patientId", peopleid);
            // HUD is built each time but shown only when showHud is true; the dismiss calls use
            // the same flag so a hidden HUD is never dismissed. Color.argb(125, 136, 136, 136)
            // gives a half-transparent grey.
            final KProgressHUD hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showHud) {
                hud.show();
            }
            HttpUrl.postJson(hashMap, HttpUrl.GET_LATES_DATE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    if (showHud) {
                        hud.dismiss();
                    }
                    // Request failure: error toast, end the refresh animation and log an analytics
                    // event with the generic post error code.
                    CustomToast.showCustomErrToast(getContext());
                    refreshState = true;
                    rl_patient_date_list.refreshComplete(page_show_num);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.patientDataErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "onResponse" + response);
                    // Gson returns null for an empty body, which falls to the else branch below.
                    PatientDateBean patientDateBean = new Gson().fromJson(response, PatientDateBean.class);
                    if (patientDateBean != null) {
                        // Only code 100 counts as success; the raw string, not the parsed bean,
                        // goes to the handler, which parses it itself.
                        if (patientDateBean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            CustomToast.showCustomErrToast(getContext());
                            refreshState = true;
                            rl_patient_date_list.refreshComplete(page_show_num);
                            // A reply that parses but has another code is logged with that server
                            // code, e.g. a code of 200 is sent as errorCode 200.
                            hashMap.put("errorCode", patientDateBean.getCode());
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.patientDataErr, hashMap);

                        }
                    } else {
                        CustomToast.showCustomErrToast(getContext());
                        refreshState = true;
                        rl_patient_date_list.refreshComplete(page_show_num);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.patientDataErr, hashMap);
                    }

                }
            });
        } else {
            // Offline case ends the refresh animation so the header does not keep spinning.
            refreshState = true;
            rl_patient_date_list.refreshComplete(page_show_num);
        }

    }


    //数据界面-数据list适配器
    class PatientData_List_Adapter extends ListBaseAdapter<HashMap<String, Object>> {

        private Context mContext;
        private ArrayList<Integer> colorList;

        /**
         * Adapter whose rows are fixed by position: 0 blood pressure, 1 heart rate, 2 weight, 3
         * urine volume, 4 ultrafiltration; values come from the outer fragment's fields, not from
         * the adapter's list.
         */
        public PatientData_List_Adapter(Context context) {
            super(context);
            mContext = context;
            // One color resource per row, in the same order as the positions handled in
            // onBindItemHolder.
            colorList = new ArrayList<Integer>();
            colorList.add(R.color.yellow);
            colorList.add(R.color.orange);
            colorList.add(R.color.purple);
            colorList.add(R.color.green);
            colorList.add(R.color.blue);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_patient_date_list;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {

            // The row position indexes colorList directly, so row 2 (weight) gets R.color.purple.
            final Integer color = colorList.get(position);
            LinearLayout ll_line_color = holder.getView(R.id.ll_line_color);
            ll_line_color.setBackgroundResource(color);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_date = holder.getView(R.id.tv_date);
            TextView tv_dw = holder.getView(R.id.tv_dw);

            if (position == 0) {
                tv_name.setText("血压");
                // Shows the placeholder only when both parts are empty; otherwise the two are
                // joined, e.g. systolic "120" and diastolic "80" give "120/80".
                if (TextUtils.isEmpty(systolic) && TextUtils.isEmpty(diastolic)) {
                    tv_date.setText("暂无数据");
                } else {
                    tv_date.setText(systolic + "/" + diastolic);
                }
                // A null date sets the time view to empty text.
                tv_time.setText(sphygmomanometerDate);
                tv_dw.setText("mmHg");
            }
            if (position == 1) {
                tv_name.setText("心率");
                if (!TextUtils.isEmpty(heartRate)) {
                    tv_date.setText(heartRate);
                } else {
                    tv_date.setText("暂无数据");
                }
                tv_time.setText(heartRateDate);
                tv_dw.setText("次/分");
            }
            if (position == 2) {
                tv_name.setText("体重");
                if (!TextUtils.isEmpty(weight)) {
                    tv_date.setText(weight);
                } else {
                    tv_date.setText("暂无数据");
                }
                tv_time.setText(weightDate);
                tv_dw.setText("kg");
            }
            if (position == 3) {
                tv_name.setText("尿量");
                if (!TextUtils.isEmpty(urineVolume)) {
                    tv_date.setText(urineVolume);
                } else {
                    tv_date.setText("暂无数据");
                }
                tv_time.setText(urineDate);
                tv_dw.setText("ml");
            }
            if (position == 4) {
                tv_name.setText("腹透超滤");
                if (!TextUtils.isEmpty(drainage)) {
                    tv_date.setText(drainage);
                } else {
                    tv_date.setText("暂无数据");
                }
                tv_time.setText(ultrafiltrationDate);
                tv_dw.setText("g");
            }

            // Each tap sends an analytics event for its measure and opens PatientDateWebActivity
            // with the patient id, a title of the patient name plus the measure, the position and
            // that measure's dateTime.
            RelativeLayout list_item = holder.getView(R.id.list_item);
            list_item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    switch (position) {
                        case 0:
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientData_clickPatientData_xueya, null);
                            //血压
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("id", peopleid);
                            intent.putExtra("title", name + "的血压");
                            // Position is sent as a string, e.g. "3" for urine volume.
                            intent.putExtra("position", "" + position);
                            intent.putExtra("date_time", datetime_xy);
                            startActivity(intent);
                            break;
                        case 1:
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientData_clickPatientData_heart, null);
                            //心率
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("id", peopleid);
                            intent.putExtra("title", name + "的心率");
                            intent.putExtra("position", "" + position);
                            intent.putExtra("date_time", datetime_xl);
                            startActivity(intent);
                            break;
                        case 2:
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientData_clickPatientData_weight, null);
                            //体重
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("id", peopleid);
                            intent.putExtra("title", name + "的体重");
                            intent.putExtra("position", "" + position);
                            intent.putExtra("date_time", datetime_tz);
                            startActivity(intent);
                            break;
                        case 3:
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientData_clickPatientData_niaoLiang, null);
                            //尿量
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("id", peopleid);
                            intent.putExtra("title", name + "的尿量");
                            intent.putExtra("position", "" + position);
                            intent.putExtra("date_time", datetime_nl);
                            startActivity(intent);
                            break;
                        case 4:
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_patientData_clickPatientData_chaolv, null);
                            //腹透超滤
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("id", peopleid);
                            intent.putExtra("title", name + "的腹透超滤");
                            intent.putExtra("position", "" + position);
                            intent.putExtra("date_time", datetime_cl);
                            startActivity(intent);
                            break;

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the fixed page_show_num, not the adapter's data size, so all five rows
            // appear even before any data arrives.
            return page_show_num;
        }
    }

}
