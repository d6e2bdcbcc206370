/*
 * Lets a doctor build a new dialysis prescription for a patient, or edit an existing one, and
 * submit it to the server. The doctor picks dialysis modes in a multi-select panel, and picks the
 * drug and the dialysis plan from pickers filled by one drug-list request. The form also holds up
 * to eight volume/concentration rows in a RecyclerView, a merge count and mode, and drug-advice
 * rows returned by AddUseDrugAdviceActivity. When the "type" extra is "change", initView parses
 * the passed recipe JSON and setupList then copies its row lists, so initView must run first.
 * While the mode panel ll_chooseMode is visible, most other pickers do nothing. saveInfo validates
 * each field in a fixed order, turns mode names into digit codes, sends nested lists as JSON
 * strings, and returns result 111 on success.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.GetDrugListBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.RecipeSuggestBean;
import com.solbeto.sunshine.bean.UseDrugAdviceBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AnimationUtil;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.solbeto.sunshine.utils.KeyboardChangeListener;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 添加、修改方案页面
 */

public class AddRecipeActivity extends BaseFragmentActivity {
    private RelativeLayout rl_submit;//提交按钮
    private RelativeLayout rl_back;//返回按钮
    /**
     * Its text is sent unchanged as "mergeNum"; saveInfo only rejects it when empty.
     */
    private EditText tv_mergeNum;//合并治疗频次

    private LinearLayout ll_chooseMode;//选择模块容器页面
    private TextView tv_chooseCancel;
    private TextView tv_chooseDone;
    private Button btn_CAPD;
    private Button btn_APD;
    private Button btn_IPD;
    private Button btn_HD;
    private ScrollView scroll_scroll;//scrollview
    /**
     * Overlay shown while the soft keyboard is up; its empty click listener swallows taps meant
     * for the views beneath it.
     */
    private View view_noClick;//键盘出现时到view

    private LinearLayout ll_mode;//模式
    private LinearLayout ll_drug;//药品
    private LinearLayout ll_txfa_title;//透析方案
    private LinearLayout ll_mergeMode;//合并HD模式


    private RecyclerView rl_list;//超滤背包
    /**
     * Binds dsAndMlList; each row shows a volume and a concentration and opens the two-wheel
     * picker in showpopwindow.
     */
    private Adapter adapter;//超滤背包适配器
    private ImageView im_add;//超滤背包加号按钮
    private ImageView im_reduce;//超滤背包减号按钮

    private RecyclerView rv_usedrug_list;//用药建议列表/或建议用药
    /**
     * Binds useDrugAdviceList; rows can be deleted or reopened for editing.
     */
    private UseDrug_Adapter useDrug_adapter;//用药建议适配器
    private Button btn_addUseDrug;//添加用药按钮

    private TextView tv_mergeMode;//合并HD模式
    private TextView tv_mode;//模式
    private TextView tv_drug_names;//药品名称
    private TextView tv_touxiFA;//透析方案
    private TextView tv_touxiFADetail;//透析方案详情
    private LinearLayout ll_txfa_detail;//方案详情整个容器
    private RelativeLayout rl_txfa_detail;//选择方案详情页面
    private TextView tv_txfa_detail_title;//方案详情标题
    private TextView tv_txfa_detail_content;//方案详情内容
    private Button btn_close_txfa_detail;//关闭方案详情按钮
    /**
     * Dim layer shown behind the mode panel and the plan-detail panel, and hidden again when
     * either closes.
     */
    private View v_blackView;

    private List<String> modeStrList = new ArrayList<>();//透析模式字符串
    /**
     * Options for the merge-mode picker; the chosen text is turned into digit codes in saveInfo.
     */
    private List<String> mergeModeStrList = new ArrayList<>();//合并HD模式选项

    /**
     * Kept index-aligned with drugNameList: saveInfo finds the label's index in drugNameList and
     * reads the id from the same index here.
     */
    private List<GetDrugListBean.DrugListBean> drugList = new ArrayList<>();//药品列表
    private List<String> drugNameList = new ArrayList<>();//药品列表药品名称列表

    /**
     * Kept index-aligned with txFATitleList, so a picker index or a title index also selects the
     * matching plan here.
     */
    private List<GetDrugListBean.ModeListBean> txFAList = new ArrayList<>();//透析方案列表
    private List<String> txFATitleList = new ArrayList<>();//透析方案标题拼接

    /**
     * concentrationList holds the ds values and feeds the second wheel.
     */
    private List<String> concentrationList = new ArrayList<>();  //ds（浓度）选项
    /**
     * volumeList holds the ml values and feeds the first wheel. Its last entry, 自定义容量,
     * switches the row to keyboard input.
     */
    private List<String> volumeList = new ArrayList<>();//ml（容量）选项
    /**
     * Filled by getDrugList and only checked for emptiness on its isSave path.
     */
    private List<GetDrugListBean.HospitalDrugListBean> hospitalDrugList = new ArrayList<>();//医院用药列表

    //添加超滤背包等数据
    private List<RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean> dsAndMlList = new ArrayList<>();//超滤背包的容量、浓度列表

    /**
     * Drug-advice rows; onActivityResult rejects a second row with the same drug id, and edit mode
     * replaces the whole list with the recipe's list.
     */
    private List<UseDrugAdviceBean> useDrugAdviceList = new ArrayList<>();//用药方案列表

    private String patientId;//患者ID
    /**
     * Replaced in initView by the manager actually attached to rl_list; the keyboard listener uses
     * this field to find the row being typed into.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    /**
     * Zero-based index of the row whose volume is being typed by keyboard, or -1 when none; set by
     * the custom-volume branch of showpopwindow and cleared when the keyboard hides.
     */
    private int editingDSPosition = -1; //正在修改的
    /**
     * Committed modes; tempModeStrList is the working copy while the panel is open, copied here on
     * Done and simply dropped on Cancel.
     */
    private List<String> selectedModeStrList = new ArrayList<>(); //当前选择的透析模式
    private List<String> tempModeStrList = new ArrayList<>();

    /**
     * Full content of the chosen plan; while it is empty, tapping the detail row does nothing.
     */
    private String currentTCFADetailStr = "";//当前选择的透析方案

