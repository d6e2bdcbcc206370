/*
 * Shows one conversation's messages and lets the current user send new ones, keeping the displayed
 * list, a local database cache and the server in step. Cached messages fill chatDetailList first;
 * requestDataFromServer then asks for records after the newest entry, caches them and merges them
 * through addToChatDetaillistAndSort, which replaces entries with a matching chatId and re-sorts
 * by time. That fetch also runs every 5 seconds while resumed, on a local broadcast and after a
 * send. Sending caches the message, checks with the server that this user may reply, then posts
 * it; pulling down pages older messages in through loadOld.
 */
package com.solbeto.sunshine.activity.activity_chatDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.bean.ChatRecordBean;
import com.solbeto.sunshine.bean.MessageBean;
import com.solbeto.sunshine.greendao.ChatDetail;
import com.solbeto.sunshine.greendao.ChatDetailDataManager;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.utils.BroadCastManager;
import com.solbeto.sunshine.utils.CustomToast;
import com.socks.library.KLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Registered as the click listener for the back arrow only; the send button and the list use their
 * own anonymous listeners.
 */
public class ChatDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView navBack;
    /**
     * Conversation key read from the launching intent; it goes into every request body and every
     * cache query, so a missing extra leaves all of them keyed on null.
     */
    private String conversationId;
    private LinearLayout ll_root;
    private LRecyclerView recyclerView;
    private ChatAdapter adapter;
    private LRecyclerViewAdapter adapterManager;
    private Button sendBtn;
    private EditText inputText;
    private LocalReceiver mReceiver;
    /**
     * Displayed messages, kept in ascending time order by addToChatDetaillistAndSort, so index 0
     * is the oldest and the last index the newest; loadOld and requestDataFromServer rely on this
     * to pick their boundary message. The same list is handed to ChatAdapter, which is why changes
     * made after setup are followed by notifyDataSetChanged.
     */
    private List<ChatDetail> chatDetailList = new ArrayList<>();
    /**
     * Message code for the polling loop; onStop removes pending messages by this code.
     */
    private static final int REFRESH_CHAT_TIMER_WHAT = 1234;
    /**
     * Created on first use in showActionSheet and reused afterwards.
     */
    private BottomActionSheet bottomActionSheet;

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each timer message fetches newer messages, then posts the next one 5000 ms later, so
            // the loop keeps itself alive until onStop removes the pending message.
            switch (msg.what){
                case REFRESH_CHAT_TIMER_WHAT:
                    requestDataFromServer(null,false,false);
                    mHandler.sendEmptyMessageDelayed(REFRESH_CHAT_TIMER_WHAT, 5*1000);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nav_back:
                back();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 上部布局根据键盘高度变化而变化
        setContentView(R.layout.activity_chat_detail);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        // Compares the root's bottom edge before and after each layout pass to notice the soft
        // keyboard opening.
        ll_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Skips the first layout (oldBottom 0) and passes where the bottom did not move.
                // Example: with a 1920 px root view the threshold is 480 px, so a shrink from 1800
                // to 1000 (800 px) counts as the keyboard and jumps to the newest message, while a
                // 100 px change only invalidates.
                if(oldBottom != 0 && bottom!=0 && oldBottom != bottom){
                    //现在认为只要控件将Activity向上推的高度超过了1/4屏幕高，就认为软键盘弹起
                    if ((oldBottom - bottom > (getWindow().getDecorView().getRootView().getHeight()/4)) && chatDetailList.size()>0){
                        //定位到最后
                        recyclerView.scrollToPosition(chatDetailList.size());
                    }
                    v.invalidate();
                }
            }
        });

        // Registers for the local "Refresh" action; a failure here is only printed, and the screen
        // then gets new messages from polling and sending alone.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("Refresh");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(ChatDetailActivity.this, mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取缓存并展示
        Intent intent = getIntent();
        conversationId = intent.getStringExtra("conversationId");
        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText(intent.getStringExtra("userName"));
        // Cached messages are merged before setRecyclerView builds the adapter, so the first frame
        // shows them without waiting for the network.
        addToChatDetaillistAndSort(ChatDetailDataManager.getLastestMsg(ChatDetailActivity.this,conversationId));
        setInputText();
        // Also starts the first network fetch with needScrollToBottom true, so the view lands on
        // the newest message once the reply is merged.
        setRecyclerView();

        navBack = (ImageView) findViewById(R.id.nav_back);
        navBack.setOnClickListener(this);
    }

    private void setInputText(){
        inputText = (EditText) findViewById(R.id.input_edit);
        sendBtn = (Button) findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendText();
            }
        });
    }

    private void setRecyclerView(){
        recyclerView = (LRecyclerView) findViewById(R.id.chat_recycler);

        //布局器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            // Pull-to-refresh is used to page in older messages through loadOld, not to reload the
            // list.
            @Override
            public void onRefresh() {
                //刷新监听
                loadOld();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of more than 20 px in one callback, up or down, closes the soft
                // keyboard; smaller moves leave it open.
                if (dy>20 || dy<-20){
                    //隐藏键盘
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });

        //设置adapter
        adapter = new ChatAdapter(chatDetailList);
        // ChatAdapter is wrapped so LRecyclerView can place its own rows around the messages;
        // removing the footer leaves no load-more row at the end.
        adapterManager = new LRecyclerViewAdapter(adapter);
        //禁用加载更多
        adapterManager.removeFooterView();

        recyclerView.setAdapter(adapterManager);
        recyclerView.setRefreshProgressStyle(23);

        recyclerView.getAdapter().notifyDataSetChanged();
        //定位到最后
        if (chatDetailList.size()>0){
            // Position size() rather than size()-1 is targeted because the wrapping adapter puts
            // its refresh header ahead of the messages; with 12 messages the newest sits at
            // position 12.
            recyclerView.scrollToPosition(chatDetailList.size());
        }

        //网络请求,并缓存
        requestDataFromServer(null,true,false);
    }

    /**
     * The oldest displayed message is the boundary: cached rows older than it are tried first, and
     * only when fewer than 20 of them are new to the list does it ask the server for records
     * before that chatId. Every path ends with refreshComplete so the header stops spinning.
     */
    private void loadOld(){
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Chat_getOldMsg,null);

        List<ChatDetail> list = new ArrayList<>();
        //调用本地方法：获取比当前最小消息更早的消息
        if (chatDetailList.size()>0) {
            // Index 0 is the oldest entry because the list is kept sorted by time.
            ChatDetail minChat = chatDetailList.get(0);
            list = ChatDetailDataManager.getOlsMsg(ChatDetailActivity.this,conversationId, minChat.getTime(),minChat.getChatId());

            //判断数据库中是否有缓存
            List<ChatDetail> noDumplist = removeExistChat(list);
            // removeExistChat strips rows in place, so list and noDumplist are the same object
            // from here on and the local branch below merges the filtered rows. Example: 25 cached
            // older rows of which 10 are already shown leave 15, under 20, so the server is asked.
            if (noDumplist.size()<20){
                if (HttpUrl.checkNetwork(getApplicationContext())){
                    //请求网络，条件同上
                    final HashMap<String,Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("conversationId",conversationId);
                    // The server request is keyed on the oldest shown chatId alone, while the
                    // cache queries also pass its time.
                    hashMap.put("chatId",minChat.getChatId());
                    // Each failure path ends the refresh and records an error code in the same map
                    // that was sent, then reports it.
                    HttpUrl.postJson(hashMap, HttpUrl.GET_OLD_RECORD, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            KLog.e("TAG","聊天详情获取旧消息-onError"+e.toString());
                            recyclerView.refreshComplete(1);
                            hashMap.put("errorCode", UMengEventID.postURLErrCode);
                            MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getoldrecordErr,hashMap);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            KLog.e("TAG","聊天详情获取旧消息-请求成功："+response);
                            ChatRecordBean chatRecordBean = HttpUrl.fromJson(response, ChatRecordBean.class);
                            if (chatRecordBean!=null){
                                if (chatRecordBean.getCode() == 100){
                                    //返回正确情况
                                    //1. 缓存到本地，
                                    List<ChatDetail> datalist = chatRecordBean.getConversationList();
                                    // Records are written to the cache first and then read back
                                    // with the same boundary query, so what is shown comes from
                                    // the database and includes rows cached earlier.
                                    ChatDetailDataManager.appendNewChat(ChatDetailActivity.this,datalist,conversationId);
                                    //2. 刷新显示
                                    //给chatdetaillist添加数据
                                    List<ChatDetail> list = ChatDetailDataManager.getOlsMsg(ChatDetailActivity.this,conversationId, minChat.getTime(),minChat.getChatId());
                                    // Its return value is not needed: rows already shown are
                                    // removed from list itself.
                                    removeExistChat(list);
                                    addToChatDetaillistAndSort(list);
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    // After refreshComplete, scrolling to list.size()+1 keeps the
                                    // message that was on top before the load in view just below
                                    // the added rows; with 8 rows added it targets position 9.
                                    recyclerView.refreshComplete(1);
                                    //定位到新加载的消息之后
                                    recyclerView.scrollToPosition(list.size()+1);

                                    // Fewer than 20 new rows is taken as reaching the start of the
                                    // conversation, so the refresh header is hidden.
                                    if (list.size()<20){
                                        recyclerView.getRefreshHeader().setVisibility(View.GONE);
                                    }
                                }else {
                                    recyclerView.refreshComplete(1);
                                    // The server's own code is recorded for any reply other than
                                    // 100.
                                    hashMap.put("errorCode", chatRecordBean.getCode());
                                    MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getoldrecordErr,hashMap);
                                }
                            }else {
                                recyclerView.refreshComplete(1);
                                hashMap.put("errorCode", UMengEventID.postURLErrCode);
                                MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getoldrecordErr,hashMap);
                            }
                        }
                    });
                }else {
                    // Offline, the pull simply ends with no change.
                    recyclerView.refreshComplete(1);
                }
            }else {
                // With 20 or more unseen rows in the cache no request is made.
                addToChatDetaillistAndSort(list);
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.refreshComplete(1);
                //定位到新加载的消息之后
                recyclerView.scrollToPosition(list.size()+1);
            }
        }else {
            list = ChatDetailDataManager.getLastestMsg(ChatDetailActivity.this,conversationId);
            // With nothing displayed there is no oldest message to page from, so the pull just
            // redraws and ends.
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.refreshComplete(1);
        }
    }

    //发送消息
    private void sendText() {
        // Only an empty field is ignored; text made of spaces is not empty for isEmpty and is
        // still sent.
        if (!inputText.getText().toString().isEmpty()){
            //从后往前查找chatId为空的消息
            ChatDetail currentMaxIdChat = new ChatDetail();
            // Walks from the newest entry back to the last one whose chatId is the empty string,
            // the value a message carries from being stored here until the server returns its id;
            // if none exists a fresh ChatDetail is passed on instead.
            for (int i=chatDetailList.size()-1;i>=0;i--){
                ChatDetail chatDetail = chatDetailList.get(i);
                if ("".equals(chatDetail.getChatId())){
                    currentMaxIdChat = chatDetail;
                    break;
                }
            }

            /***1.先缓存到本地 */
            List<ChatDetail> sendList = new ArrayList<>();
            // The new message gets chatId "" so it matches no server id, hasSend "0" until a reply
            // decides its state, and the current user's name, avatar and id.
            ChatDetail chat = new ChatDetail();
            chat.setType("1");
            chat.setAvatar(UserInfo.getInstance(this).getAvatar());
            chat.setContent(inputText.getText().toString());
            chat.setIsDoctor("1");
            chat.setName(UserInfo.getInstance(this).getName());
            chat.setHasSend("0");
            chat.setChatId("");//默认显示在最后，暂传""
            chat.setConversationId(conversationId);
            chat.setDoctorId( UserInfo.getInstance(this).getDoctor_id());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date date=new Date(System.currentTimeMillis());
            String dateStr = simpleDateFormat.format(date);
            // date holds a display string while time holds epoch seconds, and sorting uses time;
            // for example 123,456,789 ms becomes 123,456 s.
            chat.setDate(dateStr);

            //毫秒--》秒
            chat.setTime(System.currentTimeMillis()/1000);
            //随机数
            chat.setRandomNum(createRandomNum());

            sendList.add(chat);
            // The message is cached before it is shown or sent, so it stays in the cache even if
            // the request never completes.
            ChatDetailDataManager.updateChatState(this,sendList);

            //2.显示到界面上，在请求网络
            chatDetailList.add(chat);
            // Input is cleared only after its text has been copied into the message.
            inputText.setText("");
            recyclerView.getAdapter().notifyDataSetChanged();
            //定位到最后
            recyclerView.scrollToPosition(chatDetailList.size());

            //3.请求接口-判断当前患者是不是该助理的, 如果是就发送消息到服务器
            checkWhetherBleongs(chat,currentMaxIdChat);
        }
    }

    //生成随机数
    private String createRandomNum(){
        // Builds millisecond timestamp digits followed by five random lowercase letters:
        // Math.random()*26+97 lies in [97,123), which the int cast turns into 97..122, the codes
        // of 'a'..'z'. A call returns the current millis followed by letters such as "kqwzb".
        String randomStr = "";
        for(int i=0;i<5;i++){
            int temp = (int)(Math.random()*26+97);
            char tempchar = (char)temp;
            randomStr += tempchar;
        }
        randomStr = System.currentTimeMillis() + randomStr;
        return randomStr;
    }

    /**
     * Asks the server whether this user may reply in the conversation and only then calls
     * postToServer. Each failure path sets hasSend "2", writes it to the cache and redraws;
     * without network nothing is requested and the message keeps its current state. maxIdChat is
     * only passed through.
     */
    private void checkWhetherBleongs(final ChatDetail chat,final ChatDetail maxIdChat){
        if (HttpUrl.checkNetwork(getApplicationContext())){
            final HashMap<String,Object> hashMap = new HashMap<>();
            String doctorId = UserInfo.getInstance(this).getDoctor_id();
            hashMap.put("doctorId",doctorId);
            hashMap.put("conversationId",conversationId);

            HttpUrl.postJson(hashMap, HttpUrl.CAN_CHAT, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    chat.setHasSend("2");
                    final List<ChatDetail> chatArr = new ArrayList<>();
                    chatArr.add(chat);
                    ChatDetailDataManager.updateChatState(ChatDetailActivity.this,chatArr);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getAssistantBelongsErr,hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG","患者是否由本人管理 - onResponse" + response);
                    // Plain Gson is used here; a body that is not valid JSON makes fromJson throw
                    // rather than return null.
                    MessageBean bean = new Gson().fromJson(response,MessageBean.class);
                    if (bean!=null){
                        if (bean.getCode() == 100){
                            // belongs must be the string "1" to proceed; any other value, null
                            // included, is handled as not allowed.
                            if ("1".equals(bean.getBelongs())){
                                //可以发送， 请求接口
                              postToServer(chat,maxIdChat);
                            }else {
                                CustomToast.showToast(ChatDetailActivity.this,"患者已由其他人管理");
                                chat.setHasSend("2");
                                final List<ChatDetail> chatArr = new ArrayList<>();
                                chatArr.add(chat);
                                ChatDetailDataManager.updateChatState(ChatDetailActivity.this,chatArr);
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }else {
                            hashMap.put("errorCode", bean.getCode());
                            MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getAssistantBelongsErr,hashMap);
                            chat.setHasSend("2");
                            final List<ChatDetail> chatArr = new ArrayList<>();
                            chatArr.add(chat);
                            ChatDetailDataManager.updateChatState(ChatDetailActivity.this,chatArr);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getAssistantBelongsErr,hashMap);
                        chat.setHasSend("2");
                        final List<ChatDetail> chatArr = new ArrayList<>();
                        chatArr.add(chat);
                        ChatDetailDataManager.updateChatState(ChatDetailActivity.this,chatArr);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });

        }
    }

    //发送消息到服务器
    private void postToServer(final ChatDetail chat,final ChatDetail maxIdChat){
        //UM统计
        MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Chat_sendMsg,null);

        // Body keys here are snake_case (conversation_id, doctor_id) unlike the other requests;
        // doctor_id is left out when the stored id is null or empty, as TextUtils.isEmpty covers
        // both.
        final HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("conversation_id",conversationId);
        hashMap.put("content",chat.getContent());
        hashMap.put("randomNum",chat.getRandomNum());
        String doctorId = UserInfo.getInstance(this).getDoctor_id();
        if (!TextUtils.isEmpty(doctorId)){
            hashMap.put("doctor_id",doctorId);
        }
        // Offline, no request is made and the message keeps its current state with no feedback.
        if (HttpUrl.checkNetwork(getApplicationContext())) {
            HttpUrl.postJson(hashMap, HttpUrl.ADD_RECORD, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG", "聊天详情获取旧消息-onError" + e.toString());
                    chat.setHasSend("2");
                    final List<ChatDetail> chatArr = new ArrayList<>();
                    chatArr.add(chat);
                    ChatDetailDataManager.updateChatState(ChatDetailActivity.this,chatArr);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.addrecordErr,hashMap);
                    CustomToast.showCustomErrToast(ChatDetailActivity.this);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG", "聊天详情获取旧消息-请求成功：" + response);
                    ChatRecordBean.AddChatRecordBean addChatBean = new Gson().fromJson(response, ChatRecordBean.AddChatRecordBean.class);
                    if (addChatBean != null) {
                        if (addChatBean.getCode() == 100) {
                            //获取成功 1.修改处理状态 2.获取当前maxid到当前 3.获取比自己id大的数据
                            chat.setHasSend("1");
                            // On code 100 the server's chatId replaces "" and the state becomes
                            // "1"; both are written to the cache before the list is redrawn.
                            chat.setChatId(addChatBean.getChatId());
                            final List<ChatDetail> chatArr = new ArrayList<>();
                            chatArr.add(chat);
                            //1.修改处理状态
                            ChatDetailDataManager.updateChatState(ChatDetailActivity.this, chatArr);
                            chat.setRandomNum("");
                            recyclerView.getAdapter().notifyDataSetChanged();

                            //2.获取当前maxid到当前
                             if ("0".equals(maxIdChat.getChatId())){
                                 // When the boundary message's chatId is "0", new records are
                                 // fetched from that message onward; otherwise the usual fetch
                                 // from the list's last entry is made.
                                 requestDataFromServer(maxIdChat,false,true);
                             }else{
                                  //3.判断是否列表里是否有比当前id大的数据
                                  requestDataFromServer(null,false,false);
                             }
                        } else {
                            // These paths report the code and show the error toast without
                            // changing hasSend.
                            hashMap.put("errorCode", addChatBean.getCode());
                            MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.addrecordErr,hashMap);
                            CustomToast.showCustomErrToast(ChatDetailActivity.this);
                        }
                    } else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.addrecordErr,hashMap);
                        CustomToast.showCustomErrToast(ChatDetailActivity.this);
                    }
                }
            });
        }
    }

    //网络请求，并缓存
    private void requestDataFromServer(ChatDetail fromChat,final boolean needScrollToBottom,final boolean refreshAfterSend){
        // Fetches records newer than a boundary chatId, caches them, and merges the cached rows
        // newer than the boundary into the list. The boundary is fromChat when refreshAfterSend is
        // true, otherwise the last displayed message; with an empty list no chatId is sent.
        // needScrollToBottom forces a jump to the newest message; otherwise the view follows only
        // if the user was already at the bottom. fromChat must be non-null when refreshAfterSend
        // is true.
        if (HttpUrl.checkNetwork(getApplicationContext())){
            final HashMap<String,Object> hashMap = new HashMap<String, Object>();
            hashMap.put("conversationId",conversationId);
            if (refreshAfterSend){
                hashMap.put("chatId", fromChat.getChatId());
            }else {
                if (chatDetailList.size()>0) {
                    // The last entry is the newest by time; its chatId is "" when it is a message
                    // still waiting on the server.
                    String maxId = chatDetailList.get(chatDetailList.size()-1).getChatId();
                    hashMap.put("chatId", maxId);
                }
            }

            HttpUrl.postJson(hashMap, HttpUrl.GET_NEW_RECORD, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    KLog.e("TAG","聊天详情获取新消息-onError"+e.toString());
                    hashMap.put("errorCode", UMengEventID.postURLErrCode);
                    MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getnewrecordErr,hashMap);
                }

                @Override
                public void onResponse(String response, int id) {
                    KLog.e("TAG","聊天详情获取新消息-请求成功："+response);
                    ChatRecordBean chatRecordBean = new Gson().fromJson(response,ChatRecordBean.class);
                    if (chatRecordBean!=null){
                        if (chatRecordBean.getCode() == 100){
                            //返回正确情况
                            //1. 缓存到本地
                            List<ChatDetail> dataList = chatRecordBean.getConversationList();
                            // The reply is cached first; the rows shown are then read back from
                            // the database by time and chatId, not taken from the reply directly.
                            ChatDetailDataManager.appendNewChat(ChatDetailActivity.this,dataList,conversationId);

                            //2. 添加到显示集合里面，按chatId去重并根据时间戳排序
                            List<ChatDetail> arr = new ArrayList<>();

                            if (refreshAfterSend){
                                arr = ChatDetailDataManager.getNewMsg(ChatDetailActivity.this,conversationId,fromChat.getTime(), fromChat.getChatId());
                            }else {
                                if (chatDetailList.size()>0) {
                                    ChatDetail maxChat =  chatDetailList.get(chatDetailList.size()-1);
                                    arr = ChatDetailDataManager.getNewMsg(ChatDetailActivity.this, conversationId, maxChat.getTime(), maxChat.getChatId());
                                }else {
                                    // Empty list: the latest cached rows are loaded instead of a
                                    // newer-than query.
                                    arr = ChatDetailDataManager.getLastestMsg(ChatDetailActivity.this,conversationId);
                                }
                            }

                            // Bottom position is measured before the merge, since adding rows
                            // moves the last visible index.
                            boolean isBottom = recyclerviewIsBottom();
                            // noDumpCount counts only rows not shown before, so updates to
                            // messages already on screen do not trigger the follow-scroll.
                            int noDumpCount = addToChatDetaillistAndSort(arr);
                            recyclerView.getAdapter().notifyDataSetChanged();

                            boolean scroll_b = needScrollToBottom;
                            // Example: a poll (needScrollToBottom false) while the user sits at
                            // the bottom returns 2 unseen messages, so noDumpCount 2 makes
                            // scroll_b true; had the user scrolled up, the view stays put.
                            if (!needScrollToBottom && isBottom==true && noDumpCount>0){
                                scroll_b = true;
                            }

                            //判断定位到最后 (需要滚动到底部 或者 用户已在底部且有新消息)
                            if (chatDetailList.size()>0 && scroll_b){
                                recyclerView.scrollToPosition(chatDetailList.size());
                            }else {
                                recyclerView.refreshComplete(1);
                            }
                        }else {
                            hashMap.put("errorCode", chatRecordBean.getCode());
                            MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getnewrecordErr,hashMap);
                        }
                    }else {
                        hashMap.put("errorCode", UMengEventID.postURLErrCode);
                        MyApplicaiton.sendUMengEvent(ChatDetailActivity.this.getApplicationContext(), UMengEventID.getnewrecordErr,hashMap);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Each resume posts the first poll 5000 ms out; the handler reposts from there.
        super.onResume();
        //开启定时器
        //启动消息处理倒计时
        mHandler.sendEmptyMessageDelayed(REFRESH_CHAT_TIMER_WHAT, 5*1000);
    }

    @Override
    protected void onStop() {
        // Removing pending messages stops the loop; a request already in flight still completes
        // and updates the list.
        super.onStop();
        //停止定时器
        //停止以前的定时器
        mHandler.removeMessages(REFRESH_CHAT_TIMER_WHAT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    //去掉已经存在的消息
    private List<ChatDetail> removeExistChat(List<ChatDetail> chatList){
        // Entries are removed from the caller's list in place and the same list is returned. The
        // loop walks a copy so the removal does not break the iteration.
        for (ChatDetail chat:new ArrayList<>(chatList)) {
            // Matches by chatId only; with nothing displayed the list is returned untouched. The
            // cost is incoming rows times displayed entries.
            if (chatDetailList.size()>0){
                for (ChatDetail existChat:chatDetailList) {
                    if(existChat.getChatId().equals(chat.getChatId())){
                        chatList.remove(chat);
                        break;
                    }
                }
            }
        }
        return chatList;
    }

    //temp数据添加到chatlist中，进行展示。
    private int addToChatDetaillistAndSort(List<ChatDetail> newChatDetailList){
        //1. temp跟chatdetaillist比较 判断是否已经添加过
        int noDumpCount = 0;
        // Merges rows into chatDetailList keyed by chatId and returns how many were new. A row
        // whose chatId is already shown replaces that entry even if nothing changed, and its
        // decrement and increment cancel, so only unseen ids raise the count. Example: list ids
        // 5,6 and incoming 6,7 give 0 for 6 and 1 for 7, returning 1.
        int newSize = newChatDetailList.size();
        int currentSize = chatDetailList.size();

        for (int i=0;i<newSize;i++){
            ChatDetail chat = newChatDetailList.get(i);
            boolean isExisted = false;
            int existIndex = 0;
            if (chatDetailList.size()>0){
                for (int j = 0;j<currentSize;j++){
                    ChatDetail existChat = chatDetailList.get(j);
                    if (existChat.getChatId().equals(chat.getChatId())){
                        isExisted = true;
                        existIndex = j;
                        break;
                    }
                }

                if (isExisted){
                    //不论数据是否更新，都进行数据更新。
                    chatDetailList.remove(existIndex);
                    noDumpCount --;
                }
                //添加新加的数据
                chatDetailList.add(chat);
                noDumpCount++;

            }else {
                //为空直接添加
                chatDetailList.add(chat);
                noDumpCount++;
            }
        }

        //重新排序
        Collections.sort(chatDetailList, new Comparator<ChatDetail>() {
            // Sorts ascending by epoch seconds; Collections.sort is stable, so messages within the
            // same second keep their merge order, which puts just-merged rows after existing ones
            // with equal time.
            @Override
            public int compare(ChatDetail chatDetailConversationListBean, ChatDetail t1) {
                return Long.compare(chatDetailConversationListBean.getTime(), t1.getTime());
            }
        });

        return noDumpCount;
    }

    private boolean recyclerviewIsBottom(){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //最后一个可见的item
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        //最后一个完全可见item
        int lastCompletlyItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // 当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        // 对应的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        // 当前状态
        int currentState = recyclerView.getScrollState();

        // At the bottom means idle and the last fully visible position is past totalItemCount -
        // visibleItemCount + 1. Example: 30 positions with 8 on screen gives 23, so a last
        // complete position of 29 counts and 22 does not; while scrolling it returns false.
        if (visibleItemCount > 0 && (totalItemCount - visibleItemCount + 1) < lastCompletlyItem && currentState == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    //显示弹窗
    public void showActionSheet(final ChatDetail chat){
        // The sheet and its two items are built once; the listener is replaced on every call so
        // the actions apply to the chat passed this time.
        if (bottomActionSheet==null){
            bottomActionSheet = new BottomActionSheet(this);
            bottomActionSheet
                    .addMenuItem("重发")
                    .addMenuItem("删除");
        }

            bottomActionSheet.setMenuListener(new BottomActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int position, String item) {
                    // Resend repeats the search for the last entry with an empty chatId and goes
                    // through the same permission check as a fresh send, reusing this message
                    // object.
                    if ("重发".equals(item)){
                        //从后往前查找chatId为空的消息
                        ChatDetail currentMaxIdChat = new ChatDetail();
                        for (int i=chatDetailList.size()-1;i>=0;i--){
                            ChatDetail chatDetail = chatDetailList.get(i);
                            if ("".equals(chatDetail.getChatId())){
                                currentMaxIdChat = chatDetail;
                                break;
                            }
                        }
                        //发送消息到后台
                        checkWhetherBleongs(chat,currentMaxIdChat);
                    }else if ("删除".equals(item)){
                        //删除本地数据库、删除显示集合，刷新显示
                        List<ChatDetail> deleteList = new ArrayList<>();
                        deleteList.add(chat);
                        // Removed from the cache and then from the list; List.remove matches the
                        // displayed entry through ChatDetail.equals.
                        ChatDetailDataManager.deleteFailedMsg(ChatDetailActivity.this,deleteList);
                        chatDetailList.remove(chat);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        bottomActionSheet.show();
    }

    /**
     * Entry point for code holding only a Context; the context must be this activity, or the cast
     * throws ClassCastException.
     */
    public static void clickFailed(ChatDetail chat, Context context){
        ChatDetailActivity current = (ChatDetailActivity)context;
        current.showActionSheet(chat);
    }

    /**
     * Receives the "Refresh" action registered in onCreate; only intents whose style extra equals
     * the checked string run the same newer-message fetch as the timer, all others are ignored.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String style = intent.getStringExtra("style");
            if ("JPush".equals(style)){
                KLog.e("TAG", "这是JPush -刷新消息-");
                requestDataFromServer(null,false,false);
            }
        }
    }
}
