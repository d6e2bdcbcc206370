/*
 * Exercises the doctor's team, patient allocation, binding requests and bulletins through Host
 * against TestApplication.server(). Before each test the server data is deep-copied and doctor
 * 1001 is written as the signed-in user; after it the copy is put back through
 * TestApplication.replaceServerState, so changes a test makes, directly or through the screens, do
 * not reach the next one. Helpers either reach screens as a user does (home, team, allocate) or
 * edit the server data under its monitor (copies, breakEntry, mendEntry) to add pages of entries
 * or make a request fail, and lists are read by row count or by scrolling.
 */
package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.activity_doctor.BulletinListActivity;
import com.solbeto.sunshine.activity.activity_doctor.PatientBundleActivity;
import com.solbeto.sunshine.activity.activity_doctor.PatientBundleInfoActivity;
import com.solbeto.sunshine.activity.activity_doctor.SearchPatientBundleActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.AddAssistantActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.AllocationPatientActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.AssistantInfoActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.PatientForAllocationActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.TeamMainActivity;
import com.solbeto.sunshine.activity.activity_doctor_team.UpdateAssistantInfoActivity;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.activity.activity_patient.ReleaseBulletinActivity;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.umeng.analytics.MobclickAgent;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import server.SunshineServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The team of assistants, the patients' binding requests and the bulletins, from the home
 * screen's entries, against the server stand-in (whose state each test gives back as it found it).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * The newest bulletin in the server data, the first row when the list opens.
     */
    private static final String NEWEST_BULLETIN = "下周一起李助理负责大家的日常随访，有问题可直接在聊天中联系。";
    /**
     * The oldest bulletin, which shows only after the second page has loaded.
     */
    private static final String OLDEST_BULLETIN = "各位患者：请每天按时上传血压、体重和超滤量，异常时医生会及时联系您。";

    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SunshineServer server = TestApplication.server();
    /**
     * Snapshot of the server data taken before each test and restored after it.
     */
    private JsonObject saved;

    @Before
    public void signInAsTheDoctor() {
        // The copy is taken holding the server's monitor, the lock the helpers below also hold
        // when they change data().
        synchronized (server) {
            saved = server.data().deepCopy();
        }
        signIn("1001");
    }

    @After
    public void giveTheServerBack() {
        // @After runs also when a test fails, so a failed test leaves no altered data for the
        // next.
        TestApplication.replaceServerState(saved);
    }

    /** What sign-in leaves behind for the screens that read the signed-in user. */
    private void signIn(String doctorId) {
        // Only the doctor ID varies between callers: 1001 is the team's doctor, and 1002 is the
        // assistant whose record the edit test checks.
        Host.saveLogin(doctorId, "", "0", "");
    }

    /** Opens the doctor's home, a tab and one of its entries, which sends its event. */
    private void home(String tab, String entry, String event) {
        // The extras are those sign-in passes to MainActivity for doctor 1001, marked as leader.
        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("userid", "1001");
        intent.putExtra("isLeader", "1");
        intent.putExtra("isDefault", "0");
        intent.putExtra("name", "张医生");
        host.launch(intent);
        host.click(tab);
        // Events sent before the click are skipped, so only those the entry itself sends are
        // checked.
        int sent = MobclickAgent.events.size();
        host.click(entry);
        assertTrue(MobclickAgent.events.subList(sent, MobclickAgent.events.size()).contains(event));
    }

    private void team() {
        home("我的", "我的团队", UMengEventID.UserHome_clickTeam);
        assertTrue(host.untilTop(TeamMainActivity.class, 3000));
        // The assistant's row appearing shows the team list has loaded.
        assertTrue(host.until(() -> host.find("李助理") != null, 3000));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private boolean shows(String text) {
        return host.find(text) != null;
    }

    /** Scrolls the list row by row until one shows the text (the list lays out only the rows in view). */
    private boolean reveal(String listId, String text) {
        RecyclerView list = (RecyclerView) host.find(listId);
        // Stops at the first row that shows the text or after the last row; each step gives the
        // list 50 ms to lay out.
        for (int i = 0; i < list.getAdapter().getItemCount() && !shows(text); i++) {
            list.scrollToPosition(i);
            host.run(50);
        }
        return shows(text);
    }

    /**
     * Opens a picker, turns wheel i to wheels[i] and confirms; with no positions the defaults are
     * confirmed. For example, choose("rl_nianxian", 2, 6) gives "2年6个月".
     */
    private void choose(String row, int... wheels) {
        host.click(row);
        assertTrue(host.until(() -> shows("确定"), 3000));
        for (int i = 0; i < wheels.length; i++) {
            host.wheel(i, wheels[i]);
        }
        host.click("确定");
    }

    /** The text shown in the first row of a list (after its refresh header). */
    private String firstRow(String listId, String textId) {
        RecyclerView list = (RecyclerView) host.find(listId);
        // Position 1 must already be laid out, since findViewHolderForAdapterPosition gives null
        // for a row out of view, so this reads only a list scrolled to its top.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The text view ID is looked up by name, and only this row's view is read, not the first
        // match on screen.
        return ((TextView) row.findViewById(app.getResources().getIdentifier(textId, "id", app.getPackageName()))).getText().toString();
    }

    private JsonObject find(String array, String key, String value) {
        // Returns the first entry whose key holds the value as a string, or null when none does.
        for (JsonElement e : server.data().getAsJsonArray(array)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds n copies of the entry of the array whose key has the value, the key counting on from first. */
    private void copies(String array, String key, String value, int first, int n) {
        synchronized (server) {
            for (int i = 0; i < n; i++) {
                // The template is looked up again each time; copies carry new keys, so it is
                // always the original entry. Copying 1002 with first 1101 and n 10 adds 1101 to
                // 1110.
                JsonObject copy = find(array, key, value).deepCopy();
                copy.addProperty(key, String.valueOf(first + i));
                server.data().getAsJsonArray(array).add(copy);
            }
        }
    }

    /** Puts a value in place of the state's entry (so that the paths reading it fail), and gives back the entry. */
    private JsonElement breakEntry(String name) {
        synchronized (server) {
            JsonElement kept = server.data().remove(name);
            // The removed element is returned so that mendEntry can put it back unchanged under
            // the same name.
            server.data().addProperty(name, "out of order");
            return kept;
        }
    }

    private void mendEntry(String name, JsonElement kept) {
        synchronized (server) {
            server.data().add(name, kept);
        }
    }

    private int rows(String listId) {
        // The adapter counts two rows besides the entries: the bulletin list's 12 items, for
        // example, are 10 bulletins.
        return ((RecyclerView) host.find(listId)).getAdapter().getItemCount() - 2;
    }

    private void allocate(String assistant, String... patients) {
        // Each named patient's checkbox is toggled, so naming an assigned patient releases that
        // patient; with no names the current selection is submitted unchanged.
        host.click("btn_allocation@" + assistant);
        assertTrue(host.untilTop(AllocationPatientActivity.class, 3000));
        for (String patient : patients) {
            // The allocation list loads on its own and lays out only rows in view, so each patient
            // is awaited and revealed before the tap.
            assertTrue(host.until(() -> reveal("lr_list", patient), 3000));
            host.click("im_check@" + patient);
        }
        host.click("btn_register");
        assertEquals("分配成功！", Host.lastToast());
        assertTrue(host.untilTop(TeamMainActivity.class, 3000));
    }

    // Team

    @Test
    public void teamListsTheDoctorsAssistantsWithTheirCounts() {
        team();
        // With the saved data the team has one assistant and eight patients, two of them kept by
        // this assistant.
        assertEquals("1", text("tv_team_num"));
        assertEquals("8", text("tv_patient_num"));
        assertEquals("护师", text("tv_job_title@李助理"));
        assertEquals("(从业3年5个月|", text("tv_work_time@李助理"));
        assertEquals("维护2名患者)", text("tv_patient_num@李助理"));
        assertEquals(View.VISIBLE, host.find("im_isLeader@李助理").getVisibility());
        assertEquals("禁用", text("btn_stop@李助理"));
    }

    @Test
    public void addedAssistantJoinsTheTeamAndSignsIn() {
        team();
        host.click("rl_add_assistant");
        assertTrue(host.untilTop(AddAssistantActivity.class, 3000));
        host.type("et_phone", "13911112222");
        // Title wheel position 4 gives 主管护师; sex wheel 1 and the default age complete the form.
        choose("rl_zhicheng", 4);
        assertEquals("主管护师", text("tv_zhicheng"));
        choose("rl_nianxian", 2, 6);
        assertEquals("2年6个月", text("tv_years"));
        host.type("et_name", "周护士");
        choose("rl_sex", 1);
        choose("rl_age");
        host.click("btn_register");
        assertEquals("助理添加成功", Host.lastToast());
        assertTrue(host.untilTop(TeamMainActivity.class, 3000));
        assertTrue(host.until(() -> shows("周护士"), 3000));
        assertEquals("2", text("tv_team_num"));
        assertEquals("(从业2年6个月|", text("tv_work_time@周护士"));

        // The new assistant's phone was unregistered before; it now signs in, and MainActivity
        // gets isLeader 0 for it.
        host.launch(NewLoginActivity.class);
        host.type("et_phone", "13911112222");
        host.click("btn_code");
        host.run(1000);
        host.type("et_code", server.smsCode("13911112222"));
        host.click("btn_login");
        assertTrue(host.untilTop(MainActivity.class, 5000));
        assertEquals("周护士", host.top().getIntent().getStringExtra("name"));
        assertEquals("0", host.top().getIntent().getStringExtra("isLeader"));
    }

    @Test
    public void assistantDetailShowsHerPatientsAndProfile() {
        team();
        host.click("李助理");
        assertTrue(host.untilTop(PatientForAllocationActivity.class, 3000));
        assertTrue(host.until(() -> shows("陈志强") && shows("孙桂兰"), 3000));
        // Only the assistant's own patients are listed; an unassigned patient of the doctor is
        // not.
        assertFalse(shows("王建国"));
        assertEquals("维护2名患者)", text("tv_patient_num"));
        host.click("rl_info");
        assertTrue(host.untilTop(AssistantInfoActivity.class, 3000));
        assertTrue(host.until(() -> "13900000002".equals(text("tv_phone")), 3000));
        assertEquals("从业3年5个月", text("tv_work_years"));
        assertEquals("女", text("tv_sex"));
        assertEquals("北京协和医院", text("tv_hospital"));
        assertEquals("是", text("tv_isLeader"));
    }

    @Test
    public void editedAssistantKeepsTheNewNameAndPhoto() throws Exception {
        // The photo row asks DoctorInformationActivity whether the permissions are granted.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File png = new File(pictures, "new_avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes new_avatar.png into Pictures, where the image picker lists it by file name.
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        team();
        host.click("btn_edit@李助理");
        assertTrue(host.untilTop(UpdateAssistantInfoActivity.class, 3000));
        assertTrue(host.until(() -> "李助理".equals(text("et_name")), 3000));
        assertEquals("编辑助理信息", text("tv_title"));
        host.type("et_name", "李晓");
        host.click("rl_user_photo");
        assertTrue(host.untilTop(ImageSelectorActivity.class, 3000));
        host.click("new_avatar.png");
        host.click("完成");
        assertTrue(host.untilTop(UpdateAssistantInfoActivity.class, 3000));
        host.run(500);
        host.click("btn_submit");
        assertTrue(host.untilTop(TeamMainActivity.class, 3000));
        assertEquals("修改成功", Host.lastToast());
        assertTrue(host.until(() -> shows("李晓"), 3000));
        String avatar = find("doctors", "doctorId", "1002").get("avatar").getAsString();
        // The stored avatar is an upload path with a numeric name; the message shows the actual
        // value on failure.
        assertTrue(avatar, avatar.matches("/uploads/\\d+\\.png"));
        png.delete();
    }

    @Test
    public void addFormNamesTheFirstMissingFieldAndRefusesATakenPhone() {
        host.launch(AddAssistantActivity.class);
        host.click("btn_register");
        assertEquals("请输入手机号", Host.lastToast());
        host.type("et_phone", "13900000002");
        host.click("btn_register");
        assertEquals("请选择职称", Host.lastToast());
        choose("rl_zhicheng");
        host.click("btn_register");
        // Unlike self-registration, the untouched years picker passes here and the name is asked
        // for next.
        assertEquals("请选择从业年限", Host.lastToast());
        choose("rl_nianxian");
        host.click("btn_register");
        assertEquals("请输入姓名", Host.lastToast());
        host.type("et_name", "钱护士");
        host.click("btn_register");
        assertEquals("请选择性别", Host.lastToast());
        choose("rl_sex");
        host.click("btn_register");
        assertEquals("请选择年龄", Host.lastToast());
        choose("rl_age");
        host.click("btn_register");
        // 13900000002 already belongs to the assistant shown in the detail test, so the server
        // refuses it and no doctor record gets the typed name.
        assertTrue(host.until(() -> "该手机号已注册".equals(Host.lastToast()), 3000));
        assertTrue(host.top() instanceof AddAssistantActivity);
        assertNull(find("doctors", "name", "钱护士"));
    }

    @Test
    public void teamLoadsItsNextPageAfterAReturnThatReloadsIt() {
        // Ten more assistants, 1101 to 1110, make eleven: a first page of ten and one row on the
        // next.
        copies("doctors", "doctorId", "1002", 1101, 10);
        synchronized (server) {
            for (int i = 1101; i <= 1110; i++) {
                find("doctors", "doctorId", "" + i).addProperty("isDefault", 0);
                find("doctors", "doctorId", "" + i).addProperty("name", "助理" + i);
            }
        }
        team();
        LRecyclerView list = (LRecyclerView) host.find("lr_list");
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 11, 3000));
        // An allocation with no changes still returns to the team screen, which reloads from the
        // first page of 10; the next loadMore must fetch page two again and reach 11.
        allocate("李助理");
        assertTrue(host.until(() -> rows("lr_list") == 10, 3000));
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 11, 3000));
    }

    @Test
    public void titlePickerOpensOnlyOnThisVisitsTitles() {
        // A first visit loads the titles; the second visit below must not reuse them.
        host.launch(AddAssistantActivity.class);
        host.run(500);
        host.back();
        // With jobTitles broken the second visit's title request fails, the error toast shows and
        // no picker opens.
        JsonElement titles = breakEntry("jobTitles");
        host.launch(AddAssistantActivity.class);
        host.run(500);
        host.click("rl_zhicheng");
        assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));
        assertFalse(shows("确定"));
        // Once the entry is back, tapping the row again loads the titles and the picker opens.
        mendEntry("jobTitles", titles);
        choose("rl_zhicheng", 4);
        assertEquals("主管护师", text("tv_zhicheng"));
    }

    @Test
    public void assistantWithPatientsIsDisabledOnlyAfterTheyAreReleased() {
        team();
        // Both disabling and deleting are refused while the assistant keeps patients.
        host.click("btn_stop@李助理");
        assertEquals("请先解除已分配的患者", Host.lastToast());
        host.click("btn_delete@李助理");
        assertEquals("请先解除已分配的患者", Host.lastToast());

        host.click("btn_allocation@李助理");
        assertTrue(host.untilTop(AllocationPatientActivity.class, 3000));
        assertTrue(host.until(() -> shows("王建国"), 3000));
        // rl_all toggles between select-all and deselect-all; after two taps none is selected, so
        // submitting releases all the assistant's patients.
        host.click("rl_all");
        assertEquals("取消全选", text("tv_all"));
        host.click("rl_all");
        assertEquals("全选", text("tv_all"));
        host.click("btn_register");
        assertTrue(host.untilTop(TeamMainActivity.class, 3000));
        assertTrue(host.until(() -> "维护0名患者)".equals(text("tv_patient_num@李助理")), 3000));
        host.click("btn_stop@李助理");
        assertTrue(shows("确定禁用助理？"));
        // Confirming disables the assistant: state 0 on the server, the button turns to 启用 and
        // allocation is switched off; a second round enables the assistant again.
        host.click("确定");
        assertTrue(host.until(() -> "启用".equals(text("btn_stop@李助理")), 3000));
        assertEquals("操作成功", Host.lastToast());
        assertFalse(host.find("btn_allocation@李助理").isEnabled());
        assertEquals("0", find("doctors", "doctorId", "1002").get("state").getAsString());

        host.click("btn_stop@李助理");
        host.click("确定");
        assertTrue(host.until(() -> "禁用".equals(text("btn_stop@李助理")), 3000));
        assertTrue(host.find("btn_allocation@李助理").isEnabled());
    }

    // Allocation

    @Test
    public void allocatedPatientsShowForTheAssistantAndThePatient() {
        team();
        host.click("btn_allocation@李助理");
        assertTrue(host.untilTop(AllocationPatientActivity.class, 3000));
        assertTrue(host.until(() -> shows("王建国"), 3000));
        // The allocation list checks the patients the assistant already keeps and leaves the rest
        // unchecked.
        assertFalse(((CheckBox) host.find("im_check@王建国")).isChecked());
        assertTrue(reveal("lr_list", "陈志强"));
        assertTrue(((CheckBox) host.find("im_check@陈志强")).isChecked());
        host.back();
        // Two more patients join the two already kept, so the row reads four.
        allocate("李助理", "王建国", "刘秀英");
        assertTrue(host.until(() -> "维护4名患者)".equals(text("tv_patient_num@李助理")), 3000));

        host.click("李助理");
        assertTrue(host.untilTop(PatientForAllocationActivity.class, 3000));
        assertTrue(host.until(() -> shows("王建国"), 3000));
        assertTrue(reveal("lr_list", "刘秀英"));
        assertTrue(reveal("lr_list", "陈志强"));
        assertEquals("1002", find("patients", "patientId", "2001").get("assistantId").getAsString());
        assertEquals("1002", find("patients", "patientId", "2002").get("assistantId").getAsString());
    }

    @Test
    public void assistantsPatientsPageOnAfterAFailedLoadAndAnAllocation() {
        // Ten copies of a patient this assistant keeps, 2101 to 2110, make twelve: a first page of
        // ten and two on the next.
        copies("patients", "patientId", "2003", 2101, 10);
        Intent intent = new Intent(app, PatientForAllocationActivity.class);
        intent.putExtra("assistantId", "1002");
        host.launch(intent);
        LRecyclerView list = (LRecyclerView) host.find("lr_list");
        assertTrue(host.until(() -> rows("lr_list") == 10, 3000));
        // With patients broken, loading the second page fails with the error toast, and the list
        // stays shown.
        JsonElement patients = breakEntry("patients");
        list.loadMore();
        assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));
        mendEntry("patients", patients);
        assertTrue(list.isShown());
        // After mending, the same page is requested again and brings both remaining rows, so the
        // failed attempt did not advance the page.
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 12, 3000));

        host.click("rl_allot_assistant");
        assertTrue(host.untilTop(AllocationPatientActivity.class, 3000));
        // Submitting the allocation unchanged returns here; the list reloads to its first 10 rows
        // and page two loads again.
        host.click("btn_register");
        assertTrue(host.untilTop(PatientForAllocationActivity.class, 3000));
        assertTrue(host.until(() -> rows("lr_list") == 10, 3000));
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 12, 3000));
    }

    @Test
    public void allocationKeepsItsButtonsWhenTheNextPageIsEmpty() {
        // Two more patients fill the allocation list's first page of ten, so the second page it
        // asks for is empty.
        copies("patients", "patientId", "2001", 2101, 2);
        Intent intent = new Intent(app, AllocationPatientActivity.class);
        intent.putExtra("assistantId", "1002");
        host.launch(intent);
        assertTrue(host.until(() -> rows("lr_list") == 10, 3000));
        ((LRecyclerView) host.find("lr_list")).loadMore();
        // The wait must run out: for the whole second neither the submit button nor select-all may
        // hide.
        assertFalse(host.until(() -> !host.find("btn_register").isShown() || !host.find("rl_all").isShown(), 1000));
    }

    // Binding requests

    @Test
    public void bindingRequestsListNewestFirstAndAreSearched() {
        home("我的", "患者绑定", UMengEventID.UserHome_clickPatientBind);
        assertTrue(host.untilTop(PatientBundleActivity.class, 3000));
        assertTrue(host.until(() -> shows("郑晓东"), 3000));
        // The first row under the header is the newest request, still unaudited.
        assertEquals("郑晓东", firstRow("lr_list", "tv_name"));
        assertEquals("未审核", text("tv_state@郑晓东"));
        assertTrue(reveal("lr_list", "周海涛"));
        assertEquals("已通过", text("tv_state@周海涛"));
        host.click("tv_seek");
        assertTrue(host.untilTop(SearchPatientBundleActivity.class, 3000));
        assertEquals("患者申请搜索", text("tv_title"));
        host.type("et_text", "何美玲");
        host.enter("et_text");
        // Searching one name lists only that patient's requests, the top one unaudited; the other
        // patient's request is absent.
        assertTrue(host.until(() -> shows("已拒绝"), 3000));
        assertEquals("未审核", firstRow("lr_check_patient_list", "tv_state"));
        assertFalse(shows("郑晓东"));
    }

    @Test
    public void approvedRequestMakesThePatientTheDoctorsWithTheChosenAssistant() {
        home("我的", "患者绑定", UMengEventID.UserHome_clickPatientBind);
        assertTrue(host.until(() -> shows("郑晓东"), 3000));
        host.click("郑晓东");
        assertTrue(host.untilTop(PatientBundleInfoActivity.class, 3000));
        assertTrue(host.until(() -> "13800002009".equals(text("tv_phone")), 3000));
        assertEquals("糖尿病肾病", text("tv_basicNephrosis"));
        assertEquals("李助理", text("tv_assistant"));
        // Approving binds patient 2009 to doctor 1001 with assistant 1002, and the list row turns
        // to approved.
        host.click("btn_true");
        assertTrue(host.untilTop(PatientBundleActivity.class, 3000));
        assertEquals("已通过", Host.lastToast());
        assertTrue(host.until(() -> "已通过".equals(text("tv_state@郑晓东")), 3000));
        JsonObject patient = find("patients", "patientId", "2009");
        assertEquals("1001", patient.get("doctorId").getAsString());
        assertEquals("1002", patient.get("assistantId").getAsString());

        host.back();
        // The team now counts nine patients, and the assistant three.
        host.click("我的团队");
        assertTrue(host.until(() -> "9".equals(text("tv_patient_num")), 3000));
        assertEquals("维护3名患者)", text("tv_patient_num@李助理"));
    }

    @Test
    public void refusedOrAlreadyAuditedRequestsLeaveThePatientUnbound() {
        home("我的", "患者绑定", UMengEventID.UserHome_clickPatientBind);
        assertTrue(host.until(() -> shows("何美玲"), 3000));
        host.click("何美玲");
        assertTrue(host.untilTop(PatientBundleInfoActivity.class, 3000));
        assertTrue(host.until(() -> host.find("btn_false").isShown(), 3000));
        // Refusing leaves patient 2010 with an empty doctorId, and the refused row no longer opens
        // its detail.
        host.click("btn_false");
        assertTrue(host.untilTop(PatientBundleActivity.class, 3000));
        assertEquals("已拒绝", Host.lastToast());
        assertTrue(host.until(() -> "已拒绝".equals(text("tv_state@何美玲")), 3000));
        assertEquals("", find("patients", "patientId", "2010").get("doctorId").getAsString());
        host.click("何美玲");
        assertTrue(host.top() instanceof PatientBundleActivity);

        host.click("郑晓东");
        assertTrue(host.untilTop(PatientBundleInfoActivity.class, 3000));
        assertTrue(host.until(() -> host.find("btn_false").isShown(), 3000));
        // The request is marked audited on the server after its detail loaded, so the refusal
        // meets the server's already-audited answer, audit stays 2 and the list shows it approved.
        synchronized (server) {
            find("bundles", "id", "5").addProperty("audit", 2);
        }
        host.click("btn_false");
        assertTrue(host.untilTop(PatientBundleActivity.class, 3000));
        assertEquals("该请求已被审核", Host.lastToast());
        assertTrue(host.until(() -> "已通过".equals(text("tv_state@郑晓东")), 3000));
        assertEquals(2, find("bundles", "id", "5").get("audit").getAsInt());
    }

    @Test
    public void bindingRequestsAndTheirSearchLoadEachPageOnce() {
        // Eight copies of request 1, ids 6 to 13, make thirteen requests: ten on the first page
        // and three on the second.
        copies("bundles", "id", "1", 6, 8);
        host.launch(PatientBundleActivity.class);
        assertTrue(host.until(() -> shows("郑晓东"), 3000));
        LRecyclerView list = (LRecyclerView) host.find("lr_list");
        assertEquals(10, rows("lr_list"));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The first attempt at the next page runs with no network; once online the next loadMore
        // must bring exactly three rows, so the offline attempt neither consumed nor doubled a
        // page.
        shadowOf(network).setActiveNetworkInfo(null);
        list.loadMore();
        host.run(300);
        shadowOf(network).setActiveNetworkInfo(online);
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 13, 3000));

        host.click("郑晓东");
        assertTrue(host.untilTop(PatientBundleInfoActivity.class, 3000));
        // Returning from a detail reloads the list to its first ten rows, and page two loads again
        // after it.
        host.click("rl_back");
        assertTrue(host.until(() -> host.top() instanceof PatientBundleActivity && rows("lr_list") == 10, 3000));
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 13, 3000));

        host.click("tv_seek");
        assertTrue(host.untilTop(SearchPatientBundleActivity.class, 3000));
        // An empty search lists all thirteen in the same pages; one patient's name matches request
        // 1 and its eight copies, nine rows.
        host.enter("et_text");
        assertTrue(host.until(() -> rows("lr_check_patient_list") == 10, 3000));
        ((LRecyclerView) host.find("lr_check_patient_list")).loadMore();
        assertTrue(host.until(() -> rows("lr_check_patient_list") == 13, 3000));
        host.type("et_text", "杨丽华");
        host.enter("et_text");
        assertTrue(host.until(() -> rows("lr_check_patient_list") == 9, 3000));
    }

    @Test
    public void requestThatFailsToLoadOffersNoAssistantOfAnEarlierOne() {
        Intent intent = new Intent(app, PatientBundleInfoActivity.class);
        intent.putExtra("bundleId", "5");
        host.launch(intent);
        // Loading request 5 first fills the assistant choices.
        assertTrue(host.until(() -> "李助理".equals(text("tv_assistant")), 3000));
        host.back();
        Intent missing = new Intent(app, PatientBundleInfoActivity.class);
        missing.putExtra("bundleId", "99");
        // Request 99 does not exist, so its load fails, and the assistant picker must then offer
        // nothing rather than the earlier request's assistants.
        host.launch(missing);
        assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));
        host.click("tv_assistant");
        assertEquals("没有可选助理", Host.lastToast());
    }

    /** A proxy's error page (status 200, not JSON) in place of the answers: the screens show the failure. */
    @Test
    public void errorPageInPlaceOfAnAnswerShowsTheFailure() {
        String release = HttpUrl.RELEASEBULLETIN;
        String bundles = HttpUrl.GET_BUNDLE;
        // The two static URLs are swapped for Host.errorPage() and restored in finally, so later
        // tests reach the real paths even when an assertion here fails.
        HttpUrl.RELEASEBULLETIN = HttpUrl.GET_BUNDLE = Host.errorPage();
        try {
            host.launch(ReleaseBulletinActivity.class);
            host.type("et_bulletin", "本周六门诊照常。");
            host.click("btn_submit_bulletin");
            assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));

            Intent search = new Intent(app, SearchPatientBundleActivity.class);
            search.putExtra("title", "患者申请搜索");
            host.launch(search);
            host.enter("et_text");
            // The search shows its own failure toast rather than the network error.
            assertTrue(host.until(() -> "查询失败".equals(Host.lastToast()), 3000));
        } finally {
            HttpUrl.RELEASEBULLETIN = release;
            HttpUrl.GET_BUNDLE = bundles;
        }
    }

    // Bulletins

    @Test
    public void bulletinsListNewestFirstAndLoadMore() {
        home("我的", "我的公告", UMengEventID.UserHome_clickMyPublish);
        assertTrue(host.untilTop(BulletinListActivity.class, 3000));
        assertTrue(host.until(() -> shows(NEWEST_BULLETIN), 3000));
        // The newest bulletin is dated the day before the run, at 09:10.
        assertEquals(LocalDate.now().minusDays(1) + " 09:10", firstRow("lr_list", "tv_time"));
        LRecyclerView list = (LRecyclerView) host.find("lr_list");
        // Twelve items are ten bulletins on the first page; the second page adds two, the last of
        // them the oldest, laid out once position 12 is scrolled to.
        assertEquals(12, list.getAdapter().getItemCount());
        list.loadMore();
        assertTrue(host.until(() -> list.getAdapter().getItemCount() == 14, 3000));
        list.scrollToPosition(12);
        host.run(300);
        assertTrue(shows(OLDEST_BULLETIN));
    }

    @Test
    public void publishedBulletinHeadsTheList() {
        home("我的", "我的公告", UMengEventID.UserHome_clickMyPublish);
        assertTrue(host.until(() -> shows(NEWEST_BULLETIN), 3000));
        LRecyclerView list = (LRecyclerView) host.find("lr_list");
        // With both pages loaded (12 rows), publishing must reload a first page of ten headed by
        // the new bulletin; page two then adds three, thirteen in all.
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 12, 3000));
        host.click("tv_fabu");
        assertTrue(host.untilTop(ReleaseBulletinActivity.class, 3000));
        // Text of spaces only counts as empty.
        host.type("et_bulletin", "   ");
        host.click("btn_submit_bulletin");
        assertEquals("请输入公告内容", Host.lastToast());
        host.type("et_bulletin", "本周六门诊照常，请按预约时间复诊。");
        host.click("btn_submit_bulletin");
        assertTrue(host.untilTop(BulletinListActivity.class, 3000));
        assertEquals("发布成功", Host.lastToast());
        assertTrue(host.until(() -> "本周六门诊照常，请按预约时间复诊。".equals(firstRow("lr_list", "tv_text")), 3000));
        // The new bulletin's time starts with today's date.
        assertTrue(firstRow("lr_list", "tv_time").startsWith(LocalDate.now().toString()));
        assertEquals(10, rows("lr_list"));
        list.loadMore();
        assertTrue(host.until(() -> rows("lr_list") == 13, 3000));
    }

    @Test
    public void bulletinsAreLimitedPerDayAndKeptFromAssistants() {
        // Four publications in a row from the patients tab; the fourth is refused with the
        // daily-limit toast and the publish screen stays on top.
        for (int i = 1; i <= 4; i++) {
            home("患者", "发布公告", UMengEventID.Patient_clickPublishAnnouncement);
            assertTrue(host.untilTop(ReleaseBulletinActivity.class, 3000));
            host.type("et_bulletin", "第" + i + "条公告");
            host.click("btn_submit_bulletin");
            host.run(500);
        }
        assertEquals("您每天最多能发送3条公告!", Host.lastToast());
        assertTrue(host.top() instanceof ReleaseBulletinActivity);

        // Signed in as assistant 1002, both the bulletin list and the binding requests are
        // refused, and the requests list also shows its error text.
        signIn("1002");
        host.launch(BulletinListActivity.class);
        assertTrue(host.until(() -> "您没有该项权限".equals(Host.lastToast()), 3000));
        host.launch(PatientBundleActivity.class);
        assertTrue(host.until(() -> "出错了...".equals(text("tv_error")), 3000));
        assertEquals("您没有该项权限", Host.lastToast());
    }
}
