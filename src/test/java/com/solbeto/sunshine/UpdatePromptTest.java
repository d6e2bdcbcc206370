package com.solbeto.sunshine;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.activity_launchactivity.LaunchActivity;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.http.HttpUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /** The stand-in holds a newer version before the app starts and asks for its version. */
    public static class NewerVersion extends TestApplication {
        @Override
        public void onCreate() {
            version().addProperty("version", "2.0.0");
            super.onCreate();
        }
    }

    /** The newest version is also the oldest one allowed: the update is forced. */
    public static class ForcedVersion extends TestApplication {
        @Override
        public void onCreate() {
            version().addProperty("version", "2.0.0");
            version().addProperty("minimum", "2.0.0");
            super.onCreate();
        }
    }

    /** The version check is answered with an HTML page. */
    public static class PageForVersion extends TestApplication {
        @Override
        public void onCreate() {
            server();
            HttpUrl.CheckUpdate = Host.errorPage();
            super.onCreate();
        }
    }

    private static JsonObject version() {
        return TestApplication.server().data().getAsJsonObject("appVersion");
    }

    private final Host host = new Host();

    @After
    public void restore() {
        HttpUrl.CheckUpdate = HTTP.IP + "/login/versionCheck";
        version().addProperty("version", "1.0.0");
        version().addProperty("minimum", "1.0.0");
    }

    private void reachLogin() {
        host.launch(LaunchActivity.class);
        host.run(500);
        // After 500 on the launch screen the prompt must not be there yet; it is expected only
        // once login is on top.
        assertNull("not on the launch screen", host.find("tv_updateContent"));
        assertTrue(host.untilTop(NewLoginActivity.class, 5000));
        assertTrue(host.until(() -> host.find("tv_updateContent") != null, 3000));
    }

    @Test
    @Config(application = NewerVersion.class)
    public void optionalUpdateShowsOnLoginAndCancelHidesIt() {
        reachLogin();
        assertEquals(version().get("description").getAsString(), ((android.widget.TextView) host.find("tv_updateContent")).getText().toString());
        View cancel = host.find("tv_update_cancel");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(host.find("tv_updateContent").isShown());
        // Cancelling must send nothing out of the app.
        assertTrue(host.outside.isEmpty());
    }

    @Test
    @Config(application = ForcedVersion.class)
    public void forcedUpdateHasNoCancelAndOkOpensMarket() {
        reachLogin();
        assertEquals(View.INVISIBLE, host.find("tv_update_cancel").getVisibility());
        host.click("tv_update_ok");
        Intent market = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solbeto.sunshine", market.getDataString());
        // The prompt must stay shown after OK, so a forced update leaves no way past it.
        assertTrue(host.find("tv_updateContent").isShown());
    }

    @Test
    @Config(application = PageForVersion.class)
    public void versionAnswerThatIsNoJsonShowsNoPrompt() {
        host.launch(LaunchActivity.class);
        assertTrue(host.untilTop(NewLoginActivity.class, 5000));
        host.run(500);
        assertNull(host.find("tv_updateContent"));
    }
}
