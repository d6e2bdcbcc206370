/*
 * Binds chat messages to rows that show either a right-side or a left-side bubble, picked per
 * message by its doctor flag. Each view holder looks up both layouts once, and binding shows one
 * and hides the other, so a recycled row never shows both. Right-side rows carry a retry button
 * whose tag holds the row position. Its click reads that tag back and passes the matching message
 * and context to ChatDetailActivity.clickFailed.
 */
package com.solbeto.sunshine.activity.activity_chatDetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbeto.sunshine.R;
import com.solbeto.sunshine.greendao.ChatDetail;
import com.solbeto.sunshine.http.HTTP;
import com.solbeto.sunshine.ui.CriclePhotoView;
import com.solbeto.sunshine.utils.ChatDateUtil;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * The caller's list object itself, read on every bind, count and retry click, so the caller
     * must notify the adapter after changing it.
     */
    private List<ChatDetail> mChatList;

    public ChatAdapter(List<ChatDetail> chatList) {
        mChatList = chatList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatdetail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatDetail chatDetail = mChatList.get(position);
        // A doctor flag of exactly "1" picks the right side; any other value, null included, falls
        // to the left side.
        if ("1".equals(chatDetail.getIsDoctor())) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightName.setText(chatDetail.getName());
            holder.rightContent.setText(chatDetail.getContent());
            String ruleDate = ChatDateUtil.getChatDetailRuleTime(chatDetail.getTime());
            holder.rightTime.setText(ruleDate);
            // Right-side avatars get the server address and "/" in front, e.g. a stored "a.png"
            // becomes HTTP.IP + "/a.png", while the left side uses the stored avatar as it is.
            String avatarURL = HTTP.IP + "/" + chatDetail.getAvatar();
            holder.rightAvatar.setUserIcon(avatarURL);
            // The tag is reset on every right-side bind so a recycled button reports the position
            // it now shows.
            holder.failedBtn.setTag(position);
            // A send state of "2" shows the retry button; the else branch hides it so a recycled
            // row keeps no button from an earlier failed message.
            if("2".equals(chatDetail.getHasSend())){
                holder.failedBtn.setVisibility(View.VISIBLE);
            }else{
                holder.failedBtn.setVisibility(View.GONE);

            }
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftName.setText(chatDetail.getName());
            holder.leftContent.setText(chatDetail.getContent());
            String ruleDate = ChatDateUtil.getChatDetailRuleTime(chatDetail.getTime());
            holder.leftTime.setText(ruleDate);
            holder.leftAvatar.setUserIcon(chatDetail.getAvatar());
        }

    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout leftLayout;
        CriclePhotoView leftAvatar;
        TextView leftName;
        TextView leftContent;
        TextView leftTime;

        LinearLayout rightLayout;
        CriclePhotoView rightAvatar;
        TextView rightName;
        TextView rightContent;
        TextView rightTime;
        Button failedBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.left_layout);
            leftAvatar = (CriclePhotoView) itemView.findViewById(R.id.left_avatar);
            leftName = (TextView) itemView.findViewById(R.id.left_name);
            leftContent = (TextView) itemView.findViewById(R.id.left_content);
            leftTime = (TextView) itemView.findViewById(R.id.left_time);

            rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);
            rightAvatar = (CriclePhotoView) itemView.findViewById(R.id.right_avatar);
            rightName = (TextView) itemView.findViewById(R.id.right_name);
            rightContent = (TextView) itemView.findViewById(R.id.right_content);
            rightTime = (TextView) itemView.findViewById(R.id.right_time);
            failedBtn = (Button) itemView.findViewById(R.id.right_fail_btn);
            failedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position stored at bind time and looks it up in the current list.
                    int postion = (int) v.getTag();
                    ChatDetailActivity.clickFailed(mChatList.get(postion),v.getContext());
                }
            });


        }
    }
}
