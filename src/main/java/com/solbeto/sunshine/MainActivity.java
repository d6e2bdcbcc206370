package com.solbeto.sunshine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbeto.sunshine.activity.activity_doctor.DoctorInformationActivity;
import com.solbeto.sunshine.activity.activity_doctor.LoginAssistantChangeInfoActivity;
import com.solbeto.sunshine.activity.activity_doctor.MyCardActivity;
import com.solbeto.sunshine.activity.activity_doctor.SettingActivity;
import com.solbeto.sunshine.activity.activity_money.MyIncomeActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.http.UMengEventID;

/**
 * 主界面: 日报、聊天、患者、我的 四个标签页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String userid;
    private String name;
    private String isLeader;

    private View[] pages;
    private TextView[] tabs;
    private String[] tabEvents = {UMengEventID.Tabbar_Daily, UMengEventID.Tabbar_Chat,
            UMengEventID.Tabbar_PatientManager, UMengEventID.Tabbar_Setting};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_main);
        userid = getIntent().getStringExtra("userid");
        name = getIntent().getStringExtra("name");
        isLeader = getIntent().getStringExtra("isLeader");
        initView();
        showTab(0);
    }

    private void initView() {
        pages = new View[]{findViewById(R.id.fl_daily), findViewById(R.id.fl_chat),
                findViewById(R.id.ll_patient), findViewById(R.id.ll_mine)};
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_daily), (TextView) findViewById(R.id.tv_tab_chat),
                (TextView) findViewById(R.id.tv_tab_patient), (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        for (int id : new int[]{R.id.tv_user_info, R.id.tv_my_card, R.id.tv_my_income, R.id.tv_threshold,
                R.id.tv_help, R.id.tv_online_server, R.id.tv_setting}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.text_hint));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), tabEvents[i], null);
                showTab(i);
            }
        }
        switch (v.getId()) {
            case R.id.tv_user_info:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickUserInfo, null);
                if ("0".equals(isLeader)) {
                    startActivity(new Intent(this, LoginAssistantChangeInfoActivity.class).putExtra("assistantId", userid));
                } else {
                    startActivity(new Intent(this, DoctorInformationActivity.class));
                }
                break;
            case R.id.tv_my_card:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickMyCard, null);
                startActivity(new Intent(this, MyCardActivity.class));
                break;
            case R.id.tv_my_income:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickMyIncome, null);
                startActivity(new Intent(this, MyIncomeActivity.class));
                break;
            case R.id.tv_setting:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickSetting, null);
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    public String userId() {
        return userid;
    }
}
