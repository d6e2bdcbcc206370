/*
 * Keeps the list of API endpoints and a few helpers that send requests through OkHttpUtils.
 * postJson turns a parameter map into a JSON body and posts it. postCertify posts a JSON string
 * the caller has already built, and postImage uploads a file. Each helper hands the response to
 * the caller's Callback. checkNetwork is a separate pre-flight check: it returns false, and shows
 * a toast, when the INTERNET permission or an active network is missing. fromJson parses a
 * response body into a model class.
 */
package com.solbeto.sunshine.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solbeto.sunshine.utils.CustomToast;
import com.solbeto.sunshine.utils.MainHandler;
import com.socks.library.KLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every endpoint is built by joining HTTP.IP to a path when this class is initialised. The fields
 * are not final, so changing HTTP.IP after that does not update them; each field would need to be
 * reassigned on its own.
 */
public class HttpUrl {
	// 1 获取登录短信验证码
		public static String GET_LOGIN_CODE = HTTP.IP+"/login/getLoginCode";
	// 2 获取注册短信验证码
		public static String GET_REGISTER_CODE = HTTP.IP+"/login/getRegisterCode";
	// 3 用户登录
		public static String GET_USER = HTTP.IP+"/login";
	// 4 获取主界面所有数据
		public static String MAIN_ALL = HTTP.IP+"/daily";
	// 5 添加医生建议
		public static String ADDADVICE = HTTP.IP+"/daily/addAdvice";
	// 6 所有患者列表
		public static String PATIENTLIST = HTTP.IP+"/patient";
	// 7 发布公告
		public static String RELEASEBULLETIN = HTTP.IP+"/comm/bulletin";
	// 8 获取注册协议
		public static String GETAGREEMENT = HTTP.IP+"/login/agreement";
	// 9 获取职称
		public static String GETJOBTITLE = HTTP.IP+"/doctor/getjobTitle";
	// 10 注册
		public static String REGISTER = HTTP.IP+"/login/registerNoAudit";
	// 11 获取医院
		public static String GETHOSPITAL = HTTP.IP+"/hospital/getList";
	// 12 添加医院
		public static String ADDHOSPITAL = HTTP.IP+"/hospital/create";
	// 13 搜索医院
		public static String FINDHOSPITAL = HTTP.IP+"/hospital/search";
	// 14 病人最新数据
		public static String GET_LATES_DATE = HTTP.IP+"/patient/latestData";
	// 15 图表数据
		public static String GET_SHEET_LIST = HTTP.IP+"/patient/getSheetList";
	// 16 图表详情
		public static String GET_SHEET_INFO = HTTP.IP+"/patient/getSheetInfo";
		/**
		 * Both of these use the patient path on the same host, like the numbered patient endpoints
		 * above them.
		 */
		public static String UPDATE_REMARKS = HTTP.IP+"/patient/updateRemarks";
		public static String GET_PATIENT_INFO = HTTP.IP+"/patient/getPatientInfo";
	// 18 修改阈值
		public static String SET_THRESHOLD = HTTP.IP+"/patient/setThreshold";
	// 15 添加阀值
		public static String DOCTOR_SET_THRESHOLD = HTTP.IP+"/doctor/setThreshold";	
	// 19 对话列表
		public static String GET_CONVERSATION = HTTP.IP+"/comm/getConversationList";
	// 20 通知列表
		public static String GET_NOTICE = HTTP.IP+"/comm/getNoticeList";
	// 21 获取阈值
		public static String GET_THRESHOLD = HTTP.IP+"/doctor/getThreshold";
	// 22 获取套餐
		public static String GET_BUNDLE = HTTP.IP+"/bundle";
	// 23 上传图片
		public static String UPDATE_PHOTO = HTTP.IP+"/universal/uploadAvatarImage";
	// 24 上传证件图片
		public static String UPDATE_CERTIFCATION = HTTP.IP+"/universal/uploadCertificationImage";
	// 25 获取团队信息
		public static String GET_TEAM = HTTP.IP+"/team";
	// 26 修改个人信息doctor
		public static String UPDATE_DOCTORINFO_ALL=HTTP.IP+"/doctor/editDoctorInfo";
		/**
		 * The doctor profile edits under /doctor and the assistant edits under /team come in
		 * pairs, one for each field. Hospital, visit, professional, introduction and career can
		 * only be edited on the doctor side.
		 */
		public static String UPDATE_DOCTORINFO_Avatar=HTTP.IP+"/doctor/editAvatar";
		public static String UPDATE_Assistant_Avatar=HTTP.IP+"/team/editAvatar";
		
