/*
 * Reads and writes cached chat messages in the local greenDAO database through the DAO session
 * from MyApplicaiton. Every query except the pruning one is limited to one conversation id and to
 * the doctor id of the current user from UserInfo, so rows of several doctors share one table
 * without mixing. Paging starts with getLastestMsg for the newest 20 and continues with getOlsMsg
 * or getNewMsg, keyed on the time and chat id of a boundary message. appendNewChat upserts
 * messages by chat id, while updateChatState and deleteFailedMsg match rows by their random number
 * instead.
 */
package com.solbeto.sunshine.greendao;

import android.content.Context;

import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;

import java.util.List;

public class ChatDetailDataManager {
    /**
     * Keeps only the 500 newest rows by Time across the whole table, not per conversation or
     * doctor. For example, 520 rows sorted newest first give a sublist of indices 500 to 519, and
     * those 20 oldest rows are deleted one by one. With 500 rows or fewer nothing is deleted.
     */
    public static void deleteOldMsg() {
        int maxNum = 500;
        List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().orderDesc(ChatDetailDao.Properties.Time).list();
        if (current.size() > maxNum) {
            List<ChatDetail> subList = current.subList(maxNum, current.size());
            for (ChatDetail chat : subList) {
                MyApplicaiton.getDaoInstant().getChatDetailDao().delete(chat);
            }
        }
    }

    /**
     * Returns the newest 20 messages of the conversation for the current doctor, newest first. A
     * shorter result is returned as it is, and an empty list when there are none. The whole
     * matching set is loaded before it is cut.
     */
    public static List<ChatDetail> getLastestMsg(Context context, String covId) {
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().
                where(ChatDetailDao.Properties.ConversationId.eq(covId),
                        ChatDetailDao.Properties.DoctorId.eq(doctorId)).
                orderDesc(ChatDetailDao.Properties.Time).list();

        if (current.size() > 20) {
            // subList gives a view of the first 20 elements of the loaded list, which is still
            // held through that view.
            current = current.subList(0, 20);
        }
        return current;
    }

    /**
     * Returns every message strictly newer than chatTime, oldest first and with no limit. It also
     * excludes any row whose chat id equals chatId.
     */
    public static List<ChatDetail> getNewMsg(Context context, String covId, long chatTime, String chatId) {
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().
                where(ChatDetailDao.Properties.ConversationId.eq(covId),
                        ChatDetailDao.Properties.DoctorId.eq(doctorId),
                        ChatDetailDao.Properties.Time.gt(chatTime),
                        ChatDetailDao.Properties.ChatId.notEq(chatId)).orderAsc(ChatDetailDao.Properties.Time).list();
        return current;

    }

    /**
     * Loads the page just before a boundary message: rows strictly older than chatTime, excluding
     * chatId, sorted newest first and cut to at most 20. The caller therefore gets the 20 messages
     * nearest the boundary, in reverse time order.
     */
    public static List<ChatDetail> getOlsMsg(Context context, String covId, long chatTime, String chatId) {
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().
                where(ChatDetailDao.Properties.ConversationId.eq(covId),
                        ChatDetailDao.Properties.DoctorId.eq(doctorId),
                        ChatDetailDao.Properties.Time.lt(chatTime),
                        ChatDetailDao.Properties.ChatId.notEq(chatId)).orderDesc(ChatDetailDao.Properties.Time).list();
        if (current.size() > 20) {
            current = current.subList(0, 20);
        }
        return current;

    }


    /**
     * Upserts each incoming message. It looks up a row by conversation, chat id and current doctor
     * and inserts a field-by-field copy when none exists, otherwise it overwrites the first match.
     * ConversationId and DoctorId always come from covId and UserInfo, not from the incoming
     * object. An empty list does nothing.
     */
    public static void appendNewChat(Context context, List<ChatDetail> newChat, String covId) {
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        for (ChatDetail chat : newChat) {
            List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().
                    where(ChatDetailDao.Properties.ConversationId.eq(covId),
                            ChatDetailDao.Properties.ChatId.eq(chat.getChatId()),
                            ChatDetailDao.Properties.DoctorId.eq(doctorId)).list();
            if (current.size() == 0) {
                ChatDetail chatDetail = new ChatDetail();
                chatDetail.setChatId(chat.getChatId());
                chatDetail.setContent(chat.getContent());
                chatDetail.setName(chat.getName());
                chatDetail.setDate(chat.getDate());
                chatDetail.setAvatar(chat.getAvatar());
                chatDetail.setType(chat.getType());
                chatDetail.setIsDoctor(chat.getIsDoctor());
                chatDetail.setHasSend(chat.getHasSend());
                chatDetail.setRandomNum(chat.getRandomNum());
                chatDetail.setConversationId(covId);
                chatDetail.setDoctorId(doctorId);
                chatDetail.setTime(chat.getTime());
                MyApplicaiton.getDaoInstant().getChatDetailDao().insert(chatDetail);
            } else {
                // Only the first match is rewritten; further rows with the same chat id stay
                // unchanged.
                ChatDetail chatDetail = current.get(0);
                chatDetail.setChatId(chat.getChatId());
                chatDetail.setContent(chat.getContent());
                chatDetail.setName(chat.getName());
                chatDetail.setDate(chat.getDate());
                chatDetail.setAvatar(chat.getAvatar());
                chatDetail.setType(chat.getType());
                chatDetail.setIsDoctor(chat.getIsDoctor());
                chatDetail.setHasSend(chat.getHasSend());
                chatDetail.setRandomNum(chat.getRandomNum());
                chatDetail.setConversationId(covId);
                chatDetail.setDoctorId(doctorId);
                chatDetail.setTime(chat.getTime());
                MyApplicaiton.getDaoInstant().getChatDetailDao().update(chatDetail);
            }
        }
    }

