/*
 * Shows one patient's details: a header filled from the launching Intent's extras, and a four-page
 * pager of fragments with linked tabs. onCreate copies the extras into fields, then fills the
 * header, then builds the pager, in that order because each step reads what the previous one set.
 * The page fragments can read the patient data back through the public getters and fields.
 * Selecting a tab switches the action bar under the header and logs an analytics event.
 * onActivityResult takes back edited remarks or refreshes the recipe page after an add.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.fragment.fragment_patient_particulars.MonthlyReportFragment;
import com.solbeto.sunshine.fragment.fragment_patient_particulars.PatientDataFragment;
import com.solbeto.sunshine.fragment.fragment_patient_particulars.PersonalInformationFragment;
import com.solbeto.sunshine.fragment.fragment_patient_particulars.RecipeSuggestFragment;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.ui.ViewPagerSlide;
import com.solbeto.sunshine.utils.AnimationUtil;
import com.socks.library.KLog;

import java.util.ArrayList;

//病人详情页面

public class PatientDetailsActivity extends BaseFragmentActivity {

    /**
     * Holds the launching Intent until onCreate has copied its extras; the tab button handlers
     * later overwrite it with the Intents they start.
     */
    private Intent intent;
    private String id, name;
    /**
     * Public so other classes can read these directly as well as through the getters; avatar's ""
     * start value is replaced by the extra in onCreate, which may be null if the extra is absent.
     */
    public String age, sex, telephone, remarks, doctorname,avatar = "";
    private RelativeLayout rl_back;
    private TabLayout tab_patient_info;
    private ViewPagerSlide view_patient_info;
    private RelativeLayout rl_txfa_detail;
    private Button btn_close_txfa_detail;
    private TextView tv_txfa_detail_title, tv_txfa_detail_content;
    private View v_blackView;
    private ImageView im_pic;
    private TextView tv_name, tv_age, tv_sex, tv_tel, tv_text, tv_zhuli;
    private TextView tv_txt;
    private RelativeLayout tv_jianyi;
    private SimpleDraweeView sdv_photo;
    private RelativeLayout rl_line;
    /**
     * role "1" hides the doctor name in the header; a non-empty state opens the pager on the
     * patient-info page.
     */
    private String role;
    private String state;

    private InfoViewAdapter infoViewAdapter;
    private ArrayList<String> infoTitle = new ArrayList<>();
    private ArrayList<BaseFragment> infoFragment = new ArrayList<>();
    /**
     * Created once per activity instance and handed to the pager as they are, so
     * recipeSuggestFragment here is the same object the pager shows and onActivityResult can
     * refresh it directly.
     */
    PatientDataFragment patientDataFragment = new PatientDataFragment();
    MonthlyReportFragment monthlyReportFragment = new MonthlyReportFragment();
    RecipeSuggestFragment recipeSuggestFragment = new RecipeSuggestFragment();
    PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();


    /**
     * 获得传递的病人id的 方法
     *
     * @return
     */
    public String getPeopleid() {
        // Logs at error level on each call, then returns the value copied from the "id1" extra, or
        // null before onCreate or when that extra is missing.
        KLog.e("TAG", "获得患者id的 方法" + id);
        return id;
    }

    /**
     * 获得传递的病人name的 方法
     *
     * @return
     */
    public String getPeoplename() {
        KLog.e("TAG", "获得患者name的 方法" + name);
        return name;
    }

    /**
     * 获得传递的病人age的 方法
     *
     * @return
     */
    public String getPeopleage() {
        KLog.e("TAG", "获得患者age的 方法" + age);
        return age;
    }

    /**
     * 获得传递的病人sex的 方法
     *
     * @return
     */
    public String getPeoplesex() {
        KLog.e("TAG", "获得患者sex的 方法" + sex);
        return sex;
    }

    /**
     * 获得传递的病人telephone的 方法
     *
     * @return
     */
    public String getPeopletel() {
        KLog.e("TAG", "获得患者telephone的 方法" + telephone);
        return telephone;
    }

    /**
     * 获得传递的病人remarks的 方法
     *
     * @return
     */
    public String getPeopleremarks() {
        KLog.e("TAG", "获得患者remarks的 方法" + remarks);
        return remarks;
    }

    /**
     * 获得传递的病人avatar的 方法
     *
     * @return
     */
    public String getPeopleavatar() {
        KLog.e("TAG", "获得患者avatar的 方法" + avatar);
        return avatar;
    }

    /**
     * Reads every extra before initView, because initView writes them straight into the header
     * views. It also builds the pager before choosing a start page, since setCurrentItem needs the
     * adapter in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments saved before a recreation (e.g. a rotation) are not restored: the pager's
        // pages are the fields, made anew with the activity, and they read the extras below.
        super.onCreate(null);
        AppendMainBody(R.layout.activity_patient_details);
        intent = getIntent();
        id = intent.getStringExtra("id1");//病人id
        name = intent.getStringExtra("name1");//病人姓名
        age = intent.getStringExtra("age1");//病人年龄
        avatar = intent.getStringExtra("avatar1");//病人头像
        sex = intent.getStringExtra("sex1");//病人性别
        telephone = intent.getStringExtra("telephone1");//病人电话
        remarks = intent.getStringExtra("remarks1");//病人备注
        doctorname = intent.getStringExtra("doctorname");//医生姓名
        //是否显示助理的字段
        role = intent.getStringExtra("role");
        state = intent.getStringExtra("state");
        KLog.e("TAG", "是否显示助理" + role);
        initView();
        setInfoTableLayout();
        if (!TextUtils.isEmpty(state)){//带有state时默认进入患者信息页面
            // Index 3 is "患者信息" in the title and fragment order. Through the link made by
            // setupWithViewPager, this also selects that tab, which shows the 备注 button.
            view_patient_info.setCurrentItem(3);
        }

    }

    /**
     * 展示[约定服药时间] [按餐分时]详情
     *
     * @param title   标题
     * @param content 内容
     */
    public void showTXFADetail(String title, String content) {
        // The panel is shown at once with its slide-in animation, and the dark backdrop follows
        // 200 ms later. The Handler is made on the UI thread, so the posted Runnable also runs
        // there. The texts are set after posting, but still before the Runnable can run.
        rl_txfa_detail.setVisibility(View.VISIBLE);
        rl_txfa_detail.setAnimation(AnimationUtil.moveToViewLocation());
        Handler mhandler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Only while the panel is still open: a close within the 200 ms leaves no backdrop.
                if (rl_txfa_detail.getVisibility() == View.VISIBLE) {
                    v_blackView.setVisibility(View.VISIBLE);
                }
            }
        };
        mhandler.postDelayed(r, 200);
        tv_txfa_detail_title.setText(title);
        tv_txfa_detail_content.setText(content);
    }

    private void initView() {
        /* 返回键 */
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        /* tablayout */
        tab_patient_info = (TabLayout) findViewById(R.id.tab_patient_info);
        view_patient_info = (ViewPagerSlide) findViewById(R.id.view_patient_info);
        view_patient_info.setSlide(false);
        rl_txfa_detail = (RelativeLayout) findViewById(R.id.rl_txfa_detail);

        btn_close_txfa_detail = (Button) findViewById(R.id.btn_close_txfa_detail);
        btn_close_txfa_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel and its backdrop together; the delayed Runnable in
                // showTXFADetail checks this GONE state so it will not bring the backdrop back.
                rl_txfa_detail.setVisibility(View.GONE);
                rl_txfa_detail.setAnimation(AnimationUtil.moveToViewBottom());
                v_blackView.setVisibility(View.GONE);
            }
        });
        tv_txfa_detail_title = (TextView) findViewById(R.id.tv_txfa_detail_title);
        tv_txfa_detail_content = (TextView) findViewById(R.id.tv_txfa_detail_content);
        v_blackView = findViewById(R.id.v_blackView);
        //初始化图片控件
        sdv_photo = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        sdv_photo.setImageURI(Uri.parse(avatar));
        /* 顶部病人信息 */
        //病人姓名
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        //年龄
        tv_age = (TextView) findViewById(R.id.tv_age);
        // Appends the unit to the raw extra, e.g. "30" becomes "30岁".
        tv_age.setText(age + "岁");
        //性别
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        // Maps the code 1, 2 or 3 to a label; any other value leaves the text the layout already
        // holds.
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
        //手机号码
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_tel.setText(telephone);
        //医生姓名
        tv_zhuli = (TextView) findViewById(R.id.tv_zhuli);
        // With role "1" only the closing bracket is shown; otherwise the doctor's name goes in
        // between, e.g. "| " + doctorname + " )".
        if ("1".equals(role)) {
            tv_zhuli.setText(" )");
        } else {
            tv_zhuli.setText("| " + doctorname + " )");
        }
        // 备注信息
        tv_text = (TextView) findViewById(R.id.tv_text);
        // On first display, empty or null remarks show as "" and others show in full, while
        // onActivityResult shows "---" for empty and shortens long text.
        if (TextUtils.isEmpty(remarks)){
            tv_text.setText("");
        }else {
            tv_text.setText(remarks);
        }
        tv_jianyi = (RelativeLayout) findViewById(R.id.tv_jianyi);
        im_pic = (ImageView) findViewById(R.id.im_pic);
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        rl_line = (RelativeLayout) findViewById(R.id.rl_line);

        /* 切换切换页面刷新初始化数据 */
        //Tab 选中之后的回调
        tab_patient_info.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                KLog.e("TAG", "这是第" + pos + "页面");
                switch (pos) {
                    case 0:
                        tv_jianyi.setVisibility(View.GONE);
                        rl_line.setVisibility(View.GONE);
                        //数据统计：点到了病人详情，点击了服药点跟进统计[详细的一条数据]
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_clickTopForBtn_patientData, null);
                        break;
                    case 1:
                        tv_jianyi.setVisibility(View.GONE);
                        rl_line.setVisibility(View.GONE);
                        //数据统计：点到了病人详情，点击了月报告统计[详细的一条数据]
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_clickTopForBtn_monthReport, null);
                        break;
                    case 2:
                        //数据统计：点到了病人详情，点击了处方建议统计[详细的一条数据]
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_clickTopForBtn_advice, null);
                        tv_jianyi.setVisibility(View.VISIBLE);
                        rl_line.setVisibility(View.VISIBLE);
                        // Both buttons start their screen with request code 1, so onActivityResult
                        // tells them apart by result code alone.
                        im_pic.setImageResource(R.mipmap.sadd);
                        tv_txt.setText("新增处方");
                        tv_jianyi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                KLog.e("TAG", "点击添加新的处方");
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_advice_clickAddNewAdvice, null);
                                // Replacing the field's Intent is harmless because onCreate
                                // already copied the extras out of it.
                                intent = new Intent(PatientDetailsActivity.this, AddRecipeActivity.class);
                                intent.putExtra("type", "add");
                                intent.putExtra("patientId", id);
                                startActivityForResult(intent, 1);
                            }
                        });
                        break;
                    case 3:
                        //数据统计：点到了病人详情，点击了病人信息统计[详细的一条数据]
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_clickTopForBtn_patientInfo, null);
                        tv_jianyi.setVisibility(View.VISIBLE);
                        rl_line.setVisibility(View.VISIBLE);
                        im_pic.setImageResource(R.mipmap.edit);
                        tv_txt.setText("备注");
                        tv_jianyi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_patientInfo_clickRemark, null);
                                intent = new Intent(PatientDetailsActivity.this, CommentActivity.class);
                                intent.putExtra("remarks", remarks);
                                intent.putExtra("patientId", id);
                                startActivityForResult(intent, 1);
                            }
                        });
                        break;
                    default:
                        tv_jianyi.setVisibility(View.GONE);
                        rl_line.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 设置部分的返回信息回调设置
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 must come with extras holding "remarks"; 111 only asks for the recipe list
        // to reload. Any other request or result code is ignored.
        if (requestCode == 1) {
            if (resultCode == 1) {// 返回并更新某一条数据
                KLog.e("TAG", "备注信息返回===返回并更新某一条数据");
                // Stored back into the field so that the next 备注 tap passes the updated text to
                // CommentActivity.
                remarks = data.getExtras().getString("remarks");
                if (TextUtils.isEmpty(remarks)){
                    tv_text.setText("---");
                }else {
                    // Text of 10 or more characters shows its first 8 plus "...": a 12-character
                    // remark shows 8 characters then "...", and a 9-character one shows whole. At
                    // exactly 10 characters it is still cut to 8.
                    if (remarks.length()>=10){
                        tv_text.setText(remarks.substring(0,8)+"...");
                    }else {
                        tv_text.setText(remarks);
                    }
                }
            } else if (resultCode == 111) {//添加数据，并刷新
                KLog.e("TAG", "增加处方成功===返回并刷新");
                // Works without looking the fragment up, because the adapter serves this same
                // instance.
                recipeSuggestFragment.refresh();
            }
        }
    }

    /**
     * 设置Info的切换界面
     */
    private void setInfoTableLayout() {
        // 初始化TabLayout标题
        setInfoTabTitle();
        // tabLayout 添加自定义数量和内容
        setInfoFragment();
        // The limit equals the page count (4), so once created all four pages stay within the kept
        // range and are not destroyed when switching tabs.
        view_patient_info.setOffscreenPageLimit(infoFragment.size());
        // 设置适配器
        infoViewAdapter = new InfoViewAdapter(getSupportFragmentManager());
        view_patient_info.setAdapter(infoViewAdapter);
        // TabLayout设置关联ViewPager
        tab_patient_info.setupWithViewPager(view_patient_info);
    }

    //初始化TabLayout标题
    private void setInfoTabTitle() {
        // Clearing first means a repeated call rebuilds the four titles instead of appending
        // duplicates.
        infoTitle.clear();
        infoTitle.add("患者数据");
        infoTitle.add("月度报告");
        infoTitle.add("处方建议");
        infoTitle.add("患者信息");
    }

    //设置fragment
    private void setInfoFragment() {
        // Cleared for the same reason; this list and infoTitle must keep the same length and
        // order, since the adapter indexes both by one position.
        infoFragment.clear();
        infoFragment.add(patientDataFragment);
        infoFragment.add(monthlyReportFragment);
        infoFragment.add(recipeSuggestFragment);
        infoFragment.add(personalInformationFragment);
    }

    /**
     * Returns the prebuilt fragments instead of creating new ones; FragmentPagerAdapter asks
     * getItem only for a position whose fragment the FragmentManager does not already hold.
     */
    class InfoViewAdapter extends FragmentPagerAdapter {

        public InfoViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return infoFragment.get(position);
        }

        @Override
        public int getCount() {
            return infoFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return infoTitle.get(position);
        }
    }

}