		public static String UPDATE_DOCTORINFO_Name=HTTP.IP+"/doctor/editName";
		public static String UPDATE_Assistant_Name=HTTP.IP+"/team/editName";
		
		public static String UPDATE_DOCTORINFO_Sex=HTTP.IP+"/doctor/editSex";
		public static String UPDATE_Assistant_Sex=HTTP.IP+"/team/editSex";
		
		public static String UPDATE_DOCTORINFO_Age=HTTP.IP+"/doctor/editAge";
		public static String UPDATE_Assistant_Age=HTTP.IP+"/team/editAge";
		
		public static String UPDATE_DOCTORINFO_JobTitle=HTTP.IP+"/doctor/editJobTitle";
		public static String UPDATE_Assistant_JobTitle=HTTP.IP+"/team/editJobTitle";
		
		public static String UPDATE_DOCTORINFO_workYears=HTTP.IP+"/doctor/editWorkYears";
		public static String UPDATE_Assistant_workYears=HTTP.IP+"/team/editWorkYears";
		
		public static String UPDATE_DOCTORINFO_Hospital=HTTP.IP+"/doctor/editHospital";
		
		public static String UPDATE_DOCTORINFO_Visit=HTTP.IP+"/doctor/editVisit";
		
		public static String UPDATE_DOCTORINFO_Professional=HTTP.IP+"/doctor/editProfessional";
		
		public static String UPDATE_DOCTORINFO_Introduction=HTTP.IP+"/doctor/editIntroduction";
		
		public static String UPDATE_DOCTORINFO_Career=HTTP.IP+"/doctor/editCareerExperience";
				
		
	// 27 Assistant
		public static String GET_ASSISTANT=HTTP.IP+"/team/getAssistantInfo";
		/**
		 * Assistant and team management, together with the bundle lookup and audit calls, are
		 * grouped under the heading above.
		 */
		public static String GET_PANTIENT_FOR_ALLOCATION=HTTP.IP+"/team/getPatientForAllocation";
		public static String GET_BUNDLE_INFO = HTTP.IP+"/bundle/getBundleInfo";
		public static String AUDIT_BUNDLE = HTTP.IP+"/bundle/auditBundle";
		public static String ADD_ASSISTANT = HTTP.IP+"/team/addAssistant";
		public static String EDIT_STATE = HTTP.IP+"/team/editState";
		public static String UPDATE_ASSISTANTINFO = HTTP.IP+"/team/editAssistantInfo";
		public static String SUBMIT_PATIENT = HTTP.IP+"/team/allocationPatient";
	// 28 证件信息
		public static String ADD_CERTIFICATION = HTTP.IP+"/doctor/addCertification";
		public static String GET_CERTIFICATION = HTTP.IP+"/doctor/getCertificationInfo";
		public static String UPDATE_CERTIFICATION = HTTP.IP+"/doctor/editCertification";
		
	// 29 获取通知列表
		public static String GET_BULLET_LIST = HTTP.IP+"/comm/getBulletinList";
		
