/*
 * Checks the home screen: tab switching and its analytics events, the counts shown on the tabs,
 * and the screen each entry row starts. Each test signs in through signedIn. That stores the login
 * and launches MainActivity with the extras the launch screen passes. Views are then driven
 * through Host by id name or by visible text. The count test swaps the shared server state for a
 * freshly seeded one and puts the saved copy back in finally, so later tests see the data they
 * expect.
 */
package com.solbeto.sunshine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import com.solbeto.sunshine.http.UMengEventID;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SunshineServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Host host = new Host();

    /** Signed in, as the home screen is only reached after sign-in (its Chat tab reads the user). */
    private MainActivity signedIn(String id, String isLeader, String name) {
        // The stored login and the intent extras carry the same id, leader flag and name, so the
        // screen sees what a real launch after sign-in would give it.
        Host.saveLogin(id, isLeader, "0", name);
        return (MainActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("userid", id).putExtra("isLeader", isLeader).putExtra("name", name));
    }

    @Test
    public void tabsSwitchPagesAndSendTheirEvents() {
        // Leader flag "1" signs in as a doctor. The assistant test further down uses "0".
        MainActivity main = signedIn("1001", "1", "张医生");
        assertEquals("1001", main.userId());
        assertEquals(View.VISIBLE, host.find("fl_daily").getVisibility());
        // The three arrays are parallel: clicking tab i must show page i and record event i. The
        // daily tab comes last, so the loop ends on the page shown at start.
        String[] tabs = {"tv_tab_chat", "tv_tab_patient", "tv_tab_mine", "tv_tab_daily"};
        String[] pages = {"fl_chat", "ll_patient", "sv_mine", "fl_daily"};
        String[] events = {UMengEventID.Tabbar_Chat, UMengEventID.Tabbar_PatientManager, UMengEventID.Tabbar_Setting, UMengEventID.Tabbar_Daily};
        for (int i = 0; i < tabs.length; i++) {
            // Events are cleared before each click, so contains() only sees the event of this
            // click.
            MobclickAgent.events.clear();
            host.click(tabs[i]);
            assertEquals(View.VISIBLE, host.find(pages[i]).getVisibility());
            // (i + 1) % length picks a different page that must be hidden. For i = 3 it wraps to
            // index 0, fl_chat.
            assertEquals(View.GONE, host.find(pages[(i + 1) % pages.length]).getVisibility());
            assertTrue(MobclickAgent.events.contains(events[i]));
        }
        host.click("tv_tab_mine");
        // The mine tab shows the name taken from the launch extras.
        assertEquals("张医生", ((TextView) host.find("tv_name")).getText().toString());
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void countsFromTheSeedShowOnTheTabsAndFollowANoticeRead() {
        JsonObject saved;
        // The deep copy, the fresh seed and the swap all run inside one block synchronized on the
        // server object, so code locking that same object never sees a half-replaced state.
        synchronized (TestApplication.server()) {
            saved = TestApplication.server().data().deepCopy();
            // The started server is used only to produce seed data. It is stopped at once and only
            // its data() is kept.
            SunshineServer seeded = SunshineServer.start(0);
            seeded.stop();
            TestApplication.replaceServerState(seeded.data());
        }
        String notice = "患者王建国今日血压超出阈值，请及时关注";
        try {
            signedIn("1001", "1", "张医生");
            // Counts arrive asynchronously. The wait needs both the chat badge at 8 and the daily
            // badge shown before the other two counts are read.
            assertTrue(host.until(() -> "8".equals(text("tv_chat_num")) && host.find("tv_daily_num").isShown(), 5000));
            assertEquals("2", text("tv_daily_num"));
            assertEquals("2", text("tv_bind_num"));

            host.click("tv_tab_chat");
            // This clicks by visible text, opening system messages from the chat tab. The mine tab
            // below opens the same list from its own row.
            host.click("系统消息");
            assertTrue(host.until(() -> host.scrollTo("lr_message_list", notice)
                    && "点击查看".equals(text("tv_state@" + notice)), 5000));
            host.click("tv_tab_mine");
            host.click("系统消息");
            assertTrue(host.until(() -> host.scrollTo("lr_message_list", notice), 3000));
            // Opening the notice marks it as viewed on the server. Going back must then lower the
            // chat badge from 8 to 7.
            host.click(notice);
            assertTrue(host.until(() -> host.scrollTo("lr_message_list", notice)
                    && "已查看".equals(text("tv_state@" + notice)), 3000));
            host.back();
            assertTrue(host.until(() -> "7".equals(text("tv_chat_num")), 3000));
            // Reopening from the chat tab must also show the viewed state, so both entries read
            // the same server state.
            host.click("tv_tab_chat");
            host.click("系统消息");
            assertTrue(host.until(() -> host.scrollTo("lr_message_list", notice)
                    && "已查看".equals(text("tv_state@" + notice)), 5000));
        } finally {
            // The saved copy goes back even when an assertion fails, so the seeded counts never
            // leak into other tests.
            TestApplication.replaceServerState(saved);
        }
    }

    @Test
    public void eachEntrySendsItsEventAndOpensItsScreen() {
        MainActivity main = signedIn("1001", "1", "张医生");
        // The rows are id, expected event, expected screen. Help and online service both open
        // PatientDateWebActivity and differ only in the extras they pass.
        Object[][] entries = {
                {"tv_search_patient", UMengEventID.Patient_clickSearch, SearchActivity.class},
                {"tv_release_bulletin", UMengEventID.Patient_clickPublishAnnouncement, ReleaseBulletinActivity.class},
                {"tv_user_info", UMengEventID.UserHome_clickUserInfo, DoctorInformationActivity.class},
                {"tv_my_card", UMengEventID.UserHome_clickMyCard, MyCardActivity.class},
                {"tv_my_income", UMengEventID.UserHome_clickMyIncome, MyIncomeActivity.class},
                {"tv_team", UMengEventID.UserHome_clickTeam, TeamMainActivity.class},
                {"tv_threshold", UMengEventID.UserHome_clickThreshold, SetThresholdActivity.class},
                {"tv_patient_bind", UMengEventID.UserHome_clickPatientBind, PatientBundleActivity.class},
                {"tv_system_message", UMengEventID.UserHome_clickSystemMsg, SystemMessageActivity.class},
                {"tv_my_publish", UMengEventID.UserHome_clickMyPublish, BulletinListActivity.class},
                {"tv_help", UMengEventID.UserHome_clickHelp, PatientDateWebActivity.class},
                {"tv_online_server", UMengEventID.UserHome_clickOnlineServer, PatientDateWebActivity.class},
                {"tv_setting", UMengEventID.UserHome_clickSetting, SettingActivity.class}};
        for (Object[] entry : entries) {
            // onClick is called directly. The event list is not cleared in this loop, so the check
            // reads only its last element.
            main.onClick(host.find((String) entry[0]));
            assertEquals(entry[1], MobclickAgent.events.get(MobclickAgent.events.size() - 1));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the screen its own click started.
            assertEquals(((Class<?>) entry[2]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anAssistantEditsItsOwnInformation() {
        // As an assistant (leader flag "0"), the user-info row opens the assistant editing screen
        // with the id passed as assistantId.
        MainActivity main = signedIn("1002", "0", "李助理");
        main.onClick(host.find("tv_user_info"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAssistantChangeInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("assistantId"));
    }
}
