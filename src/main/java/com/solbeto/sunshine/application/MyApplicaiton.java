/*
 * Sets up process-wide services when the app starts and then runs a one-time update check whose
 * result can put an update prompt over the foreground activity. onCreate first registers a
 * lifecycle callback so that MyActivityManager always holds the last resumed activity; the update
 * code later reads it. It then configures networking, logging, images, push, the local database
 * and analytics, and checks for updates last. The server reply is stored in the url, must and text
 * fields, which showUpdate, creatUpdateView and the button handlers read afterwards.
 * sendUMengEvent is a static helper that tags analytics events with the logged-in doctor.
 */
package com.solbeto.sunshine.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.fresco.helper.Phoenix;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_launchactivity.LaunchActivity;
import com.solbeto.sunshine.bean.UpdateBean;
import com.solbeto.sunshine.greendao.DaoMaster;
import com.solbeto.sunshine.greendao.DaoSession;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.APKVersionCodeUtils;
import com.solbeto.sunshine.utils.MainHandler;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Must be the application class declared in the manifest for onCreate to run before any activity.
 */
public class MyApplicaiton extends Application {

    /**
     * Static so that any code can reach the database through getDaoInstant; it stays null until
     * greenDao has run in onCreate.
     */
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 24 and up this installs a VM policy built with no detections, which replaces
        // whatever VM policy was active before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

