// Stand-in for the app's server: version check, SMS codes, sign-in, push registration,
// agreement and registration; sign-out unbinds the push registration.
package server;

import com.google.gson.JsonObject;

class LoginPaths {

    static void register(final SunshineServer s) {
        s.on("/login/versionCheck", r -> {
            String version = r.str("version_num");
            if (SunshineServer.isBlank(version)) {
                return SunshineServer.answer(1, "缺少版本号");
            }
            JsonObject v = s.data().getAsJsonObject("appVersion");
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("need_update", compare(version, SunshineServer.str(v, "version")) < 0 ? "1" : "0");
            a.addProperty("forced_update", compare(version, SunshineServer.str(v, "minimum")) < 0 ? "1" : "0");
            a.addProperty("description", SunshineServer.str(v, "description"));
            a.addProperty("app_url", SunshineServer.str(v, "app_url"));
            return a;
        });
        s.on("/login/getLoginCode", r -> {
            String phone = r.str("telephone");
            JsonObject refused = refusal(s, phone);
            return refused != null ? refused : codeAnswer(s, phone);
        });
        s.on("/login", r -> {
            String phone = r.str("telephone");
            JsonObject refused = refusal(s, phone);
            if (refused != null) {
                return refused;
            }
            if (!sentCode(s, phone, r.str("code"))) {
                return SunshineServer.answer(3, "验证码错误");
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("doctorInfo", DoctorPaths.info(s, s.find("doctors", "telephone", phone)));
            return a;
        });
        s.on("/login/addregistration", r -> {
            JsonObject d = s.find("doctors", "doctorId", r.str("doctor_id"));
            if (d == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            if (SunshineServer.isBlank(r.str("registration_id"))) {
                return SunshineServer.answer(1, "缺少registration_id");
            }
            JsonObject reg = new JsonObject();
            for (String key : new String[]{"registration_id", "device", "device_system"}) {
                reg.addProperty(key, r.str(key));
            }
            d.add("registration", reg);
            return SunshineServer.answer(100);
        });
        s.on("/login/unsetJpush", r -> {
            JsonObject d = s.find("doctors", "doctorId", r.str("doctor_id"));
            if (d == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            String rid = r.str("registration_id");
            if (SunshineServer.isBlank(rid)) {
                return SunshineServer.answer(1, "缺少registration_id");
            }
            if (!d.has("registration") || !rid.equals(SunshineServer.str(d.getAsJsonObject("registration"), "registration_id"))) {
                return SunshineServer.answer(13, "该设备未绑定");
            }
            d.remove("registration");
            return SunshineServer.answer(100);
        });
        s.on("/login/getRegisterCode", r -> {
            String phone = r.str("telephone");
            if (!isPhone(phone)) {
                return SunshineServer.answer(1, "手机号格式不正确");
            }
            if (s.find("doctors", "telephone", phone) != null) {
                return SunshineServer.answer(11, "用户已存在");
            }
            return codeAnswer(s, phone);
        });
        s.on("/login/agreement", r -> {
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("content", SunshineServer.str(s.data().getAsJsonObject("agreement"), "content"));
            return a;
        });
        s.on("/login/registerNoAudit", r -> registerDoctor(s, r));
    }

    /** Why a phone may not sign in (as the codes NewLoginActivity tells apart), or null when it may. */
    private static JsonObject refusal(SunshineServer s, String phone) {
        if (SunshineServer.isBlank(phone)) {
            return SunshineServer.answer(1, "缺少手机号");
        }
        JsonObject d = s.find("doctors", "telephone", phone);
        if (d == null) {
            return SunshineServer.answer(12, "账号未注册");
        }
        String review = SunshineServer.str(d, "review");
        if ("rejected".equals(review)) {
            return SunshineServer.answer(20, "该账号审核未通过");
        }
        if (!"passed".equals(review)) {
            return SunshineServer.answer(21, "该账号正在审核中");
        }
        if (!DoctorPaths.canSignIn(d)) {
            return SunshineServer.answer(2, "账号已停用");
        }
        return null;
    }

    /** Sends the code by SMS; the answer names the phone but never carries the code. */
    private static JsonObject codeAnswer(SunshineServer s, String phone) {
        s.sendSms(phone);
        JsonObject a = SunshineServer.answer(100);
        a.addProperty("telephone", phone);
        return a;
    }

    /** Whether the code is the last one sent to this phone. */
    private static boolean sentCode(SunshineServer s, String phone, String code) {
        return code != null && code.equals(s.smsCode(phone));
    }

    private static JsonObject registerDoctor(SunshineServer s, SunshineServer.Request r) {
        String phone = r.str("telephone");
        String name = r.str("name");
        String age = r.str("age");
        Integer sex = SunshineServer.intOf(r.str("sex"));
        Integer jobTitleId = SunshineServer.intOf(r.str("jobTitle"));
        Integer months = SunshineServer.intOf(r.str("workYears"));
        Integer hospitalId = SunshineServer.intOf(r.str("hospital"));
        if (!isPhone(phone) || SunshineServer.isBlank(name) || SunshineServer.isBlank(age) || sex == null
                || jobTitleId == null || months == null || hospitalId == null
                || s.find("jobTitles", "id", String.valueOf(jobTitleId)) == null
                || s.find("hospitals", "id", String.valueOf(hospitalId)) == null) {
            return SunshineServer.answer(1, "资料不完整");
        }
        if (s.find("doctors", "telephone", phone) != null) {
            return SunshineServer.answer(11, "账号已注册");
        }
        if (!sentCode(s, phone, r.str("code"))) {
            return SunshineServer.answer(3, "验证码错误");
        }
        JsonObject d = new JsonObject();
        d.addProperty("doctorId", s.nextId("doctors", "doctorId"));
        d.addProperty("telephone", phone);
        d.addProperty("name", name.trim());
        d.addProperty("isLeader", "1");
        d.addProperty("isDefault", 0);
        d.addProperty("state", "1");
        d.addProperty("review", "passed");
        d.addProperty("sex", sex);
        d.addProperty("age", age.trim());
        d.addProperty("jobTitleId", jobTitleId);
        d.addProperty("workMonths", months);
        d.addProperty("hospitalId", hospitalId);
        d.addProperty("certification", 0);
        d.addProperty("avatar", "");
        s.array("doctors").add(d);
        return SunshineServer.answer(100);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    /** Compares dotted version numbers, "1.0.10" after "1.0.9"; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        Integer n = SunshineServer.intOf(part.replaceAll("\\D", ""));
        return n == null ? 0 : n;
    }
}
