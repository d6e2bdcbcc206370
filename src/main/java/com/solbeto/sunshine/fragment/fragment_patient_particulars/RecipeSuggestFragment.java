/*
 * Shows one patient's prescription suggestions: the current prescription in a header view (mode,
 * dose grid, drug list) above a pull-to-refresh, load-more list of earlier prescriptions. getDate
 * posts a paged request, and its callback sorts the result into a Message for mHandler. The
 * handler's switch refills the shared fields currentRecipe, arrBeen, listBeen and deleteId and
 * notifies the three adapters. The adapters read those fields directly rather than keeping their
 * own copies, so the fields must be updated before notifyDataSetChanged. peopleid comes from the
 * host activity in onAttach, and a delete, an edit result or refresh() reloads page 1.
 */
package com.solbeto.sunshine.fragment.fragment_patient_particulars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.adapter.ListBaseAdapter;
import com.github.jdsjlzx.adapter.SuperViewHolder;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_patient.AddRecipeActivity;
import com.solbeto.sunshine.activity.activity_patient.HistoryRecipeSuggestActivity;
import com.solbeto.sunshine.activity.activity_patient.PatientDetailsActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.bean.RecipeSuggestBean;
import com.solbeto.sunshine.bean.UseDrugAdviceBean;
import com.solbeto.sunshine.dialog.CustomDialog;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.AutoUtils;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The host activity must be PatientDetailsActivity: onAttach, the mode-detail click and the
 * history-row click all cast the activity to it, and the cast throws for any other host.
 */
public class RecipeSuggestFragment extends BaseFragment {

    /**
     * limit goes to the server as the string "10" on every request. page starts at 1 and changes
     * only when a successful response comes back for another page number, or when a refresh resets
     * it.
     */
    private String limit = "10";
    private int page = 1;
    /**
     * Set in onAttach and sent as patientId with every list request and in the edit intent.
     */
    private String peopleid;

    private LRecyclerView lr_list;
    private TextView tv_error_msg;
    private Button btn_close_txfa_detail;
    private LinearLayout ll_error, ll_touxiFADetail;
    private View headView, v_blackView;
    private RelativeLayout rl_txfa_detail, rl_history;

    //header的控件
    private TextView tv_now_time, tv_delete, tv_alter, tv_touxiFA, tv_mode, tv_mergeMode, tv_mergeNum, tv_touxiFADetail, tv_drug_names, tv_txfa_detail_title, tv_txfa_detail_content;
    /**
     * rv_now_list is a two-column grid bound to arrBeen, and rv_useDrug_list lists currentRecipe's
     * detail list; both live inside headView.
     */
    private RecyclerView rv_now_list, rv_useDrug_list;

    private int load_num;
    private Intent intent;
    private RelativeLayout rl_useDrug;
    private Now_Adapter now_adapter;
    /**
     * Holds the first presciptionInfo entry of the latest response. It is null until a response
     * arrives and again after a completely empty first page, and the adapters and click handlers
     * check for that.
     */
    private RecipeSuggestBean.presciptionInfoBean currentRecipe = null;
    /**
     * Backing list for Now_Adapter; it is cleared and refilled from currentRecipe's UltraAdviceArr
     * whenever currentRecipe changes.
     */
    private ArrayList<RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean> arrBeen = new ArrayList<>();
    /**
     * Backing list for RecipeSuggest_List_Adapter, whose getItemCount and onBindItemHolder read
     * this list instead of the library's list. It is replaced on page 1 and appended to on later
     * pages, alongside adapter.addAll.
     */
    private ArrayList<RecipeSuggestBean.PresciptionListBean> listBeen = new ArrayList<>();

    private CustomDialog customDialog;
    private UseDrug_Adapter useDrug_adapter;
    private RecipeSuggest_List_Adapter adapter;
    private LRecyclerViewAdapter adapterManager;


