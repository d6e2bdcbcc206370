package com.solbeto.sunshine.fragment.fragment_message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.activity.activity_chatDetail.ChatDetailActivity;
import com.solbeto.sunshine.activity.activity_chatDetail.SearchConversationActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragment;
import com.solbeto.sunshine.bean.ContactPatientBean;
import com.solbeto.sunshine.greendao.Conversation;
import com.solbeto.sunshine.greendao.ConversationListDataManager;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.BroadCastManager;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @describe: 消息页面
 */

public class ConversationListFragment extends BaseFragment {

    private ConversationAdapter adapter;
    private List<Conversation> conversationList = new ArrayList<Conversation>();
    private LRecyclerView lRecyclerView;
    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        lRecyclerView = view.findViewById(R.id.cov_recyclerView);
        emptyLayout = view.findViewById(R.id.rl_error);
        RelativeLayout tv_seek = view.findViewById(R.id.tv_seek);

        tv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplicaiton.sendUMengEvent(getContext(), UMengEventID.Chat_clickSearch, null);
                Intent intent = new Intent(getContext(), SearchConversationActivity.class);
                startActivity(intent);
            }
        });
        String doctorId = UserInfo.getInstance(getContext()).getDoctor_id();
        try {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("Refresh");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        conversationList = ConversationListDataManager.getAllConversation(doctorId);
        lRecyclerView = view.findViewById(R.id.cov_recyclerView);
        setRecyclerView();
        return view;
    }

    /**
     * @method:     设置适配器
     */

    private LRecyclerViewAdapter adapterManager;

    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        lRecyclerView.setLayoutManager(linearLayoutManager);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(false);
            }
        });
        adapter = new ConversationAdapter(conversationList, getContext(), this);
        adapterManager = new LRecyclerViewAdapter(adapter);
        adapterManager.removeFooterView();

        lRecyclerView.setAdapter(adapterManager);
        lRecyclerView.setRefreshProgressStyle(23);
        lRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConversationListFragment");
        requestUnreadNum();
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationListFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void requestData(final boolean showHud) {
        requestUnreadNum();
        Double lastTime = 0.0;
        if (conversationList.size() > 0) {
            lastTime = conversationList.get(0).getTime();// 最新时间
        }

        final HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", UserInfo.getInstance(getContext()).getDoctor_id());
        hashMap.put("time", String.valueOf(lastTime));

        if (HttpUrl.checkNetwork(getContext())) {
            final KProgressHUD hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setBackgroundColor(Color.argb(125,136,136,136));
            if (showHud) {
                hud.show();
            }
            HttpUrl.postJson(hashMap, HttpUrl.CHAT_TIME, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hashMap.put("errorCode",UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(getContext(),UMengEventID.getConversationListByTimeErr,hashMap);
                    lRecyclerView.refreshComplete(1);
                    if (showHud) {
                        hud.dismiss();
                    }
                    CustomToast.showCustomErrToast(getContext());
                }

                @Override
                public void onResponse(String response, int id) {
                    if (showHud) {
                        hud.dismiss();
                    }
                    lRecyclerView.refreshComplete(1);
                    ContactPatientBean contactpatientBean = HttpUrl.fromJson(response, ContactPatientBean.class);
                    if (contactpatientBean != null) {
                        if (contactpatientBean.getCode() == 100) {
                            List<ContactPatientBean.ConversationListBean> datalist = contactpatientBean.getConversationList();
                            ConversationListDataManager.appendNewConversation(getContext(), datalist);
                            conversationList = new ArrayList<>();
                            String doctorId = UserInfo.getInstance(getContext()).getDoctor_id();
                            conversationList = ConversationListDataManager.getAllConversation(doctorId);
                            setRecyclerView();
                            if (conversationList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        } else {
                            CustomToast.showCustomErrToast(getContext());
                            hashMap.put("errorCode",contactpatientBean.getCode());
                            MyApplicaiton.sendUMengEvent(getContext(),UMengEventID.getConversationListByTimeErr,hashMap);
                        }

                    } else {
                        CustomToast.showCustomErrToast(getContext());
                        hashMap.put("errorCode",UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(getContext(),UMengEventID.getConversationListByTimeErr,hashMap);
                    }
                }
            });

        } else {
            lRecyclerView.refreshComplete(1);
        }
    }

    //请求未读信息数量：
    private void requestUnreadNum() {
        Intent intent = new Intent();
        intent.putExtra("style", "Message");
        intent.setAction("changeNum");
        BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
    }

    private void checkShowEmpty() {
    }

    /**
     * @method：点击消息列表
     */
    public static void didClickCov(int position, ConversationListFragment covFragment) {
        //获取列表数据
        Conversation clickedCov = covFragment.conversationList.get(position - 1);
        Intent intent = new Intent(covFragment.getContext(), ChatDetailActivity.class);

        intent.putExtra("conversationId", String.valueOf(clickedCov.getConversationId()));
        intent.putExtra("userName", clickedCov.getName());

        HashMap<String,Object> umengMap = new HashMap<>();
        umengMap.put("patientName",clickedCov.getName());
        MyApplicaiton.sendUMengEvent(covFragment.getContext(), UMengEventID.Chat_clickChatDetail,umengMap);
        covFragment.startActivity(intent);
        //更改消息为已读状态
        clickedCov.setUnread("0");
        covFragment.lRecyclerView.getAdapter().notifyDataSetChanged();
        ConversationListDataManager.updateCov(clickedCov);
    }

    /////////有推送过来的消息时使用/////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private LocalReceiver mReceiver;

    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String style = intent.getStringExtra("style");
            if ("JPush".equals(style) || "Refresh".equals(style)) {//消息
                KLog.e("TAG", "这是JPush -刷新消息-");
                requestData(false);
            }
        }
    }
    /////////有推送过来的消息时使用/////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