    /**
     * Works like appendNewChat, but it matches rows by RandomNum and takes the conversation id
     * from each message. When hasSend is "1" the stored random number is replaced by an empty
     * string. A later call here or in deleteFailedMsg with that random number then no longer finds
     * the row.
     */
    public static void updateChatState(Context context, List<ChatDetail> newChat) {
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        for (ChatDetail chat : newChat) {
            List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().
                    where(ChatDetailDao.Properties.ConversationId.eq(chat.getConversationId()),
                            ChatDetailDao.Properties.RandomNum.eq(chat.getRandomNum()),
                            ChatDetailDao.Properties.DoctorId.eq(doctorId)).list();
            if (current.size() == 0) {
                ChatDetail chatDetail = new ChatDetail();
                chatDetail.setChatId(chat.getChatId());
                chatDetail.setContent(chat.getContent());
                chatDetail.setName(chat.getName());
                chatDetail.setDate(chat.getDate());
                chatDetail.setAvatar(chat.getAvatar());
                chatDetail.setType(chat.getType());
                chatDetail.setIsDoctor(chat.getIsDoctor());
                chatDetail.setHasSend(chat.getHasSend());
                chatDetail.setRandomNum(chat.getRandomNum());
                chatDetail.setConversationId(chat.getConversationId());
                chatDetail.setDoctorId(doctorId);
                chatDetail.setTime(chat.getTime());
                // The clearing comes after the lookup, so it only changes which rows later lookups
                // can match.
                if (chatDetail.getHasSend().equals("1")) {
                    chatDetail.setRandomNum("");
                }

                MyApplicaiton.getDaoInstant().getChatDetailDao().insert(chatDetail);
            } else {
                ChatDetail chatDetail = current.get(0);
                chatDetail.setChatId(chat.getChatId());
                chatDetail.setContent(chat.getContent());
                chatDetail.setName(chat.getName());
                chatDetail.setDate(chat.getDate());
                chatDetail.setAvatar(chat.getAvatar());
                chatDetail.setType(chat.getType());
                chatDetail.setIsDoctor(chat.getIsDoctor());
                chatDetail.setHasSend(chat.getHasSend());
                chatDetail.setRandomNum(chat.getRandomNum());


                // This has to run after the random number is copied above, because that copy would
                // otherwise set the number again.
                if (chatDetail.getHasSend().equals("1")) {
                    chatDetail.setRandomNum("");
                }
                chatDetail.setConversationId(chat.getConversationId());
                chatDetail.setDoctorId(doctorId);
                chatDetail.setTime(chat.getTime());
                MyApplicaiton.getDaoInstant().getChatDetailDao().update(chatDetail);
            }
        }
    }

    /**
     * Deletes every row that matches the message's conversation id and random number for the
     * current doctor, not just the first one. Rows whose random number was already cleared by
     * updateChatState are not matched.
     */
    public static void deleteFailedMsg(Context context, List<ChatDetail> failedChats) {
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        for (ChatDetail chat : failedChats) {
            List<ChatDetail> current = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder().
                    where(ChatDetailDao.Properties.ConversationId.eq(chat.getConversationId()),
                            ChatDetailDao.Properties.RandomNum.eq(chat.getRandomNum()),
                            ChatDetailDao.Properties.DoctorId.eq(doctorId)).list();

            for (ChatDetail Chatdetail : current) {
                MyApplicaiton.getDaoInstant().getChatDetailDao().delete(Chatdetail);
            }
        }
    }
}
