/*
 * Shows the logged-in doctor's published bulletins in a paged list with pull-to-refresh and
 * load-more. getDate posts doctorId, page and limit to the bulletin endpoint; onResponse picks the
 * empty, error or data state, records the item counts and hands the raw JSON to mHandler. mHandler
 * parses that JSON and either replaces (page 1) or appends (later pages) the items in
 * bulletinListBeen and the adapter. The adapter binds rows and reports its count from
 * bulletinListBeen. Refresh reloads page 1, load-more asks for page + 1 while loadState blocks
 * overlapping requests, and a publish result of 1 reloads page 1.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.solbeto.sunshine.activity.activity_patient.ReleaseBulletinActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MyBulletinBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class BulletinListActivity extends BaseFragmentActivity {
    private RelativeLayout rl_back;
    private LRecyclerView lr_list;
    private TextView tv_error_msg;
    private LinearLayout ll_error;
    /**
     * Sent as the "limit" request parameter on every page, as a string rather than a number.
     */
    private String limit = "10";
    /**
     * Last page that loaded with code 100; load-more requests page + 1 from here.
     */
    private int page = 1; //初始化页码最小一位
    private TextView tv_fabu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_bulletin_list);
        initView();
        setRecyclerView();
        // The first load shows the progress HUD, unlike refresh and load-more, which rely on the
        // list's own indicators.
        getDate(page, true);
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
            public void onClick(View view) {
                // Tapping the error panel reloads page 1 with the HUD, whatever page was loaded
                // before.
                getDate(1, true);
            }
        });
        tv_fabu = (TextView) findViewById(R.id.tv_fabu);
        tv_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.MyPublish_clickPublish, null);
                Intent intent = new Intent(BulletinListActivity.this, ReleaseBulletinActivity.class);
                // Request code 1 is matched in onActivityResult to reload the list after
                // publishing.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Message codes set in onResponse and dispatched by mHandler.
     */
    private static final int GET_NO_DATE = 101;
    private static final int GET_DATE_LIST_FIRST = 102;
    private static final int GET_DATE_LIST_NORMAL = 103;
    /**
     * Built with the no-argument constructor during activity construction, so it posts to the main
     * thread's looper and touches views there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATE_LIST_FIRST:
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    MyBulletinBean data = gson.fromJson(json, MyBulletinBean.class);
                    // Page 1 replaces both bulletinListBeen and the adapter's list, so a refresh
                    // never stacks onto older items.
                    bulletinListBeen.clear();
                    bulletinListBeen.addAll(data.getBulletinList());
                    refreshState = true;
                    adapter.clear();
                    adapter.addAll(data.getBulletinList());
                    // page_show_num was set in onResponse to this response's item count before the
                    // message was sent.
                    lr_list.refreshComplete(page_show_num);
                    // Load-more stays enabled only when page 1 brought more than 4 items: 10 items
                    // gives setNoMore(false), 3 items gives setNoMore(true).
                    if (bulletinListBeen.size() > 4) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL: //不刷新
                    String json2 = (String) msg.obj;
                    Gson gson2 = new Gson();
                    MyBulletinBean data2 = gson2.fromJson(json2, MyBulletinBean.class);
                    // Later pages append to both lists in the same order, keeping positions
                    // aligned with onBindItemHolder.
                    bulletinListBeen.addAll(data2.getBulletinList());
                    adapter.addAll(data2.getBulletinList());
                    lr_list.refreshComplete(page_show_num);
                    break;
                case GET_NO_DATE:
                    // An empty page ends load-more; the list is hidden only if nothing has been
                    // loaded at all.
                    lr_list.setNoMore(true);
                    if (bulletinListBeen.size() == 0) {
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    } else {
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * The page parameter shadows the field; the field only follows it once a response with code
     * 100 arrives.
     */
    private void getDate(int page, final boolean show_hud) {
        // When offline, no request is sent: the refresh indicator is closed and loadState is
        // cleared so load-more can be tried again, and page stays as it was.
        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            refreshState = true;
            loadState = false;
            lr_list.refreshComplete(page_show_num);
            return;
        }
        String doctor_id = UserInfo.getInstance(getApplication()).getDoctor_id();
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctor_id);
        hashMap.put("page", page);
        hashMap.put("limit", limit);
        // A HUD is built on every call but only shown and dismissed when show_hud is true.
        final KProgressHUD hud = KProgressHUD.create(BulletinListActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
        if (show_hud) {
            hud.show();
        }
        HttpUrl.postJson(hashMap, HttpUrl.GET_BULLET_LIST, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "获取我的消息数据-onError" + e.toString());
                // The request map is reused as the analytics payload, with an errorCode entry
                // added.
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getMyAnnounceListErr, hashMap);
                // Clearing loadState lets the next load-more gesture send a new request.
                loadState = false;
                ll_error.setVisibility(View.VISIBLE);
                lr_list.setVisibility(View.GONE);
                tv_error_msg.setText("网络连接异常");
                if (show_hud) {
                    hud.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (show_hud) {
                    hud.dismiss();
                }
                KLog.e("TAG", "获取我的消息数据-请求成功：" + response);
                loadState = false;
                // A null bean falls through to the final else, which reports the error and shows
                // the "no data" panel.
                MyBulletinBean bean = HttpUrl.fromJson(response, MyBulletinBean.class);
                if (bean != null) {
                    // Code 100 means success; any other code shows the error panel, with a
                    // permission toast for code 3.
                    if (bean.getCode() == 100) {
                        // The field follows the page that arrived, so a failed load-more asks for
                        // the same page again and a reload of page 1 starts load-more over.
                        BulletinListActivity.this.page = page;
                        // An empty first page wipes all loaded items and shows the tap-to-refresh
                        // panel instead of the list.
                        if (page == 1 && bean.getBulletinList().size() == 0) {
                            adapter.clear();
                            bulletinListBeen.clear();
                            adapter.notifyDataSetChanged();
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.INVISIBLE);
                            tv_error_msg.setText("暂无数据，点击刷新");
                        } else {
                            ll_error.setVisibility(View.INVISIBLE);
                            lr_list.setVisibility(View.VISIBLE);
                        }
                        Message message = mHandler.obtainMessage();
                        // Any empty page, first or later, goes to GET_NO_DATE so load-more is
                        // switched off.
                        if (bean.getBulletinList().size() == 0) {
                            message.what = GET_NO_DATE;
                            mHandler.sendMessage(message);
                        } else {
                            if (page == 1) {
                                // load_num is a running total reset on page 1: page 1 with 10
                                // items then page 2 with 4 gives 14.
                                load_num = 0;
                                load_num += bean.getBulletinList().size();
                                page_show_num = bean.getBulletinList().size();
                                message.what = GET_DATE_LIST_FIRST;
                            } else {
                                load_num += bean.getBulletinList().size();
                                page_show_num = bean.getBulletinList().size();
                                message.what = GET_DATE_LIST_NORMAL;
                            }
                            // The raw response string is passed on and parsed again inside
                            // mHandler.
                            message.obj = response;
                            mHandler.sendMessage(message);
                        }
                    } else {//错误返回
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("出错了...");
                        if (bean.getCode() == 3) {
                            CustomToast.showToast(BulletinListActivity.this, "您没有该项权限");
                        } else {
                            CustomToast.showCustomErrToast(BulletinListActivity.this);
                        }
                        hashMap.put("errorCode", bean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getMyAnnounceListErr, hashMap);
                        KLog.e("TAG", "错误返回结果：" + response);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getMyAnnounceListErr, hashMap);
                    ll_error.setVisibility(View.VISIBLE);
                    lr_list.setVisibility(View.GONE);
                    tv_error_msg.setText("暂无数据，点击刷新");
                }
            }
        });
    }

    /**
     * Backing list for List_Adapter's count and binding; every change here is mirrored in the
     * adapter's own list.
     */
    private ArrayList<MyBulletinBean.BulletinListBean> bulletinListBeen = new ArrayList<>();
    private boolean refreshState = false;
    /**
     * True from a load-more trigger until its response or error arrives, blocking duplicate page
     * requests.
     */
    private boolean loadState = false;
    private List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;
    private int page_show_num;//本次加载的数据条数
    private int load_num;

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(BulletinListActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        lr_list.setLayoutManager(layoutManager);
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // Only the adapter's list is cleared here; bulletinListBeen keeps its items until
                // page 1 arrives in GET_DATE_LIST_FIRST.
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page, false);
            }
        });
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // Ignores load-more while a previous load-more request is still pending.
                if (!loadState) {
                    loadState = true;
                    getDate(page + 1, false);
                }
            }
        });
        adapter = new List_Adapter(this);
        // The wrapper is what LRecyclerView takes as its adapter; items stay in List_Adapter.
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);
    }

    class List_Adapter extends ListBaseAdapter<MyBulletinBean.BulletinListBean> {
        private Context mContext;

        public List_Adapter(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.mybulletin_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // Rows come from bulletinListBeen by position, not from the base adapter's list.
            MyBulletinBean.BulletinListBean bean = bulletinListBeen.get(position);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_text = holder.getView(R.id.tv_text);
            tv_time.setText(bean.getDate());
            tv_text.setText(bean.getContent());
        }

        @Override
        public int getItemCount() {
            // Count comes from bulletinListBeen, so it must stay in step with the items passed to
            // adapter.addAll.
            return bulletinListBeen.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the publish screen's request code with result code 1 triggers a reload of page 1
        // with the HUD.
        if (requestCode == 1 && resultCode == 1) {
            getDate(1, true);
        }
    }
}
