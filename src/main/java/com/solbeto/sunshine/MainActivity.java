package com.solbeto.sunshine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbeto.sunshine.activity.SearchActivity;
import com.solbeto.sunshine.activity.activity_doctor.BulletinListActivity;
import com.solbeto.sunshine.activity.activity_doctor.PatientBundleActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.TeamMainActivity;
import com.solbeto.sunshine.activity.activity_message.SystemMessageActivity;
import com.solbeto.sunshine.activity.activity_patient.ReleaseBulletinActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.fragment.fragment_main.MessageFragment;
import com.solbeto.sunshine.fragment.fragment_main.TodayWaitingProcessFragment;
import com.solbeto.sunshine.http.UMengEventID;

/**
 * 主界面: 日报、聊天、患者、我的 四个标签页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String userid;
    private String name;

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
        initView();
        showTab(0);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_daily, new TodayWaitingProcessFragment())
                .add(R.id.fl_chat, new MessageFragment()).commit();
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
        findViewById(R.id.tv_search_patient).setOnClickListener(this);
        findViewById(R.id.tv_team).setOnClickListener(this);
        findViewById(R.id.tv_patient_bind).setOnClickListener(this);
        findViewById(R.id.tv_my_publish).setOnClickListener(this);
        findViewById(R.id.tv_release_bulletin).setOnClickListener(this);
        findViewById(R.id.tv_system_message).setOnClickListener(this);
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
            case R.id.tv_search_patient:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Patient_clickSearch, null);
                startActivity(new Intent(this, SearchActivity.class).putExtra("title", "患者搜索"));
                break;
            case R.id.tv_team:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickTeam, null);
                startActivity(new Intent(this, TeamMainActivity.class));
                break;
            case R.id.tv_patient_bind:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickPatientBind, null);
                startActivity(new Intent(this, PatientBundleActivity.class));
                break;
            case R.id.tv_my_publish:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickMyPublish, null);
                startActivity(new Intent(this, BulletinListActivity.class));
                break;
            case R.id.tv_system_message:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.UserHome_clickSystemMsg, null);
                startActivity(new Intent(this, SystemMessageActivity.class));
                break;
            case R.id.tv_release_bulletin:
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Patient_clickPublishAnnouncement, null);
                startActivity(new Intent(this, ReleaseBulletinActivity.class));
                break;
        }
    }

    public String userId() {
        return userid;
    }
}