    /**
     * "change" selects edit mode and any other value selects add mode; initView and setupList call
     * equals on it, so the extra must be present.
     */
    private String type;//显示是添加、还是修改
    /**
     * Set only in edit mode, from the "currentRecipe" JSON extra.
     */
    private RecipeSuggestBean.presciptionInfoBean currentRecipe;//修改时 当前的方案

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recipe);
        patientId=getIntent().getStringExtra("patientId");
        type=getIntent().getStringExtra("type");
        // Must precede setupList, which needs the adapters created here and, in edit mode, the
        // currentRecipe parsed here.
        initView();
        // Silent prefetch with no HUD and no picker, so the drug and plan pickers can open without
        // waiting later; failures here only toast from onError.
        getDrugList(false,false,false, false);//获取药品列表
        setupList();

        final KeyboardChangeListener softKeyboardStateHelper = new KeyboardChangeListener(this);
        softKeyboardStateHelper.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // While the keyboard is up, the overlay blocks taps on the rest of the form.
                if (isShow) {
                    view_noClick.setVisibility(View.VISIBLE);
                    view_noClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            KLog.e("TAG", "不可点击,拦截所有事件" );
                        }
                    });
                    KLog.e("TAG", "键盘弹出不可点击" );
                } else {
                    // On hide, commits a custom volume typed into a row, if one is being edited.
                    view_noClick.setVisibility(View.GONE);
                    KLog.e("TAG", "键盘收起可点击" );
                    if (editingDSPosition!=-1){
                        // findViewByPosition returns only views currently laid out. The typed text
                        // becomes the row's ml, and the concentration remembered when the custom
                        // option was chosen becomes its ds. Example: row 3 custom with 2.5 sets
                        // editingDSPosition 2; typing 1800 then closing the keyboard gives
                        // dsAndMlList[2] = {ml "1800", ds "2.5"}.
                        View view = layoutManager.findViewByPosition(editingDSPosition);
                        EditText my_et = view.findViewById(R.id.et_volume);
                        KLog.e("TAG", "这是自定义的内容"+my_et.getText().toString() );
                        dsAndMlList.get(editingDSPosition).setMl(my_et.getText().toString());
                        dsAndMlList.get(editingDSPosition).setDs(editingDSString);
                        // Returns the field to label-like TYPE_NULL, so the next tap opens the
                        // picker again instead of the keyboard, and resets the index to -1.
                        my_et.setInputType(InputType.TYPE_NULL);
                        my_et.clearFocus();
                        editingDSPosition = -1;
                    }
                }
            }

        });
    }
