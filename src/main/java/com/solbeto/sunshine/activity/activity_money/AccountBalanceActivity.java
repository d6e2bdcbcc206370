/*
 * Shows the signed-in doctor's income records as a paged list with pull-to-refresh and load-more.
 * getDate posts doctorId, page and limit to the income endpoint. Its callback checks the response
 * code, switches between the list and the error panel, and hands the raw JSON to mHandler with a
 * message kind chosen by page number and row count. The handler parses the JSON again and either
 * replaces or appends rows in both listBeen and the adapter, while the adapter reads rows and item
 * count from listBeen. initView and setRecyclerView run before the first getDate, since the
 * callbacks use the views and the adapter.
 */
package com.solbeto.sunshine.activity.activity_money;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.AccountBalanceBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class AccountBalanceActivity extends BaseFragmentActivity {

    private List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;
    private RelativeLayout rl_back;


    private LRecyclerView lr_list;

    /**
     * Backing rows for List_Adapter: onBindItemHolder and getItemCount read this list, so it is
     * changed together with the adapter's own clear and addAll calls.
     */
    private ArrayList<AccountBalanceBean.IncomeListBean> listBeen = new ArrayList<>();

    /**
     * Page size sent with every request, as a string.
     */
    private String limit = "10";
    /**
     * 1-based page number: refresh and the error panel reset it to 1, load-more increments it, and
     * a failed or offline load steps it back.
     */
    private int page = 1;
    /**
     * Message kinds for mHandler: append a later page, replace the list with page 1, or handle an
     * empty page.
     */
    private static final int GET_DATE_LIST_NORMAL = 103;
    private static final int GET_DATE_LIST_FIRST = 102;
    private static final  int GET_NO_DATE = 101;

    /**
     * page_show_num is the row count of the last non-empty page and is passed to refreshComplete.
     * load_num is the running total since page 1, so pages of 10 and 4 rows give 14.
     */
    private int page_show_num,load_num;
    private TextView tv_error_msg;
    private LinearLayout ll_error;


    /**
     * Created during construction on the main thread, so list and view updates from network
     * results run there. Each case parses msg.obj, the raw response string, with a fresh Gson.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GET_DATE_LIST_FIRST:   //第一次下拉出来的数据

                    String json_first = (String) msg.obj;
                    Gson gson_first = new Gson();
                    AccountBalanceBean bean_first = gson_first.fromJson(json_first,AccountBalanceBean.class);

                    // Page 1 replaces the contents: both listBeen and the adapter are cleared
                    // before the new rows go in.
                    listBeen.clear();
                    listBeen.addAll(bean_first.getIncomeList());
                    refreshState = true;

                    adapter.clear();
                    adapter.addAll(bean_first.getIncomeList());

                    lr_list.refreshComplete(page_show_num);
                    // Load-more stays enabled only when page 1 has more than 5 rows. With 6 rows
                    // further pages can load; with 5 or fewer the list is marked as ended.
                    if (listBeen.size() > 5) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL:
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    AccountBalanceBean bean = gson.fromJson(json,AccountBalanceBean.class);
                    // Later pages are appended to both lists in the same order, so adapter
                    // positions match listBeen.
                    listBeen.addAll(bean.getIncomeList());

                    adapter.addAll(bean.getIncomeList());
                    lr_list.refreshComplete(page_show_num);
                    break;
                // An empty page ends paging. The error panel replaces the list only if nothing has
                // been loaded at all.
                case GET_NO_DATE:
                    lr_list.setNoMore(true);
                    if (listBeen.size() == 0){
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    }else {
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is attached before initView, since findViewById needs the inflated views.
        AppendMainBody(R.layout.activity_account_balance);

        initView();
        setRecyclerView();

        getDate(page);
    }



    //获得数据
    private void getDate(final int page) {

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final UserInfo userInfo = UserInfo.getInstance(getApplication());
            String id = userInfo.getDoctor_id();

            // Request body. The same map is reused to carry errorCode into the analytics event on
            // failure.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", id);
            hashMap.put("page", page);
            hashMap.put("limit", limit);

            // The progress HUD is dismissed first in both callbacks.
            final KProgressHUD hud = MyApplicaiton.showHUD(AccountBalanceActivity.this);

            HttpUrl.postJson(hashMap, HttpUrl.GET_INCOME, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                    KLog.e("TAG", "我的收入 收入明细-onError" + e.toString());
                    CustomToast.showCustomErrToast(AccountBalanceActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getIncomeErr, hashMap);
                    hud.dismiss();
                    // The failed page is asked for again by the next load-more.
                    AccountBalanceActivity.this.page = Math.max(1, page - 1);
                    lr_list.refreshComplete(page_show_num);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "我的收入-收入明细：" + response);
                    loadState = false;
                    // Gson returns null for an empty body, which takes the final else branch.
                    AccountBalanceBean bean = new Gson().fromJson(response, AccountBalanceBean.class);
                    if (bean != null) {
                        // Code 100 marks success. Any other code shows the error panel with a
                        // network message and reports that code.
                        if (bean.getCode() == 100) {

                            // An empty first page shows the error panel with a tap-to-refresh
                            // prompt. The GET_NO_DATE message sent below then also ends paging.
                            if(page == 1 && bean.getIncomeList().size()==0){
                                adapter.clear();
                                listBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂无数据，点击刷新");
                            }else {
                                ll_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }

                            // The message kind follows the page and row count: 0 rows gives
                            // GET_NO_DATE, page 1 gives GET_DATE_LIST_FIRST, and any later page
                            // gives GET_DATE_LIST_NORMAL. For example, page 3 with 10 rows appends
                            // them and raises load_num by 10.
                            Message message = mHandler.obtainMessage();
                            if (bean.getIncomeList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                if (page == 1) {
                                    load_num = 0;
                                    load_num = load_num + bean.getIncomeList().size();
                                    page_show_num = bean.getIncomeList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    load_num = load_num + bean.getIncomeList().size();
                                    page_show_num = bean.getIncomeList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                // The raw response is passed on, so the handler parses it a second
                                // time.
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");
                            CustomToast.showCustomErrToast(AccountBalanceActivity.this);
                            KLog.e("TAG", "错误返回结果：" + response);
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getIncomeErr, hashMap);
                        }
                    } else {
                        // A null bean from an unparseable or empty body is reported with the
                        // generic post error code.
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getIncomeErr, hashMap);

                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                        CustomToast.showCustomErrToast(AccountBalanceActivity.this);
                    }
                }
            });
        } else {
            // With no network, refreshComplete is still called so the refresh indicator stops. It
            // reuses the previous page size. The page not loaded is asked for again next time.
            refreshState = true;
            this.page = Math.max(1, page - 1);
            lr_list.refreshComplete(page_show_num);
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
        lr_list = (LRecyclerView) findViewById(R.id.lr_list);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);

        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error panel requests page 1 again, and load-more counts on from it.
                page = 1;
                getDate(page);
            }
        });


    }


    //创建recyclerView


    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        lr_list.setLayoutManager(layoutManager);
        // Pull-to-refresh clears the adapter and reloads from page 1. GET_DATE_LIST_FIRST then
        // replaces listBeen when the response arrives.
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page);
            }
        });
        // Load-more advances the page field before requesting, so the request asks for the next
        // page.
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                if (loadState == false) {
                    loadState = true;
                    page++;
                    getDate(page);
                    loadState = false;
                }
            }
        });

        // LRecyclerView is given the wrapping LRecyclerViewAdapter, not List_Adapter directly.
        adapter = new List_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);
    }

    /**
     * Binds income rows from the activity's listBeen rather than from the base adapter's list, so
     * item count and positions follow listBeen.
     */
    class List_Adapter extends ListBaseAdapter<AccountBalanceBean.IncomeListBean> {
        private Context mContext;

        public List_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_accountbalance;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            AccountBalanceBean.IncomeListBean bean = listBeen.get(position);

            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_money = holder.getView(R.id.tv_money);
            TextView tv_time = holder.getView(R.id.tv_time);

            // Each row shows the patient name after a fixed label, the amount prefixed with '+',
            // and the date string as received.
            tv_name.setText("打赏-来自" + bean.getPatientName());
            tv_money.setText("+" + String.valueOf(bean.getAmount()));
            tv_time.setText(bean.getDate());
        }

        @Override
        public int getItemCount() {

            return listBeen.size();
        }
    }

    /**
     * refreshState is toggled by pull-to-refresh and set true after a first page or an offline
     * attempt. loadState is cleared on every successful response.
     */
    private boolean refreshState = false;
    private boolean loadState = false;
}
