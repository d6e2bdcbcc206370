/*
 * Hosts a WebView that shows a patient chart or another page chosen by Intent extras. When "stay"
 * is present it becomes the title and "type" picks which HTTP base URL is combined with patient_id
 * and datetime. Otherwise "title" is the title and "position" picks the page, built from id and
 * date_time, from the doctor id in UserInfo, or a fixed help address. Links open inside the same
 * WebView, and the back key walks its history before leaving the activity.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.http.HTTP;
import com.socks.library.KLog;

public class PatientDateWebActivity extends BaseFragmentActivity {

    private ImageView im_back;//返回
    private WebView webView;
    private TextView tv_title;
    private String title;//标题
    private String stay;//用来区别跳转来源，同时作为标题
    private String type;//数据类型
    private String id;
    private String date_time;
    private String patient_id;//患者id
    private String datetime;

    /**
     * Starts as "", but in the non-stay branch it is overwritten by the "position" extra.
     */
    private String position = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be attached before initView looks up the title, WebView and back views.
        AppendMainBody(R.layout.activity_patient_date);
        Intent intent = getIntent();
        stay = intent.getStringExtra("stay");
        // A non-empty "stay" selects chart mode, which reads a different set of extras from the
        // fallback branch.
        if (!TextUtils.isEmpty(stay)) {
            title = stay;
            //当前数据视图的类型（1 收缩压 2 舒张压 3 心率 4 超滤 5 体重 6 尿量）
            type = intent.getStringExtra("type");
            patient_id = intent.getStringExtra("patient_id");
            datetime = intent.getStringExtra("datetime");
        } else {
            title = intent.getStringExtra("title");
            id = intent.getStringExtra("id");
            position = intent.getStringExtra("position");
            date_time = intent.getStringExtra("date_time");
        }

        KLog.e("TAG", "");

        // initView writes title into tv_title, so it runs only after the branch above has chosen
        // the title.
        initView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持与js交互
        webView.getSettings().setSupportZoom(true); // 支持手势缩放
        webView.getSettings().setBuiltInZoomControls(true);//内嵌的缩放控件

        // Loading the URL here and returning true keeps every followed link in this WebView
        // instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {//不会再跳其他浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if (!TextUtils.isEmpty(stay)) {
            // Types "1" and "2" both load XY_IP. Urine volume ("6") passes its date as week_time
            // instead of time. For example, type "3" loads XL_IP followed by patient_id, "?time="
            // and datetime.
            switch (type) {
                case "1":
                    //收缩压
                    KLog.e("TAG", "收缩压" + "//" + HTTP.XY_IP + patient_id + "?time=" + datetime);
                    webView.loadUrl(HTTP.XY_IP + patient_id + "?time=" + datetime);
                    break;
                case "2":
                    //舒张压
                    KLog.e("TAG", "舒张压" + "//" + HTTP.XY_IP + patient_id + "?time=" + datetime);
                    webView.loadUrl(HTTP.XY_IP + patient_id + "?time=" + datetime);
                    break;
                case "3":
                    //心率
                    KLog.e("TAG", "心率" + "//" + HTTP.XL_IP + patient_id + "?time=" + datetime);
                    webView.loadUrl(HTTP.XL_IP + patient_id + "?time=" + datetime);
                    break;
                case "4":
                    //超滤
                    KLog.e("TAG", "超滤" + "//" + HTTP.CL_IP + patient_id + "?time=" + datetime);
                    webView.loadUrl(HTTP.CL_IP + patient_id + "?time=" + datetime);
                    break;
                case "5":
                    //体重
                    KLog.e("TAG", "体重" + "//" + HTTP.TZ_IP + patient_id + "?time=" + datetime);
                    webView.loadUrl(HTTP.TZ_IP + patient_id + "?time=" + datetime);
                    break;
                case "6":
                    //尿量
                    KLog.e("TAG", "尿量" + "//" + HTTP.NL_IP + patient_id + "?week_time=" + datetime);
                    webView.loadUrl(HTTP.NL_IP + patient_id + "?week_time=" + datetime);
                    break;
            }

        } else {
            // The position numbering differs from type: "0" is XY_IP, "1" XL_IP, "2" TZ_IP, "3"
            // NL_IP with week_time, and "4" CL_IP. Any other value loads nothing.
            switch (position) {
                case "0":
                    webView.loadUrl(HTTP.XY_IP + id + "?time=" + date_time);
                    break;
                case "1":
                    webView.loadUrl(HTTP.XL_IP + id + "?time=" + date_time);
                    break;
                case "2":
                    webView.loadUrl(HTTP.TZ_IP + id + "?time=" + date_time);
                    break;
                case "3":
                    webView.loadUrl(HTTP.NL_IP + id + "?week_time=" + date_time);
                    break;

                case "4":
                    webView.loadUrl(HTTP.CL_IP + id + "?time=" + date_time);
                    break;
                case "chat":
                    //聊天
                    String docid = UserInfo.getInstance(getApplication()).getDoctor_id();
                    // id is appended directly to CHAT_IP, and the signed-in doctor's id follows as
                    // a doctor parameter.
                    webView.loadUrl(HTTP.CHAT_IP + id + "&doctor=" + docid);
                    KLog.e("TAG", "chat" + HTTP.CHAT_IP + id + "&doctor=" + docid);
                    break;
                case "help":
                    //使用帮助
                    webView.loadUrl(HTTP.HELP_IP);
                    break;

                case "onlineServer":
                    //在线客服
                    String docid1 = UserInfo.getInstance(getApplication()).getDoctor_id();
                    // The doctor id from UserInfo is appended as the last path segment of the
                    // service page address.
                    webView.loadUrl("https://wechat.clinic.example/web/service/index/" + docid1);
                    break;
            }

        }


    }

    /**
     * 初始化
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        webView = (WebView) findViewById(R.id.webView);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow returns result code 1 and closes at once, skipping the
                // WebView history that the hardware back key walks.
                setResult(1);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key steps back one page and is consumed. Only
        // with no history left does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
