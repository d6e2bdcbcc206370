// Stand-in for the app's server: a doctor's income from patients' rewards, the balance and the
// withdrawals.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * "incomes" (doctorId, patientId, amount) and "withdrawals" (doctorId, bank, bankAccount, bankCard,
 * amount, audit: 1 申请中, 2 已提现, 3 已拒绝) carry a "date" (yyyy-MM-dd HH:mm; the seed's daysAgo
 * and time are counted back from the day the server starts). The balance is all income less the
 * withdrawals not refused; the bank details offered for a withdrawal are those of the last one.
 */
class IncomePaths {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(final SunshineServer s) {
        s.seed("income.json");
        LocalDate today = LocalDate.now();
        for (String name : new String[]{"incomes", "withdrawals"}) {
            for (JsonElement e : s.array(name)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("date", today.minusDays(o.remove("daysAgo").getAsInt()) + " " + o.remove("time").getAsString());
            }
        }

        s.on("/income", r -> {
            if (s.find("doctors", "doctorId", r.str("doctorId")) == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            BigDecimal all = total(s, "incomes", r.str("doctorId"), false);
            BigDecimal out = total(s, "withdrawals", r.str("doctorId"), true);
            JsonObject income = new JsonObject();
            income.addProperty("balance", money(all.subtract(out)));
            income.addProperty("withdraw", money(out));
            income.addProperty("lumpSum", money(all));
            JsonObject a = SunshineServer.answer(100);
            a.add("income", income);
            return a;
        });
        s.on("/income/getIncome", r -> page(s, r, "incomes", "incomeList"));
        s.on("/income/getWithdraw", r -> page(s, r, "withdrawals", "withdrawList"));
        s.on("/income/getWithdrawInfo", r -> {
            String doctorId = r.str("doctorId");
            if (s.find("doctors", "doctorId", doctorId) == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            List<JsonObject> withdrawals = newestFirst(s, "withdrawals", doctorId);
            JsonObject last = withdrawals.isEmpty() ? new JsonObject() : withdrawals.get(0);
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("balance", balance(s, doctorId).setScale(0, RoundingMode.DOWN).intValue());
            for (String key : new String[]{"bank", "bankAccount", "bankCard"}) {
                a.addProperty(key, last.has(key) ? SunshineServer.str(last, key) : "");
            }
            return a;
        });
        s.on("/income/addWithdraw", r -> {
            String doctorId = r.str("doctorId");
            if (s.find("doctors", "doctorId", doctorId) == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            for (String key : new String[]{"bank", "bankAccount", "bankCard", "amount"}) {
                if (SunshineServer.isBlank(r.str(key))) {
                    return SunshineServer.answer(1, "缺少" + key);
                }
            }
            if (!r.str("bankCard").trim().matches("\\d{12,19}")) {
                return SunshineServer.answer(1, "卡号不正确");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.str("amount").trim());
            } catch (NumberFormatException e) {
                return SunshineServer.answer(1, "金额不正确");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                return SunshineServer.answer(1, "金额不正确");
            }
            if (amount.compareTo(balance(s, doctorId)) > 0) {
                return SunshineServer.answer(14, "余额不足");
            }
            JsonObject w = new JsonObject();
            w.addProperty("id", s.nextId("withdrawals", "id"));
            w.addProperty("doctorId", doctorId);
            for (String key : new String[]{"bank", "bankAccount", "bankCard"}) {
                w.addProperty(key, r.str(key).trim());
            }
            w.addProperty("amount", money(amount));
            w.addProperty("date", LocalDateTime.now().format(DATE));
            w.addProperty("audit", 1);
            s.array("withdrawals").add(w);
            return SunshineServer.answer(100);
        });
    }

    /** One page (page from 1, limit rows) of a doctor's records, newest first, as the lists show them. */
    private static JsonObject page(SunshineServer s, SunshineServer.Request r, String name, String listName) {
        if (s.find("doctors", "doctorId", r.str("doctorId")) == null) {
            return SunshineServer.answer(12, "账号未注册");
        }
        Integer page = SunshineServer.intOf(r.str("page"));
        Integer limit = SunshineServer.intOf(r.str("limit"));
        if (page == null || page < 1 || limit == null || limit < 1) {
            return SunshineServer.answer(1, "分页参数不正确");
        }
        List<JsonObject> all = newestFirst(s, name, r.str("doctorId"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            JsonObject o = all.get(i);
            JsonObject row = new JsonObject();
            if ("incomes".equals(name)) {
                JsonObject patient = s.find("patients", "patientId", SunshineServer.str(o, "patientId"));
                row.addProperty("patientName", patient == null ? "" : SunshineServer.str(patient, "name"));
            } else {
                String card = SunshineServer.str(o, "bankCard");
                row.addProperty("bank", SunshineServer.str(o, "bank"));
                row.addProperty("card", "尾号" + card.substring(card.length() - 4));
                row.add("audit", o.get("audit"));
            }
            row.addProperty("amount", SunshineServer.str(o, "amount"));
            row.addProperty("date", SunshineServer.str(o, "date"));
            list.add(row);
        }
        JsonObject a = SunshineServer.answer(100);
        a.add(listName, list);
        return a;
    }

    private static List<JsonObject> newestFirst(SunshineServer s, String name, String doctorId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.array(name)) {
            if (e.getAsJsonObject().get("doctorId").getAsString().equals(doctorId)) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> SunshineServer.str(o, "date"))
                .thenComparing(o -> o.get("id").getAsInt()).reversed());
        return mine;
    }

    /** The sum of a doctor's amounts; for withdrawals only those not refused. */
    private static BigDecimal total(SunshineServer s, String name, String doctorId, boolean withdrawals) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : newestFirst(s, name, doctorId)) {
            if (!withdrawals || o.get("audit").getAsInt() != 3) {
                sum = sum.add(new BigDecimal(SunshineServer.str(o, "amount")));
            }
        }
        return sum;
    }

    private static BigDecimal balance(SunshineServer s, String doctorId) {
        return total(s, "incomes", doctorId, false).subtract(total(s, "withdrawals", doctorId, true));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
