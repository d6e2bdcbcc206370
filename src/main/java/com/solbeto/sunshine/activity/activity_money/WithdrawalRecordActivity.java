/*
 * Lists the doctor's withdrawal records in a paged list with pull-to-refresh and load-more.
 * getDate posts doctorId, page and limit to HttpUrl.GET_WITHDRAW. The response callback decides
 * between the empty, first-page and later-page cases, updates the counters and posts the raw reply
 * to mHandler, which parses it again and fills both listBeen and the adapter. Rows are bound and
 * counted from listBeen, not from the adapter's own list. Pull-down resets page to 1, load-more
 * increments it, failed loads step it back, and the error panel acts as a retry that reloads page
 * 1.
 */
package com.solbeto.sunshine.activity.activity_money;

import android.content.Context;
import android.graphics.Color;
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
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.WithdrawalBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 提现明细
 */

public class WithdrawalRecordActivity extends BaseFragmentActivity {
    /**
     * The what values for mHandler: an empty page, a first page that replaces the list, and a
     * later page that is appended.
     */
    private static final int GET_NO_DATE = 101;
    private static final int GET_DATE_LIST_FIRST=102;
    private static final int GET_DATE_LIST_NORMAL=103;

    private RelativeLayout rl_back;

    private LRecyclerView lr_list;
    private List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;    //上拉刷新数据的manager
    private ArrayList<WithdrawalBean.WithdrawListBean> listBeen = new ArrayList<WithdrawalBean.WithdrawListBean>();
    /**
     * Reset to the first page's size and increased by each later page's size. Pages of 5, 5 and 3
     * give 13.
     */
    private int load_num;   //计算上拉加载的总共数量
    /**
     * Size of the most recent non-empty page, passed to refreshComplete. On the error and offline
     * paths it still holds the previous page's size, or 0 before any page has loaded.
     */
    private int page_show_num;  //每次请求展示的数量

    /**
     * Sent to the server as a string. The first-page handler compares against the literal 5, so
     * the two must change together.
     */
    private String limit = "5";
    /**
     * The 1-based index of the page most recently requested.
     */
    private int page = 1;

