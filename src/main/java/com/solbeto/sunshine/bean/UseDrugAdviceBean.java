/*
 * A flat bean for one prescribed drug. All seven values, including the id, are Strings that are
 * stored and returned without conversion.
 */
package com.solbeto.sunshine.bean;

/**
 * One drug of a prescription: the drug (drugId, name, firm, size) and how to take it (dose,
 * usage_quantity, remarks).
 */
public class UseDrugAdviceBean {

    /**
     * drugId : 3
     * name : 碳酸司维拉姆片
     * firm : 赛诺菲
     * size : 0.8g*36片
     * dose : 0.8g
     * usage_quantity : 每日三次
     * remarks : 随餐服用
     */

    private String drugId;
    /**
     * Display name of the drug, shown as given.
     */
    private String name;
    private String firm;
    /**
     * Pack description text, for example "0.8g*36片". The count and strength are not split out.
     */
    private String size;
    /**
     * Free text such as "0.8g". Any amount or unit would have to be parsed out by the caller.
     */
    private String dose;
    /**
     * Frequency as a phrase, not a count, so scheduling code cannot read a number from it without
     * parsing.
     */
    private String usage_quantity;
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

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getUsage_quantity() {
        return usage_quantity;
    }

    public void setUsage_quantity(String usage_quantity) {
        this.usage_quantity = usage_quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