            StrictMode.setVmPolicy(builder.build());

        }
        // Registered before anything else so the current activity is already being tracked when
        // the asynchronous update reply arrives.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates the tracked activity, so after a pause it still points at
                // the last resumed one.
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // The HTTP client is set up before checkUpdate, the one call in this method that uses the
        // network.
        setOkHttp();
        KLog.init(true);
        Phoenix.init(this);
        JIGUANG();
        greenDao();
        setupUMeng();
        checkUpdate();
    }

    /**
     * Reads the UMENG_CHANNEL manifest meta-data and returns "Unknown" when there is no
     * context-derived value, so callers never get null unless ctx itself is null.
     */
    public static String getChannelName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // String concatenation turns a missing key into the text "null", which the
                        // check below maps to "Unknown".
                        channelName = applicationInfo.metaData.get("UMENG_CHANNEL") + "";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        KLog.e("TAG", "UmengChannelName:" + channelName);

        if (TextUtils.isEmpty(channelName)) {
            return "Unknown";
        } else {
            if ("null".equals(channelName)) {
                return "Unknown";
            }
            return channelName;
        }
    }

    /**
     * Uses the channel from getChannelName, so a build without the meta-data reports its channel
     * as "Unknown".
     */
    private void setupUMeng() {
        UMConfigure.init(
                getApplicationContext(),
                "YOUR_UMENG_APP_KEY",
                getChannelName(getApplicationContext()),
                UMConfigure.DEVICE_TYPE_PHONE,
                null);
        MobclickAgent.setPageCollectionMode(
                MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(true);
        UMConfigure.getTestDeviceInfo(getApplicationContext());
    }

    /**
     * Opens the writable database sunshine.db once at startup and keeps one session for the whole
     * process.
     */
    private void greenDao() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "sunshine.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    private String registrationId;

    /**
     * The registration id is only logged here and kept in a field.
     */
    private void JIGUANG() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        registrationId = JPushInterface.getRegistrationID(this);//获取registrationId
        KLog.e("TAG", "[ExampleApplication] onCreate" + registrationId);
    }

    /**
     * 40 s to connect and 60 s to read, applied to every request made through OkHttpUtils.
     */
    private void setOkHttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(40000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 友盟发送自定义事件以最后登陆的医生为游客
     *
     * @param eventID 自定义事件的id
     */
    public static void sendUMengEvent(Context context, String eventID, HashMap<String, Object> eventMap) {
        // Adds the doctor's name and id only when both are non-empty; it puts them into the
        // caller's map, so that map is changed in place. Example: a null map with no doctor logged
        // in stays null and falls through to the plain onEvent call.
        String doctor_id = UserInfo.getInstance(context).getDoctor_id();
        String doctor_name = UserInfo.getInstance(context).getName();
        if (doctor_id != null && doctor_name != null && !doctor_id.equals("") && !doctor_name.equals("")) {
            if (eventMap == null) {
                eventMap = new HashMap<>();
            }
            eventMap.put("DoctorName", doctor_name);
            eventMap.put("doctorId", doctor_id);
        }
        if (eventMap != null) {
            MobclickAgent.onEventObject(context, eventID, eventMap);
        } else {
            MobclickAgent.onEvent(context, eventID);
        }
    }

    /**
     * The caller owns the returned HUD and must dismiss it; alpha 125 of 255 makes the gray
     * backdrop about half transparent.
     */
    public static KProgressHUD showHUD(Context mContext) {
        KProgressHUD kProgressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setBackgroundColor(Color.argb(125, 136, 136, 136));
        kProgressHUD.show();
        return kProgressHUD;
    }

    /**
     * These fields carry the server's update reply from checkUpdate to the dialog and its button
     * handlers.
     */
    private Intent gotoMarket;
    private String url = "";
    private String must;
    private String text;

    private void checkUpdate() {
        String version_num = APKVersionCodeUtils.getVerName(this) + "";
        KLog.e("TAG","这是版本号："+version_num);
        // The same map is reused for error events, so those events also carry version_num and
        // system along with errorCode.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("version_num", version_num);
        hashMap.put("system", "2");
        // With no network the check is skipped silently and no event is sent.
        if (HttpUrl.checkNetwork(getApplicationContext())){
            HttpUrl.postJson(hashMap, HttpUrl.CheckUpdate, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    sendUMengEvent(getApplicationContext(), UMengEventID.checkVersionErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "更新内容" + response);
                    UpdateBean bean = HttpUrl.fromJson(response, UpdateBean.class);
                    if (bean == null) {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        sendUMengEvent(getApplicationContext(), UMengEventID.checkVersionErr, hashMap);
                    } else {
                        // Code 100 is the only reply treated as success; any other code is sent to
                        // analytics as errorCode. The prompt appears only when need_update is the
                        // string "1".
                        if (bean.getCode() == 100) {
                            url = bean.getApp_url();
                            must = bean.getForced_update();
                            text = bean.getDescription();
                            if ("1".equals(bean.getNeed_update())){
                                url = bean.getApp_url();
                                must = bean.getForced_update();
                                text = bean.getDescription();
                                showUpdate();
                            }
                        } else {
                            hashMap.put("errorCode", bean.getCode());
                            sendUMengEvent(getApplicationContext(), UMengEventID.checkVersionErr, hashMap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the prompt only once a tracked activity exists and it is not LaunchActivity. Otherwise
     * it tries again after 100 ms, and it keeps doing so until that condition holds.
     */
    public void showUpdate() {
        boolean mainTabPage = true;
        if (MyActivityManager.getInstance().getCurrentActivity() == null) {
            mainTabPage = false;
        } else if (MyActivityManager.getInstance().getCurrentActivity().getClass().equals(LaunchActivity.class)) {
            mainTabPage = false;
        }
        if (mainTabPage) {
            HashMap<String, Object> umengMap = new HashMap<>();
            umengMap.put("isForce", must);
            sendUMengEvent(getApplicationContext(), UMengEventID.showAppVersionUpdate, umengMap);
            creatUpdateView();
        } else {
            // Retry shortly until a non-launch activity is in the foreground
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdate();
                        }
                    });
                }
            };
            timer.schedule(task, 100);
        }
    }

    /**
     * Inflates the update layout with the current activity and lays it over that activity's
     * content at full size, so it covers the screen.
     */
    public void creatUpdateView() {
        final HashMap<String, Object> umengMap = new HashMap<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View updateview = LayoutInflater.from(MyActivityManager.getInstance().getCurrentActivity()).inflate(R.layout.updateview, null);
        TextView tv_updateContent = updateview.findViewById(R.id.tv_updateContent);
        tv_updateContent.setText(text);
        TextView tv_cancel = updateview.findViewById(R.id.tv_update_cancel);
        TextView tv_ok = updateview.findViewById(R.id.tv_update_ok);

        // A forced update ("1") hides cancel but keeps its space, and OK does not remove the
        // overlay, so the prompt cannot be dismissed.
        if ("1".equals(must)) {
            tv_cancel.setVisibility(View.INVISIBLE);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KLog.e("TAG", "确认更新跳转网页" + url);
                    umengMap.put("isUpdate", "YES");
                    sendUMengEvent(getApplicationContext(), UMengEventID.updateApp, umengMap);
                    gotoMarket();
                }
            });
        } else {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KLog.e("TAG", "取消更新跳转主页");
                    umengMap.put("isUpdate", "NO");
                    sendUMengEvent(getApplicationContext(), UMengEventID.updateApp, umengMap);
                    // Hiding the view leaves it attached to the activity, just no longer visible.
                    updateview.setVisibility(View.GONE);
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KLog.e("TAG", "确认更新跳转网页" + url);
                    umengMap.put("isUpdate", "YES");
                    sendUMengEvent(getApplicationContext(), UMengEventID.updateApp, umengMap);
                    gotoMarket();
                    updateview.setVisibility(View.GONE);
                }
            });
        }
        // Reads the tracked activity again at this point, which showUpdate has just checked to be
        // non-null.
        MyActivityManager.getInstance().getCurrentActivity().addContentView(updateview, params);
    }

    private void gotoMarket() {
        gotoNormalMarket();
    }

    /**
     * 普通更新
     */
    private void gotoNormalMarket() {
        // If no app handles the market scheme, startActivity throws and the catch opens a web page
        // instead; an exception in that fallback is not caught.
        try {
            Uri uri = Uri.parse("market://details?id=com.solbeto.sunshine");
            gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            MyActivityManager.getInstance().getCurrentActivity().startActivity(gotoMarket);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://www.pgyer.com/sWN9");
            gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
            MyActivityManager.getInstance().getCurrentActivity().startActivity(gotoMarket);
        }
    }

}
