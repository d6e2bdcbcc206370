// Stand-in for the app's server: a patient's details (latest data, lab sheets, personal
// information, remark, thresholds) and prescriptions, and the doctor's own default thresholds.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Seeded from patient_details.json, keyed by the patientId of patients.json:
 * "sheets" (a patient's lab sheets: monthsAgo, remarks, how many photos; the photos are made at
 * start as small PNGs in the uploads store), "dialysisDrugs" and "dialysisSchemes" (what a
 * prescription names), "hospitalDrugs" (each hospital's drugs, one entry per maker),
 * "prescriptions" (dialysisMode codes 1 CAPD 2 APD 3 IPD 4 HD, drugId, modeId, mergeNum, mergeMode
 * code 1 APD 2 IPD 3 HD, ultraAdviceArr, drugAdvice; seeded ones daysAgo + time, made "created" at
 * start) and "defaultThresholds" (per doctor). Codes: 22 no such patient / sheet / prescription,
 * 23 the patient has no doctor (unbound), 3 no right, 12 no such account, 1 a bad value.
 */
class PatientDetailPaths {

    private static final String[] THRESHOLD_KINDS = {"systolic", "diastolic", "ultrafiltration", "weight"};
    private static final String[] MODES = {"CAPD", "APD", "IPD", "HD"};
    private static final String[] MERGE_MODES = {"APD", "IPD", "HD"};
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(final SunshineServer s) {
        s.seed("patient_details.json");
        final LocalDate start = LocalDate.now();
        for (JsonElement e : s.array("sheets")) {
            JsonObject sheet = e.getAsJsonObject();
            JsonArray photos = new JsonArray();
            for (int i = 0; i < sheet.get("photos").getAsInt(); i++) {
                int[] colours = {0xE3F2FD, 0xFFF3E0, 0xE8F5E9, 0xFCE4EC, 0xF3E5F5};
                photos.add(s.saveUpload(png(120, 160, colours[(sheet.get("sheetId").getAsInt() + i) % colours.length]), "png"));
            }
            sheet.add("photoPaths", photos);
            sheet.addProperty("date", start.minusMonths(sheet.get("monthsAgo").getAsInt()).toString());
        }
        for (JsonElement e : s.array("prescriptions")) {
            JsonObject p = e.getAsJsonObject();
            LocalDateTime created = start.minusDays(p.remove("daysAgo").getAsInt()).atTime(LocalTime.parse(p.remove("time").getAsString()));
            p.addProperty("created", created.format(CREATED));
        }

        s.on("/patient/latestData", r -> {
            JsonObject patient = s.find("patients", "patientId", r.str("patientId"));
            if (patient == null) {
                return SunshineServer.answer(22, "患者不存在");
            }
            JsonObject data = new JsonObject();
            data.add("sphygmomanometer", latest(s, start, patient, new String[]{"systolic", "systolic_max", "diastolic", "diastolic_max"}));
            data.add("heartRate", latest(s, start, patient, new String[]{"heartRate", "heart_rate"}));
            data.add("weight", latest(s, start, patient, new String[]{"weight", "weight"}));
            data.add("urine", latest(s, start, patient, new String[]{"urineVolume", "urine_volume"}));
            data.add("ultrafiltration", latest(s, start, patient, new String[]{"drainage", "ultrafiltration"}));
            JsonObject a = SunshineServer.answer(100);
            a.add("measuredData", data);
            return a;
        });

        s.on("/patient/getSheetList", r -> {
            if (s.find("patients", "patientId", r.str("patientId")) == null) {
                return SunshineServer.answer(22, "患者不存在");
            }
            List<JsonObject> sheets = new ArrayList<>();
            for (JsonElement e : s.array("sheets")) {
                if (r.str("patientId").equals(SunshineServer.str(e.getAsJsonObject(), "patientId"))) {
                    sheets.add(e.getAsJsonObject());
                }
            }
            sheets.sort(Comparator.comparing((JsonObject o) -> SunshineServer.str(o, "date")).reversed());
            List<JsonObject> page = page(sheets, r);
            if (page == null) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            JsonArray list = new JsonArray();
            for (JsonObject sheet : page) {
                JsonObject i = new JsonObject();
                i.add("id", sheet.get("sheetId"));
                i.add("date", sheet.get("date"));
                i.add("remarks", sheet.get("remarks"));
                list.add(i);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("sheetList", list);
            return a;
        });

        s.on("/patient/getSheetInfo", r -> {
            JsonObject sheet = s.find("sheets", "sheetId", r.str("sheetId"));
            if (sheet == null) {
                return SunshineServer.answer(22, "化验单不存在");
            }
            JsonArray urls = new JsonArray();
            for (JsonElement path : sheet.getAsJsonArray("photoPaths")) {
                urls.add(s.address() + path.getAsString());
            }
            JsonObject info = new JsonObject();
            info.add("photoUrl", urls);
            info.add("date", sheet.get("date"));
            info.add("remarks", sheet.get("remarks"));
            JsonObject a = SunshineServer.answer(100);
            a.add("sheetInfo", info);
            return a;
        });

        s.on("/patient/getPatientInfo", r -> {
            JsonObject patient = s.find("patients", "patientId", r.str("patientId"));
            if (patient == null) {
                return SunshineServer.answer(22, "患者不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"address", "idNumber", "telephone", "medicineInfo", "weight", "remarks", "high",
                    "basicNephrosis", "dialysisMonth", "treatmentPlan"}) {
                info.addProperty(key, SunshineServer.str(patient, key));
            }
            JsonObject thresholds = patient.getAsJsonObject("thresholds");
            for (String kind : THRESHOLD_KINDS) {
                info.add(kind + "_min", thresholds.get(kind + "Min"));
                info.add(kind + "_max", thresholds.get(kind + "Max"));
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("patientInfo", info);
            return a;
        });

        s.on("/patient/updateRemarks", r -> {
            JsonObject patient = s.find("patients", "patientId", r.str("patientId"));
            JsonObject refused = bound(patient);
            if (refused != null) {
                return refused;
            }
            String content = r.str("content");
            patient.addProperty("remarks", content == null ? "" : content.trim());
            return SunshineServer.answer(100);
        });

        s.on("/patient/setThreshold", r -> {
            JsonObject patient = s.find("patients", "patientId", r.str("patientId"));
            JsonObject refused = bound(patient);
            if (refused != null) {
                return refused;
            }
            JsonObject thresholds = thresholds(r);
            if (thresholds == null) {
                return SunshineServer.answer(1, "阈值不正确");
            }
            patient.add("thresholds", thresholds);
            return SunshineServer.answer(100);
        });

        s.on("/doctor/getThreshold", r -> {
            JsonObject refused = leader(s, r);
            if (refused != null) {
                return refused;
            }
            JsonObject mine = s.find("defaultThresholds", "doctorId", r.str("doctorId"));
            JsonObject info = new JsonObject();
            for (String kind : THRESHOLD_KINDS) {
                for (String end : new String[]{"Min", "Max"}) {
                    info.addProperty(kind + end, mine == null ? "" : SunshineServer.str(mine, kind + end));
                }
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("thresholdInfo", info);
            return a;
        });

        s.on("/doctor/setThreshold", r -> {
            JsonObject refused = leader(s, r);
            if (refused != null) {
                return refused;
            }
            JsonObject thresholds = thresholds(r);
            if (thresholds == null) {
                return SunshineServer.answer(1, "阈值不正确");
            }
            JsonObject mine = s.find("defaultThresholds", "doctorId", r.str("doctorId"));
            if (mine != null) {
                s.array("defaultThresholds").remove(mine);
            }
            thresholds.addProperty("doctorId", r.str("doctorId"));
            s.array("defaultThresholds").add(thresholds);
            return SunshineServer.answer(100);
        });

        s.on("/new_prescription/getdrugslist", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            Map<String, JsonArray> makers = new LinkedHashMap<>();
            for (JsonElement e : s.array("hospitalDrugs")) {
                JsonObject drug = e.getAsJsonObject();
                if (!SunshineServer.str(user, "hospitalId").equals(SunshineServer.str(drug, "hospitalId"))) {
                    continue;
                }
                JsonObject maker = new JsonObject();
                maker.add("drugId", drug.get("drugId"));
                maker.add("name", drug.get("firm"));
                maker.add("specifications", drug.get("specifications"));
                maker.add("remarks", drug.get("remarks"));
                makers.computeIfAbsent(SunshineServer.str(drug, "name"), k -> new JsonArray()).add(maker);
            }
            JsonArray hospitalDrugList = new JsonArray();
            for (Map.Entry<String, JsonArray> drug : makers.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("name", drug.getKey());
                d.add("list", drug.getValue());
                hospitalDrugList.add(d);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("drugList", s.array("dialysisDrugs"));
            a.add("modeList", s.array("dialysisSchemes"));
            a.add("hospitalDrugList", hospitalDrugList);
            return a;
        });

        s.on("/new_prescription/index", r -> {
            if (s.find("patients", "patientId", r.str("patientId")) == null) {
                return SunshineServer.answer(22, "患者不存在");
            }
            List<JsonObject> all = prescriptionsOf(s, r.str("patientId"));
            List<JsonObject> page = page(all.isEmpty() ? all : all.subList(1, all.size()), r);
            if (page == null) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            JsonArray current = new JsonArray();
            if (!all.isEmpty()) {
                JsonObject info = info(s, all.get(0));
                info.addProperty("id", SunshineServer.str(all.get(0), "id"));
                info.add("created", all.get(0).get("created"));
                current.add(info);
            }
            JsonArray history = new JsonArray();
            for (JsonObject p : page) {
                int index = all.indexOf(p);
                LocalDateTime created = LocalDateTime.parse(SunshineServer.str(p, "created"), CREATED);
                LocalDateTime replaced = LocalDateTime.parse(SunshineServer.str(all.get(index - 1), "created"), CREATED);
                JsonObject i = new JsonObject();
                i.addProperty("id", SunshineServer.str(p, "id"));
                i.addProperty("created_at", created.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));
                i.addProperty("used_time", ChronoUnit.DAYS.between(created.toLocalDate(), replaced.toLocalDate()) + "天");
                history.add(i);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("presciptionInfo", current);
            a.add("presciptionList", history);
            return a;
        });

        s.on("/new_prescription/presciptioninfo", r -> {
            JsonObject p = s.find("prescriptions", "id", r.str("prescriptionId"));
            if (p == null) {
                return SunshineServer.answer(22, "处方不存在");
            }
            JsonObject a = SunshineServer.answer(100);
            for (Map.Entry<String, JsonElement> e : info(s, p).entrySet()) {
                a.add(e.getKey(), e.getValue());
            }
            return a;
        });

        s.on("/new_prescription/addPrescription", r -> {
            JsonObject patient = s.find("patients", "patientId", r.str("patientId"));
            JsonObject refused = bound(patient);
            if (refused != null) {
                return refused;
            }
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            if (!r.str("doctorId").equals(SunshineServer.str(patient, "doctorId"))
                    && !r.str("doctorId").equals(SunshineServer.str(patient, "assistantId"))) {
                return SunshineServer.answer(3, "您没有该项权限");
            }
            JsonObject p = prescription(s, r);
            if (p == null) {
                return SunshineServer.answer(1, "处方内容不完整");
            }
            String prescriptionId = r.str("prescriptionId");
            if (prescriptionId == null) {
                p.addProperty("id", s.nextId("prescriptions", "id"));
                p.addProperty("patientId", r.str("patientId"));
                p.addProperty("created", LocalDateTime.now().format(CREATED));
                s.array("prescriptions").add(p);
                return SunshineServer.answer(100);
            }
            JsonObject old = s.find("prescriptions", "id", prescriptionId);
            if (old == null || !r.str("patientId").equals(SunshineServer.str(old, "patientId"))) {
                return SunshineServer.answer(22, "处方不存在");
            }
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                old.add(e.getKey(), e.getValue());
            }
            return SunshineServer.answer(100);
        });

        s.on("/prescription/deletepresciption", r -> {
            JsonObject p = s.find("prescriptions", "id", r.str("presciption_id"));
            if (p == null) {
                return SunshineServer.answer(22, "处方不存在");
            }
            s.array("prescriptions").remove(p);
            return SunshineServer.answer(100);
        });
    }

    /** null when the patient exists and has a doctor, else the refusal. */
    private static JsonObject bound(JsonObject patient) {
        if (patient == null) {
            return SunshineServer.answer(22, "患者不存在");
        }
        if (SunshineServer.isBlank(SunshineServer.str(patient, "doctorId"))) {
            return SunshineServer.answer(23, "该患者已解绑");
        }
        return null;
    }

    /** null when doctorId is a doctor's (default thresholds are the doctor's own), else the refusal. */
    private static JsonObject leader(SunshineServer s, SunshineServer.Request r) {
        JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
        if (user == null) {
            return SunshineServer.answer(12, "账号未注册");
        }
        if (!"1".equals(SunshineServer.str(user, "isLeader"))) {
            return SunshineServer.answer(3, "您没有该项权限");
        }
        return null;
    }

    /**
     * The eight thresholds of the request, or null when one is not a number or a min is above its
     * max. A pair left empty or "0" - "0" (the screen's "请选择") is unset: "".
     */
    private static JsonObject thresholds(SunshineServer.Request r) {
        JsonObject t = new JsonObject();
        for (String kind : THRESHOLD_KINDS) {
            String min = r.str(kind + "Min");
            String max = r.str(kind + "Max");
            boolean unset = (SunshineServer.isBlank(min) || "0".equals(min)) && (SunshineServer.isBlank(max) || "0".equals(max));
            if (unset) {
                min = "";
                max = "";
            } else {
                Integer low = SunshineServer.intOf(min);
                Integer high = SunshineServer.intOf(max);
                if (low == null || high == null || low > high) {
                    return null;
                }
                min = low.toString();
                max = high.toString();
            }
            t.addProperty(kind + "Min", min);
            t.addProperty(kind + "Max", max);
        }
        return t;
    }

    /**
     * The latest value of one kind: names[0], names[1] are the answer's key and the measurement's,
     * and so on for a second value. Empty values and times when the patient has none.
     */
    private static JsonObject latest(SunshineServer s, LocalDate start, JsonObject patient, String[] names) {
        JsonObject last = null;
        for (JsonElement e : s.array("measurements")) {
            JsonObject m = e.getAsJsonObject();
            if (!SunshineServer.str(patient, "patientId").equals(SunshineServer.str(m, "patientId"))
                    || SunshineServer.isBlank(SunshineServer.str(m, names[1]))) {
                continue;
            }
            if (last == null || m.get("daysAgo").getAsInt() < last.get("daysAgo").getAsInt()
                    || m.get("daysAgo").getAsInt() == last.get("daysAgo").getAsInt()
                    && SunshineServer.str(m, "time").compareTo(SunshineServer.str(last, "time")) > 0) {
                last = m;
            }
        }
        JsonObject value = new JsonObject();
        for (int i = 0; i < names.length; i += 2) {
            value.addProperty(names[i], last == null ? "" : SunshineServer.str(last, names[i + 1]));
        }
        if (last == null) {
            value.addProperty("date", "");
            value.addProperty("dateTime", "");
        } else {
            LocalDate day = start.minusDays(last.get("daysAgo").getAsInt());
            value.addProperty("date", day + " " + SunshineServer.str(last, "time"));
            value.addProperty("dateTime", String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        }
        return value;
    }

    /** The requested page of the list, or null when page or limit is not a positive number. */
    private static List<JsonObject> page(List<JsonObject> all, SunshineServer.Request r) {
        Integer page = SunshineServer.intOf(r.str("page"));
        Integer limit = SunshineServer.intOf(r.str("limit"));
        if (page == null || page < 1 || limit == null || limit < 1) {
            return null;
        }
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    /** A patient's prescriptions, newest first. */
    private static List<JsonObject> prescriptionsOf(SunshineServer s, String patientId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("prescriptions")) {
            if (patientId.equals(SunshineServer.str(e.getAsJsonObject(), "patientId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> SunshineServer.str(o, "created"))
                .thenComparing(o -> o.get("id").getAsInt()).reversed());
        return list;
    }

    /** A prescription as the screens show it. */
    private static JsonObject info(SunshineServer s, JsonObject p) {
        List<String> modes = new ArrayList<>();
        for (JsonElement code : p.getAsJsonArray("dialysisMode")) {
            modes.add(MODES[code.getAsInt() - 1]);
        }
        JsonObject drug = s.find("dialysisDrugs", "id", SunshineServer.str(p, "drugId"));
        JsonObject scheme = s.find("dialysisSchemes", "modeId", SunshineServer.str(p, "modeId"));
        JsonArray advice = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("drugAdvice")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject d = s.find("hospitalDrugs", "drugId", SunshineServer.str(a, "drugsId"));
            JsonObject i = new JsonObject();
            i.add("drugId", a.get("drugsId"));
            i.add("name", d.get("name"));
            i.add("firm", d.get("firm"));
            i.add("size", d.get("specifications"));
            i.add("dose", a.get("dose"));
            i.add("usage_quantity", a.get("usage"));
            i.add("remarks", d.get("remarks"));
            advice.add(i);
        }
        JsonObject info = new JsonObject();
        info.addProperty("dialysisModeStr", String.join("、", modes));
        info.add("drugsName", drug.get("name"));
        info.add("modeId", scheme.get("modeId"));
        info.add("modeTitle", scheme.get("modeTitle"));
        info.add("modeContent", scheme.get("modeContent"));
        info.addProperty("mergeMode", MERGE_MODES[p.get("mergeMode").getAsInt() - 1]);
        info.add("mergeNum", p.get("mergeNum"));
        info.add("ultraAdviceArr", p.get("ultraAdviceArr"));
        info.add("prescriptionDetailedList", advice);
        return info;
    }

    /** The prescription the request describes (codes and ids checked), or null when a part is missing or unknown. */
    private static JsonObject prescription(SunshineServer s, SunshineServer.Request r) {
        JsonArray modes = new JsonArray();
        for (String code : String.valueOf(r.str("dialysisMode")).split(",")) {
            Integer c = SunshineServer.intOf(code);
            if (c == null || c < 1 || c > MODES.length) {
                return null;
            }
            modes.add(c.toString());
        }
        Integer mergeNum = SunshineServer.intOf(r.str("mergeNum"));
        Integer mergeMode = SunshineServer.intOf(r.str("mergeMode"));
        JsonArray ultra = jsonArray(r.json.get("ultraAdviceArr"));
        JsonArray advice = jsonArray(r.json.get("prescriptionDetailedList"));
        if (s.find("dialysisDrugs", "id", r.str("drugId")) == null || s.find("dialysisSchemes", "modeId", r.str("modeId")) == null
                || mergeNum == null || mergeNum < 0 || mergeMode == null || mergeMode < 1 || mergeMode > MERGE_MODES.length
                || ultra == null || ultra.size() == 0 || advice == null) {
            return null;
        }
        JsonArray bags = new JsonArray();
        for (JsonElement e : ultra) {
            String ml = e.isJsonObject() ? SunshineServer.str(e.getAsJsonObject(), "ml") : null;
            String ds = e.isJsonObject() ? SunshineServer.str(e.getAsJsonObject(), "ds") : null;
            Integer volume = SunshineServer.intOf(ml);
            if (volume == null || volume < 1 || SunshineServer.isBlank(ds)) {
                return null;
            }
            JsonObject bag = new JsonObject();
            bag.addProperty("ml", volume.toString());
            bag.addProperty("ds", ds);
            bags.add(bag);
        }
        JsonArray drugs = new JsonArray();
        for (JsonElement e : advice) {
            JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            if (s.find("hospitalDrugs", "drugId", SunshineServer.str(a, "drugsId")) == null
                    || SunshineServer.isBlank(SunshineServer.str(a, "dose")) || SunshineServer.isBlank(SunshineServer.str(a, "usage"))) {
                return null;
            }
            JsonObject d = new JsonObject();
            d.addProperty("drugsId", SunshineServer.str(a, "drugsId"));
            d.addProperty("dose", SunshineServer.str(a, "dose"));
            d.addProperty("usage", SunshineServer.str(a, "usage"));
            drugs.add(d);
        }
        JsonObject p = new JsonObject();
        p.addProperty("doctorId", r.str("doctorId"));
        p.add("dialysisMode", modes);
        p.addProperty("drugId", r.str("drugId"));
        p.addProperty("modeId", r.str("modeId"));
        p.addProperty("mergeNum", mergeNum.toString());
        p.addProperty("mergeMode", mergeMode.toString());
        p.add("ultraAdviceArr", bags);
        p.add("drugAdvice", drugs);
        return p;
    }

    /** The app sends these lists as JSON text inside the body; null when it is not a JSON array. */
    private static JsonArray jsonArray(JsonElement e) {
        try {
            JsonElement parsed = e != null && e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e;
            return parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    /** A w x h PNG of one colour (0xRRGGBB): a lab sheet's photo. */
    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            raw.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(file, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(file, "IDAT", zipped.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream file, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        file.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        file.write(typeBytes, 0, 4);
        file.write(data, 0, data.length);
        file.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
