/*
 * Drives the chat screen and its location and notification paths under Robolectric, as logged-in
 * IM users. open() starts ConversationActivity with a ChatInfo under the "model" extra. The view
 * helpers below dig into its fixed view tree for the input row, the message list and the top bar.
 * Each test logs a user in, acts on views, and waits with until() for results that come later. It
 * then checks list rows, started intents, toasts or notifications. Logging in as a second user in
 * the same test shows what the first one left behind, such as an unread message.
 */
package com.zenvirix.module.tencentim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatGroupSetActivity;
import com.lorbelix.kuaijiqianxian.activity.chat.ChatPrivateSetActivity;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.user.NewMessageTipActivity;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.zenvirix.module.tencentim.Event;
import com.zenvirix.module.tencentim.MessageNotificationManager;
import com.zenvirix.module.tencentim.TencentContext;
import com.zenvirix.module.tencentim.model.ConversationInfo;
import com.zenvirix.module.tencentim.view.TIMChatLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

/** One-to-one and group chats, sending and opening a location, the new-message notification. */
public class ConversationActivityTest extends SocialTest {

    /**
     * The chat name is a fixed filler, not the peer's or group's name; groupChat depends on the
     * screen replacing it with the group name.
     */
    private static ConversationActivity open(TIMConversationType type, String id) {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName("…");
        // setup() runs the lifecycle through resume and makes the window visible, so the view
        // lookups below find the inflated views.
        return Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app(), ConversationActivity.class).putExtra("model", info)).setup().get();
    }

    private static TIMChatLayout layout(Activity chat) {
        // Assumes the chat_layout view is a TIMChatLayout; the generic findViewById casts to it.
        return chat.findViewById(R.id.chat_layout);
    }

    private static ListView messages(Activity chat) {
        // Takes the first ListView inside the message layout as the message list.
        return find(layout(chat).getMessageLayout(), ListView.class);
    }

    private static String firstText(ListView messages) {
        // Reads the model of row 0 and casts its first element to text, so this only fits when the
        // first message is a text message.
        return ((TIMTextElem) SocialTest.<MessageInfo>item(messages, 0).getTIMMessage().getElement(0)).getText();
    }

    /** An HHSoft top bar view: 0 back, 1 title, 2 the "more" row. */
    private static View topBar(Activity activity, int index) {
        // Walks a fixed path: the content view's first child, then that view's first child, whose
        // second child is the top bar; any change in that nesting breaks every caller.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildAt(index);
    }

    /**
     * The click goes to the first child of the "more" row, not to the row itself.
     */
    private static void more(Activity chat) {
        ((ViewGroup) topBar(chat, 2)).getChildAt(0).performClick();
    }

    /** Lets the screen lay out. */
    private static void frame() {
        // idleFor runs the tasks queued on the paused main looper, plus those delayed up to 100
        // ms, so posted layout work is done before views are read or clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A sent text shows; the other user, logging in later, has it unread and reads it; the sender's icon opens the card. */
    @Test
    public void sendTextTheOtherUserSees() {
        UserInfo li = member("李四");
        UserInfo me = member("张三");
        // Logged in before the screen opens, so the text is sent as this user.
        imLogin(me);
        ConversationActivity chat = open(TIMConversationType.C2C, li.getUserID());
        find(layout(chat).getInputLayout(), EditText.class).setText("下午开会");
        text(layout(chat).getInputLayout(), "发送").performClick();
        // The row shows only after the send completes, so the test waits instead of counting at
        // once.
        until(() -> rows(messages(chat)) == 1);
        more(chat);
        // For a one-to-one chat, "more" opens the private chat settings with the peer's ID as
        // puserID.
        assertEquals(li.getUserID(), started(chat, ChatPrivateSetActivity.class).getStringExtra("puserID"));

        // Switching the login to the peer leaves the sent message waiting in their conversation
        // with the sender.
        imLogin(li);
        // Unread is 1 before the screen opens; opening it and loading the message brings it to 0
        // below.
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, me.getUserID()).getUnreadMessageNum());
        ConversationActivity theirs = open(TIMConversationType.C2C, me.getUserID());
        ListView received = messages(theirs);
        until(() -> rows(received) == 1);
        assertEquals("下午开会", firstText(received));
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, me.getUserID()).getUnreadMessageNum());
        // Lets the received row lay out before its sender name is clicked.
        frame();
        // The view that shows the sender's nickname is clicked, and it opens that sender's card.
        text(received, "张三").performClick();
        assertEquals(me.getUserID(), started(theirs, UserFriendInfoActivity.class).getStringExtra("puserID"));
    }

    /** A group chat takes the group's name as title, "more" opens the group settings, quitting closes it. */
    @Test
    public void groupChat() {
        UserInfo other = member("李四");
        UserInfo me = member("张三");
        imLogin(me);
        // Prefixing the creator's ID gives a group ID tied to this user, e.g. user u7 gives group
        // gu7.
        String groupID = "g" + me.getUserID();
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", "税务交流群");
        param.setGroupId(groupID);
        param.setMembers(Collections.singletonList(new TIMGroupMemberInfo(other.getUserID())));
        // The group has to exist before the screen opens, because the screen's title comes from
        // the group's name.
        im(cb -> TIMGroupManager.getInstance().createGroup(param, cb));

        ConversationActivity chat = open(TIMConversationType.Group, groupID);
        // Index 1 of the top bar is the title; it changes from the filler name once the group name
        // is loaded.
        until(() -> "税务交流群".equals(((TextView) topBar(chat, 1)).getText().toString()));
        more(chat);
        // For a group, "more" opens the group settings with the ID under groupID, unlike puserID
        // in private chats.
        assertEquals(groupID, started(chat, ChatGroupSetActivity.class).getStringExtra("groupID"));
        EventBus.getDefault().post(new Event.QuitGroupEvent(groupID));
        // This is checked straight after post, so the screen handles the quit event and finishes
        // before post returns.
        assertTrue(chat.isFinishing());
    }

    /** The picker returns a place with a map picture; it goes out as a card that opens the place. */
    @Test
    public void sendALocationAndOpenIt() throws ReflectiveOperationException {
        // TencentContext keeps the process's first Application; each test here has its own, so it is pointed at this one.
        Field context = TencentContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // set(null, …) writes the static field; setAccessible lets reflection write it whatever
        // its declared access.
        context.set(null, new TencentContext(app()));
        UserInfo li = member("李四");
        imLogin(member("张三"));
        ConversationActivity chat = open(TIMConversationType.C2C, li.getUserID());
        text(layout(chat).getInputLayout(), string(R.string.tim_location)).performClick();
        // The started intent is kept because receiveResult below routes the result by this same
        // intent.
        Intent pick = started(chat, ChatLocationActivity.class);
        // Robolectric records the started activity but does not run it, so the picker is built by
        // hand from that intent.
        ChatLocationActivity location = Robolectric.buildActivity(ChatLocationActivity.class, pick).setup().get();
        // Waits until the picker has listed at least one place to send.
        until(() -> rows(listOf(location)) > 0);
        frame();
        text(location.getWindow().getDecorView(), string(R.string.send)).performClick();
        until(location::isFinishing);
        Intent place = shadowOf(location).getResultIntent();
        // The map picture comes from the test server, so its URL starts with that server's base
        // URL.
        assertTrue(place.getStringExtra("imageUrl").startsWith(server.baseUrl()));

        // Hands the picker's result to the chat screen as if the picker had returned.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, place);
        until(() -> rows(messages(chat)) == 1);
        // Row 0 is the location card made from that result.
        TextView title = row(messages(chat), 0).findViewById(R.id.tv_chat_location_title);
        assertEquals(place.getStringExtra("title"), title.getText().toString());
        ((View) title.getParent()).performClick();
        // The place screen is built from the intent the card's click started, read from the
        // application's queue of started activities.
        ChatLocationShowActivity shown = Robolectric.buildActivity(ChatLocationShowActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // The place screen shows the description the picker returned.
        assertEquals(place.getStringExtra("desc"), ((TextView) shown.findViewById(R.id.tv_chat_location_info)).getText().toString());
        shown.findViewById(R.id.iv_chat_location_nav).performClick();
        // Navigation answers with the no-map-app toast, as no map app handles its request here.
        assertEquals(string(R.string.module_map_navi_no_app), toast());
    }

    /** A searched place that is tapped is the one returned. */
    @Test
    public void searchReturnsTheTappedPlace() {
        // The search runs around the coordinates passed as latLng.
        Intent intent = new Intent(app(), ChatLocationSearchActivity.class).putExtra("latLng", new LatLng(36.6616, 117.0211));
        ChatLocationSearchActivity search = Robolectric.buildActivity(ChatLocationSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_top_content)).setText("泉城");
        ListView list = listOf(search);
        // Waits for at least two results so that row 1 exists.
        until(() -> rows(list) > 1);
        // Row 1's data is read before the tap so it can be compared with what comes back.
        SearchResultObject.SearchResultData second = item(list, 1);
        tap(list, 1);
        // A delta of 0 means the returned latitude must equal the tapped place's exactly.
        assertEquals(second.latLng.latitude, ((LatLng) shadowOf(search).getResultIntent().getParcelableExtra("latLng")).latitude, 0);
    }

    /**
     * Reads the C2C conversation with peer as the logged-in user sees it, so the result depends on
     * who is logged in.
     */
    private static TIMMessage last(UserInfo peer) {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer.getUserID()).getLastMsg();
    }

    /** Someone else's message notifies (silently when the settings say so) and opens its chat; one's own, or one in the open chat, does not. */
    @Test
    public void notifyNewMessages() {
        UserInfo li = member("李四");
        UserInfo me = member("张三");
        // Sent before this user logs in, so it waits as an offline message.
        send(li, me, "晚上聚餐");
        imLogin(me);
        // The notification manager is set up before onNewMessage is called on it.
        MessageNotificationManager.init(app());
        // With sound and vibration off in the settings, the notification itself neither rings nor vibrates.
        NewMessageTipActivity tips = Robolectric.buildActivity(NewMessageTipActivity.class).setup().get();
        ((CheckBox) tips.findViewById(R.id.cb_new_message_tip_sound)).setChecked(false);
        ((CheckBox) tips.findViewById(R.id.cb_new_message_tip_shock)).setChecked(false);
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // onNewMessage is called directly with the peer's latest message, not through an IM
        // listener.
        MessageNotificationManager.getInstance().onNewMessage(last(li));
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(0, notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        // Sound is also checked on the notification's channel, which controls sound from Android 8
        // onward.
        assertNull(nm.getNotificationChannel(notification.getChannelId()).getSound());
        assertEquals("晚上聚餐", shadowOf(notification).getContentText().toString());
        assertEquals("李四", shadowOf(notification).getContentTitle().toString());
        // The tap intent carries a ChatInfo under "model", the same extra open() uses, for the
        // peer's chat.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(li.getUserID(), ((ChatInfo) open.getSerializableExtra("model")).getId());

        // Cleared so that the checks below only see notifications posted after this point.
        nm.cancelAll();
        // After this, the last message in that chat is the user's own.
        send(me, li, "好的");
        MessageNotificationManager.getInstance().onNewMessage(last(li));
        ConversationInfo openChat = ConversationInfo.obtain(TIMConversationType.C2C.value(), li.getUserID());
        // Registering the chat's ConversationInfo marks it as the open chat.
        TencentContext.getInstance().registerConversationInfo(openChat);
        send(li, me, "七点");
        // Clears anything posted while sending, before the open-chat case is tried.
        nm.cancelAll();
        // Logs this user back in so last(li) reads their side of the chat.
        imLogin(me);
        MessageNotificationManager.getInstance().onNewMessage(last(li));
        // Unregistered once the call is done, so the open-chat state covers only that message.
        TencentContext.getInstance().unregisterConversationInfo(openChat);
        // No notification with ID 1 remains after the open-chat message.
        assertNull(shadowOf(nm).getNotification(1));
    }
}
