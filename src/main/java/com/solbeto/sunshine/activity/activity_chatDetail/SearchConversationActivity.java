/*
 * Lets the user search stored conversations by user name and open one. onCreate wires the back
 * button and the keyboard search action, and starts with an empty result list. Pressing search on
 * the keyboard hides the keyboard and runs searchCov. That method queries
 * ConversationListDataManager, or uses an empty list for blank text, then rebuilds the adapter and
 * toggles the empty-state layout. Tapping a result starts ChatDetailActivity with the conversation
 * id and name, records an analytics event, calls updateCov on the conversation and closes this
 * screen.
 */
package com.solbeto.sunshine.activity.activity_chatDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.solbeto.sunshine.greendao.Conversation;
import com.solbeto.sunshine.greendao.ConversationListDataManager;
import com.solbeto.sunshine.http.UMengEventID;
import com.solbeto.sunshine.ui.CriclePhotoView;
import com.solbeto.sunshine.utils.ChatDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchConversationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout emptyLayout;
    private ImageView navBack;
    private RecyclerView recyclerView;
    private EditText searchCovEidt;
    /**
     * Each search replaces this with a new list object instead of filling it in place, which is
     * why setRecyclerView builds a fresh adapter around it each time.
     */
    private List<Conversation> conversationList = new ArrayList<>();//本地查询出的会话列表


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back:
                back();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_conversation);
        emptyLayout = (LinearLayout) findViewById(R.id.rl_error);
        navBack = (ImageView) findViewById(R.id.nav_back);
        navBack.setOnClickListener(this);
        setSearchText();
        setRecyclerView();

    }

    /**
     * 搜索框监听键盘搜索事件
     */
    private void setSearchText() {
        searchCovEidt = (EditText) findViewById(R.id.search_cov);
        searchCovEidt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The query runs only while the input method is active, so a search action
                    // that arrives when it is not active leaves the results unchanged.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        searchCov();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 设置recyclerview
     */
    private void setRecyclerView() {
        // Called from onCreate and again after each search; each call makes a new adapter over
        // whatever list conversationList refers to at that moment.
        recyclerView = (RecyclerView) findViewById(R.id.search_cov_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        SearchConversationAdapter adapter = new SearchConversationAdapter(conversationList);
        recyclerView.setAdapter(adapter);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 请求搜索数据
     */
    private void searchCov() {
        // Blank text skips the database and gives an empty list, which then shows the empty-state
        // layout below.
        if (searchCovEidt.getText().toString().isEmpty()) {
            conversationList = new ArrayList<>();
        } else {
            conversationList = ConversationListDataManager.getConversationByUserName(this, searchCovEidt.getText().toString());

        }
        setRecyclerView();

        // The empty layout is toggled after the adapter is rebuilt, e.g. a name with no matches
        // gives size 0 and shows it.
        if (conversationList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);

        }


    }

    /**
     * 搜索结果列表适配器
     */
    public class SearchConversationAdapter extends RecyclerView.Adapter<SearchConversationAdapter.ViewHolder> {

        /**
         * Holds the list given at construction; a later search replaces conversationList but not
         * this reference, hence the new adapter per search.
         */
        private List<Conversation> mCovList;

        public SearchConversationAdapter(List<Conversation> covList) {
            mCovList = covList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactpatient_item, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            // The listener is attached once per created holder and finds its row at click time
            // through getAdapterPosition, because the holder may since have been rebound to
            // another row.
            viewHolder.converastionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Conversation clickedCov = mCovList.get(viewHolder.getAdapterPosition());
                    Intent intent = new Intent(SearchConversationActivity.this, ChatDetailActivity.class);
                    // The numeric conversation id is turned into a String before it goes into the
                    // extras, so a receiver has to read it as a string.
                    intent.putExtra("conversationId", String.valueOf(clickedCov.getConversationId()));
                    intent.putExtra("userName", clickedCov.getName());

                    HashMap<String, Object> umengMap = new HashMap<String, Object>();
                    umengMap.put("patientName", clickedCov.getName());
                    MyApplicaiton.sendUMengEvent(getApplicationContext(), UMengEventID.Chat_clickChatDetail, umengMap);

                    startActivity(intent);
                    ConversationListDataManager.updateCov(clickedCov);
                    // Finishing here drops the search screen from the back stack, so leaving the
                    // chat screen does not return to these results.
                    finish();

                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Conversation cov = mCovList.get(position);
            holder.name.setText(cov.getName());
            holder.userAvatar.setUserIcon(cov.getAvatar());
            holder.content.setText(cov.getContent());
            holder.date.setText(ChatDateUtil.getChatListlRuleTime(Long.valueOf(cov.getDateTime())));
            // Only "1" and "0" change the unread label; any other value leaves it as the recycled
            // holder last had it.
            if ("1".equals(cov.getUnread())) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText("未读");
            } else if ("0".equals(cov.getUnread())) {
                holder.unread.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mCovList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CriclePhotoView userAvatar;
            TextView name;
            TextView content;
            TextView date;
            TextView unread;
            View converastionView;

            public ViewHolder(View itemView) {
                super(itemView);
                converastionView = itemView;
                userAvatar = (CriclePhotoView) itemView.findViewById(R.id.sdv_photo);//用户头像
                name = (TextView) itemView.findViewById(R.id.tv_name);//用户名字
                content = (TextView) itemView.findViewById(R.id.tv_text);//聊天内容
                date = (TextView) itemView.findViewById(R.id.tv_time);//时间戳
                unread = (TextView) itemView.findViewById(R.id.tv_state);//未读标识
            }


        }
    }

}
