/*
 * Drives the patient detail screen and the screens it opens. These cover its header, its four tabs
 * (patient data, monthly reports, prescriptions, personal information), adding, editing and
 * deleting prescriptions, remarks, thresholds, lab sheets, and the paging and failure paths of its
 * lists. @Before signs in as doctor 1001. details() builds the extras the search screen sends, and
 * open() launches with them and selects a tab. Some tests change the shared server JSON directly
 * to force a failure or add rows, and undo that in finally. Views are found by id name or visible
 * text through Host, and until/untilTop poll up to a millisecond limit.
 */
package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.activity_patient.AddRecipeActivity;
import com.solbeto.sunshine.activity.activity_patient.AddUseDrugAdviceActivity;
import com.solbeto.sunshine.activity.activity_patient.CommentActivity;
import com.solbeto.sunshine.activity.activity_patient.HistoryRecipeSuggestActivity;
import com.solbeto.sunshine.activity.activity_patient.LaboratoryTestReportActivity;
import com.solbeto.sunshine.activity.activity_patient.LaboratoryTestReportParticularsActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDateWebActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.activity.activity_patient.SetThresholdActivity;
import com.solbeto.sunshine.fragment.fragment_patient_particulars.PersonalInformationFragment;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.utils.Image_Larger_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {

    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAsDoctor() {
        // Every test starts as a leader doctor. Tests needing the assistant call signIn again
        // afterwards.
        signIn("1001", "1", 0, "张医生");
    }

    /** What sign-in stores (NewLoginActivity, GET_USER_SUCCESS). */
    private void signIn(String id, String isLeader, int isDefault, String name) {
        // isDefault is stored as text, so 0 becomes "0".
        Host.saveLogin(id, isLeader, String.valueOf(isDefault), name);
    }

    private static JsonObject patient(String id) {
        // This scans the server's patients array by patientId and returns the first match, or null
        // when none matches.
        for (JsonElement e : TestApplication.server().data().getAsJsonArray("patients")) {
            if (id.equals(e.getAsJsonObject().get("patientId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens a patient with the extras the patient search puts in (SearchActivity). */
    private Intent details(String id) {
        JsonObject p = patient(id);
        // details() does not check for null, so an id missing from the server throws
        // NullPointerException here. avatar1 is always empty and role is "1", and tests override
        // role when needed.
        return new Intent(app, PatientDetailsActivity.class).putExtra("id1", id).putExtra("name1", p.get("name").getAsString())
                .putExtra("age1", p.get("age").getAsString()).putExtra("avatar1", "").putExtra("sex1", p.get("sex").getAsString())
                .putExtra("telephone1", p.get("telephone").getAsString()).putExtra("doctorname", "张医生")
                .putExtra("remarks1", p.get("remarks").getAsString()).putExtra("role", "1");
    }

    private void open(String id, int tab) {
        host.launch(details(id));
        ((TabLayout) host.find("tab_patient_info")).getTabAt(tab).select();
        // The 1000 ms run lets the selected tab's page make its first request and draw before any
        // assertion.
        host.run(1000);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** Brings the last rows of the list into view. */
    private void scrollToEnd(String list) {
        RecyclerView view = (RecyclerView) host.find(list);
        // This scrolls to the adapter's last position, which includes any footer. An empty adapter
        // would give -1.
        view.scrollToPosition(view.getAdapter().getItemCount() - 1);
        host.run(300);
    }

    private boolean shows(String text) {
        // This polls the visible texts for up to 5000 ms, for data that arrives after launch.
        return host.until(() -> host.texts().contains(text), 5000);
    }

    @Test
    public void headerShowsThePatientAndTabsSwitchTheHeaderButton() {
        host.launch(details("2001"));
        assertEquals("王建国", text("tv_name"));
        assertEquals("58岁", text("tv_age"));
        assertEquals("男", text("tv_sex"));
        assertEquals("13800002001", text("tv_tel"));
        assertEquals("血压偏高，注意限盐", text("tv_text"));
        TabLayout tabs = (TabLayout) host.find("tab_patient_info");
        // Labels are indexed by tab. Tabs 0 and 1 hide tv_jianyi, tab 2 labels it "新增处方" and tab 3
        // "备注". The order 2, 3, 1, 0 visits both labels before switching to the hidden cases.
        String[] buttons = {null, null, "新增处方", "备注"};
        for (int i : new int[]{2, 3, 1, 0}) {
            tabs.getTabAt(i).select();
            host.run(300);
            assertEquals(buttons[i] == null ? View.GONE : View.VISIBLE, host.find("tv_jianyi").getVisibility());
            if (buttons[i] != null) {
                assertEquals(buttons[i], text("tv_txt"));
            }
        }
    }

    @Test
    public void patientDataListsTheLatestAndOpensTheChartOfARow() {
        open("2001", 0);
        // This is the latest blood pressure reading of patient 2001.
        assertTrue(shows("128/82"));
        assertTrue(host.texts().contains("96"));
        // week_time is the epoch seconds of today's local midnight. If today began at 1700000000,
        // the chart loads NL_IP + "2001?week_time=1700000000".
        String day = String.valueOf(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        // The urine-volume row sits at the end of the list and must be scrolled into view before
        // it can be clicked by its text.
        scrollToEnd("rl_patient_date_list");
        host.click("尿量");
        assertTrue(host.untilTop(PatientDateWebActivity.class, 3000));
        assertEquals("王建国的尿量", text("tv_title"));
        WebView web = (WebView) host.find("webView");
        assertEquals(HTTP.NL_IP + "2001?week_time=" + day, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void monthlyReportsPageAndASheetShowsItsPhotos() {
        open("2001", 1);
        // The newest monthly report on the first page is dated today.
        assertTrue(shows("[tv_time] " + LocalDate.now() + "\n"));
        LRecyclerView list = (LRecyclerView) host.find("rl_text_report_list");
        // loadMore asks for the next page. Each poll scrolls to the last row until the report from
        // eleven months back appears.
        list.loadMore();
        String oldest = LocalDate.now().minusMonths(11).toString();
        assertTrue(host.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return host.texts().contains(oldest);
        }, 5000));
        // Scrolling back puts the first report's open button on screen, so btn_open hits that row.
        list.scrollToPosition(0);
        host.run(300);
        host.click("btn_open");
        assertTrue(host.untilTop(LaboratoryTestReportParticularsActivity.class, 3000));
        // The two labels hold the halves of "(1/2)", so the sheet has two photos. im_PgDn moves to
        // the second.
        assertTrue(host.until(() -> text("tv_all_pic").equals("2)"), 3000));
        assertEquals("(1/", text("tv_this_pic"));
        host.click("im_PgDn");
        assertEquals("(2/", text("tv_this_pic"));
        tapPhoto();
        assertTrue(host.untilTop(Image_Larger_Activity.class, 3000));
        // The photo was tapped while the second was shown, so the enlarged view opens at "2/2".
        assertEquals("2/2", text("show_num"));
    }

    /** Taps a photo of the sheet (a page of the pager in SheetInfoView). */
    private void tapPhoto() {
        // The first child of pic_viewpager is taken as the pager, and its first child as the page
        // to tap.
        ViewGroup pager = (ViewGroup) ((ViewGroup) host.find("pic_viewpager")).getChildAt(0);
        pager.getChildAt(0).performClick();
        host.run(300);
    }

    @Test
    public void prescriptionAdviceListsTheCurrentAndTheEarlierOnes() {
        open("2001", 2);
        // This is the mode of the current prescription, with CAPD and HD joined by "、".
        assertTrue(shows("CAPD、HD"));
        assertEquals("腹膜透析液（乳酸盐）华仁", text("tv_drug_names"));
        assertEquals("2 次 / 周", text("tv_mergeNum"));
        scrollToEnd("lr_list");
        // Earlier prescriptions are listed by how long each was used. Clicking the 75-day one
        // opens its history with its own mode, frequency and drug advice.
        assertTrue(host.texts().contains("使用了80天"));
        host.click("使用了75天");
        assertTrue(host.untilTop(HistoryRecipeSuggestActivity.class, 3000));
        assertTrue(host.until(() -> text("tv_mode").equals("CAPD"), 3000));
        assertEquals("(使用了75天)", text("tv_used_time"));
        assertEquals("1 次 / 周", text("tv_mergeNum"));
        assertTrue(host.texts().contains("硝苯地平控释片（晨起服用）拜耳"));
        // The history screen keeps the doctor label hidden.
        assertFalse(host.find("tv_doctor").isShown());
    }

    @Test
    public void aPrescriptionAddedIsListedChangedAndDeletedAfterTheConfirm() {
        // Patient 2004 starts with one prescription. The final count of 1 proves the added one was
        // deleted and the seeded one kept.
        open("2004", 2);
        assertTrue(shows("低容量递增方案"));
        host.click("tv_jianyi");
        assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
        host.run(1000);
        // The mode picker accepts several buttons and tv_chooseDone writes the joined choice into
        // tv_mode.
        host.click("ll_mode");
        host.click("btn_CAPD");
        host.click("btn_HD");
        host.click("tv_chooseDone");
        assertEquals("CAPD、HD", text("tv_mode"));
        pick("ll_drug", 1);
        assertEquals("腹膜透析液（乳酸盐）华仁", text("tv_drug_names"));
        // The volume and concentration row has two wheels, each moved to option 1 before
        // confirming.
        host.click("rl_ml");
        host.wheel(0, 1);
        host.wheel(1, 1);
        host.click("确定");
        pick("ll_txfa_title", 1);
        // Frequency is typed as a bare number and shown on the detail screen as "N 次 / 周".
        host.type("tv_mergeNum", "2");
        pick("ll_mergeMode", 2);
        host.click("btn_addUseDrug");
        assertTrue(host.untilTop(AddUseDrugAdviceActivity.class, 3000));
        host.run(1000);
        pick("ll_drug", 0);
        pick("ll_firm", 1);
        // The drug and the firm together fill in the size. Drug 0 with firm 1 gives "0.8g*30片".
        assertEquals("0.8g*30片", text("tv_size"));
        host.type("et_once", "0.8g");
        host.type("et_usage", "每日三次");
        host.click("rl_submit");
        assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
        // The advice row joins size, single dose and usage, each separated by three spaces.
        assertTrue(host.texts().contains("0.8g*30片   0.8g   每日三次"));
        host.click("rl_submit");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
        assertEquals("保存成功", Host.lastToast());
        // After saving, the new prescription becomes the current one at the top of tab 2,
        // replacing the seeded one.
        assertTrue(shows("夜间APD方案"));
        assertEquals("CAPD、HD", text("tv_mode"));
        assertTrue(host.texts().contains("2500ml"));
        // tv_alter edits the current prescription. The form opens already filled, as tv_touxiFA
        // shows.
        host.click("tv_alter");
        assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
        host.run(1000);
        assertEquals("夜间APD方案", text("tv_touxiFA"));
        host.type("tv_mergeNum", "3");
        host.click("rl_submit");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
        assertEquals("修改成功", Host.lastToast());
        // The edited frequency of 3 shows as "3 次 / 周" once the list reloads.
        assertTrue(host.until(() -> text("tv_mergeNum").equals("3 次 / 周"), 3000));
        scrollToEnd("lr_list");
        assertTrue(host.texts().contains("使用了30天"));
        // Delete asks for confirmation first. Only "确定" sends it, after which the seeded
        // prescription is current again.
        host.click("tv_delete");
        assertTrue(host.texts().contains("您确定要删除当前处方？"));
        host.click("确定");
        assertTrue(shows("低容量递增方案"));
        assertEquals(1, prescriptionsOf("2004"));
    }

    /**
     * This opens the row's picker, moves the first wheel to the given option and confirms.
     */
    private void pick(String row, int option) {
        host.click(row);
        host.wheel(0, option);
        host.click("确定");
    }

    private static int prescriptionsOf(String patientId) {
        int n = 0;
        for (JsonElement e : TestApplication.server().data().getAsJsonArray("prescriptions")) {
            // This counts the server's prescriptions for one patient. A row without patientId
            // would throw.
            n += patientId.equals(e.getAsJsonObject().get("patientId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void personalInformationIsShownAndOpensTheLabSheets() {
        open("2001", 3);
        assertTrue(shows("慢性肾小球肾炎"));
        // The personal tab shows a range with three spaces after the dash, while the threshold
        // screen uses two. Each test expects its screen's own spacing.
        assertEquals("90  -   140    mmHg", text("tv_systolic"));
        assertEquals("110101196803120031", text("tv_idNumber"));
        host.click("rl_laboratory");
        assertTrue(host.untilTop(LaboratoryTestReportActivity.class, 3000));
        assertTrue(shows(LocalDate.now().toString()));
        host.click("ll_whole");
        assertTrue(host.untilTop(LaboratoryTestReportParticularsActivity.class, 3000));
        assertTrue(shows(LocalDate.now() + "   上传"));
    }

    @Test
    public void aRemarkEditedIsShownShortenedAndKept() {
        open("2002", 3);
        host.click("tv_jianyi");
        assertTrue(host.untilTop(CommentActivity.class, 3000));
        host.type("et_bulletin", "夜间血压偏高需复查血常规");
        // A remark is sent with rl_submit, and the detail screen is expected back on top with a
        // success toast.
        host.click("rl_submit");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
        assertEquals("备注成功", Host.lastToast());
        // Remarks longer than nine characters are cut to eight plus "...". The twelve-character
        // remark shows as "夜间血压偏高需复...", while a nine-character one shows whole.
        assertEquals("夜间血压偏高需复...", text("tv_text"));
        // A fresh launch reads the remark from the server, which kept the full text.
        host.launch(details("2002"));
        assertEquals("夜间血压偏高需复查血常规", text("tv_text"));
    }

    @Test
    public void thePatientsThresholdsAreReadChangedSavedAndReadBack() {
        open("2006", 3);
        assertTrue(shows("90  -   140    mmHg"));
        host.click("rl_systolic");
        assertTrue(host.untilTop(SetThresholdActivity.class, 3000));
        assertEquals("患者阈值设置", text("tv_title"));
        assertEquals("90  -  140    mmHg", text("tv_systolic"));
        host.click("rl_systolic");
        // Index 8 gives 110 and index 18 gives 160, so ten wheel steps span 50 mmHg.
        host.wheel(0, 8);
        host.wheel(1, 18);
        host.click("确定");
        assertEquals("110  -  160    mmHg", text("tv_systolic"));
        // Saving returns to the detail screen. Its range is reloaded, and reopening the editor
        // reads the new values.
        host.click("rl_submit");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
        assertEquals("设置成功", Host.lastToast());
        assertTrue(shows("110  -   160    mmHg"));
        host.click("rl_systolic");
        assertTrue(host.untilTop(SetThresholdActivity.class, 3000));
        assertEquals("110  -  160    mmHg", text("tv_systolic"));
    }

    @Test
    public void theDoctorsOwnThresholdsAreSavedAndAnAssistantHasNoRight() {
        // Type "doctor" with no peopleid edits the signed-in doctor's default thresholds, not a
        // patient's.
        Intent mine = new Intent(app, SetThresholdActivity.class).putExtra("type", "doctor");
        host.launch(mine);
        assertTrue(host.until(() -> text("tv_weight").equals("45  -  90    kg"), 3000));
        assertEquals("默认阈值设置", text("tv_title"));
        host.click("rl_weight");
        host.wheel(0, 10);
        host.wheel(1, 60);
        host.click("确定");
        host.click("rl_submit");
        assertEquals("设置成功", Host.lastToast());
        // Relaunching must read back what was saved: weight indexes 10 and 60 gave 50 to 100 kg.
        host.launch(mine);
        assertTrue(host.until(() -> text("tv_weight").equals("50  -  100    kg"), 3000));

        // An assistant opening the same screen gets a refusal toast and the fields stay at the
        // placeholder "请选择".
        signIn("1002", "0", 1, "李助理");
        host.launch(mine);
        assertTrue(host.until(() -> "您没有该项权限".equals(Host.lastToast()), 3000));
        assertEquals("请选择", text("tv_weight"));
    }

    @Test
    public void helpAndOnlineServiceLoadTheirPages() {
        // position picks the page: "help" loads HTTP.HELP_IP, "onlineServer" a service page ending
        // in the signed-in user id.
        Intent page = new Intent(app, PatientDateWebActivity.class).putExtra("title", "使用帮助").putExtra("position", "help");
        host.launch(page);
        assertEquals(HTTP.HELP_IP, shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
        // putExtra changes the same intent, so the second launch keeps the title and only swaps
        // position.
        host.launch(page.putExtra("position", "onlineServer"));
        assertEquals("https://wechat.clinic.example/web/service/index/1001", shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
    }

    // The rules the jobs rest on.

    @Test
    public void fromTheDayListItOpensOnPatientInformationAndNamesTheAssistant() {
        // role "2" with the state extra, as the day list sends it, opens on tab 3 and names the
        // assistant in tv_zhuli.
        host.launch(details("2003").putExtra("role", "2").putExtra("doctorname", "李助理").putExtra("state", "state"));
        host.run(500);
        assertEquals(3, ((TabLayout) host.find("tab_patient_info")).getSelectedTabPosition());
        assertEquals("备注", text("tv_txt"));
        assertEquals("| 李助理 )", text("tv_zhuli"));
    }

    @Test
    public void aRemarkOfNineCharactersIsShownWholeAndAnEmptyOneAsDashes() {
        open("2005", 3);
        remark("九个字的备注内容啊");
        // Exactly nine characters is the largest remark shown whole.
        assertEquals("九个字的备注内容啊", text("tv_text"));
        remark("");
        // An empty remark is shown as "---" but stored on the server as an empty string.
        assertEquals("---", text("tv_text"));
        assertEquals("", patient("2005").get("remarks").getAsString());
    }

    private void remark(String text) {
        host.click("tv_jianyi");
        assertTrue(host.untilTop(CommentActivity.class, 3000));
        host.type("et_bulletin", text);
        host.click("rl_submit");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
    }

    @Test
    public void thresholdsOutOfOrderOrOfAnUnboundPatientAreRefused() {
        open("2007", 3);
        assertTrue(shows("90  -   140    mmHg"));
        host.click("rl_systolic");
        assertTrue(host.untilTop(SetThresholdActivity.class, 3000));
        host.click("rl_systolic");
        // With the wheels reversed, min 160 is above max 110. Submit fails with the generic error
        // toast, the screen stays and the server keeps 90.
        host.wheel(0, 18);
        host.wheel(1, 8);
        host.click("确定");
        host.click("rl_submit");
        assertEquals("网络错误，请稍后重试...", Host.lastToast());
        assertTrue(host.top() instanceof SetThresholdActivity);
        assertEquals("90", patient("2007").getAsJsonObject("thresholds").get("systolicMin").getAsString());

        // For patient 2009 the fields open at the placeholder, and submitting gives the
        // unbound-patient toast.
        host.launch(new Intent(app, SetThresholdActivity.class).putExtra("type", "patient").putExtra("peopleid", "2009"));
        assertEquals("请选择", text("tv_systolic"));
        host.click("rl_submit");
        assertEquals("该患者已解绑", Host.lastToast());
    }

    @Test
    public void thresholdsNotChosenStayUnsetWhenAnotherIsSaved() {
        open("2008", 3);
        // Unset weight thresholds display as dashes in the same layout as a range.
        assertTrue(shows("--  -   --   kg"));
        host.click("rl_weight_change");
        assertTrue(host.untilTop(SetThresholdActivity.class, 3000));
        assertEquals("请选择", text("tv_systolic"));
        host.click("rl_weight");
        host.wheel(0, 10);
        host.wheel(1, 20);
        host.click("确定");
        host.click("rl_submit");
        assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
        // Saving only weight, 50 to 60 from indexes 10 and 20, leaves systolic unset on the server
        // and on screen.
        assertTrue(shows("50  -   60   kg"));
        assertEquals("--  -   --    mmHg", text("tv_systolic"));
    }

    @Test
    public void aPrescriptionIsCheckedBeforeItIsSentAndADrugIsAdvisedOnce() {
        host.launch(new Intent(app, AddRecipeActivity.class).putExtra("type", "add").putExtra("patientId", "2001"));
        host.run(1000);
        // Submit checks fields in order (mode, then drug, then volume and concentration) and stops
        // at the first one missing, with its own toast.
        host.click("rl_submit");
        assertEquals("请选择透析模式", Host.lastToast());
        host.click("ll_mode");
        host.click("btn_APD");
        host.click("tv_chooseDone");
        host.click("rl_submit");
        assertEquals("请选择腹透药品", Host.lastToast());
        pick("ll_drug", 0);
        host.click("rl_submit");
        assertEquals("请选择容量和浓度", Host.lastToast());
        // The same drug is advised twice. The second is refused with a toast and the list keeps
        // one row.
        for (int i = 0; i < 2; i++) {
            host.click("btn_addUseDrug");
            assertTrue(host.untilTop(AddUseDrugAdviceActivity.class, 3000));
            host.run(1000);
            pick("ll_drug", 1);
            pick("ll_firm", 0);
            host.type("et_once", "600mg");
            host.type("et_usage", "每日一次");
            host.click("rl_submit");
            assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
        }
        assertEquals("不能重复添加相同药品", Host.lastToast());
        assertEquals(1, ((RecyclerView) host.find("rv_usedrug_list")).getAdapter().getItemCount());
    }

    @Test
    public void aPatientWithoutSheetsOrPrescriptionsIsToldSo() {
        open("2008", 1);
        assertTrue(shows("暂无数据!"));
        ((TabLayout) host.find("tab_patient_info")).getTabAt(2).select();
        assertTrue(shows("暂无数据，点击刷新"));
    }

    // Pages of a list load each once, and a reload after a failure or a change starts again.

    /** The rows of the list with this id, less its refresh header, load-more footer and the headers it adds. */
    private int rows(String list, int headers) {
        // This takes 2 off the adapter count for the refresh header and load-more footer, plus any
        // headers the list adds; lr_list adds one.
        return ((RecyclerView) host.find(list)).getAdapter().getItemCount() - 2 - headers;
    }

    /** The device without a network (false) or with it again (true). */
    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // The current network is saved before it is cleared, so network(true) can restore it.
            // Called without an earlier network(false), it would restore null.
            online = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? online : null);
    }

    private NetworkInfo online;

    /** Asks for the next page of the list while the server knows no such patient, so that it fails. */
    private void loadMoreFailing(String list, String patientId) {
        JsonObject p = patient(patientId);
        // With patientId set to "0" the server no longer finds the patient, so the next page fails
        // and the list gives way to its error view. finally restores the id even if the wait
        // fails.
        p.addProperty("patientId", "0");
        try {
            ((LRecyclerView) host.find(list)).loadMore();
            assertTrue(host.until(() -> !host.find(list).isShown(), 3000));
        } finally {
            p.addProperty("patientId", patientId);
        }
    }

    @Test
    public void labSheetsRetriedAfterAFailedPageStartAgainAndAPageNotSentIsAskedForLater() {
        host.launch(new Intent(app, LaboratoryTestReportActivity.class).putExtra("peopleid", "2001"));
        // The first page holds 10 sheets.
        assertTrue(host.until(() -> rows("rl_text_report_list", 0) == 10, 5000));
        loadMoreFailing("rl_text_report_list", "2001");
        // Retrying after the failed page reloads from the first page, so the list shows 10 rows
        // again and not 20.
        host.click("ll_error");
        assertTrue(host.until(() -> host.find("rl_text_report_list").isShown(), 3000));
        assertEquals(10, rows("rl_text_report_list", 0));
        // A loadMore while offline sends nothing. After reconnecting, the next loadMore fetches
        // page two, giving 12 rows (10 + 2).
        network(false);
        ((LRecyclerView) host.find("rl_text_report_list")).loadMore();
        network(true);
        ((LRecyclerView) host.find("rl_text_report_list")).loadMore();
        assertTrue(host.until(() -> rows("rl_text_report_list", 0) == 12, 3000));
    }

    @Test
    public void monthlyReportsRetriedAfterAFailedPageStartAgain() {
        open("2001", 1);
        assertTrue(host.until(() -> rows("rl_text_report_list", 0) == 10, 5000));
        loadMoreFailing("rl_text_report_list", "2001");
        // The monthly tab's error view is clicked by its text, and retrying also restarts at 10
        // rows.
        host.click("网络连接异常");
        assertTrue(host.until(() -> host.find("rl_text_report_list").isShown(), 3000));
        assertEquals(10, rows("rl_text_report_list", 0));
    }

    @Test
    public void earlierPrescriptionsAreListedOnceAfterAnEditOrADeleteOnTheirLastPage() {
        JsonArray all = TestApplication.server().data().getAsJsonArray("prescriptions");
        JsonObject seeded = null;
        // This keeps the last prescription with id 3. If there is none, seeded stays null and
        // deepCopy throws.
        for (JsonElement e : all) {
            seeded = e.getAsJsonObject().get("id").getAsInt() == 3 ? e.getAsJsonObject() : seeded;
        }
        // Six copies of that prescription go to patient 2007, with ids 9001 to 9006 and created 1,
        // 11, 21, 31, 41 and 51 days back, in the yyyy-MM-dd HH:mm:ss form.
        for (int i = 0; i < 6; i++) {
            JsonObject copy = seeded.deepCopy();
            copy.addProperty("id", 9001 + i);
            copy.addProperty("patientId", "2007");
            copy.addProperty("created", LocalDateTime.now().minusDays(10 * i + 1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            all.add(copy);
        }
        try {
            open("2007", 2);
            // The first page shows 5 earlier prescriptions below the one header.
            assertTrue(host.until(() -> rows("lr_list", 1) == 5, 5000));
            ((LRecyclerView) host.find("lr_list")).loadMore();
            host.run(1000);
            ((RecyclerView) host.find("lr_list")).scrollToPosition(0);
            host.run(300);
            host.click("tv_alter");
            assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
            host.run(1000);
            host.type("tv_mergeNum", "3");
            host.click("rl_submit");
            assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
            assertTrue(host.until(() -> text("tv_mergeNum").equals("3 次 / 周"), 3000));
            // After the edit the list reloads and still holds 5 rows, with none repeated from the
            // page already loaded.
            assertEquals(5, rows("lr_list", 1));

            ((LRecyclerView) host.find("lr_list")).loadMore();
            host.run(1000);
            ((RecyclerView) host.find("lr_list")).scrollToPosition(0);
            host.run(300);
            host.click("tv_delete");
            host.click("确定");
            // Deleting after paging again leaves 4 rows, again without duplicates.
            assertTrue(host.until(() -> rows("lr_list", 1) == 4, 3000));
        } finally {
            // This walks backwards so removing a row does not shift rows not yet visited, and
            // drops every prescription of 2007.
            for (int i = all.size() - 1; i >= 0; i--) {
                if ("2007".equals(all.get(i).getAsJsonObject().get("patientId").getAsString())) {
                    all.remove(i);
                }
            }
        }
    }

    @Test
    public void theSchemeRowBeforeAPrescriptionHasLoadedOpensNothing() {
        // Offline, the prescription never loads. Tapping the scheme row must leave its detail
        // hidden.
        network(false);
        open("2001", 2);
        host.click("ll_touxiFADetail");
        assertEquals(View.GONE, host.top().findViewById(R.id.rl_txfa_detail).getVisibility());
    }

    @Test
    public void aPrescriptionAddedAfterTheScreenIsRecreatedIsListed() {
        open("2008", 2);
        assertTrue(shows("暂无数据，点击刷新"));
        // recreate rebuilds the activity. A prescription added afterwards must still reach the new
        // instance's list.
        host.top().recreate();
        host.run(1000);
        try {
            host.click("tv_jianyi");
            assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
            host.run(1000);
            host.click("ll_mode");
            host.click("btn_CAPD");
            host.click("tv_chooseDone");
            pick("ll_drug", 0);
            host.click("rl_ml");
            // This confirms the volume picker with its wheels untouched, taking their starting
            // options.
            host.click("确定");
            pick("ll_txfa_title", 0);
            host.type("tv_mergeNum", "1");
            pick("ll_mergeMode", 0);
            host.click("btn_addUseDrug");
            assertTrue(host.untilTop(AddUseDrugAdviceActivity.class, 3000));
            host.run(1000);
            pick("ll_drug", 0);
            pick("ll_firm", 0);
            host.type("et_once", "0.8g");
            host.type("et_usage", "每日三次");
            host.click("rl_submit");
            assertTrue(host.untilTop(AddRecipeActivity.class, 3000));
            host.click("rl_submit");
            assertTrue(host.untilTop(PatientDetailsActivity.class, 3000));
            assertTrue(shows("标准CAPD方案"));
        } finally {
            // This removes every prescription of patient 2008 added by this test, even if an
            // assertion failed.
            JsonArray all = TestApplication.server().data().getAsJsonArray("prescriptions");
            for (int i = all.size() - 1; i >= 0; i--) {
                if ("2008".equals(all.get(i).getAsJsonObject().get("patientId").getAsString())) {
                    all.remove(i);
                }
            }
        }
    }

    @Test
    public void schemesFetchedTwiceArePickedFromOneList() {
        // Launch and the picker click both run while this test holds the server's monitor, so both
        // requests are out before either answer arrives.
        synchronized (TestApplication.server()) {
            // the server answers neither the quiet load nor the picker's until both are sent
            host.launch(new Intent(app, AddRecipeActivity.class).putExtra("type", "add").putExtra("patientId", "2001"));
            host.click("ll_txfa_title");
        }
        // This waits until the picker's confirm button exists, meaning the scheme list has
        // arrived.
        assertTrue(host.until(() -> host.find("确定") != null, 3000));
        host.wheel(0, 5);
        host.click("确定");
        // Index 5 must give this scheme, which holds only if the picker offers a single copy of
        // the list.
        assertEquals("低容量递增方案", text("tv_touxiFA"));
    }

    @Test
    public void aFailedPullOfPersonalInformationEndsTheRefresh() {
        open("2003", 3);
        PersonalInformationFragment page = null;
        // This keeps the last PersonalInformationFragment found among the activity's fragments. It
        // stays null if there is none.
        for (android.support.v4.app.Fragment f : ((PatientDetailsActivity) host.top()).getSupportFragmentManager().getFragments()) {
            page = f instanceof PersonalInformationFragment ? (PersonalInformationFragment) f : page;
        }
        LRecyclerView list = (LRecyclerView) page.getView().findViewById(R.id.rl_patient_date_list);
        // This waits until the personal-information list is built and holds its 3 adapter items.
        assertTrue(host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000));
        JsonObject p = patient("2003");
        p.addProperty("patientId", "0");
        try {
            // A refresh with an unknown patient id fails. The refreshing text must show and then
            // disappear, so a failed pull still ends the refresh.
            list.refresh();
            assertTrue(host.texts().contains("正在刷新..."));
            assertTrue(host.until(() -> !host.texts().contains("正在刷新..."), 3000));
        } finally {
            p.addProperty("patientId", "2003");
        }
    }
}