	// 30 收入与提现
		public static String INCOME = HTTP.IP+"/income";
		/**
		 * The income group: the root path, income and withdrawal queries, and adding a withdrawal.
		 */
		public static String GET_INCOME = HTTP.IP+"/income/getIncome";
		public static String GET_WITHDRAW = HTTP.IP+"/income/getWithdraw";
		public static String GET_WITHDRAW_INFO = HTTP.IP+"/income/getWithdrawInfo";
		public static String ADD_WITHDRAW = HTTP.IP+"/income/addWithdraw";
	// 31 GET用户信息
		public static String GET_INFO = HTTP.IP+"/doctor/getDoctorInfo";
	// 32 今日未审核
		public static String TODAY_NUM = HTTP.IP+"/daily/getUntreatedNum";
	// 33 消息
		public static String MSG_NUM = HTTP.IP+"/comm/getUnreadNum";
	// 34 更新检测
		public static String CheckUpdate = HTTP.IP+"/login/versionCheck";
		/** 处方建议 */
	// 35处方建议主界面
		public static String CFJY_INDEX = HTTP.IP+"/new_prescription/index";
	// 36 历史处方列表
		public static String HISTORY_CF = HTTP.IP+"/new_prescription/presciptioninfo";
	// 37 药品列表
		public static String GET_DRUGS = HTTP.IP+"/new_prescription/getdrugslist";
	// 38 添加处方
		public static String ADD_ALTER = HTTP.IP+"/new_prescription/addPrescription";
	// 39 删除
		public static String DELETE = HTTP.IP+"/prescription/deletepresciption";
	// 40 添加极光
		public static String ADD_JP = HTTP.IP+"/login/addregistration";
	//41  按时间戳聊天列表
		public static String CHAT_TIME = HTTP.IP+"/comm/getConversationListByTime";
	//42清除极光推送id
		public static String UN_JP = HTTP.IP+"/login/unsetJpush";
	//43消息已读
		public static String MSG_READ = HTTP.IP+"/comm/setNoticeReadState";
	//44获取登录信息
		public static String GET_LOGIN = HTTP.IP+"/doctor/getDoctorState";
	//45判断助理是否能聊天
		public static String CAN_CHAT = HTTP.IP+"/comm/getAssistantBelongs";
	// 46 获取聊天记录
		public static String GET_NEW_RECORD = HTTP.IP+"/chat/getnewrecord";
		/**
		 * Older and newer chat records are fetched from separate paths, and ADD_RECORD stores a
		 * new one.
		 */
		public static String GET_OLD_RECORD = HTTP.IP+"/chat/getoldrecord";
		public static String ADD_RECORD = HTTP.IP+"/chat/addrecord";




		
		
		
		/**
		 * 普通的post请求，参数格式 json
		 */
		public static void postJson(Map<String, Object> maps, String url, final Callback callBack) {
			// A null or empty map leaves this object empty, so the body sent is "{}" and not an
			// empty string.
			JSONObject jsonObject = new JSONObject();
			if (maps != null) {
				if (!maps.isEmpty()) {
					Iterator<Map.Entry<String, Object>> it = maps.entrySet().iterator();
					while (it.hasNext()) {
						Entry<String, Object> entry = it.next();
						try {
							// If put fails for an entry, the stack trace is printed and only that
							// key is left out. The request is still sent with the other entries.
							jsonObject.put(entry.getKey(), entry.getValue());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The body goes out as a plain string, with no media type set here. postCertify, by
			// contrast, sets the JSON content type explicitly.
			OkHttpUtils.postString()
					.content(jsonObject.toString())
					.url(url)
					.build()
					.execute(callBack);
			// This log line runs after execute is called. The map is added with string
			// concatenation, so a null map is logged as "null".
			KLog.e("TAG", "url ====== " + url+maps);
		}
		/**
		 * 解析返回的json；不是JSON的返回（如代理的错误页）与空返回一样得到 null
		 */
		public static <T> T fromJson(String response, Class<T> cls) {
			// A new Gson instance is made on every call. A body of the wrong shape gives null
			// because JsonSyntaxException is caught, so callers must check for null before using
			// the result.
			try {
				return new Gson().fromJson(response, cls);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}
		public static boolean checkNetwork(final Context context) {
			// The permission is checked before connectivity, so if it is missing the device
			// network state is never queried.
			if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
				// The toast is posted through MainHandler instead of being shown directly, so it
				// is not created on the calling thread.
				MainHandler.getInstance().post(new Runnable() {
					@Override
					public void run() {
						CustomToast.showToast(context, "请打开网络权限");
					}
				});
				return false;
			} else {
				ConnectivityManager connM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active. The null check
				// turns that case into false, with the toast below, instead of an exception.
				NetworkInfo netInfo = connM.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					return true;
				} else {
					MainHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							CustomToast.showToast(context, "请打开手机网络连接");
						}
					});
					return false;
				}
			}
		}
		/**
		 * 上传图片
		 */
		public static void postImage(File file, String url, final Callback callBack) {
			// The file is passed to the multipart-free postFile builder as given. This method does
			// not check that the file exists or can be read.
			OkHttpUtils.postFile()
					.file(file)
					.url(url)
					.build()
					.execute(callBack);
			// Like postJson, this logs after the request has been started; the file is printed by
			// its toString.
			KLog.e("TAG", "上传图片 ====== " + url+"||"+file);
		}
		/**
		 * 任意json参数上传
		 */
		public static void postCertify(String content, String url, final Callback callBack) {

			// The content string is sent exactly as given, with the media type set to UTF-8 JSON.
			// It is not checked to be valid JSON, so a malformed string is only rejected by the
			// server.
			OkHttpUtils.postString()
					.url(url)
					.content(content)
					.mediaType(MediaType.parse("application/json; charset=utf-8"))
					.build()
					.execute(callBack);
		}

}
