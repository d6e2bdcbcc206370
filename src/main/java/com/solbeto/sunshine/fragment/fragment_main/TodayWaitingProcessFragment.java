/*
 * Shows one doctor's to-do list of patient readings for a single selected day, with paging,
 * pull-to-refresh and three filter tabs. Every reload goes through getDate, which builds a request
 * from currentDate, datatype, page and limit, posts it, and passes a successful reply to mHandler
 * as a message. The handler parses the reply again, fills the counters, and feeds both
 * dailyToDoListBeen and the adapter. The date bar (previous day, picker, next day) and the tabs
 * reset page to 1 before reloading, and date changes also broadcast "changeNum" so the host can
 * refresh its tab bar. Row buttons open detail screens, and the advice screen returns through
 * onActivityResult, which reloads the list.
 */
package com.solbeto.sunshine.fragment.fragment_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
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
import com.solbeto.sunshine.activity.SearchActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDateWebActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.activity.activity_today.DoctorSuggestActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.TodayWaitingBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.BroadCastManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Must be attached to a MainActivity, since onAttach casts the host to read a fallback doctor id.
 * The fragment owns all paging and date state; the inner adapter and the handler read and write
 * these fields directly instead of keeping copies.
 */
public class TodayWaitingProcessFragment extends BaseFragment implements View.OnClickListener {


    //刷新上拉加载
    private LRecyclerView lr_list;
    /**
     * Size of the most recent page received; refreshComplete gets this value after each load and
     * also when there is no network.
     */
    private int page_show_num;//一页总共显示数量
    /**
     * Running count of rows loaded for the current query: it restarts at the first page's size and
     * grows with each later page, e.g. pages of 5, 5 and 3 give 13.
     */
    private int load_num;//加载总数
    private LinearLayout ll_error;//list底部错误界面布局
    private TextView tv_error_msg;

    /**
     * Values for Message.what, set in onResponse and switched on in mHandler.handleMessage: a
     * reply with an empty list is sent as GET_NO_DATE, a non-empty first page as
     * GET_DATE_LIST_FIRST, and later pages as GET_DATE_LIST_NORMAL.
     */
    private static final int GETSUCCESS = 100;
    private static final int GET_NO_DATE = 101;//获取到数据为0，终止上拉去加载
    private static final int GET_DATE_LIST_FIRST = 102;//第一次（第一页）获取到数据
    private static final int GET_DATE_LIST_NORMAL = 103;//正常获取到数据

    /**
     * Date bar controls for previous day, next day, date picker and search. rl_PgDn is clickable
     * only while the shown day is before today, and PgDnOn and PgDnOff toggle it.
     */
    private RelativeLayout rl_PgUp, rl_PgDn, rl_date, rl_search;


    private ImageView im_PgDn;
    private TextView tv_date;
    private TextView tv_all_num;
    private TextView tv_up_num;
    private TextView tv_error_num;
    private RelativeLayout rl_all, rl_putin, rl_puterror;
    private LinearLayout ll_all_line, ll_putin_line, ll_puterror_line;

    /**
     * adapter supplies the row views; adapterManager wraps it so LRecyclerView can add its refresh
     * header and load-more footer around the rows.
     */
    private TodayWaiting_List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;
    /**
     * Page size, sent to the server as a string. The first-page check in mHandler (more than 4
     * rows) matches this value of 5, so a full page keeps load-more open.
     */
    private String limit = "5";
    /**
     * One-based page index, sent as a string. Every date or tab change and each pull-to-refresh
     * sets it back to 1 before reloading, and load-more adds 1.
     */
    private int page = 1;
    /**
     * Day being shown. getTodayZero and ChangeDate keep it at midnight, because getDate sends its
     * timestamp to the server.
     */
    public Date currentDate = new Date();

    private String doctorId;
    /**
     * Rows shown in the list. onBindItemHolder and getItemCount read this list, not the adapter's
     * own data, so every change here is matched by the same change on adapter.
     */
    private ArrayList<TodayWaitingBean.DailyToDoListBean> dailyToDoListBeen = new ArrayList<>();
    private String datatype = "0"; //	数据格式（0.全部1.已上传2.异常数据）
    private MainActivity mainActivity = new MainActivity();
    private Intent intent;
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    private String type;
    private String datetime;