    /**
     * Message codes: GET_NO_DATE for an empty later page, GET_DATE_LIST_FIRST for page 1,
     * GET_DATE_LIST_NORMAL for later pages, DELETE_SUCCESS after the server confirms a deletion.
     */
    private final static int GET_NO_DATE = 101;
    private final static int GET_DATE_LIST_FIRST = 102;
    private final static int GET_DATE_LIST_NORMAL = 103;
    private final static int DELETE_SUCCESS = 104;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * response string travels in msg.obj and is parsed again here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATE_LIST_FIRST:
                    ll_error.setVisibility(View.INVISIBLE);
                    lr_list.setVisibility(View.VISIBLE);
                    RecipeSuggestBean firstPage = new Gson().fromJson((String) msg.obj, RecipeSuggestBean.class);
                    // The page is filled only when the response carries a current prescription.
                    // Otherwise the list hides and the error view shows the no-data text, even if
                    // history rows came back.
                    if (firstPage.getPresciptionInfo().size() > 0) {
                        if (firstPage.getPresciptionList().size() == 0) {
                            rl_history.setVisibility(View.GONE);
                        } else {
                            rl_history.setVisibility(View.VISIBLE);
                        }
                        // Page 1 replaces all state: currentRecipe, arrBeen, deleteId, listBeen
                        // and the adapter's contents.
                        currentRecipe = firstPage.getPresciptionInfo().get(0);
                        arrBeen.clear();
                        arrBeen.addAll(firstPage.getPresciptionInfo().get(0).getUltraAdviceArr());
                        deleteId = currentRecipe.getId();
                        listBeen.clear();
                        listBeen.addAll(firstPage.getPresciptionList());
                        refreshState = true;
                        adapter.clear();
                        adapter.addAll(firstPage.getPresciptionList());
                        useDrug_adapter.notifyDataSetChanged();
                        now_adapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        setNowDate(currentRecipe);
                        // page_show_num is the row count of this response, set in getDate just
                        // before the message was sent.
                        lr_list.refreshComplete(page_show_num);
                    } else {
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("暂无数据，点击刷新");
                    }

                    // More than 4 history rows on page 1 leaves load-more enabled. For example, 5
                    // rows allows scrolling for page 2, while 3 rows sets the no-more state at
                    // once.
                    if (listBeen.size() > 4) {
                        lr_list.setNoMore(false);
                    } else {
                        lr_list.setNoMore(true);
                    }

                    break;
                // A later page appends its history rows, but currentRecipe, arrBeen and deleteId
                // are replaced by this response's first presciptionInfo entry. get(0) here runs
                // with no size check, so the response needs at least one such entry.
                case GET_DATE_LIST_NORMAL:
                    ll_error.setVisibility(View.INVISIBLE);
                    lr_list.setVisibility(View.VISIBLE);
                    RecipeSuggestBean nextPage = new Gson().fromJson((String) msg.obj, RecipeSuggestBean.class);
                    if (nextPage.getPresciptionList().size() == 0) {
                        rl_history.setVisibility(View.GONE);
                    } else {
                        rl_history.setVisibility(View.VISIBLE);
                    }
                    currentRecipe = nextPage.getPresciptionInfo().get(0);
                    arrBeen.clear();
                    arrBeen.addAll(nextPage.getPresciptionInfo().get(0).getUltraAdviceArr());
                    deleteId = currentRecipe.getId();
                    listBeen.addAll(nextPage.getPresciptionList());
                    adapter.addAll(nextPage.getPresciptionList());
                    now_adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    useDrug_adapter.notifyDataSetChanged();
                    setNowDate(currentRecipe);
                    lr_list.refreshComplete(page_show_num);
                    break;

                // A later page with no rows leaves listBeen and page unchanged and turns off
                // further loading.
                case GET_NO_DATE:
                    ll_error.setVisibility(View.INVISIBLE);
                    lr_list.setVisibility(View.VISIBLE);
                    lr_list.setNoMore(true);
                    break;

