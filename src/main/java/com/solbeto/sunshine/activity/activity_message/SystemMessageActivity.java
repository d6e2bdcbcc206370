/*
 * Shows the signed-in doctor's system notices as a paged list with pull-to-refresh and load-more,
 * and marks a notice as read when it is tapped. getDate posts the doctor id, page and limit to the
 * notice endpoint. Its callback sets the error or list views, updates the paging counters, then
 * hands the raw JSON to mHandler, which parses it again and fills both listBeen and the adapter.
 * Notice_Adapter binds rows from listBeen, not from its own list. Tapping an unread row calls
 * setRead, and its success reloads from page 1.
 */
package com.solbeto.sunshine.activity.activity_message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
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
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.NoticeBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.BroadCastManager;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 系统通知列表页面
 */
public class SystemMessageActivity extends BaseFragmentActivity {
    /**
     * Backing list that the adapter's getItemCount and onBindItemHolder read; it is cleared and
     * refilled on a first page and appended to on later pages.
     */
    private ArrayList<NoticeBean.NoticeListBean> listBeen = new ArrayList<>();
    private LRecyclerView lr_message_list;
    private RelativeLayout rl_error, rl_back;
    private TextView tv_error;
    private Notice_Adapter notice_adapter;
    /**
     * Page size sent to the server as a string; the "more pages" test in GET_DATE_LIST_FIRST
     * compares against 9, which matches this value of 10.
     */
    private String limit = "10";
    private int page = 1;
    /**
     * load_num is the running total of notices received (reset on page 1); page_show_num is the
     * size of the last non-empty page and is handed to refreshComplete.
     */
    private int load_num;
    private int page_show_num;
    private LRecyclerViewAdapter adapterManager;
    private String doctorId1;
    /**
     * Message codes that the network callbacks send to mHandler, so list and adapter changes
     * happen in handleMessage rather than inside the callback.
     */
    private static final int GET_NO_DATE = 101;
    private static final int GET_DATE_LIST_FIRST = 102;
    private static final int GET_DATE_LIST_NORMAL = 103;
    private static final int READ = 104;
    /**
     * Created with the no-argument constructor while the activity is built, so it binds to that
     * thread's looper and each message is handled in a later pass of that loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First page: the list is replaced, not appended. The JSON is parsed again here
                // because only the raw string travels in msg.obj.
                case GET_DATE_LIST_FIRST:
                    String firstPageJson = (String) msg.obj;
                    Gson gson = new Gson();
                    NoticeBean firstPage = gson.fromJson(firstPageJson, NoticeBean.class);
                    listBeen.clear();
                    listBeen.addAll(firstPage.getNoticeList());
                    refreshState = true;
                    notice_adapter.clear();
                    notice_adapter.addAll(firstPage.getNoticeList());
                    lr_message_list.refreshComplete(page_show_num);
                    // With a limit of 10, a full first page of 10 leaves load-more enabled; a page
                    // of 7 means there is nothing further, so setNoMore(true).
                    if (listBeen.size() > 9) {
                        lr_message_list.setNoMore(false);
                    } else {
                        lr_message_list.setNoMore(true);
                    }
                    notice_adapter.notifyDataSetChanged();
                    break;
                // Later page: rows are appended to both lists; the page field was already moved on
                // in onResponse before this message was sent.
                case GET_DATE_LIST_NORMAL:
                    String nextPageJson = (String) msg.obj;
                    Gson gson2 = new Gson();
                    NoticeBean nextPage = gson2.fromJson(nextPageJson, NoticeBean.class);
                    listBeen.addAll(nextPage.getNoticeList());
                    notice_adapter.addAll(nextPage.getNoticeList());
                    lr_message_list.refreshComplete(page_show_num);
                    break;
                // An empty page stops load-more; the error panel replaces the list only when
                // nothing at all has been loaded.
                case GET_NO_DATE:
                    lr_message_list.setNoMore(true);
                    if (listBeen.size() == 0) {
                        lr_message_list.setVisibility(View.GONE);
                        rl_error.setVisibility(View.VISIBLE);
                    } else {
                        lr_message_list.setVisibility(View.VISIBLE);
                        rl_error.setVisibility(View.GONE);
                    }
                    break;
                // Sent after a notice is marked read; the list reloads from page 1 with the
                // progress HUD so the row's new read state is shown.
                case READ:
                    KLog.e("TAG", "重新获取数据");
                    page = 1;
                    getDate(page, true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be attached before initView looks up its views, and setRecyclerView must
        // create notice_adapter before getDate's callbacks touch it.
        AppendMainBody(R.layout.activity_system_messages_fragment);
        initView();
        setRecyclerView();
        getDate(page, true);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 11 is passed back to the caller before closing, whichever way the
                // back control is used.
                setResult(11);
                back();
            }
        });
        lr_message_list = (LRecyclerView) findViewById(R.id.lr_message_list);
        rl_error = (RelativeLayout) findViewById(R.id.rl_error);
        tv_error = (TextView) findViewById(R.id.tv_error);
    }

    /**
     * The parameter page shadows the field; callers pass the page they want. The field goes back to
     * 1 on a refresh and after a notice is read, and moves on to a later page when that page arrives.
     */
    private void getDate(final int page, final boolean showHud) {
        // Uses the stored doctor id and falls back to the doctorId1 field when the stored value is
        // empty.
        String doctorId = UserInfo.getInstance(this).getDoctor_id();
        if (TextUtils.isEmpty(doctorId)) {
            doctorId = doctorId1;
        }
        KLog.e("TAG", "获取消息列表");
        // The same map is the request body and, on failure, the analytics payload, which gains an
        // errorCode entry.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctorId);
        hashMap.put("page", page);
        hashMap.put("limit", limit);
        // With no network no request is made; the else branch only ends the refresh spinner.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The HUD is built on every call but shown only when showHud is true, so refresh and
            // load-more rely on the list's own indicators.
            final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showHud) {
                hud.show();
            }
            HttpUrl.postJson(hashMap, HttpUrl.GET_NOTICE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取消息-onError" + e.toString());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getNotifyListErr, hashMap);
                    // Clears the load-more guard on failure as well, so the next load-more can try
                    // again.
                    loadState = false;
                    rl_error.setVisibility(View.VISIBLE);
                    lr_message_list.setVisibility(View.GONE);
                    tv_error.setText("网络连接异常");
                    if (showHud) {
                        hud.dismiss();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "获取消息-请求成功：" + response);
                    loadState = false;
                    // Gson returns null for an empty response body, which the else branch at the
                    // end reports as a generic error.
                    NoticeBean noticeBean = new Gson().fromJson(response, NoticeBean.class);
                    if (noticeBean != null) {
                        if (noticeBean.getCode() == 100) {
                            // The page argument, not the field, decides first-page handling, so a
                            // refresh or re-read always resets the visible state.
                            if (page == 1) {
                                if (noticeBean.getNoticeList().size() == 0) {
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
                            } else {
                                rl_error.setVisibility(View.INVISIBLE);
                                lr_message_list.setVisibility(View.VISIBLE);
                            }
                            // The list data is not applied here; the message is queued, so views
                            // updated below change before the adapter receives the rows.
                            Message message = mHandler.obtainMessage();
                            if (noticeBean.getNoticeList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                // Example: a first page of 10 sets load_num to 10; a second page
                                // of 4 raises it to 14, and page_show_num becomes 4.
                                if (page == 1) {
                                    load_num = 0;
                                    load_num += noticeBean.getNoticeList().size();
                                    page_show_num = noticeBean.getNoticeList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    // Only a non-empty later page advances the field. After an
                                    // empty page the field stays put, so the next load-more asks
                                    // for the same page number again.
                                    SystemMessageActivity.this.page = page;
                                    load_num += noticeBean.getNoticeList().size();
                                    page_show_num = noticeBean.getNoticeList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                message.obj = response;
                                mHandler.sendMessage(message);
                                KLog.e("TAG", "handler里面的数据" + response);

                            }
                        } else if (noticeBean.getCode() == 1 || noticeBean.getCode() == 2) {
                            rl_error.setVisibility(View.VISIBLE);
                            lr_message_list.setVisibility(View.GONE);
                            tv_error.setText("出错了...");
                            CustomToast.showCustomErrToast(SystemMessageActivity.this);
                            hashMap.put("errorCode", noticeBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getNotifyListErr, hashMap);
                        } else {
                            rl_error.setVisibility(View.VISIBLE);
                            lr_message_list.setVisibility(View.GONE);
                            tv_error.setText("出错了...");
                            CustomToast.showCustomErrToast(SystemMessageActivity.this);
                            hashMap.put("errorCode", noticeBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getNotifyListErr, hashMap);
                            KLog.e("TAG", "错误返回结果：" + response);

                        }
                    } else {
                        // A null parse is reported with the generic post-error code, because there
                        // is no server code to send.
                        rl_error.setVisibility(View.VISIBLE);
                        lr_message_list.setVisibility(View.GONE);
                        tv_error.setText("出错了...");
                        CustomToast.showCustomErrToast(SystemMessageActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getNotifyListErr, hashMap);
                    }

                }
            });
        } else {
            // Marks the refresh as handled so the pull-to-refresh header can close even though no
            // request was sent.
            refreshState = true;
            lr_message_list.refreshComplete(page_show_num);
        }
    }

    /**
     * refreshState is flipped by each pull and set true by a first page or a missing network;
     * loadState is a guard around load-more requests.
     */
    private boolean refreshState = false;
    private boolean loadState = false;

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_message_list.setLayoutManager(layoutManager);
        lr_message_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // The adapter's own list is emptied at once; listBeen keeps its rows until the new
                // first page replaces them.
                notice_adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page, false);
                // Each pull also broadcasts a "changeNum" action with style "Message", so
                // listeners elsewhere can refresh their message counts.
                Intent intent = new Intent();
                intent.putExtra("style", "Message");
                intent.setAction("changeNum");
                BroadCastManager.getInstance().sendBroadCast(SystemMessageActivity.this, intent);
            }
        });
        lr_message_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // load-more asks for the page after the field's while loadState is false; the field
                // moves on when that page arrives.
                if (!loadState) {
                    loadState = true;
                    getDate(page + 1, false);
                    loadState = false;
                }
            }
        });
        // LRecyclerViewAdapter wraps the list adapter so the list can add its refresh header and
        // load-more footer around the rows.
        notice_adapter = new Notice_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(notice_adapter);
        lr_message_list.setAdapter(adapterManager);
    }

    class Notice_Adapter extends ListBaseAdapter<NoticeBean.NoticeListBean> {
        private Context mContext;

        @Override
        public int getLayoutId() {
            return R.layout.noticelist_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // Rows come from the activity's listBeen by position, the same list getItemCount
            // measures, so both must stay in step.
            final NoticeBean.NoticeListBean listBean = listBeen.get(position);
            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            RelativeLayout ll_dot = holder.getView(R.id.ll_dot);
            TextView tv_text = holder.getView(R.id.tv_text);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_state = holder.getView(R.id.tv_state);
            tv_text.setText(listBean.getTitle());
            // unread is 1 for unread and 0 for read; any other value leaves the row's texts and
            // colours as the recycled view had them.
            if (listBean.getUnread() == 1) {
                ll_dot.setVisibility(View.VISIBLE);
                tv_state.setText("点击查看");
                tv_state.setTextColor(Color.parseColor("#FF6C44"));
            } else if (listBean.getUnread() == 0) {
                ll_dot.setVisibility(View.INVISIBLE);
                tv_state.setText("已查看");
                tv_state.setTextColor(Color.parseColor("#BBBBBB"));
                tv_text.setTextColor(Color.parseColor("#BBBBBB"));
            }
            tv_time.setText(listBean.getDate());

            // Only unread rows get a click listener; tapping one marks it read on the server, and
            // the reload redraws the row in grey.
            if (listBean.getUnread() == 1) {
                rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KLog.e("TAG", "消息已读");
                        setRead(listBean.getId());
                    }
                });
            } else if (listBean.getUnread() == 0) {
                rl_item.setClickable(false);
                tv_text.setTextColor(Color.parseColor("#BBBBBB"));
                tv_state.setTextColor(Color.parseColor("#BBBBBB"));
            }
        }

        @Override
        public int getItemCount() {
            // The count follows listBeen, not the items handed to addAll, so clearing the adapter
            // alone does not change the count.
            return listBeen.size();
        }

        public Notice_Adapter(Context context) {
            super(context);
            mContext = context;
        }
    }

    /**
     * Does nothing when there is no network. Otherwise it posts the notice id and shows a HUD,
     * which is dismissed on both error and response.
     */
    private void setRead(int id) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("id", id);
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.MSG_READ, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hud.dismiss();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setNoticeReadStateErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "设置消息已读 - onResponse" + response);
                    // Success is code 100; other codes and a null parse show a toast and log an
                    // analytics event with the code or the generic post-error code.
                    MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                    if (messageBean != null) {
                        if (messageBean.getCode() == 100) {
                            // The reload is queued through mHandler rather than started here, so
                            // getDate runs from handleMessage as the other list updates do.
                            Message message = mHandler.obtainMessage();
                            message.what = READ;
                            mHandler.sendMessage(message);
                        } else {
                            CustomToast.showCustomErrToast(SystemMessageActivity.this);
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setNoticeReadStateErr, hashMap);
                        }
                    } else {
                        CustomToast.showCustomErrToast(SystemMessageActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.setNoticeReadStateErr, hashMap);
                    }
                }
            });
        }
    }
}
