/*
 * Lets the signed-in doctor send a text announcement to the server and reports the outcome. A
 * click on the submit button runs submit(). submit() checks the input, sends the doctor id and
 * content as a JSON POST, and maps the response code to a toast and an analytics event. The code
 * 100 ends the screen with result 1 for the caller.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

//发布公告的活动

public class ReleaseBulletinActivity extends BaseFragmentActivity implements View.OnClickListener{

    private EditText et_bulletin;
    private Button btn_submit_bulletin;

    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_release_bulletin);
        initView();
    }

    private void initView(){

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        et_bulletin = (EditText) findViewById(R.id.et_bulletin);
        btn_submit_bulletin = (Button) findViewById(R.id.btn_submit_bulletin);

        rl_back.setOnClickListener(this);
        btn_submit_bulletin.setOnClickListener(this);
    }

    /**
     * One listener serves both views and chooses the action by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                back();
                break;
//            提交信息
            case R.id.btn_submit_bulletin:
                submit();
                break;
        }
    }

    // 提交公告
    private void submit(){
        // Trimmed, so input made only of whitespace counts as empty and triggers the prompt with
        // no request.
        final String content = et_bulletin.getText().toString().trim();
        if (content.equals("")){
            CustomToast.showToast(this,"请输入公告内容");
        }else {
            String doctorId = UserInfo.getInstance(getApplication()).getDoctor_id();
            KLog.e("TAG","doctorId"+doctorId);
            KLog.e("TAG","content"+et_bulletin.getText().toString().trim());
            // Final so both callbacks can add an "errorCode" entry to this same map. The error
            // events then carry doctorId and content along with the code.
            final HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("doctorId",  doctorId);
            hashMap.put("content",content);
            //数据统计：发送公告点击了发布
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Patient_publishAnnouncement_publish,null);
            // When the network check returns false, submit does nothing more: no progress dialog
            // and no request.
            if (HttpUrl.checkNetwork(getApplicationContext())){
                // Shown only once a request is really sent; every callback path dismisses it
                // before doing anything else.
                final KProgressHUD hud = MyApplicaiton.showHUD(this);
                HttpUrl.postJson(hashMap, HttpUrl.RELEASEBULLETIN, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport-level failure; it is recorded with the same postURLErrCode
                        // as a response body that does not parse.
                        KLog.e("TAG","onError"+e);
                        hud.dismiss();
                        CustomToast.showCustomErrToast(ReleaseBulletinActivity.this);
                        //数据统计：【发布公告】的各项错误码出现的次数[总的数据统计]
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.publishAnnounceErr,hashMap);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hud.dismiss();
                        /**
                         * 状态码：
                         * 100：新增发布成功
                         * 3：没有该项权限
                         * 10：上限
                         * 12：没有绑定患者
                         */
                        KLog.e("TAG", "请求成功："+response);
                        // A null bean means the body did not convert to MessageBean and is handled
                        // as a generic error below.
                        MessageBean messageBean = HttpUrl.fromJson(response, MessageBean.class);
                        if (messageBean !=null){
                            if (messageBean.getCode() == 100){
                                CustomToast.showToast(ReleaseBulletinActivity.this,"发布成功");
                                // Result code 1 tells the screen that started this one that an
                                // announcement was published, and finish closes this screen.
                                setResult(1);
                                finish();
                            }else if (messageBean.getCode() == 10){
                                //数据统计：【发布公告】的各项错误码出现的次数[总的数据统计]
                                hashMap.put("errorCode", "10");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.publishAnnounceErr,hashMap);
                                // The daily limit shown comes from the response's num field; e.g.
                                // num 3 gives "您每天最多能发送3条公告!".
                                CustomToast.showToast(ReleaseBulletinActivity.this,"您每天最多能发送"+messageBean.getNum()+"条公告!");
                            }else if (messageBean.getCode() == 12 ){
                                //数据统计：【发布公告】的各项错误码出现的次数[总的数据统计]
                                hashMap.put("errorCode", "12");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.publishAnnounceErr,hashMap);
                                CustomToast.showToast(ReleaseBulletinActivity.this,"还没有绑定您的患者,暂时不能发公告");
                            }else if (messageBean.getCode() == 3){
                                //数据统计：【发布公告】的各项错误码出现的次数[总的数据统计]
                                hashMap.put("errorCode", "3");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.publishAnnounceErr,hashMap);
                                CustomToast.showToast(ReleaseBulletinActivity.this,"您没有该项权限");
                            }else {
                                //数据统计：【发布公告】的各项错误码出现的次数[总的数据统计]
                                hashMap.put("errorCode", messageBean.getCode());
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.publishAnnounceErr,hashMap);
                                CustomToast.showCustomErrToast(ReleaseBulletinActivity.this);
                            }
                        }else {
                            //数据统计：【发布公告】的各项错误码出现的次数[总的数据统计]
                            hashMap.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.publishAnnounceErr,hashMap);
                            CustomToast.showCustomErrToast(ReleaseBulletinActivity.this);
                        }
                    }
                });
            }
        }
    }
}
