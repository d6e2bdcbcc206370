// Stand-in for the app's server: the signed-in doctor's and assistant's own profile edits, the
// doctor's certification photos and the business card's QR image (made with zxing).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A doctor's certification: 0 未提交, 1 审核中, 2 已通过, 3 未通过 (in the doctor's entry); the photos
 * are in "certifications" (certificationId, doctorId, images: upload paths; the seed gives each
 * photo as a colour, made into a plain PNG upload at start). Each doctor's QR image
 * is made on first need and kept as an upload; its path is in the doctor's "qrcode".
 */
class ProfilePaths {

    /** Checks a posted value and gives what is stored, or null when it is refused. */
    private interface Field {
        JsonElement value(SunshineServer s, String posted);
    }

    static void register(final SunshineServer s) {
        s.seed("certifications.json");
        for (JsonElement e : s.array("certifications")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray images = new JsonArray();
            for (JsonElement colour : c.remove("colours").getAsJsonArray()) {
                images.add(s.saveUpload(photo(Integer.parseInt(colour.getAsString(), 16)), "png"));
            }
            c.add("images", images);
        }

        edits(s, "/doctor/edit", "doctorId", false);
        for (String[] text : new String[][]{{"Visit", "visit"}, {"Professional", "professional"},
                {"Introduction", "introduction"}, {"CareerExperience", "careerExperience"}}) {
            edit(s, "/doctor/edit" + text[0], "doctorId", false, text[1], text[1], (server, v) -> v == null ? null : plain(v.trim()));
        }
        edit(s, "/doctor/editHospital", "doctorId", false, "hospital", "hospitalId",
                (server, v) -> server.find("hospitals", "id", trimmed(v)) == null ? null : plain(Integer.valueOf(trimmed(v))));
        edits(s, "/team/edit", "assistantId", true);

        s.on("/doctor/addCertification", r -> {
            JsonObject d = s.find("doctors", "doctorId", r.str("doctorId"));
            if (d == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            JsonArray images = images(r);
            if (images == null) {
                return SunshineServer.answer(1, "请上传资质照片");
            }
            int state = d.get("certification").getAsInt();
            if (state == 1 || state == 2 || s.find("certifications", "doctorId", r.str("doctorId")) != null) {
                return SunshineServer.answer(11, "已经提交了审核");
            }
            JsonObject c = new JsonObject();
            c.addProperty("certificationId", s.nextId("certifications", "certificationId"));
            c.addProperty("doctorId", SunshineServer.str(d, "doctorId"));
            c.add("images", images);
            s.array("certifications").add(c);
            d.addProperty("certification", 1);
            return SunshineServer.answer(100);
        });
        s.on("/doctor/getCertificationInfo", r -> {
            if (s.find("doctors", "doctorId", r.str("doctorId")) == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            JsonObject c = s.find("certifications", "doctorId", r.str("doctorId"));
            if (c == null) {
                return SunshineServer.answer(13, "没有认证信息");
            }
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("certificationId", SunshineServer.str(c, "certificationId"));
            a.add("imageUrls", c.get("images").deepCopy());
            return a;
        });
        s.on("/doctor/editCertification", r -> {
            JsonObject c = s.find("certifications", "certificationId", r.str("certificationId"));
            if (c == null) {
                return SunshineServer.answer(13, "没有认证信息");
            }
            JsonArray images = images(r);
            if (images == null) {
                return SunshineServer.answer(1, "请上传资质照片");
            }
            JsonObject d = s.find("doctors", "doctorId", SunshineServer.str(c, "doctorId"));
            if (d.get("certification").getAsInt() == 1) {
                return SunshineServer.answer(11, "已经提交了审核");
            }
            c.add("images", images);
            d.addProperty("certification", 1);
            return SunshineServer.answer(100);
        });
    }

    /** The avatar, name, sex, age, job title and working years edits under prefix + the field's name. */
    private static void edits(SunshineServer s, String prefix, String idKey, boolean assistant) {
        edit(s, prefix + "Avatar", idKey, assistant, "avatar", "avatar",
                (server, v) -> v == null || !v.startsWith("/uploads/") ? null : plain(v));
        edit(s, prefix + "Name", idKey, assistant, "name", "name",
                (server, v) -> SunshineServer.isBlank(v) ? null : plain(v.trim()));
        edit(s, prefix + "Sex", idKey, assistant, "sex", "sex",
                (server, v) -> "1".equals(trimmed(v)) || "2".equals(trimmed(v)) ? plain(Integer.valueOf(trimmed(v))) : null);
        edit(s, prefix + "Age", idKey, assistant, "age", "age", (server, v) -> {
            Integer age = SunshineServer.intOf(v);
            return age == null || age < 18 || age > 80 ? null : plain(String.valueOf(age));
        });
        edit(s, prefix + "JobTitle", idKey, assistant, "jobTitle", "jobTitleId",
                (server, v) -> server.find("jobTitles", "id", trimmed(v)) == null ? null : plain(Integer.valueOf(trimmed(v))));
        edit(s, prefix + "WorkYears", idKey, assistant, "workYears", "workMonths", (server, v) -> {
            Integer months = SunshineServer.intOf(v);
            return months == null || months < 0 || months > 80 * 12 + 11 ? null : plain(months);
        });
    }

    /** One field's edit: the doctor (or assistant) named by idKey gets the checked value under key. */
    private static void edit(SunshineServer s, String path, String idKey, boolean assistant,
                             String param, String key, Field field) {
        s.on(path, r -> {
            JsonObject d = s.find("doctors", "doctorId", r.str(idKey));
            if (d == null || assistant != "0".equals(SunshineServer.str(d, "isLeader"))) {
                return SunshineServer.answer(12, assistant ? "助理不存在" : "账号未注册");
            }
            JsonElement value = field.value(s, r.str(param));
            if (value == null) {
                return SunshineServer.answer(1, "参数不正确: " + param);
            }
            d.add(key, value);
            return SunshineServer.answer(100);
        });
    }

    /**
     * Adds the card's fields to a doctorInfo answer: the QR image of the team's doctor (the doctor
     * itself, or an assistant's doctor) and that doctor's name and job title.
     */
    static void card(SunshineServer s, JsonObject d, JsonObject info) {
        JsonObject doctor = "0".equals(SunshineServer.str(d, "isLeader"))
                ? s.find("doctors", "doctorId", SunshineServer.str(d, "leaderId")) : d;
        if (doctor == null) {
            return;
        }
        if (!doctor.has("qrcode")) {
            doctor.addProperty("qrcode", s.saveUpload(qrcode("doctorId=" + SunshineServer.str(doctor, "doctorId")), "png"));
        }
        info.addProperty("qrcode", SunshineServer.str(doctor, "qrcode"));
        info.addProperty("doctorName", SunshineServer.str(doctor, "name"));
        JsonObject title = s.find("jobTitles", "id", SunshineServer.str(doctor, "jobTitleId"));
        info.addProperty("doctorJobTitle", title == null ? "" : SunshineServer.str(title, "title"));
    }

    /** The posted images: a JSON array of upload paths, or its text (json-lib's JSONArray is sent as a string); null when none. */
    private static JsonArray images(SunshineServer.Request r) {
        JsonElement e = r.json.get("images");
        try {
            if (e != null && e.isJsonPrimitive()) {
                e = JsonParser.parseString(e.getAsString());
            }
        } catch (RuntimeException notJson) {
            return null;
        }
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0 || e.getAsJsonArray().size() > 8) {
            return null;
        }
        for (JsonElement path : e.getAsJsonArray()) {
            if (!path.isJsonPrimitive() || !path.getAsString().startsWith("/uploads/")) {
                return null;
            }
        }
        return e.getAsJsonArray();
    }

    private static byte[] qrcode(String content) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(image);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A seeded certification photo: a plain card of one colour. */
    private static byte[] photo(int rgb) {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String trimmed(String v) {
        return v == null ? null : v.trim();
    }

    private static JsonElement plain(Object v) {
        return v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v));
    }
}
