/*
 * Shows a patient's lab sheets as a paged list with pull-to-refresh and load-more. onCreate reads
 * the patient's details from the launching Intent, builds the views and the list, then asks for
 * page 1. getReport posts patientId, page and limit to the sheet-list endpoint and, on success,
 * sends the raw JSON to mHandler. mHandler parses it again and either replaces or extends both
 * listBeen and the adapter. Tapping a row opens the detail screen with that sheet's id and the
 * same patient details.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.LaboratoryTestReportBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 化验单
 */

public class LaboratoryTestReportActivity extends BaseFragmentActivity {

    /**
     * Renders its rows from listBeen, not from its own stored items, so listBeen and the adapter
     * are always changed together.
     */
    private Text_Report_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;

    private RelativeLayout rl_back;
    private LinearLayout ll_error;
    private TextView tv_error_msg;

    private LRecyclerView rl_text_report_list;
    /**
     * Page size, sent to the server as a string.
     */
    private String limit = "10";
    /**
     * Number of the last page that loaded with code 100; load-more asks for page + 1.
     */
    private int page = 1;

    // 定义患者信息
    private String peopleid;
    private String name;
    private String sex;
    private String age;
    private String tel;
    private String remarks;
    private String avatar;

    /**
     * Backing data for the rows: cleared and refilled for page 1, appended to for later pages.
     */
    private ArrayList<LaboratoryTestReportBean.SheetListBean> listBeen = new ArrayList<>();

