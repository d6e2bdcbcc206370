/*
 * Lets the user pick a hospital by drilling down from provinces to cities to hospitals, or by
 * searching or adding one, and returns the chosen id and name to the caller with result code 22.
 * The level string and the tapped province and city ids are shared state: list taps advance them,
 * back buttons roll them back, and search and add read them to pick the parent id. Every fetch
 * posts to the server and checks the reply code, then passes the raw JSON to mHandler. The handler
 * parses it again, refills the matching list, rebuilds that list's adapter and switches the
 * visible panel. Each of the four layout methods sets every panel view, so the screen is fully
 * defined by whichever one ran last.
 */
package com.solbeto.sunshine.activity.activity_login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.HospitalBean;
import com.solbeto.sunshine.bean.HospitalBean.HospitaListBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Implements OnClickListener so that one switch in onClick handles every fixed button, while list
 * rows get their own listeners in the adapters.
 */
public class ChooseHospitalActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * rl_back1 to rl_back4 are per-panel back buttons; each layout method makes exactly one of
     * them visible.
     */
    private RelativeLayout rl_back1, rl_back2, rl_back3, rl_back4, rl_add_hospital;
    private TextView tv_countersign;
    private EditText et_text, et_add_hospital;
    private String level = "1"; //1 2 3 分别对应 获取省 市 医院列表
    /**
     * Parent id for the first fetch in onCreate only; later fetches pass the tapped province or
     * city id instead, and this field is never changed.
     */
    private String id = "0";
    /**
     * The province and city tapped; stepping back clears those below the list shown.
     */
    private String province_id, city_id, hospital_id;
    /**
     * Kept in a field because the add callback reads it after the server replies, to return it
     * with the new id.
     */
    private String hospital_name;
    private RecyclerView list_province, list_city, list_hospital;
    private Province_Adapter province_adapter;
    private City_Adapter city_adapter;
    /**
     * Backing lists read directly by the three adapters; the handler clears and refills them in
     * place, and the adapters hold no copies of their own.
     */
    private ArrayList<HospitaListBean> province_listBeen = new ArrayList<HospitaListBean>();
    private ArrayList<HospitaListBean> city_listBeen = new ArrayList<HospitaListBean>();
    private ArrayList<HospitaListBean> hospital_listBeen = new ArrayList<HospitaListBean>();
    private Hospital_Adapter hospital_adapter;
    /**
     * rl_list_result is hidden only on the add form, and rl_hospital_show is toggled as the
     * hospital panel; list_hospital itself is never toggled.
     */
    private RelativeLayout rl_add_hospital_item, rl_hospital_show, rl_list_result;
    /**
     * Values for msg.what; each tells mHandler which list the JSON in msg.obj fills and which
     * panel to show.
     */
    private static final int GET_PROVINCE_SUCCESS = 100;
    private static final int GET_CITY_SUCCESS = 101;
    private static final int GET_HOSPITAL_SUCCESS = 102;

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * activity. Each case gets a raw response string that the network callback has already checked
     * for code 100. It parses the string again into a HospitalBean and replaces the list's
     * contents, then installs a fresh adapter before showing the panel, so the panel opens on the
     * new data.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PROVINCE_SUCCESS:  //省信息获取成功
                    String province = (String) (msg.obj);
                    Gson gson = new Gson();
                    HospitalBean hospitalBean1 = gson.fromJson(province, HospitalBean.class);
                    province_listBeen.clear();
                    province_listBeen.addAll(hospitalBean1.getHospitaList());
                    setProvinceRecyclerView();
                    KLog.e("TAG", "显示省布局");
                    setprovinceLayout();
                    break;

                case GET_CITY_SUCCESS:  //市获取成功
                    String city = (String) (msg.obj);
                    Gson gson2 = new Gson();
                    HospitalBean hospitalBean2 = gson2.fromJson(city, HospitalBean.class);
                    city_listBeen.clear();
                    city_listBeen.addAll(hospitalBean2.getHospitaList());
                    setCityRecyclerView();
                    KLog.e("TAG", "显示市布局");
                    setcityLayout();
                    break;

                // Reached both from a level 3 fetch and from a search, so search results at any
                // level replace the hospital list and open the hospital panel.
                case GET_HOSPITAL_SUCCESS:
                    String hospital = (String) (msg.obj);
                    Gson gson3 = new Gson();
                    HospitalBean hospitalBean3 = gson3.fromJson(hospital, HospitalBean.class);
                    hospital_listBeen.clear();
                    hospital_listBeen.addAll(hospitalBean3.getHospitaList());
                    setHospitalRecyclerView();
                    sethospitalLayout();
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the first fetch, because the handler and layout methods use the
        // views it looks up.
        AppendMainBody(R.layout.activity_choose_hospital);
        initView();
        getDate(level, id);
    }

    /**
     * Province step: only back1 is shown, so going back from here leaves the activity, and the add
     * form and its submit button are hidden.
     */
    private void setprovinceLayout() {
        rl_back1.setVisibility(View.VISIBLE);

        rl_back2.setVisibility(View.GONE);
        rl_back3.setVisibility(View.GONE);
        rl_back4.setVisibility(View.GONE);

        rl_list_result.setVisibility(View.VISIBLE);
        list_province.setVisibility(View.VISIBLE);
        list_city.setVisibility(View.GONE);
        rl_hospital_show.setVisibility(View.GONE);

        rl_add_hospital.setVisibility(View.GONE);
        tv_countersign.setVisibility(View.GONE);
    }

    /**
     * City step: back2 is the only back button shown, and it returns to the province list already
     * loaded.
     */
    private void setcityLayout() {
        rl_back1.setVisibility(View.GONE);

        rl_back2.setVisibility(View.VISIBLE);
        rl_back3.setVisibility(View.GONE);
        rl_back4.setVisibility(View.GONE);

        rl_list_result.setVisibility(View.VISIBLE);
        list_province.setVisibility(View.GONE);
        list_city.setVisibility(View.VISIBLE);
        rl_hospital_show.setVisibility(View.GONE);

        rl_add_hospital.setVisibility(View.GONE);
        tv_countersign.setVisibility(View.GONE);

    }

    /**
     * Hospital step, shown with back3; it is also where search results land and where back4
     * returns from the add form.
     */
    private void sethospitalLayout() {
        rl_back1.setVisibility(View.GONE);

        rl_back2.setVisibility(View.GONE);
        rl_back3.setVisibility(View.VISIBLE);
        rl_back4.setVisibility(View.GONE);

        rl_list_result.setVisibility(View.VISIBLE);
        list_province.setVisibility(View.GONE);
        list_city.setVisibility(View.GONE);
        rl_hospital_show.setVisibility(View.VISIBLE);

        rl_add_hospital.setVisibility(View.GONE);
        tv_countersign.setVisibility(View.GONE);

    }

    /**
     * Add form: hides the whole list area and shows the name field, the submit button
     * tv_countersign and back4, which returns to the hospital panel.
     */
    private void setaddhospitalLayout() {
        rl_back1.setVisibility(View.GONE);

        rl_back2.setVisibility(View.GONE);
        rl_back3.setVisibility(View.GONE);
        rl_back4.setVisibility(View.VISIBLE);

        rl_list_result.setVisibility(View.GONE);
        list_province.setVisibility(View.GONE);
        list_city.setVisibility(View.GONE);
        rl_hospital_show.setVisibility(View.GONE);
        rl_add_hospital.setVisibility(View.VISIBLE);
        tv_countersign.setVisibility(View.VISIBLE);

    }

    /**
     * Looks up every view once and wires the back buttons, the add entry and the submit button to
     * onClick. rl_add_hospital_item only acts as a trigger; no layout method shows or hides it.
     */
    private void initView() {
        rl_back1 = (RelativeLayout) findViewById(R.id.rl_back1);
        rl_back2 = (RelativeLayout) findViewById(R.id.rl_back2);
        rl_back3 = (RelativeLayout) findViewById(R.id.rl_back3);
        rl_back4 = (RelativeLayout) findViewById(R.id.rl_back4);

        tv_countersign = (TextView) findViewById(R.id.tv_countersign);
        et_text = (EditText) findViewById(R.id.et_text);

        list_province = (RecyclerView) findViewById(R.id.list_province);  //省列表
        list_city = (RecyclerView) findViewById(R.id.list_city);   //市列表
        list_hospital = (RecyclerView) findViewById(R.id.list_hospital);  //医院列表
        rl_add_hospital_item = (RelativeLayout) findViewById(R.id.rl_add_hospital_item); //找不到点我添加
        rl_hospital_show = (RelativeLayout) findViewById(R.id.rl_hospital_show); //医院列表显示
        rl_list_result = (RelativeLayout) findViewById(R.id.rl_list_result); //所有列表显示

        et_add_hospital = (EditText) findViewById(R.id.et_add_hospital);
        rl_add_hospital = (RelativeLayout) findViewById(R.id.rl_add_hospital);

        rl_back1.setOnClickListener(this);
        rl_back2.setOnClickListener(this);
        rl_back3.setOnClickListener(this);
        rl_add_hospital_item.setOnClickListener(this);
        tv_countersign.setOnClickListener(this);
        rl_back4.setOnClickListener(this);

        et_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on the key-down half of Enter, so one press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    KLog.e("TAG", "键盘搜索内容" + et_text.getText().toString());
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // The search runs only when the input method reports itself active, and it
                    // hides the keyboard first.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        KLog.e("TAG", "所在页面级别" + level);
                        KLog.e("TAG", "父id" + province_id);
                        KLog.e("TAG", "父id" + city_id);
                        KLog.e("TAG", "搜索内容" + et_text.getText().toString());

                        // The scope is the deepest id chosen. With nothing chosen it is null, with
                        // only a province it is province_id, and with both it is city_id. For
                        // example, province_id "5" with city_id null gives "5". A city with no
                        // province matches no branch, so find_id stays null, and findHospital
                        // sends "0" for null.
                        String find_id = null;
                        if (TextUtils.isEmpty(province_id) && TextUtils.isEmpty(city_id)) {
                            find_id = null;
                        } else if (!TextUtils.isEmpty(province_id) && TextUtils.isEmpty(city_id)) {
                            find_id = province_id;
                        } else if (!TextUtils.isEmpty(province_id) && !TextUtils.isEmpty(city_id)) {
                            find_id = city_id;
                        }

                        // An empty query is refused with a toast and no request is sent.
                        if (!TextUtils.isEmpty(et_text.getText().toString())) {
                            KLog.e("TAG", "执行搜索方法");
                            findHospital(et_text.getText().toString(), find_id, level);
                        } else {
                            CustomToast.showToast(ChooseHospitalActivity.this, "请填写查询的内容");
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each back button changes the visible panel: back2 goes to provinces, back3 to
            // cities, back4 from the add form to hospitals. back2 and back3 also step the level and
            // the chosen ids back, so a search is scoped to the list shown. The lists already
            // loaded are reused and not fetched again. Only back1 leaves the activity.
            case R.id.rl_back1:
                back();
                break;

            case R.id.rl_back2:
                level = "1";
                province_id = null;
                city_id = null;
                setprovinceLayout();
                break;

            case R.id.rl_back3:
                level = "2";
                city_id = null;
                setcityLayout();
                break;

            // Only switches panels; level and the ids are kept, so the hospital list and any
            // search from it keep the city scope.
            case R.id.rl_back4:
                sethospitalLayout();
                break;

            case R.id.tv_countersign:
                // The new hospital is sent with city_id as its parent, so a city must have been
                // tapped first.
                if (TextUtils.isEmpty(city_id)) {
                    CustomToast.showToast(ChooseHospitalActivity.this, "请先选择医院所在的城市");
                } else if (!TextUtils.isEmpty(et_add_hospital.getText())) {
                    KLog.e("TAG", "所属市id" + city_id);
                    KLog.e("TAG", "医院名称" + et_add_hospital.getText());
                    // Stored in the field because the add success callback reads hospital_name
                    // rather than this parameter.
                    hospital_name = String.valueOf(et_add_hospital.getText());
                    KLog.e("TAG", "执行添加方法");
                    addHospital(city_id, hospital_name);

                } else {
                    CustomToast.showToast(ChooseHospitalActivity.this, "请填写医院名称");
                }
                break;

            // Opens the add form without touching level or the ids; the city_id check on submit
            // then decides whether anything can be sent.
            case R.id.rl_add_hospital_item:
                setaddhospitalLayout();
                break;
        }
    }

    /**
     * Posts level and parent id to the hospital list endpoint. With no network nothing is sent and
     * nothing is shown. A code 100 reply is routed to mHandler by level. Any other code, a null
     * parse or a transport error shows the generic error toast and reports an analytics event; the
     * HUD is dismissed in both callbacks.
     */
    private void getDate(String level, String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("level", level);
        hashMap.put("id", id);

        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final KProgressHUD hud = MyApplicaiton.showHUD(ChooseHospitalActivity.this);
            HttpUrl.postJson(hashMap, HttpUrl.GETHOSPITAL, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "onError" + e.toString());
                    hud.dismiss();
                    CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                    // Reuses the request map, so the analytics event carries level, id and
                    // errorCode together.
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),
                            UMengEventID.getHospitalListErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    Gson gson = new Gson();
                    HospitalBean hospitalBean = gson.fromJson(response, HospitalBean.class);
                    if (hospitalBean == null) {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.getHospitalListErr, hashMap);
                        CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                        return;
                    }

                    int code = hospitalBean.getCode();
                    if (code == 100) {
                        // level here is this method's parameter, which shadows the field and is
                        // captured when the request is made. A reply is therefore routed by the
                        // level it was requested for, even if the field has changed meanwhile.
                        KLog.e("TAG", "这里看level是多少" + level);
                        if ("1".equals(level)) {  //获取省列表
                            KLog.e("TAG", "获取省 信息");
                            KLog.e("TAG", "获取省" + response);
                            Message msg = mHandler.obtainMessage();
                            msg.what = GET_PROVINCE_SUCCESS;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        } else if ("2".equals(level)) {  //获取市列表
                            KLog.e("TAG", "获取市 信息");
                            KLog.e("TAG", "获取市" + response);
                            Message msg = mHandler.obtainMessage();
                            msg.what = GET_CITY_SUCCESS;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        } else if ("3".equals(level)) { //获取医院列表
                            KLog.e("TAG", "获取医院 信息");
                            KLog.e("TAG", "获取医院" + response);
                            Message msg = mHandler.obtainMessage();
                            msg.what = GET_HOSPITAL_SUCCESS;
                            msg.obj = response;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Records the server's own code, not the constant used for transport and
                        // parse failures.
                        hashMap.put("errorCode", hospitalBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.getHospitalListErr, hashMap);
                        CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Reports the submit to analytics before the network check, so that event is sent even when no
     * request follows. Posts the parent city id and the name. A code 100 reply returns the
     * server's id with the typed name and closes the activity. Codes 1 and 2 show the error toast
     * and record their code. Any other code, or a reply that parses to null, is only recorded,
     * with no toast.
     */
    private void addHospital(String id, String name) {
        KLog.e("TAG", "传进来id" + id);
        KLog.e("TAG", "传进来name" + name);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("id", id);
        hashMap.put("name", name);
        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                UMengEventID.Register_submitAddHospital, hashMap);
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final KProgressHUD hud = MyApplicaiton.showHUD(ChooseHospitalActivity.this);
            HttpUrl.postJson(hashMap, HttpUrl.ADDHOSPITAL, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "onError" + e.toString());
                    CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),
                            UMengEventID.hospitalCreateErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "onResponse" + response);
                    Gson gson = new Gson();
                    MessageBean messageBean = gson.fromJson(response,
                            MessageBean.class);
                    if (messageBean == null) {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.hospitalCreateErr, hashMap);
                        return;
                    }

                    if (messageBean.getCode() == 100) {

                        Bundle bundle = new Bundle();
                        // The reply's id becomes the new hospital's id as a string, the same form
                        // a list tap returns.
                        bundle.putString("hospital_id", String.valueOf(messageBean.getId()));
                        bundle.putString("hospital_name", hospital_name);
                        // Result code 22 with these two extras matches what a tap in the hospital
                        // list returns; the extras go onto the activity's own launch intent.
                        setResult(22, getIntent().putExtras(bundle));
                        ChooseHospitalActivity.this.finish();
                        CustomToast.showToast(ChooseHospitalActivity.this, "添加成功");
                    } else if (messageBean.getCode() == 1) {
                        CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                        hashMap.put("errorCode", "1");
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.hospitalCreateErr, hashMap);
                    } else if (messageBean.getCode() == 2) {
                        CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                        hashMap.put("errorCode", "2");
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.hospitalCreateErr, hashMap);
                    } else {
                        hashMap.put("errorCode", messageBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.hospitalCreateErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Posts the query, the scope id (or "0" when none was chosen) and the level to the search
     * endpoint. For example, with province "5" tapped, level is already "2", so the request is
     * name, id "5", level "2". A code 100 reply goes to mHandler as GET_HOSPITAL_SUCCESS whatever
     * the level. Failures show the error toast and record an analytics event.
     */
    private void findHospital(String name, String id, String level) {
        KLog.e("TAG", "传来的name" + name);
        KLog.e("TAG", "传来的id" + id);
        KLog.e("TAG", "传来的level" + level);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("name", name);
        if (!TextUtils.isEmpty(id)) {
            hashMap.put("id", id);
        } else {
            hashMap.put("id", "0");
        }
        hashMap.put("level", level);
        KLog.e("TAG", "hashMap" + hashMap.size());
        // Sent before the network check; on failure the same map gets errorCode added and is
        // reported again.
        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                UMengEventID.Register_searchHospital, hashMap);
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            final KProgressHUD hud = MyApplicaiton.showHUD(ChooseHospitalActivity.this);
            HttpUrl.postJson(hashMap, HttpUrl.FINDHOSPITAL, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "onError" + e.toString());
                    CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getApplicationContext(),
                            UMengEventID.hospitalSearchErr, hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    KLog.e("TAG", "onResponse" + response);
                    Gson gson = new Gson();
                    HospitalBean hospitalBean = gson.fromJson(response, HospitalBean.class);

                    if (hospitalBean == null) {
                        CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.hospitalSearchErr, hashMap);
                        return;
                    }

                    if (hospitalBean.getCode() == 100) {

                        Message msg = mHandler.obtainMessage();
                        msg.what = GET_HOSPITAL_SUCCESS;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    } else {
                        CustomToast.showCustomErrToast(ChooseHospitalActivity.this);
                        hashMap.put("errorCode", hospitalBean.getCode());
                        MyApplicaiton.sendUMengEvent(getApplicationContext(),
                                UMengEventID.hospitalSearchErr, hashMap);
                    }
                }
            });
        }
    }

    /**
     * Runs on every province fetch and installs a new layout manager and a new adapter rather than
     * notifying the old adapter, so the refilled list is laid out afresh from the top.
     */
    private void setProvinceRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChooseHospitalActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为竖直布局
        list_province.setLayoutManager(layoutManager);
        province_adapter = new Province_Adapter(ChooseHospitalActivity.this);
        list_province.setAdapter(province_adapter);
    }

    /**
     * Same pattern as setProvinceRecyclerView, for the city list.
     */
    private void setCityRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChooseHospitalActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为竖直布局
        list_city.setLayoutManager(layoutManager);
        city_adapter = new City_Adapter(ChooseHospitalActivity.this);
        list_city.setAdapter(city_adapter);
    }

    /**
     * Same pattern again, for the hospital list, used by both fetches and searches.
     */
    private void setHospitalRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChooseHospitalActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为竖直布局
        list_hospital.setLayoutManager(layoutManager);
        hospital_adapter = new Hospital_Adapter(ChooseHospitalActivity.this);
        list_hospital.setAdapter(hospital_adapter);
    }

    /**
     * Binds province_listBeen rows into the shared item layout with the arrow shown, and a tap
     * starts the city fetch. It reads the activity's list on each call, so its size and rows
     * follow whatever the handler loaded last.
     */
    class Province_Adapter extends RecyclerView.Adapter<Province_Adapter.Province_Holder> {

        private Context mContext;

        public Province_Adapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Province_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gethospital_item,
                    parent, false);
            Province_Holder holder = new Province_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Province_Holder holder, int position) {
            final HospitaListBean listBean = province_listBeen.get(position);
            final String name = listBean.getName();
            holder.tv_name.setText(listBean.getName());
            holder.im_right.setVisibility(View.VISIBLE);

            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The city panel is not shown here but only when the reply reaches mHandler.
                    // If the fetch fails, the province list stays on screen while level is already
                    // "2" and province_id is set, which scopes any search to this province.
                    province_id = String.valueOf(listBean.getId());
                    KLog.e("TAG", "点击省 获取市");
                    KLog.e("TAG", "name" + name);
                    KLog.e("TAG", "当前level" + level);
                    KLog.e("TAG", "省id" + province_id);
                    level = "2";
                    getDate(level, province_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return province_listBeen.size();
        }

        /**
         * Holds the three views of the gethospital_item row, so binding needs no lookups.
         */
        class Province_Holder extends RecyclerView.ViewHolder {
            RelativeLayout list_item;
            TextView tv_name;
            ImageView im_right;

            public Province_Holder(View itemView) {
                super(itemView);
                list_item = (RelativeLayout) itemView.findViewById(R.id.list_item);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                im_right = (ImageView) itemView.findViewById(R.id.im_right);
            }
        }
    }

    /**
     * Uses the same row layout as the provinces; a tap records the city and fetches its hospitals.
     */
    class City_Adapter extends RecyclerView.Adapter<City_Adapter.City_Holder> {

        private Context mContext;

        public City_Adapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public City_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gethospital_item,
                    parent, false);
            City_Holder holder = new City_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(City_Holder holder, int position) {
            final HospitaListBean listBean = city_listBeen.get(position);
            holder.tv_name.setText(listBean.getName());
            holder.im_right.setVisibility(View.VISIBLE);

            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike a province tap, this switches to the next panel at once. Until the
                    // reply is handled, the hospital panel shows whatever hospital_listBeen held
                    // before, such as a previous city's or a search's results.
                    city_id = String.valueOf(listBean.getId());
                    KLog.e("TAG", "点击市 获取医院");
                    KLog.e("TAG", "当前level" + level);
                    KLog.e("TAG", "市id" + city_id);
                    level = "3";
                    getDate(level, city_id);
                    sethospitalLayout();
                }
            });
        }

        @Override
        public int getItemCount() {
            return city_listBeen.size();
        }

        /**
         * Same three views as Province_Holder, for city rows.
         */
        class City_Holder extends RecyclerView.ViewHolder {
            RelativeLayout list_item;
            TextView tv_name;
            ImageView im_right;

            public City_Holder(View itemView) {
                super(itemView);
                list_item = (RelativeLayout) itemView.findViewById(R.id.list_item);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                im_right = (ImageView) itemView.findViewById(R.id.im_right);
            }
        }
    }

    /**
     * Last step: rows hide the arrow because nothing lies below a hospital, and a tap ends the
     * activity with the chosen hospital.
     */
    class Hospital_Adapter extends RecyclerView.Adapter<Hospital_Adapter.Hospital_Holder> {

        private Context mContext;

        public Hospital_Adapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Hospital_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gethospital_item,
                    parent, false);
            Hospital_Holder holder = new Hospital_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Hospital_Holder holder, int position) {
            final HospitaListBean listBean = hospital_listBeen.get(position);
            holder.tv_name.setText(listBean.getName());
            holder.im_right.setVisibility(View.GONE);

            holder.list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is written, but the result is built from this row's id and name
                    // and returned with code 22, the same result a successful add gives.
                    hospital_id = String.valueOf(listBean.getId());
                    KLog.e("TAG", "点击医院id" + hospital_id);
                    Bundle bundle = new Bundle();
                    bundle.putString("hospital_id", hospital_id);
                    bundle.putString("hospital_name", listBean.getName());
                    setResult(22, getIntent().putExtras(bundle));
                    ChooseHospitalActivity.this.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return hospital_listBeen.size();
        }

        /**
         * Same three views as the other holders; im_right is kept only so that binding can hide
         * it.
         */
        class Hospital_Holder extends RecyclerView.ViewHolder {
            RelativeLayout list_item;
            TextView tv_name;
            ImageView im_right;

            public Hospital_Holder(View itemView) {
                super(itemView);
                list_item = (RelativeLayout) itemView.findViewById(R.id.list_item);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                im_right = (ImageView) itemView.findViewById(R.id.im_right);
            }
        }
    }
}
