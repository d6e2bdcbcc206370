/*
 * Drives doctor self-registration in Robolectric through a Host: every test starts on
 * RegisterActivity, opened from the login screen, fills fields through the pickers and the phone
 * and hospital screens, and reads results from view texts and Host.lastToast(). The helpers
 * checkPhone and pickHospital each leave RegisterActivity, act on the child screen and assert the
 * way back, so tests can chain them freely. SMS codes are read from TestApplication.server(),
 * which also holds the accounts and hospitals the assertions rely on.
 */
package com.solbeto.sunshine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solbeto.sunshine.activity.activity_login.CheckPhoneActivity;
import com.solbeto.sunshine.activity.activity_login.ChooseHospitalActivity;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.activity.activity_login.RegisterActivity;
import com.solbeto.sunshine.dialog.AgreementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * JUnit makes a new instance, and so a new Host, for every test method, so no screen carries
     * over between tests.
     */
    private final Host host = new Host();

    @Before
    public void openRegisterFromLogin() {
        host.launch(NewLoginActivity.class);
        host.click("et_register");
        // The half second lets the started RegisterActivity become the top screen before the check
        // below.
        host.run(500);
        assertTrue(host.top() instanceof RegisterActivity);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private void checkPhone(String phone) {
        // A null code makes the two-argument form type the code the server recorded for this
        // phone.
        checkPhone(phone, null);
    }

    /** Takes the code the server sent, or the given one. */
    private void checkPhone(String phone, String code) {
        host.click("rl_phone");
        assertTrue(host.top() instanceof CheckPhoneActivity);
        host.type("et_phone", phone);
        host.click("btn_code");
        // A second of run time follows the code request before the server's code for the phone is
        // read through smsCode.
        host.run(1000);
        host.type("et_code", code == null ? TestApplication.server().smsCode(phone) : code);
        host.click("btn_submit");
        // The check screen returns to RegisterActivity whatever code was typed: the full-form test
        // passes "x" here and is refused only later, when it registers.
        assertTrue(host.untilTop(RegisterActivity.class, 3000));
    }

    /**
     * Walks province, city and hospital, each found by its shown name; every level loads after the
     * previous tap, so each is awaited before the click, and the last tap must land back on
     * RegisterActivity.
     */
    private void pickHospital(String province, String city, String hospital) {
        host.click("rl_hospital");
        assertTrue(host.untilTop(ChooseHospitalActivity.class, 3000));
        assertTrue(host.until(() -> host.find(province) != null, 3000));
        host.click(province);
        assertTrue(host.until(() -> host.find(city) != null, 3000));
        host.click(city);
        assertTrue(host.until(() -> host.find(hospital) != null, 3000));
        host.click(hospital);
        assertTrue(host.untilTop(RegisterActivity.class, 3000));
    }

    @Test
    public void fullFormRegistersAndTheNewDoctorSignsIn() {
        // The wrong code "x" passes this screen; registration below rejects it, and the phone is
        // then checked again with the server's code.
        checkPhone("13977776666", "x");
        assertEquals("13977776666", text("tv_phone"));
        host.click("rl_zhicheng");
        // Confirming the title picker without turning it keeps its first entry.
        host.click("确定");
        assertEquals("主任医师", text("tv_zhicheng"));
        host.click("rl_nianxian");
        // Wheel 0 holds the years and wheel 1 the months: positions 5 and 3 read back as "5年3个月".
        host.wheel(0, 5);
        host.wheel(1, 3);
        host.click("确定");
        assertEquals("5年3个月", text("tv_years"));
        host.type("et_name", "孙医生");
        host.click("rl_sex");
        host.click("确定");
        host.click("rl_age");
        host.click("确定");
        // Confirming the age picker untouched gives 30.
        assertEquals("30", text("tv_age"));
        pickHospital("浙江省", "杭州市", "浙江大学医学院附属第一医院");
        assertEquals("浙江大学医学院附属第一医院", text("tv_hospital"));

        host.click("ll_text");
        assertTrue(host.untilTop(AgreementDialog.class, 3000));
        assertTrue(text("tv_agreement").length() > 0);
        // Declining leaves the agreement unaccepted, so the next registration is refused with the
        // agreement toast before any request.
        host.click("tv_no");
        assertTrue(host.untilTop(RegisterActivity.class, 3000));
        host.click("btn_register");
        assertEquals("请阅读并同意协议", Host.lastToast());
        host.click("ll_text");
        host.click("tv_yes");
        host.click("btn_register");
        // The refusal comes from the server's answer about the "x" code, so it is awaited rather
        // than read at once.
        assertTrue(host.until(() -> "请输入正确的验证码".equals(Host.lastToast()), 3000));
        // Checking again with the server's code replaces the bad one while every other field keeps
        // its value.
        checkPhone("13977776666");
        host.click("btn_register");
        assertTrue(host.untilTop(NewLoginActivity.class, 3000));
        assertEquals("注册成功", Host.lastToast());

        // Back on the login screen the new account signs in at once, and MainActivity receives the
        // name typed into the form.
        host.type("et_phone", "13977776666");
        host.click("btn_code");
        host.run(1000);
        host.type("et_code", TestApplication.server().smsCode("13977776666"));
        host.click("btn_login");
        assertTrue(host.untilTop(MainActivity.class, 5000));
        assertEquals("孙医生", host.top().getIntent().getStringExtra("name"));
    }

    @Test
    public void eachMissingFieldIsNamedInFormOrder() {
        // Each press names only the first empty field, and fields are filled one at a time in form
        // order: phone, title, years, name, sex, age, hospital.
        host.click("btn_register");
        assertEquals("请填写手机号", Host.lastToast());
        checkPhone("13977775555");
        host.click("btn_register");
        assertEquals("请选择职称", Host.lastToast());
        host.click("rl_zhicheng");
        host.click("确定");
        host.click("rl_nianxian");
        host.click("确定");
        // Confirming the years picker untouched gives "0年", which counts as not filled, so the
        // years toast still comes next.
        assertEquals("0年", text("tv_years"));
        host.click("btn_register");
        assertEquals("请填写从业年限", Host.lastToast());
        host.click("rl_nianxian");
        host.wheel(0, 2);
        host.click("确定");
        host.click("btn_register");
        assertEquals("请填写姓名", Host.lastToast());
        host.type("et_name", "钱医生");
        host.click("btn_register");
        assertEquals("请选择性别", Host.lastToast());
        host.click("rl_sex");
        host.click("确定");
        host.click("btn_register");
        assertEquals("请填写年龄", Host.lastToast());
        host.click("rl_age");
        host.click("确定");
        host.click("btn_register");
        assertEquals("请选择医院", Host.lastToast());
    }

    @Test
    public void checkPhoneRefusesBadInputAndRegisteredPhones() {
        host.click("rl_phone");
        // A three-digit phone is refused on the click itself, before any code is requested.
        host.type("et_phone", "139");
        host.click("btn_code");
        assertEquals("请输入正确的手机号", Host.lastToast());
        host.type("et_phone", "13977774444");
        // A valid phone with no code requested yet is refused without a request.
        host.click("btn_submit");
        assertEquals("请先获取验证码", Host.lastToast());
        // This phone already has an account, the one SignInTest signs in with, so the code request
        // answers with the user-exists toast.
        host.type("et_phone", "13900000001");
        host.click("btn_code");
        host.run(1000);
        assertEquals("用户已存在", Host.lastToast());
        host.type("et_phone", "13977774444");
        host.click("btn_code");
        host.run(1000);
        // A code was requested but none typed, so submit is refused and the check screen stays on
        // top.
        host.click("btn_submit");
        assertEquals("请输入验证码", Host.lastToast());
        assertTrue(host.top() instanceof CheckPhoneActivity);
    }

    @Test
    public void reopenedOfflineTheTitlePickerOffersNoTitlesOfTheLastVisit() {
        host.run(1000);
        host.click("rl_zhicheng");
        host.click("确定");
        assertEquals("主任医师", text("tv_zhicheng"));
        // From here Robolectric's shadow reports no active network, so the second visit cannot
        // load titles.
        shadowOf((ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.click("rl_back");
        assertTrue(host.untilTop(NewLoginActivity.class, 3000));
        host.click("et_register");
        host.click("rl_zhicheng");
        // No confirm button means the picker did not open on titles kept from the earlier visit.
        assertEquals(null, host.find("确定"));
    }

    @Test
    public void hospitalsAreSearchedAndANewOneIsAddedToItsCity() {
        host.click("rl_hospital");
        assertTrue(host.until(() -> host.find("浙江省") != null, 3000));
        // An empty search is refused before any request.
        host.enter("et_text");
        assertEquals("请填写查询的内容", Host.lastToast());
        host.type("et_text", "协和");
        host.enter("et_text");
        assertTrue(host.until(() -> host.find("北京协和医院") != null, 3000));
        // Adding from the search results has no chosen city, so the new hospital is refused.
        host.click("rl_add_hospital_item");
        host.type("et_add_hospital", "无城市医院");
        host.click("tv_countersign");
        assertEquals("请先选择医院所在的城市", Host.lastToast());
        host.type("et_add_hospital", "");

        // et_text is never cleared on the way back, so it still holds the earlier query when it is
        // entered again below.
        host.click("rl_back4");
        host.click("rl_back3");
        host.click("rl_back2");
        host.click("浙江省");
        assertTrue(host.until(() -> host.find("杭州市") != null, 3000));
        host.click("rl_back2");
        host.enter("et_text");
        // The result must be shown, not only present in the view tree.
        assertTrue(host.until(() -> host.find("北京协和医院") != null && host.find("北京协和医院").isShown(), 3000));

        host.click("rl_back3");
        host.click("rl_back2");
        host.click("浙江省");
        assertTrue(host.until(() -> host.find("杭州市") != null, 3000));
        host.click("杭州市");
        // Inside a city the add row becomes visible; an empty name is refused, a filled one
        // returns to the form with that name.
        assertTrue(host.until(() -> host.find("rl_add_hospital_item").isShown(), 3000));
        host.click("rl_add_hospital_item");
        host.click("tv_countersign");
        assertEquals("请填写医院名称", Host.lastToast());
        host.type("et_add_hospital", "杭州新建康复医院");
        host.click("tv_countersign");
        assertTrue(host.untilTop(RegisterActivity.class, 3000));
        assertEquals("杭州新建康复医院", text("tv_hospital"));

        // Reopening the city lists the added hospital next to the ones it already had.
        host.click("rl_hospital");
        assertTrue(host.until(() -> host.find("浙江省") != null, 3000));
        host.click("浙江省");
        assertTrue(host.until(() -> host.find("杭州市") != null, 3000));
        host.click("杭州市");
        assertTrue(host.until(() -> host.find("杭州新建康复医院") != null, 3000));
        assertNotNull(host.find("浙江大学医学院附属第一医院"));
    }
}
