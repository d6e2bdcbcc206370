/*
 * Holds the result code and one page of notices. Each notice has an int id, a title, a date, an
 * unread flag and, for a binding request, a conversion flag with the request's auditId.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_NOTICE: one page of the user's system notices, newest first.
 */
public class NoticeBean {

    /**
     * code : 100
     * noticeList : [{"id":3,"title":"患者刘秀英申请绑定您为医生","date":"2024-05-01 08:30","unread":1,"conversion":1,"auditId":"5"}]
     */

    private int code;
    /**
     * Returns the same list reference, null until setNoticeList runs.
     */
    private List<NoticeListBean> noticeList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeListBean> noticeList) {
        this.noticeList = noticeList;
    }

    public static class NoticeListBean {
        /**
         * unread 1 not read yet, 0 read; conversion 1 when the notice is a patient's binding
         * request, whose id is auditId.
         */

        private int id;
        private String title;
        private String date;
        /**
         * unread and conversion are ints that stay 0 until set, so an unset notice reads as
         * already read and not a binding request.
         */
        private int unread;
        private int conversion;
        /**
         * A separate, text id: in the sample the notice's id is 3 while its auditId is "5", so the
         * request cannot be found from the notice's own id.
         */
        private String auditId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getUnread() {
            return unread;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public int getConversion() {
            return conversion;
        }

        public void setConversion(int conversion) {
            this.conversion = conversion;
        }

        public String getAuditId() {
            return auditId;
        }

        public void setAuditId(String auditId) {
            this.auditId = auditId;
        }
    }
}
