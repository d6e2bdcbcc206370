/*
 * Shows a searchable, paged list of patient applications for the signed-in doctor, where each
 * unreviewed entry opens a detail screen. A keyboard search, a pull-to-refresh or a load-more
 * scroll sets `page` and calls getDate, which posts doctorId, search text, page and limit to the
 * server. Network callbacks update the error panel directly, then pass the raw response to
 * mHandler, which parses it again and fills both `listBeen` and the adapter. `listBeen` is what
 * rows are bound from and counted by, so it has to be kept in step with the adapter's own list.
 * `loadState` stops a second load-more request from starting while one is still pending.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.PatientBundleBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Screen is only set up for one title extra; other titles leave the list without a layout manager
 * or adapter.
 */
public class SearchPatientBundleActivity extends BaseFragmentActivity {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_text;

    /**
     * Set from the "title" intent extra in onCreate and used to pick which setup runs.
     */
    private String title = "";
    private LRecyclerView lr_check_patient_list;
    private Patient_Contact_Adapter contact_adapter;
    private RelativeLayout ll_error1;
    private TextView tv_error_msg1;
    private LRecyclerViewAdapter adapterManager;//头部刷新所需要的
    private String limit = "10";//限定条数
    private int page = 1;//页数


    /**
     * Message codes passed from the network callback to mHandler: no rows, replace with first
     * page, or append a later page.
     */
    private static final int GET_NO_DATE = 101;
    private static final int GET_DATE_LIST_FIRST = 102;
    private static final int GET_DATE_LIST_NORMAL = 103;
    /**
     * Row count of the most recent non-empty page, handed to refreshComplete so the list knows how
     * many items arrived.
     */
    private int page_show_num;

    /**
     * Backing rows for the adapter: onBindItemHolder reads from it and getItemCount returns its
     * size, while contact_adapter receives the same adds and clears.
     */
    private ArrayList<PatientBundleBean.BundleListBean> listBeen = new ArrayList<>();
    /**
     * Running total of rows loaded for the current search, e.g. pages of 10 then 4 give 14; it
     * restarts at page 1.
     */
    private int load_num;