    private TextView tv_error_msg;
    private LinearLayout ll_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_withdrawal_record);
        initView();
        setRecyclerView();
        getDate(page);
    }

    /**
     * The argument, not the field, is sent. The error-view tap sets field page back to 1 and
     * passes it.
     */
    private void getDate(int page) {
        if(HttpUrl.checkNetwork(getApplicationContext())) {
            String id = UserInfo.getInstance(getApplication()).getDoctor_id();
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("doctorId", id);
            hashMap.put("page", page);
            hashMap.put("limit", limit);
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_WITHDRAW, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "我的收入 提现明细-onError" + e.toString());
                    CustomToast.showCustomErrToast(WithdrawalRecordActivity.this);
                    hud.dismiss();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getWithdrawErr,hashMap);
                    // The failed page is asked for again by the next load-more.
                    WithdrawalRecordActivity.this.page = Math.max(1, page - 1);
                    lr_list.refreshComplete(page_show_num);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "我的收入-提现明细：" + response);
                    loadState = false;
                    Gson gson = new Gson();
                    WithdrawalBean bean = gson.fromJson(response, WithdrawalBean.class);
                    if(bean!=null){
                        if(bean.getCode()==100){
                            //判断是否有数据
                            if(page==1&& bean.getWithdrawList().size()==0){
                                adapter.clear();
                                listBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂无数据，点击刷新");

                            }else{
                                ll_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }

                            Message message = mHandler.obtainMessage();
                            // Every empty page, first or later, sends GET_NO_DATE so the list
                            // stops offering load-more.
                            if(bean.getWithdrawList().size()==0){
                                message.what=GET_NO_DATE;
                                mHandler.sendMessage(message);
                            }else{
                                // Trace: page 1 with 5 items sets load_num and page_show_num to 5;
                                // a following page 2 with 3 items makes load_num 8 and
                                // page_show_num 3.
                                if(page==1){
                                    load_num = 0 ;
                                    load_num += bean.getWithdrawList().size();
                                    page_show_num = bean.getWithdrawList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                }else{
                                    load_num += bean.getWithdrawList().size();
                                    page_show_num = bean.getWithdrawList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        }else {

                            // A parsed reply with a non-success code shows the error panel instead
                            // of the list. Its code goes into the analytics map, unlike the
                            // null-bean branch below, which uses the generic code.
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");
                            CustomToast.showCustomErrToast(WithdrawalRecordActivity.this);
                            KLog.e("TAG","错误返回结果："+response);
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getWithdrawErr,hashMap);
                        }
                    }else{
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getWithdrawErr,hashMap);
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                        CustomToast.showCustomErrToast(WithdrawalRecordActivity.this);
                    }
                }
            });
        }else{//没有网络的处理
            // Without a network, refreshComplete still runs so the pull-to-refresh spinner stops,
            // using the last page size. The page not loaded is asked for again next time.
            refreshState = true;
            this.page = Math.max(1, page - 1);
            lr_list.refreshComplete(page_show_num);
        }
    }

    //适配器
    class List_Adapter extends ListBaseAdapter<WithdrawalBean.WithdrawListBean> {
        private Context mContext;
        public List_Adapter(Context context) {
            super(context);
            this.mContext = context;

        }

        @Override
        public int getLayoutId() {
            return R.layout.item_withdrawal;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            WithdrawalBean.WithdrawListBean bean = listBeen.get(position);
            TextView tv_name1 = holder.getView(R.id.tv_name1);
            tv_name1.setText("提现-到"+bean.getBank()+"("+bean.getCard()+")");
            TextView tv_money1 = holder.getView(R.id.tv_money1);
            tv_money1.setText(""+bean.getAmount());
            TextView tv_time1 = holder.getView(R.id.tv_time1);
            tv_time1.setText(bean.getDate());
            TextView tv_state1 = holder.getView(R.id.tv_state1);
            // Audit values 1 and 2 get grey labels and 3 gets orange. Any other value sets
            // nothing, leaving the label as it already was.
            if(bean.getAudit()==1){
                tv_state1.setText("申请中");
                tv_state1.setTextColor(Color.parseColor("#999999"));
            }else if(bean.getAudit() ==2){
                tv_state1.setText("已提现");
                tv_state1.setTextColor(Color.parseColor("#999999"));
            }else if(bean.getAudit() ==3){
                tv_state1.setText("已拒绝");
                tv_state1.setTextColor(Color.parseColor("#FF6C44"));
            }

        }

        @Override
        public int getItemCount() {
            return listBeen.size();
        }


    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        lr_list = (LRecyclerView)findViewById(R.id.lr_list);
        tv_error_msg = (TextView)findViewById(R.id.tv_error_msg);
        ll_error = (LinearLayout)findViewById(R.id.ll_error);
        // The tap resets the field to page 1 before calling, so a retry always reloads from the
        // start rather than from the failed page.
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getDate(page);
            }
        });
    }

    //展示数据相关方法
    private void setRecyclerView() {
        //绑定数据
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_list.setLayoutManager(layoutManager);
        //设置下拉刷新监听
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG","下拉刷新");
                // Only the adapter is cleared here. listBeen is replaced when the first page
                // arrives in the GET_DATE_LIST_FIRST branch.
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page);
            }
        });

        //设置上拉加载监听
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG","上拉加载");
                if(!loadState){
                    loadState = true;
                    // The page is advanced before the call so the request asks for the next page.
                    // getDate returns before any reply, since the request is asynchronous.
                    page++;
                    getDate(page);
                    loadState=false;
                }
            }
        });

        //绑定适配器
        adapter = new List_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);

    }

    /**
     * Runs on the thread that built the activity. Each branch mirrors one of the cases chosen in
     * onResponse.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_NO_DATE:
                    // With nothing loaded yet, the error panel takes the list's place. Otherwise
                    // the list stays visible with load-more turned off.
                    lr_list.setNoMore(true);
                    if(listBeen.size()==0){
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    }else{
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }

                    break;
                case GET_DATE_LIST_FIRST:
                    String str_first = (String) msg.obj;
                    Gson gson_first = new Gson();
                    WithdrawalBean bean_first = gson_first.fromJson(str_first,WithdrawalBean.class);
                    // Clearing before addAll makes a first page replace, not extend, whatever was
                    // shown before a refresh or retry.
                    listBeen.clear();
                    listBeen.addAll(bean_first.getWithdrawList());


                    refreshState = true;
                    adapter.clear();
                    adapter.addAll(bean_first.getWithdrawList());

                    // Ends the pull-down spinner, reporting the size of the page just loaded.
                    lr_list.refreshComplete(page_show_num);

                    // With a limit of 5, a full first page of 5 may have more after it; a first
                    // page of fewer marks the list as having no more items.
                    if(listBeen.size()>=5){
                        lr_list.setNoMore(false);
                    }else{
                        lr_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL:
                    String str_normal = (String) msg.obj;
                    Gson gson_normal = new Gson();
                    WithdrawalBean bean_normal = gson_normal.fromJson(str_normal,WithdrawalBean.class);
                    // Later pages are appended to both lists in the same order, which keeps each
                    // position in listBeen aligned with the adapter's row.
                    listBeen.addAll(bean_normal.getWithdrawList());

                    adapter.addAll(bean_normal.getWithdrawList());

                    // Ends the load-more footer for this page without changing the no-more state.
                    lr_list.refreshComplete(page_show_num);

                    break;
            }
        }
    };

    /**
     * Toggled on each pull-down, and set true when a first page arrives or a load is attempted
     * offline.
     */
    private boolean refreshState = false;

    /**
     * Set around each load-more call and cleared again whenever a reply arrives.
     */
    private boolean loadState = false;

}
