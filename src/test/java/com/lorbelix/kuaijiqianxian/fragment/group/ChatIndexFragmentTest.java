package com.lorbelix.kuaijiqianxian.fragment.group;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.activity.contacts.ContactsNewFriendActivity;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat tab's contacts (sorted, with the friend-request badge) and conversations (unread, pin, delete, the tab's badge).
 */
public class ChatIndexFragmentTest extends SocialTest {

    /** The chat tab in a host activity, as MainActivity shows it. */
    private static FragmentActivity host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatIndexFragment()).commitNow();
        return activity;
    }

    private static ChatInfo opened(FragmentActivity activity) {
        return (ChatInfo) started(activity, ConversationActivity.class).getSerializableExtra("model");
    }

    /** Friends by index letter, the request badge on the tab and in the header, a row opens the chat. */
    @Test
    public void contactsWithBadgeAndChat() {
        UserInfo me = member("张三");
        befriend(member("李四"), me);
        UserInfo a3 = member("阿三");
        befriend(a3, me);
        askFriend(member("王五"), me, "我是王五");
        imLogin(me);
        FragmentActivity activity = host();
        TextView tab = text(activity.getWindow().getDecorView(), string(R.string.chat_tab_contacts));
        ((View) tab.getParent()).performClick();
        ListView list = activity.findViewById(R.id.listview);
        until(() -> rows(list) == 2);
        TextView badge = (TextView) ((ViewGroup) tab.getParent()).getChildAt(1);
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_contact_new_friend_unread)).getText().toString());

        tap(list, 0);
        assertEquals(a3.getUserID(), opened(activity).getId());
        activity.findViewById(R.id.tv_contact_new_friend).performClick();
        started(activity, ContactsNewFriendActivity.class);
    }

    /** Conversations, newest first, with unread counts; pin moves one up, delete drops it; a tap opens the chat. */
    @Test
    public void conversationsPinAndDelete() {
        UserInfo li = member("李四");
        UserInfo wang = member("王五");
        UserInfo me = member("张三");
        send(li, me, "一");
        send(li, me, "二");
        send(wang, me, "三");
        imLogin(me);
        FragmentActivity activity = host();
        ListView list = find(activity.findViewById(R.id.conversation_layout), ListView.class);
        until(() -> rows(list) == 2);
        assertEquals("王五", SocialTest.<ConversationInfo>item(list, 0).getTitle());
        assertEquals(2, SocialTest.<ConversationInfo>item(list, 1).getUnRead());

        longPress(list, 1, 0);
        until(() -> SocialTest.<ConversationInfo>item(list, 0).isTop());
        assertEquals("李四", SocialTest.<ConversationInfo>item(list, 0).getTitle());
        longPress(list, 0, 1);
        until(() -> rows(list) == 1);
        tap(list, 0);
        assertEquals(wang.getUserID(), opened(activity).getId());
    }

    /** MainActivity's 消息 badge follows IM's unread total as a conversation is read or deleted. */
    @Test
    public void unreadBadgeFollowsReads() {
        UserInfo li = member("李四");
        UserInfo me = member("张三");
        send(li, me, "一");
        send(li, me, "二");
        send(member("王五"), me, "三");
        imLogin(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tab = text(main.getWindow().getDecorView(), string(R.string.main_tab_message));
        TextView badge = (TextView) ((ViewGroup) tab.getParent()).getChildAt(1);
        until(() -> "3".equals(badge.getText().toString()));
        ((View) tab.getParent()).performClick();
        until(() -> main.findViewById(R.id.conversation_layout) != null);
        ListView list = find(main.findViewById(R.id.conversation_layout), ListView.class);
        until(() -> rows(list) == 2);
        tap(list, 1);
        Robolectric.buildActivity(ConversationActivity.class, started(main, ConversationActivity.class)).setup();
        until(() -> "1".equals(badge.getText().toString()));
        // Deleting the read one, then the last one with its unread message, leaves 0.
        longPress(list, 1, 1);
        until(() -> rows(list) == 1);
        longPress(list, 0, 1);
        until(() -> "0".equals(badge.getText().toString()) && badge.getVisibility() == View.GONE);
    }

    /** Long-presses a conversation and picks an item of the dialog: 0 pin or unpin, 1 delete. */
    private static void longPress(ListView list, int position, int menuItem) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(null, menuItem, menuItem);
    }
}
