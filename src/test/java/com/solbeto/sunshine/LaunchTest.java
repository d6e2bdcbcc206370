/*
 * Checks where the launch screen goes on start, run under Robolectric. With no stored login it
 * waits and then opens the login screen. With a stored login it asks the test server about that
 * user and opens either the home screen or login. Each test stores a login through Host.saveLogin,
 * launches LaunchActivity and waits with untilTop until the expected screen is on top. It then
 * checks the last toast and whether the "login" preference is still there.
 */
package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solbeto.sunshine.activity.activity_launchactivity.LaunchActivity;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own Host and no launched
     * screen carries over.
     */
    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutSavedLoginOpensLoginAfterTheDelay() {
        host.launch(LaunchActivity.class);
        // After 500 ms the launch screen must still be on top, so the move to login happens after
        // a delay and not at once.
        host.run(500);
        assertTrue(host.top() instanceof LaunchActivity);
        assertTrue(host.untilTop(NewLoginActivity.class, 5000));
    }

    @Test
    public void savedLoginOfEnabledDoctorOpensMain() {
        Host.saveLogin("1001", "1", "0", "张医生");
        host.launch(LaunchActivity.class);
        assertTrue(host.untilTop(MainActivity.class, 5000));
        Intent intent = host.top().getIntent();
        // The home screen gets the stored user through the intent extras userid, name and
        // isLeader, which MainActivityTest passes the same way.
        assertEquals("1001", intent.getStringExtra("userid"));
        assertEquals("张医生", intent.getStringExtra("name"));
        assertEquals("1", intent.getStringExtra("isLeader"));
    }

    @Test
    public void disabledDoctorLandsOnLoginWithSavedLoginRemoved() {
        Host.saveLogin("1003", "1", "0", "王医生");
        host.launch(LaunchActivity.class);
        assertTrue(host.untilTop(NewLoginActivity.class, 5000));
        // For user 1003 the screen shows the account-state toast and deletes the stored login, so
        // the next start does not try it again.
        assertEquals("账号状态异常，请重新登陆", Host.lastToast());
        assertFalse(SPUtil.contains(app, "login"));
    }

    @Test
    public void unknownDoctorLandsOnLoginWithoutToast() {
        Host.saveLogin("999", "1", "0", "无此人");
        host.launch(LaunchActivity.class);
        assertTrue(host.untilTop(NewLoginActivity.class, 5000));
        // An id the server does not know also clears the stored login, but no toast is shown,
        // unlike the case above.
        assertEquals(null, Host.lastToast());
        assertFalse(SPUtil.contains(app, "login"));
    }

    @Test
    public void offlineWithSavedLoginOpensLoginAndKeepsIt() {
        Host.saveLogin("1001", "1", "0", "张医生");
        // With no active network the device looks offline. The stored login is kept, because no
        // server answer ever said it was invalid.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.launch(LaunchActivity.class);
        assertTrue(host.untilTop(NewLoginActivity.class, 5000));
        assertEquals("请打开手机网络连接", Host.lastToast());
        assertTrue(SPUtil.contains(app, "login"));
    }

    @Test
    public void stateAnswerThatIsNoJsonLandsOnLogin() {
        String state = HttpUrl.GET_LOGIN;
        // GET_LOGIN is a static field shared by every later test in the JVM. Pointing it at
        // Host.errorPage() gives the state request a body that is not JSON, and the finally puts
        // the old URL back.
        HttpUrl.GET_LOGIN = Host.errorPage();
        try {
            Host.saveLogin("1001", "1", "0", "张医生");
            host.launch(LaunchActivity.class);
            assertTrue(host.untilTop(NewLoginActivity.class, 5000));
        } finally {
            HttpUrl.GET_LOGIN = state;
        }
    }
}