    /**
     * Bound to the thread that creates the activity, so list and view changes made here run on the
     * UI thread in the order the callback posts them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NO_DATE:
                    // An empty response means the end of the results; the panel shown then depends
                    // on whether earlier pages already filled the list.
                    lr_check_patient_list.setNoMore(true);
                    if (listBeen.size() == 0) {
                        lr_check_patient_list.setVisibility(View.GONE);
                        ll_error1.setVisibility(View.VISIBLE);
                    } else {
                        lr_check_patient_list.setVisibility(View.VISIBLE);
                        ll_error1.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATE_LIST_FIRST://首次加载
                    String firstPageJson = (String) msg.obj;
                    Gson gson = new Gson();
                    PatientBundleBean firstPage = gson.fromJson(firstPageJson, PatientBundleBean.class);
                    listBeen.clear();
                    listBeen.addAll(firstPage.getBundleList());
                    // Marks the refresh as done; the refresh listener flips this flag, so it is
                    // set explicitly here after a first page arrives.
                    refreshState = true;
                    contact_adapter.clear();
                    contact_adapter.addAll(firstPage.getBundleList());
                    lr_check_patient_list.refreshComplete(page_show_num);

                    // With a limit of 10, a full first page of 10 rows leaves load-more enabled,
                    // while 9 or fewer rows (for example 7) mark the list as having no more.
                    if (listBeen.size() > 9) {
                        lr_check_patient_list.setNoMore(false);
                    } else {
                        lr_check_patient_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL:
                    String nextPageJson = (String) msg.obj;
                    Gson gson2 = new Gson();
                    PatientBundleBean nextPage = gson2.fromJson(nextPageJson, PatientBundleBean.class);
                    // Later pages are appended in the same order to both lists, so row positions
                    // in the adapter keep matching `listBeen`.
                    listBeen.addAll(nextPage.getBundleList());
                    contact_adapter.addAll(nextPage.getBundleList());
                    lr_check_patient_list.refreshComplete(page_show_num);
                    break;
            }
        }
    };
    /**
     * Cleared only by toggling on refresh and set true when a first page or offline fallback
     * completes.
     */
    private boolean refreshState = false;
    /**
     * True while a load-more request is in flight; every exit path of getDate sets it back to
     * false.
     */
    private boolean loadState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_search_patient);
        initView();
        // The switch below needs this extra to be present, because switching on a null string
        // throws.
        title = getIntent().getStringExtra("title");
        switch (title) {
            case "患者申请搜索":
                tv_title.setText("患者申请搜索");
                setRecyclerView();
                break;
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Reacts only to the key-down of Enter, so each press searches once and not also
                // on key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    KLog.e("TAG", "键盘搜索内容" + et_text.getText().toString());
                    InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The search runs only when the input method reports itself active, after the
                    // keyboard is hidden.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        // A new search starts from its first page.
                        page = 1;
                        getDate(et_text.getText().toString(), true);
                    }
                }
                // Returning false lets the EditText still handle the key in its usual way.
                return false;
            }
        });
        lr_check_patient_list = (LRecyclerView) findViewById(R.id.lr_check_patient_list);
        ll_error1 = (RelativeLayout) findViewById(R.id.ll_error1);
        tv_error_msg1 = (TextView) findViewById(R.id.tv_error_msg1);
    }


    /**
     * Requests page `page` for the given search text; callers set `page` first (1 for new searches
     * and refreshes, incremented for load-more). When offline, nothing is sent and the list's
     * refresh state is simply closed using the last page size.
     */
    private void getDate(String searchData, final boolean showHud) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
            KLog.e("TAG", "搜索患者申请列表");
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctorId);
            hashMap.put("searchData", searchData);
            hashMap.put("page", page);
            hashMap.put("limit", limit);
            // The HUD is always built but only shown for keyboard searches; refresh and load-more
            // pass false because the list draws its own indicator.
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showHud) {
                hud.show();
            }
            // The request map is reused in the error paths as the analytics payload with an added
            // errorCode, which is why it is final.
            HttpUrl.postJson(hashMap, HttpUrl.GET_BUNDLE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "患者申请搜索" + "-onError" + e.toString());
                    loadState = false;
                    ll_error1.setVisibility(View.VISIBLE);
                    lr_check_patient_list.setVisibility(View.GONE);
                    tv_error_msg1.setText("网络连接异常");
                    // Reports the failed request's parameters together with a generic post-error
                    // code.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                    if (showHud) {
                        hud.dismiss();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "患者申请搜索" + "-请求成功：" + response);
                    loadState = false;
                    // A null result means the body could not be parsed and leads to the "query
                    // failed" branch below.
                    PatientBundleBean bundleBean = HttpUrl.fromJson(response, PatientBundleBean.class);
                    if (bundleBean != null) {
                        // Code 100 is handled as success; 3 is shown as a missing-permission
                        // error, and any other code as a generic error.
                        if (bundleBean.getCode() == 100) {
                            if (page == 1 && bundleBean.getBundleList().size() == 0) {//第一次加载，并且无数据
                                contact_adapter.clear();
                                listBeen.clear();
                                contact_adapter.notifyDataSetChanged();
                                ll_error1.setVisibility(View.VISIBLE);
                                lr_check_patient_list.setVisibility(View.INVISIBLE);
                                tv_error_msg1.setText("暂时没有数据");
                            } else {
                                ll_error1.setVisibility(View.INVISIBLE);
                                lr_check_patient_list.setVisibility(View.VISIBLE);
                            }
                            // Taken from the handler's pool; `what` and `obj` are filled in before
                            // sending, and the handler parses `obj` again as JSON.
                            Message message = mHandler.obtainMessage();
                            if (bundleBean.getBundleList().size() == 0) {//无数据
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {//有数据
                                if (page == 1) {//首次
                                    // Page 1 starts a new search, so the running total is reset
                                    // before the first page's rows are added.
                                    load_num = 0;
                                    load_num = load_num + bundleBean.getBundleList().size();
                                    page_show_num = bundleBean.getBundleList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {//普通加载
                                    load_num = load_num + bundleBean.getBundleList().size();
                                    page_show_num = bundleBean.getBundleList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }

                        } else {
                            // Code 3 tells the user they lack this permission and sends the code
                            // to analytics.
                            if (bundleBean.getCode() == 3) {
                                ll_error1.setVisibility(View.VISIBLE);
                                lr_check_patient_list.setVisibility(View.GONE);
                                tv_error_msg1.setText("出错了...");
                                CustomToast.showToast(SearchPatientBundleActivity.this, "您没有该项权限");

                                hashMap.put("errorCode", bundleBean.getCode());
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                                KLog.e("TAG", "错误返回结果：" + response);
                            } else {
                                ll_error1.setVisibility(View.VISIBLE);
                                lr_check_patient_list.setVisibility(View.GONE);
                                tv_error_msg1.setText("出错了...");
                                CustomToast.showCustomErrToast(SearchPatientBundleActivity.this);

                                hashMap.put("errorCode", bundleBean.getCode());
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                                KLog.e("TAG", "错误返回结果：" + response);
                            }
                        }
                    } else {//解析失败
                        ll_error1.setVisibility(View.VISIBLE);
                        lr_check_patient_list.setVisibility(View.GONE);
                        tv_error_msg1.setText("查询失败");
                        CustomToast.showToast(SearchPatientBundleActivity.this, "查询失败");
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                    }
                }
            });
        } else {
            // Offline: no request is sent, and the refresh indicator is closed with the previous
            // page size so it does not keep spinning.
            refreshState = true;
            loadState = false;
            lr_check_patient_list.refreshComplete(page_show_num);
        }
    }


    /**
     * Connects pull-to-refresh and load-more to getDate and wraps the item adapter in
     * LRecyclerViewAdapter, which supplies the refresh header and load-more footer.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        lr_check_patient_list.setLayoutManager(layoutManager);
        //设置下拉刷新监听
        lr_check_patient_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // The adapter is emptied before the request, and `listBeen` is replaced once the
                // first page comes back in GET_DATE_LIST_FIRST.
                contact_adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(et_text.getText().toString(), false);
            }
        });

        lr_check_patient_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // While an earlier load-more is still pending, further scroll triggers are ignored
                // so `page` advances only once per request.
                if (!loadState) {
                    loadState = true;
                    page++;
                    getDate(et_text.getText().toString(), false);
                }
            }
        });
        //adapter相关
        contact_adapter = new Patient_Contact_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(contact_adapter);
        lr_check_patient_list.setAdapter(adapterManager);//添加头adapter
    }


    /**
     * Item adapter that counts and binds rows from the activity's `listBeen`, not from its own
     * stored list.
     */
    class Patient_Contact_Adapter extends ListBaseAdapter<PatientBundleBean.BundleListBean> {

        private Context mContext;

        public Patient_Contact_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.patientbundle_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // Position indexes into `listBeen`, which has to hold at least as many rows as
            // getItemCount reports.
            final PatientBundleBean.BundleListBean listBean = listBeen.get(position);
            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_text = holder.getView(R.id.tv_text);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_state = holder.getView(R.id.tv_state);

            sdv_photo.setImageURI(Uri.parse(listBean.getAvatar()));
            tv_name.setText(listBean.getName());
            tv_text.setText(listBean.getRemark());
            tv_time.setText(listBean.getDate());

            // Audit 1 is unreviewed and shown in orange, while 2 (passed) and 3 (rejected) are
            // grey; any other value leaves the state text as it was.
            if (listBean.getAudit() == 1) {//未审核
                tv_state.setText("未审核");
                tv_state.setTextColor(Color.parseColor("#FF6C44"));
            } else if (listBean.getAudit() == 2) {//通过
                tv_state.setText("已通过");
                tv_state.setTextColor(Color.parseColor("#CCCCCC"));
            } else if (listBean.getAudit() == 3) {//拒绝
                tv_state.setText("已拒绝");
                tv_state.setTextColor(Color.parseColor("#CCCCCC"));
            }


            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only unreviewed entries can be opened, and taps on reviewed ones do nothing.
                    if (listBean.getAudit() == 1) {//未审核

                        KLog.e("TAG", "跳转患者信息+审核id" + listBean.getId());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientBind_clickDeal, null);
                        Intent intent = new Intent(SearchPatientBundleActivity.this, PatientBundleInfoActivity.class);
                        intent.putExtra("bundleId", listBean.getId());
                        // Opened with request code 1 and the entry id as "bundleId".
                        startActivityForResult(intent, 1);
                    }

                }
            });
        }


        @Override
        public int getItemCount() {
            // Reports `listBeen`'s size, so a row exists only once it has been added there.
            return listBeen.size();
        }

    }
}
