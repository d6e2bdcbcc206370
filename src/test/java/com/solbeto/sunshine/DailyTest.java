package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.SearchActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.activity.activity_today.DoctorSuggestActivity;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        signIn("1001", "1", "张医生");
    }

    private void signIn(String id, String isLeader, String name) {
        Host.saveLogin(id, isLeader, "0", name);
    }

    private void openMain(String userId) {
        host.launch(new Intent(app, MainActivity.class).putExtra("userid", userId).putExtra("name", "张医生"));
    }

    /** The rows an LRecyclerView holds (without its refresh header and load-more footer). */
    private int rows(String list) {
        return ((RecyclerView) host.find(list)).getAdapter().getItemCount() - 2;
    }

    private boolean rowsBecome(String list, int n) {
        return host.until(() -> rows(list) == n, 5000);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The row of the list with this id that shows this patient's name, scrolled into view. */
    private View row(String list, String name) {
        RecyclerView view = (RecyclerView) host.find(list);
        View[] found = new View[1];
        int[] next = {0};
        host.until(() -> {
            for (int i = 0; i < view.getChildCount(); i++) {
                TextView tvName = (TextView) view.getChildAt(i).findViewById(R.id.tv_name);
                if (tvName != null && name.equals(tvName.getText().toString()) && tvName.isShown()) {
                    found[0] = view.getChildAt(i);
                    return true;
                }
            }
            view.scrollToPosition(next[0]++ % view.getAdapter().getItemCount());
            return false;
        }, 3000);
        return found[0];
    }

    private TextView inRow(String list, String name, int id) {
        return (TextView) row(list, name).findViewById(id);
    }

    private void clickInRow(String list, String name, int id) {
        row(list, name).findViewById(id).performClick();
        host.run(300);
    }

    private String lastEvent() {
        return MobclickAgent.events.get(MobclickAgent.events.size() - 1);
    }

    private JsonObject patient(String id) {
        for (JsonElement e : TestApplication.server().data().getAsJsonArray("patients")) {
            if (id.equals(e.getAsJsonObject().get("patientId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void todaysUploadsByFilterAndPage() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        assertEquals("今天", text("tv_date"));
        assertEquals("8", text("tv_all_num"));
        assertEquals("7", text("tv_up_num"));
        assertEquals("2", text("tv_error_num"));
        assertEquals("128", inRow("lr_list", "王建国", R.id.tv_ssy_up).getText().toString());
        assertEquals(Color.parseColor("#323232"), inRow("lr_list", "王建国", R.id.tv_ssy_up).getCurrentTextColor());
        assertEquals(Color.parseColor("#FF6C44"), inRow("lr_list", "刘秀英", R.id.tv_ssy_up).getCurrentTextColor());
        host.scrollToEnd("lr_list");
        assertTrue(rowsBecome("lr_list", 8));

        host.click("异常");
        assertTrue(rowsBecome("lr_list", 2));
        assertEquals(View.VISIBLE, host.find("ll_puterror_line").getVisibility());
        assertEquals(View.INVISIBLE, host.find("ll_all_line").getVisibility());
        assertEquals("Daily_clickTopThreeBtn_abnormal", lastEvent());
        assertTrue(row("lr_list", "周海涛") != null);

        host.click("已上传");
        assertTrue(rowsBecome("lr_list", 5));
        host.scrollToEnd("lr_list");
        assertTrue(rowsBecome("lr_list", 7));
        host.scrollToEnd("lr_list");
        host.run(1000);
        host.scrollToEnd("lr_list");
        assertTrue(host.find("已经全部为你加载完毕").isShown());
        assertEquals(7, rows("lr_list"));
    }

    @Test
    public void daysStepBackAndForwardAndPick() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        assertFalse(host.find("rl_PgDn").isClickable());

        host.click("前一天");
        assertTrue(host.until(() -> "1".equals(text("tv_error_num")), 5000));
        assertNotEquals("今天", text("tv_date"));
        assertTrue(host.find("rl_PgDn").isClickable());
        host.click("后一天");
        assertTrue(host.until(() -> "2".equals(text("tv_error_num")), 5000));
        assertEquals("今天", text("tv_date"));
        assertFalse(host.find("rl_PgDn").isClickable());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -20);
        host.click("tv_date");
        host.wheel(0, day.get(Calendar.YEAR));
        host.wheel(1, day.get(Calendar.MONTH) + 1);
        host.wheel(2, day.get(Calendar.DAY_OF_MONTH));
        host.click("确定");
        assertTrue(host.until(() -> "0".equals(text("tv_up_num")), 5000));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text("tv_date"));
        assertEquals("8", text("tv_all_num"));
        assertTrue(host.find("rl_PgDn").isClickable());
        host.click("已上传");
        assertTrue(host.until(() -> host.find("ll_error").isShown(), 5000));
        assertEquals("暂无数据,点击刷新", text("tv_error_msg"));
    }

    @Test
    public void adviceIsCheckedStoredAndShownOnTheDayList() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        assertEquals("建议", inRow("lr_list", "刘秀英", R.id.btn_suggest).getText().toString());
        clickInRow("lr_list", "刘秀英", R.id.btn_suggest);
        assertTrue(host.untilTop(DoctorSuggestActivity.class, 3000));
        assertEquals("182", text("tv_systolic_max"));
        assertEquals(Color.parseColor("#FF6C44"), ((TextView) host.find("tv_systolic_max")).getCurrentTextColor());

        host.click("tv_submit");
        assertEquals("请输入对患者的建议", Host.lastToast());
        host.type("ed_text", "收缩压偏高，请减少盐分摄入");
        host.click("tv_submit");
        assertTrue(host.untilTop(MainActivity.class, 5000));
        assertEquals("提交成功", Host.lastToast());
        assertTrue(host.until(() -> "查看".equals(inRow("lr_list", "刘秀英", R.id.btn_suggest).getText().toString()), 5000));

        clickInRow("lr_list", "刘秀英", R.id.btn_suggest);
        assertTrue(host.untilTop(DoctorSuggestActivity.class, 3000));
        assertEquals("收缩压偏高，请减少盐分摄入", text("ed_text"));

        host.click("tv_name");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
        assertTrue(host.until(() -> host.texts().contains("糖尿病肾病"), 5000));
    }

    @Test
    public void adviceForAnUnboundPatientIsRefused() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        host.click("异常");
        assertTrue(rowsBecome("lr_list", 2));
        clickInRow("lr_list", "周海涛", R.id.btn_suggest);
        assertTrue(host.untilTop(DoctorSuggestActivity.class, 3000));
        JsonObject patient = patient("2007");
        patient.addProperty("doctorId", "");
        try {
            host.type("ed_text", "请复查");
            host.click("tv_submit");
            assertTrue(host.until(() -> "该患者已解绑".equals(Host.lastToast()), 5000));
            assertTrue(host.top() instanceof DoctorSuggestActivity);
        } finally {
            patient.addProperty("doctorId", "1001");
        }
    }

    /** A proxy's error page (status 200, not JSON) in place of the answers: the screens show the failure. */
    @Test
    public void errorPagesInPlaceOfTheAdviceAndDayListAnswersShowTheFailure() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        clickInRow("lr_list", "王建国", R.id.btn_suggest);
        assertTrue(host.untilTop(DoctorSuggestActivity.class, 3000));
        String advice = HttpUrl.ADDADVICE;
        String day = HttpUrl.MAIN_ALL;
        HttpUrl.ADDADVICE = HttpUrl.MAIN_ALL = Host.errorPage();
        try {
            host.type("ed_text", "请复查");
            host.click("tv_submit");
            assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));
            assertTrue(host.top() instanceof DoctorSuggestActivity);
            host.back();
            host.click("异常");
            assertTrue(host.until(() -> host.find("ll_error").isShown() && "网络异常,点击刷新".equals(text("tv_error_msg")), 3000));
        } finally {
            HttpUrl.ADDADVICE = advice;
            HttpUrl.MAIN_ALL = day;
        }
    }

    @Test
    public void anAssistantSeesTheAllocatedPatientsThroughTheHostsUserId() {
        SPUtil.remove(app, "login");
        UserInfo.getInstance(app).clearUserInfo();
        openMain("1002");
        assertTrue(rowsBecome("lr_list", 2));
        assertEquals("2", text("tv_all_num"));
        assertTrue(row("lr_list", "陈志强") != null);
        assertTrue(row("lr_list", "孙桂兰") != null);
    }

    @Test
    public void searchTodosByNameAndDay() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        host.click("rl_search");
        assertTrue(host.untilTop(SearchActivity.class, 3000));
        assertEquals(UMengEventID.Daily_clickSearch, lastEvent());
        assertEquals("搜索待办", text("tv_title"));

        host.type("et_text", "刘秀英");
        host.enter("et_text");
        assertTrue(rowsBecome("lr_list1", 1));
        assertEquals("182", inRow("lr_list1", "刘秀英", R.id.tv_ssy_up).getText().toString());
        assertEquals("今天", text("tv_date"));
        assertFalse(host.find("rl_PgDn").isClickable());
        host.click("前一天");
        assertTrue(host.until(() -> host.find("129") != null, 5000));
        assertTrue(host.find("rl_PgDn").isClickable());

        host.type("et_text", "不存在的人");
        host.enter("et_text");
        assertTrue(host.until(() -> host.find("ll_error1").isShown(), 5000));
        assertEquals("暂无数据", text("tv_error_msg1"));

        host.type("et_text", "刘");
        host.enter("et_text");
        assertTrue(host.until(() -> host.find("lr_list1").isShown() && rows("lr_list1") == 1, 5000));
        clickInRow("lr_list1", "刘秀英", R.id.tv_name);
        assertEquals("PatientDetailsActivity", host.top().getClass().getSimpleName());
        Intent opened = host.top().getIntent();
        assertEquals("2002", opened.getStringExtra("id1"));
        assertEquals("刘秀英", opened.getStringExtra("name1"));
        assertEquals("1", opened.getStringExtra("role"));
        assertEquals("张医生", opened.getStringExtra("doctorName"));
    }

    @Test
    public void searchPatientsByName() {
        openMain("1001");
        host.click("tv_tab_patient");
        host.click("患者搜索");
        assertTrue(host.untilTop(SearchActivity.class, 3000));
        assertTrue(MobclickAgent.events.contains(UMengEventID.Patient_clickSearch));
        assertEquals("患者搜索", text("tv_title"));

        host.enter("et_text");
        assertTrue(host.find("ll_error1").isShown());
        assertEquals("暂无数据", text("tv_error_msg1"));

        host.type("et_text", "陈志强");
        host.enter("et_text");
        assertTrue(host.until(() -> host.find("lr_check_patient_list").isShown() && rows("lr_check_patient_list") == 1, 5000));
        assertEquals("| 李助理 )", inRow("lr_check_patient_list", "陈志强", R.id.tv_zhuli).getText().toString());
        clickInRow("lr_check_patient_list", "陈志强", R.id.rl_item);
        assertEquals("PatientDetailsActivity", host.top().getClass().getSimpleName());
        Intent opened = host.top().getIntent();
        assertEquals("2003", opened.getStringExtra("id1"));
        assertEquals("2", opened.getStringExtra("role"));
        assertEquals("李助理", opened.getStringExtra("doctorname"));
        assertTrue(MobclickAgent.events.contains(UMengEventID.Patient_gotoPatient));
    }

    // A list reloaded after later pages starts again from its first page.

    @Test
    public void adviceGivenAfterASecondPageReloadsTheFirstPageOnly() {
        openMain("1001");
        assertTrue(rowsBecome("lr_list", 5));
        host.scrollToEnd("lr_list");
        assertTrue(rowsBecome("lr_list", 8));
        if (!TestApplication.server().data().has("advices")) {
            TestApplication.server().data().add("advices", new JsonArray());
        }
        JsonArray advices = TestApplication.server().data().getAsJsonArray("advices");
        int before = advices.size();
        try {
            clickInRow("lr_list", "王建国", R.id.btn_suggest);
            assertTrue(host.untilTop(DoctorSuggestActivity.class, 3000));
            host.type("ed_text", "血压平稳，继续当前方案");
            host.click("tv_submit");
            assertTrue(host.untilTop(MainActivity.class, 5000));
            assertTrue(rowsBecome("lr_list", 5));
        } finally {
            while (advices.size() > before) {
                advices.remove(advices.size() - 1);
            }
        }
    }

    @Test
    public void aNewSearchAfterASecondPageStartsFromItsFirstPage() {
        host.launch(new Intent(app, SearchActivity.class).putExtra("title", "搜索待办"));
        host.enter("et_text");
        assertTrue(rowsBecome("lr_list1", 8));
        ((LRecyclerView) host.find("lr_list1")).loadMore();
        host.run(1000);
        host.type("et_text", "刘秀英");
        host.enter("et_text");
        assertTrue(rowsBecome("lr_list1", 1));
    }
}
