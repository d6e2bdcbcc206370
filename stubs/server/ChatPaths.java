// Stand-in for the app's server: conversations with the patients, their messages, system notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * "conversations" holds one conversation per patient (id, patientId, the patient's doctorId,
 * unread 1 while the patient wrote something the care side has not read, time of the last
 * message). "chats" holds the messages (chatId growing with time, conversationId, sender:
 * "patient" or the doctor's / assistant's id, content, type "1" text, time in seconds, randomNum).
 * "notices" holds the system notices of a doctor or assistant (doctorId, title, time, unread,
 * conversion 1 for a binding request with its auditId). The seed (chat.json) gives times as
 * minutesAgo, counted back from the server's start. The unread counts also give the open binding
 * requests (bundles.json, audit 1) of the doctor.
 */
class ChatPaths {

    /** Messages in one answer without a chatId (the newest) and in one page of older ones. */
    private static final int PAGE = 20;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss")
            .withZone(ZoneId.systemDefault());

    static void register(final SunshineServer s) {
        s.seed("chat.json");
        long start = now();
        List<JsonObject> seeded = new ArrayList<>();
        for (JsonElement e : s.array("conversations")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement m : c.remove("messages").getAsJsonArray()) {
                JsonObject chat = m.getAsJsonObject();
                chat.add("conversationId", c.get("id"));
                chat.addProperty("time", start - chat.remove("minutesAgo").getAsLong() * 60);
                chat.addProperty("type", "1");
                chat.addProperty("randomNum", "");
                seeded.add(chat);
            }
        }
        seeded.sort(Comparator.comparingLong(c -> c.get("time").getAsLong()));
        JsonArray chats = s.array("chats");
        for (JsonObject chat : seeded) {
            chat.addProperty("chatId", chats.size() + 1);
            chats.add(chat);
        }
        for (JsonElement e : s.array("conversations")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> messages = messages(s, c);
            c.addProperty("time", messages.get(messages.size() - 1).get("time").getAsLong());
        }
        for (JsonElement e : s.array("notices")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("time", start - n.remove("minutesAgo").getAsLong() * 60);
        }

        s.on("/comm/getConversationListByTime", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            double since;
            try {
                since = Double.parseDouble(r.str("time"));
            } catch (RuntimeException e) {
                return SunshineServer.answer(1, "时间格式不正确");
            }
            List<JsonObject> changed = new ArrayList<>();
            for (JsonObject p : PatientPaths.patientsOf(s, user)) {
                JsonObject c = s.find("conversations", "patientId", SunshineServer.str(p, "patientId"));
                if (c != null && c.get("time").getAsLong() > since) {
                    changed.add(c);
                }
            }
            changed.sort(Comparator.comparingLong((JsonObject c) -> c.get("time").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : changed) {
                JsonObject patient = s.find("patients", "patientId", SunshineServer.str(c, "patientId"));
                List<JsonObject> messages = messages(s, c);
                JsonObject last = messages.get(messages.size() - 1);
                long time = c.get("time").getAsLong();
                JsonObject i = new JsonObject();
                i.add("id", c.get("id"));
                i.add("name", patient.get("name"));
                i.add("avatar", patient.get("avatar"));
                i.add("unread", c.get("unread"));
                i.add("content", last.get("content"));
                i.addProperty("date", DATE.format(Instant.ofEpochSecond(time)));
                i.addProperty("time", time);
                i.addProperty("dateTime", String.valueOf(time));
                list.add(i);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("conversationList", list);
            return a;
        });

        s.on("/comm/getAssistantBelongs", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            JsonObject c = s.find("conversations", "id", r.str("conversationId"));
            if (c == null) {
                return SunshineServer.answer(1, "会话不存在");
            }
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("belongs", mayChat(s, user, c) ? "1" : "0");
            return a;
        });

