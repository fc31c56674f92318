/*
 * Robolectric tests of the one-to-one chat settings screen, which opens with the other user's id
 * in the puserID extra. Each test sets the friend and me fields, either through settings or by
 * hand, before it calls open, because open reads friend and isBlack reads both. The chat field
 * holds a live ConversationActivity so a test can see whether an action on the settings screen
 * closes it. Results are checked in three places: toasts and labels on screen, the app server
 * through GroupDataManager, and the IM SDK through TIMManager and TIMFriendshipManager.
 */
package com.lorbelix.kuaijiqianxian.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.zenvirix.module.tencentim.ui.ConversationRecordActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * One-to-one chat settings (pin, clear and view history, do-not-disturb), deleting and blacklisting the friend.
 */
public class ChatPrivateSetActivityTest extends SocialTest {
    /**
     * Must be set before open or isBlack runs; in ownSettingsHideBlacklistAndDelete it is the same
     * user as me.
     */
    private UserInfo friend;
    private UserInfo me;
    /**
     * Only settings() sets this, so tests that call open directly leave it null, and only tests
     * that start through settings check chat.isFinishing.
     */
    private ConversationActivity chat;

    /** Friends who have chatted, with the chat open; returns its settings screen. */
    private ChatPrivateSetActivity settings() {
        friend = member("李四");
        me = member("张三");
        befriend(friend, me);
        // This one message gives the C2C conversation a last message, which pinAndClearHistory
        // later expects to be gone.
        send(me, friend, "在吗");
        ChatInfo info = new ChatInfo();
        info.setType(TIMConversationType.C2C);
        info.setId(friend.getUserID());
        // The chat screen is built with a C2C ChatInfo for the friend and kept alive, so the test
        // can see clearing, deleting or blacklisting finish it.
        chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app(), ConversationActivity.class).putExtra("model", info)).setup().get();
        return open();
    }

    /** The friend's settings screen, loaded. */
    private ChatPrivateSetActivity open() {
        ChatPrivateSetActivity set = Robolectric.buildActivity(ChatPrivateSetActivity.class,
                new Intent(app(), ChatPrivateSetActivity.class).putExtra("puserID", friend.getUserID())).setup().get();
        // The check waits for the nickname 李四, so every caller must name the friend 李四, as each
        // test here does.
        until(() -> "李四".equals(((TextView) set.findViewById(R.id.tv_chat_private_set_name)).getText().toString()));
        return set;
    }

    private String isBlack() {
        // The server query passes me first and the friend second; its result is a FriendInfo whose
        // isBlack reads "1" after blacklisting and "0" after undoing it, as blacklistAndBack
        // asserts.
        return ((FriendInfo) call(ok -> GroupDataManager.chatUserSetInfo(me.getUserID(), friend.getUserID(), ok, FAIL)).object).getIsBlack();
    }

    /** Pin the chat; clearing the history empties it and closes the open chat. */
    @Test
    public void pinAndClearHistory() {
        ChatPrivateSetActivity set = settings();
        set.findViewById(R.id.tv_chat_private_set_top).performClick();
        // false marks the pin lookup as a one-to-one conversation, keyed by the friend's id.
        assertTrue(ConversationManagerKit.getInstance().isTopConversationNew(friend.getUserID(), false));
        set.findViewById(R.id.tv_chat_private_set_record_clear).performClick();
        // Clearing the history closes the open chat, and only after that are the toast and the
        // null last message in the IM conversation checked.
        until(chat::isFinishing);
        assertEquals(string(R.string.chat_record_clear_yes), toast());
        assertEquals(null, TIMManager.getInstance().getConversation(TIMConversationType.C2C, friend.getUserID()).getLastMsg());
    }

    /** The record opens this chat's history; do-not-disturb stays on when reopened and silences the friend's messages. */
    @Test
    public void recordAndDoNotDisturb() {
        friend = member("李四");
        me = member("张三");
        befriend(friend, me);
        // No message is sent and chat stays null here; the record and do-not-disturb rows work
        // without an existing conversation.
        ChatPrivateSetActivity set = open();
        set.findViewById(R.id.tv_chat_private_set_record_look).performClick();
        ChatInfo record = (ChatInfo) started(set, ConversationRecordActivity.class).getSerializableExtra("model");
        assertEquals(friend.getUserID(), record.getId());
        assertEquals(TIMConversationType.C2C, record.getType());

        set.findViewById(R.id.tv_chat_private_set_disturb).performClick();
        // open builds a new settings screen, so the selected state comes from the stored setting,
        // not from the view that was clicked.
        assertTrue(open().findViewById(R.id.tv_chat_private_set_disturb).isSelected());
        send(friend, me, "在吗");
        imLogin(me);
        // With do-not-disturb on, no notification with id 1 is posted for the friend's message
        // after the re-login.
        assertNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1));
    }

    /** Deleting the friend ends the friendship on the server and in IM and closes the chat. */
    @Test
    public void deleteFriend() {
        ChatPrivateSetActivity set = settings();
        set.findViewById(R.id.tv_chat_private_set_delete).performClick();
        until(set::isFinishing);
        assertTrue(chat.isFinishing());
        // Afterwards the server relation list is empty and IM has no conversations left, so
        // deleting also removes the chat.
        assertTrue(((List<?>) call(ok -> GroupDataManager.userRelationList(me.getUserID(), ok, FAIL)).object).isEmpty());
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());
    }

    /** Blacklisting reaches the server and IM and closes the chat; un-blacklisting relabels. */
    @Test
    public void blacklistAndBack() {
        ChatPrivateSetActivity set = settings();
        set.findViewById(R.id.tv_chat_private_set_disfriend).performClick();
        until(set::isFinishing);
        assertTrue(chat.isFinishing());
        assertEquals("1", isBlack());
        assertTrue(SocialTest.<List<String>>im(cb -> TIMFriendshipManager.getInstance().getBlackList(cb)).contains(friend.getUserID()));

        ChatPrivateSetActivity again = open();
        TextView button = again.findViewById(R.id.tv_chat_private_set_disfriend);
        // Reopened for a blacklisted friend, the same button reads the cancel label; clicking it
        // turns the label back and the server flag to "0".
        until(() -> string(R.string.chat_disfriend_cancel).equals(button.getText().toString()));
        button.performClick();
        until(() -> string(R.string.chat_disfriend).equals(button.getText().toString()));
        assertEquals("0", isBlack());
    }

    /** One's own chat settings offer neither blacklisting nor deleting oneself. */
    @Test
    public void ownSettingsHideBlacklistAndDelete() {
        me = member("李四");
        // friend and me are one user, so open shows one's own settings; logIn sets up the session
        // because no befriending is possible.
        friend = me;
        logIn(me);
        ChatPrivateSetActivity set = open();
        assertEquals(View.GONE, set.findViewById(R.id.tv_chat_private_set_disfriend).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.tv_chat_private_set_delete).getVisibility());
    }
}
