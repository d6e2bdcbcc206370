// Stand-in for the app's server: the patients' binding requests to a doctor and the doctor's
// bulletins to his patients (bundles.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * "bundles": id, patientId, doctorId, remark (the patient's message), date, audit (1 pending,
 * 2 approved, 3 refused). Approving one makes the patient the doctor's, allocated to the chosen
 * assistant. "bulletins": id, doctorId, content, date; a doctor may publish DAILY_BULLETINS a day.
 * The seed gives daysAgo and time; the dates are counted back from the day the server starts.
 */
class BundlePaths {

    static final int DAILY_BULLETINS = 3;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(final SunshineServer s) {
        s.seed("bundles.json");
        for (String name : new String[]{"bundles", "bulletins"}) {
            for (JsonElement e : s.array(name)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("date", LocalDate.now().minusDays(o.remove("daysAgo").getAsInt()) + " " + o.remove("time").getAsString());
            }
        }
        s.on("/bundle", r -> {
            String doctorId = r.str("doctorId");
            if (TeamPaths.leader(s, doctorId) == null) {
                return SunshineServer.answer(3, "没有该项权限");
            }
            String search = r.str("searchData") == null ? "" : r.str("searchData").trim();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : newestFirst(s.array("bundles"))) {
                JsonObject p = s.find("patients", "patientId", SunshineServer.str(b, "patientId"));
                if (doctorId.equals(SunshineServer.str(b, "doctorId"))
                        && (SunshineServer.str(p, "name").contains(search) || SunshineServer.str(p, "telephone").contains(search))) {
                    JsonObject i = new JsonObject();
                    i.addProperty("id", SunshineServer.str(b, "id"));
                    i.add("name", p.get("name"));
                    i.add("avatar", p.get("avatar"));
                    for (String key : new String[]{"remark", "date", "audit"}) {
                        i.add(key, b.get(key));
                    }
                    mine.add(i);
                }
            }
            JsonArray page = TeamPaths.page(mine, r);
            if (page == null) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("bundleList", page);
            return a;
        });
        s.on("/bundle/getBundleInfo", r -> {
            JsonObject b = s.find("bundles", "id", r.str("bundleId"));
            if (b == null) {
                return SunshineServer.answer(12, "申请不存在");
            }
            JsonObject p = s.find("patients", "patientId", SunshineServer.str(b, "patientId"));
            JsonObject info = new JsonObject();
            for (String key : new String[]{"name", "avatar", "sex", "age", "telephone", "basicNephrosis", "dialysisMonth", "treatmentPlan"}) {
                info.add(key, p.get(key));
            }
            info.add("audit", b.get("audit"));
            JsonArray assistants = new JsonArray();
            for (JsonObject d : TeamPaths.assistantsOf(s, SunshineServer.str(b, "doctorId"), true)) {
                JsonObject i = new JsonObject();
                i.add("id", d.get("doctorId"));
                i.add("name", d.get("name"));
                assistants.add(i);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("patientInfo", info);
            a.add("assistantList", assistants);
            return a;
        });
        s.on("/bundle/auditBundle", r -> {
            JsonObject b = s.find("bundles", "id", r.str("bundleId"));
            if (b == null) {
                return SunshineServer.answer(12, "申请不存在");
            }
            String state = r.str("state");
            String assistantId = r.str("assistantId");
            JsonObject assistant = TeamPaths.assistant(s, assistantId);
            if (!"2".equals(state) && !"3".equals(state)
                    || !SunshineServer.isBlank(assistantId) && (assistant == null || !"1".equals(SunshineServer.str(assistant, "state"))
                    || !SunshineServer.str(assistant, "leaderId").equals(SunshineServer.str(b, "doctorId")))) {
                return SunshineServer.answer(1, "参数不正确");
            }
            JsonObject a = SunshineServer.answer(100);
            if (b.get("audit").getAsInt() != 1) {
                a.addProperty("state", "0");
                return a;
            }
            if ("2".equals(state)) {
                JsonObject p = s.find("patients", "patientId", SunshineServer.str(b, "patientId"));
                p.addProperty("doctorId", SunshineServer.str(b, "doctorId"));
                p.addProperty("assistantId", SunshineServer.isBlank(assistantId) ? "" : assistantId);
            }
            b.addProperty("audit", Integer.parseInt(state));
            a.addProperty("state", "1");
            return a;
        });
        s.on("/comm/getBulletinList", r -> {
            String doctorId = r.str("doctorId");
            if (TeamPaths.leader(s, doctorId) == null) {
                return SunshineServer.answer(3, "没有该项权限");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject b : newestFirst(s.array("bulletins"))) {
                if (doctorId.equals(SunshineServer.str(b, "doctorId"))) {
                    JsonObject i = new JsonObject();
                    i.add("date", b.get("date"));
                    i.add("content", b.get("content"));
                    mine.add(i);
                }
            }
            JsonArray page = TeamPaths.page(mine, r);
            if (page == null) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("bulletinList", page);
            return a;
        });
        s.on("/comm/bulletin", r -> {
            String doctorId = r.str("doctorId");
            JsonObject doctor = TeamPaths.leader(s, doctorId);
            if (doctor == null) {
                return SunshineServer.answer(3, "没有该项权限");
            }
            String content = r.str("content");
            if (SunshineServer.isBlank(content)) {
                return SunshineServer.answer(1, "公告内容为空");
            }
            if (PatientPaths.patientsOf(s, doctor).isEmpty()) {
                return SunshineServer.answer(12, "没有绑定的患者");
            }
            String today = LocalDate.now().toString();
            int published = 0;
            for (JsonElement e : s.array("bulletins")) {
                JsonObject b = e.getAsJsonObject();
                if (doctorId.equals(SunshineServer.str(b, "doctorId")) && SunshineServer.str(b, "date").startsWith(today)) {
                    published++;
                }
            }
            if (published >= DAILY_BULLETINS) {
                JsonObject a = SunshineServer.answer(10, "今日公告已达上限");
                a.addProperty("num", DAILY_BULLETINS);
                return a;
            }
            JsonObject b = new JsonObject();
            b.addProperty("id", s.nextId("bulletins", "id"));
            b.addProperty("doctorId", doctorId);
            b.addProperty("content", content.trim());
            b.addProperty("date", LocalDateTime.now().format(MINUTE));
            s.array("bulletins").add(b);
            return SunshineServer.answer(100);
        });
    }

    /** The entries by date, newest first; of the same minute, the one added last first. */
    private static List<JsonObject> newestFirst(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(0, e.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject o) -> SunshineServer.str(o, "date")).reversed());
        return list;
    }
}