        s.on("/chat/getnewrecord", r -> {
            JsonObject c = s.find("conversations", "id", r.str("conversationId"));
            if (c == null) {
                return SunshineServer.answer(1, "会话不存在");
            }
            List<JsonObject> messages = messages(s, c);
            Integer after = SunshineServer.intOf(r.str("chatId"));
            List<JsonObject> page;
            if (after == null) {
                page = messages.subList(Math.max(0, messages.size() - PAGE), messages.size());
            } else {
                page = new ArrayList<>();
                for (JsonObject m : messages) {
                    if (m.get("chatId").getAsInt() > after) {
                        page.add(m);
                    }
                }
            }
            c.addProperty("unread", 0);
            return records(s, c, page);
        });

        s.on("/chat/getoldrecord", r -> {
            JsonObject c = s.find("conversations", "id", r.str("conversationId"));
            if (c == null) {
                return SunshineServer.answer(1, "会话不存在");
            }
            Integer before = SunshineServer.intOf(r.str("chatId"));
            if (before == null) {
                return SunshineServer.answer(1, "缺少chatId");
            }
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject m : messages(s, c)) {
                if (m.get("chatId").getAsInt() < before) {
                    older.add(m);
                }
            }
            return records(s, c, older.subList(Math.max(0, older.size() - PAGE), older.size()));
        });

        s.on("/chat/addrecord", r -> {
            JsonObject c = s.find("conversations", "id", r.str("conversation_id"));
            if (c == null) {
                return SunshineServer.answer(1, "会话不存在");
            }
            JsonObject user = s.find("doctors", "doctorId", r.str("doctor_id"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            if (SunshineServer.isBlank(r.str("content"))) {
                return SunshineServer.answer(1, "消息内容不能为空");
            }
            if (!mayChat(s, user, c)) {
                return SunshineServer.answer(13, "患者已由其他人管理");
            }
            int chatId = s.nextId("chats", "chatId");
            long time = now();
            JsonObject chat = new JsonObject();
            chat.addProperty("chatId", chatId);
            chat.add("conversationId", c.get("id"));
            chat.addProperty("sender", SunshineServer.str(user, "doctorId"));
            chat.addProperty("content", r.str("content"));
            chat.addProperty("type", "1");
            chat.addProperty("time", time);
            chat.addProperty("randomNum", r.str("randomNum") == null ? "" : r.str("randomNum"));
            s.array("chats").add(chat);
            c.addProperty("time", time);
            JsonObject a = SunshineServer.answer(100);
            a.addProperty("chatId", String.valueOf(chatId));
            return a;
        });

        s.on("/comm/getNoticeList", r -> {
            String doctorId = r.str("doctorId");
            if (s.find("doctors", "doctorId", doctorId) == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            Integer page = SunshineServer.intOf(r.str("page"));
            Integer limit = SunshineServer.intOf(r.str("limit"));
            if (page == null || page < 1 || limit == null || limit < 1) {
                return SunshineServer.answer(1, "分页参数不正确");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.array("notices")) {
                if (doctorId.equals(SunshineServer.str(e.getAsJsonObject(), "doctorId"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject n) -> n.get("time").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
                JsonObject n = mine.get(i);
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "unread", "conversion", "auditId"}) {
                    item.add(key, n.get(key));
                }
                item.addProperty("date", DATE.format(Instant.ofEpochSecond(n.get("time").getAsLong())));
                list.add(item);
            }
            JsonObject a = SunshineServer.answer(100);
            a.add("noticeList", list);
            return a;
        });

        s.on("/comm/getUnreadNum", r -> {
            JsonObject user = s.find("doctors", "doctorId", r.str("doctorId"));
            if (user == null) {
                return SunshineServer.answer(12, "账号未注册");
            }
            String doctorId = SunshineServer.str(user, "doctorId");
            int conversationNum = 0;
            for (JsonObject p : PatientPaths.patientsOf(s, user)) {
                JsonObject c = s.find("conversations", "patientId", SunshineServer.str(p, "patientId"));
                conversationNum += c != null && c.get("unread").getAsInt() == 1 ? 1 : 0;
            }
            int noticeNum = 0;
            for (JsonElement e : s.array("notices")) {
                JsonObject n = e.getAsJsonObject();
                noticeNum += doctorId.equals(SunshineServer.str(n, "doctorId")) && n.get("unread").getAsInt() == 1 ? 1 : 0;
            }
            int unAuditNum = 0;
            for (JsonElement e : s.array("bundles")) {
                JsonObject b = e.getAsJsonObject();
                unAuditNum += doctorId.equals(SunshineServer.str(b, "doctorId")) && b.get("audit").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject unreadNum = new JsonObject();
            unreadNum.addProperty("conversationNum", conversationNum);
            unreadNum.addProperty("noticeNum", noticeNum);
            unreadNum.addProperty("allNum", conversationNum + noticeNum);
            JsonObject a = SunshineServer.answer(100);
            a.add("unreadNum", unreadNum);
            a.addProperty("unAuditNum", String.valueOf(unAuditNum));
            return a;
        });

        s.on("/comm/setNoticeReadState", r -> {
            JsonObject n = s.find("notices", "id", r.str("id"));
            if (n == null) {
                return SunshineServer.answer(1, "消息不存在");
            }
            n.addProperty("unread", 0);
            return SunshineServer.answer(100);
        });
    }

    /** The real clock (inside the host, System.currentTimeMillis is Robolectric's clock). */
    private static long now() {
        return Instant.now().getEpochSecond();
    }

    /**
     * A doctor may write to the patients he is the doctor of; an assistant to the patients
     * allocated to him.
     */
    private static boolean mayChat(SunshineServer s, JsonObject user, JsonObject conversation) {
        JsonObject patient = s.find("patients", "patientId", SunshineServer.str(conversation, "patientId"));
        String key = "1".equals(SunshineServer.str(user, "isLeader")) ? "doctorId" : "assistantId";
        return patient != null && SunshineServer.str(user, "doctorId").equals(SunshineServer.str(patient, key));
    }

    /** The conversation's messages, oldest first. */
    private static List<JsonObject> messages(SunshineServer s, JsonObject conversation) {
        String id = SunshineServer.str(conversation, "id");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : s.array("chats")) {
            if (id.equals(SunshineServer.str(e.getAsJsonObject(), "conversationId"))) {
                messages.add(e.getAsJsonObject());
            }
        }
        messages.sort(Comparator.comparingInt(m -> m.get("chatId").getAsInt()));
        return messages;
    }

    /** The answer of the record paths: the messages in the shape of the app's ChatDetail. */
    private static JsonObject records(SunshineServer s, JsonObject conversation, List<JsonObject> messages) {
        JsonObject patient = s.find("patients", "patientId", SunshineServer.str(conversation, "patientId"));
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            String sender = SunshineServer.str(m, "sender");
            boolean fromPatient = "patient".equals(sender);
            JsonObject who = fromPatient ? patient : s.find("doctors", "doctorId", sender);
            long time = m.get("time").getAsLong();
            JsonObject i = new JsonObject();
            i.addProperty("chatId", SunshineServer.str(m, "chatId"));
            i.add("content", m.get("content"));
            i.add("name", who.get("name"));
            i.addProperty("date", DATE.format(Instant.ofEpochSecond(time)));
            i.add("avatar", who.get("avatar"));
            i.add("type", m.get("type"));
            i.addProperty("isDoctor", fromPatient ? "0" : "1");
            i.addProperty("hasSend", "1");
            i.add("randomNum", m.get("randomNum"));
            i.addProperty("conversationId", SunshineServer.str(conversation, "id"));
            i.addProperty("doctorId", SunshineServer.str(conversation, "doctorId"));
            i.addProperty("time", time);
            list.add(i);
        }
        JsonObject a = SunshineServer.answer(100);
        a.add("conversationList", list);
        return a;
    }
}
