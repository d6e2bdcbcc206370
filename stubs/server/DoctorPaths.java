// Stand-in for the app's server: a doctor's state, profile and the job titles.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Doctors and assistants are both in "doctors": isLeader "1" for a doctor, "0" for an assistant
 * (with leaderId); state "1" enabled, "0" disabled; review "passed", "pending" or "rejected".
 */
class DoctorPaths {

    static void register(final SunshineServer s) {
        s.on("/doctor/getDoctorState", r -> {
            JsonObject d = s.find("doctors", "doctorId", r.str("doctorId"));
            if (d == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("state", canSignIn(d) ? "1" : "0");
            return a;
        });
        s.on("/doctor/getDoctorInfo", r -> {
            JsonObject d = s.find("doctors", "doctorId", r.str("doctorId"));
            if (d == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("doctorInfo", info(s, d));
            return a;
        });
        s.on("/doctor/getjobTitle", r -> {
            JsonObject a = SunshineServer.answer(100);
            a.add("jobTitle", s.array("jobTitles").deepCopy());
            return a;
        });
    }

    static boolean canSignIn(JsonObject doctor) {
        return "1".equals(SunshineServer.str(doctor, "state")) && "passed".equals(SunshineServer.str(doctor, "review"));
    }

    /** The doctorInfo object of the answers, worked out from the stored doctor. */
    static JsonObject info(SunshineServer s, JsonObject d) {
        JsonObject i = new JsonObject();
        i.addProperty("doctorId", SunshineServer.str(d, "doctorId"));
        i.addProperty("telephone", SunshineServer.str(d, "telephone"));
        i.addProperty("name", SunshineServer.str(d, "name"));
        i.addProperty("isLeader", SunshineServer.str(d, "isLeader"));
        i.addProperty("isDefault", d.get("isDefault").getAsInt());
        i.addProperty("avatar", SunshineServer.str(d, "avatar"));
        i.addProperty("sex", d.get("sex").getAsInt());
        i.addProperty("age", SunshineServer.str(d, "age"));
        JsonObject title = s.find("jobTitles", "id", SunshineServer.str(d, "jobTitleId"));
        i.addProperty("jobTitle", title == null ? "" : SunshineServer.str(title, "title"));
        i.add("jobTitleId", d.get("jobTitleId"));
        int months = d.get("workMonths").getAsInt();
        i.addProperty("workYears", months / 12 + "年" + months % 12 + "个月");
        i.addProperty("certification", d.get("certification").getAsInt());
        JsonObject hospital = s.find("hospitals", "id", SunshineServer.str(d, "hospitalId"));
        i.addProperty("hospitalName", hospital == null ? "" : SunshineServer.str(hospital, "name"));
        i.add("hospitalId", d.get("hospitalId"));
        for (String key : new String[]{"visit", "introduction", "professional", "careerExperience"}) {
            JsonElement v = d.get(key);
            i.addProperty(key, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        ProfilePaths.card(s, d, i);
        return i;
    }
}
