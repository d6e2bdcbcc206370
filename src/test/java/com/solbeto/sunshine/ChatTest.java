/*
 * Robolectric tests of the chat list, chat, search and notice screens, run end to end against the
 * fake server reached through TestApplication.server(). Each test stores a login, launches
 * MainActivity, and drives the UI through Host by view id or visible text. It then checks the
 * screens, the local greenDAO store and the server's JSON data. Tests that change server data do
 * it under the server object's lock and undo it in a finally block, so the change is reverted even
 * when an assertion fails. The app's requests finish asynchronously, so checks wait with
 * host.until, given a limit in milliseconds.
 */
package com.solbeto.sunshine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solbeto.sunshine.activity.activity_chatDetail.ChatDetailActivity;
import com.solbeto.sunshine.activity.activity_chatDetail.SearchConversationActivity;
import com.solbeto.sunshine.activity.activity_doctor.PatientBundleInfoActivity;
import com.solbeto.sunshine.activity.activity_message.SystemMessageActivity;
import com.solbeto.sunshine.application.MyApplicaiton;
import com.solbeto.sunshine.greendao.ChatDetail;
import com.solbeto.sunshine.greendao.ChatDetailDao;
import com.solbeto.sunshine.greendao.Conversation;
import com.solbeto.sunshine.greendao.ConversationListDataManager;
import com.solbeto.sunshine.http.HttpUrl;
import com.solbeto.sunshine.http.UMengEventID;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * JUnit builds a new ChatTest for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();
    /**
     * The Robolectric application context, used to build intents and to get system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores the user the way sign-in does, then opens the home screen on its Chat tab. */
    private void openChat(String doctorId, String isLeader, String name, String firstConversation) {
        // Arguments are the user id, the leader flag, a fixed "0" and the display name; below,
        // user 1001 signs in with flag "1" and user 1002 with flag "0".
        Host.saveLogin(doctorId, isLeader, "0", name);
        host.launch(new Intent(app, MainActivity.class).putExtra("userid", doctorId).putExtra("name", name));
        host.click("tv_tab_chat");
        // The list fills from the network, so this waits up to 5 seconds until the named
        // conversation can be scrolled into view.
        assertTrue(host.until(() -> host.scrollTo("cov_recyclerView", firstConversation), 5000));
    }

    private void openConversation(String name) {
        assertTrue(host.scrollTo("cov_recyclerView", name));
        host.click(name);
        // untilTop waits for the given activity to come to the front.
        assertTrue(host.untilTop(ChatDetailActivity.class, 3000));
        // More than one item means at least one message has been bound besides the list's refresh
        // header.
        assertTrue(host.until(() -> items("chat_recycler") > 1, 3000));
    }

    /** The rows the list's adapter counts: its refresh header first, its load-more footer last where kept. */
    private int items(String id) {
        // Counts adapter items, not attached child views, so rows scrolled off screen still count.
        return ((LRecyclerView) host.find(id)).getAdapter().getItemCount();
    }

    /** The failed-message button of the row that shows this text. */
    private void clickFailed(String text) {
        assertTrue(host.scrollTo("chat_recycler", text));
        // Searches inside the matched row, because every outgoing row has its own right_fail_btn
        // and a global lookup could find another row's button.
        View button = row(text).findViewById(R.id.right_fail_btn);
        assertTrue(button.isShown());
        button.performClick();
        // Gives the action sheet that the click opens time to appear before the caller clicks one
        // of its entries.
        host.run(300);
    }

    private void send(String text) {
        host.type("input_edit", text);
        host.click("btn_send");
        // One second for the post and the row update; where the outcome matters, callers still
        // wait on the server or the store.
        host.run(1000);
    }

    private static JsonObject server(String array, String key, String value) {
        // Returns the first element whose field, read as a string, equals value, or null if none
        // does; numeric ids are matched as text, so "3" matches id 3.
        for (JsonElement e : TestApplication.server().data().getAsJsonArray(array)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long serverCount(String conversationId) {
        long n = 0;
        for (JsonElement e : TestApplication.server().data().getAsJsonArray("chats")) {
            // Counts the conversation's chats on the server, for comparison with the local cache.
            n += conversationId.equals(e.getAsJsonObject().get("conversationId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** What the patient's app does: a new message in the conversation. */
    private static void patientWrites(int conversationId, String text) {
        // Holds the server object's lock while the arrays change, as every data change in this
        // class does.
        synchronized (TestApplication.server()) {
            JsonArray chats = TestApplication.server().data().getAsJsonArray("chats");
            long now = Instant.now().getEpochSecond();
            JsonObject chat = new JsonObject();
            // The id is the array's size before the add plus one: with 40 chats, the new one gets
            // 41.
            chat.addProperty("chatId", chats.size() + 1);
            chat.addProperty("conversationId", conversationId);
            chat.addProperty("sender", "patient");
            chat.addProperty("content", text);
            chat.addProperty("type", "1");
            // Epoch seconds; the same value is set as the conversation's time just below.
            chat.addProperty("time", now);
            chat.addProperty("randomNum", "");
            chats.add(chat);
            JsonObject conversation = server("conversations", "id", String.valueOf(conversationId));
            // A newer time and an unread flag make this conversation sort first and show as unread
            // after a list refresh, as the first test checks.
            conversation.addProperty("time", now);
            conversation.addProperty("unread", 1);
        }
    }

    private static void setUnread(String conversationId, int unread) {
        synchronized (TestApplication.server()) {
            server("conversations", "id", conversationId).addProperty("unread", unread);
        }
    }

    private static void allocate(String patientId, String assistantId) {
        synchronized (TestApplication.server()) {
            // An empty assistantId takes the patient away from user 1002, and the app reports this
            // on that user's next send.
            server("patients", "patientId", patientId).addProperty("assistantId", assistantId);
        }
    }

    private static List<ChatDetail> stored(String conversationId, String content) {
        // Reads the local greenDAO cache, not the server: the rows of one conversation whose
        // content equals the given text.
        return MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder()
                .where(ChatDetailDao.Properties.ConversationId.eq(conversationId),
                        ChatDetailDao.Properties.Content.eq(content)).list();
    }

    /** The row (item view) that shows this text. */
    private View row(String text) {
        View view = host.find(text);
        // Climbs from the matched text view until its parent is the list, so the view returned is
        // the whole item view.
        while (!(view.getParent() instanceof LRecyclerView) && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(View row, String id) {
        // Resolves the id name at run time in the app's package, then reads that TextView's text.
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void conversationsAreStoredNewestFirstAndRefreshedByTime() {
        openChat("1001", "1", "张医生", "王建国");
        List<Conversation> stored = ConversationListDataManager.getAllConversation("1001");
        // All eight of user 1001's conversations are cached locally.
        assertEquals(8, stored.size());
        for (int i = 1; i < stored.size(); i++) {
            // Time must never increase going down the list; equal times are allowed.
            assertTrue(stored.get(i - 1).getTime() >= stored.get(i).getTime());
        }
        assertTrue(host.scrollTo("cov_recyclerView", "陈志强"));
        assertEquals("未读", text(row("陈志强"), "tv_state"));
        assertTrue(host.scrollTo("cov_recyclerView", "刘秀英"));
        assertEquals(View.GONE, row("刘秀英").findViewById(R.id.tv_state).getVisibility());

        // the assistant reads 陈志强's messages on his phone; then the patient 杨丽华 writes
        setUnread("3", 0);
        try {
            // A new message in conversation 4 makes its time the newest; the refresh then fetches
            // by time.
            patientWrites(4, "今天超滤量又少了。");
            ((LRecyclerView) host.find("cov_recyclerView")).refresh();
            assertTrue(host.until(() -> host.find("今天超滤量又少了。") != null, 3000));
            stored = ConversationListDataManager.getAllConversation("1001");
            assertEquals(8, stored.size());
            assertEquals("杨丽华", stored.get(0).getName());
            // The stored unread flag is the string "1", not a number.
            assertEquals("1", stored.get(0).getUnread());
            assertEquals("未读", text(row("杨丽华"), "tv_state"));
            // not changed since the last fetch: not sent again, kept as stored
            assertTrue(host.scrollTo("cov_recyclerView", "陈志强"));
            assertEquals("未读", text(row("陈志强"), "tv_state"));
        } finally {
            // Restores the unread flag of conversation 3 whatever happened above.
            setUnread("3", 1);
        }
    }

    @Test
    public void searchFindsAStoredConversationByPatientName() {
        openChat("1001", "1", "张医生", "王建国");
        // Clicks the search entry by its visible text.
        host.click("搜索患者");
        assertTrue(host.untilTop(SearchConversationActivity.class, 3000));
        host.type("search_cov", "张三");
        // Fires the field's IME action, which starts the search.
        host.action("search_cov");
        // A name with no stored match shows the empty-result view.
        assertTrue(host.find("没有找到相关会话").isShown());
        // A partial name matches; conversations that do not match are not listed.
        host.type("search_cov", "秀英");
        host.action("search_cov");
        assertNotNull(host.find("刘秀英"));
        assertNull(host.find("王建国"));
        host.click("刘秀英");
        assertTrue(host.untilTop(ChatDetailActivity.class, 3000));
        // The chat screen's title is the patient's name.
        assertEquals("刘秀英", ((TextView) host.find("nav_title")).getText().toString());
    }

    @Test
    public void chatShowsNewestLoadsOlderAndSendsText() {
        openChat("1001", "1", "张医生", "王建国");
        openConversation("王建国");
        // The first chat page as the adapter counts it, refresh header included.
        assertEquals(21, items("chat_recycler"));
        assertNotNull(host.find("另外今天早上血压138/85。"));

        LRecyclerView list = (LRecyclerView) host.find("chat_recycler");
        // Pull-to-refresh in a chat loads older messages, ten more here.
        list.refresh();
        assertTrue(host.until(() -> items("chat_recycler") == 31, 3000));
        // The refresh header hides once the load completes.
        assertFalse(list.getRefreshHeader().getVisibility() == View.VISIBLE);

        send("下周三复诊需要空腹，早上先别吃饭。");
        // Waits until the fake server has recorded the post.
        assertTrue(host.until(() -> server("chats", "content", "下周三复诊需要空腹，早上先别吃饭。") != null, 3000));
        JsonObject sent = server("chats", "content", "下周三复诊需要空腹，早上先别吃饭。");
        assertEquals("1001", sent.get("sender").getAsString());
        // In the store, hasSend "1" marks a delivered message; the tests below use "2" for a
        // failed one.
        assertTrue(host.until(() -> "1".equals(stored("1", "下周三复诊需要空腹，早上先别吃饭。").get(0).getHasSend()), 3000));
        // The local row takes the chatId the server assigned.
        assertEquals(sent.get("chatId").getAsString(), stored("1", "下周三复诊需要空腹，早上先别吃饭。").get(0).getChatId());

        host.click("nav_back");
        // Reopening rebuilds the chat, and the sent message is still there.
        openConversation("王建国");
        assertTrue(host.scrollTo("chat_recycler", "下周三复诊需要空腹，早上先别吃饭。"));
    }

    @Test
    public void assistantIsToldWhenThePatientIsNoLongerHis() {
        // User 1002 signs in with leader flag "0" and cannot see the first conversation that user
        // 1001 sees.
        openChat("1002", "0", "李助理", "孙桂兰");
        assertNull(host.find("王建国"));
        // Unassigning patient 2006 makes the next send fail.
        allocate("2006", "");
        try {
            openConversation("孙桂兰");
            send("透析液明天送到。");
            // The refusal appears as a toast; the message stays local only, marked "2" and with
            // its failed button shown.
            assertEquals("患者已由其他人管理", Host.lastToast());
            assertTrue(host.scrollTo("chat_recycler", "透析液明天送到。"));
            assertTrue(row("透析液明天送到。").findViewById(R.id.right_fail_btn).isShown());
            assertEquals("2", stored("6", "透析液明天送到。").get(0).getHasSend());
            assertNull(server("chats", "content", "透析液明天送到。"));
        } finally {
            allocate("2006", "1002");
        }
    }

    @Test
    public void failedMessageIsResentOrDeletedFromTheActionSheet() {
        openChat("1002", "0", "李助理", "孙桂兰");
        allocate("2006", "");
        try {
            openConversation("孙桂兰");
            // The message fails because it is sent while the patient is unassigned; reassigning
            // before the retry lets the resend succeed.
            send("明天上午有人上门随访。");
            allocate("2006", "1002");
            clickFailed("明天上午有人上门随访。");
            // Choosing resend from the sheet posts the message again; the row's failed button then
            // hides and the stored mark becomes "1".
            host.click("重发");
            assertTrue(host.until(() -> server("chats", "content", "明天上午有人上门随访。") != null, 3000));
            assertTrue(host.until(() -> host.scrollTo("chat_recycler", "明天上午有人上门随访。")
                    && !row("明天上午有人上门随访。").findViewById(R.id.right_fail_btn).isShown(), 3000));
            assertEquals("1", stored("6", "明天上午有人上门随访。").get(0).getHasSend());

            allocate("2006", "");
            send("这条发不出去。");
            clickFailed("这条发不出去。");
            // Choosing delete removes both the row and the stored record.
            host.click("删除");
            assertNull(host.find("这条发不出去。"));
            assertTrue(stored("6", "这条发不出去。").isEmpty());
        } finally {
            allocate("2006", "1002");
        }
    }

    @Test
    public void reopenedChatMergesRecordsInTimeOrderWithoutDuplicates() {
        openChat("1001", "1", "张医生", "王建国");
        openConversation("刘秀英");
        // Conversation 2 gets a new message while it is open; the open chat must show it within 8
        // seconds.
        patientWrites(2, "好的，晚饭少吃半碗。");
        assertTrue(host.until(() -> host.scrollTo("chat_recycler", "好的，晚饭少吃半碗。"), 8000));
        host.click("nav_back");
        openConversation("刘秀英");
        host.run(500);
        // After reopening, the cache holds exactly as many records as the server, so merging
        // stored nothing twice.
        long cached = MyApplicaiton.getDaoInstant().getChatDetailDao().queryBuilder()
                .where(ChatDetailDao.Properties.ConversationId.eq("2")).count();
        assertEquals(serverCount("2"), cached);
        // One item more than the message count: the refresh header.
        assertEquals(serverCount("2") + 1, items("chat_recycler"));
        ((LRecyclerView) host.find("chat_recycler")).scrollToPosition(0);
        host.run(300);
        assertEquals("张医生，我最近空腹血糖有点高，8点多。", ((TextView) host.find("left_content")).getText().toString());
    }

    @Test
    public void noticesAreListedAndOpeningOneMarksItRead() {
        openChat("1001", "1", "张医生", "王建国");
        host.click("系统消息");
        // The notice list is opened from the chat tab's system message entry; the assert on the
        // next line checks that the wait succeeded.
        host.until(() -> host.find("患者郑晓东申请绑定您为主治医生") != null, 3000);
        assertNotNull(host.find("患者郑晓东申请绑定您为主治医生"));
        host.click("患者郑晓东申请绑定您为主治医生");
        assertTrue(host.untilTop(PatientBundleInfoActivity.class, 3000));
        // The bind request screen is ready once the patient's phone number and the accept button
        // show.
        assertTrue(host.until(() -> "13800002009".equals(((TextView) host.find("tv_phone")).getText().toString()) && host.find("btn_true").isShown(), 3000));
        host.back();

        host.click("tv_tab_mine");
        // Clears recorded analytics events so the check below sees only the next click.
        MobclickAgent.events.clear();
        host.click("系统消息");
        assertTrue(host.untilTop(SystemMessageActivity.class, 3000));
        // Opening system messages from the mine tab logs its own analytics event.
        assertTrue(MobclickAgent.events.contains(UMengEventID.UserHome_clickSystemMsg));
        assertTrue(host.until(() -> host.scrollTo("lr_message_list", "患者刘秀英连续两天未上传透析数据"), 3000));
        // An unread notice shows the unread state text; opening it changes the text, hides the dot
        // and clears the server's flag.
        assertEquals("点击查看", text(row("患者刘秀英连续两天未上传透析数据"), "tv_state"));
        host.click("患者刘秀英连续两天未上传透析数据");
        assertTrue(host.until(() -> host.scrollTo("lr_message_list", "患者刘秀英连续两天未上传透析数据")
                && "已查看".equals(text(row("患者刘秀英连续两天未上传透析数据"), "tv_state")), 3000));
        // INVISIBLE rather than GONE, so the row keeps the dot's space.
        assertEquals(View.INVISIBLE, row("患者刘秀英连续两天未上传透析数据").findViewById(R.id.ll_dot).getVisibility());
        // The server now records notice 4 as read.
        assertEquals(0, server("notices", "id", "4").get("unread").getAsInt());
    }

    @Test
    public void noticesPageByTenUntilNoMore() {
        openChat("1001", "1", "张医生", "王建国");
        host.launch(SystemMessageActivity.class);
        // Twelve items are ten notices plus the header and footer; one load-more brings the count
        // to 14.
        assertTrue(host.until(() -> items("lr_message_list") == 12, 3000));
        LRecyclerView list = (LRecyclerView) host.find("lr_message_list");
        list.loadMore();
        assertTrue(host.until(() -> items("lr_message_list") == 14, 3000));
        list.loadMore();
        host.run(500);
        // After the empty page, the footer shows the all-loaded text and the count stays at 14.
        assertTrue(host.scrollTo("lr_message_list", "已经全部为你加载完毕"));
        assertEquals(14, items("lr_message_list"));
    }

    @Test
    public void messageTabKeepsItsPagesWhenTheHomeScreenIsRecreated() {
        Host.saveLogin("1001", "1", "0", "张医生");
        // Built with a controller so the activity can be recreated, as happens on a configuration
        // change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("userid", "1001").putExtra("name", "张医生")).setup();
        // recreate destroys and rebuilds the activity along with its fragments.
        main.recreate();
        main.get().findViewById(R.id.tv_tab_chat).performClick();
        host.run(1000);
        // the message tab in front (the one added last) shows its own pages
        ViewGroup chat = main.get().findViewById(R.id.fl_chat);
        // After recreation, fl_chat may hold more than one tab view; the last child is the one in
        // front.
        View tab = chat.getChildAt(chat.getChildCount() - 1);
        assertTrue(tab.findViewById(R.id.cov_recyclerView) != null
                && ((LRecyclerView) tab.findViewById(R.id.cov_recyclerView)).getAdapter().getItemCount() > 2);
    }

    @Test
    public void closedScreensNoLongerAnswerRefreshBroadcasts() {
        openChat("1001", "1", "张医生", "王建国");
        openConversation("周海涛");
        host.click("nav_back");
        setUnread("7", 1);
        try {
            // A refresh broadcast with the action and style extra the app's screens listen for.
            Intent push = new Intent("Refresh").putExtra("style", "JPush");
            LocalBroadcastManager.getInstance(app).sendBroadcast(push);
            host.run(1000);
            // The server still shows conversation 7 as unread, so no closed chat screen handled
            // the broadcast and marked it read.
            assertEquals(1, server("conversations", "id", "7").get("unread").getAsInt());
        } finally {
            setUnread("7", 0);
        }
        // signed in again: the chat tab's refresh reaches only the new home screen's pages
        host.launch(new Intent(app, MainActivity.class).putExtra("userid", "1001").putExtra("name", "张医生")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        host.click("tv_tab_chat");
        assertTrue(host.until(() -> host.scrollTo("cov_recyclerView", "王建国"), 5000));
    }

    @Test
    public void conversationListShowsTheErrorForAPageThatIsNotJson() {
        openChat("1001", "1", "张医生", "王建国");
        // Saved so the finally block can restore the static URL for later tests.
        String address = HttpUrl.CHAT_TIME;
        // Points the conversation time request at an address that answers with a page that is not
        // JSON.
        HttpUrl.CHAT_TIME = Host.errorPage();
        try {
            ((LRecyclerView) host.find("cov_recyclerView")).refresh();
            // The parse failure ends in the general network error toast.
            assertTrue(host.until(() -> "网络错误，请稍后重试...".equals(Host.lastToast()), 3000));
        } finally {
            HttpUrl.CHAT_TIME = address;
        }
    }

    @Test
    public void messagesOfTheSameSecondKeepTheirOrder() {
        // The lock covers both writes and the time copy, so no request sees the two messages with
        // different times.
        synchronized (TestApplication.server()) {
            patientWrites(8, "医生，我今天尿量只有300毫升。");
            patientWrites(8, "腿也有点肿。");
            // Copies the first message's time onto the second, so the two share one second and
            // time alone cannot order them.
            server("chats", "content", "腿也有点肿。").add("time", server("chats", "content", "医生，我今天尿量只有300毫升。").get("time"));
        }
        openChat("1001", "1", "张医生", "王建国");
        openConversation("吴淑芬");
        LRecyclerView list = (LRecyclerView) host.find("chat_recycler");
        // Compares adapter positions, not screen positions.
        assertTrue(list.getChildAdapterPosition(row("医生，我今天尿量只有300毫升。")) < list.getChildAdapterPosition(row("腿也有点肿。")));
    }

    @Test
    public void messageThatCannotBePostedIsMarkedFailed() {
        openChat("1001", "1", "张医生", "王建国");
        openConversation("吴淑芬");
        String address = HttpUrl.ADD_RECORD;
        // Nothing answers at port 1 on the local host, so the post fails.
        HttpUrl.ADD_RECORD = "http://127.0.0.1:1/chat/addrecord";
        try {
            send("明天记得带上化验单。");
        } finally {
            // Restored after send, whose one-second run already covered the request.
            HttpUrl.ADD_RECORD = address;
        }
        // hasSend "2" is the failed mark in the store.
        assertTrue(host.until(() -> "2".equals(stored("8", "明天记得带上化验单。").get(0).getHasSend()), 3000));
        assertTrue(row("明天记得带上化验单。").findViewById(R.id.right_fail_btn).isShown());
    }

    @Test
    public void olderMessagesRefreshEndsWhenTheServerRefuses() {
        openChat("1001", "1", "张医生", "王建国");
        openConversation("吴淑芬");
        synchronized (TestApplication.server()) {
            // A negative id means the server no longer knows conversation 8 and refuses the
            // request for older messages.
            server("conversations", "id", "8").addProperty("id", -8);
        }
        try {
            ((LRecyclerView) host.find("chat_recycler")).refresh();
            // The refreshing text disappears once the refresh ends, even after a refusal.
            assertTrue(host.until(() -> host.find("正在刷新...") == null, 3000));
        } finally {
            synchronized (TestApplication.server()) {
                // Found by the changed id "-8", then set back to 8.
                server("conversations", "id", "-8").addProperty("id", 8);
            }
        }
    }

    @Test
    public void noticePagesAreNotSkippedAfterALoadOfflineOrAReload() {
        openChat("1001", "1", "张医生", "王建国");
        host.click("系统消息");
        assertTrue(host.until(() -> items("lr_message_list") == 12, 3000));
        ((LRecyclerView) host.find("lr_message_list")).loadMore();
        assertTrue(host.until(() -> items("lr_message_list") == 14, 3000));
        host.click("tv_tab_chat"); // the tab's refresh reloads the first page
        // Back to 12 items means the first page was reloaded, so the next load-more must fetch
        // page two, not page three.
        assertTrue(host.until(() -> items("lr_message_list") == 12, 3000));
        ((LRecyclerView) host.find("lr_message_list")).loadMore();
        assertTrue(host.until(() -> items("lr_message_list") == 14, 3000));

        host.launch(SystemMessageActivity.class);
        assertTrue(host.until(() -> items("lr_message_list") == 12, 3000));
        // one load-more while the phone is offline
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app sees no connection, and this load-more must not advance
        // the page count.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((LRecyclerView) host.find("lr_message_list")).loadMore();
        host.run(300);
        // Puts back the network that was saved above.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((LRecyclerView) host.find("lr_message_list")).loadMore();
        // Still reaching 14 shows the offline attempt skipped no page.
        assertTrue(host.until(() -> items("lr_message_list") == 14, 3000));
        try {
            assertTrue(host.scrollTo("lr_message_list", "系统将于本周六凌晨2:00至4:00进行维护升级"));
            host.click("系统将于本周六凌晨2:00至4:00进行维护升级");
            // Opening a notice reloads the list back to its first page of 12 items.
            assertTrue(host.until(() -> items("lr_message_list") == 12, 3000));
            ((LRecyclerView) host.find("lr_message_list")).loadMore();
            assertTrue(host.until(() -> items("lr_message_list") == 14, 3000));
        } finally {
            synchronized (TestApplication.server()) {
                // The click above marked notice 7 read; this sets it back to unread.
                server("notices", "id", "7").addProperty("unread", 1);
            }
        }
    }
}
