// Stand-in for the app's server: the hospital picker (provinces, cities, hospitals), search and add.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "regions" holds provinces (level "1", parentId 0) and cities (level "2", parentId the province);
 * "hospitals" holds hospitals with their cityId.
 */
class HospitalPaths {

    static void register(final SunshineServer s) {
        s.on("/hospital/getList", r -> {
            String level = r.str("level");
            String parent = r.str("id");
            JsonArray list = new JsonArray();
            if ("1".equals(level) || "2".equals(level)) {
                for (JsonElement e : s.array("regions")) {
                    JsonObject region = e.getAsJsonObject();
                    if (level.equals(SunshineServer.str(region, "level")) && same(parent, region, "parentId")) {
                        list.add(item(region));
                    }
                }
            } else if ("3".equals(level)) {
                for (JsonElement e : s.array("hospitals")) {
                    if (same(parent, e.getAsJsonObject(), "cityId")) {
                        list.add(item(e.getAsJsonObject()));
                    }
                }
            } else {
                return SunshineServer.answer(1, "level 不正确");
            }
            return listAnswer(list);
        });
        s.on("/hospital/search", r -> {
            String name = r.str("name");
            if (SunshineServer.isBlank(name)) {
                return SunshineServer.answer(1, "缺少名称");
            }
            String scope = r.str("id");
            JsonObject region = s.find("regions", "id", scope);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("hospitals")) {
                JsonObject hospital = e.getAsJsonObject();
                if (SunshineServer.str(hospital, "name").contains(name.trim()) && inScope(s, hospital, scope, region)) {
                    list.add(item(hospital));
                }
            }
            return listAnswer(list);
        });
        s.on("/hospital/create", r -> {
            String name = r.str("name");
            if (SunshineServer.isBlank(name)) {
                return SunshineServer.answer(1, "缺少名称");
            }
            Integer cityId = SunshineServer.intOf(r.str("id"));
            JsonObject hospital = new JsonObject();
            int id = s.nextId("hospitals", "id");
            hospital.addProperty("id", id);
            hospital.addProperty("name", name.trim());
            hospital.addProperty("cityId", cityId == null ? 0 : cityId);
            s.array("hospitals").add(hospital);
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("id", id);
            return a;
        });
    }

    /** No scope ("0" or none) is everywhere; a province takes in its cities' hospitals. */
    private static boolean inScope(SunshineServer s, JsonObject hospital, String scope, JsonObject region) {
        if (scope == null || "0".equals(scope)) {
            return true;
        }
        if (region == null) {
            return false;
        }
        if ("2".equals(SunshineServer.str(region, "level"))) {
            return same(scope, hospital, "cityId");
        }
        JsonObject city = s.find("regions", "id", SunshineServer.str(hospital, "cityId"));
        return city != null && same(scope, city, "parentId");
    }

    private static boolean same(String id, JsonObject o, String key) {
        return id != null && id.equals(SunshineServer.str(o, key));
    }

    private static JsonObject item(JsonObject o) {
        JsonObject i = new JsonObject();
        i.add("id", o.get("id"));
        i.add("name", o.get("name"));
        return i;
    }

    private static JsonObject listAnswer(JsonArray list) {
        JsonObject a = SunshineServer.answer(100);
        a.add("hospitaList", list);
        return a;
    }
}
