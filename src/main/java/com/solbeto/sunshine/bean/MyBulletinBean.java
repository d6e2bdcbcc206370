/*
 * Holds the result code and one page of bulletins, each just its date and its text. A bulletin has
 * no id, so entries can be told apart only by their position, date and content.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * The answer of GET_BULLET_LIST: one page of the doctor's bulletins, newest first.
 */
public class MyBulletinBean {

    private int code;
    private List<BulletinListBean> bulletinList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BulletinListBean> getBulletinList() {
        return bulletinList;
    }

    public void setBulletinList(List<BulletinListBean> bulletinList) {
        this.bulletinList = bulletinList;
    }

    /**
     * Static, so a bulletin can be built without an outer answer; both fields stay null until set.
     */
    public static class BulletinListBean {

        private String date;
        private String content;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
