package com.solbeto.sunshine;

import android.content.pm.PackageManager;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.application.MyApplicaiton;

import java.util.ArrayList;
import java.util.Map;

import server.SunshineServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the application, not the app's: starts the server stand-in once per run on a
 * loopback port and points HTTP.IP at it before the app reads it, grants the manifest's permissions as an
 * install would, and puts SoLoader in test mode so that Fresco starts on the JVM. Then the app's own MyApplicaiton runs unchanged.
 */
public class TestApplication extends MyApplicaiton {

    /**
     * Null until server() first runs. It is static, so this class, its subclasses and the tests
     * all reach the same instance.
     */
    private static SunshineServer server;

    public static SunshineServer server() {
        if (server == null) {
            server = SunshineServer.start(0);
            // The address uses the port the running server reports, not the 0 it was started with.
            System.setProperty("sunshine.ip", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Gives the server stand-in, which the test classes share, the entries of this state in place of its own. */
    public static void replaceServerState(JsonObject with) {
        // Locks on the server object, so two replacements never interleave their clearing and
        // copying.
        synchronized (server()) {
            JsonObject data = server().data();
            // The keys are copied first because removing from the key set while iterating over it
            // directly would fail.
            for (String key : new ArrayList<>(data.keySet())) {
                data.remove(key);
            }
            for (Map.Entry<String, JsonElement> e : with.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void onCreate() {
        server();
        try {
            // what Android does at install: grant the permissions the manifest asks for
            shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
