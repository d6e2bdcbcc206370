/*
 * Holds the signed-in user's profile in one process-wide instance that screens read and write
 * through getters and setters. getInstance restores the account fields from the "Login"
 * preferences when the in-memory id is empty and the login flag is present. The rest of the
 * profile stays null until a setter or setDoctorInfo fills it from a server answer. clearUserInfo
 * empties memory only, so the preferences decide whether the next getInstance restores the user.
 */
package com.solbeto.sunshine.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solbeto.sunshine.bean.LoginInfoBean;
import com.solbeto.sunshine.utils.SPUtil;

/**
 * The signed-in user, cached for the whole process. When the id is empty and the "login" flag is
 * set, the fields written to the "Login" preferences at sign-in are loaded again, so the user
 * survives a restart of the process.
 */
public class UserInfo {
    /**
     * Created lazily under the class lock in getInstance and never set back to null.
     */
    private static UserInfo instance;

    /**
     * Null or empty means no user is in memory, and getInstance bases its reload on that.
     */
    private String doctor_id;
    private String is_leader;
    private int isDefault;
    private String name;
    private String avatar;
    private String sex;
    private String age;
    private String job_id;
    private String job_title;
    private String work_years;
    private String hospital_id;
    private String hospital;
    private String visit;
    private String professional;
    private String careerExperience;
    private String introduction;
    private String qrcode;
    private String doctorName;
    private String doctorJobTitle;

    private UserInfo() {
    }

    public static synchronized UserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo();
        }
        // Checked on every call, so after clearUserInfo or a process restart the next call with a
        // context reloads, while a null context just returns what is in memory.
        if (TextUtils.isEmpty(instance.doctor_id) && context != null && SPUtil.contains(context, "login")) {
            instance.load(context);
        }
        return instance;
    }

    private void load(Context context) {
        // Only four values are read back here; avatar, hospital and the other profile fields stay
        // null after a restart until they are set again.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        doctor_id = sharedPreferences.getString("loginID", "");
        is_leader = sharedPreferences.getString("isLeader", "");
        name = sharedPreferences.getString("name", "");
        try {
            // The value is stored as a string, so "1" gives 1, a missing key falls back to "0",
            // and a non-numeric value falls back to 0.
            isDefault = Integer.parseInt(sharedPreferences.getString("isDefault", "0"));
        } catch (NumberFormatException e) {
            isDefault = 0;
        }
    }

    /**
     * Clears memory only and leaves the "Login" preferences untouched, so if the login flag is
     * still set, the next getInstance(context) loads the account fields again.
     */
    public void clearUserInfo() {
        doctor_id = null;
        is_leader = null;
        isDefault = 0;
        name = null;
        avatar = null;
        sex = null;
        age = null;
        job_id = null;
        job_title = null;
        work_years = null;
        hospital_id = null;
        hospital = null;
        visit = null;
        professional = null;
        careerExperience = null;
        introduction = null;
        qrcode = null;
        doctorName = null;
        doctorJobTitle = null;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getIs_leader() {
        return is_leader;
    }

    public void setIs_leader(String is_leader) {
        this.is_leader = is_leader;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public void setWork_years(String work_years) {
        this.work_years = work_years;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public void setCareerExperience(String careerExperience) {
        this.careerExperience = careerExperience;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Keeps the profile fields the screens read from the cache (the card's among them) from a
     * GET_INFO or sign-in answer.
     */
    public void setDoctorInfo(LoginInfoBean.DoctorInfoBean info) {
        // info must not be null; any field it lacks becomes null here and overwrites the earlier
        // value, while fields such as sex or visit are left as they were.
        avatar = info.getAvatar();
        job_title = info.getJobTitle();
        hospital = info.getHospitalName();
        qrcode = info.getQrcode();
        doctorName = info.getDoctorName();
        doctorJobTitle = info.getDoctorJobTitle();
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorJobTitle() {
        return doctorJobTitle;
    }
}
