/*
 * The same shape serves every level of the picker: a result code and a list of entries that hold
 * only an int id and a name. A province, a city and a hospital therefore look alike, and the level
 * is known only from the request that was made.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * One level of the hospital picker: provinces, cities or hospitals, each with its id.
 */
public class HospitalBean {

    private int code;
    private List<HospitaListBean> hospitaList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<HospitaListBean> getHospitaList() {
        return hospitaList;
    }

    public void setHospitaList(List<HospitaListBean> hospitaList) {
        this.hospitaList = hospitaList;
    }

    /**
     * A province, city or hospital.
     */
    public static class HospitaListBean {

        /**
         * An int that stays 0 until set.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
