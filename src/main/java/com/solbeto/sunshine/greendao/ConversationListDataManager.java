/*
 * Keeps the local greenDAO copy of the conversation list for each doctor. appendNewConversation
 * turns server beans into Conversation rows and inserts or updates them by conversation id and
 * doctor id. getAllConversation reads the rows back, newest first, and getConversationByUserName
 * filters that list by name in memory. updateCov resets the unread count of one stored
 * conversation.
 */
package com.solbeto.sunshine.greendao;

import android.content.Context;

import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.application.UserInfo;
import com.solbeto.sunshine.bean.ContactPatientBean;

import java.util.ArrayList;
import java.util.List;

public class ConversationListDataManager {

    /**
     * Returns all conversations of the given doctor ordered by Time, newest first; the list is
     * empty when there are none.
     */
    public static List<Conversation> getAllConversation(String doctorId) {
        return MyApplicaiton.getDaoInstant().getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.DoctorId.eq(doctorId))
                .orderDesc(ConversationDao.Properties.Time)
                .list();
    }
    /**
     * For each bean it looks up a row by conversation id and current doctor, inserting a new row
     * when none exists and otherwise overwriting the first match. The bean's id and unread count
     * are stored as strings through String.valueOf, and its time is cast to double.
     */
    public static void appendNewConversation(Context context,List<ContactPatientBean.ConversationListBean>newcov){
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        for(ContactPatientBean.ConversationListBean bean:newcov){

            List<Conversation>  current = MyApplicaiton.getDaoInstant().getConversationDao().queryBuilder().
                    where(ConversationDao.Properties.ConversationId.eq(bean.getId()),
                            ConversationDao.Properties.DoctorId.eq(doctorId)).list();
            if(current.size()==0){
                Conversation conversation = new Conversation();
                conversation.setConversationId(String.valueOf(bean.getId()));
                conversation.setName(bean.getName());
                conversation.setAvatar(bean.getAvatar());
                conversation.setUnread(String.valueOf(bean.getUnread()));
                conversation.setContent(bean.getContent());
                conversation.setDate(bean.getDate());
                conversation.setTime((double)bean.getTime());
                conversation.setDateTime(bean.getDateTime());
                conversation.setDoctorId(doctorId);
                MyApplicaiton.getDaoInstant().getConversationDao().insert(conversation);
            }else{
                Conversation conversation = current.get(0);
                conversation.setConversationId(String.valueOf(bean.getId()));
                conversation.setName(bean.getName());
                conversation.setAvatar(bean.getAvatar());
                conversation.setUnread(String.valueOf(bean.getUnread()));
                conversation.setContent(bean.getContent());
                conversation.setDate(bean.getDate());
                conversation.setTime((double)bean.getTime());
                conversation.setDateTime(bean.getDateTime());
                conversation.setDoctorId(doctorId);
                MyApplicaiton.getDaoInstant().getConversationDao().update(conversation);
            }

        }

    }

    /**
     * Does a case-sensitive substring match over the doctor's full list and keeps its newest-first
     * order. An empty userName matches every conversation, because contains("") is true.
     */
    public static List<Conversation> getConversationByUserName(Context context,String userName){
        String doctorId = UserInfo.getInstance(context).getDoctor_id();
        List<Conversation> list = getAllConversation(doctorId);
        List<Conversation>  matches = new ArrayList<>();
        for(Conversation conversation:list){
            if(conversation.getName().contains(userName)){
                matches.add(conversation);
            }

        }
        return matches;
    }

    /**
     * Sets unread to "0" on the first row matching the conversation id and doctor id taken from
     * cov, then writes it. Returns the query result, whose first element is the updated object; if
     * nothing matches, the list is empty and nothing is written.
     */
    public static List<Conversation> updateCov(Conversation cov) {
        List<Conversation>  allCovs = MyApplicaiton.getDaoInstant().getConversationDao().queryBuilder().
                where(ConversationDao.Properties.ConversationId.eq(cov.getConversationId()),
                        ConversationDao.Properties.DoctorId.eq(cov.getDoctorId())).list();
        if(allCovs.size()>0){
             Conversation   targetCov = allCovs.get(0);
                targetCov.setUnread("0");
                MyApplicaiton.getDaoInstant().getConversationDao().update(targetCov);
        }
        return allCovs;
    }
}
