/*
 * Decides where the app goes at launch: it records a launch analytics event, waits one second,
 * then either opens the login screen or restores a saved doctor session before opening
 * MainActivity. A saved session is restored in three steps that run strictly in order, each
 * started from the previous network callback: getstate asks the server whether the account is
 * active, getinfo fetches the doctor's profile, and getInfoSuccessful writes that profile into the
 * "Login" preferences and the UserInfo singleton. Each step that hits an error or an unexpected
 * reply clears UserInfo, removes the "login" key and opens NewLoginActivity instead.
 */
package com.solbeto.sunshine.activity.activity_launchactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solbeto.sunshine.MainActivity;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_login.NewLoginActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.LoginInfoBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.solbeto.sunshine.utils.MainHandler;
import com.solbeto.sunshine.utils.SPUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 启动页 activity
 */
public class LaunchActivity extends BaseFragmentActivity {


    /**
     * Sets up the full-screen launch layout and analytics, then hands off to gotoMain after a
     * delay; it does not navigate by itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        AppendMainBody(R.layout.activity_launch);
        // Gets the UserInfo singleton with this activity before any later step reads or clears it.
        UserInfo.getInstance(this);

        //启动事件 统计
        if (SPUtil.contains(LaunchActivity.this, "login")) {
            SharedPreferences sharedPreferences = getSharedPreferences("Login",
                    Context.MODE_PRIVATE); //私有数据
            String doctorId = sharedPreferences.getString("loginID", "");
            String doctorName = sharedPreferences.getString("loginName", "");
            if (doctorId != null && doctorName != null && !"".equals(doctorId) && !"".equals(doctorName)) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DoctorName", doctorName);
                map.put("doctorId", doctorId);
                MobclickAgent.onEventObject(LaunchActivity.this, "AndroidLaunch", map);
            } else {
                MobclickAgent.onEvent(LaunchActivity.this, "AndroidLaunch");
            }
        } else {
            MobclickAgent.onEvent(LaunchActivity.this, "AndroidLaunch");
        }

        //延迟 1 秒后在主线程跳转
        Timer timer = new Timer();
        // TimerTask.run executes on the Timer's own background thread, not the UI thread, so the
        // navigation is posted to MainHandler rather than called here directly.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        gotoMain();
                    }
                });
            }
        };
        // The 1000 ms delay keeps the launch layout on screen for about one second before gotoMain
        // runs.
        timer.schedule(timerTask, 1000);

    }

    // 跳转至主界面中
    public void gotoMain() {
        // Only the presence of the "login" key decides the route. The doctor id passed on is read
        // from the "Login" preferences file and may be "" if that value was never saved.
        if (islogin()) {
            SharedPreferences sharedPreferences = getSharedPreferences("Login",
                    Context.MODE_PRIVATE); //私有数据
            String doctorId = sharedPreferences.getString("loginID", "");
            getstate(doctorId);
        } else {
            // Without a saved login, any leftover user data is cleared first, so the login screen
            // starts from an empty session.
            UserInfo.getInstance(getApplication()).clearUserInfo();
            SPUtil.remove(getApplication(), "login");
            Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //判断用户是否登陆
    private boolean islogin() {
        //判断登陆信息是否存在
        return SPUtil.contains(LaunchActivity.this, "login");
    }

    /**
     * Every failure path here (request error, empty parse, code other than 100, state other than
     * "1") clears UserInfo and removes the "login" key before opening NewLoginActivity, so the
     * next launch skips this check and goes straight to login. With no network it opens
     * NewLoginActivity and keeps the saved login.
     */
    private void getstate(final String id) {
        // The same map is the request body and, after an "errorCode" entry is added, the payload
        // of the failure analytics event.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", id);

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            HttpUrl.postJson(hashMap, HttpUrl.GET_LOGIN, new StringCallback() {
                // The callback's int id parameter shadows the doctor id argument; inside the
                // callbacks the doctor id is only in hashMap.
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取登录状态 - onError" + e.toString());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorStateErr, hashMap);
                    UserInfo.getInstance(getApplication()).clearUserInfo();
                    SPUtil.remove(getApplication(), "login");
                    Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "获取登录状态 - onResponse" + response);
                    // Only code and state are checked here; the full profile is parsed later, in
                    // getInfoSuccessful.
                    MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                    if (messageBean == null) {
                        //解析结果为空
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorStateErr, hashMap);
                        UserInfo.getInstance(getApplication()).clearUserInfo();
                        SPUtil.remove(getApplication(), "login");
                        Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (messageBean.getCode() == 100) {
                        // Code 100 with state "1" means the account is active. Any other state,
                        // such as "0", shows the "account status abnormal" toast and returns to
                        // login without sending a failure analytics event, unlike the other
                        // failure branches.
                        if ("1".equals(messageBean.getState())) {
                            //state 返回为1 为启用状态(或者说“激活”)，直接登陆进去取用取数据
                            KLog.e("TAG", "账号状态正常");
                            SharedPreferences sharedPreferences = getSharedPreferences("Login",
                                    Context.MODE_PRIVATE); //私有数据
                            String doctorId = sharedPreferences.getString("loginID", "");
                            // Uses the loginID stored in preferences, the same source gotoMain
                            // used, to fetch the profile.
                            getinfo(doctorId);

                        } else {
                            //登陆状态异常 返回登陆界面
                            UserInfo.getInstance(getApplication()).clearUserInfo();
                            SPUtil.remove(getApplication(), "login");
                            Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                            CustomToast.showToast(LaunchActivity.this, "账号状态异常，请重新登陆");
                            finish();
                        }
                    } else {
                        //登陆状态异常 返回登陆界面
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorStateErr, hashMap);
                        UserInfo.getInstance(getApplication()).clearUserInfo();
                        SPUtil.remove(getApplication(), "login");
                        Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            // checkNetwork has told the user; the saved login stays for the next launch.
            startActivity(new Intent(LaunchActivity.this, NewLoginActivity.class));
            finish();
        }
    }

