/*
 * Shows the signed-in doctor's income summary and leads to the withdrawal screens. onCreate
 * inflates the layout, wires the views and calls getDate, which posts the doctor id to
 * HttpUrl.INCOME. A reply with code 100 is passed as a raw string through mHandler, which parses
 * it again, fills the three amount labels and enables or disables the withdraw button. The field
 * bean is shared: the network callback and the handler both assign it, and onClick reads its
 * balance to decide whether a withdrawal may start. Returning from the withdraw screen with result
 * code 1 runs getDate again so the amounts refresh.
 */
package com.solbeto.sunshine.activity.activity_money;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MyIncomeBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 我的收入
 */

public class MyIncomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The what value for messages that carry a successful income reply. It is compared only on
     * mHandler messages, while the server's success code 100 is checked separately in onResponse.
     */
    private static final int GET_SUCCESS=100;
    private RelativeLayout rl_back;

    private TextView tv_now_money;
    private TextView tv_putout_money;
    private TextView tv_all_money;

    private Button btn_get_money;
    private RelativeLayout rl_in_money;
    private RelativeLayout rl_out_money;

    private Intent intent;

    /**
     * Holds the last parsed reply. It is null until the first response arrives, so a withdraw tap
     * before then does nothing.
     */
    private MyIncomeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_my_income);
        initView();
        getDate();
    }

    /**
     * Without a network this returns with no request, toast or HUD. The same hashMap is reused for
     * the analytics event on failure, so that event carries doctorId plus an errorCode. That code
     * is the server code when a reply was parsed, otherwise UMengEventID.postURLErrCode.
     */
    private void getDate() {
        if(HttpUrl.checkNetwork(getApplicationContext())) {
            String id = UserInfo.getInstance(getApplication()).getDoctor_id();
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("doctorId", id);
            // The HUD is dismissed in both callbacks, so it stays up for the length of one
            // request.
            final KProgressHUD hud = MyApplicaiton.showHUD(this);
            HttpUrl.postJson(hashMap, HttpUrl.INCOME, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "我的收入 首页-onError" + e.toString());
                    hud.dismiss();
                    CustomToast.showCustomErrToast(MyIncomeActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.IncomeErr,hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "我的收入 首页-onResponse" + response);
                    Gson gson = new Gson();
                    // A null result from Gson falls to the outer else branch, while a parsed reply
                    // with any code other than 100 reports that code as errorCode.
                    bean = gson.fromJson(response, MyIncomeBean.class);
                    if(bean!=null){
                        if(bean.getCode()==100){
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            // The raw string, not the parsed bean, travels to the handler, which
                            // parses it again before touching any view.
                            mHandler.sendMessage(message);
                        }else{
                            CustomToast.showCustomErrToast(MyIncomeActivity.this);
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.IncomeErr,hashMap);
                        }
                    }else{
                        CustomToast.showCustomErrToast(MyIncomeActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.IncomeErr,hashMap);
                    }
                }
            });
        }
    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_now_money = (TextView)findViewById(R.id.tv_now_money);
        tv_putout_money = (TextView)findViewById(R.id.tv_putout_money);
        tv_all_money = (TextView)findViewById(R.id.tv_all_money);
        btn_get_money = (Button)findViewById(R.id.btn_get_money);
        rl_in_money = (RelativeLayout)findViewById(R.id.rl_in_money);
        rl_out_money = (RelativeLayout)findViewById(R.id.rl_out_money);
        btn_get_money.setOnClickListener(this);
        rl_in_money.setOnClickListener(this);
        rl_out_money.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                back();
                break;
            case R.id.btn_get_money:
                // Each step of the chain is checked, so a reply without an income block makes the
                // tap do nothing instead of throwing. The balance string must parse as a number:
                // "150.5" opens GetMoneyActivity with request code 1, while "80" or "100" shows
                // the toast, because the test is strictly greater than 100.
                if(bean!=null && bean.getIncome()!=null && bean.getIncome().getBalance()!=null){
                    if(Double.parseDouble(bean.getIncome().getBalance())>100){
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.MyIncome_clickWithdraw,null);
                        // The intent field is reused by every branch of this switch and only holds
                        // the most recently started screen.
                        intent = new Intent(this,GetMoneyActivity.class);
                        startActivityForResult(intent,1);
                    }else{
                        CustomToast.showToast(this,"金额大于100才可以提现");
                    }
                }

                break;
            case R.id.rl_in_money:
                MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.MyIncome_clickIncomDetail,null);
                intent = new Intent(this,AccountBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_out_money:
                MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.MyIncome_clickWithdrawRecord,null);
                intent = new Intent(this,WithdrawalRecordActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Created as a field initializer, so it binds to the Looper of the thread that constructs the
     * activity, the main thread for an Android activity, which is where the view updates below
     * run.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_SUCCESS:
                    String str = (String) msg.obj;
                    Gson gson = new Gson();
                    bean = gson.fromJson(str, MyIncomeBean.class);
                    // All three labels are the server strings prefixed with a yuan sign, with no
                    // number formatting applied.
                    tv_now_money.setText("￥"+bean.getIncome().getBalance());
                    tv_putout_money.setText("￥"+bean.getIncome().getWithdraw());
                    tv_all_money.setText("￥"+bean.getIncome().getLumpSum());
                    KLog.e("TAG","转换类型的金额"+Double.parseDouble(bean.getIncome().getBalance()));
                    // The button is disabled only at zero or below. A balance of "50" leaves it
                    // clickable, and onClick then rejects the tap with the over-100 toast.
                    if(Double.parseDouble(bean.getIncome().getBalance())<=0){
                        btn_get_money.setBackgroundResource(R.drawable.btn_jianyi_bg_money_off);
                        btn_get_money.setClickable(false);
                    }else{
                        btn_get_money.setBackgroundResource(R.drawable.btn_jianyi_bg);
                        btn_get_money.setClickable(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request 1 and result 1 triggers a reload; any other result leaves the
        // shown amounts as they were.
        if(requestCode==1 && resultCode ==1){
            //提现提交需要更新数据
            KLog.e("TAG","提现请求===返回并更新数据");
            getDate();
        }
    }
}
