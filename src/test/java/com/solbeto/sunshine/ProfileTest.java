/*
 * Robolectric tests that drive the doctor app's "mine" pages through a Host helper against an
 * in-process test server, then check both the screens and the server's JSON data. Each test signs
 * in (or logs in by SMS), opens a page from the mine tab with open(), acts through taps, typing
 * and picker wheels, and waits with Host.until for screens, toasts or server fields to change. The
 * server's data is shared by all tests, so it is copied before each test and its top-level entries
 * are put back after. offline() and online() swap the OkHttpUtils client so that one server path
 * fails like a lost network.
 */
package com.solbeto.sunshine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.activity_doctor.AgreementActivity;
import com.solbeto.sunshine.activity.activity_doctor.CertificationActivityNew;
import com.solbeto.sunshine.activity.activity_doctor.DoctorInformationActivity;
import com.solbeto.sunshine.activity.activity_doctor.LoginAssistantChangeInfoActivity;
import com.solbeto.sunshine.activity.activity_doctor.MyCardActivity;
import com.solbeto.sunshine.activity.activity_doctor.SettingActivity;
import com.solbeto.sunshine.activity.activity_launchactivity.LaunchActivity;
import com.solbeto.sunshine.activity.activity_login.ChooseHospitalActivity;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.activity.activity_money.AccountBalanceActivity;
import com.solbeto.sunshine.activity.activity_money.GetMoneyActivity;
import com.solbeto.sunshine.activity.activity_money.MyIncomeActivity;
import com.solbeto.sunshine.activity.activity_money.WithdrawalRecordActivity;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.yancy.imageselector.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Drives activities, finds views by id or visible text, and pumps the main looper for a given
     * number of milliseconds.
     */
    private final Host host = new Host();
    /**
     * Application context, used to read the saved login in SPUtil and the cached UserInfo.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Deep copy of the server data taken before each test. Tests change nested objects such as a
     * doctor record in place, so a shallow copy would hold those same changes.
     */
    private JsonObject saved;
    /**
     * The client that was installed before offline() wrapped it. online() puts it back.
     */
    private OkHttpClient online;

    @Before
    public void keepServerState() {
        // The copy must be deep. doctor(...).addProperty changes the live objects, and those
        // changes would otherwise show up in the snapshot too.
        saved = TestApplication.server().data().deepCopy();
    }

    @After
    public void restoreServerState() {
        // Only keys that existed at snapshot time are replaced, so each array or object a test
        // swapped or changed goes back to its copied state. The next @Before copies again, so the
        // re-added objects never leak between tests.
        for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
            TestApplication.server().data().add(entry.getKey(), entry.getValue());
        }
    }

    /** Signs in from a saved login (as the start does) and opens the "mine" page. */
    private void signIn(String doctorId) {
        // Saves the login that LaunchActivity reads, so the app starts signed in as this doctor id
        // and skips the SMS login.
        Host.saveLogin(doctorId, "", "0", "");
        host.launch(LaunchActivity.class);
        assertTrue(host.untilTop(MainActivity.class, 5000));
        host.click("tv_tab_mine");
    }

    /**
     * Taps an entry on the current page and waits up to 3 s for the expected screen to reach the
     * top. It also requires the entry's analytics event to have been recorded, then pumps 1 s so
     * the screen's first requests can finish before the test reads its views.
     */
    private void open(String entry, Class<?> screen, String event) {
        host.click(entry);
        assertTrue(host.until(() -> screen.isInstance(host.top()), 3000));
        assertTrue(MobclickAgent.events.contains(event));
        host.run(1000);
    }

    /** Requests to this path of the server fail as with no network, until online(). */
    private void offline(String path) {
        online = OkHttpUtils.getOkHttpClient();
        // The new client is built from the current one and adds only an interceptor. Every other
        // path still goes through chain.proceed, and only an exact match on the encoded path
        // throws. For example, "/income/getIncome" fails while "/income/getWithdraw" still loads.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals(path)) {
                throw new IOException("no network");
            }
            return chain.proceed(chain.request());
        }).build());
    }

    private void online() {
        OkHttpUtils.initClient(online);
    }

    /**
     * Throws ClassCastException or NullPointerException if the id is missing or is not a TextView,
     * which fails the test at the read.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Linear search of the server's "doctors" array, matching doctorId as a string. It returns the
     * live object, so changes to it change the server's data, and it returns null when no record
     * matches.
     */
    private JsonObject doctor(String id) {
        for (JsonElement d : TestApplication.server().data().getAsJsonArray("doctors")) {
            if (id.equals(d.getAsJsonObject().get("doctorId").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** Puts a picture in the device's Pictures folder, where the image picker lists it. */
    private void picture(String name, int colour) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 60×40 image filled with one colour, so each test file is a small valid PNG. PNG
        // ignores the quality argument of 100.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Waits for the image picker, taps each file by its name in the given order, then taps the
     * picker's finish button to return to the calling screen.
     */
    private void pick(String... names) {
        assertTrue(host.untilTop(ImageSelectorActivity.class, 3000));
        for (String name : names) {
            host.click(name);
        }
        host.click("完成");
    }

    /**
     * Opens a picker row, sets wheel i to index wheels[i], then confirms. The tests below expect,
     * for example, age index 22 to give "40" and index 13 to give "31" (index plus 18), and
     * work-years indices (21, 6) to give 21 years 6 months.
     */
    private void choose(String row, int... wheels) {
        host.click(row);
        for (int i = 0; i < wheels.length; i++) {
            host.wheel(i, wheels[i]);
        }
        host.click("确定");
    }

    @Test
    public void doctorProfileEditsAreSavedAndReadBack() {
        signIn("1001");
        // Fixture values for doctor 1001 are checked first, so the later reads prove the edits
        // replaced them.
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("张医生", text("et_name"));
        assertEquals("20年0个月", text("tv_work_years"));
        assertEquals("已通过", text("tv_attestation"));
        assertEquals("13900000001", text("tv_phone"));

        host.type("et_name", "张明远");
        // Sends the editor action on the name field, which is what commits the typed name.
        host.enter("et_name");
        choose("rl_tv_sex", 1);
        choose("rl_tv_age", 22);
        choose("rl_tv_job_title", 2);
        // Two wheels: years first, then months.
        choose("rl_tv_work_years", 21, 6);
        host.click("rl_tv_hospital");
        assertTrue(host.untilTop(ChooseHospitalActivity.class, 3000));
        host.type("et_text", "瑞金");
        host.enter("et_text");
        // The hospital list is filled by a search request, so the test waits for the matching row
        // before tapping it.
        assertTrue(host.until(() -> host.find("上海交通大学医学院附属瑞金医院") != null, 3000));
        host.click("上海交通大学医学院附属瑞金医院");
        assertTrue(host.untilTop(DoctorInformationActivity.class, 3000));
        host.type("et_work_time", "周二全天");
        host.type("et_my_intor", "肾内科医生");
        host.type("et_be_good_at", "血液透析");
        host.type("et_my_experience", "2000年至今在瑞金医院工作");
        // Leaving the screen is what saves the profile. The test waits for the server's career
        // text, the last field typed, to change.
        host.back();
        assertTrue(host.until(() -> "2000年至今在瑞金医院工作".equals(doctor("1001").get("careerExperience").getAsString()), 3000));

        // Reopening reloads everything from the server. The expected values follow the wheel
        // choices above: sex index 1, age 18+22, and job-title index 2.
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("张明远", text("et_name"));
        assertEquals("女", text("tv_sex"));
        assertEquals("40", text("tv_age"));
        assertEquals("主治医师", text("tv_job_title"));
        assertEquals("21年6个月", text("tv_work_years"));
        assertEquals("上海交通大学医学院附属瑞金医院", text("tv_hospital"));
        assertEquals("周二全天", text("et_work_time"));
        assertEquals("肾内科医生", text("et_my_intor"));
        assertEquals("血液透析", text("et_be_good_at"));
        assertEquals("2000年至今在瑞金医院工作", text("et_my_experience"));
    }

    @Test
    public void avatarIsUploadedSavedAndShownAgain() throws Exception {
        picture("avatar_doctor.png", 0xFF3366CC);
        signIn("1001");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        host.click("rl_user_photo");
        pick("avatar_doctor.png");
        assertTrue(host.untilTop(DoctorInformationActivity.class, 3000));
        // The server stores an uploaded avatar under an /uploads/ path. The test polls because the
        // upload runs after the picker closes.
        assertTrue(host.until(() -> doctor("1001").get("avatar").getAsString().startsWith("/uploads/"), 5000));

        host.back();
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        ImageView photo = (ImageView) host.find("user_photo");
        // The photo loads asynchronously from the stored path, so the test waits for any drawable
        // to appear.
        assertTrue(host.until(() -> photo.getDrawable() != null, 5000));
    }

    @Test
    public void certificationPhotosAreUploadedSavedAndShownAgain() throws Exception {
        picture("licence_front.png", 0xFF88AA44);
        picture("licence_back.png", 0xFFAA4488);
        // Setting state 0 and removing the first certification record puts doctor 1001 in the
        // not-submitted state, with no photos on the server.
        doctor("1001").addProperty("certification", 0);
        TestApplication.server().data().getAsJsonArray("certifications").remove(0);
        signIn("1001");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("未提交", text("tv_attestation"));
        host.click("rl_tv_attestation");
        assertTrue(host.untilTop(CertificationActivityNew.class, 3000));
        // Submitting with no picture must only show the pick-a-picture toast and stay on the
        // screen.
        host.click("btn_submit");
        assertEquals("请选择图片上传", Host.lastToast());
        host.clickItem("grid_photo", 0);
        pick("licence_front.png", "licence_back.png");
        assertTrue(host.untilTop(CertificationActivityNew.class, 3000));
        // Two picked photos give three grid cells: the two photos plus one further cell.
        assertEquals(3, ((GridView) host.find("grid_photo")).getAdapter().getCount());
        // Pumps 1 s before submitting so the grid's images finish loading.
        host.run(1000);
        host.click("btn_submit");
        assertTrue(host.untilTop(DoctorInformationActivity.class, 5000));
        assertEquals("上传成功,请等待审核", Host.lastToast());
        assertEquals("审核中", text("tv_attestation"));
        // A successful submit moves the server state to 1, which the info screen shows as under
        // review.
        assertEquals(1, doctor("1001").get("certification").getAsInt());

        // Setting the server state to 3 simulates a rejected review. Reopening must then offer the
        // screen again with the earlier uploads loaded as full URLs under HTTP.IP.
        doctor("1001").addProperty("certification", 3);
        host.back();
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("未通过", text("tv_attestation"));
        host.click("rl_tv_attestation");
        assertTrue(host.untilTop(CertificationActivityNew.class, 3000));
        GridView grid = (GridView) host.find("grid_photo");
        assertTrue(host.until(() -> grid.getAdapter().getCount() == 3, 3000));
        assertTrue(((String) grid.getAdapter().getItem(0)).startsWith(HTTP.IP + "/uploads/"));
        assertTrue(((String) grid.getAdapter().getItem(1)).startsWith(HTTP.IP + "/uploads/"));
    }

    @Test
    public void assistantEditsOwnProfile() throws Exception {
        picture("avatar_assistant.png", 0xFFCC6633);
        signIn("1002");
        // Doctor id 1002 is an assistant, so the same entry opens the assistant's edit screen
        // instead of the doctor one.
        open("tv_user_info", LoginAssistantChangeInfoActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("李助理", text("et_name"));
        assertEquals("13900000002", text("et_phone"));
        assertEquals("3年5个月", text("tv_work_years"));

        host.type("et_name", "李晓");
        choose("rl_tv_sex", 0);
        choose("rl_tv_age", 13);
        choose("rl_tv_job_title", 4);
        // Four years, zero months, read back below as "4年0个月".
        choose("rl_tv_work_years", 4, 0);
        host.click("rl_user_photo");
        pick("avatar_assistant.png");
        assertTrue(host.untilTop(LoginAssistantChangeInfoActivity.class, 3000));
        // Unlike the doctor screen, the test only waits for the avatar upload and then goes back.
        // The other edits are checked after reopening.
        assertTrue(host.until(() -> doctor("1002").get("avatar").getAsString().startsWith("/uploads/"), 5000));
        host.back();

        open("tv_user_info", LoginAssistantChangeInfoActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("李晓", text("et_name"));
        assertEquals("男", text("tv_sex"));
        assertEquals("31", text("tv_age"));
        assertEquals("主管护师", text("tv_job_title"));
        assertEquals("4年0个月", text("tv_work_years"));
    }

    @Test
    public void cardShowsTheDoctorsQrImage() {
        signIn("1001");
        open("tv_my_card", MyCardActivity.class, UMengEventID.UserHome_clickMyCard);
        assertEquals("张医生", text("tv_name"));
        assertEquals("主任医师", text("tv_job_title"));
        assertEquals("北京协和医院", text("tv_hospital"));
        ImageView card = (ImageView) host.find("sdv_card");
        // The QR image loads asynchronously, and qrShown tells it apart from the placeholder drawn
        // first.
        assertTrue(host.until(() -> qrShown(card), 5000));
    }

    /** The QR image is shown, not the 20-px placeholder. */
    private static boolean qrShown(ImageView card) {
        // Null until any image is set.
        Drawable d = card.getDrawable();
        return d != null && d.getIntrinsicWidth() > 100;
    }

    @Test
    public void incomeTotalsListsAndAWithdrawal() {
        signIn("1001");
        open("tv_my_income", MyIncomeActivity.class, UMengEventID.UserHome_clickMyIncome);
        // Fixture totals: available 1124.00 plus already withdrawn 450.00 gives the 1574.00 total.
        assertEquals("￥1124.00", text("tv_now_money"));
        assertEquals("￥450.00", text("tv_putout_money"));
        assertEquals("￥1574.00", text("tv_all_money"));

        host.click("rl_in_money");
        assertTrue(host.untilTop(AccountBalanceActivity.class, 3000));
        assertTrue(host.until(() -> host.find("打赏-来自王建国") != null, 3000));
        assertEquals("+20.00", text("tv_money"));
        host.back();

        host.click("btn_get_money");
        assertTrue(host.untilTop(GetMoneyActivity.class, 3000));
        // The withdrawal screen shows the available balance without the yuan sign or decimals,
        // after its own request.
        assertTrue(host.until(() -> "1124".equals(text("tv_all_money")), 3000));
        assertEquals("张医生", text("et_name"));
        assertEquals("6225880112345678", text("et_card_num"));
        assertEquals("招商银行北京分行", text("et_bank"));
        // After withdrawing 100.5, the test expects available 1124.00 − 100.50 = 1023.50 and
        // withdrawn 450.00 + 100.50 = 550.50.
        host.type("et_out_money", "100.5");
        host.click("btn_get_money");
        assertTrue(host.untilTop(MyIncomeActivity.class, 3000));
        assertEquals("提交成功", Host.lastToast());
        assertTrue(host.until(() -> "￥1023.50".equals(text("tv_now_money")), 3000));
        assertEquals("￥550.50", text("tv_putout_money"));

        host.click("rl_out_money");
        assertTrue(host.untilTop(WithdrawalRecordActivity.class, 3000));
        assertTrue(host.until(() -> host.find("tv_money1") != null, 3000));
        // The newest record is in row 1. Its title ends with the card's last four digits, 5678
        // from 6225880112345678, and a new request is shown as pending.
        assertEquals("提现-到招商银行北京分行(尾号5678)", text("tv_name1"));
        assertEquals("100.50", text("tv_money1"));
        assertEquals("申请中", text("tv_state1"));
    }

    @Test
    public void withdrawalWithAnEmptyFieldOrAWrongAmountIsRefused() {
        signIn("1001");
        open("tv_my_income", MyIncomeActivity.class, UMengEventID.UserHome_clickMyIncome);
        host.click("btn_get_money");
        assertTrue(host.untilTop(GetMoneyActivity.class, 3000));
        assertTrue(host.until(() -> "1124".equals(text("tv_all_money")), 3000));
        // Each pair is a required field and the toast expected when that field holds only a space.
        // This shows blank text is treated as empty. The original text is typed back after each
        // check so that only one field is blank at a time.
        String[][] fields = {{"et_name", "请填写开户人姓名"}, {"et_card_num", "请填写储蓄卡号"}, {"et_bank", "请填写开户行名称"}};
        for (String[] field : fields) {
            String kept = text(field[0]);
            host.type(field[0], " ");
            host.click("btn_get_money");
            assertEquals(field[1], Host.lastToast());
            host.type(field[0], kept);
        }
        host.click("btn_get_money");
        assertEquals("请填写提现金额", Host.lastToast());
        // One cent above the 1124 balance must be refused as a wrong amount.
        host.type("et_out_money", "1124.01");
        host.click("btn_get_money");
        assertEquals("请输入正确的金额", Host.lastToast());
        host.type("et_out_money", "");
        host.click("btn_get_money");
        // A lone decimal point is not a number and must get the same wrong-amount toast rather
        // than an exception.
        host.type("et_out_money", ".");
        host.click("btn_get_money");
        assertEquals("请输入正确的金额", Host.lastToast());

        host.type("et_name", "王五");
        host.type("et_card_num", "12345");
        host.type("et_out_money", "100");
        host.click("btn_get_money");
        // With a changed name and card number, the test expects the request to end in the
        // network-error toast.
        assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));
        // The typed name and card number must not show up in any analytics log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMeng")) {
            assertFalse(item.msg, item.msg.contains("王五") || item.msg.contains("12345"));
        }
        assertTrue(host.top() instanceof GetMoneyActivity);
        // The server's withdrawal list still holds its fixture count of three, so nothing was
        // recorded.
        assertEquals(3, TestApplication.server().data().getAsJsonArray("withdrawals").size());
    }

    @Test
    public void incomeListStopsSpinningOnANetworkErrorAndLoadsThatPageAgain() {
        signIn("1001");
        open("tv_my_income", MyIncomeActivity.class, UMengEventID.UserHome_clickMyIncome);
        host.click("rl_in_money");
        assertTrue(host.untilTop(AccountBalanceActivity.class, 3000));
        assertTrue(host.until(() -> host.find("打赏-来自王建国") != null, 3000));
        // Only the income list path fails. Both the pull-to-refresh header and the load-more
        // footer must stop showing their busy text on that error.
        offline("/income/getIncome");
        ((LRecyclerView) host.find("lr_list")).refresh();
        assertTrue(host.until(() -> host.find("正在刷新...") == null, 3000));
        host.scrollToEnd("lr_list");
        assertTrue(host.until(() -> host.find("正在加载...") == null, 3000));
        online();
        host.scrollToEnd("lr_list");
        // After going back online, scrolling to the end must load the failed page again until the
        // "+300.00" row can be scrolled to.
        assertTrue(host.until(() -> host.scrollTo("lr_list", "+300.00"), 3000));
    }

    @Test
    public void withdrawalRecordsStopSpinningOnANetworkErrorAndLoadTheNextPage() {
        // Adds four small approved records for doctor 1001, with ids 11–14, amounts 1.00–4.00 and
        // today's date at hours 01–04, so the list has more records to page through.
        for (int i = 1; i <= 4; i++) {
            JsonObject w = new JsonObject();
            w.addProperty("id", 10 + i);
            w.addProperty("doctorId", "1001");
            w.addProperty("bank", "招商银行北京分行");
            w.addProperty("bankAccount", "张医生");
            w.addProperty("bankCard", "6225880112345678");
            w.addProperty("amount", i + ".00");
            w.addProperty("date", LocalDate.now() + " 0" + i + ":00");
            w.addProperty("audit", 2);
            TestApplication.server().data().getAsJsonArray("withdrawals").add(w);
        }
        signIn("1001");
        open("tv_my_income", MyIncomeActivity.class, UMengEventID.UserHome_clickMyIncome);
        host.click("rl_out_money");
        assertTrue(host.untilTop(WithdrawalRecordActivity.class, 3000));
        assertTrue(host.until(() -> host.find("tv_money1") != null, 3000));
        offline("/income/getWithdraw");
        host.scrollToEnd("lr_list");
        assertTrue(host.until(() -> host.find("正在加载...") == null, 3000));
        online();
        host.scrollToEnd("lr_list");
        // "2000.00" is a fixture record expected to appear only once the next page loads after
        // reconnecting.
        assertTrue(host.until(() -> host.scrollTo("lr_list", "2000.00"), 3000));
    }

    @Test
    public void settingsShowTheAgreementAndSignOutAfterTheConfirmDialog() {
        host.launch(NewLoginActivity.class);
        host.type("et_phone", "13900000001");
        host.click("btn_code");
        host.run(1000);
        // The test server hands out the SMS code it issued for this phone, so the real login path
        // runs.
        host.type("et_code", TestApplication.server().smsCode("13900000001"));
        host.click("btn_login");
        assertTrue(host.untilTop(MainActivity.class, 5000));
        // A full login registers the device on the server, and signing out must remove that again.
        assertTrue(host.until(() -> doctor("1001").has("registration"), 3000));
        host.click("tv_tab_mine");
        open("tv_setting", SettingActivity.class, UMengEventID.UserHome_clickSetting);

        host.click("rl_xieyi");
        assertTrue(host.untilTop(AgreementActivity.class, 3000));
        assertTrue(host.until(() -> text("tv_xieyi").startsWith("用户协议"), 3000));
        host.back();

        host.click("rl_exit");
        assertNotNull(host.find("确定要退出登录吗？"));
        // Cancelling the confirm dialog must leave the settings screen on top.
        host.click("取消");
        assertTrue(host.top() instanceof SettingActivity);
        host.click("rl_exit");
        Activity setting = host.top();
        host.click("确定");
        assertTrue(host.untilTop(NewLoginActivity.class, 3000));
        // Confirming must close the settings screen, open login, clear the saved "login" entry,
        // and drop the server registration.
        assertTrue(setting.isDestroyed());
        assertEquals("退出成功", Host.lastToast());
        assertFalse(SPUtil.contains(app, "login"));
        assertTrue(host.until(() -> !doctor("1001").has("registration"), 3000));
    }

    @Test
    public void anAgreementWithoutContentLeavesTheScreenOpen() {
        // With no agreement content, the screen must stay open with an empty text instead of
        // closing or failing.
        TestApplication.server().data().getAsJsonObject("agreement").remove("content");
        signIn("1001");
        open("tv_setting", SettingActivity.class, UMengEventID.UserHome_clickSetting);
        host.click("rl_xieyi");
        assertTrue(host.untilTop(AgreementActivity.class, 3000));
        host.run(1000);
        assertTrue(host.top() instanceof AgreementActivity);
        assertEquals("", text("tv_xieyi"));
    }

    @Test
    public void certificationScreenFollowsTheReviewState() {
        signIn("1001");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        host.click("rl_tv_attestation");
        assertTrue(host.untilTop(CertificationActivityNew.class, 3000));
        GridView grid = (GridView) host.find("grid_photo");
        // The fixture's passed review shows two stored photos and hides submit, so nothing can be
        // resent.
        assertTrue(host.until(() -> grid.getAdapter().getCount() == 2, 3000));
        assertFalse(host.find("btn_submit").isShown());
        host.back();

        // In state 1 (under review), tapping the row must not open the certification screen. The
        // first back closes that screen and the second leaves the info screen, so reopening
        // reloads the new state.
        doctor("1001").addProperty("certification", 1);
        host.back();
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("审核中", text("tv_attestation"));
        host.click("rl_tv_attestation");
        assertTrue(host.top() instanceof DoctorInformationActivity);
    }

    @Test
    public void anEmptiedNameIsNotSaved() {
        signIn("1001");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        // A name of only a space is not saved, so the server keeps the old name.
        host.type("et_name", " ");
        host.back();
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        assertEquals("张医生", text("et_name"));
    }

    @Test
    public void leavingBeforeTheProfileLoadsKeepsItsTexts() {
        signIn("1001");
        // The profile request fails, so the screen's fields stay unfilled. Leaving it must not
        // save those empty texts over the server's visit and career fields.
        offline("/doctor/getDoctorInfo");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        host.back();
        host.run(1000);
        assertEquals("周一、周三上午 肾内科门诊", doctor("1001").get("visit").getAsString());
        assertEquals("2004年起在北京协和医院肾内科工作。", doctor("1001").get("careerExperience").getAsString());
    }

    @Test
    public void aJobTitleIsChosenFromTitlesThisScreenLoaded() {
        signIn("1001");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        host.back();
        // The first visit loads the job titles. On the second visit the titles request fails, and
        // the test goes back online before tapping the row.
        offline("/doctor/getjobTitle");
        open("tv_user_info", DoctorInformationActivity.class, UMengEventID.UserHome_clickUserInfo);
        online();
        host.click("rl_tv_job_title");
        assertTrue(host.until(() -> host.find("请选择职称") != null, 3000));
        host.wheel(0, 2);
        host.click("确定");
        assertEquals("主治医师", text("tv_job_title"));
        // Wheel index 2 is expected to save job-title id 3 on the server.
        assertTrue(host.until(() -> doctor("1001").get("jobTitleId").getAsInt() == 3, 3000));
    }

    @Test
    public void aFailedAvatarUploadClosesItsProgress() throws Exception {
        picture("avatar_offline.png", 0xFF336699);
        signIn("1002");
        open("tv_user_info", LoginAssistantChangeInfoActivity.class, UMengEventID.UserHome_clickUserInfo);
        // Only the avatar upload fails. The progress dialog it opened must be closed once the
        // network-error toast appears.
        offline("/universal/uploadAvatarImage");
        host.click("rl_user_photo");
        pick("avatar_offline.png");
        assertTrue(host.untilTop(LoginAssistantChangeInfoActivity.class, 3000));
        assertTrue(host.until(() -> "网络连接异常".equals(Host.lastToast()), 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawalNeedsABalanceAboveOneHundred() {
        JsonObject income = new JsonObject();
        income.addProperty("id", 99);
        income.addProperty("doctorId", "1001");
        income.addProperty("patientId", "2001");
        income.addProperty("amount", "100.00");
        income.addProperty("date", "2020-01-01 08:00");
        // Replaces all income with one 100.00 entry and clears withdrawals. A balance of exactly
        // 100 must be refused, because only amounts above 100 may be withdrawn.
        TestApplication.server().data().add("incomes", new JsonArray());
        TestApplication.server().data().getAsJsonArray("incomes").add(income);
        TestApplication.server().data().add("withdrawals", new JsonArray());
        signIn("1001");
        open("tv_my_income", MyIncomeActivity.class, UMengEventID.UserHome_clickMyIncome);
        assertEquals("￥100.00", text("tv_now_money"));
        host.click("btn_get_money");
        assertEquals("金额大于100才可以提现", Host.lastToast());
        assertTrue(host.top() instanceof MyIncomeActivity);
        host.click("rl_out_money");
        assertTrue(host.untilTop(WithdrawalRecordActivity.class, 3000));
        // With no withdrawal records, the list shows its error view with the no-data,
        // tap-to-refresh text.
        assertTrue(host.until(() -> host.find("ll_error").isShown(), 3000));
        assertEquals("暂无数据，点击刷新", text("tv_error_msg"));
    }

    @Test
    public void anAssistantsCardShowsItsDoctorsQrImage() {
        signIn("1002");
        open("tv_my_card", MyCardActivity.class, UMengEventID.UserHome_clickMyCard);
        assertEquals("张医生", text("tv_name"));
        assertEquals("主任医师", text("tv_job_title"));
        assertTrue(host.until(() -> qrShown((ImageView) host.find("sdv_card")), 5000));
        // An assistant's card shows its doctor's name and title, and the QR code cached in
        // UserInfo is that doctor's.
        assertEquals(doctor("1001").get("qrcode").getAsString(), UserInfo.getInstance(app).getQrcode());
    }
}
