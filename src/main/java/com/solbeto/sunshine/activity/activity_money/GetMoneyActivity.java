/*
 * Lets the signed-in doctor request a withdrawal from their balance. On creation getDate posts
 * doctorId to the withdrawal-info endpoint. On code 100 it passes the raw JSON to mHandler, which
 * fills the account holder, card number and bank fields and the balance text. Tapping submit
 * checks the four inputs in order and compares the amount with the shown balance, and then submit
 * posts them to the add-withdrawal endpoint. On success the screen sets result 1 and finishes,
 * while failures show an error toast and send an analytics event with the error code.
 */
package com.solbeto.sunshine.activity.activity_money;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.GetMoneyInfoBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class GetMoneyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private EditText et_name, et_card_num, et_bank, et_out_money;
    private TextView tv_all_money;
    private Button btn_get_money;


    /**
     * Trimmed form values captured on each submit tap and read by submit to build its request.
     */
    private String name, card_num, bank, out_mpney;

    private static final int GET_SUCCESS = 100;
    /**
     * Holds the last parsed info response. getDate sets it first, and the handler overwrites it
     * when it parses the same JSON again.
     */
    private GetMoneyInfoBean bean;

    /**
     * Created on the main thread, so the form fields are filled there from the network result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SUCCESS:
                    String json = (String) msg.obj;
                    Gson gson = new Gson();
                    bean = gson.fromJson(json, GetMoneyInfoBean.class);
                    // Prefills holder name, card and bank so the user can edit them, and shows the
                    // balance that later limits the amount.
                    et_name.setText(bean.getBankAccount());
                    et_card_num.setText(bean.getBankCard());
                    et_bank.setText(bean.getBank());

                    // Appending an empty string turns the balance into text, which onClick parses
                    // back with Double.parseDouble.
                    tv_all_money.setText(bean.getBalance() + "");

                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_get_money);

        initView();

        getDate();
    }

    //获得默认信息
    private void getDate() {
        // With no network nothing is requested and the fields stay empty.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final UserInfo userInfo = UserInfo.getInstance(getApplication());
            String id = userInfo.getDoctor_id();
            // The request map also carries errorCode into the analytics event on failure.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", id);

            final KProgressHUD hud = MyApplicaiton.showHUD(GetMoneyActivity.this);

            HttpUrl.postJson(hashMap, HttpUrl.GET_WITHDRAW_INFO, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取提现信息 -onError" + e.toString());
                    CustomToast.showCustomErrToast(GetMoneyActivity.this);
                    hud.dismiss();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getWithdrawInfoErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "获取提现信息 -onResponse" + response);
                    // Gson returns null for an empty body, which takes the final else branch.
                    bean = new Gson().fromJson(response, GetMoneyInfoBean.class);
                    if (bean != null) {
                        // Code 100 means success. Other codes are reported to analytics with that
                        // code.
                        if (bean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_SUCCESS;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            CustomToast.showCustomErrToast(GetMoneyActivity.this);
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getWithdrawInfoErr, hashMap);
                        }
                    } else {
                        CustomToast.showCustomErrToast(GetMoneyActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getWithdrawInfoErr, hashMap);
                    }
                }
            });
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        et_name = (EditText) findViewById(R.id.et_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_out_money = (EditText) findViewById(R.id.et_out_money);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        btn_get_money = (Button) findViewById(R.id.btn_get_money);

        btn_get_money.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_money:    //点击提交
                // Values are trimmed, so input made only of whitespace counts as empty.
                name = et_name.getText().toString().trim();
                card_num = et_card_num.getText().toString().trim();
                bank = et_bank.getText().toString().trim();
                out_mpney = et_out_money.getText().toString().trim();

                KLog.e("TAG", "提交的信息" + name + "///" + card_num + "///" + bank + "///" + out_mpney);
                // Checks stop at the first failure and show one toast each, in order: name, card,
                // bank, amount, then an amount that is only '.'.
                if (name.equals("")) {
                    CustomToast.showToast(this, "请填写开户人姓名");
                } else if (card_num.equals("")) {
                    CustomToast.showToast(this, "请填写储蓄卡号");
                } else if (bank.equals("")) {
                    CustomToast.showToast(this, "请填写开户行名称");
                } else if (out_mpney.equals("")) {
                    CustomToast.showToast(this, "请填写提现金额");
                } else if (out_mpney.equals(".")) {
                    CustomToast.showToast(this, "请输入正确的金额");
                } else {
                    // The amount must not exceed the balance text. Both are parsed with
                    // Double.parseDouble, so 50.5 against 100.0 passes, 100 against 100.0 passes,
                    // and 120 fails.
                    if (Double.parseDouble(out_mpney) > Double.parseDouble(tv_all_money.getText().toString())) {
                        CustomToast.showToast(this, "请输入正确的金额");
                    } else {
                        submit();
                    }
                }
                break;
        }
    }

    //请求提现
    private void submit() {

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The submit event is sent before the request, so it counts attempts rather than
            // successes.
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.MyIncome_sumitWithdraw, null);
            final UserInfo userInfo = UserInfo.getInstance(getApplication());
            String id = userInfo.getDoctor_id();
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("doctorId", id);
            // The amount is sent as the trimmed string the user typed.
            hashMap.put("amount", out_mpney);
            hashMap.put("bank", bank);
            hashMap.put("bankAccount", name);
            hashMap.put("bankCard", card_num);
            // The analytics events carry the doctor and the error code, not the bank details.
            final HashMap<String, Object> umengMap = new HashMap<>();
            umengMap.put("doctorId", id);

            final KProgressHUD hud = MyApplicaiton.showHUD(GetMoneyActivity.this);

            HttpUrl.postJson(hashMap, HttpUrl.ADD_WITHDRAW, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "请求提现 -onError" + e.toString());
                    CustomToast.showCustomErrToast(GetMoneyActivity.this);
                    hud.dismiss();
                    umengMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addWithdrawErr, umengMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "请求提现 -onResponse" + response);
                    MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
                    if (messageBean != null) {
                        if (messageBean.getCode() == 100) {
                            CustomToast.showToast(GetMoneyActivity.this, "提交成功");
                            // Result code 1 goes back to the caller that started this screen for a
                            // result, and finish then closes it.
                            setResult(1);
                            finish();
                        } else {
                            umengMap.put("errorCode", messageBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addWithdrawErr, umengMap);
                            CustomToast.showCustomErrToast(GetMoneyActivity.this);
                        }
                    } else {
                        // A null parse result from an empty or unreadable body is reported with
                        // the generic post error code.
                        umengMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addWithdrawErr, umengMap);
                        CustomToast.showCustomErrToast(GetMoneyActivity.this);
                    }
                }
            });
        }
    }
}
