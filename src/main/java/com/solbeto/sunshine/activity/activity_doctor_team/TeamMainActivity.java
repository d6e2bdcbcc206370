/*
 * Shows the doctor's team of assistants as a paged, pull-to-refresh list with team and patient
 * totals, and lets the doctor delete, disable, enable, edit, open or assign patients to each
 * assistant. getDate posts the doctor id, page and limit to the team endpoint. Its callback checks
 * the reply and passes the raw JSON to mHandler, which parses it again and either replaces the
 * rows (page 1) or appends them (later pages). teamDataBeen and the adapter's own item list are
 * filled side by side, and the row binder and item count read teamDataBeen. A state change goes
 * through confirmState and then setState, whose success message makes the handler reload page 1; a
 * child screen returning with request and result code 1 also reloads page 1.
 */
package com.solbeto.sunshine.activity.activity_doctor_team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.TeamBean;
import com.solbeto.sunshine.dialog.CustomDialog;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 我的团队页面
 */

public class TeamMainActivity extends BaseFragmentActivity{
    /**
     * Rows shown by the list. List_Adapter binds rows and reports its count from this list, not
     * from its own items, so both must get the same rows in the same order.
     */
    private ArrayList<TeamBean.TeamDataBean.AssistantListBean> teamDataBeen = new ArrayList<>();

    private List_Adapter adapter;
    /**
     * Wrapper around List_Adapter; the wrapper, not the inner adapter, is the one set on lr_list.
     */
    private LRecyclerViewAdapter adapterManager;
    //分页的默认条数
    private String limit = "10";
    /**
     * Last page number that arrived with code 100, starting at 1. Pull-to-refresh and a successful
     * state change also set it back to 1 before asking again.
     */
    private int page = 1;
    //已加载的数据量
    private int load_num;
    /**
     * Row count of the latest non-empty page, passed to refreshComplete. An empty page leaves it
     * unchanged, and it is 0 until the first rows arrive.
     */
    private int page_show_num;

    private CustomDialog customDialog;

    private RelativeLayout rl_back;
    private RelativeLayout rl_add_assistant;
    private TextView tv_team_num,tv_patient_num,tv_error_msg;

    private LinearLayout ll_error;

    private LRecyclerView lr_list;


    /**
     * Message codes for mHandler: an empty page, a first page, a later page, and a finished state
     * change.
     */
    private static final int GET_NO_DATE  = 101;
    private static final int GET_DATE_LIST_FIRST  = 102;
    private static final int GET_DATE_LIST_NORMAL  = 103;
    private static final int STATE_SUCCESS  = 104;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread building the
     * activity, and the view updates below run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty page means nothing more to load. If no rows are held at all, the error
                // panel replaces the list and both totals show 0.
                case GET_NO_DATE:
                    lr_list.setNoMore(true);
                    if (teamDataBeen.size() == 0) {
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                        tv_team_num.setText("0");
                        tv_patient_num.setText("0");
                    }else {
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }
                    break;
                case GET_DATE_LIST_FIRST:
                    // 获取数据成功
                    String team_result = (String) msg.obj;
                    // Only the response string travels in msg.obj, so it is parsed again here.
                    Gson gson = new Gson();
                    TeamBean team_bean =gson.fromJson(team_result,TeamBean.class);

                    // Appending "" passes the totals as text; an int handed straight to setText
                    // would be taken as a resource id.
                    tv_team_num.setText(team_bean.getTeamData().getStatistics().getAssistantSum()+"");
                    tv_patient_num.setText(team_bean.getTeamData().getStatistics().getPatientSum()+"");

                    // Page 1 replaces every row, so both lists are cleared before refilling, which
                    // keeps positions in teamDataBeen matching the adapter.
                    teamDataBeen.clear();
                    teamDataBeen.addAll(team_bean.getTeamData().getAssistantList());
                    refreshState = true;

                    adapter.clear();
                    adapter.addAll(team_bean.getTeamData().getAssistantList());
                    lr_list.refreshComplete(page_show_num);
                    // More than 4 rows keeps load-more on: a first page of 10 rows calls
                    // setNoMore(false), while 3 rows calls setNoMore(true).
                    if (teamDataBeen.size() > 4) {
                        lr_list.setNoMore(false);
                    }else {
                        lr_list.setNoMore(true);
                    }

                    break;
                case GET_DATE_LIST_NORMAL:
                    //获取数据成功
                    String team_normal_result = (String) msg.obj;
                    Gson gson_team_normal = new Gson();
                    TeamBean team_normal_bean = gson_team_normal.fromJson(team_normal_result, TeamBean.class);
                    // Later pages append to both lists in the same order.
                    teamDataBeen.addAll(team_normal_bean.getTeamData().getAssistantList());

