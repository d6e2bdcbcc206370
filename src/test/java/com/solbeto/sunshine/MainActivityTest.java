package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchPagesAndSendTheirEvents() {
        Host host = new Host();
        // signed in, as the home screen is only reached after sign-in (its Chat tab reads the user)
        SPUtil.put(RuntimeEnvironment.getApplication(), "login", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("loginID", "1001").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userid", "1001").putExtra("name", "张医生");
        MainActivity main = (MainActivity) host.launch(intent);
        assertEquals("1001", main.userId());
        assertEquals(View.VISIBLE, host.find("fl_daily").getVisibility());
        String[] tabs = {"tv_tab_chat", "tv_tab_patient", "tv_tab_mine", "tv_tab_daily"};
        String[] pages = {"fl_chat", "ll_patient", "sv_mine", "fl_daily"};
        String[] events = {UMengEventID.Tabbar_Chat, UMengEventID.Tabbar_PatientManager, UMengEventID.Tabbar_Setting, UMengEventID.Tabbar_Daily};
        for (int i = 0; i < tabs.length; i++) {
            host.click(tabs[i]);
            assertEquals(View.VISIBLE, host.find(pages[i]).getVisibility());
            assertEquals(View.GONE, host.find(pages[(i + 1) % pages.length]).getVisibility());
            assertEquals(events[i], MobclickAgent.events.get(MobclickAgent.events.size() - 1));
        }
        host.click("tv_tab_mine");
        assertEquals("张医生", ((TextView) host.find("tv_name")).getText().toString());
    }
}
