/*
 * Drives NewLoginActivity's code sign-in in Robolectric: getCode types a phone and requests a
 * code, tests read the code the server issued through TestApplication.server().smsCode, and
 * outcomes are read from the top activity, its intent extras, shared preferences and
 * Host.lastToast(). The post helper sends requests straight through HttpUrl.postJson and waits
 * with host.until for the callback, so server answers can be checked without a screen.
 */
package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.activity.activity_login.RegisterActivity;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.utils.SPUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Host host = new Host();
    /**
     * The application context, used to read the stored login and the JPush registration ID.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void openLogin() {
        host.launch(NewLoginActivity.class);
    }

    private void getCode(String phone) {
        host.type("et_phone", phone);
        host.click("btn_code");
        // The second of run time is for the code request's answer, whose toast or recorded code
        // the tests then read.
        host.run(1000);
    }

    @Test
    public void rightCodeSignsInStoresLoginAndRegistersPush() {
        getCode("13900000001");
        String code = TestApplication.server().smsCode("13900000001");
        host.type("et_code", code);
        host.click("btn_login");
        assertTrue(host.untilTop(MainActivity.class, 5000));
        Intent intent = host.top().getIntent();
        assertEquals("1001", intent.getStringExtra("userid"));
        assertEquals("张医生", intent.getStringExtra("name"));
        // Sign-in stores the login twice: under SPUtil's "login" key and as loginID in the "Login"
        // preferences.
        assertTrue(SPUtil.contains(app, "login"));
        assertEquals("1001", app.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("loginID", ""));
        String rid = JPushInterface.getRegistrationID(app);
        // The push ID reaches the server after the screen change, so the doctor's record is polled
        // until it holds a registration, which must carry the same ID.
        assertTrue(host.until(() -> registration("1001") != null, 3000));
        assertEquals(rid, registration("1001").get("registration_id").getAsString());
    }

    /**
     * Returns the registration object of the doctor with this ID in the server's doctors array, or
     * null while none is recorded, which keeps host.until waiting.
     */
    private JsonObject registration(String doctorId) {
        for (com.google.gson.JsonElement d : TestApplication.server().data().getAsJsonArray("doctors")) {
            JsonObject doctor = d.getAsJsonObject();
            if (doctorId.equals(doctor.get("doctorId").getAsString()) && doctor.has("registration")) {
                return doctor.getAsJsonObject("registration");
            }
        }
        return null;
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        // None of these checks waits: each toast shows on the click itself, before any request.
        // Seven digits fail the format check.
        host.type("et_phone", "1390000");
        host.click("btn_code");
        assertEquals("手机号码格式不正确", Host.lastToast());
        host.type("et_phone", "");
        host.type("et_code", "123456");
        host.click("btn_login");
        assertEquals("请输入手机号", Host.lastToast());
        host.type("et_phone", "13900000001");
        host.click("btn_login");
        assertEquals("请先获取验证码", Host.lastToast());
    }

    @Test
    public void wrongCodeOrChangedPhoneIsRefused() {
        getCode("13900000001");
        String code = TestApplication.server().smsCode("13900000001");
        // Picks a six-digit code sure to differ from the real one: 111111 when the real code is
        // 000000, else 000000.
        host.type("et_code", code.equals("000000") ? "111111" : "000000");
        host.click("btn_login");
        assertTrue(host.until(() -> "请输入正确的验证码".equals(Host.lastToast()), 3000));
        host.type("et_code", code);
        // The right code with a phone changed after the request is refused on the phone, and the
        // login screen stays on top.
        host.type("et_phone", "13900000002");
        host.click("btn_login");
        assertEquals("请输入正确的手机号", Host.lastToast());
        assertTrue(host.top() instanceof NewLoginActivity);
    }

    private String post(String url, HashMap<String, Object> body) {
        // A one-element array lets the anonymous callback hand its answer out; onError leaves it
        // null, so the wait below fails after three seconds.
        String[] answer = new String[1];
        HttpUrl.postJson(body, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                answer[0] = response;
            }
        });
        assertTrue(host.until(() -> answer[0] != null, 3000));
        return answer[0];
    }

    /** The server checks the code: its answer to the request never holds it, and the phone alone signs no one in. */
    @Test
    public void onlyTheServerKnowsTheCode() {
        HashMap<String, Object> phone = new HashMap<>();
        phone.put("telephone", "13900000001");
        assertFalse(post(HttpUrl.GET_LOGIN_CODE, phone).contains(TestApplication.server().smsCode("13900000001")));
        assertEquals(3, new Gson().fromJson(post(HttpUrl.GET_USER, phone), MessageBean.class).getCode());
    }

    @Test
    public void accountsThatCannotSignInAreToldApart() {
        // Each phone stands for one account case, and its toast answers the code request.
        getCode("13911112222");
        assertEquals("账号未注册", Host.lastToast());
        getCode("13900000004");
        assertEquals("该账号正在审核中", Host.lastToast());
        getCode("13900000005");
        assertEquals("该账号审核未通过", Host.lastToast());
        // No code was ever issued to the unregistered phone.
        assertEquals(null, TestApplication.server().smsCode("13911112222"));
    }

    @Test
    public void registerEntryOpensRegistration() {
        host.click("et_register");
        assertTrue(host.top() instanceof RegisterActivity);
    }
}
