// Stand-in for the app's server: the team's assistants.
package server;

import com.google.gson.JsonObject;

/**
 * Assistants are the "doctors" entries with isLeader "0" and their doctor's id in leaderId.
 */
class TeamPaths {

    static void register(final SunshineServer s) {
        s.on("/team/getAssistantInfo", r -> {
            String assistantId = r.str("assistantId");
            if (SunshineServer.isBlank(assistantId)) {
                return SunshineServer.answer(1, "缺少assistantId");
            }
            JsonObject d = s.find("doctors", "doctorId", assistantId);
            if (d == null || !"0".equals(SunshineServer.str(d, "isLeader")) || "-1".equals(SunshineServer.str(d, "state"))) {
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
    }
}
