/*
 * Lists the patients that can be assigned to one assistant, ten per request, and lets the user
 * tick or untick each one before sending the chosen bind and unbind ids to the server. getDate
 * posts the paged request and, on success, hands the raw JSON to mHandler. The handler parses it
 * again and either replaces or extends patientListBeen, which List_Adapter reads directly for its
 * rows and count. Each row's effective choice is its checkall string when set, and otherwise its
 * server bindState; the select-all toggle, the checkbox listeners, getCheckCount and the submit
 * step all read that same rule. A successful submit returns result code 1 and closes the screen.
 */
package com.solbeto.sunshine.activity.activity_doctor_team;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.PatientForAllocationBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Screen that loads assignable patients page by page and submits the checked and unchecked ids for
 * the assistant given in the intent.
 */
public class AllocationPatientActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LRecyclerView lr_list;
    /**
     * Wraps List_Adapter for LRecyclerView, which is given this wrapper rather than the inner
     * adapter.
     */
    private LRecyclerViewAdapter adapterManager;
    private List_Adapter adapter;
    private RelativeLayout rl_back,rl_all;
    private LinearLayout ll_error;
    private TextView tv_error_msg;
    private TextView tv_all;       //全选

    private Button btn_register;         //分配

    /**
     * Rows shown, counted and submitted. Each bean's checkall string records the user's choice;
     * when that string is empty, the bean's bindState stands for it.
     */
    private ArrayList<PatientForAllocationBean.PatientListBean> patientListBeen = new ArrayList<>();

    //传值
    private String assistantId;

    //判定刷新与加载
    private String limit = "10";            //每次加载数量
    /**
     * Last page received with code 100. Load-more asks for page + 1, and pull-to-refresh resets it
     * to 1.
     */
    private int page = 1;
    /**
     * The three codes below are the what values that getDate's response callback sends to
     * mHandler.
     */
    private static final int GET_NO_DATE = 101;              //没有数据
    private static final int GET_DATE_LIST_FIRST = 102;      //获取数据列表刷新
    private static final int GET_DATE_LIST_NORMAL = 103;     //获取数据列表
    private int load_num;                    //已经加载的数量
    /**
     * Row count of the latest non-empty page. It is passed to refreshComplete to end the refresh
     * or load-more indicator.
     */
    private int page_show_num;               //单页显示的数量
    /**
     * Both lists are cleared and rebuilt from patientListBeen on each press of the assign button,
     * then joined by submit.
     */
    private List<String> check_on = new ArrayList<>();            //选择的绑定状态的id
    private List<String> check_off = new ArrayList<>();           //选择的解绑状态的id

    /**
     * 0 = rows show the user's choice (checkall), else the server's bindState, 1 = every row forced
     * checked, 2 = every row forced unchecked.
     */
    int all = 0;//全选
    int num = 0;//已选中数量

    /**
     * Created with no Looper argument while the activity is constructed, so it runs on the main
     * thread. getDate's callback posts here instead of updating the list inline.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // An empty page stops load-more. The error panel appears only when no rows are
                // held, so an empty later page leaves the list on screen.
                case GET_NO_DATE://没有数据
                    lr_list.setNoMore(true);
                    if (patientListBeen.size() == 0) {
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    } else {
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;

                case GET_DATE_LIST_FIRST://获取数据列表第一页
                    String firstPageJson = (String) msg.obj;
                    Gson gson = new Gson();
                    // The JSON was already parsed once in getDate; only the raw string travels in
                    // msg.obj, so it is parsed again here.
                    PatientForAllocationBean firstPage = gson.fromJson(firstPageJson, PatientForAllocationBean.class);
                    // A first page replaces every row, which also drops the checkall choices made
                    // on the rows it replaces.
                    patientListBeen.clear();
                    patientListBeen.addAll(firstPage.getPatientList());
                    refreshState = true;
                    adapter.clear();
                    adapter.addAll(firstPage.getPatientList());
                    lr_list.refreshComplete(page_show_num);
                    // A full first page (the limit of 10) may have more behind it, so load-more
                    // stays on. For example, 7 rows turn load-more off at once.
                    if (patientListBeen.size() > 9) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);
                    }
                    break;

                case GET_DATE_LIST_NORMAL://获取数据列表
                    String nextPageJson = (String) msg.obj;
                    Gson gson2 = new Gson();
                    PatientForAllocationBean nextPage = gson2.fromJson(nextPageJson, PatientForAllocationBean.class);
                    // Later pages only append. Load-more is switched off only when a later page
                    // comes back empty through GET_NO_DATE.
                    patientListBeen.addAll(nextPage.getPatientList());
                    adapter.addAll(nextPage.getPatientList());
                    lr_list.refreshComplete(page_show_num);
                    break;
            }
        }
    };
    private boolean refreshState = false;   //刷新状态
    private boolean loadState = false;  //加载状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_allocation_patient);
        // This is sent with both the list request and the submit request.
        assistantId = getIntent().getStringExtra("assistantId");
        initView();
        setRecyclerView();
        // Starts with page 1, so the first result takes the GET_DATE_LIST_FIRST path.
        getDate(page);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        rl_all = (RelativeLayout)findViewById(R.id.rl_all);
        rl_all.setOnClickListener(this);
        tv_all = (TextView)findViewById(R.id.tv_all);
        lr_list = (LRecyclerView) findViewById(R.id.lr_list);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        btn_register.setOnClickListener(this);
    }

    /**
     * Handles the assign button and the select-all row; the back row has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register: //分配
                check_on.clear();
                check_off.clear();
                // An explicit checkall wins over bindState. For example, a row with bindState 1
                // that the user unticked (checkall "0") goes to check_off. A row with an empty
                // checkall and a bindState other than 0 or 1 lands in neither list.
                for (int i = 0;i < patientListBeen.size();i++){
                    if (!TextUtils.isEmpty(patientListBeen.get(i).getCheckall())){
                        if (patientListBeen.get(i).getCheckall().equals("1")){
                            check_on.add(String.valueOf(patientListBeen.get(i).getId()));
                        }else if (patientListBeen.get(i).getCheckall().equals("0")){
                            check_off.add(String.valueOf(patientListBeen.get(i).getId()));
                        }
                    }else{
                        if (patientListBeen.get(i).getBindState() == 1){
                            check_on.add(String.valueOf(patientListBeen.get(i).getId()));
                        }else if (patientListBeen.get(i).getBindState() == 0){
                            check_off.add(String.valueOf(patientListBeen.get(i).getId()));
                        }
                    }
                }
                KLog.e("TAG","check_on" +check_on);
                KLog.e("TAG","check_off" +check_off);
                submit(check_on,check_off);
                break;
            case R.id.rl_all://全选
                // Toggles between forced-checked (1) and forced-unchecked (2). From the user's own
                // mix (0), the first press always checks everything.
                if (all == 0 || all == 2){
                    all = 1;
                    num = patientListBeen.size();
                    tv_all.setText("取消全选");
                    adapter.notifyDataSetChanged();
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_DistributePatient_chooseAll, null);
                } else {
                    all = 2;
                    num = 0;
                    tv_all.setText("全选");
                    adapter.notifyDataSetChanged();
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_DistributePatient_chooseAll, null);
                }
                // Rows not bound yet (out of view) get the choice too.
                for (PatientForAllocationBean.PatientListBean bean : patientListBeen) {
                    bean.setCheckall(all == 1 ? "1" : "0");
                }
                break;

            default:
                break;
        }
    }

    //分配
    private void submit(List<String> check_on, List<String> check_off) {
        // Joins each id list with a trailing comma. For example, ids 5 and 9 give "5,9,", and an
        // empty list gives "".
        String str_check_on = "";
        String str_check_off = "";
        if (check_on.size() != 0) {
            for (int i = 0; i < check_on.size(); i++) {
                str_check_on = str_check_on + check_on.get(i) + ",";
            }
        } else {
            str_check_on = "";
        }

        if (check_off.size() != 0) {
            for (int i = 0; i < check_off.size(); i++) {
                str_check_off = str_check_off + check_off.get(i) + ",";
            }
        } else {
            str_check_off = "";
        }

        KLog.e("TAG", "这是上传绑定患者的字符串" + str_check_on);
        KLog.e("TAG", "这是上传取消绑定患者的字符串" + str_check_off);

        // The request map is reused as the analytics payload, with errorCode added on failure.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("assistantId", assistantId);
        hashMap.put("bindIds", str_check_on);
        hashMap.put("unBindIds", str_check_off);

        // Without a network, nothing is sent and this method shows nothing.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_DistributePatient_submit, null);
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.SUBMIT_PATIENT, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交数据 绑定护患者给助理-onError" + e.toString());
                    //友盟统计
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.allocationPatientErr, hashMap);
                    hud.dismiss();
                    CustomToast.showCustomErrToast(AllocationPatientActivity.this);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "提交数据 绑定护患者给助理-onResponse" + response);
                    MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                    // A null parse result is reported like a transport failure, with
                    // postURLErrCode.
                    if (messageBean != null) {
                        // Code 100 is the only success. Any other code is sent to analytics as the
                        // errorCode, and the screen stays open.
                        if (messageBean.getCode() == 100) {
                            CustomToast.showToast(AllocationPatientActivity.this, "分配成功！");
                            // Result code 1 reaches the calling screen only after a successful
                            // assignment.
                            setResult(1);
                            finish();
                        } else {
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.allocationPatientErr, hashMap);
                            CustomToast.showCustomErrToast(AllocationPatientActivity.this);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.allocationPatientErr, hashMap);
                        CustomToast.showCustomErrToast(AllocationPatientActivity.this);
                    }
                }
            });
        }
    }

    //获取可以分配的用户列表
    private void getDate(final int page) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("assistantId", assistantId);
            hashMap.put("page", page);
            hashMap.put("limit", limit);
            // The progress HUD is dismissed on every path of both callbacks.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GET_PANTIENT_FOR_ALLOCATION, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取助理维护患者-onError" + e.toString());
                    //友盟统计
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getPatientForAllocationErr, hashMap);
                    loadState = false;
                    // Only a failed first page replaces the list with the error panel.
                    if (page == 1) {
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                    } else {
                        // A failed load-more keeps the rows already shown and ends the loading.
                        lr_list.refreshComplete(page_show_num);
                        CustomToast.showCustomErrToast(AllocationPatientActivity.this);
                    }
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "获取助理维护患者-onResponse" + response);
                    loadState = false;
                    PatientForAllocationBean patientBean = HttpUrl.fromJson(response, PatientForAllocationBean.class);
                    if (patientBean != null) {
                        if (patientBean.getCode() == 100) {
                            // The field follows the page that arrived, so a failed load-more asks
                            // for the same page again and a reload of page 1 starts load-more over.
                            AllocationPatientActivity.this.page = page;
                            // An empty first page empties both the adapter and the shared list, so
                            // stale rows from an earlier load are not kept behind the message.
                            if (1 == page && patientBean.getPatientList().size() == 0) {
                                adapter.clear();
                                patientListBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂时没有患者");
                            } else {
                                ll_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }
                            Message message = mHandler.obtainMessage();
                            // An empty page of any number goes to GET_NO_DATE, which ends
                            // load-more.
                            if (patientBean.getPatientList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            } else {
                                if (1 == page) {
                                    // A first page restarts the running total of rows loaded.
                                    // Later pages add to it.
                                    load_num = 0;
                                    load_num = load_num + patientBean.getPatientList().size();
                                    page_show_num = patientBean.getPatientList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    load_num = load_num + patientBean.getPatientList().size();
                                    page_show_num = patientBean.getPatientList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                // The raw response is passed on, and the handler parses it again.
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            // A non-100 code shows the same panel as a network failure and logs
                            // the server code.
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");
                            CustomToast.showCustomErrToast(AllocationPatientActivity.this);
                            hashMap.put("errorCode", patientBean.getCode());
                            //友盟统计
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getPatientForAllocationErr, hashMap);
                            KLog.e("TAG", "错误返回结果：" + response);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        //友盟统计
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getPatientForAllocationErr, hashMap);
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");
                        CustomToast.showCustomErrToast(AllocationPatientActivity.this);
                    }
                    //数据不为0，显示按钮
                    // They hide with the list on an error, and stay with the rows when a later page
                    // comes back empty.
                    if (patientBean == null || patientBean.getCode() != 100 || (1 == page && patientBean.getPatientList().size() <= 0)) {
                        btn_register.setVisibility(View.GONE);
                        rl_all.setVisibility(View.GONE);
                    } else {
                        btn_register.setVisibility(View.VISIBLE);
                        rl_all.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline, this only ends the running refresh or load-more animation, using the last
            // page size.
            refreshState = true;
            lr_list.refreshComplete(page_show_num);
        }
    }

    /**
     * Sets up a vertical list with pull-to-refresh (page 1) and load-more (next page), then
     * attaches the wrapped adapter.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_list.setLayoutManager(layoutManager);
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // Only the adapter's list is cleared here. patientListBeen keeps its rows until
                // page 1 arrives and GET_DATE_LIST_FIRST replaces them.
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page);
            }
        });
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                if (!loadState) {
                    loadState = true;
                    // The page field holds the last page received, so after pages 1 and 2 this
                    // asks for page 3.
                    getDate(page + 1);
                    loadState = false;
                }
            }
        });
        adapter = new List_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);
    }

    /**
     * Binds rows from the activity's patientListBeen by position. The base class's own list,
     * filled by clear and addAll, does not decide what is drawn or counted.
     */
    class List_Adapter extends ListBaseAdapter<PatientForAllocationBean.PatientListBean> {

        private Context mContext;

        public List_Adapter(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.allocationpatient_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // position indexes the shared list directly, so it must stay in step with getItemCount
            // below.
            final PatientForAllocationBean.PatientListBean listBean = patientListBeen.get(position);
            SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_sex = holder.getView(R.id.tv_sex);
            TextView tv_tel = holder.getView(R.id.tv_tel);
            TextView tv_text = holder.getView(R.id.tv_text);
            final CheckBox im_check = holder.getView(R.id.im_check);

            // Avatar is loaded by Fresco from the URL string.
            sdv_photo.setImageURI(Uri.parse(listBean.getAvatar()));
            tv_name.setText(listBean.getName());
            tv_age.setText(listBean.getAge() + "岁");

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

            tv_tel.setText(listBean.getTelephone());

            if (TextUtils.isEmpty(listBean.getRemarks())) {
                tv_text.setText("---");
            } else {
                // Remarks of 10 or more characters are cut to the first 8 plus "...". For example,
                // a 12-character remark shows 8 characters and the dots, while a 9-character one
                // shows whole.
                if (listBean.getRemarks().length() >= 10) {
                    tv_text.setText(listBean.getRemarks().substring(0, 8) + "...");
                } else {
                    tv_text.setText(listBean.getRemarks());
                }
            }

            // Under select-all (1) or clear-all (2), checkall is stamped onto the row as it binds,
            // so submit and getCheckCount read the forced state rather than bindState.
            // A recycled row still carries the listener of the row it showed before.
            im_check.setOnCheckedChangeListener(null);
            // In mode 0, a stored checkall decides the box. Otherwise bindState 1 is checked and 0
            // is unchecked.
            if (all == 0){
                if (!TextUtils.isEmpty(listBean.getCheckall())){
                    im_check.setChecked(listBean.getCheckall().equals("1"));
                } else if (listBean.getBindState() == 1){
                    im_check.setChecked(true);
                    num = num + 1;
                } else if (listBean.getBindState() == 0){
                    im_check.setChecked(false);
                    num = num + 0;
                }
            }else if (all == 1){
                im_check.setChecked(true);
                patientListBeen.get(position).setCheckall("1");
            }else if (all == 2){
                im_check.setChecked(false);
                patientListBeen.get(position).setCheckall("0");
            }

            // Installed only after the box is set, so the setChecked calls above do not count as
            // user input. Each change re-counts the whole list rather than adjusting num by one.
            im_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        patientListBeen.get(position).setCheckall("1");
                        num = getCheckCount();
                    } else {
                        patientListBeen.get(position).setCheckall("0");
                        num = getCheckCount();
                    }
                    // Ticking the last unchecked row moves to mode 1 and relabels the toggle. Any
                    // untick drops back to mode 0, where each row's checkall is read.
                    if (num == patientListBeen.size()){
                        all = 1;
                        tv_all.setText("取消全选");
                    } else {
                        all = 0;
                        tv_all.setText("全选");
                    }
                }
            });

            //全部选中时同步全选状态
            if (getCheckCount() == patientListBeen.size()){
                all = 1;
                tv_all.setText("取消全选");
            }
        }

        @Override
        public int getItemCount() {
            // Row count comes from the shared list, matching the indexing in onBindItemHolder.
            return patientListBeen.size();
        }
    }

    /**
     * Counts rows whose effective state is checked: checkall "1" when set, else bindState 1. For
     * example, rows with (checkall "1"), (empty, bindState 1) and (checkall "0", bindState 1) give
     * 2.
     */
    public int getCheckCount() {
        int totalCount = 0;
        // An empty list counts 0.
        for (int i = 0; i < patientListBeen.size(); i++) {
            if (!TextUtils.isEmpty(patientListBeen.get(i).getCheckall())){
                if (patientListBeen.get(i).getCheckall().equals("1")){
                    totalCount++;
                }
            }else{
                if (patientListBeen.get(i).getBindState() == 1){
                    totalCount++;
                }
            }
        }
        return totalCount;
    }


}
