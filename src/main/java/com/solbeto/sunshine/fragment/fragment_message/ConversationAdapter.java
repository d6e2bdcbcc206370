package com.solbeto.sunshine.fragment.fragment_message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.greendao.Conversation;
import com.solbeto.sunshine.ui.CriclePhotoView;
import com.solbeto.sunshine.utils.ChatDateUtil;

import java.util.List;

/**
 * @describe:消息适配器
 */

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
    Context mContext;
    private List<Conversation> mCovList;
    ConversationListFragment mCovFragment;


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
            userAvatar = itemView.findViewById(R.id.sdv_photo);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_text);
            date = itemView.findViewById(R.id.tv_time);
            unread = itemView.findViewById(R.id.tv_state);
        }
    }

    public ConversationAdapter(List<Conversation> covList, Context context, ConversationListFragment covFragment) {
        this.mContext = context;
        this.mCovList = covList;
        this.mCovFragment = covFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactpatient_item, parent, false);
        final ConversationAdapter.ViewHolder viewHolder = new ConversationAdapter.ViewHolder(view);
        viewHolder.converastionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConversationListFragment.didClickCov(viewHolder.getAdapterPosition(), mCovFragment);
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

        if ("1".equals(cov.getUnread())) {//有未读
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText("未读");
        } else if ("0".equals(cov.getUnread())) {//全读
            holder.unread.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mCovList.size();
    }
}
