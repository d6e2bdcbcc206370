/*
 * Shows a paged list of notices for the current doctor in a pull-to-refresh LRecyclerView and
 * reloads it on pull-down, on a "Refresh" broadcast and when the detail screen returns result 1.
 * getDate posts doctorId, page and limit to the notice endpoint. Its callback updates the
 * empty/error views on the spot and hands the raw JSON to mHandler, which re-parses it and fills
 * the shared listBeen. The adapter binds rows and counts items from listBeen rather than from its
 * own data, so listBeen is what the list shows. The page field moves forward only when a later
 * page arrives with items.
 */
package com.solbeto.sunshine.fragment.fragment_message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solbeto.sunshine.MainActivity;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_doctor.PatientBundleInfoActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.NoticeBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.BroadCastManager;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class SystemMessagesFragment extends BaseFragment {
    private RelativeLayout rl_error;
    private LRecyclerView lr_message_list;
    /**
     * Backing list for every row: onBindItemHolder and getItemCount both read it, so rows appear
     * only once items are added here.
     */
    private ArrayList<NoticeBean.NoticeListBean> listBeen = new ArrayList<>();
    private Notice_Adapter notice_adapter;
    private LRecyclerViewAdapter adapterManager;
    private TextView tv_error;
    /**
     * Page size sent with each request; the first-page "more available" check in mHandler (more
     * than 9 items) assumes it stays 10.
     */
    private String limit = "10";
    /**
     * Number of the last page whose items were appended; it starts at 1 and load-more asks for
     * page + 1.
     */
    private int page = 1;
    private String doctorId1;
    /**
     * Running count of loaded notices: reset to the first page's size on page 1, then grown by
     * each later page's size.
     */
    private int load_num;//已经加载的个数
    /**
     * Size of the most recent non-empty page, passed to refreshComplete to end the refresh or load
     * indicator.
     */
    private int page_show_num;
    private LocalReceiver mReceiver;
    private boolean refreshState = false;
    /**
     * Guards onLoadMore against starting a request while one is flagged as running; both network
     * callbacks clear it as well.
     */
    private boolean loadState = false;

    /**
     * Message codes that getDate's callback posts to mHandler: no items, first page, later page.
     */
    private final static int GET_NO_DATE = 101;
    private final static int GET_DATE_LIST_FIRST = 102;
    private final static int GET_DATE_LIST_NORMAL = 103;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NO_DATE:
                    //设置底部视图为无更多
                    lr_message_list.setNoMore(true);

                    // With no items the error layout replaces the list; otherwise the list stays
                    // shown and only its footer changes to "no more".
                    if (listBeen.size() == 0) {
                        lr_message_list.setVisibility(View.GONE);
                        rl_error.setVisibility(View.VISIBLE);
                    } else {
                        lr_message_list.setVisibility(View.VISIBLE);
                        rl_error.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATE_LIST_FIRST:
                    // The response is parsed again here from msg.obj, and both listBeen and the
                    // adapter's own data are replaced with the first page.
                    String firstPageJson = (String) msg.obj;
                    Gson gson = new Gson();
                    NoticeBean firstPage = gson.fromJson(firstPageJson, NoticeBean.class);
                    listBeen.clear();
                    listBeen.addAll(firstPage.getNoticeList());

                    refreshState = true;
                    notice_adapter.clear();
                    notice_adapter.addAll(firstPage.getNoticeList());

                    lr_message_list.refreshComplete(page_show_num);

                    // With a limit of 10, a full first page of 10 items leaves load-more enabled;
                    // 9 or fewer mark the end, because no second page can exist.
                    if (listBeen.size() > 9) {
                        lr_message_list.setNoMore(false);
                    } else {
                        lr_message_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL:
                    // Later pages are appended to listBeen only; since the adapter counts and
                    // binds from listBeen, the new rows still show.
                    String nextPageJson = (String) msg.obj;
                    Gson gson2 = new Gson();
                    NoticeBean nextPage = gson2.fromJson(nextPageJson, NoticeBean.class);
                    listBeen.addAll(nextPage.getNoticeList());

                    lr_message_list.refreshComplete(page_show_num);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be MainActivity, or this cast throws; its userId is the fallback
        // doctor id for requests.
        doctorId1 = ((MainActivity) activity).userId();
        KLog.e("TAG", " 消息-查看获取到的患者的doctorId1" + doctorId1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_system_messages_fragment, container, false);
        AutoUtils.auto(view);
        //动态注册广播
        try {
            // Registers for the "Refresh" action; onReceive also requires the extra "style" to be
            // "Refresh" before reloading.
            IntentFilter filter = new IntentFilter();
            filter.addAction("Refresh");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views must be found and the adapter built before getDate, since its callbacks touch
        // lr_message_list, notice_adapter and the error views.
        initView(view);
        setRecyclerView();
        getDate(page);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计
        MobclickAgent.onPageStart("SystemMessagesFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd("SystemMessagesFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, so a later onCreateView can register a
        // fresh receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void initView(View view) {
        lr_message_list = (LRecyclerView) view.findViewById(R.id.lr_message_list);
        rl_error = (RelativeLayout) view.findViewById(R.id.rl_error);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
    }

    /**
     * The parameter shadows the page field. The refresh listener, the receiver and onActivityResult
     * reset the field to 1 before they ask for the first page, so a later load-more goes on from it.
     */
    private void getDate(final int page) {
        // The stored doctor id wins; the id taken from MainActivity in onAttach is used only when
        // that one is null or empty.
        String doctorId = UserInfo.getInstance(getActivity()).getDoctor_id();
        if (TextUtils.isEmpty(doctorId)) {
            doctorId = doctorId1;
        }
        KLog.e("TAG", "获取消息列表");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctorId);
        hashMap.put("page", page);
        hashMap.put("limit", limit);
        // Without network no request is made; refreshComplete ends any running pull or load
        // indicator, and the list is left unchanged.
        if (HttpUrl.checkNetwork(getContext())) {
            // The progress HUD is shown for each request and dismissed in both onError and
            // onResponse.
            final KProgressHUD hud = MyApplicaiton.showHUD(getContext());
            HttpUrl.postJson(hashMap, HttpUrl.GET_NOTICE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取消息-onError" + e.toString());
                    // The request parameter map is reused as the analytics payload, with an
                    // errorCode entry added to it.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getNotifyListErr, hashMap);

                    loadState = false;
                    rl_error.setVisibility(View.VISIBLE);
                    lr_message_list.setVisibility(View.GONE);
                    tv_error.setText("网络连接异常");
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "获取消息-请求成功：" + response);
                    loadState = false;
                    Gson gson = new Gson();
                    NoticeBean noticeBean = gson.fromJson(response, NoticeBean.class);
                    // Only code 100 updates the list; codes 1 and 2 show the error layout, and any
                    // other code only sends an analytics event.
                    if (noticeBean.getCode() == 100) {
                        if (noticeBean != null) {
                            // An empty first page clears both lists and shows the error layout
                            // with its "no data" text; an empty later page keeps the current rows.
                            if (page == 1 && noticeBean.getNoticeList().size() == 0) {
                                notice_adapter.clear();
                                listBeen.clear();
                                notice_adapter.notifyDataSetChanged();
                                rl_error.setVisibility(View.VISIBLE);
                                lr_message_list.setVisibility(View.INVISIBLE);
                                tv_error.setText("暂无数据");
                            } else {
                                rl_error.setVisibility(View.INVISIBLE);
                                lr_message_list.setVisibility(View.VISIBLE);
                            }
                            // Every code-100 response also goes through mHandler: an empty list
                            // posts GET_NO_DATE, otherwise the JSON goes with the message.
                            Message message = mHandler.obtainMessage();
                            if (noticeBean.getNoticeList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                // Example: page 1 with 10 items sets load_num and page_show_num to
                                // 10; a following page 2 with 4 items makes load_num 14 and
                                // page_show_num 4.
                                if (page == 1) {
                                    load_num = 0;
                                    load_num = load_num + noticeBean.getNoticeList().size();
                                    page_show_num = noticeBean.getNoticeList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    // The page field advances only here, so after an empty or
                                    // failed page the next load-more asks for that same page
                                    // again.
                                    SystemMessagesFragment.this.page = page;
                                    load_num = load_num + noticeBean.getNoticeList().size();
                                    page_show_num = noticeBean.getNoticeList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }

                                message.obj = response;
                                mHandler.sendMessage(message);
                                KLog.e("TAG", "handler里面的数据" + response);
                            }

                        } else {
                            rl_error.setVisibility(View.VISIBLE);
                            lr_message_list.setVisibility(View.GONE);
                            tv_error.setText("网络连接异常");
                            CustomToast.showCustomErrToast(getContext());
                            KLog.e("TAG", "错误返回结果：" + response);
                        }
                    } else if (noticeBean.getCode() == 1 || noticeBean.getCode() == 2) {
                        rl_error.setVisibility(View.VISIBLE);
                        lr_message_list.setVisibility(View.GONE);
                        tv_error.setText("暂无数据");
                        hashMap.put("errorCode", noticeBean.getCode());
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getNotifyListErr, hashMap);
                    } else {
                        hashMap.put("errorCode", noticeBean.getCode());
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getNotifyListErr, hashMap);
                    }
                }
            });
        } else {
            // Offline branch: refreshState is set and the indicator is closed with the last page
            // size.
            refreshState = true;
            lr_message_list.refreshComplete(page_show_num);
        }
    }

    private void setRecyclerView() {
        //这里用线性显示 类似于listview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_message_list.setLayoutManager(layoutManager);

        /**
         * 下拉刷新
         */
        lr_message_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // Clears the adapter's data at once, resets paging to page 1 and asks for the
                // first page again; listBeen keeps its old items until the new first page arrives.
                notice_adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page);
                // Sends the "changeNum" action with style "Message" through BroadCastManager each
                // time the list is pulled down.
                Intent intent = new Intent();
                intent.putExtra("style", "Message");
                intent.setAction("changeNum");
                BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
            }
        });

        /**
         * 上拉加载
         */
        lr_message_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // loadState is set and cleared around the call itself, so while a request is in
                // flight the gate stays open until a callback runs.
                if (!loadState) {
                    loadState = true;
                    // The next page is asked for; the page number moves forward when it arrives.
                    getDate(page + 1);
                    loadState = false;
                }
            }
        });

        // The list adapter is wrapped in LRecyclerViewAdapter, which the LRecyclerView needs for
        // its header and footer views.
        notice_adapter = new Notice_Adapter(getContext());
        //创建LRecyclerViewAdapter对象
        adapterManager = new LRecyclerViewAdapter(notice_adapter);

        //设置adapter
        lr_message_list.setAdapter(adapterManager);
    }

    class Notice_Adapter extends ListBaseAdapter<NoticeBean.NoticeListBean> {
        private Context mContext;

        public Notice_Adapter(Context context) {
            super(context);
            this.mContext = context;

        }

        @Override
        public int getLayoutId() {
            return R.layout.noticelist_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // The row comes from the fragment's listBeen by position, not from the adapter's own
            // list, which is only filled on the first page.
            final NoticeBean.NoticeListBean listBean = listBeen.get(position);
            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            RelativeLayout ll_dot = holder.getView(R.id.ll_dot);
            TextView tv_text = holder.getView(R.id.tv_text);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_state = holder.getView(R.id.tv_state);
            tv_text.setText(listBean.getTitle());
            // Unread 1 shows the dot and accent colours; unread 0 hides the dot and greys the
            // text; any other value keeps what the recycled view had.
            if (listBean.getUnread() == 1) {
                ll_dot.setVisibility(View.VISIBLE);
                tv_state.setText("点击查看");
                tv_state.setTextColor(Color.parseColor("#FF6C44"));
                tv_text.setTextColor(Color.parseColor("#333333"));
            } else if (listBean.getUnread() == 0) {
                ll_dot.setVisibility(View.INVISIBLE);
                tv_state.setText("已查看");
                tv_state.setTextColor(Color.parseColor("#BBBBBB"));
                tv_text.setTextColor(Color.parseColor("#BBBBBB"));
            }
            tv_time.setText(listBean.getDate());
            // Conversion 1 makes the row open PatientBundleInfoActivity for its audit id with
            // request code 1, which onActivityResult checks. Conversion 0 makes the row
            // unclickable and greys it. It also sends the click analytics event at bind time.
            if (listBean.getConversion() == 1) {
                rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.SystemMsg_clickLook, null);
                        KLog.e("TAG", "消息可以跳转");
                        Intent intent = new Intent(getContext(), PatientBundleInfoActivity.class);
                        intent.putExtra("bundleId", listBean.getAuditId());
                        startActivityForResult(intent, 1);
                    }
                });
            } else if (listBean.getConversion() == 0) {
                MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.SystemMsg_clickLook, null);
                rl_item.setClickable(false);
                tv_text.setTextColor(Color.parseColor("#BBBBBB"));
                tv_state.setTextColor(Color.parseColor("#BBBBBB"));
            }
        }

        @Override
        public int getItemCount() {
            // The count follows listBeen, so it matches the positions that onBindItemHolder reads.
            return listBeen.size();
        }
    }

    /**
     * 接收刷新广播
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose "style" extra is "Refresh" trigger a reload from page 1.
            String style = intent.getStringExtra("style");
            if ("Refresh".equals(style)) {
                KLog.e("TAG", "这是点击底部 -消息- 的广播刷新");
                page = 1;
                getDate(page);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the detail screen opened from a row; result 1 makes the list reload
        // from page 1 and sends "changeNum" with style "Message".
        if (requestCode == 1 && resultCode == 1) {
            page = 1;
            getDate(page);
            Intent intent = new Intent();
            intent.putExtra("style", "Message");
            intent.setAction("changeNum");
            BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
        }
    }
}