    /**
     * Message codes for mHandler, set in getReport's success callback.
     */
    private static final int GET_NO_DATE=101;
    private static final int GET_DATE_LIST_FIRST=102;
    private static final int GET_DATE_LIST_NORMAL=103;
    private static final int REFRESH_DONE = 1000;
    private static final int LOAD_MORE_DONE = 1001;
    /**
     * Running count of loaded sheets: reset to the first page's size, then grown by each later
     * page, e.g. 10 then 13 after a 3-item page 2.
     */
    private int load_num;
    /**
     * Size of the most recent non-empty page, passed to refreshComplete to end the refresh or
     * load-more animation.
     */
    private int page_show_num;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so list
     * and view updates run on the UI thread.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_DATE_LIST_FIRST:
                    // msg.obj is the raw response string, so the JSON is parsed a second time
                    // here.
                    LaboratoryTestReportBean firstPage = new Gson().fromJson((String) msg.obj, LaboratoryTestReportBean.class);
                    listBeen.clear();
                    listBeen.addAll(firstPage.getSheetList());
                    refreshState=true;
                    adapter.clear();
                    adapter.addAll(firstPage.getSheetList());
                    rl_text_report_list.refreshComplete(page_show_num);
                    // More than 4 sheets on page 1 keeps load-more enabled; e.g. 3 sheets turns on
                    // the no-more footer, while 10 leaves it off.
                    if(listBeen.size()>4){
                        rl_text_report_list.setNoMore(false);
                    }else{
                        rl_text_report_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL:
                    // A later page is appended to both lists, without changing the no-more state.
                    LaboratoryTestReportBean nextPage = new Gson().fromJson((String) msg.obj, LaboratoryTestReportBean.class);
                    listBeen.addAll(nextPage.getSheetList());
                    adapter.addAll(nextPage.getSheetList());
                    rl_text_report_list.refreshComplete(page_show_num);
                    break;
                case REFRESH_DONE:
                    rl_text_report_list.refreshComplete(page_show_num);
                    break;
                // Ends a load-more and clears loadState so the next load-more can run.
                case LOAD_MORE_DONE:
                    rl_text_report_list.refreshComplete(page_show_num);
                    loadState =false;
                    break;
                // An empty page turns on no-more; the error panel with "暂无数据!" only appears if
                // nothing has been loaded at all.
                case GET_NO_DATE:
                    rl_text_report_list.setNoMore(true);
                    if(listBeen.size()==0){
                        rl_text_report_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error_msg.setText("暂无数据!");
                    }else{
                        rl_text_report_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private boolean refreshState = false;
    /**
     * Stops onLoadMore from starting another request while it is set; the response and error
     * callbacks also clear it.
     */
    private boolean loadState =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody( R.layout.laboratory_test_report_fragment);
        Intent intent = getIntent();
        peopleid = intent.getStringExtra("peopleid");
        name = intent.getStringExtra("name");
        age = intent.getStringExtra("age");
        sex = intent.getStringExtra("sex");
        tel = intent.getStringExtra("tel");
        remarks = intent.getStringExtra("remarks");
        avatar = intent.getStringExtra("avatar");
        // initView must run before setRecyclerView, which uses rl_text_report_list; the list must
        // be set up before getReport so the adapter exists when the response arrives.
        initView();
        setRecyclerView();
        getReport(page);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        rl_text_report_list = (LRecyclerView) findViewById(R.id.rl_text_report_list);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error panel retries from page 1, which the response then treats as a
                // fresh first page.
                getReport(1);
            }
        });
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
    }

    /**
     * 设置RecyclerView
     */
    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_text_report_list.setLayoutManager(linearLayoutManager);
        rl_text_report_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // Both lists are emptied before the request, so the screen stays blank until page
                // 1 comes back or fails.
                listBeen.clear();
                adapter.clear();
                refreshState = !refreshState;
                // 刷新加载页数为第一页
                page = 1;
                getReport(page);
            }
        });

        rl_text_report_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // Skips the request while loadState is set.
                if (loadState )
                    return;
                else {
                    loadState = true;
                    // The next page is requested, and page advances to it when it comes back, so
                    // the response for page n+1 is appended after page n.
                    getReport(page + 1);
                    loadState = false;
                }
            }
        });
        adapter = new Text_Report_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        rl_text_report_list.setAdapter(adapterManager);
    }

    /**
     * 获取化验单列表
     */
    private void getReport(final int p) {
        // With no network, no request is sent; the else branch only stops the refresh animation.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The same map is reused for the analytics event on failure, with an errorCode entry
            // added.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("patientId", peopleid);
            hashMap.put("page", p);
            hashMap.put("limit", limit);
            // The progress HUD is dismissed in both callbacks, so every request that is sent
            // closes it.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_SHEET_LIST, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "化验单列表 - onError" + e.toString());
                    hud.dismiss();
                    loadState = false;
                    ll_error.setVisibility(View.VISIBLE);
                    rl_text_report_list.setVisibility(View.GONE);
                    tv_error_msg.setText("网络连接异常");
                    // On a transport error, the error panel replaces the list whatever page was
                    // being loaded.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientSheetListErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "化验单列表 - 请求成功：" + response);
                    loadState = false;
                    Gson gson = new Gson();
                    LaboratoryTestReportBean testReportBean = gson.fromJson(response, LaboratoryTestReportBean.class);
                    if (testReportBean != null) {
                        // Only code 100 counts as success; any other code goes to the error branch
                        // below.
                        if (testReportBean.getCode() == 100) {
                            // The field page becomes p, the page just loaded, so a request made
                            // with getReport(1) takes the first-page branches.
                            page = p;
                            // An empty first page clears everything and shows "暂无数据"; any other
                            // result hides the error panel.
                            if (page == 1 && testReportBean.getSheetList().size() == 0) {
                                adapter.clear();
                                listBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                rl_text_report_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂无数据");
                            } else {
                                ll_error.setVisibility(View.INVISIBLE);
                                rl_text_report_list.setVisibility(View.VISIBLE);
                            }
                            // The message type depends on the page size and the page number: empty
                            // means GET_NO_DATE, page 1 means GET_DATE_LIST_FIRST, and any other
                            // page means GET_DATE_LIST_NORMAL.
                            Message message = mHandler.obtainMessage();
                            if (testReportBean.getSheetList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                if (page == 1) {
                                    // For page 1 the count restarts, e.g. 10 sheets gives load_num
                                    // = 10 and page_show_num = 10.
                                    load_num=0;
                                    load_num =load_num + testReportBean.getSheetList().size();
                                    page_show_num=testReportBean.getSheetList().size();
                                    message.what=GET_DATE_LIST_FIRST;
                                } else {
                                    // For a later page, e.g. 3 sheets after 10, load_num becomes
                                    // 13 and page_show_num becomes 3.
                                    load_num = load_num + testReportBean.getSheetList().size();
                                    page_show_num=testReportBean.getSheetList().size();
                                    message.what=GET_DATE_LIST_NORMAL;
                                }
                                // The raw response string is sent, not the parsed bean.
                                message.obj=response;
                                mHandler.sendMessage(message);
                                KLog.e("TAG", "handler里面的数据"+response);
                            }
                        } else {
                            // A non-100 code shows the error panel and a toast, and logs the event
                            // with that code as errorCode.
                            ll_error.setVisibility(View.VISIBLE);
                            rl_text_report_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");
                            CustomToast.showCustomErrToast(LaboratoryTestReportActivity.this);
                            hashMap.put("errorCode", testReportBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientSheetListErr, hashMap);
                            KLog.e("TAG", "错误返回结果：" + response);
                        }
                    } else {
                        // If Gson returns null for the response, the same error UI is shown, with
                        // the transport error code.
                        ll_error.setVisibility(View.VISIBLE);
                        rl_text_report_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                        CustomToast.showCustomErrToast(LaboratoryTestReportActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientSheetListErr, hashMap);
                    }
                }
            });
        }else {
            // Ends any refresh the user started while offline, using the last page size.
            refreshState=true;
            rl_text_report_list.refreshComplete(page_show_num);
        }
    }

    /**
     * Row adapter; the row count and each row's data come from the activity's listBeen.
     */
    class Text_Report_Adapter extends ListBaseAdapter<LaboratoryTestReportBean.SheetListBean> {

        private Context mContext;

        public Text_Report_Adapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_test_report_list;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // The position indexes listBeen directly, which matches because getItemCount returns
            // listBeen.size().
            final LaboratoryTestReportBean.SheetListBean sheetListBean = listBeen.get(position);
            TextView tv_time = holder.getView(R.id.tv_time);
            tv_time.setText(sheetListBean.getDate());
            TextView tv_text = holder.getView(R.id.tv_text);
            tv_text.setText(sheetListBean.getRemarks());
            LinearLayout whole =holder.getView(R.id.ll_whole);
            whole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.PatientDetail_patientInfo_clickLaboratoryListDetail,null);
                    // The sheet id is passed as a string, built by concatenating it with "".
                    String id = sheetListBean.getId()+"";
                    KLog.e("TAG","查看化验单的id"+id);
                    KLog.e("TAG","查看患者的id"+peopleid);
                    Intent intent=new Intent(LaboratoryTestReportActivity.this,LaboratoryTestReportParticularsActivity.class);
                    intent.putExtra("id",id);
                    // The patient id is forwarded under the key "pid"; the other patient extras
                    // keep the keys they arrived with.
                    intent.putExtra("pid",peopleid);
                    intent.putExtra("name",name);
                    intent.putExtra("age", age);
                    intent.putExtra("sex", sex);
                    intent.putExtra("tel", tel);
                    intent.putExtra("remarks",remarks);
                    intent.putExtra("avatar", avatar);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows listBeen, so clearing listBeen empties the list on the next
            // redraw.
            return listBeen.size();
        }
    }

}
