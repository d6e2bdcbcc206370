/*
 * Shows one assistant's header (photo, name, title, years of work, patient count and leader badge)
 * taken from Intent extras, above a paged list of the patients that assistant maintains, fetched
 * from HttpUrl.PATIENTLIST. getDate posts doctorId, page and limit; on success it sets which of
 * the list and the error panel is visible and sends mHandler a message whose code says whether the
 * page was empty, the first page or a later one. The handler parses the response again and fills
 * patientListBeen and the adapter, and List_Adapter binds and counts its rows from
 * patientListBeen. Pull-to-refresh restarts at page 1, load-more asks for the next page, and
 * returning from the allocation screen with result 1 reloads page 1.
 */
package com.solbeto.sunshine.activity.activity_doctor_team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.adapter.ListBaseAdapter;
import com.github.jdsjlzx.adapter.SuperViewHolder;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.PatientBean;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 医生分配患者的时候的页面
 */
public class PatientForAllocationActivity extends BaseFragmentActivity {

    private LRecyclerView lr_list;
    private RelativeLayout rl_back;
    /**
     * onBindItemHolder and getItemCount read rows from this list, not from the adapter's own data,
     * so this list decides what each row shows; the handler replaces it on a first page and
     * appends to it on later pages.
     */
    private ArrayList<PatientBean.PatientListBean> patientListBeen = new ArrayList<>();
    private List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;
    private TextView tv_name;
    private TextView tv_job_title;
    private TextView tv_work_time;
    private TextView tv_patient_num;
    private SimpleDraweeView sdv_photo;
    private RelativeLayout rl_info;
    private RelativeLayout rl_allot_assistant;
    private TextView tv_error_msg;
    private LinearLayout ll_error;
    /**
     * Sent to the server as doctorId and passed on as the assistantId extra to both screens opened
     * from the header.
     */
    private String assistantId;
    private String photo;
    private String name;
    private String job_title;
    private String work_time;
    private String patient_num;
    private ImageView im_isLeader;
    /**
     * "0" hides the leader badge and "1" shows it; any other value, including null, leaves the
     * badge as the layout declares it.
     */
    private String isDefault;
    /**
     * "0" hides the allocate-patients button; any other value, including null, shows it.
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_patient_for_allocation);
        Intent intent = getIntent();
        this.assistantId = intent.getStringExtra("assistantId");
        this.photo = intent.getStringExtra("photo");
        this.name = intent.getStringExtra("name");
        this.job_title = intent.getStringExtra("job_title");
        this.work_time = intent.getStringExtra("work_time");
        this.patient_num = intent.getStringExtra("patient_num");
        this.isDefault = intent.getStringExtra("isDefault");
        this.state = intent.getStringExtra("state");
        KLog.e("TAG","助理详情页穿来的助理状态" + isDefault);
        // The views must be looked up before setAssistant fills them, and setRecyclerView must
        // create the adapter before getDate runs, because an empty first page calls adapter.clear.
        initView();
        setAssistant();
        setRecyclerView();
        // The field page is still 1 from its initializer here, so the first load asks for page 1
        // and shows the HUD.
        getDate(page, true);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        rl_allot_assistant = (RelativeLayout) findViewById(R.id.rl_allot_assistant);
        if ("0".equals(state)) {
            rl_allot_assistant.setVisibility(View.GONE);
        } else {
            rl_allot_assistant.setVisibility(View.VISIBLE);
        }
        rl_allot_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_AssistantDetail_clickDistributePatient, null);
                //跳转界面  分配患者给医助
                Intent intent = new Intent(PatientForAllocationActivity.this, AllocationPatientActivity.class);
                intent.putExtra("assistantId", assistantId);
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_AssistantDetail_clickLookAssistantInfo, null);
                //跳转到助理的个人信息页面
                Intent intent = new Intent(PatientForAllocationActivity.this, AssistantInfoActivity.class);
                intent.putExtra("assistantId", assistantId);
                startActivity(intent);

            }
        });


        sdv_photo = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_job_title = (TextView) findViewById(R.id.tv_job_title);
        tv_work_time = (TextView) findViewById(R.id.tv_work_time);
        tv_patient_num = (TextView) findViewById(R.id.tv_patient_num);

        lr_list = (LRecyclerView) findViewById(R.id.lr_list);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        im_isLeader = (ImageView) findViewById(R.id.im_isLeader);
    }

    private void setAssistant() {
        // The photo extra is a path relative to HTTP.IP, unlike the patient avatars in the list,
        // which are parsed as full URIs.
        sdv_photo.setImageURI(Uri.parse(HTTP.IP + this.photo));
        tv_name.setText(this.name);
        tv_job_title.setText(this.job_title);
        // The opening bracket here is closed by the patient count, so the two views read as one
        // phrase; for work_time "5" and patient_num "12" they show "(从业5|" and "维护12名患者)".
        tv_work_time.setText("(从业" + this.work_time + "|");
        tv_patient_num.setText("维护" + this.patient_num + "名患者)");

        if ("0".equals(this.isDefault)) {
            //非领导
            im_isLeader.setVisibility(View.GONE);
        } else if ("1".equals(this.isDefault)) {
            // 领导
            im_isLeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sent as the string "10"; the first-page check in the handler relies on this size, treating
     * more than nine rows as a full page.
     */
    private String limit = "10";
    /**
     * Number of the last page that arrived; load-more requests page + 1 from it.
     */
    private int page = 1;