                // After a deletion, page 1 reloads with the HUD shown, so the header moves to
                // whatever prescription the server now returns first.
                case DELETE_SUCCESS:
                    getDate(1, true);
                    break;
                default:
                    break;

            }
        }
    };
    private boolean refreshState = false;
    private boolean loadState = false;
    /**
     * Id of currentRecipe, updated by both list cases in the handler. The delete dialog sends it,
     * so it is null before the first successful load.
     */
    private String deleteId;
    private int page_show_num;

    /**
     * Fills the header's text views from one prescription. The drug section is hidden when the
     * detail list is empty, and the rows themselves come from useDrug_adapter.
     */
    private void setNowDate(RecipeSuggestBean.presciptionInfoBean recipe) {
        tv_mode.setText(recipe.getDialysisModeStr());
        tv_drug_names.setText(recipe.getDrugsName());
        tv_now_time.setText("(" + recipe.getCreated() + "创建)");
        tv_touxiFA.setText(recipe.getModeTitle());
        setFinalTXFAStr(recipe.getModeContent());
        tv_mergeMode.setText(recipe.getMergeMode());
        // Appends a per-week unit, so a merge number of 3 shows as "3 次 / 周".
        tv_mergeNum.setText(recipe.getMergeNum() + " 次 / 周");

        if (recipe.getPrescriptionDetailedList().size() == 0) {
            rl_useDrug.setVisibility(View.GONE);
        } else {
            rl_useDrug.setVisibility(View.VISIBLE);
        }
    }

    // Shortens the mode text to about two lines and appends a highlighted "details" hint
    private void setFinalTXFAStr(String content) {
        // oneLine is the assumed character count of one display line, so oneLine * 2 (40) is the
        // two-line budget used below.
        int oneLine = 20;
        String addStr = "   此方案详情介绍...";
        // Empty content splits into one empty paragraph and is shown as empty text with no hint.
        String[] paragraphs = content.split("\n");
        String finalTXFAStr = content;
        if (paragraphs.length == 1) {
            // Worked example: a single 30-character paragraph is shown as-is with no hint. A
            // 50-character one is cut to 40 and then 15 more are dropped, leaving 25 characters
            // plus the hint.
            if (finalTXFAStr.length() <= oneLine * 2) {
                tv_touxiFADetail.setText(finalTXFAStr);
                return;
            } else {
                finalTXFAStr = finalTXFAStr.substring(0, oneLine * 2);
                finalTXFAStr = finalTXFAStr.substring(0, finalTXFAStr.length() - 15);
            }
        } else if (paragraphs.length >= 2) {
            String firstStr = paragraphs[0];
            if (firstStr.length() > oneLine * 2) {
                finalTXFAStr = firstStr.substring(0, oneLine * 2);
                finalTXFAStr = finalTXFAStr.substring(0, finalTXFAStr.length() - 15);
            } else if (firstStr.length() > oneLine) {
                if (firstStr.length() > 25) {
                    finalTXFAStr = firstStr.substring(0, 25);
                } else {
                    finalTXFAStr = firstStr;
                }
            } else if (firstStr.length() <= oneLine) {
                finalTXFAStr = firstStr;
                // When this string later passes through Html.fromHtml, the newline counts as
                // ordinary whitespace, as in HTML.
                finalTXFAStr = finalTXFAStr + "\n";
                String secondStr = paragraphs[1];
                if (secondStr.length() > oneLine) {
                    finalTXFAStr = finalTXFAStr + secondStr.substring(0, 15);
                } else {
                    if (paragraphs.length > 2) {
                        if (secondStr.length() > 5) {
                            finalTXFAStr = finalTXFAStr + secondStr.substring(0, 5);
                        } else {
                            finalTXFAStr = finalTXFAStr + secondStr;
                        }
                    } else {
                        finalTXFAStr = finalTXFAStr + secondStr;
                        tv_touxiFADetail.setText(finalTXFAStr);
                        return;
                    }
                }
            }
        }
        // Only truncated text reaches this point, so the colored hint always marks that more
        // content exists behind the detail click.
        finalTXFAStr += "<font color='#466CDC'>" + addStr + "</font>";
        tv_touxiFADetail.setText(Html.fromHtml(finalTXFAStr));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // headView is inflated without a parent because setRecyclerView adds it through
        // addHeaderView.
        View view = inflater.inflate(R.layout.recipe_suggess_fragment, container, false);
        AutoUtils.auto(view);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.recipe_suggess_now, null);
        AutoUtils.auto(headView);
        // The order matters. initView binds lr_list and ll_error, setRecyclerView creates the list
        // adapter and attaches headView, and initHead binds the header widgets and creates
        // now_adapter and useDrug_adapter. All of these must exist before getDate's callback
        // reaches the handler.
        initView(view);
        setRecyclerView();
        initHead();

        // The first load asks for page 1 without the HUD.
        getDate(page, false);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause under the same page
        // name.
        MobclickAgent.onPageStart("RecipeSuggestFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecipeSuggestFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        PatientDetailsActivity patientDetailsActivity = (PatientDetailsActivity) activity;
        // peopleid is read here, before onCreateView issues the first request.
        peopleid = patientDetailsActivity.getPeopleid();
        KLog.e("TAG", " 厨房建议-查看获取到的患者的id" + peopleid);
    }

    /**
     * Requests one page of prescriptions for peopleid. page_num is sent to the server, and the
     * field page takes it when the server answers, so the result handling below reads the page
     * just loaded.
     */
    private void getDate(final int page_num, final boolean isShowHUD) {
        // The same map is the request body and, after an errorCode entry is added on failure, the
        // analytics payload.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("patientId", peopleid);
        hashMap.put("page", page_num);
        hashMap.put("limit", limit);

        // When the network check fails, no request is made. The refresh indicator stops, and the
        // error text appears only if the list is INVISIBLE, the state left by an empty first page;
        // otherwise the current content stays.
        if (!HttpUrl.checkNetwork(getContext())) {
            refreshState = true;
            lr_list.refreshComplete(page_show_num);
            if (lr_list.getVisibility() == View.INVISIBLE) {
                ll_error.setVisibility(View.VISIBLE);
                tv_error_msg.setText("网络连接异常，点击刷新");
                return;
            } else {
                return;
            }
        }

        // The HUD is always built but shown only when isShowHUD is true, and each callback
        // dismisses it under the same flag.
        final KProgressHUD hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setBackgroundColor(Color.argb(125, 136, 136, 136));
        if (isShowHUD) {
            hud.show();
        }
        ll_error.setVisibility(View.INVISIBLE);

        HttpUrl.postJson(hashMap, HttpUrl.CFJY_INDEX, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On transport failure, loadState resets, the list hides, the error view offers a
                // retry, and the failure is reported with the URL error code.
                KLog.e("TAG", "处方建议-onError" + e.toString());
                loadState = false;
                ll_error.setVisibility(View.VISIBLE);

                lr_list.setVisibility(View.GONE);

                tv_error_msg.setText("网络连接异常，点击刷新");
                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getPrescriptionErr, hashMap);

                if (isShowHUD) {
                    hud.dismiss();
                }

            }

            @Override
            public void onResponse(String response, int id) {
                if (isShowHUD) {
                    hud.dismiss();
                }
                KLog.e("TAG", "处方建议-请求成功：" + response);
                loadState = false;
                RecipeSuggestBean bean = new Gson().fromJson(response, RecipeSuggestBean.class);
                // A null bean falls to the final else branch, which shows the error view just like
                // a transport failure.
                if (bean != null) {
                    // Only code 100 counts as success. Any other code shows the error view and
                    // toast and is reported with that code.
                    if (bean.getCode() == 100) {
                        page = page_num;
                        // A first page with neither history rows nor a current prescription clears
                        // all shared state here. The FIRST message is still sent below, and its
                        // handler case, finding no presciptionInfo, replaces this text with its
                        // own no-data text.
                        if (page == 1 && bean.getPresciptionList().size() == 0 && bean.getPresciptionInfo().size() == 0) {
                            adapter.clear();
                            currentRecipe = null;
                            arrBeen.clear();
                            listBeen.clear();
                            adapter.notifyDataSetChanged();
                            ll_error.setVisibility(View.VISIBLE);
                            lr_list.setVisibility(View.INVISIBLE);
                            tv_error_msg.setText("列表暂无数据，点击刷新");
                        } else {
                            ll_error.setVisibility(View.INVISIBLE);
                            lr_list.setVisibility(View.VISIBLE);
                        }

                        Message message = mHandler.obtainMessage();
                        // An empty later page is routed to GET_NO_DATE, and that case ignores any
                        // presciptionInfo the response holds.
                        if (page != 1 && bean.getPresciptionList().size() == 0) {
                            message.what = GET_NO_DATE;
                            message.obj = response;
                            mHandler.sendMessage(message);
                        } else {
                            if (page == 1) {
                                // Worked example: page 1 with 10 rows gives load_num 10 and
                                // page_show_num 10. Page 2 with 4 rows then gives load_num 14 and
                                // page_show_num 4.
                                load_num = 0;
                                load_num += bean.getPresciptionList().size();
                                page_show_num = bean.getPresciptionList().size();
                                message.what = GET_DATE_LIST_FIRST;
                            } else {
                                load_num += bean.getPresciptionList().size();
                                page_show_num = bean.getPresciptionList().size();
                                message.what = GET_DATE_LIST_NORMAL;
                            }
                            message.obj = response;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        ll_error.setVisibility(View.VISIBLE);
                        lr_list.setVisibility(View.GONE);
                        tv_error_msg.setText("网络连接异常，点击刷新");
                        CustomToast.showCustomErrToast(getContext());
                        KLog.e("TAG", "错误返回结果：" + response);
                        hashMap.put("errorCode", bean.getCode());
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getPrescriptionErr, hashMap);
                    }
                } else {
                    ll_error.setVisibility(View.VISIBLE);
                    lr_list.setVisibility(View.GONE);
                    tv_error_msg.setText("网络连接异常，点击刷新");


                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.getPrescriptionErr, hashMap);
                }

            }
        });
    }

    private void initView(View view) {
        customDialog = new CustomDialog(getContext());
        lr_list = (LRecyclerView) view.findViewById(R.id.lr_list);
        tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
        ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
        // Tapping the error view clears the list and reloads page 1 with the HUD, the one retry
        // path for every error text shown.
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page, true);
            }
        });
    }

    private void initHead() {
        rl_history = (RelativeLayout) headView.findViewById(R.id.rl_history);
        tv_now_time = (TextView) headView.findViewById(R.id.tv_now_time);
        tv_delete = (TextView) headView.findViewById(R.id.tv_delete);
        tv_alter = (TextView) headView.findViewById(R.id.tv_alter);
        tv_drug_names = (TextView) headView.findViewById(R.id.tv_drug_names);
        rv_now_list = (RecyclerView) headView.findViewById(R.id.rv_now_list);

        rl_useDrug = (RelativeLayout) headView.findViewById(R.id.rl_useDrug);
        rv_useDrug_list = (RecyclerView) headView.findViewById(R.id.rv_usedrug_list);
        tv_mode = (TextView) headView.findViewById(R.id.tv_mode);
        tv_touxiFA = (TextView) headView.findViewById(R.id.tv_touxiFA);
        ll_touxiFADetail = (LinearLayout) headView.findViewById(R.id.ll_touxiFADetail);
        tv_touxiFADetail = (TextView) headView.findViewById(R.id.tv_touxiFADetail);
        ll_touxiFADetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens before a response has set currentRecipe. Assumes getModeContent is
                // not null. The detail opens only when the mode content is not empty.
                if (currentRecipe != null && !currentRecipe.getModeContent().equals("")) {
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_advice_clickTXFADetail, null);
                    PatientDetailsActivity patientDetailsActivity = (PatientDetailsActivity) getActivity();
                    patientDetailsActivity.showTXFADetail(currentRecipe.getModeTitle(),currentRecipe.getModeContent());
                }
            }
        });
        tv_mergeMode = (TextView) headView.findViewById(R.id.tv_mergeMode);
        tv_mergeNum = (TextView) headView.findViewById(R.id.tv_mergeNum);
        // setGridLayout creates now_adapter and useDrug_adapter, which the handler notifies, so it
        // must run during onCreateView before any response arrives.
        setGridLayout();
        setDate();
    }

    /**
     * Wires the header's two actions: delete goes through a confirmation dialog, and edit opens
     * AddRecipeActivity with the current prescription serialized by Gson.
     */
    private void setDate() {
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("TAG", "点击删除");
                delete();
            }
        });
        tv_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.e("TAG", "点击修改");
                MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_advice_clickChangeCurrentAdvice, null);
                intent = new Intent(getContext(), AddRecipeActivity.class);
                intent.putExtra("type", "change");
                intent.putExtra("patientId", peopleid);
                Gson gson = new Gson();
                intent.putExtra("currentRecipe", gson.toJson(currentRecipe));
                // Request code 1 pairs with onActivityResult, which reloads page 1 only when the
                // result code is 111.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void setGridLayout() {
        // Two columns, so advice entries fill the grid two per row in arrBeen order.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        rv_now_list.setLayoutManager(layoutManager);
        now_adapter = new Now_Adapter(getActivity());
        rv_now_list.setAdapter(now_adapter);

        now_adapter.notifyDataSetChanged();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_useDrug_list.setLayoutManager(linearLayoutManager);
        useDrug_adapter = new UseDrug_Adapter(getActivity());
        rv_useDrug_list.setAdapter(useDrug_adapter);

        useDrug_adapter.notifyDataSetChanged();

    }


    private void setRecyclerView() {
        //设置RecyclerView管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lr_list.setLayoutManager(layoutManager);
        // Pull-to-refresh clears the adapter and resets page to 1 before requesting, without the
        // HUD.
        lr_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                KLog.e("TAG", "下拉刷新");
                adapter.clear();
                refreshState = !refreshState;
                page = 1;
                getDate(page, false);
            }
        });
        lr_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                KLog.e("TAG", "上拉加载");
                // loadState is set back to false as soon as getDate returns, before the response
                // arrives. page advances only when the next page comes back.
                if (!loadState) {
                    loadState = true;
                    getDate(page + 1, false);
                    loadState = false;
                }
            }
        });
        adapter = new RecipeSuggest_List_Adapter(getContext());
        // LRecyclerViewAdapter wraps the list adapter so headView scrolls as the first item above
        // the history rows.
        adapterManager = new LRecyclerViewAdapter(adapter);
        lr_list.setAdapter(adapterManager);

        adapterManager.addHeaderView(headView);
    }

    /**
     * Posts the delete only when the network check passes; otherwise nothing happens and no
     * message is shown. On code 100, DELETE_SUCCESS makes the handler reload page 1.
     */
    private void delete(final String presciption_id) {
        if (HttpUrl.checkNetwork(getContext())) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("presciption_id", presciption_id);
            // This HUD comes from the application helper, and both callbacks dismiss it.
            final KProgressHUD hud = MyApplicaiton.showHUD(getContext());

            HttpUrl.postJson(hashMap, HttpUrl.DELETE, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "删除处方 - 错误返回结果：" + e.toString());
                    CustomToast.showCustomErrToast(getContext());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.deletepresciptionErr, hashMap);

                    hud.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    hud.dismiss();
                    // A null bean or any code other than 100 shows the error toast and reports the
                    // failure; the list is not reloaded.
                    MessageBean bean = new Gson().fromJson(response, MessageBean.class);
                    if (bean != null) {
                        if (bean.getCode() == 100) {
                            Message message = mHandler.obtainMessage();
                            message.what = DELETE_SUCCESS;
                            mHandler.sendMessage(message);
                            KLog.e("TAG", "删除成功");
                        } else {
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.deletepresciptionErr, hashMap);
                            CustomToast.showCustomErrToast(getContext());
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.deletepresciptionErr, hashMap);
                        CustomToast.showCustomErrToast(getContext());
                    }

                }
            });
        }
    }

    /**
     * Shows a confirmation dialog. Only the right button deletes, using the deleteId held at that
     * moment, and both buttons close the dialog.
     */
    private void delete() {
        customDialog.setDismissButton(CustomDialog.Type.TEXTVIEW);
        customDialog.show();
        customDialog.init("您确定要删除当前处方？", "", "取消", "确定", new CustomDialog.OnCustomDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, CustomDialog.Type type) {
                switch (type) {
                    case LEFT:
                        customDialog.dismiss();
                        break;
                    case RIGHT:
                        MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_advice_clickDeleteAdvice, null);
                        delete(deleteId);
                        customDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit launched from the header with request code 1 and result code 111 reloads
        // page 1.
        if (requestCode == 1 && resultCode == 111) {
            KLog.e("TAG", "修改处方成功===返回并刷新");
            getDate(1, false);
        }
    }

    /**
     * Public entry for reloading page 1 without the HUD; the first-page handler case then replaces
     * the header and the history list.
     */
    public void refresh() {
        KLog.e("TAG", "添加处方成功===刷新");
        getDate(1, false);
    }


    /**
     * Keeps no list of its own. Each bind and count reads currentRecipe's detail list, so
     * useDrug_adapter must be notified whenever currentRecipe changes.
     */
    class UseDrug_Adapter extends RecyclerView.Adapter<UseDrug_Adapter.UseDrugAdvice_Holder> {

        private Context mContext;

        public UseDrug_Adapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public UseDrug_Adapter.UseDrugAdvice_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_usedrugadvice, parent, false);
            UseDrugAdvice_Holder holder = new UseDrugAdvice_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(UseDrug_Adapter.UseDrugAdvice_Holder holder, int position) {
            // Rows come straight from the current prescription's detail list. getItemCount below
            // returns 0 while currentRecipe or that list is null.
            UseDrugAdviceBean usedrugBean = currentRecipe.getPrescriptionDetailedList().get(position);
            // The usage line joins size, dose and usage quantity with three spaces between them.
            holder.tv_usage.setText(usedrugBean.getSize() + "   " + usedrugBean.getDose() + "   " + usedrugBean.getUsage_quantity());
            String nameText = usedrugBean.getName();
            // Non-empty remarks follow the name in full-width parentheses; otherwise a single
            // space separates the name from the firm.
            if (!"".equals(usedrugBean.getRemarks())) {
                nameText += ("（" + usedrugBean.getRemarks() + "）");
            } else {
                nameText += " ";
            }
            // The firm is wrapped in a grey font tag, so the whole name is rendered through
            // Html.fromHtml.
            nameText += ("<font color='#888888'>" + usedrugBean.getFirm() + "</font>");
            holder.tv_drugName.setText(Html.fromHtml(nameText));
        }

        @Override
        public int getItemCount() {
            if (currentRecipe != null) {
                if (currentRecipe.getPrescriptionDetailedList() != null) {
                    return currentRecipe.getPrescriptionDetailedList().size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        class UseDrugAdvice_Holder extends RecyclerView.ViewHolder {
            TextView tv_usage, tv_drugName;

            public UseDrugAdvice_Holder(View itemView) {
                super(itemView);
                tv_drugName = (TextView) itemView.findViewById(R.id.tv_item_drugName);
                tv_usage = (TextView) itemView.findViewById(R.id.tv_item_usage);
            }
        }

    }

    /**
     * Renders one grid cell per arrBeen entry, numbered from 1 in list order.
     */
    class Now_Adapter extends RecyclerView.Adapter<Now_Adapter.Now_Holder> {

        private Context mContext;

        public Now_Adapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public Now_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_suggess_now, parent, false);
            Now_Holder holder = new Now_Holder(view);
            AutoUtils.auto(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Now_Holder holder, int position) {
            RecipeSuggestBean.presciptionInfoBean.UltraAdviceArrBean bean = arrBeen.get(position);
            // Position 0 shows "1", so the numbering follows arrBeen order rather than any id.
            holder.tv_num.setText(String.valueOf(position + 1));
            // Volume gets an "ml" suffix, and the concentration value is turned into text by
            // string concatenation.
            holder.tv_volume.setText(bean.getMl() + "ml");
            holder.tv_concentration.setText(bean.getDs() + "");
        }

        @Override
        public int getItemCount() {
            return arrBeen.size();
        }

        class Now_Holder extends RecyclerView.ViewHolder {
            TextView tv_num, tv_volume, tv_concentration;

            public Now_Holder(View itemView) {
                super(itemView);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
                tv_concentration = (TextView) itemView.findViewById(R.id.tv_concentration);
            }
        }

    }

    /**
     * Extends the library's list adapter for its layout and holder handling, but count and binding
     * follow listBeen, so adapter.addAll alone does not add visible rows.
     */
    class RecipeSuggest_List_Adapter extends ListBaseAdapter<RecipeSuggestBean.PresciptionListBean> {

        private Context mContext;

        public RecipeSuggest_List_Adapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_recipe_suggess_before;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // position indexes listBeen, and each row's listener captures that row's bean.
            final RecipeSuggestBean.PresciptionListBean listBean = listBeen.get(position);
            RelativeLayout rl_item = holder.getView(R.id.rl_item);
            TextView tv_creat_time = holder.getView(R.id.tv_creat_time);
            TextView tv_use_time = holder.getView(R.id.tv_use_time);

            tv_creat_time.setText(listBean.getCreated_at());
            tv_use_time.setText("使用了" + listBean.getUsed_time());

            // A tap opens HistoryRecipeSuggestActivity with this row's id and times, plus patient
            // fields read from the host PatientDetailsActivity.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.PatientDetail_advice_clickHistoryAdvice, null);
                    intent = new Intent(getContext(), HistoryRecipeSuggestActivity.class);
                    intent.putExtra("use_time", listBean.getUsed_time());
                    intent.putExtra("presciption_id", listBean.getId());
                    intent.putExtra("create_time", listBean.getCreated_at());
                    PatientDetailsActivity activity = (PatientDetailsActivity) getActivity();
                    intent.putExtra("name", activity.getPeoplename());
                    intent.putExtra("age", activity.age);
                    intent.putExtra("sex", activity.sex);
                    intent.putExtra("remarks", activity.remarks);
                    intent.putExtra("avatar", activity.avatar);
                    intent.putExtra("doctorName", activity.doctorname);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counting from listBeen ties the row count to the handler's updates of that list.
            return listBeen.size();
        }

    }

}