    private String adviceText;
    /**
     * Doctor id read from the host activity; getDate uses it only when UserInfo has no doctor id.
     */
    private String hostDoctorId;
    /**
     * Row whose advice button was tapped last; onActivityResult writes the returned advice into
     * dailyToDoListBeen at this index.
     */
    private int itemPosition;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_today_waiting_process_fragment, container, false);
        AutoUtils.auto(view);

        initView(view);
        setRecyclerView();
        // Truncates currentDate to midnight before the first request, so the timestamp sent marks
        // the start of today.
        getTodayZero();
        // The first load shows the progress HUD, and the 'all' tab underline is shown to match the
        // starting datatype "0".
        getDate(String.valueOf(page), limit, datatype, true);
        ll_all_line.setVisibility(View.VISIBLE);
        ll_putin_line.setVisibility(View.INVISIBLE);
        ll_puterror_line.setVisibility(View.INVISIBLE);

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to the analytics SDK under the class name; onPause closes
        // what this opens.
        MobclickAgent.onPageStart("TodayWaitingProcessFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TodayWaitingProcessFragment");
    }

    private void initView(View view) {
        lr_list = (LRecyclerView) view.findViewById(R.id.lr_list);
        rl_PgUp = (RelativeLayout) view.findViewById(R.id.rl_PgUp);
        rl_PgUp.setOnClickListener(this);
        rl_PgDn = (RelativeLayout) view.findViewById(R.id.rl_PgDn);
        rl_PgDn.setOnClickListener(this);
        // Starts disabled because currentDate begins as today, and there is no later day to view.
        rl_PgDn.setClickable(false);
        rl_date = (RelativeLayout) view.findViewById(R.id.rl_date);
        rl_date.setOnClickListener(this);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        im_PgDn = (ImageView) view.findViewById(R.id.im_PgDn);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);


        tv_all_num = (TextView) view.findViewById(R.id.tv_all_num);
        tv_up_num = (TextView) view.findViewById(R.id.tv_up_num);
        tv_error_num = (TextView) view.findViewById(R.id.tv_error_num);
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
        ll_error.setOnClickListener(this);
        tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);


        // The counters show 0 until the first reply arrives through mHandler.
        tv_all_num.setText("0");
        tv_up_num.setText("0");
        tv_error_num.setText("0");

        rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        rl_all.setOnClickListener(this);
        rl_putin = (RelativeLayout) view.findViewById(R.id.rl_putin);
        rl_putin.setOnClickListener(this);
        rl_puterror = (RelativeLayout) view.findViewById(R.id.rl_puterror);
        rl_puterror.setOnClickListener(this);
        ll_all_line = (LinearLayout) view.findViewById(R.id.ll_all_line);
        ll_putin_line = (LinearLayout) view.findViewById(R.id.ll_putin_line);
        ll_puterror_line = (LinearLayout) view.findViewById(R.id.ll_puterror_line);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        hostDoctorId = ((MainActivity) activity).userId();
        KLog.e("TAG", " 今日待办-查看获取到的患者的hostDoctorId" + hostDoctorId);

    }

    //查看后一天不可点击状态
    public void PgDnOff() {
        // Disabled look for the next-day button, used whenever the shown day becomes today; PgDnOn
        // restores the clickable look.
        rl_PgDn.setClickable(false);
        rl_PgDn.setBackgroundResource(R.drawable.btn_pg_up_dn_off);
        im_PgDn.setImageResource(R.mipmap.g_right);
    }

    //查看后一天可点击状态
    public void PgDnOn() {
        rl_PgDn.setClickable(true);
        rl_PgDn.setBackgroundResource(R.drawable.btn_pg_up_dn_on);
        im_PgDn.setImageResource(R.mipmap.w_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_error:
                KLog.e("TAG", "点击刷新");
                // Tapping the error or empty panel retries the same page, datatype and day with
                // the HUD shown.
                refreshState = !refreshState;
                getDate(String.valueOf(page), limit, datatype, true);
                break;


            case R.id.rl_all:

                datatype = "0";
                ll_all_line.setVisibility(View.VISIBLE);
                ll_putin_line.setVisibility(View.INVISIBLE);
                ll_puterror_line.setVisibility(View.INVISIBLE);
                // Switching tabs starts again from page 1.
                page = 1;
                getDate(String.valueOf(1), limit, datatype, true);

                MyApplicaiton.sendUMengEvent(getContext(), "Daily_clickTopThreeBtn_total", null);
                break;
            case R.id.rl_search:
                MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_clickSearch, null);
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // Opens the search screen; the title extra labels it as a to-do search.
                intent.putExtra("title", "搜索待办");
                startActivity(intent);
                break;

            case R.id.rl_PgUp:
                page = 1;

                KLog.e("TAG", "点击前一天");
                // Moves currentDate back one day and updates the label and the next-day button.
                // The list reloads and the tab bar broadcast goes out only if the new date parsed.
                Boolean canChange = ChangeDate(true);
                if (canChange) {
                    getDate(String.valueOf(page), limit, datatype, true);
                    //获取日期更新Tab栏
                    Intent intent2 = new Intent();
                    intent2.putExtra("style", "Today");
                    intent2.setAction("changeNum");
                    // Tells the host, through the app's broadcast helper, that the date changed so
                    // it can refresh the counts on its tab bar.
                    BroadCastManager.getInstance().sendBroadCast(getActivity(), intent2);
                }
                MyApplicaiton.sendUMengEvent(getContext(), "Daily_changeDay", null);
                break;

            case R.id.rl_date:
                page = 1;
                KLog.e("TAG", "点击选择日期");

                MyApplicaiton.sendUMengEvent(getContext(), "Daily_chooseDay", null);

                // Today's year, month and day are read separately to build the latest day the
                // picker allows.
                Date curDate = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter_year = new SimpleDateFormat("yyyy ");
                String year_str = formatter_year.format(curDate);
                // Each pattern leaves a trailing space in the text. Double.parseDouble ignores
                // surrounding whitespace, so "07 " gives 7.
                int year_int = (int) Double.parseDouble(year_str);
                SimpleDateFormat formatter_mouth = new SimpleDateFormat("MM ");
                String mouth_str = formatter_mouth.format(curDate);
                int mouth_int = (int) Double.parseDouble(mouth_str);
                SimpleDateFormat formatter_day = new SimpleDateFormat("dd ");
                String day_str = formatter_day.format(curDate);
                int day_int = (int) Double.parseDouble(day_str);

                Calendar selectedDate = Calendar.getInstance();
                // The picker opens on the day now shown, not on today.
                selectedDate.setTime(currentDate);//设置时间选择器当期时间
                //时间选择器起始时间
                Calendar startDate = Calendar.getInstance();
                startDate.set(1900, 0, 1);
                //时间选择器终止时间
                Calendar endDate = Calendar.getInstance();
                // Calendar months count from 0, so month 7 from the formatter becomes 6 here. The
                // range ends on today, so future days cannot be chosen.
                endDate.set(year_int, mouth_int - 1, day_int);


                //时间选择器
                TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A picked day restarts paging at page 1 and reloads with the HUD, then
                        // broadcasts the same way the previous-day button does.
                        page = 1;
                        currentDate = date;
                        getDate(String.valueOf(page), limit, datatype, true);

                        //获取日期更新Tab栏
                        Intent intent = new Intent();
                        intent.putExtra("style", "Today");
                        intent.setAction("changeNum");
                        BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);

                        String format = "yyyy-MM-dd";
                        SimpleDateFormat dft = new SimpleDateFormat(format);

                        // The label first shows the picked date as yyyy-MM-dd; the checks below
                        // replace it with a word for today or yesterday.
                        tv_date.setText(dft.format(currentDate));

                        Calendar c = Calendar.getInstance();
                        int todayY = c.get(Calendar.YEAR);
                        int todayM = c.get(Calendar.MONTH);
                        int todayD = c.get(Calendar.DAY_OF_MONTH);

                        c.setTime(currentDate);
                        int selectY = c.get(Calendar.YEAR);
                        int selectM = c.get(Calendar.MONTH);
                        int selectD = c.get(Calendar.DAY_OF_MONTH);
                        // Yesterday is recognised only within the same month. With today on day
                        // 15, day 14 shows as 昨天; with today on day 1, the last day of the
                        // previous month keeps its numeric label.
                        if (todayY == selectY && todayM == selectM && todayD == selectD) {
                            PgDnOff();
                            tv_date.setText("今天");
                        } else if (todayY == selectY && todayM == selectM && todayD - 1 == selectD) {
                            tv_date.setText("昨天");
                        }
                        // The next-day button is enabled for any past day and disabled only when
                        // today was picked.
                        if (todayY == selectY && todayM == selectM && todayD == selectD) {
                            PgDnOff();
                        } else {
                            PgDnOn();
                        }
                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确定")//确认按钮文字
                        .setContentSize(20)
                        .setTitleSize(14)
                        .setSubCalSize(16)
                        .setTitleText("请选择日期")//标题文字
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTextColorCenter(0xFF333333)
                        .setTitleColor(Color.parseColor("#666666"))
                        .setSubmitColor(Color.parseColor("#466CDC"))
                        .setCancelColor(Color.parseColor("#466CDC"))
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .isCenterLabel(false)
                        .build();
                // The picker shows only year, month and day wheels, limited to the range from
                // startDate to today, and opens on selectedDate.
                pvTime.show();
                break;

            case R.id.rl_PgDn:
                page = 1;
                KLog.e("TAG", "点击后一天");
                // Moves currentDate forward one day; ChangeDate disables the next-day button again
                // when this reaches today.
                Boolean canChanged = ChangeDate(false);
                if (canChanged) {
                    getDate(String.valueOf(page), limit, datatype, true);

                    //获取日期更新Tab栏
                    Intent intent2 = new Intent();
                    intent2.putExtra("style", "Today");
                    intent2.setAction("changeNum");
                    BroadCastManager.getInstance().sendBroadCast(getActivity(), intent2);
                }
                MyApplicaiton.sendUMengEvent(getContext(), "Daily_changeDay", null);
                break;

            case R.id.rl_putin:
                // Tab for uploaded data. Like the other two tabs, it sets datatype, moves the
                // underline and reloads page 1 with the HUD.
                datatype = "1";
                ll_all_line.setVisibility(View.INVISIBLE);
                ll_putin_line.setVisibility(View.VISIBLE);
                ll_puterror_line.setVisibility(View.INVISIBLE);
                page = 1;
                getDate(String.valueOf(1), limit, datatype, true);

                MyApplicaiton.sendUMengEvent(getContext(), "Daily_clickTopThreeBtn_upload", null);
                break;

            case R.id.rl_puterror:
                // Tab for abnormal data, datatype "2".
                datatype = "2";
                ll_all_line.setVisibility(View.INVISIBLE);
                ll_putin_line.setVisibility(View.INVISIBLE);
                ll_puterror_line.setVisibility(View.VISIBLE);
                page = 1;
                getDate(String.valueOf(1), limit, datatype, true);

                MyApplicaiton.sendUMengEvent(getContext(), "Daily_clickTopThreeBtn_abnormal", null);
                break;


            default:
                break;
        }

    }

    private void setRecyclerView() {
        //Recyclerview设置样式


        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical list. The refresh and load-more listeners below call getDate without the HUD,
        // because LRecyclerView shows its own indicators.
        lr_list.setLayoutManager(layoutManager);

        //设置下拉刷新
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");

                KLog.e("TAG", "下拉刷新获取当前页面时间数据");
                // Pull-to-refresh empties the adapter at once and restarts at page 1 for the same
                // day and tab. It then broadcasts so the host refreshes its tab counts.
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(String.valueOf(page), limit, datatype, false);
                //获取日期更新Tab栏
                Intent intent = new Intent();
                intent.putExtra("style", "Today");
                intent.setAction("changeNum");
                BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
            }
        });

        //设置上拉加载
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // getDate only queues the request, so loadState is set back to false right after
                // the call returns, before any reply; onResponse and onError also set it to false.
                if (!loadState) {
                    loadState = true;
                    KLog.e("TAG", "上拉加载当前页面时间数据");
                    // Next page index, e.g. after pages 1 and 2 this requests page 3. The reply
                    // arrives as GET_DATE_LIST_NORMAL and is appended.
                    page += 1;
                    getDate(String.valueOf(page), limit, datatype, false);
                    loadState = false;
                }

            }
        });

        //设置适配器
        adapter = new TodayWaiting_List_Adapter(getActivity());
        // The adapter is built with the activity as its context and wrapped in
        // LRecyclerViewAdapter before being set on the list.
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the advice button listener.
        if (requestCode == 1) {
            // Result 1 comes back from the home flow and result 2 from the search flow; both
            // handle the returned advice the same way.
            if (resultCode == 1) {
                //首页--建议===返回并更新首页这一条数据
                KLog.e("TAG", "首页建议===返回并更新某一条数据" + itemPosition);
                adviceText = data.getExtras().getString("adviceText");
                // Stores the returned advice in the row at itemPosition, e.g. tapping the third
                // row sets index 2. The page-1 reload that follows then replaces the list with
                // server data.
                dailyToDoListBeen.get(itemPosition).setAdvice(adviceText);
                // Reloads from page 1.
                page = 1;
                getDate(String.valueOf(page), limit, datatype, true);


            } else if (resultCode == 2) {
                //搜索页--把建议===返回并更新某一条数据
                KLog.e("TAG", "搜索页建议把===返回并更新某一条数据" + itemPosition);
                adviceText = data.getExtras().getString("adviceText");
                dailyToDoListBeen.get(itemPosition).setAdvice(adviceText);
                page = 1;
                getDate(String.valueOf(page), limit, datatype, true);

            }
        }
    }

    //获取数据
    private void getDate(final String page, String limit, String datatype, final boolean showHud) {
        //获取doctorId
        doctorId = UserInfo.getInstance(getActivity()).getDoctor_id();
        // UserInfo's doctor id takes precedence; hostDoctorId from onAttach is used only when it
        // is empty.
        if (TextUtils.isEmpty(doctorId)) {
            doctorId = hostDoctorId;
        }
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctorId);
        // Epoch seconds: the millisecond count as text, cut to its first 10 digits, e.g.
        // 1500000000000 becomes "1500000000". This holds while the millisecond count has 13
        // digits.
        hashMap.put("datetime", Long.valueOf(currentDate.getTime()).toString().substring(0, 10));
        hashMap.put("datatype", datatype);//	数据格式（0.全部1.已上传2.异常数据）
        // The parameters page, limit and datatype shadow the fields of the same names, so this map
        // uses the values passed in.
        hashMap.put("page", page);
        hashMap.put("limit", limit);


        //有网络的情况下请求
        if (HttpUrl.checkNetwork(getContext())) {
            // The HUD is built on every networked call but shown and dismissed only when showHud
            // is true.
            final KProgressHUD hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            // Half-transparent grey backdrop (alpha 125 of 255) behind the spinner.
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
            // Only explicit taps (tab, date, retry, returning advice) pass true; refresh and
            // load-more pass false.
            if (showHud) {
                hud.show();
            }
            HttpUrl.postJson(hashMap, HttpUrl.MAIN_ALL, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "今日待办数据-onError" + e.toString());
                    // A failed request replaces the list with the error panel and reports an
                    // analytics event with an error code.
                    loadState = false;
                    ll_error.setVisibility(View.VISIBLE);
                    lr_list.setVisibility(View.GONE);
                    tv_error_msg.setText("网络异常,点击刷新");
                    if (showHud) {
                        hud.dismiss();
                    }
                    // The request map is reused as the event's attributes, so the event also
                    // carries doctorId, datetime, datatype, page and limit.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.DailyErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    KLog.e("TAG", "今日待办数据-请求成功：" + response);
                    loadState = false;
                    // Gson returns null for an empty body. That case, and a body that is not JSON,
                    // falls into the error branch at the end.
                    TodayWaitingBean todayWaitingBean = HttpUrl.fromJson(response, TodayWaitingBean.class);
                    // A null bean goes to the final else branch, which shows the same error panel
                    // as onError.
                    if (todayWaitingBean != null) {
                        // Any code other than 100 counts as a failure and is reported with the
                        // server's code.
                        if (todayWaitingBean.getCode() == 100) {
                            // An empty first page clears both lists and shows the empty panel. An
                            // empty later page keeps the rows already shown.
                            if ("1".equals(page) && todayWaitingBean.getDailyToDoList().size() == 0) {
                                adapter.clear();
                                dailyToDoListBeen.clear();
                                adapter.notifyDataSetChanged();
                                ll_error.setVisibility(View.VISIBLE);
                                lr_list.setVisibility(View.INVISIBLE);
                                tv_error_msg.setText("暂无数据,点击刷新");
                            } else {
                                ll_error.setVisibility(View.INVISIBLE);
                                lr_list.setVisibility(View.VISIBLE);
                            }
                            // The reply has already been parsed here, but the raw response text is
                            // passed on, and mHandler parses it again.
                            Message message = mHandler.obtainMessage();
                            // An empty reply on any page goes to GET_NO_DATE, which stops
                            // load-more and refreshes the counters.
                            if (todayWaitingBean.getDailyToDoList().size() == 0) {
                                message.what = GET_NO_DATE;
                                message.obj = response;
                                mHandler.sendMessage(message);
                            } else if (todayWaitingBean.getDailyToDoList().size() > 0) {
                                // First page: load_num restarts from this page's size, e.g. 5 rows
                                // gives load_num 5 and page_show_num 5.
                                if ("1".equals(page)) {//第一页
                                    load_num = 0;//加载数量清零
                                    load_num += todayWaitingBean.getDailyToDoList().size();//加载数量  + 这一页的数量
                                    page_show_num = todayWaitingBean.getDailyToDoList().size();
                                    message.what = GET_DATE_LIST_FIRST;
                                } else {
                                    // Later page: its size is added to load_num, e.g. 5 then 3
                                    // gives 8, and page_show_num becomes 3.
                                    load_num += todayWaitingBean.getDailyToDoList().size();
                                    page_show_num = todayWaitingBean.getDailyToDoList().size();
                                    message.what = GET_DATE_LIST_NORMAL;
                                }
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.GONE);
                            tv_error_msg.setText("网络异常,点击刷新");
                            KLog.e("TAG", "错误返回结果：" + response);
                            hashMap.put("errorCode", todayWaitingBean.getCode());
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.DailyErr, hashMap);
                        }

                    } else {
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络异常,点击刷新");
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.DailyErr, hashMap);
                    }

                }
            });
        } else {
            //没网
            refreshState = true;
            // With no network no request is made. This only stops the pull-to-refresh indicator,
            // passing the last page's size.
            lr_list.refreshComplete(page_show_num);
        }

    }


    /**
     * Built on the thread that creates the fragment, so handleMessage runs on that thread's looper
     * and applies the replies to the views and both lists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = "";
            TodayWaitingBean todayWaitingBean;
            switch (msg.what) {

                //获取到数据为0
                case GET_NO_DATE:
                    //恢复状态
                    lr_list.setNoMore(true);
                    // Empty reply: load-more is switched off. The list stays visible only if
                    // earlier pages left rows in dailyToDoListBeen.
                    if (dailyToDoListBeen.size() == 0) {
                        lr_list.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    } else {
                        lr_list.setVisibility(View.VISIBLE);
                        ll_error.setVisibility(View.GONE);
                    }

                    response = (String) msg.obj;
                    // Statistics are read from empty replies too, so the three tab counters stay
                    // current even when the chosen tab has no rows.
                    todayWaitingBean = new Gson().fromJson(response, TodayWaitingBean.class);
                    tv_all_num.setText(todayWaitingBean.getStatistics().getAllNum() + "");
                    tv_up_num.setText(todayWaitingBean.getStatistics().getUpdateNum() + "");
                    tv_error_num.setText(todayWaitingBean.getStatistics().getAbnormalNum() + "");
                    break;

                //初次联网加载数据
                case GET_DATE_LIST_FIRST:

                    response = (String) msg.obj;
                    todayWaitingBean = new Gson().fromJson(response, TodayWaitingBean.class);
                    tv_all_num.setText(todayWaitingBean.getStatistics().getAllNum() + "");
                    tv_up_num.setText(todayWaitingBean.getStatistics().getUpdateNum() + "");
                    tv_error_num.setText(todayWaitingBean.getStatistics().getAbnormalNum() + "");
                    //获取未处理数量更新首页
                    Intent intent = new Intent();
                    // Only first pages broadcast the untreated count, under style TodayNum, so the
                    // host can show it on its home tab.
                    intent.putExtra("style", "TodayNum");
                    intent.putExtra("num", String.valueOf(todayWaitingBean.getUntreatedNum()));
                    intent.setAction("changeNum");
                    BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);

                    // Server timestamp kept for the detail screens; every row click passes it on
                    // as dateTime or datetime.
                    datetime = todayWaitingBean.getDatetime();
                    KLog.e("TAG", "网页加密时间" + datetime);

                    // Replaces the list rather than appending to it, so a refresh or date change
                    // never mixes rows from two queries; the adapter is cleared and filled with
                    // the same rows.
                    dailyToDoListBeen.clear();
                    dailyToDoListBeen.addAll(todayWaitingBean.getDailyToDoList());
                    //恢复状态
                    refreshState = true;
                    adapter.clear();
                    adapter.addAll(todayWaitingBean.getDailyToDoList());
                    // Ends the refresh indicator, passing this page's size.
                    lr_list.refreshComplete(page_show_num);

                    // With limit 5, a first page of 5 rows (more than 4) leaves load-more enabled;
                    // 4 or fewer rows means the day has no further page.
                    if (dailyToDoListBeen.size() > 4) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);

                    }
                    break;

                //加载更多数据
                case GET_DATE_LIST_NORMAL:
                    response = (String) msg.obj;
                    todayWaitingBean = new Gson().fromJson(response, TodayWaitingBean.class);
                    //数据添加
                    dailyToDoListBeen.addAll(todayWaitingBean.getDailyToDoList());
                    // Appends the page to both lists in the same order, so positions in
                    // dailyToDoListBeen match the rows the adapter shows.
                    adapter.addAll(todayWaitingBean.getDailyToDoList());
                    lr_list.refreshComplete(page_show_num);
                    break;

                default:
                    break;
            }

        }
    };

    //刷新状态
    private boolean refreshState = false;
    /**
     * Plain fields shared by the list listeners, the error panel click, getDate's callbacks and
     * mHandler.
     */
    private boolean loadState = false;


    //日期加减
    public boolean ChangeDate(boolean isPrivious) {
        // Shifts currentDate by one day, backward when isPrivious is true, and updates the label
        // and the next-day button. Returns false only if the shifted date cannot be parsed back,
        // and then changes nothing.
        String format = "yyyy-MM-dd";
        SimpleDateFormat dft = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        date.setTime(currentDate);

        // Calendar is lenient, so day 0 rolls back to the last day of the previous month, and the
        // day after the last one rolls into the next month.
        if (isPrivious) {
            //前一天
            date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
        } else {
            //后一天
            date.set(Calendar.DATE, date.get(Calendar.DATE) + 1);
        }

        Date endDate = null;

        try {
            // Formatting to yyyy-MM-dd and parsing it back drops the time of day, so currentDate
            // stays at midnight.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (endDate != null) {
            //修改当前日期
            currentDate = endDate;
            tv_date.setText(dft.format(endDate));
            Calendar c = Calendar.getInstance();
            int todayY = c.get(Calendar.YEAR);
            int todayM = c.get(Calendar.MONTH);
            int todayD = c.get(Calendar.DAY_OF_MONTH);

            c.setTime(currentDate);
            int selectY = c.get(Calendar.YEAR);
            int selectM = c.get(Calendar.MONTH);
            int selectD = c.get(Calendar.DAY_OF_MONTH);
            // Same today and yesterday labels as the date picker; other days keep the yyyy-MM-dd
            // text.
            if (todayY == selectY && todayM == selectM && todayD == selectD) {
                PgDnOff();
                tv_date.setText("今天");
            } else if (todayY == selectY && todayM == selectM && todayD - 1 == selectD) {
                tv_date.setText("昨天");
            }
            // Going back always leaves a later day to visit, so next-day is enabled. Going forward
            // disables it only on reaching today.
            if (isPrivious) {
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

    /**
     * Sets currentDate to midnight of its own day: the first 10 characters of the yyyy-MM-dd
     * HH:mm:ss text are kept and 00:00:00 is appended, e.g. 14:30:05 becomes 00:00:00 on the same
     * day. If parsing fails, currentDate is left as it was.
     */
    public void getTodayZero() {
        SimpleDateFormat sdf = null; // 格式化时间
        String format = "yyyy-MM-dd HH:mm:ss";
        sdf = new SimpleDateFormat(format);
        String dateStr = sdf.format(currentDate);
        Date date = null;
        try {
            date = sdf.parse(dateStr.substring(0, 10) + " 00:00:00");
        } catch (Exception e) {
        }
        if (date != null) {
            //修改当前日期
            currentDate = date;
        }

    }

    //适配器
    class TodayWaiting_List_Adapter extends ListBaseAdapter<TodayWaitingBean.DailyToDoListBean> {
        /**
         * Row views for dailyToDoListBeen. The click listeners it sets read and write the
         * fragment's itemPosition, datetime and intent fields.
         */
        private Context mContext;

        public TodayWaiting_List_Adapter(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_today_waiting_process;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            // Reads the row from the fragment's list by position, so that list and the adapter's
            // data must have the same size and order.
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
            LinearLayout ll_userInfo = holder.getView(R.id.linearLayout2);

            tv_name.setText(listBean.getName());
            tv_age.setText(listBean.getAge() + "岁");
            // Sex codes 1, 2 and 3 map to labels; any other value leaves the text from the reused
            // view. The code must not be null, because switching on a null String throws.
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

            }

            if (TextUtils.isEmpty(listBean.getRemarks())) {
                tv_remarks.setText("");
            } else {
                // Remarks of 10 or more characters are cut to 8 plus an ellipsis, e.g. 12
                // characters show as 8 and "..."; 9 characters show in full.
                if (listBean.getRemarks().length() >= 10) {
                    tv_remarks.setText(listBean.getRemarks().substring(0, 8) + "...");
                } else {
                    tv_remarks.setText(listBean.getRemarks());
                }
            }

            //收缩压
            if (TextUtils.isEmpty(listBean.getSystolic_max())) {
                // Each reading follows the same rule: an empty value shows --- in the normal
                // color; otherwise the value shows, in the alternate color when its _state field
                // is "1". Both branches set the color because row views are reused.
                tv_ssy_up.setText("---");
                tv_ssy_up.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_ssy_up.setText(listBean.getSystolic_max());
                if ("1".equals(listBean.getSystolic_max_state())) {
                    tv_ssy_up.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_ssy_up.setTextColor(Color.parseColor("#323232"));
                }
            }

            //收缩压上下分隔
            if (TextUtils.isEmpty(listBean.getSystolic_min())) {
                tv_ssy_dn.setText("---");
                tv_ssy_dn.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_ssy_dn.setText(listBean.getSystolic_min());
                if ("1".equals(listBean.getSystolic_min_state())) {
                    tv_ssy_dn.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_ssy_dn.setTextColor(Color.parseColor("#323232"));
                }
            }

            //舒张压
            if (TextUtils.isEmpty(listBean.getDiastolic_max())) {
                tv_szy_up.setText("---");
                tv_szy_up.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_szy_up.setText(listBean.getDiastolic_max());

                if ("1".equals(listBean.getDiastolic_max_state())) {
                    tv_szy_up.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_szy_up.setTextColor(Color.parseColor("#323232"));

                }
            }

            //舒张压上下分隔
            if (TextUtils.isEmpty(listBean.getDiastolic_min())) {
                tv_szy_dn.setText("---");
                tv_szy_dn.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_szy_dn.setText(listBean.getDiastolic_min());

                if ("1".equals(listBean.getDiastolic_min_state())) {
                    tv_szy_dn.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_szy_dn.setTextColor(Color.parseColor("#323232"));
                }
            }

            //心率
            if (TextUtils.isEmpty(listBean.getHeart_rate())) {
                tv_xl.setText("---");
                tv_xl.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_xl.setText(listBean.getHeart_rate());

                if ("1".equals(listBean.getHeart_rate_state())) {
                    tv_xl.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_xl.setTextColor(Color.parseColor("#323232"));
                }
            }

            //超滤
            if (TextUtils.isEmpty(listBean.getUltrafiltration())) {
                tv_cl.setText("---");
                tv_cl.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_cl.setText(listBean.getUltrafiltration());

                if ("1".equals(listBean.getUltrafiltration_state())) {
                    tv_cl.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_cl.setTextColor(Color.parseColor("#323232"));

                }
            }

            //体重
            if (TextUtils.isEmpty(listBean.getWeight())) {
                tv_tz.setText("---");
                tv_tz.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_tz.setText(listBean.getWeight());

                if ("1".equals(listBean.getWeight_state())) {
                    tv_tz.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_tz.setTextColor(Color.parseColor("#323232"));
                }
            }

            //尿量
            if (TextUtils.isEmpty(listBean.getUrine_volume())) {
                tv_nl.setText("---");
                tv_nl.setTextColor(Color.parseColor("#323232"));
            } else {
                tv_nl.setText(listBean.getUrine_volume());

                if ("1".equals(listBean.getUrine_volume_state())) {
                    tv_nl.setTextColor(Color.parseColor("#FF6C44"));
                } else {
                    tv_nl.setTextColor(Color.parseColor("#323232"));
                }
            }

            //建议
            final Button btn_suggest = holder.getView(R.id.btn_suggest);
            // Handling status "0" gives the advice button look; any other status gives the view
            // look. Both branches set text, color and background for reused views.
            if ("0".equals(listBean.getHandling_status())) {
                btn_suggest.setText("建议");
                btn_suggest.setTextColor(Color.parseColor("#ffffff"));
                btn_suggest.setBackgroundResource(R.drawable.btn_today_suggest);
            } else {
                btn_suggest.setText("查看");
                btn_suggest.setTextColor(Color.parseColor("#4672DF"));
                btn_suggest.setBackgroundResource(R.drawable.btn_today_check);
            }


            // Opens the advice screen with the row's readings and their states. onActivityResult
            // later uses itemPosition to update this row.
            btn_suggest.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_dealwithPatient, null);


                            // position is captured when the row is bound but stored here only on
                            // click, so the most recently tapped row is the one updated.
                            itemPosition = position;
                            KLog.e("TAG", "选中的条数position" + itemPosition);

                            //建议
                            Intent intent = new Intent(getContext(), DoctorSuggestActivity.class);
                            intent.putExtra("id", listBean.getId());
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("name", listBean.getName());
                            intent.putExtra("age", listBean.getAge());
                            intent.putExtra("sex", listBean.getSex());
                            intent.putExtra("advice", listBean.getAdvice());
                            intent.putExtra("remarks", listBean.getRemarks());
                            intent.putExtra("avatar", listBean.getAvatar());
                            // datetime is the value from the last first-page reply, not a field of
                            // this row.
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

                            //重要的写条数（position）
                            intent.putExtra("position", itemPosition);
                            // Request code 1 ties the result to onActivityResult; the slide-in
                            // animation is applied to the host activity.
                            startActivityForResult(intent, 1);
                            getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
                        }
                    }
            );

            // Tapping the patient info block opens the patient details screen. Numeric fields are
            // sent as strings, and the doctor name is sent under two keys.
            ll_userInfo.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatient, null);
                            Intent intent = new Intent(getContext(), PatientDetailsActivity.class);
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
                    }
            );

            // Each reading cell opens the same web screen for that patient and day. type names the
            // reading, matching the cell's title text: 1 systolic, 2 diastolic, 3 heart rate, 4
            // ultrafiltration, 5 weight, 6 urine volume.
            rl_ssy.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatientData, null);
                            // Uses the fragment's shared intent field rather than a local
                            // variable, so each tap overwrites it.
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("stay", listBean.getName() + "的收缩压");
                            intent.putExtra("type", "1");
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("datetime", datetime);
                            startActivity(intent);

                        }
                    }
            );

            rl_szy.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatientData, null);
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("stay", listBean.getName() + "的舒张压");
                            intent.putExtra("type", "2");
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("datetime", datetime);
                            startActivity(intent);
                        }
                    }
            );

            rl_xl.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatientData, null);
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("stay", listBean.getName() + "的心率");
                            intent.putExtra("type", "3");
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("datetime", datetime);
                            startActivity(intent);
                        }
                    }
            );

            rl_cl.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatientData, null);
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("stay", listBean.getName() + "的超滤");
                            intent.putExtra("type", "4");
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("datetime", datetime);
                            startActivity(intent);
                        }
                    }
            );

            rl_tz.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatientData, null);
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("stay", listBean.getName() + "的体重");
                            intent.putExtra("type", "5");
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("datetime", datetime);
                            startActivity(intent);
                        }
                    }
            );

            rl_nl.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Daily_gotoPatientData, null);
                            intent = new Intent(getContext(), PatientDateWebActivity.class);
                            intent.putExtra("stay", listBean.getName() + "的尿量");
                            intent.putExtra("type", "6");
                            intent.putExtra("patient_id", listBean.getPatient_id());
                            intent.putExtra("datetime", datetime);
                            startActivity(intent);
                        }
                    }
            );

        }

        @Override
        public int getItemCount() {
            // The count comes from the fragment's list, matching the lookup in onBindItemHolder.
            return dailyToDoListBeen.size();

        }
    }

}
