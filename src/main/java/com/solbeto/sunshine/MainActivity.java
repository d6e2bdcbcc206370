package com.solbeto.sunshine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbeto.sunshine.activity.SearchActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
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
        getSupportFragmentManager().beginTransaction().add(R.id.fl_daily, new TodayWaitingProcessFragment()).commit();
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
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.text_hint));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_patient) {
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Patient_clickSearch, null);
            startActivity(new Intent(this, SearchActivity.class).putExtra("title", "患者搜索"));
        }
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                MyApplicaiton.sendUMengEvent(getApplicationContext(), tabEvents[i], null);
                showTab(i);
            }
        }
    }

    public String userId() {
        return userid;
    }
}
