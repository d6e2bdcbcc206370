/*
 * Fetches the user agreement text from the server and shows it as HTML. onCreate adds the layout,
 * wires the back control and calls getAgreement, which does nothing when there is no network.
 * Otherwise it shows a progress HUD and posts an empty JSON body. On error the HUD is dismissed,
 * an error toast is shown and an analytics event is logged. On a response with content, the raw
 * body goes to mHandler, which parses it and fills the text view.
 */
package com.solbeto.sunshine.activity.activity_doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.AgreementBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 展示用户协议界面
 */
public class AgreementActivity extends BaseFragmentActivity {
    /**
     * Message code that mHandler recognises; messages with any other what value are ignored.
     */
    private final static int GET_SUCCESS = 100;
    private RelativeLayout rl_back;
    private TextView tv_xieyi;
    /**
     * Built with the no-argument Handler constructor while the activity object is created, so it
     * is tied to that thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUCCESS:

                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    // The response is parsed again here; onResponse only checks that parsing gives
                    // a bean with content. The content is rendered as HTML.
                    AgreementBean agreementBean = gson.fromJson(json, AgreementBean.class);
                    String text = agreementBean.getContent();
                    tv_xieyi.setText(Html.fromHtml(text));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_agreement);
        initView();
        getAgreement();


    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();

            }
        });
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);

    }

    /**
     * 获取用户协议
     */
    private void getAgreement() {
        // With no network the method returns without a request, HUD, toast or analytics event.
        if (HttpUrl.checkNetwork(getApplicationContext())) {

            // The same map serves as the empty request body and, after a failure, as the analytics
            // parameters that gain an errorCode entry. It is final because both callbacks capture
            // it.
            final HashMap<String, Object> hashMap = new HashMap<>();
            // Both callbacks dismiss it, so either request outcome closes it.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.GETAGREEMENT, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    CustomToast.showCustomErrToast(AgreementActivity.this);
                    hud.dismiss();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAgreementErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "请求成功：" + response);
                    Gson gson = new Gson();
                    AgreementBean agreementBean = gson.fromJson(response, AgreementBean.class);


                    // Gson returns null for an empty body. That case, like a reply without content,
                    // only logs the analytics event and shows no toast.
                    if (agreementBean != null && agreementBean.getContent() != null) {
                        // obtainMessage takes a pooled Message already targeted at mHandler.
                        Message message = mHandler.obtainMessage();
                        message.what = GET_SUCCESS;
                        message.obj = response;
                        mHandler.sendMessage(message);

                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getAgreementErr, hashMap);
                    }

                }
            });

        }

    }


}
