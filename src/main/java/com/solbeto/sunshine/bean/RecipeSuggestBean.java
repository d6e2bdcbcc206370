/*
 * Holds one response that lists prescriptions already issued together with their suggestion
 * details: the top-level code, msg and page, a list of short records (id, creation time, time
 * used) and a list of detailed records. Each detailed record nests drug lines and ultrafiltration
 * advice entries, so a caller reaches a drug line by walking presciptionInfo and then
 * prescriptionDetailedList. Every value is set and read through plain getters and setters with no
 * checks or shared state, and lists are stored and returned as the same references.
 */
package com.solbeto.sunshine.bean;

import java.util.List;

//查看已开的处方建议
public class RecipeSuggestBean {


    /**
     * code : 666
     * msg : 通过验证
     * page : -1
     * presciptionList : [{"id":"170","created_at":"2020/02/26 10:47:40","used_time":null},{"id":"166","created_at":"2019/09/04 11:05:56","used_time":null}]
     * presciptionInfo : [{"id":"27b7358c-93c2-11ea-a51d-00163e041370","created":"2020-02-26 12:32:41","drugsName":"建议：内生式：甘露醇注射液（20%）100ML 袋 5袋。See you",
     * "remarks":"内生式：甘露醇注射液（20%）100ML 袋 5袋。See you","nocturnalAbdomen":"500","mergeMode":"","mergeNum":"","modeContent":"","modeTitle":"","modeId":null,"dialysisModeStr":"连续性不卧床腹膜透析 CAPD",
     * "prescriptionDetailedList":[{"spec":"100ML","value":"5","label":"甘露醇注射液（20%）袋"}],
     * "ultraAdviceArr":[{"num":"0.5","ml":null,"ds":null},{"num":"0.3","ml":null,"ds":null}]}]
     */

    private int code;
    private String msg;
    /**
     * page is an int, so the sample value -1 is kept as is, while an absent key leaves it at 0,
     * which looks the same as a real page 0.
     */
    private int page;
    /**
     * Both list fields stay null until they are set, rather than empty, so callers that iterate
     * them must check for null first. The names keep the sample's spelling presciptionInfo and
     * presciptionList and match those keys only while that spelling is kept.
     */
    private List<presciptionInfoBean> presciptionInfo;
    private List<PresciptionListBean> presciptionList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this bean.
     */
    public List<presciptionInfoBean> getPresciptionInfo() {
        return presciptionInfo;
    }

    public void setPresciptionInfo(List<presciptionInfoBean> presciptionInfo) {
        this.presciptionInfo = presciptionInfo;
    }

    public List<PresciptionListBean> getPresciptionList() {
        return presciptionList;
    }

    public void setPresciptionList(List<PresciptionListBean> presciptionList) {
        this.presciptionList = presciptionList;
    }

    /**
     * One short entry of presciptionList. All three values are Strings, so the sample's created_at
     * "2020/02/26 10:47:40" and null used_time are kept as text without any parsing.
     */
    public static class PresciptionListBean {
        /**
         * id : 170
         * created_at : 2020/02/26 10:47:40
         * used_time : null
         */

        private String id;
        private String created_at;
        /**
         * Both sample entries carry null here, so code that shows or parses this value must handle
         * null.
         */
        private String used_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUsed_time() {
            return used_time;
        }

        public void setUsed_time(String used_time) {
            this.used_time = used_time;
        }
    }

    /**
     * One detailed suggestion record. Numeric-looking values such as nocturnalAbdomen "500" are
     * kept as Strings and must be parsed before any arithmetic.
     */
    public static class presciptionInfoBean {
        /**
         * id : 27b7358c-93c2-11ea-a51d-00163e041370
         * created : 2020-02-26 12:32:41
         * drugsName : 建议：内生式：甘露醇注射液（20%）100ML 袋 5袋。See you
         * remarks : 内生式：甘露醇注射液（20%）100ML 袋 5袋。See you
         * dialysisModeStr : 连续性不卧床腹膜透析 CAPD
         * prescriptionDetailedList : [{"spec":"100ML","value":"5","label":"甘露醇注射液（20%）袋"}]
         * ultraAdviceArr : [{"num":"0.5","ml":null,"ds":null},{"num":"0.3","ml":null,"ds":null}]
         * nocturnalAbdomen:夜腹袋数
         * mergeMode 合并模式开关
         * modeContent 合并模式内容
         */

        private String id;
        /**
         * Uses dashes ("2020-02-26 12:32:41"), while created_at in PresciptionListBean uses
         * slashes ("2020/02/26 10:47:40"), so one date pattern cannot parse both.
         */
        private String created;
        /**
         * In the sample, drugsName is the remarks text with a leading 建议： prefix added.
         */
        private String drugsName;
        private String remarks;

        private String nocturnalAbdomen;
        private String dialysisModeStr;
        /**
         * mergeMode, mergeNum, modeTitle and modeContent arrive as "" in the sample and modeId as
         * null, so a test for "not set" must cover both the empty string and null.
         */
        private String mergeMode;
        private String mergeNum;

        private String modeTitle;
        private String modeContent;
        private String modeId;

        /**
         * Each sample element carries spec "100ML", value "5" and a label. The list is null, not
         * empty, when it is absent.
         */
        private List<UseDrugAdviceBean> prescriptionDetailedList;
        /**
         * The sample holds two entries, with num "0.5" and "0.3", and null ml and ds in each.
         */
        private List<UltraAdviceArrBean> ultraAdviceArr;

        public String getNocturnalAbdomen() {
            return nocturnalAbdomen;
        }

        public void setNocturnalAbdomen(String nocturnalAbdomen) {
            this.nocturnalAbdomen = nocturnalAbdomen;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getDrugsName() {
            return drugsName;
        }

        public void setDrugsName(String drugsName) {
            this.drugsName = drugsName;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getDialysisModeStr() {
            return dialysisModeStr;
        }

        public void setDialysisModeStr(String dialysisModeStr) {
            this.dialysisModeStr = dialysisModeStr;
        }

        public String getMergeMode() {
            return mergeMode;
        }

        public void setMergeMode(String mergeMode) {
            this.mergeMode = mergeMode;
        }

        public String getMergeNum() {
            return mergeNum;
        }

        public void setMergeNum(String mergeNum) {
            this.mergeNum = mergeNum;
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

        public String getModeId() {
            return modeId;
        }

        public void setModeId(String modeId) {
            this.modeId = modeId;
        }

        public List<UseDrugAdviceBean> getPrescriptionDetailedList() {
            return prescriptionDetailedList;
        }

        public void setPrescriptionDetailedList(List<UseDrugAdviceBean> prescriptionDetailedList) {
            this.prescriptionDetailedList = prescriptionDetailedList;
        }

        public List<UltraAdviceArrBean> getUltraAdviceArr() {
            return ultraAdviceArr;
        }

        public void setUltraAdviceArr(List<UltraAdviceArrBean> ultraAdviceArr) {
            this.ultraAdviceArr = ultraAdviceArr;
        }


        /**
         * One ultrafiltration advice entry. Double.parseDouble("0.5") yields 0.5, but passing the
         * null ml or ds throws NullPointerException and passing "" throws NumberFormatException.
         */
        public static class UltraAdviceArrBean {
            /**
             * num : 0.5
             * ml : null
             * ds : null
             */

            private String num;
            private String ml;
            private String ds;

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getMl() {
                return ml;
            }

            public void setMl(String ml) {
                this.ml = ml;
            }

            public String getDs() {
                return ds;
            }

            public void setDs(String ds) {
                this.ds = ds;
            }
        }

    }
}
