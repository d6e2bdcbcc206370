/*
 * Shows one lab-test sheet for a patient. The header (avatar, name, age, sex, remarks) comes
 * straight from Intent extras, while the sheet's photos, upload date and note are fetched from the
 * server by sheet id. onCreate binds the views, reads the extras, fills the header through
 * setPeople and then calls getPicDate. A code-100 reply is stored in reportBean and a message is
 * posted to mHandler, which copies the photo URLs into urlList and calls refreshBaner to feed the
 * SheetInfoView pager and the page counter. The previous/next arrows and tapping a photo all read
 * urlList, reportBean and the pager's page, so they rely on that load having finished.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.SheetInfoReportBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.ui.SheetInfoView;
import com.solbeto.sunshine.utils.CustomToast;
import com.solbeto.sunshine.utils.Image_Larger_Activity;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 化验单详情
 */
public class LaboratoryTestReportParticularsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Intent intent;
    //返回
    private RelativeLayout rl_back;
    //头像
    private SimpleDraweeView sdv_photo;
    //姓名
    private TextView tv_name;
    //年龄
    private TextView tv_age;
    //性别
    private TextView tv_sex;
    //病克简介
    private TextView tv_text;
    //当前图片
    private TextView tv_this_pic;
    //图片总数
    private TextView tv_all_pic;
    //上传时间
    private TextView tv_pic_time;
    //图片备注
    private TextView tv_pic_remarks;
    //上一张
    private ImageView im_PgUp;
    //下一张
    private ImageView im_PgDn;
    //viewpager
    private SheetInfoView pic_viewpager;
    //头像
    private String avatar = "";
    //姓名
    private String name;
    //年龄
    private String age;
    //性别
    private String sex;
    //电话号码
    private String tel;
    //病克简介
    private String remarks;

    private String id;//化验单的id
    private String pid;//患者的id
    //图片
    private List<String> imageList = new ArrayList<>();
    //图片
    private List<String> urlList = new ArrayList<>();
    //日期列表
    private List<String> dateList = new ArrayList<>();

    /**
     * 获取图片
     */
    private static final int WHAT_GET_BANNER_SUCC = 100;

    /**
     * Set by the network callback before the handler message is sent; the handler and the photo
     * click listener both read sheet info from it, so it must be non-null by the time either runs.
     */
    private SheetInfoReportBean reportBean;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, the
     * main thread. That lets handleMessage touch views that the network callback hands off to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_BANNER_SUCC:
                    // imageList is replaced by the reply's photo list, but urlList is appended to
                    // and never cleared here, so it holds the photos of every successful load.
                    imageList = reportBean.getSheetInfo().getPhotoUrl();
                    //如果数据只有一个的话则不显示左右点击事件
                    if (imageList.size() == 1) {
                        // With exactly one photo there is nothing to page to, so both arrows are
                        // hidden. With zero or two or more photos they stay visible.
                        im_PgUp.setVisibility(View.GONE);
                        im_PgDn.setVisibility(View.GONE);
                    } else {
                        im_PgUp.setVisibility(View.VISIBLE);
                        im_PgDn.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < imageList.size(); i++) {
                        KLog.e("图片总数11111", imageList.size() + "");
                        KLog.e("TAG - 添加化验单图片", imageList.get(i));
                        urlList.add(imageList.get(i));
                    }
                    KLog.e("图片总数", urlList.size() + "");
                    // Must run after urlList is filled, because it reads urlList.size() for the
                    // total and hands the list to the pager.
                    refreshBaner();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this screen's layout into the base activity; it has to come before initView,
        // whose findViewById calls depend on it.
        AppendMainBody(R.layout.activity_laboratory_test_report_particulars);
        //初始化控件
        initView();
        //获取intent
        intent = getIntent();
        //获取化验单的id
        id = intent.getStringExtra("id");
        //获取当前患者的id
        pid = intent.getStringExtra("pid");
        //获取当前患者的姓名
        name = intent.getStringExtra("name");
        //获取当前患者的年龄
        age = intent.getStringExtra("age");
        //获取当前患者的性别
        sex = intent.getStringExtra("sex");
        //获取当前患者的手机号
        tel = intent.getStringExtra("tel");
        //备注
        remarks = intent.getStringExtra("remarks");
        //头像
        avatar = intent.getStringExtra("avatar");

        // setPeople runs only after all extras are read because it uses avatar, sex and the
        // others; getPicDate then uses id as the sheetId.
        KLog.e("TAG", "传来化验单的id" + id);
        KLog.e("TAG", "传来患者的id" + pid);
        //设置人员信息
        setPeople();
        //获取数据
        getPicDate();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        sdv_photo = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_this_pic = (TextView) findViewById(R.id.tv_this_pic);
        tv_all_pic = (TextView) findViewById(R.id.tv_all_pic);
        tv_pic_time = (TextView) findViewById(R.id.tv_pic_time);
        tv_pic_remarks = (TextView) findViewById(R.id.tv_pic_remarks);
        im_PgUp = (ImageView) findViewById(R.id.im_PgUp);
        im_PgDn = (ImageView) findViewById(R.id.im_PgDn);
        pic_viewpager = (SheetInfoView) findViewById(R.id.pic_viewpager);

        // All three clickable views share this activity as listener, and onClick tells them apart
        // by view id.
        rl_back.setOnClickListener(this);
        im_PgUp.setOnClickListener(this);
        im_PgDn.setOnClickListener(this);
    }

    /**
     * 设置人员信息
     */
    private void setPeople() {
        // The avatar extra overwrites the field's empty default, so the image shown is whatever
        // URI string the caller passed.
        sdv_photo.setImageURI(Uri.parse(avatar));
        tv_name.setText(name);
        // The age extra is shown with a years suffix, e.g. "30" becomes "30岁".
        tv_age.setText(age + "岁");
        // Sex codes "1", "2" and "3" map to male, female and undisclosed; any other value leaves
        // tv_sex with its layout text.
        switch (sex) {
            case "1":
                tv_sex.setText("男");
                break;
            case "2":
                tv_sex.setText("女");
                break;
            case "3":
                tv_sex.setText("保密");
                break;
        }
        // Both null and empty remarks are shown as "---".
        if (TextUtils.isEmpty(remarks)) {
            tv_text.setText("---");
        } else {
            tv_text.setText(remarks);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                back();
                break;
            case R.id.im_PgDn:
                KLog.e("TAG", "下一张");
                // The photo count is passed so the pager can bound its move. Only the "(n/" half
                // of the counter is rewritten; the "total)" half in tv_all_pic stays as
                // refreshBaner set it. For example, page 2 of 3 reads "(2/" followed by "3)".
                pic_viewpager.PgDn(urlList.size());
                tv_this_pic.setText("(" + pic_viewpager.getpage() + "/");
                break;
            case R.id.im_PgUp:
                KLog.e("TAG", "上一张");
                pic_viewpager.PgUp(urlList.size());
                tv_this_pic.setText("(" + pic_viewpager.getpage() + "/");
                break;
        }
    }

    /**
     * 刷新图片轮播
     */
    private void refreshBaner() {
        // The counter always starts on the first photo. For example, three photos give "(1/" in
        // tv_this_pic and "3)" in tv_all_pic.
        pic_viewpager.setPointsIsVisible(false);
        tv_this_pic.setText("(" + 1 + "/");
        tv_all_pic.setText(urlList.size() + ")");
        // The upload line is the sheet's date followed by spaces and the word for uploaded.
        tv_pic_time.setText(reportBean.getSheetInfo().getDate() + "   上传");
        tv_pic_remarks.setText(reportBean.getSheetInfo().getRemarks());
        //设置图片集合
        pic_viewpager.setImagesUrl(urlList);

        pic_viewpager.setOnItemClickListener(new SheetInfoView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                KLog.e("TAG", "点击的这是第" + position + "张");
                // The click is ignored when the sheet has no photos. Otherwise every URL is joined
                // with commas, e.g. a, b, c gives "a,b,c,", and the trailing comma is trimmed just
                // below.
                if (reportBean.getSheetInfo().getPhotoUrl().size() > 0) {
                    String images = "";
                    for (int i = 0; i < reportBean.getSheetInfo().getPhotoUrl().size(); i++) {
                        images = images + reportBean.getSheetInfo().getPhotoUrl().get(i) + ",";
                    }
                    if (images.length() > 0) {
                        images = images.substring(0, images.length() - 1);
                    }
                    Intent intent = new Intent(LaboratoryTestReportParticularsActivity.this, Image_Larger_Activity.class);
                    intent.putExtra("images", images);
                    // getpage counts from 1, as the counter does, so subtracting one gives the
                    // zero-based index passed to the viewer. The tapped position argument is only
                    // logged.
                    intent.putExtra("imagePosition", pic_viewpager.getpage() - 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取化验单图片
     */
    private void getPicDate() {
        // Without a network the method returns at once: no progress HUD, no request and the pager
        // stays empty.
        if (!HttpUrl.checkNetwork(getApplicationContext())) {
            return;
        }
        // The same map is later reused as the analytics payload, so error events carry the sheetId
        // plus an errorCode.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sheetId", id);
        // The HUD is dismissed in both onError and onResponse, so every request path closes it.
        final KProgressHUD hud = MyApplicaiton.showHUD(LaboratoryTestReportParticularsActivity.this);
        HttpUrl.postJson(hashMap, HttpUrl.GET_SHEET_INFO, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                KLog.e("TAG", "onError" + e.toString());
                CustomToast.showCustomErrToast(LaboratoryTestReportParticularsActivity.this);
                // A transport failure is reported with the fixed postURLErrCode rather than a
                // server code.
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientSheetDetailErr, hashMap);
                hud.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                hud.dismiss();
                Gson gson = new Gson();
                // Gson returns null for an empty body, which falls through to the postURLErrCode
                // report below.
                reportBean = gson.fromJson(response, SheetInfoReportBean.class);
                if (reportBean != null) {
                    // Code 100 is treated as success; the view updates are handed to mHandler
                    // rather than done inline.
                    if (reportBean.getCode() == 100) {
                        KLog.e("TAG", "获取图片信息" + response);
                        mHandler.sendEmptyMessage(WHAT_GET_BANNER_SUCC);
                    } else {
                        // Any other server code is reported as-is in the error event, and the
                        // screen is left without photos.
                        hashMap.put("errorCode", reportBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientSheetDetailErr, hashMap);
                    }
                } else {
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.patientSheetDetailErr, hashMap);
                }
            }

        });
    }
}
