/*
 * Shows a doctor's paged list of patient applications from the server, with pull-to-refresh,
 * load-more, a search entry and a detail screen for applications still awaiting review. getDate
 * posts doctorId, page and limit, and its callback chooses the empty, error or data state. For
 * data, it passes the raw JSON to mHandler, which parses it again and fills both patientListBeen
 * and the adapter. The adapter counts and binds rows from patientListBeen, so that list and the
 * adapter's own list are cleared and appended together. The page field holds the last page that
 * loaded, and load-more asks for the next one.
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
import android.view.View;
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

public class PatientBundleActivity extends BaseFragmentActivity {

    private RelativeLayout rl_back;
    private RelativeLayout rl_error;
    private TextView tv_error;
    private LRecyclerView lr_list;
    /**
     * Source for the adapter's item count and row binding; replaced when page 1 arrives and
     * appended for later pages.
     */
    private ArrayList<PatientBundleBean.BundleListBean> patientListBeen = new ArrayList<>();
    /**
     * Page size sent as limit; the handler's check patientListBeen.size() > 9 treats ten rows as a
     * full first page.
     */
    private String limit = "10";
    private int page = 1;
    /**
     * Running total: reset to the size of page 1, then increased by each later page, e.g. 10 then
     * 10 + 4 = 14.
     */
    private int load_num;//已加载的条数
    /**
     * Size of the latest page, passed to refreshComplete both here and when there is no network.
     */
    private int page_show_num;//当前页显示的条数
    private LRecyclerViewAdapter adapterManager;
    private Bundle_Adapter bundle_adapter;
    private TextView tv_seek;
    /**
     * Message codes that getDate's callback sends to mHandler.
     */
    private static final int GET_NO_DATE = 101;//暂无数据
    private static final int GET_DATE_LIST_FIRST = 102;//获取数据列表第一次
    private static final int GET_DATE_LIST_NORMAL = 103;//获取数据列表正常

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adapter must exist before the first request, because the response callback
        // uses bundle_adapter and lr_list.
        AppendMainBody(R.layout.activity_patient_bundle);
        initView();
        setRecyclerView();
        getDate(page, true);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 11 is set before back() so the calling screen receives it.
                setResult(11);
                back();
            }
        });
        lr_list = (LRecyclerView) findViewById(R.id.lr_list);
        tv_error = (TextView) findViewById(R.id.tv_error);
        rl_error = (RelativeLayout) findViewById(R.id.rl_error);
        rl_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error panel reloads the first page with the spinner, and a
                // successful reply sets page back to 1.
                getDate(1, true);
            }
        });
        tv_seek = (TextView) findViewById(R.id.tv_seek);
        tv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientBind_clickSearch, null);
                Intent intent = new Intent(PatientBundleActivity.this, SearchPatientBundleActivity.class);
                intent.putExtra("title", "患者申请搜索");
                startActivity(intent);
            }
        });
    }

    /**
     * Flags shared with the listeners; loadState is set while a load-more call is issued and
     * cleared in both response handlers.
     */
    private boolean refreshState = false;//选择刷新标识
    private boolean loadState = false;//选择加载
    //获取网络数据
    private void getDate(final int page, final boolean showHud) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {//有网络连接
            String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
            // Serves as the request body and is reused as the analytics payload, with errorCode
            // added on failure.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", doctorId);
            hashMap.put("page", page);
            hashMap.put("limit", limit);
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            // The spinner is shown only for explicit loads (first open, error retry, return from
            // detail); pull and load-more use the list's own indicators.
            if (showHud) {
                hud.show();
            }
            HttpUrl.postJson(hashMap, HttpUrl.GET_BUNDLE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "患者申请列表-onError" + e.toString());
                    loadState = false;
                    // A transport failure hides the list and shows the error panel, which can be
                    // tapped to retry.
                    rl_error.setVisibility(View.VISIBLE);
                    lr_list.setVisibility(View.GONE);
                    tv_error.setText("网络连接异常");
                    if (showHud) {
                        hud.dismiss();
                    }
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {//返回数据
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "患者申请列表-请求成功：" + response);
                    loadState = false;
                    // A null result means the reply could not be parsed and is handled by the last
                    // else branch.
                    PatientBundleBean bundleBean = HttpUrl.fromJson(response, PatientBundleBean.class);
                    if (bundleBean != null) {
                        if (bundleBean.getCode() == 100) {
                            // The field follows the page that arrived, so a failed load-more asks
                            // for the same page again and a reload of page 1 starts load-more over.
                            PatientBundleActivity.this.page = page;
                            // An empty first page clears both lists, and the panel invites a tap
                            // to reload.
                            if ((page == 1) && (bundleBean.getBundleList().size() == 0)) {//第一页，暂无数据
                                bundle_adapter.clear();
                                patientListBeen.clear();
                                bundle_adapter.notifyDataSetChanged();
                                rl_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error.setText("暂无数据，点击刷新");
                            } else {
                                rl_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }
                            // Rows reach the UI through mHandler, with the raw response string as
                            // msg.obj.
                            Message message = mHandler.obtainMessage();
                            if (bundleBean.getBundleList().size() == 0) {//暂无数据
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                // Example: page 1 with 10 rows gives load_num = 10 and
                                // page_show_num = 10; a following page of 4 gives 14 and 4.
                                if (page == 1) {//第一页
                                    load_num = 0;
                                    load_num = load_num + bundleBean.getBundleList().size();
                                    page_show_num = bundleBean.getBundleList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {//不是第一页
                                    load_num = load_num + bundleBean.getBundleList().size();
                                    page_show_num = bundleBean.getBundleList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        } else {//错误返回
                            // Code 3 gets a permission message; every other non-100 code gets the
                            // generic error toast.
                            if (bundleBean.getCode() == 3) {
                                CustomToast.showToast(PatientBundleActivity.this, "您没有该项权限");
                            } else {
                                CustomToast.showCustomErrToast(PatientBundleActivity.this);
                            }
                            rl_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error.setText("出错了...");
                            hashMap.put("errorCode", bundleBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                            KLog.e("TAG", "错误返回结果：" + response);
                        }
                    } else {//解析错误
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientBundleErr, hashMap);
                        rl_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error.setText("出错了...");
                        CustomToast.showCustomErrToast(PatientBundleActivity.this);
                    }
                }
            });
        } else {//没有网络
            // Lets the pull indicator stop even though no request was made.
            refreshState = true;
            lr_list.refreshComplete(page_show_num);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NO_DATE://每次请求没有数据
                    // Any empty page ends load-more; the list stays visible only if earlier rows
                    // are still held.
                    lr_list.setNoMore(true);
                    if (patientListBeen.size() == 0) {//总数据为空
                        lr_list.setVisibility(View.GONE);
                        rl_error.setVisibility(View.VISIBLE);
                    } else {//不为空
                        lr_list.setVisibility(View.VISIBLE);
                        rl_error.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATE_LIST_FIRST://第一页数据
                    String response = (String) msg.obj;
                    Gson gson = new Gson();
                    // The JSON is parsed again here from the string carried in the message.
                    PatientBundleBean bundleBean = gson.fromJson(response, PatientBundleBean.class);
                    patientListBeen.clear();
                    patientListBeen.addAll(bundleBean.getBundleList());
                    refreshState = true;
                    bundle_adapter.clear();
                    bundle_adapter.addAll(bundleBean.getBundleList());
                    lr_list.refreshComplete(page_show_num);
                    // Example: 10 rows enables load-more; 7 rows marks the end at once.
                    if (patientListBeen.size() > 9) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);
                    }
                    break;
                case GET_DATE_LIST_NORMAL://加载更多数据
                    String responses = (String) msg.obj;
                    Gson gsons = new Gson();
                    PatientBundleBean bundleBeans = gsons.fromJson(responses, PatientBundleBean.class);
                    patientListBeen.addAll(bundleBeans.getBundleList());
                    bundle_adapter.addAll(bundleBeans.getBundleList());
                    // Load-more stays enabled here and is switched off only when a later page
                    // comes back empty.
                    lr_list.refreshComplete(page_show_num);
                    break;
            }
        }
    };

    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_list.setLayoutManager(layoutManager);
        lr_list.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // The adapter is emptied before the reply, so the list is blank while the refresh
                // runs.
                bundle_adapter.clear();
                refreshState = !refreshState;
                // page is also set from the reply, so this only matters until the response
                // arrives.
                page = 1;
                getDate(page, false);
            }
        });
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {//上拉加载
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // Skips a load-more when one is flagged as running; the request asks for the page
                // after the last one loaded.
                if (!loadState) {
                    loadState = true;
                    getDate(page + 1, false);
                    loadState = false;
                }
            }
        });
        bundle_adapter = new Bundle_Adapter(this);
        // LRecyclerView gets the wrapping LRecyclerViewAdapter, not Bundle_Adapter directly.
        adapterManager = new LRecyclerViewAdapter(bundle_adapter);
        lr_list.setAdapter(adapterManager);
    }

    /**
     * Row adapter; its own list is filled in step with patientListBeen, but counting and binding
     * use patientListBeen.
     */
    class Bundle_Adapter extends ListBaseAdapter<PatientBundleBean.BundleListBean> {
        private Context mContext;

        public Bundle_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.patientbundle_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // The position indexes patientListBeen, which must hold the same rows as the adapter.
            final PatientBundleBean.BundleListBean listBean = patientListBeen.get(position);
            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_text = holder.getView(R.id.tv_text);
            TextView tv_time = holder.getView(R.id.tv_time);
            TextView tv_state = holder.getView(R.id.tv_state);
            // The avatar string is parsed as a URI and loaded by the SimpleDraweeView.
            sdv_photo.setImageURI(Uri.parse(listBean.getAvatar()));
            tv_name.setText(listBean.getName());
            tv_text.setText(listBean.getRemark());
            tv_time.setText(listBean.getDate());
            // Audit 1 is pending (highlighted orange); 2 is passed and 3 is refused, both in grey.
            if (listBean.getAudit() == 1) {//未审核
                tv_state.setText("未审核");
                tv_state.setTextColor(Color.parseColor("#FF6C44"));
            } else if (listBean.getAudit() == 2) {//已通过
                tv_state.setText("已通过");
                tv_state.setTextColor(Color.parseColor("#CCCCCC"));
            } else if (listBean.getAudit() == 3) {//已拒绝
                tv_state.setText("已拒绝");
                tv_state.setTextColor(Color.parseColor("#CCCCCC"));
            }
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only pending applications open the detail screen, using request code 1,
                    // which onActivityResult checks.
                    if (listBean.getAudit() == 1) {//未审核可进入
                        KLog.e("TAG", "跳转患者信息+审核id" + listBean.getId());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientBind_clickDeal, null);
                        Intent intent = new Intent(PatientBundleActivity.this, PatientBundleInfoActivity.class);
                        intent.putExtra("bundleId", listBean.getId());
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from patientListBeen, not the adapter's internal list.
            return patientListBeen.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail screen returns result 1, the first page is reloaded with the spinner, so
        // the changed audit state appears.
        if (requestCode == 1 && resultCode == 1) {
            getDate(1, true);
        }
    }
}
