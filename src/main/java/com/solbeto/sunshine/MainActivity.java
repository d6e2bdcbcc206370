/*
 * Runs the main screen for the user named in the launching intent: four pages under a bottom tab
 * bar, only one visible at a time, with count badges on the tabs. Tab presses switch pages through
 * showTab and log an analytics event. The other entries log their own event and open a screen
 * through open. The counts come from two server requests, made at start and again whenever a local
 * "changeNum" broadcast asks for them, and every path ends in showNum, which sets the badge text
 * and shows or hides it.
 */
package com.solbeto.sunshine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbeto.sunshine.activity.SearchActivity;
import com.solbeto.sunshine.activity.activity_doctor.BulletinListActivity;
import com.solbeto.sunshine.activity.activity_doctor.DoctorInformationActivity;
import com.solbeto.sunshine.activity.activity_doctor.LoginAssistantChangeInfoActivity;
import com.solbeto.sunshine.activity.activity_doctor.MyCardActivity;
import com.solbeto.sunshine.activity.activity_doctor.PatientBundleActivity;
import com.solbeto.sunshine.activity.activity_doctor.SettingActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.TeamMainActivity;
import com.solbeto.sunshine.activity.activity_message.SystemMessageActivity;
import com.solbeto.sunshine.activity.activity_money.MyIncomeActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDateWebActivity;
import com.solbeto.sunshine.activity.activity_patient.ReleaseBulletinActivity;
import com.solbeto.sunshine.activity.activity_patient.SetThresholdActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MsgNumBean;
import com.solbeto.sunshine.bean.TodayNumBean;
import com.solbeto.sunshine.fragment.fragment_main.MessageFragment;
import com.solbeto.sunshine.fragment.fragment_main.TodayWaitingProcessFragment;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.BroadCastManager;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 主界面: 日报、聊天、患者、我的 四个标签页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Copied once from the launching intent's extras in onCreate, and null when an extra is
     * missing; userid is sent as doctorId in both count requests.
     */
    private String userid;
    private String isLeader;
    private String name;

    /**
     * pages, tabs and tabEvents are parallel arrays, so index i is the same tab in all three (0
     * daily, 1 chat, 2 patient, 3 mine), and their orders must stay in step.
     */
    private View[] pages;
    private TextView[] tabs;
    /**
     * Badge views for the unprocessed, unread and pending-bind counts, written only through
     * showNum.
     */
    private TextView tv_daily_num, tv_chat_num, tv_bind_num;
    /**
     * Held so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private LocalReceiver mReceiver;
    private String[] tabEvents = {UMengEventID.Tabbar_Daily, UMengEventID.Tabbar_Chat,
            UMengEventID.Tabbar_PatientManager, UMengEventID.Tabbar_Setting};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_main);
        // Read before initView, which writes name into tv_name; the count requests below need
        // userid.
        userid = getIntent().getStringExtra("userid");
        isLeader = getIntent().getStringExtra("isLeader");
        name = getIntent().getStringExtra("name");
        initView();
        // Must follow initView, which fills the arrays that showTab walks; the screen starts on
        // the daily page.
        showTab(0);
        // The two fragments fill the containers that are pages 0 and 1; the patient and mine pages
        // come from the layout itself.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_daily, new TodayWaitingProcessFragment())
                .add(R.id.fl_chat, new MessageFragment()).commit();
        //动态注册广播: 未处理数量、未读消息数量
        IntentFilter filter = new IntentFilter();
        // Only this action reaches LocalReceiver, which then branches on the "style" extra.
        filter.addAction("changeNum");
        mReceiver = new LocalReceiver();
        BroadCastManager.getInstance().registerReceiver(this, mReceiver, filter);
        // First fill of the badges; later refreshes arrive through LocalReceiver.
        getTodayNum();
        getMsgNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance kept in mReceiver so that count broadcasts stop reaching this
        // screen once it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private void initView() {
        // The order here must match tabs and tabEvents.
        pages = new View[]{findViewById(R.id.fl_daily), findViewById(R.id.fl_chat),
                findViewById(R.id.ll_patient), findViewById(R.id.sv_mine)};
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_daily), (TextView) findViewById(R.id.tv_tab_chat),
                (TextView) findViewById(R.id.tv_tab_patient), (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tv_daily_num = (TextView) findViewById(R.id.tv_daily_num);
        tv_chat_num = (TextView) findViewById(R.id.tv_chat_num);
        tv_bind_num = (TextView) findViewById(R.id.tv_bind_num);
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        // All these entries share onClick, where each id has its own case in the switch.
        for (int id : new int[]{R.id.tv_search_patient, R.id.tv_release_bulletin, R.id.tv_user_info, R.id.tv_my_card,
                R.id.tv_my_income, R.id.tv_team, R.id.tv_threshold, R.id.tv_patient_bind, R.id.tv_system_message,
                R.id.tv_my_publish, R.id.tv_help, R.id.tv_online_server, R.id.tv_setting}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Shows pages[index] and hides the other three with GONE, so they take no space, and colours
     * only the chosen tab's label; for example, showTab(2) leaves only ll_patient visible.
     */
    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.text_hint));
        }
    }

    /** Sends the entry's event and opens its screen. */
    private void open(String eventId, Intent intent) {
        // The event is logged before startActivity, so it is recorded even if opening the screen
        // fails.
        MyApplicaiton.sendUMengEvent(getApplicationContext(), eventId, null);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // A tab press logs that tab's event from tabEvents at the same index and switches pages;
        // the tabs have no case in the switch below, so nothing more runs for them.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), tabEvents[i], null);
                showTab(i);
            }
        }
        // Runs after the page switch, and fires on every press of the chat tab, even when that tab
        // is already showing, so listeners of "Refresh" reload each time.
        if (v == tabs[1]) {
            //点击底部 -消息- 刷新会话和系统消息
            Intent intent = new Intent("Refresh");
            intent.putExtra("style", "Refresh");
            BroadCastManager.getInstance().sendBroadCast(this, intent);
        }
        switch (v.getId()) {
            case R.id.tv_search_patient:
                open(UMengEventID.Patient_clickSearch, new Intent(this, SearchActivity.class).putExtra("title", "患者搜索"));
                break;
            case R.id.tv_release_bulletin:
                open(UMengEventID.Patient_clickPublishAnnouncement, new Intent(this, ReleaseBulletinActivity.class));
                break;
            case R.id.tv_user_info:
                // 助理登录时修改助理自己的信息
                if ("0".equals(isLeader)) {
                    // Only the exact string "0" takes this branch, and it passes userid as
                    // assistantId; any other value, null included, opens the doctor's profile.
                    open(UMengEventID.UserHome_clickUserInfo, new Intent(this, LoginAssistantChangeInfoActivity.class).putExtra("assistantId", userid));
                } else {
                    open(UMengEventID.UserHome_clickUserInfo, new Intent(this, DoctorInformationActivity.class));
                }
                break;
            case R.id.tv_my_card:
                open(UMengEventID.UserHome_clickMyCard, new Intent(this, MyCardActivity.class));
                break;
            case R.id.tv_my_income:
                open(UMengEventID.UserHome_clickMyIncome, new Intent(this, MyIncomeActivity.class));
                break;
            case R.id.tv_team:
                open(UMengEventID.UserHome_clickTeam, new Intent(this, TeamMainActivity.class));
                break;
            case R.id.tv_threshold:
                open(UMengEventID.UserHome_clickThreshold, new Intent(this, SetThresholdActivity.class).putExtra("type", "doctor"));
                break;
            case R.id.tv_patient_bind:
                open(UMengEventID.UserHome_clickPatientBind, new Intent(this, PatientBundleActivity.class));
                break;
            case R.id.tv_system_message:
                open(UMengEventID.UserHome_clickSystemMsg, new Intent(this, SystemMessageActivity.class));
                break;
            case R.id.tv_my_publish:
                open(UMengEventID.UserHome_clickMyPublish, new Intent(this, BulletinListActivity.class));
                break;
            case R.id.tv_help:
                // Help and online service use the same web screen; only the title and position
                // extras differ.
                open(UMengEventID.UserHome_clickHelp, new Intent(this, PatientDateWebActivity.class)
                        .putExtra("title", "使用帮助").putExtra("position", "help"));
                break;
            case R.id.tv_online_server:
                open(UMengEventID.UserHome_clickOnlineServer, new Intent(this, PatientDateWebActivity.class)
                        .putExtra("title", "在线服务").putExtra("position", "onlineServer"));
                break;
            case R.id.tv_setting:
                open(UMengEventID.UserHome_clickSetting, new Intent(this, SettingActivity.class));
                break;
        }
    }

    /**
     * Returns the id taken from the launching intent, or null if the intent had none.
     */
    public String userId() {
        return userid;
    }

    /** Shows the count on its badge, hidden at 0. */
    private static void showNum(TextView badge, String num) {
        badge.setText(num);
        // TextUtils.isEmpty also covers null, so null, "" and "0" all hide the badge, while "3"
        // shows it with 3.
        badge.setVisibility(TextUtils.isEmpty(num) || "0".equals(num) ? View.GONE : View.VISIBLE);
    }

    //今日未处理数量
    private void getTodayNum() {
        // The request body carries only doctorId.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", userid);
        HttpUrl.postJson(hashMap, HttpUrl.TODAY_NUM, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure leaves the badge as it was and, unlike getMsgNum, sends no analytics
                // event.
                KLog.e("TAG", "今日未处理数量-onError" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "今日未处理数量-onResponse" + response);
                // An empty body gives null here, which the check below skips.
                TodayNumBean todayNumBean = new Gson().fromJson(response, TodayNumBean.class);
                // Code 100 is the only answer treated as success, and anything else is dropped
                // silently; the int count goes through String.valueOf, so 0 becomes "0" and hides
                // the badge.
                if (todayNumBean != null && todayNumBean.getCode() == 100) {
                    showNum(tv_daily_num, String.valueOf(todayNumBean.getUntreatedNum()));
                }
            }
        });
    }

    //未读消息数量、未审核的绑定申请数量
    private void getMsgNum() {
        // Final so both callbacks can reuse this map; after the request it becomes the analytics
        // event's parameters, doctorId plus an errorCode.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", userid);
        HttpUrl.postJson(hashMap, HttpUrl.MSG_NUM, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                KLog.e("TAG", "未读消息数量-onError" + e);
                // postURLErrCode marks a request that failed outright, as opposed to one the
                // server answered with its own code.
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getUnreadNumErr, hashMap);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.e("TAG", "未读消息数量-onResponse" + response);
                MsgNumBean msgNumBean = new Gson().fromJson(response, MsgNumBean.class);
                if (msgNumBean != null && msgNumBean.getCode() == 100) {
                    // One answer feeds two badges: the total unread count on the chat tab, and the
                    // pending bind requests, which already arrive as a string.
                    showNum(tv_chat_num, String.valueOf(msgNumBean.getUnreadNum().getAllNum()));
                    showNum(tv_bind_num, msgNumBean.getUnAuditNum());
                } else {
                    // A null answer reports postURLErrCode and any other answer reports the
                    // server's own code, so the event tells a missing answer apart from a code
                    // other than 100.
                    hashMap.put("errorCode", msgNumBean == null ? UMengEventID.postURLErrCode : msgNumBean.getCode());
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getUnreadNumErr, hashMap);
                }
            }
        });
    }

    /**
     * 接收 "changeNum" 广播: "Today" 重新获取今日未处理数量, "TodayNum" 带来未处理数量,
     * "Message" 重新获取未读消息数量
     */
    class LocalReceiver extends BroadcastReceiver {
        /**
         * Any style other than the three handled here is ignored; "TodayNum" shows the sent count
         * without making a request, so num "5" shows 5 and "0" hides the badge.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String style = intent.getStringExtra("style");
            if ("Today".equals(style)) {
                getTodayNum();
            } else if ("TodayNum".equals(style)) {
                showNum(tv_daily_num, intent.getStringExtra("num"));
            } else if ("Message".equals(style)) {
                getMsgNum();
            }
        }
    }
}
