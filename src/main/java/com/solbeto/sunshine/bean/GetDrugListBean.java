/*
 * Gathers the three lists a prescription draws from, beside the result code: fluids as id and
 * name, schemes as id, title and full text, and hospital drugs grouped by drug name. Each group
 * lists one entry per maker, and it is that entry's own drugId that identifies a chosen product. A
 * group carries only its name and no id, so the name is all that tells groups apart.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

/**
 * What a prescription is made of: the dialysis fluids, the dialysis schemes and the drugs of the
 * doctor's hospital.
 */
public class GetDrugListBean {

    /**
     * An int that stays 0 until set.
     */
    private int code;
    /**
     * Fluids; each entry's id, not its name, is what a prescription refers to.
     */
    private List<DrugListBean> drugList;
    /**
     * Schemes; modeTitle is the short label and modeContent the longer text for the details view.
     */
    private List<ModeListBean> modeList;
    /**
     * Drug groups, each holding one entry per maker; the getter returns this same list, null until
     * set.
     */
    private List<HospitalDrugListBean> hospitalDrugList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DrugListBean> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugListBean> drugList) {
        this.drugList = drugList;
    }

    public List<ModeListBean> getModeList() {
        return modeList;
    }

    public void setModeList(List<ModeListBean> modeList) {
        this.modeList = modeList;
    }

    public List<HospitalDrugListBean> getHospitalDrugList() {
        return hospitalDrugList;
    }

    public void setHospitalDrugList(List<HospitalDrugListBean> hospitalDrugList) {
        this.hospitalDrugList = hospitalDrugList;
    }

    /**
     * A dialysis fluid that a prescription names.
     */
    public static class DrugListBean {

        /**
         * Kept as text, as modeId and drugId are, so all three kinds of id are compared as
         * strings.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A dialysis scheme: its title and the full text shown as its details.
     */
    public static class ModeListBean {

        /**
         * The scheme's id, kept as text; title and content travel with it so no second lookup is
         * needed for the details.
         */
        private String modeId;
        private String modeTitle;
        private String modeContent;

        public String getModeId() {
            return modeId;
        }

        public void setModeId(String modeId) {
            this.modeId = modeId;
        }

        public String getModeTitle() {
            return modeTitle;
        }

        public void setModeTitle(String modeTitle) {
            this.modeTitle = modeTitle;
        }

        public String getModeContent() {
            return modeContent;
        }

        public void setModeContent(String modeContent) {
            this.modeContent = modeContent;
        }
    }

    /**
     * A drug of the doctor's hospital with its makers.
     */
    public static class HospitalDrugListBean {

        private String name;
        /**
         * One HospitalDrugBean for each maker of the drug named above; the getter returns this
         * same list, null until set.
         */
        private List<HospitalDrugBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<HospitalDrugBean> getList() {
            return list;
        }

        public void setList(List<HospitalDrugBean> list) {
            this.list = list;
        }

        /**
         * One maker's product of the drug: its id, the maker, the pack size and a note.
         */
        public static class HospitalDrugBean {

            /**
             * This id, not the group's name or the maker's name, is what tells one maker's product
             * apart from another under the same drug.
             */
            private String drugId;
            private String name;
            /**
             * The pack size as free text; it is shown as given and never parsed here.
             */
            private String specifications;
            private String remarks;

            public String getDrugId() {
                return drugId;
            }

            public void setDrugId(String drugId) {
                this.drugId = drugId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSpecifications() {
                return specifications;
            }

            public void setSpecifications(String specifications) {
                this.specifications = specifications;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }
        }
    }
}
