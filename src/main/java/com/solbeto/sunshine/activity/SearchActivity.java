/*
 * Runs one search screen in one of two modes, chosen by the "title" intent extra: a day-by-day
 * to-do search (搜索待办) or a patient search (患者搜索). Each mode has a setup method and a request
 * method. The setup method wires pull-to-refresh and load-more on that mode's LRecyclerView. The
 * request method posts the doctor id, the search text, the page and the limit, then forwards the
 * JSON reply to mHandler as a message. The Handler parses the reply again and fills an
 * activity-held list, which the matching inner adapter reads for both binding and item count. The
 * to-do mode also keeps currentDate, which the previous-day and next-day buttons or a date picker
 * move, and sends it with every request as a seconds value.
 */
package com.solbeto.sunshine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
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
import com.solbeto.sunshine.activity.activity_patient.PatientDateWebActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.activity.activity_today.DoctorSuggestActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.PatientBean;
import com.solbeto.sunshine.bean.TodayWaitingBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Implements View.OnClickListener for the date label and the two day-step buttons, which initView
 * registers with this activity. The back, search-key and submit views get their own anonymous
 * listeners instead.
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Message codes for the to-do list: GET_DATE_LIST_FIRST replaces the rows with page 1,
     * GET_DATE_LIST_NORMAL appends a later page, and GET_NO_DATE marks a page that came back
     * empty.
     */
    private final static int GET_NO_DATE = 101;
    private final static int GET_DATE_LIST_FIRST = 102;
    private final static int GET_DATE_LIST_NORMAL = 103;
    /**
     * Patient-mode counterparts of the three codes above, kept as distinct values so a single
     * handleMessage switch can serve both lists.
     */
    private final static int GET_NO_DATE1 = 1011;
    private final static int GET_DATE_LIST_FIRST1 = 1021;
    private final static int GET_DATE_LIST_NORMAL1 = 1031;
    private RelativeLayout rl_patient;
    private RelativeLayout rl_today;
    private RelativeLayout rl_list1;
    private RelativeLayout ll_error1;
    private TextView tv_error_msg1;
    private ImageView iv_error;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_text;
    private TextView tv_submit;

    /**
     * Row index of the to-do item whose suggestion button was tapped last; onActivityResult writes
     * the returned advice into the bean at this index.
     */
    private int itemPosition;
    private String adviceText;

    private String title = "";
    private RelativeLayout RelativeLayout_date;
    private LRecyclerView lr_list1;

    /**
     * Day that the to-do search asks for. getTodayZero moves it to midnight at start-up, and
     * ChangeDate and the date picker replace it later.
     */
    private Date currentDate = new Date();
    /**
     * Page size sent as the request's limit. It is held as a String because getDate takes both
     * paging values as Strings.
     */
    private String limit = "15";
    /**
     * One-based page index shared by both modes. Every fresh search, refresh or day change resets
     * it to 1, and load-more increments it before it requests.
     */
    private int page = 1;

    /**
     * Rows that the to-do adapter actually binds and counts. The Handler clears it for page 1 and
     * appends to it for later pages.
     */
    private ArrayList<TodayWaitingBean.DailyToDoListBean> dailyToDoListBeen = new ArrayList<>();

    /**
     * Server-provided datetime from the latest first page of to-do results. Every extra that a row
     * passes to the suggestion and measurement screens carries this value.
     */
    private String datetime;
    /**
     * Inner adapter for to-do rows, wrapped by adapterManager because LRecyclerView.setAdapter is
     * given the wrapper, not the adapter itself.
     */
    private Serach_List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;
    private TextView tv_date;
    private RelativeLayout rl_PgUp;
    private ImageView im_up;
    private RelativeLayout rl_PgDn;
    private ImageView im_PgDn;

    private int load_num;//已经加载条目
    /**
     * Set to the size of the most recent page, and then passed to refreshComplete by the Handler,
     * the error callbacks and the offline branches.
     */
    private int page_show_num;//单页展示条目数


    /**
     * Rows that the patient adapter binds and counts, filled the same way as dailyToDoListBeen.
     */
    private ArrayList<PatientBean.PatientListBean> patientListBeen = new ArrayList<>();


    private LRecyclerView lr_check_patient_list;
    private Patient_Adapter patient_adapter;
    private LRecyclerViewAdapter patient_adapterManager;
    /**
     * Runs on the main thread and finishes the work the network callbacks start. It re-parses
     * msg.obj, updates the activity list and the adapter together, and ends the refresh or load
     * state with page_show_num. It also decides whether load-more stays enabled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATE_LIST_FIRST:
                    // First page of a to-do search. The list is cleared before adding, so a new
                    // search or a new day replaces the old rows instead of extending them.
                    TodayWaitingBean firstPage = new Gson().fromJson((String) msg.obj, TodayWaitingBean.class);
                    datetime = firstPage.getDatetime();
                    dailyToDoListBeen.clear();
                    dailyToDoListBeen.addAll(firstPage.getDailyToDoList());
                    // The adapter's own copy is rebuilt alongside dailyToDoListBeen; binding reads
                    // the activity list, so both must get the same rows in the same order.
                    adapter.clear();
                    adapter.addAll(firstPage.getDailyToDoList());
                    lr_list1.refreshComplete(page_show_num);
                    // More than 4 rows keeps load-more enabled, and 4 or fewer marks the end at
                    // once. With limit 15, a first page of 3 rows sets no-more, while a page of 15
                    // lets the user pull for page 2.
                    if (dailyToDoListBeen.size() > 4) {
                        lr_list1.setNoMore(false);
                    } else {
                        lr_list1.setNoMore(true);
                    }
                    break;
                // Later pages are only appended. The no-more flag is left as it is here and is set
                // only when a page comes back empty (GET_NO_DATE).
                case GET_DATE_LIST_NORMAL:
                    TodayWaitingBean nextPage = new Gson().fromJson((String) msg.obj, TodayWaitingBean.class);
                    dailyToDoListBeen.addAll(nextPage.getDailyToDoList());
                    adapter.addAll(nextPage.getDailyToDoList());
                    lr_list1.refreshComplete(page_show_num);
                    break;
                // Handles an empty page. If earlier pages had rows, the list stays visible and
                // only load-more is switched off. If nothing was ever loaded, the error panel
                // takes the list's place.
                case GET_NO_DATE:
                    lr_list1.setNoMore(true);
                    if (dailyToDoListBeen.size() == 0) {
                        lr_list1.setVisibility(View.GONE);
                        ll_error1.setVisibility(View.VISIBLE);
                    } else {
                        lr_list1.setVisibility(View.VISIBLE);
                        ll_error1.setVisibility(View.GONE);
                    }
                    break;
                // Patient first page. It also forces the list visible and hides the shared error
                // panel, since an earlier empty search may have swapped the two.
                case GET_DATE_LIST_FIRST1:
                    lr_check_patient_list.setVisibility(View.VISIBLE);
                    ll_error1.setVisibility(View.GONE);
                    PatientBean firstPatientPage = new Gson().fromJson((String) msg.obj, PatientBean.class);
                    patientListBeen.clear();
                    patientListBeen.addAll(firstPatientPage.getPatientList());
                    refreshState = true;
                    patient_adapter.clear();
                    patient_adapter.addAll(firstPatientPage.getPatientList());
                    lr_check_patient_list.refreshComplete(page_show_num);
                    // The same more-than-4 threshold as the to-do list decides whether load-more
                    // stays on for patients.
                    if (patientListBeen.size() > 4) {
                        lr_check_patient_list.setNoMore(false);
                    } else {
                        lr_check_patient_list.setNoMore(true);
                    }
                    break;
                // Later patient pages are appended to both lists; the error panel is hidden again
                // in case a previous reply showed it.
                case GET_DATE_LIST_NORMAL1:
                    lr_check_patient_list.setVisibility(View.VISIBLE);
                    ll_error1.setVisibility(View.GONE);
                    PatientBean nextPatientPage = new Gson().fromJson((String) msg.obj, PatientBean.class);
                    patientListBeen.addAll(nextPatientPage.getPatientList());
                    patient_adapter.addAll(nextPatientPage.getPatientList());
                    lr_check_patient_list.refreshComplete(page_show_num);
                    break;
                // Empty patient page, handled like GET_NO_DATE but on the patient list.
                case GET_NO_DATE1:
                    lr_check_patient_list.setNoMore(true);
                    if (patientListBeen.size() == 0) {
                        lr_check_patient_list.setVisibility(View.GONE);
                        ll_error1.setVisibility(View.VISIBLE);
                    } else {
                        lr_check_patient_list.setVisibility(View.VISIBLE);
                        ll_error1.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private boolean refreshState = false;//判断刷新的标识
    private boolean loadState = false;//判断加载的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is appended before initView, because initView finds every view by id in it.
        AppendMainBody(R.layout.activity_search);
        initView();
        // Runs after initView for two reasons. PgDnOff needs rl_PgDn and im_PgDn to exist. Also,
        // setOnClickListener in initView makes rl_PgDn clickable again, so doing this first would
        // leave the next-day button active on today.
        getTodayZero();
        title = getIntent().getStringExtra("title");
        // Only the setup method for the matching mode runs, so the other mode's list never gets an
        // adapter or listeners. A title that matches neither case sets up no list at all.
        switch (title) {
            case "搜索待办":
                tv_title.setText("搜索待办");
                setRecyclerView();
                rl_today.setVisibility(View.VISIBLE);
                rl_patient.setVisibility(View.GONE);
                // The two modes show different images in the shared error panel.
                iv_error.setImageResource(R.mipmap.nothing);
                break;
            case "患者搜索":
                tv_title.setText("患者搜索");
                setRecyclerViewPatient();
                rl_today.setVisibility(View.GONE);
                rl_patient.setVisibility(View.VISIBLE);
                iv_error.setImageResource(R.mipmap.team);
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the views and wires the back, search-key, submit, date and day-step handlers. The
     * date bar, the to-do list and the error panel start hidden, and a successful getDate reply is
     * the first thing that shows them.
     */
    private void initView() {
        rl_patient = (RelativeLayout) findViewById(R.id.rl_patient);//患者组
        rl_today = (RelativeLayout) findViewById(R.id.rl_today);//待办组
        rl_list1 = (RelativeLayout) findViewById(R.id.rl_list1);
        ll_error1 = (RelativeLayout) findViewById(R.id.ll_error1);
        tv_error_msg1 = (TextView) findViewById(R.id.tv_error_msg1);
        iv_error = (ImageView) findViewById(R.id.iv_error);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on the key-down half of Enter, so one press starts one search rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //得到要传的数据
                    KLog.e("TAG", "键盘搜索内容" + et_text.getText().toString());
                    //取消键盘的显示
                    InputMethodManager imm = (InputMethodManager)
                            view.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // The search runs only while the input method is active. After the keyboard is
                    // hidden, the page resets to 1 and the mode picks which request is sent.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                                0);
                        page = 1;
                        switch (title) {
                            case "搜索待办":
                                KLog.e("TAG", "搜索待办---开始搜索");
                                getDate(String.valueOf(page), limit);
                                break;
                            case "患者搜索":
                                KLog.e("TAG", "患者搜索---开始搜索");
                                getpatientDate(page);
                                break;
                        }
                    }
                }
                // Returning false lets the Enter key event continue on to the EditText's normal
                // handling.
                return false;
            }
        });
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // This label only logs the current text; searches start from the keyboard's Enter key.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("TAG", "搜索内容" + et_text.getText().toString());
            }
        });

        RelativeLayout_date = (RelativeLayout) findViewById(R.id.RelativeLayout_date);
        lr_list1 = (LRecyclerView) findViewById(R.id.lr_list1);


        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);

        rl_PgUp = (RelativeLayout) findViewById(R.id.rl_PgUp);
        rl_PgUp.setOnClickListener(this);

        im_up = (ImageView) findViewById(R.id.im_up);

        rl_PgDn = (RelativeLayout) findViewById(R.id.rl_PgDn);
        rl_PgDn.setOnClickListener(this);

        im_PgDn = (ImageView) findViewById(R.id.im_PgDn);

        //默认都进来就初始化隐藏下，第一次点击列表再接口获取数据后显示
        KLog.e("TAG", "进入隐藏界面");
        RelativeLayout_date.setVisibility(View.GONE);
        rl_list1.setVisibility(View.GONE);
        ll_error1.setVisibility(View.GONE);

        lr_check_patient_list = (LRecyclerView) findViewById(R.id.lr_check_patient_list);
    }

    /**
     * 将当前时间置为当天零点
     */
    public void getTodayZero() {

        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting with a full date-time pattern and keeping the first 10 characters gives the
        // yyyy-MM-dd part. Appending " 00:00:00" and parsing then yields midnight of the same day,
        // so "YYYY-MM-DD 14:35:10" becomes "YYYY-MM-DD 00:00:00".
        String dateStr = sdf.format(currentDate);

        Date todayZero = null;
        try {
            todayZero = sdf.parse(dateStr.substring(0, 10) + " " + "00:00:00");

        } catch (Exception e1) {
            // ignore
        }
        // PgDnOff runs only when the parse succeeded. The start date is then today, so there is no
        // later day to step to.
        if (todayZero != null) {
            currentDate = todayZero;
            PgDnOff();
        }
    }


    /**
     * 改变时间+1、-1天
     *
     * @param is_pr true为前一天，false为后一天
     * @return 日期是否改变成功
     */
    public boolean ChangeDate(boolean is_pr) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date endDate = null;
        // Calendar is lenient by default. Setting DATE to day - 1 on the 1st rolls back to the
        // last day of the previous month, and day + 1 past the month's end rolls forward into the
        // next month.
        Calendar date = Calendar.getInstance();
        date.setTime(currentDate);
        if (is_pr) {
            date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
        } else {
            date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
        }
        try {
            // Formatting and re-parsing with yyyy-MM-dd drops the time of day, so currentDate
            // holds midnight after every step.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse failure nothing changes, and the false result tells onClick not to send a
        // request.
        if (endDate != null) {
            currentDate = endDate;
            tv_date.setText(dft.format(endDate));
            //判断是否是今天，如果不是，就是变成可点击，变色
            Calendar c = Calendar.getInstance();
            int todayY = c.get(Calendar.YEAR);
            int todayM = c.get(Calendar.MONTH);
            int todayD = c.get(Calendar.DAY_OF_MONTH);
            c.setTime(currentDate);
            int selectY = c.get(Calendar.YEAR);
            int selectM = c.get(Calendar.MONTH);
            int selectD = c.get(Calendar.DAY_OF_MONTH);
            // Label rules: the current day shows 今天. The day before shows 昨天 only when the year
            // and month also match, so stepping back from the 1st of a month shows the numeric
            // date instead. Any other day keeps the yyyy-MM-dd text set above.
            if (todayY == selectY && todayM == selectM && todayD == selectD) {
                PgDnOff();
                tv_date.setText("今天");
            } else if (todayY == selectY && todayM == selectM && todayD - 1 == selectD) {
                tv_date.setText("昨天");
            }

            // Stepping back always leaves a later day available, so next-day is turned on.
            // Stepping forward turns it off again once today is reached, which stops this button
            // from going past today.
            if (is_pr) {//向前点击
                //恢复后一天点击可点击和变色
                PgDnOn();
            } else {
                if (todayY == selectY && todayM == selectM && todayD == selectD) {
                    PgDnOff();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three views that initView registered with this activity; any other id falls
        // through to default.
        switch (v.getId()) {
            case R.id.tv_date://选择日期
                MyApplicaiton.sendUMengEvent(getApplicationContext(), "Daily_chooseDay", null);
                KLog.e("TAG", "点击选择日期");
                // The picker callback resets to page 1, stores the picked date as it is and
                // requests at once. It then updates the label and the next-day button the same way
                // ChangeDate does.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        page = 1;
                        currentDate = date;

                        getDate(String.valueOf(page), limit);
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        tv_date.setText(dft.format(currentDate));
                        //判断是否是今天，如果不是，就是变成可点击，变色
                        Calendar c = Calendar.getInstance();
                        int todayY = c.get(Calendar.YEAR);
                        int todayM = c.get(Calendar.MONTH);
                        int todayD = c.get(Calendar.DAY_OF_MONTH);
                        c.setTime(currentDate);
                        int selectY = c.get(Calendar.YEAR);
                        int selectM = c.get(Calendar.MONTH);
                        int selectD = c.get(Calendar.DAY_OF_MONTH);
                        if (todayY == selectY && todayM == selectM && todayD == selectD) {
                            PgDnOff();
                            tv_date.setText("今天");
                        } else if (todayY == selectY && todayM == selectM && todayD - 1 == selectD) {
                            tv_date.setText("昨天");
                        }
                        // Unlike ChangeDate, any picked day other than today turns next-day on,
                        // including a day after today.
                        if (todayY == selectY && todayM == selectM && todayD == selectD) {
                            PgDnOff();
                        } else {
                            PgDnOn();
                        }

                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY)//默认全部显示
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setContentSize(20)
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setTitleText("请选择日期")
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTextColorCenter(0xFF333333)
                        .setTitleColor(Color.parseColor("#666666"))
                        .setSubmitColor(Color.parseColor("#466CDC"))//确定按钮文字颜色
                        .setCancelColor(Color.parseColor("#466CDC"))//取消按钮文字颜色
                        .isCenterLabel(false)
                        .build();
                pvTime.show();
                break;
            case R.id.rl_PgUp://向前翻天
                // The page is reset before the step, so the new day starts from its first page. A
                // request goes out only if ChangeDate reports that the date actually changed.
                page = 1;
                KLog.e("TAG", "点击前一天");
                boolean canChange = ChangeDate(true);
                if (canChange) {
                    getDate(String.valueOf(page), limit);
                }
                MyApplicaiton.sendUMengEvent(getApplicationContext(), "Daily_changeDay", null);
                break;
            case R.id.rl_PgDn://向后翻天
                MyApplicaiton.sendUMengEvent(getApplicationContext(), "Daily_changeDay", null);
                // Same flow as the previous-day case, but forward; ChangeDate turns the button off
                // again when it lands on today.
                page = 1;
                KLog.e("TAG", "点击后一天");
                boolean canChanged = ChangeDate(false);
                if (canChanged) {
                    getDate(String.valueOf(page), limit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disables the next-day button and switches it to the off background and icon; PgDnOn below
     * reverses all three.
     */
    public void PgDnOff() {
        rl_PgDn.setClickable(false);
        rl_PgDn.setBackgroundResource(R.drawable.btn_pg_up_dn_off);
        im_PgDn.setImageResource(R.mipmap.g_right);
    }

    public void PgDnOn() {
        rl_PgDn.setClickable(true);
        rl_PgDn.setBackgroundResource(R.drawable.btn_pg_up_dn_on);
        im_PgDn.setImageResource(R.mipmap.w_right);
    }

    /**
     * Wires the to-do list: a vertical layout, a pull-to-refresh that clears the adapter and
     * reloads page 1, a load-more that requests the next page, and the adapter wrapped in
     * LRecyclerViewAdapter.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_list1.setLayoutManager(layoutManager);


        //添加下拉刷新监听器
        lr_list1.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                adapter.clear();
                refreshState = !refreshState;
                //重置页码
                page = 1;
                getDate(String.valueOf(page), limit);
            }
        });

        lr_list1.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                if (!loadState) {
                    loadState = true;
                    KLog.e("TAG", "上拉加载当前页面时间数据");
                    // getDate only queues the request and captures this page value, so its reply
                    // is handled against the page number it was sent with.
                    page++;
                    getDate(String.valueOf(page), limit);
                    loadState = false;
                }
            }
        });

        adapter = new Serach_List_Adapter(this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list1.setAdapter(adapterManager);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code the suggestion button uses to start DoctorSuggestActivity.
        // Result codes 1 and 2 both carry "adviceText" and are applied the same way to the row at
        // itemPosition.
        if (requestCode == 1) {
            if (resultCode == 1) {
                KLog.e("TAG", "首页建议===返回并更新某一条数据" + itemPosition);
                Bundle extras = data.getExtras();
                adviceText = extras.getString("adviceText");
                // Only the bean changes here. The new advice is what the next tap on that row's
                // button sends as the "advice" extra.
                dailyToDoListBeen.get(itemPosition).setAdvice(adviceText);
            } else if (resultCode == 2) {
                KLog.e("TAG", "搜索页建议把===返回并更新某一条数据" + itemPosition);
                Bundle extras = data.getExtras();
                adviceText = extras.getString("adviceText");
                dailyToDoListBeen.get(itemPosition).setAdvice(adviceText);
            }
        }
    }


    /**
     * 搜索今日待办列表
     *
     * @param page  第几页
     * @param limit 几条数据
     */
    private void getDate(final String page, final String limit) {

        // Builds the request from the logged-in doctor's id, the day, the trimmed search text and
        // the paging values. The same map is later passed to sendUMengEvent, with an added
        // errorCode, when the call fails.
        String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
        KLog.e("TAG", "doctorId" + doctorId);
        KLog.e("TAG", "page" + page);
        KLog.e("TAG", "limit" + limit);
        KLog.e("TAG", "searchData" + et_text.getText().toString().trim());
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctorId);
        // currentDate.getTime() is in milliseconds, and keeping the first 10 digits of its decimal
        // text gives whole seconds for any 13-digit value, so 1234567890123 becomes "1234567890".
        hashMap.put("datetime", Long.valueOf(currentDate.getTime()).toString().substring(0, 10));
        hashMap.put("searchData", et_text.getText().toString().trim());
        hashMap.put("page", page);
        hashMap.put("limit", limit);
        // Without a network no request is sent; the else branch only ends the list's refresh
        // state.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The progress HUD is dismissed in both onError and onResponse.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.MAIN_ALL, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    ll_error1.setVisibility(View.VISIBLE);
                    lr_list1.setVisibility(View.GONE);
                    tv_error_msg1.setText("网络连接异常");
                    lr_list1.refreshComplete(page_show_num);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyErr, hashMap);
                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "请求成功：" + response);
                    // Any reply, even one with an error code, first shows the date bar and the
                    // list; the branches below hide the list again when needed.
                    RelativeLayout_date.setVisibility(View.VISIBLE);
                    rl_list1.setVisibility(View.VISIBLE);
                    ll_error1.setVisibility(View.GONE);

                    Gson gson = new Gson();
                    TodayWaitingBean todayWaitingBean = gson.fromJson(response, TodayWaitingBean.class);
                    KLog.e("TAG", "code：" + (todayWaitingBean != null ? todayWaitingBean.getCode() : null));
                    if (todayWaitingBean != null) {

                        // Code 100 counts as success, and 1 or any other code as an error. Both
                        // error branches add errorCode to the map, either as "1" or as the number
                        // itself.
                        if (todayWaitingBean.getCode() == 100) {
                            if (todayWaitingBean != null) {
                                // An empty first page clears both lists at once and shows 暂无数据.
                                // The empty page is still forwarded below as GET_NO_DATE, so
                                // load-more is switched off as well.
                                if ("1".equals(page) && todayWaitingBean.getDailyToDoList().size() == 0) {
                                    adapter.clear();
                                    dailyToDoListBeen.clear();
                                    adapter.notifyDataSetChanged();
                                    ll_error1.setVisibility(View.VISIBLE);
                                    lr_list1.setVisibility(View.INVISIBLE);
                                    tv_error_msg1.setText("暂无数据");
                                } else {
                                    ll_error1.setVisibility(View.INVISIBLE);
                                    lr_list1.setVisibility(View.VISIBLE);
                                }
                                // The list work is handed to mHandler rather than done here. The
                                // raw response goes in msg.obj and is parsed again in
                                // handleMessage.
                                Message message = mHandler.obtainMessage();
                                if (todayWaitingBean.getDailyToDoList().size() == 0) {
                                    message.what = GET_NO_DATE;
                                    mHandler.sendMessage(message);
                                } else {
                                    // page here is the value this request was sent with, captured
                                    // as a final String, so a reply matches its own request even
                                    // after the field has moved on.
                                    if ("1".equals(page)) {
                                        load_num = 0;
                                        load_num = load_num + todayWaitingBean.getDailyToDoList().size();//已经加载条目
                                        // page_show_num becomes the size of this page, which
                                        // handleMessage then passes to refreshComplete.
                                        page_show_num = todayWaitingBean.getDailyToDoList().size();//显示条目
                                        message.what = GET_DATE_LIST_FIRST;
                                    } else {
                                        load_num = load_num + todayWaitingBean.getDailyToDoList().size();//已经加载条目
                                        page_show_num = todayWaitingBean.getDailyToDoList().size();//显示条目
                                        message.what = GET_DATE_LIST_NORMAL;
                                    }
                                    message.obj = response;
                                    mHandler.sendMessage(message);
                                    KLog.e("TAG", "handler里面的数据" + response);
                                }
                            } else {
                                ll_error1.setVisibility(View.VISIBLE);
                                lr_list1.setVisibility(View.GONE);
                                tv_error_msg1.setText("出错了...");
                                CustomToast.showCustomErrToast(SearchActivity.this);
                                KLog.e("TAG", "错误返回结果：" + response);
                            }

                        } else if (todayWaitingBean.getCode() == 1) {
                            ll_error1.setVisibility(View.VISIBLE);
                            lr_list1.setVisibility(View.GONE);
                            tv_error_msg1.setText("出错了...");
                            CustomToast.showCustomErrToast(SearchActivity.this);
                            KLog.e("TAG", "错误返回结果：" + todayWaitingBean.getMsg());
                            hashMap.put("errorCode", "1");
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyErr, hashMap);
                        } else {
                            ll_error1.setVisibility(View.VISIBLE);
                            lr_list1.setVisibility(View.GONE);
                            tv_error_msg1.setText("出错了...");
                            CustomToast.showCustomErrToast(SearchActivity.this);
                            KLog.e("TAG", "错误返回结果：" + todayWaitingBean.getMsg());
                            hashMap.put("errorCode", todayWaitingBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyErr, hashMap);
                        }
                    } else {
                        // A null parse result, such as the one Gson returns for an empty body,
                        // takes the generic error path and reports postURLErrCode.
                        ll_error1.setVisibility(View.VISIBLE);
                        lr_list1.setVisibility(View.GONE);
                        tv_error_msg1.setText("出错了...");
                        CustomToast.showCustomErrToast(SearchActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.DailyErr, hashMap);
                    }
                }
            });
        } else {
            // Offline, refreshComplete is still called, so the refresh or load state that
            // triggered this call is ended even though no request went out.
            refreshState = true;
            lr_list1.refreshComplete(page_show_num);
        }
    }


    /////////////////////////////////////////////////////////////
    //////////////////////////患者搜索///////////////////////////////
    /////////////////////////////////////////////////////////////

    //初始化患者列表
    private void setRecyclerViewPatient() {
        // Same wiring as setRecyclerView, but for the patient list: refresh reloads page 1,
        // load-more asks for the next page, and Patient_Adapter is wrapped in
        // LRecyclerViewAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_check_patient_list.setLayoutManager(layoutManager);


        //添加下拉刷新监听器
        lr_check_patient_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                patient_adapter.clear();
                refreshState = !refreshState;
                //重置页码
                page = 1;
                getpatientDate(page);
            }
        });

        //添加上拉加载监听器
        lr_check_patient_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                if (!loadState) {
                    loadState = true;
                    page++;
                    getpatientDate(page);
                    loadState = false;
                }
            }
        });

        patient_adapter = new Patient_Adapter(this);
        patient_adapterManager = new LRecyclerViewAdapter(patient_adapter);
        lr_check_patient_list.setAdapter(patient_adapterManager);
    }

    /**
     * 调用搜索患者列表的网络请求数据
     *
     * @param page 第几页
     */
    private void getpatientDate(final int page) {
        String searchData = et_text.getText().toString().trim();
        // An empty search sends nothing. Both lists are cleared, 暂无数据 is shown, and
        // refreshComplete(0) plus setNoMore(true) end any pending refresh and block load-more
        // until a later first page re-enables it.
        if (searchData.isEmpty()) {
            patient_adapter.clear();
            patientListBeen.clear();
            patient_adapter.notifyDataSetChanged();
            ll_error1.setVisibility(View.VISIBLE);
            // Hiding rl_patient hides the whole patient panel; a later reply with rows makes it
            // visible again in onResponse.
            rl_patient.setVisibility(View.GONE);
            tv_error_msg1.setText("暂无数据");
            lr_check_patient_list.refreshComplete(0);
            lr_check_patient_list.setNoMore(true);
            lr_check_patient_list.setVisibility(View.GONE);
            ll_error1.setVisibility(View.VISIBLE);
        } else {
            if (HttpUrl.checkNetwork(getApplicationContext())) {
                String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
                KLog.e("TAG", "获取患者列表");
                KLog.e("TAG", "doctorId" + doctorId);
                KLog.e("TAG", "page" + page);
                KLog.e("TAG", "searchData" + searchData);
                KLog.e("TAG", "limit" + limit);
                final HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("doctorId", doctorId);
                // page goes into the map as an Integer here, while getDate sends it as a String.
                hashMap.put("page", page);
                hashMap.put("searchData", searchData);
                hashMap.put("limit", limit);
                final KProgressHUD hud = MyApplicaiton.showHUD(this);
                HttpUrl.postJson(hashMap, HttpUrl.PATIENTLIST, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        KLog.e("TAG", "onError" + e.toString());
                        // loadState is cleared in both callbacks of the patient request.
                        loadState = false;
                        ll_error1.setVisibility(View.VISIBLE);
                        // On failure the whole patient panel is hidden and the shared error panel
                        // shows 网络连接异常.
                        rl_patient.setVisibility(View.GONE);
                        tv_error_msg1.setText("网络连接异常");
                        lr_check_patient_list.refreshComplete(page_show_num);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                        hud.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hud.dismiss();
                        KLog.e("TAG", "请求成功：" + response);
                        loadState = false;

                        Gson gson = new Gson();
                        PatientBean patientBean = gson.fromJson(response, PatientBean.class);
                        KLog.e("TAG", "code：" + (patientBean != null ? patientBean.getCode() : null));
                        if (patientBean != null) {
                            // Same code mapping as the to-do request: 100 is success, while 1 and
                            // any other code are reported through patientListErr with their
                            // errorCode.
                            if (patientBean.getCode() == 100) {
                                if (patientBean != null) {
                                    // page is an int here, unlike the String page in getDate.
                                    if (page == 1 && patientBean.getPatientList().size() == 0) {
                                        patient_adapter.clear();
                                        patientListBeen.clear();
                                        patient_adapter.notifyDataSetChanged();
                                        ll_error1.setVisibility(View.VISIBLE);
                                        rl_patient.setVisibility(View.GONE);
                                        tv_error_msg1.setText("暂无数据");
                                    } else {
                                        ll_error1.setVisibility(View.GONE);
                                        rl_patient.setVisibility(View.VISIBLE);
                                    }
                                    Message message = mHandler.obtainMessage();
                                    // An empty page, whether first or later, goes through
                                    // GET_NO_DATE1 so that load-more is switched off.
                                    if (patientBean.getPatientList().size() == 0) {
                                        message.what = GET_NO_DATE1;
                                        mHandler.sendMessage(message);
                                    } else {
                                        // A first page resets load_num and marks the reply to
                                        // replace the list; any later page is appended.
                                        if (page == 1) {
                                            load_num = 0;
                                            load_num = load_num + patientBean.getPatientList().size();//已经加载条目
                                            page_show_num = patientBean.getPatientList().size();//显示条目
                                            message.what = GET_DATE_LIST_FIRST1;
                                        } else {
                                            load_num = load_num + patientBean.getPatientList().size();//已经加载条目
                                            page_show_num = patientBean.getPatientList().size();//显示条目
                                            message.what = GET_DATE_LIST_NORMAL1;
                                        }
                                        message.obj = response;
                                        // The raw reply travels in msg.obj and is parsed into
                                        // PatientBean again in handleMessage.
                                        mHandler.sendMessage(message);
                                        KLog.e("TAG", "handler里面的数据" + response);
                                    }
                                } else {
                                    ll_error1.setVisibility(View.VISIBLE);
                                    rl_patient.setVisibility(View.GONE);
                                    tv_error_msg1.setText("出错了...");
                                    CustomToast.showCustomErrToast(SearchActivity.this);
                                    KLog.e("TAG", "错误返回结果：" + response);
                                }

                            } else if (patientBean.getCode() == 1) {
                                ll_error1.setVisibility(View.VISIBLE);
                                rl_patient.setVisibility(View.GONE);
                                tv_error_msg1.setText("出错了...");
                                CustomToast.showCustomErrToast(SearchActivity.this);
                                KLog.e("TAG", "错误返回结果：" + patientBean.getMsg());
                                hashMap.put("errorCode", "1");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                            } else {
                                ll_error1.setVisibility(View.VISIBLE);
                                rl_patient.setVisibility(View.GONE);
                                tv_error_msg1.setText("出错了...");
                                CustomToast.showCustomErrToast(SearchActivity.this);
                                hashMap.put("errorCode", patientBean.getCode());
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                            }
                        } else {
                            ll_error1.setVisibility(View.VISIBLE);
                            rl_patient.setVisibility(View.GONE);
                            tv_error_msg1.setText("出错了...");
                            CustomToast.showCustomErrToast(SearchActivity.this);
                            hashMap.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientListErr, hashMap);
                        }
                    }
                });


            } else {
                // Same offline handling as getDate: no request is sent, only the list's refresh
                // state is ended.
                refreshState = true;
                lr_check_patient_list.refreshComplete(page_show_num);
            }
        }
    }


    /**
     * Binds patient rows from patientListBeen, not from the adapter's own copy, and reports that
     * list's size as the item count. The Handler keeps the two in step by adding each page to
     * both.
     */
    class Patient_Adapter extends ListBaseAdapter<PatientBean.PatientListBean> {

        private Context mContext;

        public Patient_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.patientlist_item;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {

            // position indexes the activity list, so patientListBeen must hold the same rows, in
            // the same order, as the adapter shows.
            final PatientBean.PatientListBean listBean = patientListBeen.get(position);

            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            SimpleDraweeView sdv_photo = holder.getView(R.id.sdv_photo);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_sex = holder.getView(R.id.tv_sex);
            TextView tv_tel = holder.getView(R.id.tv_tel);
            TextView tv_text = holder.getView(R.id.tv_text);
            TextView tv_zhuli = holder.getView(R.id.tv_zhuli);

            //请求图片资源
            sdv_photo.setImageURI(Uri.parse(listBean.getAvatar()));

            tv_name.setText(listBean.getName());
            tv_age.setText(listBean.getAge() + "岁");
            // Sex code 1, 2 or 3 maps to 男, 女 or 保密; any other code leaves the text unchanged.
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
                default:
                    break;
            }
            tv_tel.setText(listBean.getTelephone());

            // Role "1" closes the bracket with just ")". Any other role adds the doctor name, as
            // in "| " + name + " )".
            if ("1".equals(listBean.getRole())) {
                tv_zhuli.setText(")");
            } else {
                tv_zhuli.setText("| " + listBean.getDoctorName() + " )");
            }

            // Empty or null remarks show the placeholder ---; any other remark is shown in full,
            // unlike the to-do rows.
            if (TextUtils.isEmpty(listBean.getRemarks())) {
                tv_text.setText("---");
            } else {
                tv_text.setText(listBean.getRemarks());
            }

            // Opens the patient detail screen and passes the row's fields as extras under the
            // 1-suffixed keys, with role and doctorname under their own keys. Numeric fields are
            // turned into Strings first.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Patient_gotoPatient, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDetailsActivity.class);
                    intent.putExtra("id1", String.valueOf(listBean.getId()));
                    intent.putExtra("name1", listBean.getName());
                    intent.putExtra("age1", String.valueOf(listBean.getAge()));
                    intent.putExtra("avatar1", listBean.getAvatar());
                    intent.putExtra("sex1", String.valueOf(listBean.getSex()));
                    intent.putExtra("telephone1", listBean.getTelephone());
                    intent.putExtra("doctorname", listBean.getDoctorName());
                    intent.putExtra("remarks1", listBean.getRemarks());
                    intent.putExtra("role", listBean.getRole());
                    KLog.e("TAG", "id" + listBean.getId());
                    KLog.e("TAG", "name" + listBean.getName());
                    KLog.e("TAG", "age" + listBean.getAge());
                    KLog.e("TAG", "avatar" + listBean.getAvatar());
                    KLog.e("TAG", "sex" + listBean.getSex());
                    KLog.e("TAG", "telephone" + listBean.getTelephone());
                    KLog.e("TAG", "remarks" + listBean.getRemarks());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return patientListBeen.size();
        }
    }

    /**
     * Binds to-do rows from dailyToDoListBeen. Each row shows patient data, six measurements with
     * a state flag, and a suggest/view button, plus tap targets that open the detail, suggestion
     * and per-measurement screens.
     */
    class Serach_List_Adapter extends ListBaseAdapter<TodayWaitingBean.DailyToDoListBean> {
        private Context mContext;

        public Serach_List_Adapter(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_today_waiting_process;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // position is captured as final so the suggestion button's listener can store it in
            // itemPosition when tapped.
            final TodayWaitingBean.DailyToDoListBean listBean = dailyToDoListBeen.get(position);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_age = holder.getView(R.id.tv_age);
            TextView tv_sex = holder.getView(R.id.tv_sex);
            TextView tv_remarks = holder.getView(R.id.tv_remarks);

            TextView tv_ssy_up = holder.getView(R.id.tv_ssy_up);
            TextView tv_ssy_dn = holder.getView(R.id.tv_ssy_dn);
            TextView tv_szy_up = holder.getView(R.id.tv_szy_up);
            TextView tv_szy_dn = holder.getView(R.id.tv_szy_dn);
            TextView tv_xl = holder.getView(R.id.tv_xl);
            TextView tv_cl = holder.getView(R.id.tv_cl);
            TextView tv_tz = holder.getView(R.id.tv_tz);
            TextView tv_nl = holder.getView(R.id.tv_nl);

            RelativeLayout rl_ssy = holder.getView(R.id.rl_ssy);
            RelativeLayout rl_szy = holder.getView(R.id.rl_szy);
            RelativeLayout rl_xl = holder.getView(R.id.rl_xl);
            RelativeLayout rl_cl = holder.getView(R.id.rl_cl);
            RelativeLayout rl_tz = holder.getView(R.id.rl_tz);
            RelativeLayout rl_nl = holder.getView(R.id.rl_nl);

            tv_name.setText(listBean.getName());
            tv_age.setText(listBean.getAge() + "岁");
            // Sex arrives as a String here, unlike the int in the patient list; "1", "2" and "3"
            // map to the same three labels.
            switch (listBean.getSex()) {
                case "1":
                    tv_sex.setText("男");
                    break;
                case "2":
                    tv_sex.setText("女");
                    break;
                case "3":
                    tv_sex.setText("保密");
                    break;
                default:
                    break;
            }

            if (TextUtils.isEmpty(listBean.getRemarks())) {
                tv_remarks.setText("---");
            } else {
                // Remarks of 10 or more characters are cut to the first 8 plus "...". A
                // 12-character remark shows 8 characters and the dots, while a 9-character one is
                // shown whole.
                if (listBean.getRemarks().length() >= 10) {
                    tv_remarks.setText(listBean.getRemarks().substring(0, 8) + "...");
                } else {
                    tv_remarks.setText(listBean.getRemarks());
                }
            }


            // Each measurement below follows the same rule. An empty value shows ---. Otherwise
            // the value is shown, and its _state flag sets the color: "1" gives #FF6C44 and any
            // other flag gives #323232. The color is set only when a value is present.
            if (TextUtils.isEmpty(listBean.getSystolic_max())) {
                tv_ssy_up.setText("---");
            } else {
                tv_ssy_up.setText(listBean.getSystolic_max());
                if ("1".equals(listBean.getSystolic_max_state())) {
                    tv_ssy_up.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_ssy_up.setTextColor(Color.parseColor("#323232"));
                }
            }


            if (TextUtils.isEmpty(listBean.getSystolic_min())) {
                tv_ssy_dn.setText("---");
            } else {
                tv_ssy_dn.setText(listBean.getSystolic_min());
                if ("1".equals(listBean.getSystolic_min_state())) {
                    tv_ssy_dn.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_ssy_dn.setTextColor(Color.parseColor("#323232"));
                }
            }


            if (TextUtils.isEmpty(listBean.getDiastolic_max())) {
                tv_szy_up.setText("---");
            } else {
                tv_szy_up.setText(listBean.getDiastolic_max());
                if ("1".equals(listBean.getDiastolic_max_state())) {
                    tv_szy_up.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_szy_up.setTextColor(Color.parseColor("#323232"));
                }
            }
            if (TextUtils.isEmpty(listBean.getDiastolic_min())) {
                tv_szy_dn.setText("---");
            } else {
                tv_szy_dn.setText(listBean.getDiastolic_min());
                if ("1".equals(listBean.getDiastolic_min_state())) {
                    tv_szy_dn.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_szy_dn.setTextColor(Color.parseColor("#323232"));
                }
            }


            if (TextUtils.isEmpty(listBean.getHeart_rate())) {
                tv_xl.setText("---");
            } else {
                tv_xl.setText(listBean.getHeart_rate());
                if ("1".equals(listBean.getHeart_rate_state())) {
                    tv_xl.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_xl.setTextColor(Color.parseColor("#323232"));
                }
            }


            if (TextUtils.isEmpty(listBean.getUltrafiltration())) {
                tv_cl.setText("---");
            } else {
                tv_cl.setText(listBean.getUltrafiltration());
                if ("1".equals(listBean.getUltrafiltration_state())) {
                    tv_cl.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_cl.setTextColor(Color.parseColor("#323232"));
                }
            }

            if (TextUtils.isEmpty(listBean.getWeight())) {
                tv_tz.setText("---");
            } else {
                tv_tz.setText(listBean.getWeight());
                if ("1".equals(listBean.getWeight_state())) {
                    tv_tz.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_tz.setTextColor(Color.parseColor("#323232"));
                }
            }

            if (TextUtils.isEmpty(listBean.getUrine_volume())) {
                tv_nl.setText("---");
            } else {
                tv_nl.setText(listBean.getUrine_volume());
                if ("1".equals(listBean.getUrine_volume_state())) {
                    tv_nl.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_nl.setTextColor(Color.parseColor("#323232"));
                }
            }


            Button btn_suggest = holder.getView(R.id.btn_suggest);

            // Handling status "0" shows 建议 with white text on btn_today_suggest; any other status
            // shows 查看 in the btn_today_check style.
            if ("0".equals(listBean.getHandling_status())) {
                btn_suggest.setText("建议");
                btn_suggest.setTextColor(Color.parseColor("#ffffff"));
                btn_suggest.setBackgroundResource(R.drawable.btn_today_suggest);
            } else {
                btn_suggest.setText("查看");
                btn_suggest.setTextColor(Color.parseColor("#4672DF"));
                btn_suggest.setBackgroundResource(R.drawable.btn_today_check);
            }

            // Starts DoctorSuggestActivity with request code 1, so that onActivityResult can write
            // the returned advice into the row saved in itemPosition. Every measurement and its
            // state flag is passed along with the page-level datetime.
            btn_suggest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_dealwithPatient, null);
                    itemPosition = position;
                    Intent intent = new Intent(SearchActivity.this, DoctorSuggestActivity.class);
                    intent.putExtra("id", listBean.getId());
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("name", listBean.getName());
                    intent.putExtra("age", listBean.getAge());
                    intent.putExtra("sex", listBean.getSex());
                    intent.putExtra("advice", listBean.getAdvice());
                    intent.putExtra("remarks", listBean.getRemarks());
                    intent.putExtra("avatar", listBean.getAvatar());
                    // datetime comes from the first page of the current search, so rows from later
                    // pages send that same value.
                    intent.putExtra("dateTime", datetime);
                    intent.putExtra("doctorName", listBean.getDoctorName());
                    intent.putExtra("role", listBean.getRole());

                    intent.putExtra("systolic_max", listBean.getSystolic_max());
                    intent.putExtra("systolic_max_state", listBean.getSystolic_max_state());
                    intent.putExtra("systolic_min", listBean.getSystolic_min());
                    intent.putExtra("systolic_min_state", listBean.getSystolic_min_state());

                    intent.putExtra("diastolic_max", listBean.getDiastolic_max());
                    intent.putExtra("diastolic_max_state", listBean.getDiastolic_max_state());
                    intent.putExtra("diastolic_min", listBean.getDiastolic_min());
                    intent.putExtra("diastolic_min_state", listBean.getDiastolic_min_state());

                    intent.putExtra("ultrafiltration", listBean.getUltrafiltration());
                    intent.putExtra("ultrafiltration_state", listBean.getUltrafiltration_state());

                    intent.putExtra("weight", listBean.getWeight());
                    intent.putExtra("weight_state", listBean.getWeight_state());

                    intent.putExtra("urine_volume", listBean.getUrine_volume());
                    intent.putExtra("urine_volume_state", listBean.getUrine_volume_state());


                    intent.putExtra("heart_rate", listBean.getHeart_rate());
                    intent.putExtra("heart_rate_state", listBean.getHeart_rate_state());

                    // The row index is also sent as "position", in addition to being saved in
                    // itemPosition.
                    intent.putExtra("position", itemPosition);
                    startActivityForResult(intent, 1);//指定跳转界面和请求码
                    // Sets push_bottom_in as the enter animation; the 0 passed for exit means no
                    // exit animation.
                    overridePendingTransition(R.anim.push_bottom_in, 0);
                }
            });


            // Tapping the name opens patient details with patient_id as id1. The doctor name is
            // sent under both doctorname and doctorName, and a "state" key is added that
            // patient-search rows do not send.
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatient, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDetailsActivity.class);
                    intent.putExtra("id1", String.valueOf(listBean.getPatient_id()));
                    intent.putExtra("name1", listBean.getName());
                    intent.putExtra("age1", String.valueOf(listBean.getAge()));
                    intent.putExtra("avatar1", listBean.getAvatar());
                    intent.putExtra("sex1", String.valueOf(listBean.getSex()));
                    intent.putExtra("remarks1", listBean.getRemarks());
                    intent.putExtra("doctorname", listBean.getDoctorName());
                    intent.putExtra("role", listBean.getRole());
                    intent.putExtra("doctorName", listBean.getDoctorName());
                    intent.putExtra("state", "state");
                    startActivity(intent);
                }
            });
            // Each measurement block opens PatientDateWebActivity with "stay" set to the name plus
            // a measurement label and a type code. The codes are 1 systolic, 2 diastolic, 3 heart
            // rate, 4 ultrafiltration, 5 weight and 6 urine volume.
            rl_ssy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDateWebActivity.class);
                    intent.putExtra("stay", listBean.getName() + "的收缩压");
                    intent.putExtra("type", "1");
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("datetime", datetime);
                    startActivity(intent);
                }
            });

            rl_szy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDateWebActivity.class);
                    intent.putExtra("stay", listBean.getName() + "的舒张压");
                    intent.putExtra("type", "2");
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("datetime", datetime);
                    startActivity(intent);
                }
            });

            rl_xl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDateWebActivity.class);
                    intent.putExtra("stay", listBean.getName() + "的心率");
                    intent.putExtra("type", "3");
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("datetime", datetime);
                    startActivity(intent);
                }
            });

            rl_cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDateWebActivity.class);
                    intent.putExtra("stay", listBean.getName() + "的超滤");
                    intent.putExtra("type", "4");
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("datetime", datetime);
                    startActivity(intent);
                }
            });

            rl_tz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDateWebActivity.class);
                    intent.putExtra("stay", listBean.getName() + "的体重");
                    intent.putExtra("type", "5");
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("datetime", datetime);
                    startActivity(intent);
                }
            });

            rl_nl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Daily_gotoPatientData, null);
                    Intent intent = new Intent(SearchActivity.this, PatientDateWebActivity.class);
                    intent.putExtra("stay", listBean.getName() + "的尿量");
                    intent.putExtra("type", "6");
                    intent.putExtra("patient_id", listBean.getPatient_id());
                    intent.putExtra("datetime", datetime);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {

            // The count comes from dailyToDoListBeen, so it always matches the list that
            // onBindItemHolder reads.
            return dailyToDoListBeen.size();
        }
    }

}