/*
* 初始化所有控件
* */
    public void initView(){
        //透析模式
        btn_CAPD = findViewById(R.id.btn_CAPD);
        // Each mode button toggles its selected state, its colour and its entry in tempModeStrList
        // only; nothing is committed until Done.
        btn_CAPD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_CAPD.isSelected()){
                    btn_CAPD.setSelected(false);
                    // #666666 marks unselected and #4D8FE5 marks selected; updateChooseModeView
                    // uses the same pair.
                    btn_CAPD.setTextColor(Color.parseColor("#666666"));
                    tempModeStrList.remove("CAPD");
                }else {
                    btn_CAPD.setSelected(true);
                    btn_CAPD.setTextColor(Color.parseColor("#4D8FE5"));
                    tempModeStrList.add("CAPD");
                }
            }
        });
        btn_APD = findViewById(R.id.btn_APD);
        btn_APD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_APD.isSelected()){
                    btn_APD.setSelected(false);
                    tempModeStrList.remove("APD");
                    btn_APD.setTextColor(Color.parseColor("#666666"));
                }else {
                    btn_APD.setSelected(true);
                    tempModeStrList.add("APD");
                    btn_APD.setTextColor(Color.parseColor("#4D8FE5"));
                }
            }
        });
        btn_IPD = findViewById(R.id.btn_IPD);
        btn_IPD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_IPD.isSelected()){
                    btn_IPD.setSelected(false);
                    tempModeStrList.remove("IPD");
                    btn_IPD.setTextColor(Color.parseColor("#666666"));
                }else {
                    btn_IPD.setSelected(true);
                    tempModeStrList.add("IPD");
                    btn_IPD.setTextColor(Color.parseColor("#4D8FE5"));
                }
            }
        });
        btn_HD = findViewById(R.id.btn_HD);
        btn_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_HD.isSelected()){
                    btn_HD.setSelected(false);
                    tempModeStrList.remove("HD");
                    btn_HD.setTextColor(Color.parseColor("#666666"));
                }else {
                    btn_HD.setSelected(true);
                    tempModeStrList.add("HD");
                    btn_HD.setTextColor(Color.parseColor("#4D8FE5"));
                }
            }
        });
        ll_chooseMode = findViewById(R.id.ll_selectMode);
        tv_chooseCancel = findViewById(R.id.tv_chooseCancel);
        // Cancel hides the panel and redraws the buttons from the committed list, so unsaved
        // toggles are discarded; selectMode rebuilds the temp list on the next open.
        tv_chooseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateChooseModeView();
            }
        });
        tv_chooseDone = findViewById(R.id.tv_chooseDone);
        // Done keeps the click order, which sets both the label and the submitted order. Example:
        // clicking HD then CAPD shows "HD、CAPD" and submits "4,1".
        tv_chooseDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //把点击的模式添加到正式list里
                selectedModeStrList.clear();
                for (String modeStr:tempModeStrList){
                    selectedModeStrList.add(modeStr);
                }
                selectModeDone();
            }
        });
        // Leaves without saving anything.
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scroll_scroll = findViewById(R.id.scroll_scroll);
        view_noClick=findViewById(R.id.view_noClick);
        view_noClick.setVisibility(View.GONE);

        ll_mode = findViewById(R.id.ll_mode);
        // Each header row opens its own picker or panel.
        ll_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode();
            }
        });
        ll_drug = findViewById(R.id.ll_drug);
        ll_drug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDrug();
            }
        });
        ll_txfa_title = findViewById(R.id.ll_txfa_title);
        ll_txfa_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTXFA();
            }
        });
        ll_mergeMode = findViewById(R.id.ll_mergeMode);
        ll_mergeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMergeMode();
            }
        });
        // Plus and minus add or remove a volume/concentration row, within the limits of 1 to 8
        // rows.
        im_add = findViewById(R.id.im_add);
        im_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNum();
            }
        });
        im_reduce = findViewById(R.id.im_minus);
        im_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reduceNum();
            }
        });

        tv_mergeMode = findViewById(R.id.tv_mergeMode);
        tv_mode = findViewById(R.id.tv_mode);
        tv_drug_names = findViewById(R.id.tv_drug_names);
        tv_touxiFA = findViewById(R.id.tv_touxiFA);
        ll_txfa_detail= findViewById(R.id.ll_txfa_detail);
        tv_touxiFADetail = findViewById(R.id.tv_touxiFADetail);
        // Opens the full plan text only after a plan has been chosen or prefilled.
        ll_txfa_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!currentTCFADetailStr.equals("")){
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_advice_clickTXFADetail,null);
                    showTXFADetail();
                }
            }
        });

        // The keyboard listener relies on this being the same manager set on rl_list.
        rl_list = findViewById(R.id.rl_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rl_list.setLayoutManager(layoutManager);
        adapter = new Adapter(this);
        rl_list.setAdapter(adapter);

        //配置用药列表
        rv_usedrug_list = findViewById(R.id.rv_usedrug_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_usedrug_list.setLayoutManager(linearLayoutManager);
        useDrug_adapter = new UseDrug_Adapter(this);
        rv_usedrug_list.setAdapter(useDrug_adapter);
        useDrug_adapter.notifyDataSetChanged();

        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInfo();
            }
        });
        btn_addUseDrug = findViewById(R.id.btn_addUseDrug);
        // Opens the advice screen in add mode, with no bean to prefill.
        btn_addUseDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDrugAdvice(false,null);
            }
        });

        tv_mergeNum = findViewById(R.id.tv_mergeNum);
        v_blackView=findViewById(R.id.v_blackView);

        // Edit mode: fills labels and committed modes from the recipe JSON before setupList copies
        // its row lists.
        if (type.equals("change")){
            String nowJSON =getIntent().getStringExtra("currentRecipe");
            Gson gson=new Gson();
            currentRecipe =gson.fromJson(nowJSON,RecipeSuggestBean.presciptionInfoBean.class);
            tv_drug_names.setText(currentRecipe.getDrugsName());
            tv_touxiFA.setText(currentRecipe.getModeTitle());
            // The short summary goes to the label, while the full content is kept for the detail
            // panel.
            setFinalTXFAStr(currentRecipe.getModeContent());
            currentTCFADetailStr=currentRecipe.getModeContent();
            ll_txfa_detail.setVisibility(View.VISIBLE);
            tv_mergeNum.setText(currentRecipe.getMergeNum());
            tv_mergeMode.setText(currentRecipe.getMergeMode());
            selectedModeStrList.clear();
            // The stored mode string uses "、", the same separator selectModeDone writes, so
            // "CAPD、HD" becomes [CAPD, HD].
            String[] modeArr =currentRecipe.getDialysisModeStr().split("、");
            for (String modeStr:modeArr){
                selectedModeStrList.add(modeStr);
            }
            // selectModeDone writes the mode label and updateChooseModeView marks the matching
            // buttons; the panel is not open here, so their hide steps are skipped.
            if (selectedModeStrList.size()>0){
                selectModeDone();
                updateChooseModeView();
            }
        }
        rl_txfa_detail = findViewById(R.id.rl_txfa_detail);
        btn_close_txfa_detail=findViewById(R.id.btn_close_txfa_detail);
        // Closing slides the panel down, removes the dim layer and shows the form again.
        btn_close_txfa_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_txfa_detail.setVisibility(View.GONE);
                rl_txfa_detail.setAnimation(AnimationUtil.moveToViewBottom());
                v_blackView.setVisibility(View.GONE);
                scroll_scroll.setVisibility(View.VISIBLE);
            }
        });
        tv_txfa_detail_title=findViewById(R.id.tv_txfa_detail_title);
        tv_txfa_detail_content=findViewById(R.id.tv_txfa_detail_content);
    }


    ///选择透析模式点击完成按钮

    public void selectModeDone(){
        // Hides the panel only when it is open, so initView can call this while the panel is
        // closed.
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {
            ll_chooseMode.setVisibility(View.GONE);
            v_blackView.setVisibility(View.GONE);
            ll_chooseMode.setAnimation(AnimationUtil.moveToViewBottom());
        }
        // An empty selection shows the placeholder; saveInfo checks the list itself, not this
        // label.
        if (selectedModeStrList.size()==0){
            tv_mode.setText("请选择");
        }else {
            // Joins the modes with "、"; example: [CAPD, APD] gives "CAPD、APD".
            String finalModeStr= "";
            for (int i=0;i<selectedModeStrList.size();i++){
                String modeStr=selectedModeStrList.get(i);
                finalModeStr+=modeStr;
                if (i!=selectedModeStrList.size()-1){
                    finalModeStr+="、";
                }
            }
            tv_mode.setText(finalModeStr);
        }
    }

    ///透析模式配置选择对应按钮
    public void updateChooseModeView(){
        // Clears all four buttons first, then selects those found in the committed list, so no
        // toggle left over from a cancelled session survives.
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {
            ll_chooseMode.setVisibility(View.GONE);
            v_blackView.setVisibility(View.GONE);
            ll_chooseMode.setAnimation(AnimationUtil.moveToViewBottom());
        }
        btn_CAPD.setSelected(false);
        btn_CAPD.setTextColor(Color.parseColor("#666666"));
        btn_APD.setSelected(false);
        btn_APD.setTextColor(Color.parseColor("#666666"));
        btn_IPD.setSelected(false);
        btn_IPD.setTextColor(Color.parseColor("#666666"));
        btn_HD.setSelected(false);
        btn_HD.setTextColor(Color.parseColor("#666666"));
        if (selectedModeStrList.contains("CAPD")){
            btn_CAPD.setSelected(true);
            btn_CAPD.setTextColor(Color.parseColor("#4D8FE5"));
        }
        if (selectedModeStrList.contains("APD")){
            btn_APD.setSelected(true);
            btn_APD.setTextColor(Color.parseColor("#4D8FE5"));
        }
        if (selectedModeStrList.contains("IPD")){
            btn_IPD.setSelected(true);
            btn_IPD.setTextColor(Color.parseColor("#4D8FE5"));
        }
        if (selectedModeStrList.contains("HD")){
            btn_HD.setSelected(true);
            btn_HD.setTextColor(Color.parseColor("#4D8FE5"));
        }

    }

    ///透析方案详情 转 前面方案显示

    /***
     *显示在外面的方案
     * 如果只有1行
     1.如果长度不超过40，直接显示，如果大于40，取出前面的字符
     */
    private void setFinalTXFAStr(String modeContent) {
        // Builds a short preview of the plan text with a blue "details" suffix. A single paragraph
        // of 40 chars or fewer is shown whole with no suffix. Otherwise the limits 20 (oneLine),
        // 15 (realLine) and 5 (lineNum) pick the kept prefix.
        String faStr =modeContent;
        String addStr="   此方案详情介绍...";
        int oneLine=20;
        int realLine=15;
        int lineNum=5;
        String[] parah =faStr.split("\n");
        //一行
        if (parah.length==1){
            // Example: a 50-char single line is cut to 40, then 15 more are dropped, leaving 25
            // chars plus the suffix.
            if (faStr.length()<=40){
                tv_touxiFADetail.setText(faStr);
                return;
            }else {
                faStr=faStr.substring(0,40);
                faStr=faStr.substring(0,faStr.length()-realLine);
            }
            //两行及以上
        }else if (parah.length>=2){
            String first =parah[0];
            // A first line over 40 keeps 25 chars, as above; a first line of 21 to 40 chars keeps
            // at most its first 25 chars; the rest of the text is dropped.
            if (first.length()>40){
                faStr=first.substring(0,40);
                faStr=faStr.substring(0,faStr.length()-realLine);
            }else if (first.length()>oneLine){//长度大于20
                if (first.length()>25){
                    faStr= first.substring(0,25);
                }else {
                    faStr=first;
                }
            }else if (first.length()<=oneLine){//长度不超过20，第一行不变
                faStr=first;
                faStr+="\n";
                String second=parah[1];
                if (second.length()>oneLine){
                    faStr+=second.substring(0,realLine);
                }else {
                    if (parah.length<=2){//如果只有两行 第二行不超过20 直接显示
                        faStr+=second;
                        tv_touxiFADetail.setText(faStr);
                        return;
                    }else {
                        if (second.length()>lineNum){
                            faStr+=second.substring(0,lineNum);
                        }else {
                            faStr+=second;
                        }
                    }
                }
            }

        }

        // Html.fromHtml renders the suffix in #466CDC; only this path adds the suffix, so the
        // early returns above show plain text.
        String finalStr =faStr+"<font color='#466CDC'>"+addStr+"</font>";
        tv_touxiFADetail.setText(Html.fromHtml(finalStr));
    }


    public void showTXFADetail(){
        // Does nothing while the mode panel is open; selectDrug, selectTXFA, selectMergeMode,
        // addDrugAdvice and showpopwindow use the same guard.
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {

        }else {
            //隐藏键盘
            View view = this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // The panel starts its slide-up at once; hiding the form and showing the dim layer
            // wait 200 ms.
            rl_txfa_detail.setVisibility(View.VISIBLE);
            rl_txfa_detail.setAnimation(AnimationUtil.moveToViewLocation());
            Handler mhandler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    // Only while the panel is still open: a close within the 200 ms keeps the page.
                    if (rl_txfa_detail.getVisibility() == View.VISIBLE) {
                        v_blackView.setVisibility(View.VISIBLE);
                        scroll_scroll.setVisibility(View.GONE);
                    }
                }
            };
            mhandler.postDelayed(r, 200);
            // The title comes from the plan label and the body from the full stored content, not
            // from the shortened preview.
            tv_txfa_detail_title.setText(tv_touxiFA.getText().toString());
            tv_txfa_detail_content.setText(currentTCFADetailStr);
        }
    }

    /**
     * 选择 透析模式（多选）
     * 1.把之前选择的列表复制到临时列表
     * 2.显示选择布局
     * 3.弹出的界面设置按钮状态（按钮方法实现）

     */
    public void selectMode(){
        //隐藏键盘
        View view = this.getWindow().peekDecorView();
        // Hides any open keyboard so it does not cover the panel that slides up.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        ll_chooseMode.setVisibility(View.VISIBLE);
        v_blackView.setVisibility(View.VISIBLE);
        // The dim layer is shown but set non-clickable here.
        v_blackView.setClickable(false);
        //把正式的复制到临时变量，选择完毕再写回
        tempModeStrList.clear();
        for (String modeStr: selectedModeStrList){
            tempModeStrList.add(modeStr);
        }
        ll_chooseMode.setAnimation(AnimationUtil.moveToViewLocation());


    }

    /**
     * 选择药品
     * 1.判断现在是否正在选择模式
     * 2.列表为空时先请求药品列表
     */
    public void selectDrug(){
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {

        }else {
            // With no drugs loaded, fetches with a HUD and asks getDrugList to call back here; the
            // second call finds the list filled and opens the picker. An empty server list ends in
            // a toast instead, so this never loops.
            if (drugList.size()<=0){
                getDrugList(true,false,false,true);
            }else {
                showPickerView("请选择腹透药品",drugNameList,tv_drug_names,false);
            }
        }
    }

    /**
     * 选择透析方案
     * 1.判断现在是否正在选择模式
     * 2.列表为空时先请求方案列表
     */
    public void selectTXFA(){
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {

        }else {
            if (txFAList.size()<=0){
                // Same fetch-then-reopen path as selectDrug, for the plan list.
                getDrugList(false,true,false,true);
            }else {
                showPickerView("请选择透析方案",txFATitleList,tv_touxiFA,true);
            }
        }
    }

    /**
     * 选择合并HD
     */
    public void selectMergeMode(){
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {

        }else {
            // Merge modes come from the fixed list built in setupList, so no request is needed.
            showPickerView("请选择治疗模式",mergeModeStrList,tv_mergeMode,false);
        }
    }

    /**
     * 保存方案
     */

    public void saveInfo(){
        // Each check nests inside the previous one's success branch. The first failing check shows
        // its toast and stops, and the map is posted only when all seven pass.
        HashMap<String,Object> hashMap = new HashMap<String, Object>();

        //1、透析模式
        if (selectedModeStrList.size()==0){
            CustomToast.showToast(this,"请选择透析模式");
        }else {
            String finalModeStr= "";
            for (int i=0;i<selectedModeStrList.size();i++){
                String modeStr=selectedModeStrList.get(i);
                finalModeStr+=modeStr;
                if (i!=selectedModeStrList.size()-1){
                    finalModeStr+=",";
                }
            }
            // CAPD must be replaced before APD because "CAPD" contains "APD"; in the other order
            // CAPD would become "C2". The codes are CAPD 1, APD 2, IPD 3 and HD 4.
            finalModeStr=finalModeStr.replace("CAPD","1");
            finalModeStr=finalModeStr.replace("APD","2");
            finalModeStr=finalModeStr.replace("IPD","3");
            finalModeStr=finalModeStr.replace("HD","4");
            hashMap.put("dialysisMode",finalModeStr);//传给后台的数据！

            //2、药品
            if (tv_drug_names.getText().toString().equals("请选择")){
                CustomToast.showToast(this,"请选择腹透药品");
            }else {
                // The label must match a currently loaded name; this fails when the list never
                // loaded, or when a prefilled name from an edit is absent from it.
                if (drugNameList.contains(tv_drug_names.getText().toString())) {
                    // The index found in the name list is used on drugList, which relies on both
                    // lists being filled in the same order.
                    int drugIndex = drugNameList.indexOf(tv_drug_names.getText().toString());
                    hashMap.put("drugId",drugList.get(drugIndex).getId());

                    //3、浓度容量配置
                    boolean isHas=true;
                    int emptyCount=0;
                    List<HashMap<String,String>> dsArr = new ArrayList<HashMap<String,String>>();
                    for (int i=0;i<dsAndMlList.size();i++){
                        RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean ds=dsAndMlList.get(i);
                        if (i==0){
                            if (ds.getMl()==null||ds.getDs()==null){
                                isHas=false;
                                break;
                            }else {
                                // An empty string comes, for example, from closing the keyboard
                                // with nothing typed after choosing a custom volume.
                                if (ds.getMl().equals("")||ds.getDs().equals("")){
                                    isHas=false;
                                    break;
                                }else {
                                    HashMap<String,String> dsItem = new HashMap<>();
                                    dsItem.put("ml",ds.getMl());
                                    dsItem.put("ds",ds.getDs());
                                    dsArr.add(dsItem);
                                }
                            }
                        }else {//空行之后不能再有已填写的行
                            if(ds.getMl()==null||ds.getDs()==null){
                                emptyCount++;
                            }else {
                                if (ds.getMl().equals("")||ds.getDs().equals("")){
                                    isHas=false;
                                    break;
                                }else {
                                    if (emptyCount>0){
                                        isHas=false;
                                        break;
                                    }else {
                                        HashMap<String,String> dsItem = new HashMap<>();
                                        dsItem.put("ml",ds.getMl());
                                        dsItem.put("ds",ds.getDs());
                                        dsArr.add(dsItem);
                                    }
                                }
                            }
                        }
                    }
                    if (isHas==false){
                        CustomToast.showToast(this,"请选择容量和浓度");
                    }else {
                        // The rows are sent as a JSON array string, each object holding "ml" and
                        // "ds" keys, placed inside the outer map.
                        Gson g = new Gson();
                        String dsJSONStr= g.toJson(dsArr);
                        hashMap.put("ultraAdviceArr",dsJSONStr);

                        //4、选择透析方案
                        if (tv_touxiFA.getText().toString().equals("请选择")){
                            CustomToast.showToast(this,"请选择透析方案");
                        }else {
                            // Same index-alignment rule as the drug check, here using
                            // txFATitleList and txFAList.
                            if (txFATitleList.contains(tv_touxiFA.getText().toString())) {
                                int modeIndex = txFATitleList.indexOf(tv_touxiFA.getText().toString());
                                hashMap.put("modeId",txFAList.get(modeIndex).getModeId());
                                //5、合并的治疗次数
                                if (tv_mergeNum.getText().toString().equals("")){
                                    CustomToast.showToast(this,"请输入合并HD治疗");
                                }else {
                                    hashMap.put("mergeNum",tv_mergeNum.getText().toString());
                                    //6、合并的模式
                                    if (tv_mergeMode.getText().toString().equals("请选择")){
                                        CustomToast.showToast(this,"请选择合并治疗模式");
                                    }else {
                                        // The merge codes differ from the dialysis codes: APD 1,
                                        // IPD 2, HD 3. None of these names contains another, so
                                        // the order of replacement does not matter here.
                                        String mergeModeStr=tv_mergeMode.getText().toString();
                                        mergeModeStr=mergeModeStr.replace("APD","1");
                                        mergeModeStr=mergeModeStr.replace("IPD","2");
                                        mergeModeStr=mergeModeStr.replace("HD","3");
                                        hashMap.put("mergeMode",mergeModeStr);

                                        //7、用药建议
                                        if (useDrugAdviceList.size()<=0){
                                            CustomToast.showToast(this,"请添加用药建议");
                                        }else {
                                            List<HashMap<String,String>> drugAdviceArr = new ArrayList<>();
                                            for (int i=0;i<useDrugAdviceList.size();i++){
                                                UseDrugAdviceBean usedrug=useDrugAdviceList.get(i);
                                                HashMap<String,String> map =new HashMap<>();
                                                map.put("dose",usedrug.getDose());//剂量
                                                map.put("usage",usedrug.getUsage_quantity());//用法
                                                map.put("drugsId",usedrug.getDrugId());//药品ID
                                                drugAdviceArr.add(map);
                                            }
                                            Gson useAdviceGson = new Gson();
                                            String drugAdviceJsonString= useAdviceGson.toJson(drugAdviceArr);
                                            hashMap.put("prescriptionDetailedList",drugAdviceJsonString);
                                            // The doctor id comes from the stored user info and
                                            // the patient id from the launching intent.
                                            hashMap.put("doctorId", UserInfo.getInstance(this).getDoctor_id());
                                            hashMap.put("patientId", patientId);
                                            // prescriptionId is added only in edit mode, from the
                                            // recipe being edited.
                                            if (type.equals("change")) {
                                                hashMap.put("prescriptionId", currentRecipe.getId());
                                            }
                                            requestSave(hashMap);
                                        }
                                    }
                                }
                            }else {
                                CustomToast.showToast(this,"当前方案不在可选范围内,请重新选择");
                            }
                        }
                    }
                }else {
                    CustomToast.showToast(this,"当前药品不在可选范围内,请重新选择");
                }
            }
        }
    }
    /**
     * 提交方案
     * @param params 提交的参数

     */
    public void requestSave(HashMap<String,Object> params){
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_addAdvice_submit,null);
        // Posts only when HttpUrl.checkNetwork returns true; otherwise this method shows no HUD or
        // toast of its own.
        if( HttpUrl.checkNetwork(getApplicationContext())){
            final KProgressHUD hud = MyApplicaiton.showHUD(AddRecipeActivity.this);
            HttpUrl.postJson(params, HttpUrl.ADD_ALTER, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "提交失败" + e.toString());
                    hud.dismiss();
                    CustomToast.showCustomErrToast(AddRecipeActivity.this);
                    // The request map itself is reused as the analytics payload, with an errorCode
                    // added to it.
                    params.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.addpresciptionErr, params);
                }
                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    Gson gson = new Gson();
                    MessageBean bean = gson.fromJson(response, MessageBean.class);
                    if (bean != null) {
                        // Code 100 means success: result 111 is set before finish so the caller
                        // receives it, and the toast text depends on add or edit mode.
                        if (bean.getCode() == 100) {//提交成功
                            KLog.e("TAG", "提交成功" );
                            setResult(111);
                            finish();
                            if (type.equals("change")) {
                                CustomToast.showToast(AddRecipeActivity.this,"修改成功");
                            } else {
                                CustomToast.showToast(AddRecipeActivity.this,"保存成功");
                            }
                        } else {
                            // A non-100 code is reported with the server's code; an unparsable or
                            // null body is reported with the generic URL error code.
                            params.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.addpresciptionErr, params);
                            CustomToast.showCustomErrToast(AddRecipeActivity.this);
                        }
                    } else {
                        params.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.addpresciptionErr, params);
                        CustomToast.showCustomErrToast(AddRecipeActivity.this);
                    }
                }
            });
        }
    }