    /**
     * The page parameter hides the field of the same name, so the callbacks below see the
     * requested page; showHud is true only for the first load and the reload after allocation,
     * while refresh and load-more pass false.
     */
    private void getDate(final int page, final boolean showHud) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            KLog.e("TAG", "获取患者列表");
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", this.assistantId);
            hashMap.put("page", page);
            hashMap.put("limit", limit);
            // A HUD is built on every call but only shown and dismissed when showHud is true; its
            // background is grey at alpha 125 out of 255.
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showHud) {
                hud.show();
            }
            HttpUrl.postJson(hashMap, HttpUrl.PATIENTLIST, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取助理维护患者-onError" + e.toString());
                    loadState = false;
                    // A failed first page replaces the whole list with the error panel and its
                    // message.
                    if (page == 1) {
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                    } else {
                        // A failed load-more keeps the rows already shown and ends the loading.
                        lr_list.refreshComplete(page_show_num);
                        CustomToast.showCustomErrToast(PatientForAllocationActivity.this);
                    }
                    // The request map is reused as the analytics payload, so the error event
                    // carries doctorId, page and limit along with the added errorCode.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                    if (showHud) {
                        hud.dismiss();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    // The HUD is dismissed before parsing, so it also goes away when the body
                    // cannot be parsed or carries an error code.
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "获取助理维护患者-请求成功：" + response);
                    loadState = false;
                    // A null result from parsing falls through to the last branch, which shows the
                    // error panel and reports postURLErrCode.
                    PatientBean patientBean = HttpUrl.fromJson(response, PatientBean.class);
                    KLog.e("TAG", "code：" + (patientBean != null ? patientBean.getCode() : null));
                    if (patientBean != null) {
                        // Code 100 means success, code 1 is the server's error reply, and any
                        // other code is reported with its own value as errorCode.
                        if (patientBean.getCode() == 100) {
                            // The field follows the page that arrived, so a failed load-more asks
                            // for the same page again and a reload of page 1 starts load-more over.
                            PatientForAllocationActivity.this.page = page;

                            // An empty first page clears both the adapter and the backing list so
                            // no rows from an earlier load remain behind the "no data" message.
                            if (page == 1 && patientBean.getPatientList().size() == 0) {
                                adapter.clear();
                                patientListBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂时没有数据");
                            } else {
                                ll_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }

                            Message message = mHandler.obtainMessage();
                            // An empty page of any number only sends GET_NO_DATE, which turns
                            // load-more off; the rows already shown stay.
                            if (patientBean.getPatientList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                if (page == 1) {
                                    // load_num counts rows over all loaded pages and page_show_num
                                    // holds the size of the latest page, which is what
                                    // refreshComplete receives; a first page of 10 rows and a
                                    // second of 4 give load_num 14 and page_show_num 4.
                                    load_num = 0;
                                    load_num = load_num + patientBean.getPatientList().size();
                                    page_show_num = patientBean.getPatientList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    load_num = load_num + patientBean.getPatientList().size();
                                    page_show_num = patientBean.getPatientList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                // The raw response string is passed on, and the handler parses it
                                // again with Gson instead of reusing patientBean.
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        } else if (patientBean.getCode() == 1) {
                            //错误返回
                            ll_error.setVisibility(View.VISIBLE);
                            // Unlike onError, this branch hides the list even when the failed page
                            // is not the first, so rows already loaded are hidden behind the error
                            // panel.
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");
                            CustomToast.showCustomErrToast(PatientForAllocationActivity.this);
                            KLog.e("TAG", "错误返回结果：" + patientBean.getMsg());
                            hashMap.put("errorCode", "1");
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                        } else {
                            //其他错误返回
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");
                            CustomToast.showCustomErrToast(PatientForAllocationActivity.this);
                            // Here errorCode is the server's numeric code, where the code-1 branch
                            // puts the string "1".
                            hashMap.put("errorCode", patientBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);

                            KLog.e("TAG", "错误返回结果：" + response);
                        }
                    } else {
                        //解析结果为空
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                        CustomToast.showCustomErrToast(PatientForAllocationActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                    }
                }
            });
        } else {
            // Without a network no request is made; the spinner is ended with the size of the last
            // page that arrived.
            refreshState = true;
            lr_list.refreshComplete(page_show_num);
        }
    }

    private boolean refreshState = false;
    /**
     * Set around the request in onLoadMore and cleared again in both callbacks.
     */
    private boolean loadState = false;

    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        lr_list.setLayoutManager(linearLayoutManager);
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // The refresh clears the adapter and then loads page 1 without the HUD; getDate
                // reads the field page, which the line above has just set to 1.
                adapter.clear();
                refreshState = !refreshState;
                PatientForAllocationActivity.this.page = 1;
                getDate(page, false);
            }
        });
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                if (!loadState) {
                    loadState = true;
                    // The request asks for the page after the last one that arrived.
                    getDate(page + 1, false);
                    loadState = false;
                }
            }
        });

        // The list receives the LRecyclerViewAdapter wrapper, not List_Adapter itself, while row
        // data still comes from List_Adapter.
        adapter = new List_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);
    }


    /**
     * Message codes from the network callback: an empty page, a first page that replaces the list,
     * and a later page that is appended.
     */
    private static final int GET_NO_DATE = 101;
    private static final int GET_DATE_LIST_FIRST = 102;
    private static final int GET_DATE_LIST_NORMAL = 103;
    private int page_show_num;
    private int load_num;
    /**
     * Created while the activity is constructed, so it is bound to the looper of that thread and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NO_DATE:
                    lr_list.setNoMore(true);
                    // With no rows loaded the error panel stays visible; with earlier pages
                    // present the list stays on screen and only load-more stops.
                    if (patientListBeen.size() == 0) {
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    } else {
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATE_LIST_FIRST:
                    String response = (String) msg.obj;
                    Gson gson = new Gson();
                    PatientBean patientBean_first = gson.fromJson(response, PatientBean.class);
                    // Clearing before addAll makes a first page, whether from refresh or after
                    // allocation, replace every row instead of appending to them.
                    patientListBeen.clear();
                    patientListBeen.addAll(patientBean_first.getPatientList());
                    refreshState = true;
                    adapter.clear();
                    adapter.addAll(patientBean_first.getPatientList());
                    lr_list.refreshComplete(page_show_num);
                    // Only a full page of ten rows keeps load-more on; a first page of 7 rows
                    // means everything fit, so noMore is set.
                    if (patientListBeen.size() > 9) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL:

                    String response1 = (String) msg.obj;
                    Gson gson1 = new Gson();
                    PatientBean patientBean_normal = gson1.fromJson(response1, PatientBean.class);
                    // Rows are appended to the backing list and the adapter in the same order, so
                    // positions in both match.
                    patientListBeen.addAll(patientBean_normal.getPatientList());
                    adapter.addAll(patientBean_normal.getPatientList());
                    lr_list.refreshComplete(page_show_num);
                    break;
            }
        }
    };

    /**
     * 患者列表的适配器
     */
    class List_Adapter extends ListBaseAdapter<PatientBean.PatientListBean> {
        private Context mContext;

        public List_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.patientlist_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // Each row is read from patientListBeen by position, so this list must hold at least
            // as many rows as getItemCount reports, which it does since both use it.
            final PatientBean.PatientListBean listBean = patientListBeen.get(position);
            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_sex = holder.getView(R.id.tv_sex);
            TextView tv_tel = holder.getView(R.id.tv_tel);
            TextView tv_text = holder.getView(R.id.tv_text);
            TextView tv_zhuli = holder.getView(R.id.tv_zhuli);
            // The avatar is parsed as a full URI, with no server prefix added.
            sdv_photo.setImageURI(Uri.parse(listBean.getAvatar()));
            tv_name.setText(listBean.getName());
            tv_age.setText(listBean.getAge() + "岁");
            //1、男  2、女  3、保密
            switch (listBean.getSex()) {
                case 1:
                    tv_sex.setText("男");
                    break;
                case 2:
                    tv_sex.setText("女");
                    break;
                case 3:
                    tv_sex.setText("保密");
                    break;
            }

            // The telephone is wrapped as "| 13800000000 )" to close the bracketed line of the
            // row.
            tv_tel.setText("| "+listBean.getTelephone() + " )");
            tv_tel.setVisibility(View.VISIBLE);
            tv_zhuli.setVisibility(View.GONE);
            if (TextUtils.isEmpty(listBean.getRemarks())) {
                tv_text.setText("---");
            } else {
                // Remarks of ten or more characters show their first eight followed by "..."; a
                // 12-character remark shows 8 characters and the dots, while a 9-character one is
                // shown whole.
                if (listBean.getRemarks().length() >= 10) {
                    tv_text.setText(listBean.getRemarks().substring(0, 8) + "...");
                } else {
                    tv_text.setText(listBean.getRemarks());
                }
            }
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counting from the backing list keeps the item count in step with what
            // onBindItemHolder reads.
            return patientListBeen.size();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with result code 1 triggers a reload. The reload starts
        // again from the first page and shows the HUD.
        if (requestCode == 1 && resultCode == 1) {
            KLog.e("TAG", "分配患者===返回并更新页面");
            // The reload asks for page 1 with the HUD; its success sets the field page back to 1
            // and replaces all rows through GET_DATE_LIST_FIRST.
            getDate(1, true);
        }
    }

}
