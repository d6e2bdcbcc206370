/*
 * Edits the free-text remark for one patient. onCreate reads patientId and any existing remarks
 * from the launching Intent and pre-fills the text box. The submit button posts the trimmed text
 * to the remarks endpoint. On code 100 the screen returns the new remark to the caller with result
 * code 1 and closes; other codes and network failures keep it open with a toast and an analytics
 * error event.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class CommentActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout rl_back, rl_submit;
	private EditText et_bulletin;
	private Intent intent;
	private String patientId;
	private String remarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.activity_comment);
		intent = getIntent();
		//获取前个界面传过来的patientId，remarks
		patientId = intent.getStringExtra("patientId");
		remarks = intent.getStringExtra("remarks");
		KLog.e("TAG", "备注的患者id" + patientId);
		KLog.e("TAG", "患者 的备注信息" + remarks);
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
		et_bulletin = (EditText) findViewById(R.id.et_bulletin);

		rl_back.setOnClickListener(this);
		rl_submit.setOnClickListener(this);

		//如果有备注就显示备注
		if (!TextUtils.isEmpty(remarks)) {
			// Empty or absent remarks leave the box as the layout defines it.
			et_bulletin.setText(remarks);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
				back();//退出
				break;
			case R.id.rl_submit:
				submit();//提交备注信息
				break;
			default:
				break;
		}
	}

	/**
	 * The analytics event fires before the network check, so it counts offline attempts too; there
	 * is no empty check, so a blank box is sent as an empty string.
	 */
	private void submit() {
		//输入框里的内容
		String content = et_bulletin.getText().toString().trim();
		// Declared final because the callbacks add errorCode to this same map and send it as the
		// analytics payload.
		final HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("patientId", patientId);
		hashMap.put("content", content);

		MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_patientInfo_submitRemarkPatient, null);

		if (HttpUrl.checkNetwork(getApplicationContext())) {
			final KProgressHUD hud = MyApplicaiton.showHUD(this);

			HttpUrl.postJson(hashMap, HttpUrl.UPDATE_REMARKS, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					KLog.e("TAG", "onError" + e);
					hud.dismiss();
					CustomToast.showCustomErrToast(CommentActivity.this);
					hashMap.put("errorCode", UMengEventID.postURLErrCode);
					MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.updatePatientRemarksErr, hashMap);
				}

				@Override
				public void onResponse(String response, int id) {
					hud.dismiss();
					KLog.e("TAG", "请求成功：" + response);
					MessageBean messageBean = new Gson().fromJson(response, MessageBean.class);
					if (messageBean != null) {
						if (messageBean.getCode() == 100) {
							CustomToast.showToast(CommentActivity.this, "备注成功");
							Bundle bundle = new Bundle();
							bundle.putString("remarks", et_bulletin.getText().toString().trim());
							// Puts the remark into the launching Intent's extras and returns that
							// Intent, so the caller also gets back the patientId it passed.
							setResult(1, getIntent().putExtras(bundle));
							finish();
						} else {
							hashMap.put("errorCode", messageBean.getCode());
							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.updatePatientRemarksErr, hashMap);
							// Code 23 gets its own message; every other non-100 code shows the
							// generic error toast.
							if (messageBean.getCode() == 23) {
								CustomToast.showToast(CommentActivity.this, "该患者已解绑");
							} else {
								CustomToast.showCustomErrToast(CommentActivity.this);
							}
						}
					} else {
						CustomToast.showCustomErrToast(CommentActivity.this);
						hashMap.put("errorCode", UMengEventID.postURLErrCode);
						MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.updatePatientRemarksErr, hashMap);
					}
				}
			});
		}
	}

}
