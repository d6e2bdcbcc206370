// Stand-in for the app's server: the day list of the patients' uploads and the doctor's advice.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * A day's row of a patient has the id "patientId-yyyyMMdd" (the dtdId the advice is sent with).
 * The measurements (measurements.json) count their day back from the day the server starts;
 * "advices" holds the advice given: dtdId, patientId, date (yyyy-MM-dd), advice. A row is
 * abnormal when one of its values lies outside the patient's thresholds; it waits for handling
 * (handling_status "0") while it is abnormal and has no advice.
 */
class DailyPaths {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** value key (its state key adds "_state"), the thresholds' min and max keys ("" for none) */
    private static final String[][] VALUES = {
            {"systolic_max", "systolicMin", "systolicMax"},
            {"systolic_min", "systolicMin", "systolicMax"},
            {"diastolic_max", "diastolicMin", "diastolicMax"},
            {"diastolic_min", "diastolicMin", "diastolicMax"},
            {"ultrafiltration", "ultrafiltrationMin", "ultrafiltrationMax"},
            {"weight", "weightMin", "weightMax"},
            {"urine_volume", "", ""},
            {"heart_rate", "", ""},
    };

    static void register(final SunshineServer s) {
        final LocalDate start = LocalDate.now();
        s.on("/daily", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            Integer page = SunshineServer.intOf(r.str("page"));
            Integer limit = SunshineServer.intOf(r.str("limit"));
            Integer seconds = SunshineServer.intOf(r.str("datetime"));
            if (page == null || page < 1 || limit == null || limit < 1 || seconds == null) {
                return SunshineServer.answer(1, "参数不正确");
            }
            String datatype = r.str("datatype") == null ? "0" : r.str("datatype");
            String search = r.str("searchData") == null ? "" : r.str("searchData").trim();
            LocalDate day = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
            long daysAgo = ChronoUnit.DAYS.between(day, start);

            int updateNum = 0;
            int abnormalNum = 0;
            int untreatedNum = 0;
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject p : PatientPaths.patientsOf(s, user)) {
                JsonObject m = measurement(s, SunshineServer.str(p, "patientId"), daysAgo);
                JsonObject row = row(s, p, m, day);
                boolean uploaded = m != null;
                boolean abnormal = row.remove("abnormal").getAsBoolean();
                updateNum += uploaded ? 1 : 0;
                abnormalNum += abnormal ? 1 : 0;
                untreatedNum += "0".equals(SunshineServer.str(row, "handling_status")) ? 1 : 0;
                boolean wanted = "1".equals(datatype) ? uploaded : "2".equals(datatype) ? abnormal : true;
                if (wanted && (SunshineServer.str(p, "name").contains(search) || SunshineServer.str(p, "telephone").contains(search))) {
                    shown.add(row);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < shown.size() && list.size() < limit; i++) {
                list.add(shown.get(i));
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("allNum", PatientPaths.patientsOf(s, user).size());
            statistics.addProperty("updateNum", updateNum);
            statistics.addProperty("abnormalNum", abnormalNum);
            JsonObject a = SunshineServer.answer(100, "请求成功");
            a.addProperty("datetime", day.format(DAY));
            a.add("statistics", statistics);
            a.addProperty("untreatedNum", untreatedNum);
            a.add("dailyToDoList", list);
            return a;
        });

        s.on("/daily/getUntreatedNum", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            LocalDate today = LocalDate.now();
            int untreatedNum = 0;
            for (JsonObject p : PatientPaths.patientsOf(s, user)) {
                JsonObject m = measurement(s, SunshineServer.str(p, "patientId"), ChronoUnit.DAYS.between(today, start));
                untreatedNum += "0".equals(SunshineServer.str(row(s, p, m, today), "handling_status")) ? 1 : 0;
            }
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("untreatedNum", untreatedNum);
            return a;
        });

        s.on("/daily/addAdvice", r -> {
            String dtdId = r.str("dtdId");
            String advice = r.str("advice");
            String[] parts = dtdId == null ? new String[0] : dtdId.split("-");
            JsonObject patient = parts.length == 2 ? s.find("patients", "patientId", parts[0]) : null;
            LocalDate day;
            try {
                day = LocalDate.parse(parts[1], ID_DAY);
            } catch (RuntimeException e) {
                day = null;
            }
            if (patient == null || day == null || SunshineServer.isBlank(advice)) {
                return SunshineServer.answer(1, "参数不正确");
            }
            if (SunshineServer.isBlank(SunshineServer.str(patient, "doctorId"))) {
                return SunshineServer.answer(23, "该患者已解绑");
            }
            JsonObject stored = s.find("advices", "dtdId", dtdId);
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("dtdId", dtdId);
                stored.addProperty("patientId", parts[0]);
                stored.addProperty("date", day.format(DAY));
                s.array("advices").add(stored);
            }
            stored.addProperty("advice", advice);
            return SunshineServer.answer(100, "提交成功");
        });
    }

    /** The patient's upload of the day daysAgo, or null when none. */
    private static JsonObject measurement(SunshineServer s, String patientId, long daysAgo) {
        for (JsonElement e : s.array("measurements")) {
            JsonObject m = e.getAsJsonObject();
            if (patientId.equals(SunshineServer.str(m, "patientId")) && m.get("daysAgo").getAsLong() == daysAgo) {
                return m;
            }
        }
        return null;
    }

    /** The day's row of a patient, with a temporary "abnormal" entry for the caller. */
    private static JsonObject row(SunshineServer s, JsonObject p, JsonObject m, LocalDate day) {
        String patientId = SunshineServer.str(p, "patientId");
        String id = patientId + "-" + day.format(ID_DAY);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("patient_id", patientId);
        for (String key : new String[]{"name", "age", "sex", "avatar", "remarks"}) {
            String value = SunshineServer.str(p, key);
            row.addProperty(key, value == null ? "" : value);
        }
        PatientPaths.addCarer(s, p, row);
        JsonObject thresholds = p.getAsJsonObject("thresholds");
        boolean abnormal = false;
        for (String[] v : VALUES) {
            String value = m == null ? "" : SunshineServer.str(m, v[0]);
            String state = "";
            if (!SunshineServer.isBlank(value)) {
                boolean out = below(value, bound(thresholds, v[1])) || below(bound(thresholds, v[2]), value);
                state = out ? "1" : "0";
                abnormal |= out;
            }
            row.addProperty(v[0], value == null ? "" : value);
            row.addProperty(v[0] + "_state", state);
        }
        JsonObject advice = s.find("advices", "dtdId", id);
        String text = advice == null ? "" : SunshineServer.str(advice, "advice");
        row.addProperty("advice", text);
        row.addProperty("handling_status", abnormal && text.isEmpty() ? "0" : "1");
        row.addProperty("abnormal", abnormal);
        return row;
    }

    private static String bound(JsonObject thresholds, String key) {
        return thresholds == null || key.isEmpty() ? null : SunshineServer.str(thresholds, key);
    }

    /** a < b as numbers; false when either is missing. */
    private static boolean below(String a, String b) {
        if (SunshineServer.isBlank(a) || SunshineServer.isBlank(b)) {
            return false;
        }
        return Double.parseDouble(a) < Double.parseDouble(b);
    }
}
