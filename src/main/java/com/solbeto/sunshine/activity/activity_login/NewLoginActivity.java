/*
 * Runs phone-and-SMS-code sign-in for doctor and assistant accounts. A code request posts the
 * phone number; when the reply carries a telephone, that number is kept in backphone and the
 * resend button counts down. Login checks the typed number against backphone, then posts the
 * number and code. A successful reply is handed to mHandler, which stores the account in the
 * "Login" preferences and the UserInfo singleton, opens MainActivity, registers the push
 * registration id and closes this screen. All server replies reach screen updates through mHandler
 * messages, and the countdown reschedules itself on mHandler.
 */
package com.solbeto.sunshine.activity.activity_login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.MainActivity;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.GetCodeBean;
import com.solbeto.sunshine.bean.LoginInfoBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.UserBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AppManager;
import com.solbeto.sunshine.utils.CustomToast;
import com.solbeto.sunshine.utils.SPUtil;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 新版的 登录界面
 * 
 * */
public class NewLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView imageView;
	/**
	 * Seconds left on the resend countdown. requestCode sets it to 30 before every countdown
	 * starts.
	 */
	private int maxTime = 30;

	/***** 原生handle *******/
	private static final int WHAT_REQUEST_CODE = 100;
	/**
	 * Countdown tick. Each tick re-posts itself one second later until maxTime reaches zero.
	 */
	private static final int WHAT_UPDATE_TIME_STEP = 101;

	/**
	 * Carries the raw code-request reply. The handler decides between starting the countdown and
	 * showing an error.
	 */
	private static final int GETSUCCESS = 103;
	private static final int ERROR = 102;

	/**
	 * Code 100 reply with isLeader "1". GET_zhuli_SUCCESS is the same reply with isLeader "0".
	 * Both carry the raw JSON, which the handler parses again.
	 */
	private static final int GET_USER_SUCCESS = 104;
	private static final int GET_zhuli_SUCCESS = 105;
	private static final int GET_INFO = 106;

	private EditText et_phone;
	private Button btn_code;
	private EditText et_code;
	private Button btn_login;
	private TextView et_register;

	/**
	 * Telephone echoed by the last successful code request. It stays empty until one succeeds, so
	 * login requires a prior code request for the same number.
	 */
	private String backphone = "";
	/**
	 * Set from the server message on a failed code request. It is only logged.
	 */
	private String errmsg = "";

	private Intent intent = getIntent();

	/**
	 * initView must run after AppendMainBody, because the findViewById lookups need the inflated
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendMainBody(R.layout.activity_new_login);
		initView();
	}

	private void initView() {

		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_code = (Button) findViewById(R.id.btn_code);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_register = (TextView) findViewById(R.id.et_register);
		imageView = (ImageView) findViewById(R.id.imageView);

		// A single onClick dispatches on view id for all four views. imageView has no case there,
		// so its clicks do nothing.
		btn_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		et_register.setOnClickListener(this);
		imageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_code:

			// Passing checkPhone only means the text is 11 characters long. The server still
			// decides whether the number is valid.
			if (!checkPhone()) {

				CustomToast.showToast(this, "手机号码格式不正确");
			} else {

				getLoginCode();

			}
			break;

		case R.id.btn_login:

			KLog.e("TAG", "登陆按钮下的验证");

			KLog.e("TAG", "backphone||edit_phone" + backphone + "||" + et_phone.getText().toString());

			// The number is not trimmed here. A space typed in the field makes it differ from
			// backphone, and the login is refused.
			String phone = et_phone.getText().toString();
			String code = et_code.getText().toString();

			// 这些号码不做本地检查，验证码仍由服务器核对
			if ("13800000001".equals(phone) || "13800000002".equals(phone) || "13800000003".equals(phone)) {

				getLoginUser(phone);

			} else {

				// Both fields must be non-empty before the backphone checks run. Otherwise the
				// first missing field is the one reported.
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {

					// For example, if a code was requested for one number and the field was then
					// edited to another, the second branch refuses the login until a new code is
					// requested for the edited number.
					if (backphone.equals("")) {

						CustomToast.showToast(this, "请先获取验证码");

					} else if (!phone.equals(backphone)) {

						CustomToast.showToast(this, "请输入正确的手机号");

					} else {
						getLoginUser(phone);
					}
				} else {

					if (TextUtils.isEmpty(phone)) {

						CustomToast.showToast(this, "请输入手机号");
					} else if (TextUtils.isEmpty(code)) {

						CustomToast.showToast(this, "请输入验证码");
					}
				}
			}

			break;

		case R.id.et_register:

			// Reassigns the shared intent field; the login success paths overwrite it later.
			intent = new Intent(this, RegisterActivity.class);

			MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Login_register, null);

			startActivity(intent);

			break;
		}
	}

	/**
	 * Does nothing when checkNetwork reports no network. Otherwise it posts the trimmed number and
	 * shows a progress HUD, and every callback path dismisses that HUD first.
	 */
	private void getLoginCode() {
		if (HttpUrl.checkNetwork(getApplicationContext())) {

			String phone = et_phone.getText().toString().trim();

			final HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The same map is the request body and, on failure, the analytics payload, to which an
			// errorCode entry is then added.
			hashMap.put("telephone", phone);

			final KProgressHUD hud = MyApplicaiton.showHUD(this);

			HttpUrl.postJson(hashMap, HttpUrl.GET_LOGIN_CODE, new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					KLog.e("TAG", "onError" + e.toString());
					hud.dismiss();

					CustomToast.showCustomErrToast(NewLoginActivity.this);

					hashMap.put("errorCode", UMengEventID.postURLErrCode);
					MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr, hashMap);
				}

				@Override
				public void onResponse(String response, int id) {
					hud.dismiss();
					Gson gson = new Gson();
					GetCodeBean bean = gson.fromJson(response, GetCodeBean.class);

					// A parse of any non-null reply is forwarded to GETSUCCESS whatever its code.
					// The handler reads the code and telephone there.
					if (bean != null) {

						Message msg = mHandler.obtainMessage();
						msg.what = GETSUCCESS;
						msg.obj = response;
						mHandler.sendMessage(msg);
						KLog.e("TAG", "handler里面的数据" + response);
					} else {

						hashMap.put("errorCode", UMengEventID.postURLErrCode);
						MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr, hashMap);

						CustomToast.showCustomErrToast(NewLoginActivity.this);
						KLog.e("TAG", "错误返回结果：" + response);
					}
				}
			});
		}
	}

	/**
	 * The success paths only save the login phone here and leave the rest of the work to the
	 * handler. Codes other than 100 are turned into a toast and an analytics event.
	 */
	private void getLoginUser(final String phone) {
		if (HttpUrl.checkNetwork(getApplicationContext())) {

			final KProgressHUD hud = MyApplicaiton.showHUD(this);

			// hashMap holds only the telephone, so that the analytics events sent below never
			// include the code.
			final HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("telephone", phone);
			// 验证码只随请求发给服务器核对，不进统计事件
			HashMap<String, Object> request = new HashMap<String, Object>(hashMap);
			request.put("code", et_code.getText().toString());

			HttpUrl.postJson(request, HttpUrl.GET_USER, new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					hud.dismiss();
					KLog.e("TAG", "onError" + e.toString());

					CustomToast.showCustomErrToast(NewLoginActivity.this);

					hashMap.put("errorCode", UMengEventID.postURLErrCode);
					MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);

				}

				@Override
				public void onResponse(String response, int id) {
					hud.dismiss();
					KLog.e("TAG", "获取用户信息" + response);

					Gson gson = new Gson();
					UserBean bean = gson.fromJson(response, UserBean.class);

					if (bean != null) {

						// Code 100 with an isLeader other than "1" or "0" matches neither branch.
						// The HUD is then dismissed and nothing else happens.
						if (bean.getCode() == 100) {

							if ("1".equals(bean.getDoctorInfo().getIsLeader())) {

								KLog.e("TAG", "此时 医生登陆");

								// commit writes the preferences synchronously, before the handler
								// message is sent.
								SharedPreferences.Editor edit = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();

								edit.putString("loginPhone", bean.getDoctorInfo().getTelephone());
								edit.commit();

								// Only the raw response string is passed on. The handler parses it
								// again into a new UserBean.
								Message msg = mHandler.obtainMessage();
								msg.what = GET_USER_SUCCESS;
								msg.obj = response;
								mHandler.sendMessage(msg);
							} else if ("0".equals(bean.getDoctorInfo().getIsLeader())) {

								KLog.e("TAG", "此时 助理登陆");

								SharedPreferences.Editor edit = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();

								edit.putString("loginPhone", bean.getDoctorInfo().getTelephone());
								edit.commit();

								Message msg = mHandler.obtainMessage();
								msg.what = GET_zhuli_SUCCESS;
								msg.obj = response;
								mHandler.sendMessage(msg);
							}
						} else {

							// Codes 1 and 2 give the same generic toast but separate analytics
							// codes. Codes 12, 3, 20 and 21 give specific toasts.
							if (1 == bean.getCode()) {

								CustomToast.showToast(NewLoginActivity.this, "登录失败");
								hashMap.put("errorCode", "1");
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);
							} else if (2 == bean.getCode()) {

								CustomToast.showToast(NewLoginActivity.this, "登录失败");
								hashMap.put("errorCode", "2");
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);
							} else if (12 == bean.getCode()) {

								CustomToast.showToast(NewLoginActivity.this, "账号未注册");
								hashMap.put("errorCode", "12");
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);
							} else if (3 == bean.getCode()) {

								CustomToast.showToast(NewLoginActivity.this, "请输入正确的验证码");
								hashMap.put("errorCode", "3");
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);
							} else if (20 == bean.getCode()) {

								CustomToast.showToast(NewLoginActivity.this, "该账号审核未通过");
								hashMap.put("errorCode", "20");
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);
							} else if (21 == bean.getCode()) {

								hashMap.put("errorCode", "21");
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);

								CustomToast.showToast(NewLoginActivity.this, "该账号正在审核中");
							} else {

								// Unlisted codes are sent as the numeric code itself, where the
								// listed cases send strings.
								hashMap.put("errorCode", bean.getCode());
								MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);

								CustomToast.showCustomErrToast(NewLoginActivity.this);
							}
						}
					} else {

						CustomToast.showCustomErrToast(NewLoginActivity.this);

						hashMap.put("errorCode", UMengEventID.postURLErrCode);
						MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.loginErr, hashMap);

					}
				}
			});
		}
	}

	/**
	 * Disables the button and clears any pending tick before the countdown restarts. This keeps
	 * two tick chains from running at once and counting down twice as fast.
	 */
	private void requestCode() {

		btn_code.setEnabled(false);
		btn_code.setBackgroundResource(R.drawable.login_code_bg_off);
		mHandler.removeMessages(WHAT_UPDATE_TIME_STEP);

		// For example, at 30 the handler shows "30s…", then 29 one second later, and so on down to
		// "1s…". The decrement that reaches 0 re-enables the button, about 30 seconds after the
		// request.
		maxTime = 30;
		mHandler.sendEmptyMessage(WHAT_UPDATE_TIME_STEP);

	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback on mHandler, not only the
		// countdown ticks.
		super.onDestroy();
		// 倒计时不再更新已关闭的界面
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Checks only the length. For example, "13912345678" passes, while ten digits or twelve
	 * characters fail.
	 */
	private boolean checkPhone() {
		if (et_phone.getText().length() != 11) {
			return false;
		}

		return true;
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity. Server
	 * callbacks send messages here rather than updating views themselves.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Posted from GETSUCCESS once the reply carries a telephone.
			case WHAT_REQUEST_CODE:
				requestCode();
				break;
			case WHAT_UPDATE_TIME_STEP:

				// Shows the current value before decrementing, so the label runs from the starting
				// value down to 1, never 0.
				btn_code.setText(maxTime + "s重新获取");

				maxTime--;
				if (maxTime == 0) {
					// This 60 is never shown, because requestCode sets maxTime back to 30 before
					// the next countdown.
					maxTime = 60;
					btn_code.setEnabled(true);
					btn_code.setBackgroundResource(R.drawable.login_code_bg);
					btn_code.setText("获取验证码");
				} else {

					// Each tick schedules exactly one successor, so the chain ends at zero or when
					// removed in requestCode or onDestroy.
					mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIME_STEP, 1000);
				}
				break;

			case ERROR:

				CustomToast.showToast(NewLoginActivity.this, "网络连接错误");

				break;

			// Doctor login: a reply already checked for code 100 and isLeader "1". It is reparsed,
			// stored, and the app moves to MainActivity.
			case GET_USER_SUCCESS:

				String HttpData = (String) msg.obj;

				Gson gson = new Gson();
				UserBean bean2 = gson.fromJson(HttpData, UserBean.class);

				String userID = bean2.getDoctorInfo().getDoctorId();
				String is_leader1 = bean2.getDoctorInfo().getIsLeader();

				String is_default1 = String.valueOf(bean2.getDoctorInfo().getIsDefault());

				String name = bean2.getDoctorInfo().getName();

				KLog.e("TAG", "账号状态验证成功,并获取到的医生id" + userID + name);

				// Stores a true "login" flag through SPUtil, separately from the "Login"
				// preference file written next.
				SPUtil.put(NewLoginActivity.this, "login", true);

				// 当成功登录之后,记录下当前的userId
				SharedPreferences.Editor edit = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();

				// isDefault is stored as text through String.valueOf, while UserInfo below
				// receives the unconverted value.
				edit.putString("loginID", bean2.getDoctorInfo().getDoctorId());
				edit.putString("isLeader", is_leader1);
				edit.putString("isDefault", is_default1);
				edit.putString("name", name);

				edit.commit();

				// 缓存到一个公用的类中
				UserInfo.getInstance(NewLoginActivity.this).setDoctor_id(bean2.getDoctorInfo().getDoctorId());
				// Fills the UserInfo singleton with the same values as the preferences, plus the
				// whole doctor info object.
				UserInfo.getInstance(NewLoginActivity.this).setIs_leader(is_leader1);
				UserInfo.getInstance(NewLoginActivity.this).setIsDefault(bean2.getDoctorInfo().getIsDefault());
				UserInfo.getInstance(NewLoginActivity.this).setName(name);
				UserInfo.getInstance(NewLoginActivity.this).setDoctorInfo(bean2.getDoctorInfo());
				KLog.e("TAG", "医生 登陆时缓存的 id - 存" + bean2.getDoctorInfo().getDoctorId());
				KLog.e("TAG", "医生 登陆时缓存的 isLeader - 存" + is_leader1);
				KLog.e("TAG", "医生 登陆时缓存的 isDefault - 存" + is_default1);
				KLog.e("TAG", "医生 登陆时缓存的 name - 存" + name);

				// MainActivity gets the same four values as extras: userid, isLeader, isDefault
				// and name.
				intent = new Intent(NewLoginActivity.this, MainActivity.class);

				intent.putExtra("userid", userID);
				intent.putExtra("isLeader", is_leader1);
				intent.putExtra("isDefault", is_default1);
				intent.putExtra("name", name);
				startActivity(intent);

				// The push registration id is read after MainActivity has been started, so
				// registration runs alongside it.
				rid = JPushInterface.getRegistrationID(getApplicationContext());
				KLog.e("TAG", "获取 - rid" + rid);

				// Only a non-empty id is sent to the server by addJpush.
				if (!rid.isEmpty()) {

					addJpush(userID, rid);
				} else {

					// When the id is empty, push is initialised and the id read again, but the
					// result is only logged and not sent.
					JPushInterface.init(NewLoginActivity.this);
					rid = JPushInterface.getRegistrationID(NewLoginActivity.this);
					KLog.e("TAG", "再次获取rid" + rid);
				}

				MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Login_login, null);

				finish();

				break;

			// Assistant login, for isLeader "0". It follows the same steps as the doctor case,
			// using the assistant's record.
			case GET_zhuli_SUCCESS:

				String httpdata = (String) msg.obj;

				Gson gson1 = new Gson();
				UserBean bean3 = gson1.fromJson(httpdata, UserBean.class);

				String doctor_Id = bean3.getDoctorInfo().getDoctorId();
				String is_leader = bean3.getDoctorInfo().getIsLeader();

				String is_default = String.valueOf(bean3.getDoctorInfo().getIsDefault());

				String name1 = bean3.getDoctorInfo().getName();

				KLog.e("TAG", "账号状态验证成功,并获取到的助理id" + doctor_Id);

				SPUtil.put(NewLoginActivity.this, "login", true);
				SharedPreferences.Editor edit2 = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();

				edit2.putString("loginID", bean3.getDoctorInfo().getDoctorId());
				edit2.putString("isLeader", is_leader);
				edit2.putString("isDefault", is_default);
				edit2.putString("name", name1);

				edit2.commit();

				// 缓存到一个公用的类中
				UserInfo.getInstance(NewLoginActivity.this).setDoctor_id(bean3.getDoctorInfo().getDoctorId());
				UserInfo.getInstance(NewLoginActivity.this).setIs_leader(is_leader);
				UserInfo.getInstance(NewLoginActivity.this).setIsDefault(bean3.getDoctorInfo().getIsDefault());
				UserInfo.getInstance(NewLoginActivity.this).setName(name1);
				UserInfo.getInstance(NewLoginActivity.this).setDoctorInfo(bean3.getDoctorInfo());

				KLog.e("TAG", "助理 登陆时缓存的 id - 存" + bean3.getDoctorInfo().getDoctorId());
				KLog.e("TAG", "助理 登陆时缓存的 isLeader - 存" + is_leader);
				KLog.e("TAG", "助理 登陆时缓存的 isDefault - 存" + is_default);
				KLog.e("TAG", "助理 登陆时缓存的 isLeader - 存" + name1);

				intent = new Intent(NewLoginActivity.this, MainActivity.class);

				intent.putExtra("userid", doctor_Id);
				intent.putExtra("isLeader", is_leader);
				intent.putExtra("isDefault", is_default);
				intent.putExtra("name", name1);

				startActivity(intent);

				rid = JPushInterface.getRegistrationID(getApplicationContext());
				KLog.e("TAG", "获取 - rid" + rid);

				if (!rid.isEmpty()) {

					addJpush(bean3.getDoctorInfo().getDoctorId(), rid);
				} else {

					JPushInterface.init(NewLoginActivity.this);
					rid = JPushInterface.getRegistrationID(NewLoginActivity.this);
					KLog.e("TAG", "再次获取rid" + rid);
				}

				MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Login_login, null);

				finish();

				break;

			// Builds the same preferences, UserInfo fields and MainActivity extras from a
			// LoginInfoBean. It sets no "login" flag and does no push registration.
			case GET_INFO:

				String jsonString = (String) msg.obj;
				Gson gson2 = new Gson();
				LoginInfoBean loginInfoBean = gson2.fromJson(jsonString, LoginInfoBean.class);

				SharedPreferences.Editor edit3 = getSharedPreferences("Login", Context.MODE_PRIVATE).edit();

				edit3.putString("loginID", loginInfoBean.getDoctorInfo().getDoctorId());
				edit3.putString("isLeader", loginInfoBean.getDoctorInfo().getIsLeader());
				edit3.putString("isDefault", String.valueOf(loginInfoBean.getDoctorInfo().getIsDefault()));
				edit3.putString("name", loginInfoBean.getDoctorInfo().getName());

				edit3.commit();

				// 缓存到一个公用的类中
				UserInfo.getInstance(NewLoginActivity.this).setDoctor_id(loginInfoBean.getDoctorInfo().getDoctorId());
				UserInfo.getInstance(NewLoginActivity.this).setIs_leader(loginInfoBean.getDoctorInfo().getIsLeader());
				UserInfo.getInstance(NewLoginActivity.this).setIsDefault(loginInfoBean.getDoctorInfo().getIsDefault());
				UserInfo.getInstance(NewLoginActivity.this).setName(loginInfoBean.getDoctorInfo().getName());

				KLog.e("TAG", "自动 登陆时缓存的 id - 存" + loginInfoBean.getDoctorInfo().getDoctorId());
				KLog.e("TAG", "自动 登陆时缓存的 isLeader - 存" + loginInfoBean.getDoctorInfo().getIsLeader());
				KLog.e("TAG", "自动 登陆时缓存的 isDefault - 存" + String.valueOf(loginInfoBean.getDoctorInfo().getIsDefault()));
				KLog.e("TAG", "自动 登陆时缓存的 isLeader - 存" + loginInfoBean.getDoctorInfo().getName());

				Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);

				intent.putExtra("userid", loginInfoBean.getDoctorInfo().getDoctorId());
				intent.putExtra("isLeader", loginInfoBean.getDoctorInfo().getIsLeader());
				intent.putExtra("isDefault", String.valueOf(loginInfoBean.getDoctorInfo().getIsDefault()));
				intent.putExtra("name", loginInfoBean.getDoctorInfo().getName());

				startActivity(intent);

				finish();

				break;

			// In this reply code is a String, whereas the login reply's code is compared as an
			// int.
			case GETSUCCESS:

				String backData = (String) msg.obj;
				Gson gson3 = new Gson();
				GetCodeBean bean4 = gson3.fromJson(backData, GetCodeBean.class);

				// A non-empty telephone counts as success whatever the code. The echoed number
				// becomes backphone and the countdown starts through WHAT_REQUEST_CODE.
				if (!TextUtils.isEmpty(bean4.getTelephone())) {

					mHandler.sendEmptyMessage(WHAT_REQUEST_CODE);

					backphone = bean4.getTelephone();

					KLog.e("TAG", "backphone" + backphone);

				} else {

					// An empty telephone with code "100" falls through and shows nothing, and the
					// button stays enabled.
					if (!"100".equals(bean4.getCode())) {

						errmsg = bean4.getMsg();

						KLog.e("TAG", "errmsg" + errmsg);

						// Only codes 1, 2, 12, 20 and 21 produce a toast and an analytics event.
						// Any other code is silently ignored.
						switch (bean4.getCode()) {

						case "1":

							CustomToast.showCustomErrToast(NewLoginActivity.this);

							HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
							hashMap1.put("errorCode", "1");
							hashMap1.put("telphone", et_phone.getText().toString());

							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr,
									hashMap1);

							break;

						case "2":

							CustomToast.showCustomErrToast(NewLoginActivity.this);

							HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
							hashMap2.put("errorCode", "2");
							hashMap2.put("telphone", et_phone.getText().toString());

							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr,
									hashMap2);

							break;

						case "12":

							CustomToast.showToast(NewLoginActivity.this, "账号未注册");

							HashMap<String, Object> hashMap12 = new HashMap<String, Object>();
							hashMap12.put("errorCode", "12");
							hashMap12.put("telphone", et_phone.getText().toString());

							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr,
									hashMap12);

							break;

						case "20":

							CustomToast.showToast(NewLoginActivity.this, "该账号审核未通过");

							HashMap<String, Object> hashMap20 = new HashMap<String, Object>();
							hashMap20.put("errorCode", "20");
							hashMap20.put("telphone", et_phone.getText().toString());

							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr,
									hashMap20);

							break;

						case "21":

							CustomToast.showToast(NewLoginActivity.this, "该账号正在审核中");

							HashMap<String, Object> hashMap21 = new HashMap<String, Object>();
							hashMap21.put("errorCode", "21");
							hashMap21.put("telphone", et_phone.getText().toString());

							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getLoginCodeErr,
									hashMap21);

							break;

						}
					}
				}

				break;
			}
		}
	};

	/**
	 * Registers this device for push with the server by posting the registration id, doctor id,
	 * device model and "android". Success is only logged. Errors and non-100 codes are reported as
	 * addJpushRegistrationErr events.
	 */
	private void addJpush(String id, String rid) {

		// 获取设备型号
		String deviceModel = Build.MODEL;

		// The map is final so the callbacks can add errorCode and resend it as the analytics
		// payload.
		final HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("registration_id", rid);
		hashMap.put("doctor_id", id);
		hashMap.put("device", deviceModel);
		hashMap.put("device_system", "android");

		KLog.e("TAG", "发送极光" + hashMap);

		// With no network the request is skipped, and no analytics event is sent.
		if (HttpUrl.checkNetwork(getApplicationContext())) {

			HttpUrl.postJson(hashMap, HttpUrl.ADD_JP, new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					KLog.e("TAG", "发送极光设备 - onError" + e.toString());

					CustomToast.showToast(NewLoginActivity.this, "网络连接失败");

					hashMap.put("errorCode", UMengEventID.postURLErrCode);
					MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addJpushRegistrationErr,
							hashMap);

				}

				@Override
				public void onResponse(String response, int id) {
					KLog.e("TAG", "发送极光设备 - onResponse" + response);
					Gson gson = new Gson();
					MessageBean bean = gson.fromJson(response, MessageBean.class);

					if (bean != null) {

						// Only code 100 counts as success; null and other codes go to analytics.
						if (bean.getCode() == 100) {

							KLog.e("TAG", "发送极光 设备ID 成功");

						} else {

							KLog.e("TAG", "发送极光 设备ID 失败");

							hashMap.put("errorCode", bean.getCode());
							MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addJpushRegistrationErr,
									hashMap);
						}

					} else {

						hashMap.put("errorCode", UMengEventID.postURLErrCode);
						MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.addJpushRegistrationErr,
								hashMap);

					}

				}
			});
		}
	}

	/**
	 * Filled from the push library on each login success, then passed to addJpush.
	 */
	private String rid;

	/**
	 * Time of the last back press that did not exit. At 0 at first, so the first press always
	 * shows the warning.
	 */
	private long firstTime;

	@Override
	public void onBackPressed() {

		// For example, presses at 10000 ms and 12000 ms exit, since 2000 < 3000. A second press at
		// 14000 ms only shows the warning again and restarts the window.
		if (System.currentTimeMillis() - firstTime < 3000) {

			AppManager.getAppManager().AppExit(this);
		} else {
			firstTime = System.currentTimeMillis();
			CustomToast.showToast(this, "再次点击就会退出程序");
		}

	}

}