                    adapter.addAll(team_normal_bean.getTeamData().getAssistantList());
                    lr_list.refreshComplete(page_show_num);

                    break;

                case STATE_SUCCESS:
                    //修改状态成功后重新加载第一页
                    int position = (int) msg.obj;
                    KLog.e("TAG","修改状态成功返回的position"+position);
                    page = 1;
                    getDate(page, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_team_main);

        // initView must run first, because setRecyclerView uses lr_list and the first load's
        // callback uses the adapter it creates. The first load shows the HUD.
        initView();
        setRecyclerView();
        getDate(page,true);
    }

    /**
     * The parameter page shadows the field page. The field takes the page only when it arrives.
     */
    private  void getDate(final int page, final boolean showHud){
        // With no network nothing is sent; the else branch only ends the refresh spinner with the
        // previous page size.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            String user_id = UserInfo.getInstance(getApplication()).getDoctor_id();
            // Holds the request fields and is reused as the analytics payload, where an errorCode
            // entry is added on failure.
            final HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("doctorId",user_id);
            hashMap.put("page",page);
            hashMap.put("limit",limit);
            // A new HUD is built on each call but shown only when showHud is true; both callbacks
            // dismiss it under the same condition.
            final KProgressHUD hud  = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            if (showHud) {
                hud.show();
            }

            HttpUrl.postJson(hashMap, HttpUrl.GET_TEAM, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取助理列表-onError" + e.toString());
                    // A transport failure sends the request fields plus a fixed error code as an
                    // analytics event and shows the connection error panel.
                    hashMap.put("errorCode",UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.myTeamErr, hashMap);
                    // Cleared so that a later load-more may send a request again.
                    loadState = false;
                    ll_error.setVisibility(View.VISIBLE);
                    lr_list.setVisibility(View.GONE);
                    tv_error_msg.setText("网络连接异常");

                    if (showHud) {
                        hud.dismiss();
                    }
                }
                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG","获取助理列表-onResponse"+response);
                    loadState = false;

                    // A null result goes to the last else branch, which reports a fixed error code
                    // and shows the connection error panel.
                    TeamBean result_bean = HttpUrl.fromJson(response, TeamBean.class);
                    if (result_bean!=null) {
                        // Code 100 is the success branch; any other code shows the error panel and
                        // a toast, and sends that code with the analytics event.
                        if (result_bean.getCode() == 100) {
                            // The field follows the page that arrived, so a failed load-more asks
                            // for the same page again and a reload of page 1 starts load-more over.
                            TeamMainActivity.this.page = page;
                            // An empty first page empties both lists and shows the tap-to-refresh
                            // panel. The GET_NO_DATE message sent below then also sets both totals
                            // to 0, since teamDataBeen is empty.
                            if (1==page && result_bean.getTeamData().getAssistantList().size() == 0) {
                                adapter.clear();
                                teamDataBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂无数据,点击刷新");
                            }else {
                                ll_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }
                            Message message = mHandler.obtainMessage();
                            // Empty pages go to GET_NO_DATE; otherwise page 1 goes to
                            // GET_DATE_LIST_FIRST and later pages go to GET_DATE_LIST_NORMAL.
                            if (result_bean.getTeamData().getAssistantList().size() == 0) {
                                message.what = GET_NO_DATE;
                                mHandler.sendMessage(message);
                            }else {
                                if (1 == page) {
                                    //加载列表成功
                                    load_num = 0;
                                    load_num = load_num+result_bean.getTeamData().getAssistantList().size();
                                    //计算每页显示的条数
                                    page_show_num = result_bean.getTeamData().getAssistantList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                }else {
                                    load_num = load_num+result_bean.getTeamData().getAssistantList().size();
                                    // page_show_num is the size of this page alone, not the
                                    // running total.
                                    page_show_num = result_bean.getTeamData().getAssistantList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络连接异常");

                            CustomToast.showCustomErrToast(getApplication());
                            KLog.e("TAG", "错误返回结果：" + response);
                            hashMap.put("errorCode",result_bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.myTeamErr, hashMap);
                        }
                    }else {
                        hashMap.put("errorCode",UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.myTeamErr, hashMap);

                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常");

                        CustomToast.showCustomErrToast(getApplication());
                    }
                }
            });
        }else {
            // Offline: ends the spinner that a pull-to-refresh or load-more started, so the list
            // does not stay stuck refreshing.
            refreshState = true;
            lr_list.refreshComplete(page_show_num);
        }
    }

    /**
     * Looks up the views and wires the back button, the add-assistant entry and the error panel.
     */
    private void initView(){
        customDialog = new CustomDialog(this);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        rl_add_assistant = (RelativeLayout) findViewById(R.id.rl_add_assistant);
        rl_add_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickAddAssistant, null);

                Intent intent = new Intent(TeamMainActivity.this,AddAssistantActivity.class);
                // 01 is an octal literal equal to 1, which is the request code onActivityResult
                // checks for.
                startActivityForResult(intent, 01);
            }
        });
        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        tv_patient_num = (TextView) findViewById(R.id.tv_patient_num);
        lr_list = (LRecyclerView) findViewById(R.id.lr_list);

        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        // Tapping the error panel, whether it shows a failure or no data, reloads page 1 with the
        // HUD.
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //执行刷新操作
                getDate(1, true);
            }
        });
    }

    /**
     * Sets a vertical layout, the refresh and load-more listeners, and then the wrapped adapter.
     */
    private void setRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_list.setLayoutManager(layoutManager);

        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                // Only the adapter is cleared here; teamDataBeen is replaced when page 1 arrives,
                // and the reload runs without the HUD.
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
                // A request is sent only while loadState is false; the response and error
                // callbacks set it back to false.
                if (!loadState) {
                    loadState = true;
                    // Load-more asks for the page after the last one that arrived.
                    getDate(page + 1, false);
                    loadState = false;
                }
            }
        });
        // The adapter receives this activity as its context and reads rows from teamDataBeen.
        adapter = new List_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);
    }
    //修改助理状态
    private void setState(final String assistantId, final String state, final int position){
        // Sends the assistant id and the new state string. Without a network nothing is sent and
        // nothing is shown.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("assistantId", assistantId);
            hashMap.put("state", state);

            // The HUD comes already built from MyApplicaiton.showHUD and is dismissed in both
            // callbacks.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);

            HttpUrl.postJson(hashMap, HttpUrl.EDIT_STATE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "管理助理状态-onError" + e.toString());
                    hud.dismiss();
                    CustomToast.showCustomErrToast(TeamMainActivity.this);


                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantStateErr, hashMap);


                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "管理助理状态-onResponse" + response);
                    MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                    if (messageBean != null) {
                        // Code 100 shows a success toast and passes the row position to mHandler,
                        // which reloads page 1; any other code or a null result sends an analytics
                        // event and an error toast.
                        if (messageBean.getCode() == 100) {
                            CustomToast.showToast(TeamMainActivity.this, "操作成功");

                            Message message = mHandler.obtainMessage();
                            message.what = STATE_SUCCESS;
                            // The int position is boxed into msg.obj and unboxed by the cast in
                            // handleMessage.
                            message.obj = position;
                            mHandler.sendMessage(message);

                        } else {
                            hashMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantStateErr, hashMap);

                            CustomToast.showCustomErrToast(TeamMainActivity.this);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.editAssistantStateErr, hashMap);
                        CustomToast.showCustomErrToast(TeamMainActivity.this);

                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 together with result code 1 reloads page 1, quietly without the HUD;
        // any other pair is ignored.
        if (requestCode == 1 && resultCode == 1) {
            KLog.e("TAG", "修改助理===返回并更新页面");
            getDate(1, false);
        }
    }
    private boolean refreshState = false;
    /**
     * Guards load-more: it is checked in onLoadMore and cleared by the team request callbacks.
     */
    private boolean loadState = false;

    /**
     * Asks for confirmation before a state change. The left button only dismisses the dialog. The
     * right button maps the style to a state string ("delete" to "-1", "close" to "0", "open" to
     * "1"), sends the matching analytics event, calls setState and dismisses. Any other style
     * leaves the dialog open.
     */
    private void confirmState(String title, final String style, final String assistantId, final int position){
        customDialog.setDismissButton(CustomDialog.Type.TEXTVIEW);
        customDialog.show();
        customDialog.init(title, "", "取消", "确定", new CustomDialog.OnCustomDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, CustomDialog.Type type) {
                switch (type) {
                    case LEFT:
                        customDialog.dismiss();
                        break;
                    case RIGHT:
                        if ("delete".equals(style)) {
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickDeleteAssistant, null);
                            setState(assistantId,"-1",position);
                            customDialog.dismiss();
                        } else if ("close".equals(style)) {
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickDisEnableAssistant, null);
                            setState(assistantId,"0",position);
                            customDialog.dismiss();
                        } else if ("open".equals(style)) {
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickEnableAssistant, null);
                            setState(assistantId,"1",position);
                            customDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }
    /**
     * Row adapter: inflates the team row layout and binds each row from teamDataBeen by position.
     */
    class List_Adapter extends ListBaseAdapter<TeamBean.TeamDataBean.AssistantListBean> {
        private Context mContext;

        public List_Adapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
        }

        @Override
        public int getLayoutId() {
            return R.layout.team_list_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // The row is read from teamDataBeen, not from the adapter's own list, so that list
            // decides what each position shows.
            final TeamBean.TeamDataBean.AssistantListBean listBean = teamDataBeen.get(position);

            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_job_title = holder.getView(R.id.tv_job_title);
            TextView tv_work_time = holder.getView(R.id.tv_work_time);
            TextView tv_patient_num = holder.getView(R.id.tv_patient_num);
            Button btn_delete = holder.getView(R.id.btn_delete);
            Button btn_stop = holder.getView(R.id.btn_stop);
            Button btn_edit = holder.getView(R.id.btn_edit);
            Button btn_allocation = holder.getView(R.id.btn_allocation);
            ImageView im_isLeader = holder.getView(R.id.im_isLeader);

            final String assistantId = listBean.getId();


            // The avatar URL is HTTP.IP with the stored avatar path appended.
            sdv_photo.setImageURI(Uri.parse(HTTP.IP+listBean.getAvatar()));

            KLog.e("TAG","团队首页 获取是否默认助理信息"+listBean.getIsDefault());
            // isDefault 0 hides the leader badge and 1 shows it; any other value leaves the
            // visibility the recycled row already had.
            if (listBean.getIsDefault() == 0) {
                im_isLeader.setVisibility(View.GONE);
            }else if (listBean.getIsDefault() == 1){
                im_isLeader.setVisibility(View.VISIBLE);
            }

            tv_name.setText(listBean.getName());
            tv_job_title.setText(listBean.getJobTitle());
            // The work-years text and the patient-count text form one bracketed phrase split
            // across two views.
            tv_work_time.setText("(从业"+listBean.getWorkYears()+"|");
            tv_patient_num.setText("维护"+listBean.getPatientNum()+"名患者)");


            //删除助理 检查该助理名下的患者是否为0，为0可删除，不等于0不可删除
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting is offered only when the assistant has no patients; otherwise a
                    // toast asks to release them first.
                    if (listBean.getPatientNum() == 0) {
                        confirmState("确认要删除助理么？", "delete", assistantId,position);
                    }else {
                        CustomToast.showToast(TeamMainActivity.this,"请先解除已分配的患者");
                    }
                }
            });

            // State 1 offers disabling and enables assignment, and state 0 offers enabling and
            // disables assignment. Any other state keeps the button text, listener and enabled
            // state from the recycled row.
            if (listBean.getState() == 1) {
                btn_stop.setText("禁用");
                btn_stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling also needs zero patients; enabling has no such check.
                        if (listBean.getPatientNum() == 0) {
                            confirmState("确定禁用助理？", "close", assistantId,position);
                        }else {
                            CustomToast.showToast(TeamMainActivity.this,"请先解除已分配的患者");
                        }
                    }
                });
                //设置分配按钮可用
                btn_allocation.setEnabled(true);
                btn_allocation.setBackgroundResource(R.drawable.btn_jianyi_bg);
            } else if (listBean.getState() == 0) {
                btn_stop.setText("启用");
                btn_stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmState("确定启用助理？", "open", assistantId,position);
                    }
                });
                //设置分配按钮不可用
                btn_allocation.setEnabled(false);
                btn_allocation.setBackgroundResource(R.drawable.btn_jianyi_bg_no);
            }

            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickEditAssistantInfo, null);
                    Intent intent = new Intent(TeamMainActivity.this,UpdateAssistantInfoActivity.class);
                    intent.putExtra("assistantId",assistantId);
                    intent.putExtra("tishi","1");
                    // Request code 1, so a result code of 1 from the edit screen reloads page 1.
                    startActivityForResult(intent, 01);
                }
            });

            btn_allocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickDistributePatient, null);
                    Intent intent = new Intent(TeamMainActivity.this,AllocationPatientActivity.class);
                    intent.putExtra("assistantId",assistantId);
                    startActivityForResult(intent, 01);
                }
            });


            // A row tap opens the detail screen, passing the row's fields as strings; it is
            // started without a result, so no reload follows.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Team_clickAssistantDetail, null);
                    Intent intent = new Intent(TeamMainActivity.this,PatientForAllocationActivity.class);
                    intent.putExtra("assistantId",assistantId);
                    intent.putExtra("photo",listBean.getAvatar());
                    intent.putExtra("name",listBean.getName());
                    intent.putExtra("job_title",listBean.getJobTitle());
                    intent.putExtra("work_time",listBean.getWorkYears());
                    intent.putExtra("patient_num",listBean.getPatientNum()+"");
                    intent.putExtra("isDefault",listBean.getIsDefault()+"");
                    intent.putExtra("state",listBean.getState()+"");//1表示可用，0表示禁用
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from teamDataBeen, matching the rows that onBindItemHolder reads.
            return teamDataBeen.size();
        }
    }
}
