/*
 * Shows one historical prescription suggestion for a patient. Patient details arrive as Intent
 * extras and are shown at once, while the prescription itself is fetched by id over HTTP. A
 * successful response is passed as raw JSON through mHandler, which parses it into historyBean,
 * rebuilds both RecyclerView adapters and fills the summary views. historyBean is the shared
 * state: both adapters read it directly and report zero items while it is null. The dialysis-plan
 * text is shortened inline, and tapping it slides up a bottom panel with the full title and
 * content over a dark backdrop.
 */
package com.solbeto.sunshine.activity.activity_patient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.HistoryRecipeSuggestBean;
import com.solbeto.sunshine.bean.UseDrugAdviceBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AnimationUtil;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class HistoryRecipeSuggestActivity extends BaseFragmentActivity {

    private SimpleDraweeView sdv_photo;
    private TextView tv_name, tv_age, tv_sex, tv_doctor, tv_text, tv_3;
    private TextView tv_txfa_detail_title, tv_txfa_detail_content;
    private RecyclerView rv_list, rv_useDrug_list;
    private RelativeLayout rl_back, rl_txfa_detail, rl_useDrug;
    private LinearLayout ll_txfa_detail;
    private TextView tv_mode, tv_drug_names, tv_touxiFA, tv_touxiFADetail, tv_mergeMode, tv_mergeNum;
    private TextView tv_creat_time, tv_used_time;
    private Button btn_close_txfa_detail;
    private View v_blackView;

    private UseDrug_Adapter useDrug_adapter;
    /**
     * Null until a successful response has been handled; every reader except the adapters' item
     * counts assumes it is set.
     */
    private HistoryRecipeSuggestBean historyBean;

    private String presciption_id, use_time, create_time;
    private String name, age, sex, remarks, avatar,doctorName ;
    /**
     * Message code sent by getDate's success path and matched in mHandler.
     */
    private static final int GET_DATE = 100;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATE:
                    String response = (String) msg.obj;
                    Gson gson = new Gson();
                    // The response is parsed again here, after getDate has already parsed it once
                    // to check the code; the result replaces the field the adapters read.
                    historyBean = gson.fromJson(response, HistoryRecipeSuggestBean.class);
                    //设置数据适配器
                    setGridLayout();
                    setDate(historyBean);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_recipe_suggest);
        Intent intent = getIntent();
        use_time = intent.getStringExtra("use_time");

        presciption_id = intent.getStringExtra("presciption_id");
        create_time = intent.getStringExtra("create_time");
        name = intent.getStringExtra("name");
        age = intent.getStringExtra("age");
        sex = intent.getStringExtra("sex");
        remarks = intent.getStringExtra("remarks");
        avatar = intent.getStringExtra("avatar");
        doctorName = intent.getStringExtra("doctorName");

        // The creation-time label uses the layout id R.id.text.
        tv_creat_time = (TextView) findViewById(R.id.text);
        tv_used_time = (TextView) findViewById(R.id.tv_used_time);
        tv_used_time.setText("(使用了" + use_time + ")");
        tv_creat_time.setText(create_time + "创建");

        // initView must run before setPeople and getDate, because the click handlers, the adapters
        // and setDate all use views bound there.
        initView();
        setPeople();

        // Runs after setPeople because tv_3 and tv_doctor are only bound there. When the logged-in
        // user's name equals the prescribing doctor's name, the doctor label and name are hidden.
        if(UserInfo.getInstance(this).getName().equals(doctorName)){
            tv_3.setVisibility(View.GONE);
            tv_doctor.setVisibility(View.GONE);
        }

        // Started last, so the response handler finds every view already bound.
        getDate();
    }

    private void setPeople() {
        sdv_photo = (SimpleDraweeView) findViewById(R.id.sdv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_3=(TextView) findViewById(R.id.tv_3);
        tv_text = (TextView) findViewById(R.id.tv_text);


        sdv_photo.setImageURI(Uri.parse(avatar));
        tv_name.setText(name);
        tv_age.setText(age + "岁");
        // sex must be non-null, since a switch on a null String throws NullPointerException. Codes
        // other than "1", "2" and "3" leave tv_sex with its layout text.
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
        tv_doctor.setText(doctorName);
        // Both a null and an empty remark show the placeholder "---".
        if (TextUtils.isEmpty(remarks)) {
            tv_text.setText("---");
        } else {
            tv_text.setText(remarks);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The back area just finishes the activity; no result is returned.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv_list = (RecyclerView) findViewById(R.id.rv_now_list);
        tv_drug_names = (TextView) findViewById(R.id.tv_drug_names);
        rv_useDrug_list = (RecyclerView) findViewById(R.id.rv_usedrug_list);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_touxiFA = (TextView) findViewById(R.id.tv_touxiFA);
        tv_touxiFADetail = (TextView) findViewById(R.id.tv_touxiFADetail);
        ll_txfa_detail = (LinearLayout) findViewById(R.id.ll_txfa_detail);
        ll_txfa_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before data has loaded, or when the plan has no content, a tap does nothing and
                // no analytics event is sent.
                if (historyBean != null && !historyBean.getModeContent().equals("")) {
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),
                            UMengEventID.PatientDetail_advice_clickTXFADetail, null);
                    showTXFADetail();
                }
            }
        });
        tv_mergeMode = (TextView) findViewById(R.id.tv_mergeMode);
        tv_mergeNum = (TextView) findViewById(R.id.tv_mergeNum);

        // Called here while historyBean is still null, so both lists start with zero items; the
        // handler calls it again once data arrives.
        setGridLayout();

        rl_txfa_detail = (RelativeLayout) findViewById(R.id.rl_txfa_detail);
        btn_close_txfa_detail = (Button) findViewById(R.id.btn_close_txfa_detail);
        // Hides the panel and the backdrop at once; the runnable in showTXFADetail checks
        // visibility so a quick close does not bring the backdrop back.
        btn_close_txfa_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_txfa_detail.setVisibility(View.GONE);
                rl_txfa_detail.setAnimation(AnimationUtil.moveToViewBottom());
                v_blackView.setVisibility(View.GONE);
            }
        });
        tv_txfa_detail_title = (TextView) findViewById(R.id.tv_txfa_detail_title);
        tv_txfa_detail_content = (TextView) findViewById(R.id.tv_txfa_detail_content);
        v_blackView = findViewById(R.id.v_blackView);

        rl_useDrug = (RelativeLayout) findViewById(R.id.rl_useDrug);
    }

    //弹出透析方案详情
    public void showTXFADetail() {
        rl_txfa_detail.setVisibility(View.VISIBLE);
        rl_txfa_detail.setAnimation(AnimationUtil.moveToViewLocation());//弹出底部view

        // A new Handler is made on each call, so repeated taps queue separate 200 ms runnables.
        Handler mhandler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Only while the panel is still open: a close within the 200 ms leaves no backdrop.
                if (rl_txfa_detail.getVisibility() == View.VISIBLE) {
                    v_blackView.setVisibility(View.VISIBLE);//显示黑色背景
                }
            }
        };
        mhandler.postDelayed(r, 200);

        // Only reached through the click listener, which has already checked that historyBean is
        // set.
        tv_txfa_detail_title.setText(historyBean.getModeTitle());
        tv_txfa_detail_content.setText(historyBean.getModeContent());

    }

    /**
     * Shortens the plan text to roughly two short lines and appends a blue "details" suffix. Short
     * text that fits is set as plain text and the method returns early; every other path ends with
     * HTML-formatted text. Example: a single 50-character paragraph is cut to its first 40
     * characters, then 15 more are dropped, leaving 25 characters plus the suffix.
     */
    private void setFinalTXFAStr(String str) {
        String  faStr = str;
        int oneLine = 20;
        String finalStr = "", addStr = "   此方案详情介绍...";
        String[] parah = faStr.split("\n");
        // A string with no newline splits into one element, so single-paragraph text takes this
        // branch.
        if (parah.length == 1) {//只有一段
            if (faStr.length() <= 40) {
                finalStr = faStr;
                tv_touxiFADetail.setText(finalStr);
                return;
            } else {
                faStr = faStr.substring(0, 40);
                faStr = faStr.substring(0, faStr.length() - 15);
            }
        } else if (parah.length >= 2) {
            String first = parah[0];
            // A first paragraph over 40 characters is handled like a long single paragraph and
            // keeps its first 25 characters.
            if (first.length() > 40) {
                faStr = first.substring(0, 40);
                faStr = faStr.substring(0, faStr.length() - 15);
            } else {
                if (first.length() > oneLine) {
                    // A first paragraph of 26–40 characters keeps its first 25 characters. One
                    // of 21–25 characters is kept whole.
                    if (first.length() > 25) {
                        faStr = first.substring(0, 25);
                    } else {
                        faStr = first;
                    }
                } else if (first.length() <= oneLine) {
                    faStr = first;
                    faStr = faStr + "\n";
                    String second = parah[1];
                    if (second.length() > oneLine) {
                        faStr = faStr + second.substring(0, 15);
                    } else {
                        // With exactly two short paragraphs the text fits, so both are shown whole
                        // without the suffix.
                        if (parah.length <= 2) {
                            faStr = faStr + second;
                            tv_touxiFADetail.setText(faStr);
                            return;
                        } else {
                            // With three or more paragraphs only up to 5 characters of the second
                            // are kept, leaving room for the suffix.
                            if (second.length() > 5) {
                                faStr = faStr + second.substring(0, 5);
                            } else {
                                faStr = faStr + second;
                            }
                        }
                    }
                }
            }
        }
        // The suffix is wrapped in a font tag, which is why Html.fromHtml is used for the final
        // text.
        finalStr = faStr + "<font color='#466CDC'>" + addStr + "</font>";
        tv_touxiFADetail.setText(Html.fromHtml(finalStr));

    }

    //获取历史处方建议
    private void getDate() {
        // Without a network connection no request is sent and nothing is shown or reported.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            // The same map holds the request body and is reused as the analytics payload, with
            // errorCode added on failure.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("prescriptionId", presciption_id);
            final KProgressHUD hud = MyApplicaiton.showHUD(HistoryRecipeSuggestActivity.this);
            HttpUrl.postJson(hashMap, HttpUrl.HISTORY_CF, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "历史处方建议-onError" + e.toString());
                    // The progress indicator is dismissed on every outcome: here on transport
                    // errors and at the start of onResponse.
                    hud.dismiss();
                    CustomToast.showCustomErrToast(HistoryRecipeSuggestActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getPresciptioninfoErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "历史处方建议-请求成功：" + response);
                    Gson gson = new Gson();
                    HistoryRecipeSuggestBean bean = gson.fromJson(response, HistoryRecipeSuggestBean.class);
                    if (bean != null) {
                        // A code of 100 counts as success; the raw response string is handed to
                        // mHandler instead of the parsed bean.
                        if (bean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = GET_DATE;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            CustomToast.showCustomErrToast(HistoryRecipeSuggestActivity.this);
                            // Any other code is reported to analytics as the error code.
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getPresciptioninfoErr, hashMap);
                        }
                    } else {
                        CustomToast.showCustomErrToast(HistoryRecipeSuggestActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.getPresciptioninfoErr, hashMap);
                    }

                }
            });
        }
    }

    // 设置处方建议 数据
    private void setDate(HistoryRecipeSuggestBean bean) {
        // Reads the field historyBean rather than the bean parameter; both refer to the same
        // object on the only call path.
        tv_mode.setText(historyBean.getDialysisModeStr());
        tv_drug_names.setText(historyBean.getDrugsName());
        tv_touxiFA.setText(historyBean.getModeTitle());
        setFinalTXFAStr(historyBean.getModeContent());
        tv_mergeMode.setText(historyBean.getMergeMode());
        // Shows the merge count followed by a times-per-week unit, e.g. 3 becomes "3 次 / 周".
        tv_mergeNum.setText(historyBean.getMergeNum() + " 次 / 周");


        // The external-drug section is hidden when the list is empty and shown otherwise; this
        // assumes the list itself is non-null.
        if(historyBean.getPrescriptionDetailedList().size()==0){
            rl_useDrug.setVisibility(View.GONE);
        }else{
            rl_useDrug.setVisibility(View.VISIBLE);
        }
    }

    //设置列表布局与适配器
    private void setGridLayout() {
        // Two-column grid for the current prescription rows; the drug list below uses a single
        // vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(gridLayoutManager);
        Adapter adapter = new Adapter(this);
        rv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_useDrug_list.setLayoutManager(linearLayoutManager);
        useDrug_adapter = new UseDrug_Adapter(this);
        rv_useDrug_list.setAdapter(useDrug_adapter);
        useDrug_adapter.notifyDataSetChanged();
    }

    //医嘱外用药
    class UseDrug_Adapter extends RecyclerView.Adapter<UseDrug_Adapter.UseDrugAdvice_Holder> {
        private Context mContext;

        public UseDrug_Adapter(Context context) {
            this.mContext = context;
        }

        @Override
        public UseDrugAdvice_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usedrugadvice, parent, false);
            UseDrugAdvice_Holder holder = new UseDrugAdvice_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(UseDrugAdvice_Holder holder, int position) {
            UseDrugAdviceBean usedrugBean = historyBean.getPrescriptionDetailedList().get(position);
            // Size, dose and usage quantity are joined with three spaces each.
            holder.tv_usage.setText(usedrugBean.getSize() + "   " + usedrugBean.getDose() + "   " + usedrugBean.getUsage_quantity());
            String nameText = usedrugBean.getName();
            // A non-empty remark is added in full-width parentheses; with no remark a single space
            // separates the name from the manufacturer.
            if (!"".equals(usedrugBean.getRemarks())) {
                nameText = nameText + "（" + usedrugBean.getRemarks() + "）";
            } else {
                nameText = nameText + " ";
            }
            // The manufacturer is rendered in grey through an HTML font tag, so the whole text
            // goes through Html.fromHtml.
            nameText = nameText + "<font color='#888888'>" + usedrugBean.getFirm() + "</font>";
            holder.tv_drugName.setText(Html.fromHtml(nameText));
        }

        @Override
        public int getItemCount() {
            // Zero rows until data has loaded, so binding is never asked for positions before
            // historyBean exists.
            return historyBean == null ? 0 : historyBean.getPrescriptionDetailedList().size();
        }

        class UseDrugAdvice_Holder extends RecyclerView.ViewHolder {
            TextView tv_drugName, tv_usage;

            public UseDrugAdvice_Holder(View itemView) {
                super(itemView);
                tv_drugName = (TextView) itemView.findViewById(R.id.tv_item_drugName);
                tv_usage = (TextView) itemView.findViewById(R.id.tv_item_usage);
            }
        }
    }

    //现行处方建议
    class Adapter extends RecyclerView.Adapter<Adapter.Adapter_Holder> {
        private Context mContext;

        public Adapter(Context context) {
            this.mContext = context;
        }

        @Override
        public Adapter_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_suggess_now, parent, false);
            Adapter_Holder holder = new Adapter_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Adapter_Holder holder, int position) {
            HistoryRecipeSuggestBean.HistoryUltraAdviceArrBean arrBean = historyBean.getUltraAdviceArr().get(position);
            // Rows are numbered from 1, so position 0 shows "1".
            holder.tv_num.setText(String.valueOf(position + 1));
            holder.tv_volume.setText(arrBean.getMl() + "ml");
            // Concatenating with an empty string turns the value into text whatever its type.
            holder.tv_concentration.setText("" + arrBean.getDs());

        }

        @Override
        public int getItemCount() {
            // Zero rows while historyBean is null, as in the drug adapter.
            return historyBean == null ? 0 : historyBean.getUltraAdviceArr().size();
        }

        class Adapter_Holder extends RecyclerView.ViewHolder {

            TextView tv_num, tv_volume, tv_concentration;

            public Adapter_Holder(View itemView) {
                super(itemView);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
                tv_concentration = (TextView) itemView.findViewById(R.id.tv_concentration);
            }
        }
    }
}
