/*
 * Lets the user pick a hospital drug and one of its manufacturers, enter a dose and a usage, and
 * return them to the calling screen as a drug advice. An existing advice passed in as JSON can
 * pre-fill the form. onCreate parses that advice, fills the fields and quietly prefetches the
 * doctor's drug list. The drug and manufacturer rows fetch the list on demand if it is still
 * empty, then open a picker. Picker selections update shared state: a drug rebuilds the
 * manufacturer name list and clears currentFirm, and a manufacturer sets currentFirm and the spec.
 * submitAdvice validates the form and fills the result Intent from either the passed-in advice or
 * currentFirm, depending on noChange.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.GetDrugListBean;
import com.solbeto.sunshine.bean.UseDrugAdviceBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddUseDrugAdviceActivity extends BaseFragmentActivity {
    private RelativeLayout rl_back;
    private EditText et_usage, et_once;
    private TextView tv_size, tv_firm, tv_drugname;
    private LinearLayout ll_firm, ll_drug;

    private List<GetDrugListBean.HospitalDrugListBean> hospitalDrugList = new ArrayList<>();//当前医院所有药品
    /**
     * Built in the same order as hospitalDrugList, so an index found here by indexOf selects the
     * matching drug object; with duplicate names indexOf returns the first one.
     */
    private List<String> hospitalDrugNameList = new ArrayList<>();//当前医院所有药品名称
    private List<GetDrugListBean.HospitalDrugListBean.HospitalDrugBean> currentDrugFirmList = new ArrayList<>();//当前选中药品的所有厂家
    private List<String> currentFirmNameList = new ArrayList<>();//当前选中药品的所有厂家名称
    private UseDrugAdviceBean currentUseDrug;//要编辑的当前用药建议
    private GetDrugListBean.HospitalDrugListBean.HospitalDrugBean currentFirm;//当前选中的厂家
    private RelativeLayout rl_submit;
    /**
     * Starts true and is set false by any picker selection; submitAdvice then takes remark, spec
     * and drug id from currentFirm instead of currentUseDrug.
     */
    private boolean noChange = true;//是否编辑用药建议,如果编辑他,名称药品,选项为编辑之前的选择，否则需要判断当前名称,药品是否在对应的所有选项中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_use_drug_advice);

        //获取之前的记录
        String nowJSON = getIntent().getStringExtra("currentUseDrug");
        Gson gson = new Gson();
        // With no extra, nowJSON is null and Gson returns null, so currentUseDrug stays null and
        // the screen works in add mode.
        currentUseDrug = gson.fromJson(nowJSON, UseDrugAdviceBean.class);

        initView();
        // Quiet prefetch with no HUD and no picker; because both show flags are false, a
        // non-success reply shows no toast.
        getDrugList(false, false, false);//请求药品
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_usage = (EditText) findViewById(R.id.et_usage);
        et_once = (EditText) findViewById(R.id.et_once);
        tv_size = (TextView) findViewById(R.id.tv_size);//规格
        ll_firm = (LinearLayout) findViewById(R.id.ll_firm);
        ll_firm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFirm();
            }
        });
        tv_firm = (TextView) findViewById(R.id.tv_firm);//生产厂家
        ll_drug = (LinearLayout) findViewById(R.id.ll_drug);
        ll_drug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDrug();
            }
        });
        tv_drugname = (TextView) findViewById(R.id.tv_drugName);//药品

        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAdvice();
            }
        });

        //编辑用药建议
        if (currentUseDrug != null) {
            // Edit mode fills the fields from the saved advice, while the drug and manufacturer
            // lists stay empty until the fetch returns.
            tv_drugname.setText(currentUseDrug.getName());
            tv_firm.setText(currentUseDrug.getFirm());
            tv_size.setText(currentUseDrug.getSize());
            et_once.setText(currentUseDrug.getDose());
            et_usage.setText(currentUseDrug.getUsage_quantity());
        }

    }

    //点击药品
    public void clickDrug() {
        // An empty list means the prefetch has not arrived or did not succeed, so fetch again with
        // the HUD and open the drug picker once it returns.
        if (hospitalDrugList.size() <= 0) {
            getDrugList(true, false, true);
        } else {
            showDrug();
        }
    }

    //显示药品
    public void showDrug() {
        showPickerView("请选择药品", hospitalDrugNameList, tv_drugname);
    }

    //点击厂家
    public void clickFirm() {
        // A drug name still equal to the placeholder text means no drug has been chosen yet.
        if (tv_drugname.getText().toString().equals("请选择")) {
            CustomToast.showToast(this, "请先选择药品");
        } else {
            if (hospitalDrugList.size() == 0) {
                // In edit mode, before any drug is picked, currentDrugFirmList is still empty, so
                // after this fetch the callback shows the no-manufacturer toast instead of a
                // picker.
                getDrugList(false, true, true);
            } else {
                showFirm();
            }
        }
    }

    //显示厂家
    public void showFirm() {
        // currentFirmNameList is filled only when a drug is chosen in the picker, so the saved
        // manufacturer alone never makes this list non-empty.
        if (currentFirmNameList.size() > 0) {
            showPickerView("请选择厂家", currentFirmNameList, tv_firm);
        } else {
            CustomToast.showToast(this, "没有可选厂商");
        }
    }


    //提交用药信息
    public void submitAdvice() {

        // Checks run in order and stop at the first failure: drug, manufacturer, dose, usage; the
        // two inputs are compared to the empty string only, so whitespace passes.
        if (tv_drugname.getText().toString().equals("请选择")) {
            CustomToast.showToast(this, "请选择药品");
        } else if (tv_firm.getText().toString().equals("请选择")) {
            CustomToast.showToast(this, "请选择厂商");
        } else if (et_once.getText().toString().equals("")) {
            CustomToast.showToast(this, "请输入每次剂量");
        } else if (et_usage.getText().toString().equals("")) {
            CustomToast.showToast(this, "请输入用法");
        } else {
            Intent data = new Intent();
            // No picker selection since the screen opened: keep the saved advice's remark, spec
            // and drug id, but still require its name to be among the hospital's current drugs.
            if (noChange) {
                if (hospitalDrugNameList.contains(tv_drugname.getText().toString())) {
                    data.putExtra("drugName", tv_drugname.getText().toString());
                    data.putExtra("remark", currentUseDrug.getRemarks());
                    data.putExtra("firm", tv_firm.getText().toString());
                    data.putExtra("spec", currentUseDrug.getSize());
                    data.putExtra("dose", et_once.getText().toString());
                    data.putExtra("usage", et_usage.getText().toString());
                    data.putExtra("drugId", currentUseDrug.getDrugId());
                } else {
                    CustomToast.showToast(this,"当前药品不在选择范围内,请重新选择");
                    return;
                }
            } else {
                // A drug selection resets tv_firm to the placeholder, so passing the earlier check
                // means a manufacturer was picked afterwards and currentFirm belongs to the shown
                // drug.
                if (hospitalDrugNameList.contains(tv_drugname.getText().toString())) {
                    data.putExtra("drugName", tv_drugname.getText().toString());
                    data.putExtra("remark", currentFirm.getRemarks());
                    data.putExtra("firm", tv_firm.getText().toString());
                    data.putExtra("spec", currentFirm.getSpecifications());
                    data.putExtra("dose", et_once.getText().toString());
                    data.putExtra("usage", et_usage.getText().toString());
                    data.putExtra("drugId", currentFirm.getDrugId());
                }else {
                    CustomToast.showToast(this,"当前药品不在选择范围内,请重新选择");
                    return;
                }
            }

            // Edit mode is decided by whether an advice was passed in, not by noChange, so an
            // edited advice always reports its previous drug id.
            if (currentUseDrug != null) {
                data.putExtra("isEdit", "1");
                data.putExtra("oldDrugId", currentUseDrug.getDrugId());
            } else {
                data.putExtra("isEdit", "0");
            }
            // Going back through rl_back finishes without setting any result.
            setResult(1, data);
            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.PatientDetail_addAdvice_saveDrugAdvice, null);
            finish();
        }


    }

    /**
     * Builds a single-column picker over items and writes the chosen item's toString into tv;
     * which TextView is passed decides the follow-up state change, and only tv_drugname and
     * tv_firm trigger one.
     */
    public void showPickerView(String title, List items, TextView tv) {
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv.setText(items.get(options1).toString());

                        // The target view's identity selects the branch, so one listener serves
                        // both pickers.
                        if (tv.equals(tv_drugname)) {//改变了药品
                            noChange = false;//改变了药品
                            tv_firm.setText("请选择");
                            tv_size.setText("");

                            String drugName = tv_drugname.getText().toString();
                            // The name maps back to the drug object because both lists share
                            // order; picking the third name gives position 2 and
                            // hospitalDrugList.get(2).
                            int position = hospitalDrugNameList.indexOf(drugName);
                            GetDrugListBean.HospitalDrugListBean hospitalDrug = hospitalDrugList.get(position);
                            // The manufacturer names are rebuilt from this drug's own list, so
                            // their positions line up for the manufacturer branch below.
                            currentDrugFirmList = hospitalDrug.getList();
                            currentFirmNameList.clear();
                            for (int i = 0; i < currentDrugFirmList.size(); i++) {
                                GetDrugListBean.HospitalDrugListBean.HospitalDrugBean firm = currentDrugFirmList.get(i);
                                currentFirmNameList.add(firm.getName());
                            }
                            // Cleared so the previous drug's manufacturer cannot be submitted with
                            // the new drug.
                            currentFirm = null;

                        }

                        if (tv.equals(tv_firm)) {//当前选中了厂家
                            noChange = false;//改变了厂家
                            // Maps the displayed name back to its HospitalDrugBean through the
                            // shared order of the two manufacturer lists.
                            int position = currentFirmNameList.indexOf(tv_firm.getText().toString());
                            currentFirm = currentDrugFirmList.get(position);

                            tv_size.setText(currentFirm.getSpecifications());
                        }
                    }
                }).setTitleText(title)//标题
                .setTitleColor(Color.parseColor("#666666"))//字体颜色
                .setTitleSize(14)//标题大小
                .setSubCalSize(16)//确定和取消文字大小
                .setSubmitColor(Color.parseColor("#466CDC"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#466CDC"))//取消按钮文字颜色
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setLinkage(false)//设置是否联动
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setOutSideCancelable(false)//点击外部不dismiss
                .build();


        // Only options1 is read in the listener, which matches the single list given here.
        optionsPickerView.setPicker(items);
        optionsPickerView.show();
    }

    /**
     * Posts the doctor id to the drug-list endpoint and, on code 100, replaces hospitalDrugList
     * and rebuilds the name list. isShowDrug and isShowFirm open the matching picker afterwards,
     * and showHud controls the spinner. Without a network connection the method does nothing
     * further.
     */
    public void getDrugList(final boolean isShowDrug, final boolean isShowFirm, final boolean showHud) {
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            HashMap<String, Object> hashMap = new HashMap<>();
            String doctorId = UserInfo.getInstance(AddUseDrugAdviceActivity.this).getDoctor_id();
            hashMap.put("doctorId", doctorId);
            final KProgressHUD hud = KProgressHUD.create(AddUseDrugAdviceActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125, 136, 136, 136));

            // The HUD is created on every call but is shown and dismissed only when showHud is
            // true.
            if (showHud) hud.show();


            HttpUrl.postJson(hashMap, HttpUrl.GET_DRUGS, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "获取药品 - onError" + e.toString());
                    CustomToast.showCustomErrToast(AddUseDrugAdviceActivity.this);
                    // The map sent as the request gets an errorCode entry and is reused as the
                    // analytics payload.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getdrugslistErr, hashMap);
                    if (showHud) hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    //隐藏加载提示
                    if (showHud) hud.dismiss();

                    KLog.e("TAG", "onResponse" + response);
                    Gson gson = new Gson();
                    GetDrugListBean getDrugListBean = gson.fromJson(response, GetDrugListBean.class);
                    if (getDrugListBean != null) {
                        if (getDrugListBean.getCode() == 100) {
                            // The drug list and its name list are both replaced.
                            hospitalDrugList = getDrugListBean.getHospitalDrugList();
                            hospitalDrugNameList.clear();

                            // Names are appended in list order, keeping the index pairing that
                            // showPickerView relies on.
                            for (int i = 0; i < hospitalDrugList.size(); i++) {
                                GetDrugListBean.HospitalDrugListBean drug = hospitalDrugList.get(i);
                                hospitalDrugNameList.add(drug.getName());
                            }

                            if (isShowDrug) {
                                if (hospitalDrugList.size() == 0) {
                                    CustomToast.showToast(AddUseDrugAdviceActivity.this, "没有可选药品");
                                } else {
                                    showDrug();
                                }
                            }
                            if (isShowFirm) {
                                // Checks the manufacturer list of the drug chosen earlier, not the
                                // freshly fetched data, so it is empty unless a drug was picked in
                                // the picker.
                                if (currentDrugFirmList.size() == 0) {
                                    CustomToast.showToast(AddUseDrugAdviceActivity.this, "没有可选厂商");
                                } else {
                                    showFirm();
                                }
                            }
                        } else {
                            hashMap.put("errorCode", getDrugListBean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getdrugslistErr, hashMap);
                            // Server errors are shown only for fetches the user started; the quiet
                            // prefetch only records the analytics event.
                            if (isShowDrug || isShowFirm) {
                                CustomToast.showCustomErrToast(AddUseDrugAdviceActivity.this);
                            }
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getdrugslistErr, hashMap);
                        if (isShowDrug || isShowFirm) {
                            CustomToast.showCustomErrToast(AddUseDrugAdviceActivity.this);
                        }
                    }
                }
            });
        }
    }

}