    /**
     * The second step of automatic login, reached only after getstate confirms an active account.
     * Its failure paths match getstate's but also show a "network connection failed" toast, even
     * when the server replied with a non-100 code.
     */
    private void getinfo(final String id) {
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", id);
        KLog.e("TAG", "自动登陆时的id" + id);

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            HttpUrl.postJson(hashMap, HttpUrl.GET_INFO, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Adds the generic post-error code to the request map so the getDoctorInfoErr
                    // event records the request that failed.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorInfoErr, hashMap);
                    UserInfo.getInstance(getApplication()).clearUserInfo();
                    SPUtil.remove(getApplication(), "login");
                    CustomToast.showToast(LaunchActivity.this, "网络连接失败");
                    Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onResponse(String response, int id) {
                    // The reply is parsed into MessageBean just to read its code; the same string
                    // is passed on unchanged so getInfoSuccessful can parse it into LoginInfoBean.
                    MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                    if (messageBean == null) {
                        //解析结果为空
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorInfoErr, hashMap);
                        UserInfo.getInstance(getApplication()).clearUserInfo();
                        SPUtil.remove(getApplication(), "login");
                        CustomToast.showToast(LaunchActivity.this, "网络连接失败");
                        Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (messageBean.getCode() == 100) {
                        // Only code 100 reaches the step that saves the session and opens the main
                        // screen.
                        getInfoSuccessful(response);
                    } else {
                        //其他接口异常用友好提示完成
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getDoctorInfoErr, hashMap);
                        UserInfo.getInstance(getApplication()).clearUserInfo();
                        SPUtil.remove(getApplication(), "login");
                        CustomToast.showToast(LaunchActivity.this, "网络连接失败");
                        Intent intent = new Intent(LaunchActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            // checkNetwork has told the user; the saved login stays for the next launch.
            startActivity(new Intent(LaunchActivity.this, NewLoginActivity.class));
            finish();
        }
    }

    /**
     * The response is decoded a second time, now into LoginInfoBean, to get the doctor profile. A
     * non-empty doctorId is the only check that the profile is usable.
     */
    public void getInfoSuccessful(String response) {
        Gson gson = new Gson();

        //将接口返回的json 转化为固定 bean格式
        LoginInfoBean data = gson.fromJson(response, LoginInfoBean.class);
        //使用私有化数据缓存 id doctor_id
        SharedPreferences sharedPreferences = getSharedPreferences("Login",
                Context.MODE_PRIVATE); //私有数据
        // commit() writes synchronously, so the saved values are on disk before MainActivity
        // starts and reads them.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!TextUtils.isEmpty(data.getDoctorInfo().getDoctorId())) {
            editor.putString("loginID", data.getDoctorInfo().getDoctorId());
            editor.putString("isLeader", data.getDoctorInfo().getIsLeader());
            // isDefault is stored in preferences and put in the intent as a string, but passed to
            // UserInfo in its original type.
            editor.putString("isDefault", String.valueOf(data.getDoctorInfo().getIsDefault()));
            editor.putString("name", data.getDoctorInfo().getName());
            editor.commit();
            // UserInfo gets the same four fields plus the whole doctor info object, so code
            // reading either UserInfo or the "Login" preferences sees the same session.
            UserInfo.getInstance(this).setDoctor_id(data.getDoctorInfo().getDoctorId());
            UserInfo.getInstance(this).setIs_leader(data.getDoctorInfo().getIsLeader());
            UserInfo.getInstance(this).setIsDefault(data.getDoctorInfo().getIsDefault());
            UserInfo.getInstance(this).setName(data.getDoctorInfo().getName());
            UserInfo.getInstance(this).setDoctorInfo(data.getDoctorInfo());

            KLog.e("TAG", "自动 登陆时缓存的 id - 存" + data.getDoctorInfo().getDoctorId());
            KLog.e("TAG", "自动 登陆时缓存的 isLeader - 存" + data.getDoctorInfo().getIsLeader());
            KLog.e("TAG", "自动 登陆时缓存的 isDefault - 存" + String.valueOf(data.getDoctorInfo().getIsDefault()));
            KLog.e("TAG", "自动 登陆时缓存的 isLeader - 存" + data.getDoctorInfo().getName());

            // MainActivity also receives the id, leader flag, default flag and name as extras;
            // "userid" is the extra key for the doctor id.
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            intent.putExtra("userid", data.getDoctorInfo().getDoctorId());
            intent.putExtra("isLeader", data.getDoctorInfo().getIsLeader());
            intent.putExtra("isDefault", String.valueOf(data.getDoctorInfo().getIsDefault()));
            intent.putExtra("name", data.getDoctorInfo().getName());
            startActivity(intent);
            finish();
        } else {
            // An empty doctorId in an otherwise successful reply is handled like a failed login:
            // the session is cleared and the login screen opens, with no toast or analytics event.
            UserInfo.getInstance(getApplication()).clearUserInfo();
            SPUtil.remove(getApplication(), "login");
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
