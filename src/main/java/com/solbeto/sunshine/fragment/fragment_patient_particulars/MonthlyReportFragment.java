/*
 * Shows one patient's lab sheets as a paged, pull-to-refresh list. onAttach copies the patient id
 * and details from the host activity, and onCreateView builds the views and adapter, then asks for
 * page 1. getReport posts the id, page and limit. Its callback handles network errors, status
 * codes and empty pages, then hands the raw JSON to mHandler tagged as an empty, first or later
 * page. The handler parses it again and updates both listBeen and the adapter. page, load_num,
 * page_show_num and the two flags are shared between the request callbacks and the handler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.solbeto.sunshine.activity.activity_patient.LaboratoryTestReportParticularsActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.LaboratoryTestReportBean;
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

public class MonthlyReportFragment extends BaseFragment {

    /**
     * adapter holds the rows, and adapterManager wraps it. The list view is given the wrapper,
     * while data changes go through adapter.
     */
    private Text_Report_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;
    /**
     * 页容量
     */
    private String limit = "10";
    private LinearLayout ll_error;
    private LRecyclerView rl_text_report_list;
    /**
     * The last page that came back successfully. It starts at 1, changes only in onResponse with
     * code 100, and is reset to 1 on pull-to-refresh. Load-more asks for page + 1, so a failed
     * request leaves it unchanged and the next pull retries the same page.
     */
    private int page = 1;

    /**
     * Backing list for the rows: onBindItemHolder and getItemCount read this list, not the
     * adapter's own copy. Every clear or addAll must hit both this list and the adapter, or rows
     * and positions drift apart.
     */
    private ArrayList<LaboratoryTestReportBean.SheetListBean> listBeen = new ArrayList<>();   //化验单列表

    private TextView tv_error_msg;
    private static final int REFRESH_DONE = 1000;
    private static final int LOAD_MORE_DONE = 1001;
    private int load_num;


    /**
     * Patient fields copied from the host in onAttach. peopleid goes into every request, and all
     * of them are passed on when a sheet is opened.
     */
    private String peopleid;
    private String name;
    private String age;
    private String sex;
    private String tel;
    private String remarks;
    private String avatar;

    /**
     * Message types sent from onResponse: GET_NO_DATE for an empty page, GET_DATE_LIST_FIRST for a
     * non-empty page 1, and GET_DATE_LIST_NORMAL for a non-empty later page.
     */
    private static final int GET_NO_DATE = 101;
    private static final int GET_DATE_LIST_FIRST = 102;
    private static final int GET_DATE_LIST_NORMAL = 103;
    //自定义的每页显示请求数量
    private int page_show_num;

    /**
     * The handler is bound to the looper of the thread that creates the fragment. The list and
     * view updates below run on that thread, after onResponse has posted the raw JSON string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty page ends paging. Earlier rows stay visible, and the empty message
                // shows only when nothing has been loaded at all.
                case GET_NO_DATE:
                    // Set before the visibility choice, so even a later empty page stops further
                    // load-more calls.
                    rl_text_report_list.setNoMore(true);
                    if (listBeen.size() == 0) {
                        rl_text_report_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                        tv_error_msg.setText("暂无数据!");
                    } else {
                        rl_text_report_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;

                // The response is parsed again here from msg.obj. Both listBeen and the adapter
                // are replaced, not appended to, because this is page 1.
                case GET_DATE_LIST_FIRST:
                    // This assumes getSheetList is non-null, which onResponse already relied on
                    // when it checked the size before sending this message.
                    LaboratoryTestReportBean firstPage = new Gson().fromJson((String) msg.obj, LaboratoryTestReportBean.class);
                    listBeen.clear();
                    listBeen.addAll(firstPage.getSheetList());
                    //值为true
                    //表示刷新列表
                    refreshState = true;
                    adapter.clear();
                    adapter.addAll(firstPage.getSheetList());
                    //刷新完成
                    rl_text_report_list.refreshComplete(page_show_num);
                    // Load-more is enabled only when page 1 has more than 4 rows. For example, 3
                    // rows mark the list as having no more, while 10 rows leave paging on.
                    if (listBeen.size() > 4) {
                        rl_text_report_list.setNoMore(false);
                    } else {
                        rl_text_report_list.setNoMore(true);
                    }
                    break;

                // A later page is appended to both lists, keeping them in step.
                case GET_DATE_LIST_NORMAL:
                    // Parsed from the same string onResponse already parsed, so the rows match
                    // what decided this message type.
                    LaboratoryTestReportBean nextPage = new Gson().fromJson((String) msg.obj, LaboratoryTestReportBean.class);
                    listBeen.addAll(nextPage.getSheetList());
                    //上拉加载
                    adapter.addAll(nextPage.getSheetList());
                    rl_text_report_list.refreshComplete(page_show_num);
                    break;

                case REFRESH_DONE:
                    //刷新或者加载完成
                    rl_text_report_list.refreshComplete(page_show_num);
                    break;


                case LOAD_MORE_DONE:
                    //刷新或者加载完成
                    rl_text_report_list.refreshComplete(page_show_num);

                    loadState = false;
                    break;

            }
        }
    };
    private boolean refreshState = false;
    /**
     * Guards onLoadMore against re-entry. It is also cleared in onError, onResponse and
     * LOAD_MORE_DONE, so a failed request never leaves load-more blocked.
     */
    private boolean loadState = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.laboratory_test_report_fragment, container, false);
        AutoUtils.auto(view);
        /**
         * 初始化控件
         */
        initView(view);

        // Order matters. initView must set up the views and setRecyclerView must create the
        // adapter before getReport, because the callbacks and the no-network branch use both.
        setRecyclerView();
        getReport(page);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible span is
        // recorded once.
        MobclickAgent.onPageStart("LaboratoryTestReportFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LaboratoryTestReportFragment");
    }

    /**
     * 获取acticity中的数据
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //获取到监控患者界面的patientId
        peopleid = ((PatientDetailsActivity) activity).getPeopleid();

        name = ((PatientDetailsActivity) activity).getPeoplename();
        age = ((PatientDetailsActivity) activity).getPeopleage();
        sex = ((PatientDetailsActivity) activity).getPeoplesex();
        tel = ((PatientDetailsActivity) activity).getPeopletel();
        remarks = ((PatientDetailsActivity) activity).getPeopleremarks();
        avatar = ((PatientDetailsActivity) activity).getPeopleavatar();
        KLog.e("TAG", "化验单 - 查看获取到的患者的id" + peopleid);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        rl_text_report_list = (LRecyclerView) view.findViewById(R.id.rl_text_report_list);
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
        // Tapping the error view re-requests page 1 with the current patient id.
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the literal 1 rather than resetting page. The field changes only when
                // this request succeeds.
                getReport(1);
            }
        });

        tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
    }

    /**
     * 设置recycler
     */
    private void setRecyclerView() {
        // A vertical linear layout gives one sheet per row, in the order the rows arrived.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_text_report_list.setLayoutManager(layoutManager);
        rl_text_report_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                KLog.e("TAG", "下拉刷新");
                // Both lists are emptied together before page 1 is reloaded, keeping them in step.
                listBeen.clear();
                adapter.clear();
                //refreshState前后两次值相异
                refreshState = !refreshState;
                // Reset before the request. A successful response sets it to p again, so the
                // result matches either way.
                page = 1;
                // The lists were just emptied, so if this request fails the error view shows
                // instead of the old rows.
                getReport(page);
            }
        });
        rl_text_report_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //上拉加载
                KLog.e("TAG", "上拉加载");
                // The flag is reset right after getReport returns. Because the request is
                // asynchronous, it does not span the whole request. page advances only when the
                // next page comes back.
                if (!loadState) {
                    loadState = true;
                    getReport(page + 1);
                    loadState = false;
                }
            }
        });
        // Created after the listeners are registered. The listeners read the adapter field only
        // when they fire, by which time it is set.
        adapter = new Text_Report_Adapter(getContext());
        adapterManager = new LRecyclerViewAdapter(adapter);
        rl_text_report_list.setAdapter(adapterManager);
    }

    /**
     * 请求数据
     *
     * @param p 页码
     */
    private void getReport(final int p) {
        // All request parameters are sent as one JSON body. limit is the string "10", and the page
        // number is sent as an int.
        if (HttpUrl.checkNetwork(getContext())) {
            // The same map is reused by the callbacks. They add errorCode to it and send it as the
            // analytics event's attributes, so the event also carries patientId, page and limit.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("patientId", peopleid);
            hashMap.put("page", p);
            hashMap.put("limit", limit);
            // One progress HUD per request. Both onError and onResponse dismiss it, so every
            // outcome closes it.
            final KProgressHUD hud = MyApplicaiton.showHUD(getContext());


            HttpUrl.postJson(hashMap, HttpUrl.GET_SHEET_LIST, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "化验单列表 - onError" + e.toString());
                    loadState = false;
                    // The error view replaces the list even when earlier pages were already shown.
                    ll_error.setVisibility(View.VISIBLE);
                    rl_text_report_list.setVisibility(View.GONE);
                    tv_error_msg.setText("网络连接异常");

                    //友盟事件
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.patientSheetListErr, hashMap);
                    //取消对话框
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    //取消对话框
                    hud.dismiss();
                    KLog.e("TAG", "化验单列表 - 请求成功：" + response);
                    loadState = false;

                    // Gson returns null for an empty body, and that case falls to the else branch
                    // below.
                    Gson gson = new Gson();
                    LaboratoryTestReportBean testReportBean = gson.fromJson(response, LaboratoryTestReportBean.class);

                    if (testReportBean != null) {
                        // A code of 100 is treated as success; any other code goes to the error
                        // view and is reported with that code.
                        if (testReportBean.getCode() == 100) {
                            // The field page becomes p, the page just loaded. On an empty first
                            // page the lists are cleared and the empty view is shown here, and
                            // GET_NO_DATE then disables paging.
                            page = p;
                            // A code-100 response must carry sheetList, because the size calls
                            // here assume it is non-null. For example, page 1 with 0 rows goes
                            // here, while page 3 with 0 rows takes the else branch and keeps the
                            // list visible.
                            if (page == 1 && testReportBean.getSheetList().size() == 0) {

                                adapter.clear();
                                listBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                rl_text_report_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂无数据");
                            } else {
                                // INVISIBLE hides the error view but keeps its layout space,
                                // unlike the GONE used in the handler and error paths.
                                ll_error.setVisibility(View.INVISIBLE);
                                rl_text_report_list.setVisibility(View.VISIBLE);
                            }
                            // obtainMessage takes a pooled Message already targeted at mHandler,
                            // so sendMessage needs no handler argument.
                            Message message = mHandler.obtainMessage();
                            if (testReportBean.getSheetList().size() == 0) {
                                //显示暂无数据
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                // load_num restarts on page 1 and otherwise accumulates. For
                                // example, pages of 10 and 10 give 20.
                                if (page == 1) {
                                    //下拉刷新的
                                    load_num = 0;
                                    load_num = load_num + testReportBean.getSheetList().size();
                                    // For example, a page of 10 sets this to 10, and the handler
                                    // then passes 10 to refreshComplete.
                                    page_show_num = testReportBean.getSheetList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    //上拉加载的
                                    load_num = load_num + testReportBean.getSheetList().size();
                                    page_show_num = testReportBean.getSheetList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                // The raw string is passed rather than the parsed bean, so the
                                // handler parses it again.
                                message.obj = response;
                                mHandler.sendMessage(message);
                                KLog.e("TAG", "handler里面的数据" + response);
                            }
                        } else {
                            // Any code other than 100 lands here and replaces the list with the
                            // error view, even when rows are already showing.
                            ll_error.setVisibility(View.VISIBLE);
                            rl_text_report_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");

                            CustomToast.showCustomErrToast(getContext());
                            KLog.e("TAG", "错误返回结果：" + response);
                            //友盟事件
                            hashMap.put("errorCode", testReportBean.getCode());
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.patientSheetListErr, hashMap);
                        }
                    } else {
                        // A null result, for example from an empty body, is reported with the
                        // generic post-error code, just as a network failure is.
                        ll_error.setVisibility(View.VISIBLE);
                        rl_text_report_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");

                        CustomToast.showCustomErrToast(getContext());
                        //友盟事件
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.patientSheetListErr, hashMap);
                    }

                }
            });
        } else {
            // With no network nothing is requested; refreshComplete stops the pull-to-refresh
            // indicator.
            refreshState = true;
            // Nothing is requested and page is left unchanged. Only the refresh indicator is
            // stopped, using the last page size.
            rl_text_report_list.refreshComplete(page_show_num);
        }
    }


    /**
     * 化验单列表的适配器
     */
    class Text_Report_Adapter extends ListBaseAdapter<LaboratoryTestReportBean.SheetListBean> {

        private Context mContext;

        public Text_Report_Adapter(Context context) {
            // Rows are still read from listBeen, not from the list the base class keeps, as
            // getItemCount shows.
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_test_report_list;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {

            // Indexes listBeen, so this relies on listBeen holding the same rows in the same order
            // as the adapter.
            final LaboratoryTestReportBean.SheetListBean sheetListBean = listBeen.get(position);

            TextView tv_time = holder.getView(R.id.tv_time);
            // Date and remarks are shown as given, without formatting.
            tv_time.setText(sheetListBean.getDate());

            TextView tv_text = holder.getView(R.id.tv_text);
            tv_text.setText(sheetListBean.getRemarks());
            Button btn_open = holder.getView(R.id.btn_open);
            btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is passed as a String extra, and the detail activity is given the
                    // same patient fields taken in onAttach.
                    String id = sheetListBean.getId() + "";
                    KLog.e("TAG", "查看化验单的id" + id);
                    KLog.e("TAG", "查看患者的id" + peopleid);
                    Intent intent = new Intent(getContext(), LaboratoryTestReportParticularsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("pid", peopleid);

                    intent.putExtra("name", name);
                    intent.putExtra("age", age);
                    intent.putExtra("sex", sex);
                    intent.putExtra("tel", tel);
                    intent.putExtra("remarks", remarks);
                    intent.putExtra("avatar", avatar);

                    // Started from the fragment, so the result, if any, is delivered through the
                    // fragment rather than the activity.
                    startActivity(intent);
                }
            });
        }

        /**
         * The row count comes from listBeen, matching onBindItemHolder's lookup.
         */
        @Override
        public int getItemCount() {
            return listBeen.size();
        }
    }
}
