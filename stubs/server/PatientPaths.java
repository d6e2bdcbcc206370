// Stand-in for the app's server: the base patients (patients.json) and the patient list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "patients" holds every patient: patientId, name, sex (1 男, 2 女), age, telephone, avatar, the
 * doctor (doctorId, "" before binding) and the assistant looking after the patient (assistantId,
 * "" when the doctor does), remarks, the personal information (address, idNumber, high, weight,
 * basicNephrosis, dialysisMonth, treatmentPlan, medicineInfo) and "thresholds" (systolicMin ..
 * weightMax, "" when unset). Other parts key their own data by patientId.
 */
class PatientPaths {

    static void register(final SunshineServer s) {
        s.seed("patients.json");
        s.seed("measurements.json");
        s.on("/patient", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            Integer page = SunshineServer.intOf(r.str("page"));
            Integer limit = SunshineServer.intOf(r.str("limit"));
            if (page == null || page < 1 || limit == null || limit < 1) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            String search = r.str("searchData");
            search = search == null ? "" : search.trim();
            JsonArray list = new JsonArray();
            int skip = (page - 1) * limit;
            for (JsonObject p : patientsOf(s, user)) {
                if (!SunshineServer.str(p, "name").contains(search) && !SunshineServer.str(p, "telephone").contains(search)) {
                    continue;
                }
                if (skip > 0) {
                    skip--;
                } else if (list.size() < limit) {
                    list.add(listItem(s, p));
                }
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("patientList", list);
            return a;
        });
    }

    /** A doctor's patients, or for an assistant the patients allocated to the assistant. */
    static List<JsonObject> patientsOf(SunshineServer s, JsonObject user) {
        String key = "1".equals(SunshineServer.str(user, "isLeader")) ? "doctorId" : "assistantId";
        String id = SunshineServer.str(user, "doctorId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.array("patients")) {
            if (id.equals(SunshineServer.str(e.getAsJsonObject(), key))) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    /**
     * Who looks after a patient: the assistant when one is allocated, else the doctor. role is
     * "1" for the doctor himself, "2" for an assistant (the screens then show doctorName).
     */
    static void addCarer(SunshineServer s, JsonObject patient, JsonObject into) {
        String assistantId = SunshineServer.str(patient, "assistantId");
        JsonObject assistant = SunshineServer.isBlank(assistantId) ? null : s.find("doctors", "doctorId", assistantId);
        JsonObject carer = assistant != null ? assistant : s.find("doctors", "doctorId", SunshineServer.str(patient, "doctorId"));
        into.addProperty("doctorName", carer == null ? "" : SunshineServer.str(carer, "name"));
        into.addProperty("role", assistant != null ? "2" : "1");
    }

    private static JsonObject listItem(SunshineServer s, JsonObject p) {
        JsonObject i = new JsonObject();
        i.addProperty("id", SunshineServer.str(p, "patientId"));
        for (String key : new String[]{"name", "age", "sex", "avatar", "telephone", "remarks"}) {
            i.add(key, p.get(key));
        }
        addCarer(s, p, i);
        return i;
    }
}
