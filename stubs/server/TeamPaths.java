// Stand-in for the app's server: the team's assistants and the patients allocated to them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Assistants are the "doctors" entries with isLeader "0" and their doctor's id in leaderId; state
 * "1" enabled, "0" disabled (a deleted assistant is removed). A doctor has at most one default
 * assistant (isDefault 1). A patient is allocated to an assistant by the patient's assistantId.
 */
class TeamPaths {

    static void register(final SunshineServer s) {
        s.on("/team/getAssistantInfo", r -> {
            String assistantId = r.str("assistantId");
            if (SunshineServer.isBlank(assistantId)) {
                return SunshineServer.answer(1, "缺少assistantId");
            }
            JsonObject d = assistant(s, assistantId);
            if (d == null) {
                return SunshineServer.answer(12, "助理不存在");
            }
            JsonObject info = DoctorPaths.info(s, d);
            JsonObject i = new JsonObject();
            for (String key : new String[]{"name", "sex", "age", "telephone", "avatar", "jobTitle", "jobTitleId", "workYears", "isDefault"}) {
                i.add(key, info.get(key));
            }
            i.add("hospital", info.get("hospitalName"));
            JsonObject a = SunshineServer.answer(100);
            a.add("assistantInfo", i);
            return a;
        });
        s.on("/team", r -> {
            JsonObject doctor = leader(s, r.str("doctorId"));
            if (doctor == null) {
                return SunshineServer.answer(3, "没有该项权限");
            }
            List<JsonObject> assistants = assistantsOf(s, r.str("doctorId"), false);
            JsonArray page = page(assistants, r);
            if (page == null) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : page) {
                JsonObject d = e.getAsJsonObject();
                JsonObject info = DoctorPaths.info(s, d);
                JsonObject i = new JsonObject();
                i.addProperty("id", SunshineServer.str(d, "doctorId"));
                for (String key : new String[]{"name", "avatar", "jobTitle", "workYears", "isDefault"}) {
                    i.add(key, info.get(key));
                }
                i.addProperty("patientNum", PatientPaths.patientsOf(s, d).size());
                i.addProperty("state", d.get("state").getAsInt());
                list.add(i);
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("assistantSum", assistants.size());
            statistics.addProperty("patientSum", PatientPaths.patientsOf(s, doctor).size());
            JsonObject teamData = new JsonObject();
            teamData.add("statistics", statistics);
            teamData.add("assistantList", list);
            JsonObject a = SunshineServer.answer(100);
            a.add("teamData", teamData);
            return a;
        });
        s.on("/team/addAssistant", r -> {
            String doctorId = r.str("doctorId");
            JsonObject doctor = leader(s, doctorId);
            if (doctor == null) {
                return SunshineServer.answer(3, "没有该项权限");
            }
            JsonObject d = new JsonObject();
            d.addProperty("doctorId", s.nextId("doctors", "doctorId"));
            d.addProperty("isLeader", "0");
            d.add("leaderId", doctor.get("doctorId"));
            d.addProperty("state", "1");
            d.addProperty("review", "passed");
            d.add("hospitalId", doctor.get("hospitalId"));
            d.addProperty("certification", 0);
            d.addProperty("avatar", "");
            JsonObject refused = profile(s, r, d);
            if (refused != null) {
                return refused;
            }
            s.array("doctors").add(d);
            return SunshineServer.answer(100);
        });
        s.on("/team/editAssistantInfo", r -> {
            JsonObject d = assistant(s, r.str("assistantId"));
            if (d == null) {
                return SunshineServer.answer(12, "助理不存在");
            }
            String avatar = r.str("avatar");
            JsonObject refused = profile(s, r, d);
            if (refused != null) {
                return refused;
            }
            d.addProperty("avatar", avatar == null ? "" : avatar);
            return SunshineServer.answer(100);
        });
        s.on("/team/editState", r -> {
            JsonObject d = assistant(s, r.str("assistantId"));
            if (d == null) {
                return SunshineServer.answer(12, "助理不存在");
            }
            String state = r.str("state");
            if (!"1".equals(state) && !"0".equals(state) && !"-1".equals(state)) {
                return SunshineServer.answer(1, "状态不正确");
            }
            if (!"1".equals(state) && !PatientPaths.patientsOf(s, d).isEmpty()) {
                return SunshineServer.answer(13, "请先解除已分配的患者");
            }
            if ("-1".equals(state)) {
                s.array("doctors").remove(d);
            } else {
                d.addProperty("state", state);
            }
            return SunshineServer.answer(100);
        });
        s.on("/team/getPatientForAllocation", r -> {
            JsonObject d = assistant(s, r.str("assistantId"));
            if (d == null || !"1".equals(SunshineServer.str(d, "state"))) {
                return SunshineServer.answer(12, "助理不存在或已禁用");
            }
            String assistantId = SunshineServer.str(d, "doctorId");
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject p : PatientPaths.patientsOf(s, s.find("doctors", "doctorId", SunshineServer.str(d, "leaderId")))) {
                String carer = SunshineServer.str(p, "assistantId");
                if (SunshineServer.isBlank(carer) || assistantId.equals(carer)) {
                    open.add(p);
                }
            }
            JsonArray page = page(open, r);
            if (page == null) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : page) {
                JsonObject p = e.getAsJsonObject();
                JsonObject i = new JsonObject();
                i.addProperty("id", p.get("patientId").getAsInt());
                for (String key : new String[]{"name", "age", "sex", "avatar", "telephone", "remarks"}) {
                    i.add(key, p.get(key));
                }
                i.addProperty("bindState", assistantId.equals(SunshineServer.str(p, "assistantId")) ? 1 : 0);
                list.add(i);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("patientList", list);
            return a;
        });
        s.on("/team/allocationPatient", r -> {
            JsonObject d = assistant(s, r.str("assistantId"));
            if (d == null || !"1".equals(SunshineServer.str(d, "state"))) {
                return SunshineServer.answer(12, "助理不存在或已禁用");
            }
            String assistantId = SunshineServer.str(d, "doctorId");
            String leaderId = SunshineServer.str(d, "leaderId");
            List<JsonObject> bind = patients(s, r.str("bindIds"));
            List<JsonObject> unbind = patients(s, r.str("unBindIds"));
            if (bind == null || unbind == null) {
                return SunshineServer.answer(1, "患者不存在");
            }
            for (JsonObject p : bind) {
                String carer = SunshineServer.str(p, "assistantId");
                if (!leaderId.equals(SunshineServer.str(p, "doctorId")) || !SunshineServer.isBlank(carer) && !assistantId.equals(carer)) {
                    return SunshineServer.answer(1, "患者" + SunshineServer.str(p, "name") + "不能分配给该助理");
                }
            }
            for (JsonObject p : bind) {
                p.addProperty("assistantId", assistantId);
            }
            for (JsonObject p : unbind) {
                if (assistantId.equals(SunshineServer.str(p, "assistantId")) && !bind.contains(p)) {
                    p.addProperty("assistantId", "");
                }
            }
            return SunshineServer.answer(100);
        });
    }

    /** An enabled doctor (not an assistant) by id, or null. */
    static JsonObject leader(SunshineServer s, String doctorId) {
        JsonObject d = s.find("doctors", "doctorId", doctorId);
        return d != null && "1".equals(SunshineServer.str(d, "isLeader")) && DoctorPaths.canSignIn(d) ? d : null;
    }

    /** An assistant by id, or null. */
    static JsonObject assistant(SunshineServer s, String assistantId) {
        JsonObject d = s.find("doctors", "doctorId", assistantId);
        return d != null && "0".equals(SunshineServer.str(d, "isLeader")) ? d : null;
    }

    /** A doctor's assistants, the default one first; enabledOnly leaves out the disabled ones. */
    static List<JsonObject> assistantsOf(SunshineServer s, String doctorId, boolean enabledOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if ("0".equals(SunshineServer.str(d, "isLeader")) && doctorId.equals(SunshineServer.str(d, "leaderId"))
                    && (!enabledOnly || "1".equals(SunshineServer.str(d, "state")))) {
                list.add(d.get("isDefault").getAsInt() == 1 ? 0 : list.size(), d);
            }
        }
        return list;
    }

    /** The page the request's page and limit ask for, or null when they are not positive numbers. */
    static JsonArray page(List<JsonObject> all, SunshineServer.Request r) {
        Integer page = SunshineServer.intOf(r.str("page"));
        Integer limit = SunshineServer.intOf(r.str("limit"));
        if (page == null || page < 1 || limit == null || limit < 1) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /**
     * Checks the profile fields AddAssistantActivity and UpdateAssistantInfoActivity send and, when
     * they are all right, writes them into the assistant; else returns the refusal.
     */
    private static JsonObject profile(SunshineServer s, SunshineServer.Request r, JsonObject d) {
        String phone = r.str("telephone");
        String name = r.str("name");
        String age = r.str("age");
        Integer sex = SunshineServer.intOf(r.str("sex"));
        Integer jobTitleId = SunshineServer.intOf(r.str("jobTitle"));
        Integer months = SunshineServer.intOf(r.str("workYears"));
        String isDefault = r.str("isDefault") == null ? "0" : r.str("isDefault");
        if (phone == null || !phone.trim().matches("\\d{11}") || SunshineServer.isBlank(name) || SunshineServer.intOf(age) == null
                || sex == null || sex < 1 || sex > 2 || jobTitleId == null || s.find("jobTitles", "id", String.valueOf(jobTitleId)) == null
                || months == null || months < 0 || !"0".equals(isDefault) && !"1".equals(isDefault)) {
            return SunshineServer.answer(1, "资料不完整");
        }
        JsonObject owner = s.find("doctors", "telephone", phone.trim());
        if (owner != null && owner != d) {
            return SunshineServer.answer(11, "该手机号已注册");
        }
        if ("1".equals(isDefault)) {
            for (JsonObject other : assistantsOf(s, SunshineServer.str(d, "leaderId"), false)) {
                other.addProperty("isDefault", 0);
            }
        }
        d.addProperty("telephone", phone.trim());
        d.addProperty("name", name.trim());
        d.addProperty("age", age.trim());
        d.addProperty("sex", sex);
        d.addProperty("jobTitleId", jobTitleId);
        d.addProperty("workMonths", months);
        d.addProperty("isDefault", Integer.parseInt(isDefault));
        return null;
    }

    /** The patients of a list of ids such as "2001,2003," (empty for none), or null when one is unknown. */
    private static List<JsonObject> patients(SunshineServer s, String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject p = s.find("patients", "patientId", id.trim());
            if (p == null) {
                return null;
            }
            list.add(p);
        }
        return list;
    }
}