/*
* 跳转到添加药品建议页面
* */
    public void addDrugAdvice(boolean isEdit, UseDrugAdviceBean useDrug) {
        if (ll_chooseMode.getVisibility() == View.VISIBLE) {

        }else {
            // Request code 1 must match the check in onActivityResult.
            Intent intent=new Intent(this, AddUseDrugAdviceActivity.class);
            if (isEdit){
                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_addAdvice_clickEditDrugAdvice,null);
                // Editing passes the current row as JSON under "currentUseDrug"; adding passes
                // nothing.
                intent.putExtra("currentUseDrug", new Gson().toJson(useDrug));
            }else {

                MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_addAdvice_clickAddDrugAdvice,null);
            }
            startActivityForResult(intent,1);
        }
    }

    public void deleteUseDrug(UseDrugAdviceBean useDrugAdviceBean){
        // List.remove(Object) removes the first element equal to the argument; the full refresh
        // then rebinds every row, which updates the positions captured by the row listeners.
        useDrugAdviceList.remove(useDrugAdviceBean);
        useDrug_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with non-null data is handled; the result code is not checked.
        if (data!=null&&requestCode==1) {
            // An "isEdit" value of "1" updates an existing row, and any other value adds a new
            // one.
            if (data.getStringExtra("isEdit").equals("1")){//编辑
                String oldDrugId = data.getStringExtra("oldDrugId");
                //药品变更时检查是否重复
                if (!oldDrugId.equals(data.getStringExtra("drugId"))){
                    boolean isNoSame = true;
                    for (UseDrugAdviceBean useDrugAdvice: useDrugAdviceList){
                        if (useDrugAdvice.getDrugId().equals(data.getStringExtra("drugId"))){
                            isNoSame=false;
                            break;
                        }
                    }
                    if (isNoSame==false){
                        CustomToast.showToast(this,"不能重复添加相同药品");
                        return;
                    }
                }
                // Finds the row by its old drug id and overwrites every field, the id included.
                for (UseDrugAdviceBean useDrug: useDrugAdviceList){
                    if (useDrug.getDrugId().equals(oldDrugId)){
                        useDrug.setName(data.getStringExtra("drugName"));
                        useDrug.setRemarks(data.getStringExtra("remark"));
                        useDrug.setFirm(data.getStringExtra("firm"));
                        useDrug.setSize(data.getStringExtra("spec"));
                        useDrug.setDose(data.getStringExtra("dose"));
                        useDrug.setUsage_quantity(data.getStringExtra("usage"));
                        useDrug.setDrugId(data.getStringExtra("drugId"));
                        break;
                    }
                }
                useDrug_adapter.notifyDataSetChanged();
            }else {
                // A new row is rejected when its drug id is already present in the list.
                boolean isNoSame = true;

                for (UseDrugAdviceBean useDrugAdvice: useDrugAdviceList){
                    if (useDrugAdvice.getDrugId().equals(data.getStringExtra("drugId"))){
                        isNoSame=false;
                        break;
                    }
                }
                if (isNoSame==false){
                    CustomToast.showToast(this,"不能重复添加相同药品");
                    return;
                }else {
                    UseDrugAdviceBean useDrugAdvice =new UseDrugAdviceBean();
                    useDrugAdvice.setName(data.getStringExtra("drugName"));
                    useDrugAdvice.setRemarks(data.getStringExtra("remark"));
                    useDrugAdvice.setFirm(data.getStringExtra("firm"));
                    useDrugAdvice.setSize(data.getStringExtra("spec"));
                    useDrugAdvice.setDose(data.getStringExtra("dose"));
                    useDrugAdvice.setUsage_quantity(data.getStringExtra("usage"));
                    useDrugAdvice.setDrugId(data.getStringExtra("drugId"));
                    useDrugAdviceList.add(useDrugAdvice);
                    useDrug_adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows each drug-advice row with a delete control and a tap-to-edit area; it reads
     * useDrugAdviceList at bind time, so list replacements only need a notify.
     */
    class UseDrug_Adapter extends RecyclerView.Adapter<UseDrug_Adapter.UseDrugAdvice_Holder>{

        private Context mContext;
        public UseDrug_Adapter(Context mContext){
            this.mContext = mContext;
        }

        @Override
        public UseDrugAdvice_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usedrugadvice, parent, false);
            UseDrugAdvice_Holder holder = new UseDrugAdvice_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final UseDrugAdvice_Holder holder, final int position) {
            final UseDrugAdviceBean usedrugBean = useDrugAdviceList.get(position);
            // The second line joins spec, dose and usage with three spaces each.
            holder.tv_usage.setText(usedrugBean.getSize()+"   "+usedrugBean.getDose()+"   "+usedrugBean.getUsage_quantity());
            String nameText=usedrugBean.getName();
            // A non-empty remark goes in full-width parentheses after the name; the firm follows
            // in grey through Html.fromHtml.
            if (!usedrugBean.getRemarks().equals("")){
                nameText+="（"+usedrugBean.getRemarks()+"）";
            }else {
                nameText+=" ";
            }
            nameText+="<font color='#888888'>"+usedrugBean.getFirm()+"</font>";
            holder.tv_drugName.setText(Html.fromHtml(nameText));
            // Delete and edit read the row at the position captured at bind time; deleteUseDrug's
            // full refresh rebinds rows, so the positions stay current.
            holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteUseDrug(useDrugAdviceList.get(position));
                }
            });
            holder.ll_useDrug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        addDrugAdvice(true,useDrugAdviceList.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return useDrugAdviceList.size();
        }

        class UseDrugAdvice_Holder extends RecyclerView.ViewHolder{
            TextView tv_drugName;
            TextView tv_usage;
            LinearLayout ll_delete;
            LinearLayout ll_useDrug;
            public UseDrugAdvice_Holder(View itemView) {
                super(itemView);
                tv_drugName = (TextView) itemView.findViewById(R.id.tv_item_drugName);
                tv_usage = (TextView) itemView.findViewById(R.id.tv_item_usage);
                ll_delete=itemView.findViewById(R.id.ll_delete);
                // The delete control is always made visible in this screen.
                ll_delete.setVisibility(View.VISIBLE);
                ll_useDrug=itemView.findViewById(R.id.ll_useDrug);
            }
        }

    }


    /*
    * 超滤背包增加一条，最多8条
    * */
    public void addNum(){
        // Allows at most 8 rows. A new row has null ml and ds, which saveInfo treats as an empty
        // trailing row.
        if (dsAndMlList.size()<8){

            dsAndMlList.add(new RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean());
            adapter.notifyDataSetChanged();
        }else {
            CustomToast.showToast(this,"最多只能添加8条");
        }
    }

    /**
     * 超滤背包减少
     */
    public void reduceNum(){
        // Keeps at least one row and always removes the last one.
        if (dsAndMlList.size()>1){
            dsAndMlList.remove(dsAndMlList.size()-1);
            adapter.notifyDataSetChanged();
        }else {
            CustomToast.showToast(this,"请至少添加一条");
        }
    }

    /**
     * 展示和设置pickView
     * @param title 标题
     * @param items 选择列表
     * @param tv 接收
     */

    public void showPickerView(String title, final List items, final TextView tv, final boolean isTXFA) {

        //隐藏键盘
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Preselects the entry matching the current label, or index 0 when the label is the
        // placeholder or not in the list.
        int select=0;
        if (items.contains(tv.getText().toString())){
            select=items.indexOf(tv.getText().toString());
        }
        // Single-wheel picker; on confirm the label is set to items[options1], so the label always
        // holds one of the offered strings.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv.setText(items.get(options1).toString());
                // For plans, the same index reads txFAList, which works because txFATitleList is
                // built from it in order; the preview, the stored content and the detail row are
                // all refreshed.
                if (isTXFA){//点击透析方案spinner 刷新方案label
                    setFinalTXFAStr(txFAList.get(options1).getModeContent());
                    currentTCFADetailStr=txFAList.get(options1).getModeContent();
                    ll_txfa_detail.setVisibility(View.VISIBLE);
                }
            }
        }).setTitleText(title)
                .setTitleColor(Color.parseColor("#666666"))
                .setTitleSize(14)
                .setSubCalSize(16)
                .setSubmitColor(Color.parseColor("#466CDC"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#466CDC"))//取消按钮文字颜色
                .setTextColorCenter(Color.BLACK)
                .setLinkage(false)//设置是否联动，默认true
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(select)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .build();
        // setPicker with one list gives a single column, so options2 and options3 are not used by
        // the listener.
        optionsPickerView.setPicker(items);
        optionsPickerView.show();
    }


    /**
     * 获取药品列表
     */

    public void getDrugList(final boolean isShowDrug, final boolean isShowTXFA,final boolean isSave, final boolean showHud) {
        // The flags choose what happens after a successful load: isShowDrug or isShowTXFA reopen
        // that picker, isSave retries saveInfo, and showHud controls the spinner.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            String doctorId= UserInfo.getInstance(this).getDoctor_id();
            hashMap.put("doctorId",doctorId);

            // The HUD is always built but only shown, and later dismissed, when showHud is true.
            final KProgressHUD hud=KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125,136,136,136));
            if (showHud){
                hud.show();
            }

            HttpUrl.postJson(hashMap, HttpUrl.GET_DRUGS, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取药品 - onError" + e.toString());
                    CustomToast.showCustomErrToast(AddRecipeActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getdrugslistErr, hashMap);
                    if (showHud){
                        hud.dismiss();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "onResponse" + response);
                    if (showHud){
                        hud.dismiss();
                    }
                    Gson gson = new Gson();
                    GetDrugListBean getDrugListBean = gson.fromJson(response, GetDrugListBean.class);
                    if (getDrugListBean != null) {
                        if (getDrugListBean.getCode() == 100) {

                            // On code 100, all three lists are replaced and the name lists are
                            // refilled in the same order as the lists they name.
                            drugList = getDrugListBean.getDrugList();
                            drugNameList.clear();
                            for (int i=0;i<drugList.size();i++){
                                drugNameList.add(drugList.get(i).getName());
                            }
                            txFAList = getDrugListBean.getModeList();
                            txFATitleList.clear();
                            for (int i=0;i<txFAList.size();i++){
                                txFATitleList.add(txFAList.get(i).getModeTitle());
                            }
                            // The hospital list is stored but is only read by the isSave check
                            // below.
                            hospitalDrugList = getDrugListBean.getHospitalDrugList();
                            // An empty result shows a toast instead of calling back, which is what
                            // stops selectDrug or selectTXFA from re-requesting forever.
                            if (isShowDrug){
                                if (drugList.size()==0){
                                    CustomToast.showToast(AddRecipeActivity.this,"没有可选药品");
                                }else {
                                    selectDrug();
                                }
                            }
                            if (isShowTXFA){
                                if (txFAList.size()==0){
                                    CustomToast.showToast(AddRecipeActivity.this,"没有可选透析方案");
                                }else {
                                    selectTXFA();
                                }
                            }
                            // The isSave path needs all three lists to be non-empty before it
                            // calls saveInfo again.
                            if (isSave){
                                if (drugList.size()==0||txFAList.size()==0||hospitalDrugList.size()==0){
                                    CustomToast.showToast(AddRecipeActivity.this,"保存失败");
                                }else {
                                    saveInfo();
                                }
                            }
                        } else {
                            // A failed code is always reported to analytics, but a toast appears
                            // only when a picker was asked for, so the silent prefetch in onCreate
                            // stays quiet.
                            hashMap.put("errorCode", getDrugListBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getdrugslistErr, hashMap);
                            if (isShowDrug||isShowTXFA) {
                                CustomToast.showCustomErrToast(AddRecipeActivity.this);
                            }
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),UMengEventID.getdrugslistErr, hashMap);
                        if (isShowDrug||isShowTXFA) {
                            CustomToast.showCustomErrToast(AddRecipeActivity.this);
                        }

                    }
                }
            });
        }
    }




    /**
     * 添加list 设置默认值
     */
    public void setupList(){
        // Fills the fixed picker lists; it must run after initView, because edit mode reads
        // currentRecipe and notifies adapters created there.
        modeStrList.add("CAPD");
        modeStrList.add("APD");
        modeStrList.add("IPD");
        modeStrList.add("HD");

        mergeModeStrList.add("APD");
        mergeModeStrList.add("IPD");
        mergeModeStrList.add("HD");


        // 设置list 容量等初值
        concentrationList.add("1.5");
        concentrationList.add("2.5");
        concentrationList.add("4.25");
        // The last volume option must stay the custom entry, because showpopwindow switches the
        // row to keyboard input when that option is chosen.
        volumeList.add("2000");
        volumeList.add("2500");
        volumeList.add("自定义容量");

        // 获取从前一个界面传过来的值
        if (type.equals("change")){//修改透析方案
            useDrugAdviceList = currentRecipe.getPrescriptionDetailedList();
            useDrug_adapter.notifyDataSetChanged();
            dsAndMlList = currentRecipe.getUltraAdviceArr();
            adapter.notifyDataSetChanged();

        }else {//添加透析方案
            // Add mode starts with four blank rows, since i runs from 1 to 4.
            for (int i=1;i<5;i++){
                dsAndMlList.add(new RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean());
            }

        }

    }


    /**
     * Volume/concentration rows; each tap target opens showpopwindow for its row with a 1-based
     * number.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.Adapter_Holder> {
        private Context mContext;

        public Adapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Adapter_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_change_recipe, parent, false);
            Adapter_Holder holder = new Adapter_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final Adapter_Holder holder, final int position) {
            // Numbering starts at 1, e.g. position 0 shows "1".
            holder.tv_num.setText(String.valueOf(position+1));
            RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean recipeListBean=dsAndMlList.get(position);
            holder.et_volume.setText(recipeListBean.getMl());
            holder.tv_concentration.setText(recipeListBean.getDs());

            // Hides the keyboard before the picker opens; position + 1 is the 1-based row number,
            // which showpopwindow turns back into a list index.
            holder.rl_ml.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //ml
                    InputMethodManager imm;
                    imm = (InputMethodManager)
                            getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.et_volume.getWindowToken(), 0);
                    showpopwindow( holder.et_volume,holder.tv_concentration,position + 1, volumeList,concentrationList);
                }
            });

            //ml
            holder.et_volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm;
                    imm = (InputMethodManager)
                            getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.et_volume.getWindowToken(), 0);
                    showpopwindow( holder.et_volume,holder.tv_concentration,position + 1, volumeList,concentrationList);
                }
            });
            // This tap does not hide the keyboard itself; showpopwindow hides it before showing
            // the picker.
            holder.rl_ds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showpopwindow( holder.et_volume,holder.tv_concentration,position + 1, volumeList,concentrationList);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dsAndMlList.size();
        }

        class Adapter_Holder extends RecyclerView.ViewHolder {
            EditText et_volume;
            TextView tv_concentration;
            TextView tv_num;
            RelativeLayout rl_ml;
            RelativeLayout rl_ds;

            public Adapter_Holder(View itemView) {
                super(itemView);
                et_volume = (EditText) itemView.findViewById(R.id.et_volume);
                // Stays non-typeable until the custom-volume branch switches it to
                // TYPE_CLASS_NUMBER; the keyboard-hide handler switches it back.
                et_volume.setInputType(InputType.TYPE_NULL);//设置成类似Label标签
                tv_concentration = (TextView) itemView.findViewById(R.id.tv_concentration);
                tv_num = itemView.findViewById(R.id.tv_num);
                rl_ml =itemView.findViewById(R.id.rl_ml);
                rl_ds =itemView.findViewById(R.id.rl_ds);
            }
        }

    }

    /**
     * Concentration chosen together with a custom volume; it is held here until the keyboard hides
     * and the row is written.
     */
    private String editingDSString;//正在编辑的DS的值（自定义容量时）
    /**
     * The row last updated by a preset pick in showpopwindow.
     */
    private RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean editingDS;

    private void showpopwindow(final EditText volumeText, final TextView concentrationText, final int position, final List<String> volumes, final List<String> concentrations) {

        if (ll_chooseMode.getVisibility() == View.VISIBLE) {

        }else {

            //隐藏键盘
            View view = this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The title names the 1-based row, e.g. 第3次超滤 for the third row.
            String title = "第" + position + "次超滤";

            OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                    new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // With linkage off the wheels are independent, so options1 indexes
                            // volumes and options2 indexes concentrations.
                            String ml = volumes.get(options1);
                            String ds = concentrations.get(options2);
                            // Custom volume: clears the field, focuses it, records the row index
                            // and concentration, and shows the concentration at once. The ml value
                            // is only written to the list when the keyboard hides.
                            if (ml == "自定义容量") {//自定义容量时弹出键盘手动输入
                                volumeText.setText("");
                                volumeText.setFocusableInTouchMode(true);
                                volumeText.requestFocus();
                                editingDSPosition = position -1;
                                editingDSString=concentrations.get(options2);
                                concentrationText.setText(ds);
                                // java.util.Timer runs its task on its own thread; the keyboard is
                                // requested 300 ms after the focus change.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) volumeText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(volumeText, 0);
                                    }
                                }, 300);
                                // Number input lets the soft keyboard type only digits into the
                                // field.
                                volumeText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                //刷新这里的ds.ml
                                editingDS = dsAndMlList.get(position -1);
                                editingDS.setMl(ml);
                                editingDS.setDs(ds);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
            )
                    .setTitleText(title)
                    .setTitleColor(Color.parseColor("#666666"))
                    .setTitleSize(14)
                    .setSubCalSize(16)
                    .setSubmitColor(Color.parseColor("#466CDC"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#466CDC"))//取消按钮文字颜色
                    .setTextColorCenter(Color.BLACK)
                    .setLinkage(false)//设置是否联动，默认true
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setOutSideCancelable(false)//点击外部dismiss default true
                    .build();
            // Two independent columns, with null for the third.
            pvOptions.setNPicker(volumes, concentrations, null);
            pvOptions.show();
        }

    }
}
