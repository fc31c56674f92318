/*
 * Robolectric tests of the profile card, the new-friend list and the reply screen; after each
 * action they check the screen and then the server (GroupDataManager, ContactsDataManager) or IM
 * (TIMFriendshipManager). card opens UserFriendInfoActivity for a user id and returns once the
 * name view exists. dialogInput and label work on the latest one-field dialog and on text views.
 * pending and firstFriend ask IM and the server for what the screens should have changed. Several
 * tests log into IM as one user and then another, so the assertions after each switch describe
 * that user's side.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.param.MomentsPublishReq;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The profile card, following, friend requests (send, accept, reply, agree), remarks. */
public class FriendsTest extends SocialTest {

    private static UserFriendInfoActivity card(UserInfo user) {
        UserFriendInfoActivity card = Robolectric.buildActivity(UserFriendInfoActivity.class,
                new Intent(app(), UserFriendInfoActivity.class).putExtra("puserID", user.getUserID())).setup().get();
        // The check passes once the name view is in the layout, so later label reads find their
        // views.
        until(() -> card.findViewById(R.id.tv_friend_info_name) != null);
        return card;
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the one-field dialog and confirms. */
    private static void dialogInput(String text) {
        // The newest dialog is used, so a blank entry followed by a real one in the same test
        // relies on the refused dialog still being the latest.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_lock_pwd)).setText(text);
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static long pending() {
        // A default pendency request is sent and only the unread count is kept, which is the
        // number of requests waiting for the user logged into IM.
        return SocialTest.<TIMFriendPendencyResponse>im(cb -> TIMFriendshipManager.getInstance()
                .getPendencyList(new TIMFriendPendencyRequest(), cb)).getUnreadCnt();
    }

    private static boolean added(ListView list, int position) {
        // A row counts as added when its accept button shows the have_add label instead of the
        // accept action.
        return string(R.string.have_add).equals(((TextView) row(list, position).findViewById(R.id.tv_new_friend_accept)).getText().toString());
    }

    private static FriendInfo firstFriend(UserInfo user) {
        // Only the first server relation is read; each caller has exactly one friend at that
        // point, so that entry is the friend.
        return (FriendInfo) ((List<?>) call(ok -> GroupDataManager.userRelationList(user.getUserID(), ok, FAIL)).object).get(0);
    }

    /** A stranger's card shows the fans, album and moments thumbnails; follow relabels and counts, unfollow; "add friend" sends the greeting (server, IM). */
    @Test
    public void strangersCardFollowAndAsk() {
        UserInfo other = member("李四");
        // 王五 follows 李四 first, so the card opens with one fan and the test's own follow makes two.
        assertOk(call(ok -> ContactsDataManager.follow(member("王五").getUserID(), other.getUserID(), "1", ok, FAIL)));
        List<BaseUploadImageVideoModel> pictures = Collections.singletonList(
                new BaseUploadImageVideoModel(image("album.png", 8, 0xcc3333).getPath()));
        // The same single picture goes into the album and into one moment, which gives one
        // thumbnail in each strip.
        assertOk(call(ok -> UserDataManager.uploadImagesToAlbum(other.getUserID(), "", pictures, ok, FAIL)));
        MomentsPublishReq moment = new MomentsPublishReq();
        moment.setUserId(other.getUserID());
        moment.setGalleryList(pictures);
        assertOk(call(ok -> MomentsDataManager.dynamicPublish(moment, ok, FAIL)));
        imLogin(member("张三"));
        UserFriendInfoActivity card = card(other);
        assertEquals("1", label(card, R.id.tv_friend_info_fans));
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.ll_friend_info_album)).getChildCount());
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.ll_friend_info_moment)).getChildCount());
        card.findViewById(R.id.tv_friend_info_follow).performClick();
        until(() -> string(R.string.remove_concerns).equals(label(card, R.id.tv_friend_info_follow)));
        // A freshly opened card is read so the fan count comes from the server, not from the label
        // the click updated.
        assertEquals("2", label(card(other), R.id.tv_friend_info_fans));
        // A second click on the same view unfollows, and the label goes back to add_attention.
        card.findViewById(R.id.tv_friend_info_follow).performClick();
        until(() -> string(R.string.add_attention).equals(label(card, R.id.tv_friend_info_follow)));

        card.findViewById(R.id.tv_friend_info_friend).performClick();
        ContactFriendAddActivity add = Robolectric.buildActivity(ContactFriendAddActivity.class,
                started(card, ContactFriendAddActivity.class)).setup().get();
        // The greeting is left as the screen filled it; the server then holds it as 我是张三.
        add.findViewById(R.id.tv_friend_add_sure).performClick();
        until(add::isFinishing);
        assertEquals("我是张三", newestRequest(other).getRemark());
        imLogin(other);
        // Logged in as the receiver, IM shows exactly one unread request.
        assertEquals(1, pending());
    }

    /** One request accepted from the list (friends on server and IM); another opened, replied to and agreed. */
    @Test
    public void acceptOrReplyAndAgree() {
        UserInfo li = member("李四");
        UserInfo me = member("张三");
        // Two requests arrive for me; the list puts 王五's at position 0 and 李四's at 1, which the
        // accept and tap below depend on.
        askFriend(li, me, "我是李四");
        askFriend(member("王五"), me, "我是王五");
        imLogin(me);
        ContactsNewFriendActivity list = Robolectric.buildActivity(ContactsNewFriendActivity.class).setup().get();
        ListView listView = listOf(list);
        until(() -> rows(listView) == 2);
        row(listView, 1).findViewById(R.id.tv_new_friend_accept).performClick();
        until(() -> added(listView, 1));
        assertEquals(li.getUserID(), firstFriend(me).getUserID());
        // Accepting one request leaves one unread request.
        assertEquals(1, pending());

        tap(listView, 0);
        Intent intent = started(list, ContactFriendAddReplyActivity.class);
        ContactFriendAddReplyActivity reply = Robolectric.buildActivity(ContactFriendAddReplyActivity.class, intent).setup().get();
        View root = reply.getWindow().getDecorView();
        // The reply screen lists messages as name:text; seeing 王五's greeting shows that it has
        // loaded.
        until(() -> text(root, "王五:我是王五") != null);
        text(root, string(R.string.reply)).performClick();
        // A blank reply is refused with the input_reply tip before the real reply is sent.
        dialogInput("   ");
        assertEquals(string(R.string.input_reply), toast());
        dialogInput("你好");
        until(() -> text(root, "张三:你好") != null);
        text(root, string(R.string.accept_friend)).performClick();
        until(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // The list is handed the reply screen's OK result by hand, after which row 0 shows as
        // added.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        until(() -> added(listView, 0));
    }

    /** A friend's remark: an empty one is refused, a set one reaches the server and names the chat. */
    @Test
    public void remarkAFriendThenChat() {
        UserInfo other = member("李四");
        UserInfo me = member("张三");
        befriend(other, me);
        UserFriendInfoActivity card = card(other);
        card.findViewById(R.id.ll_friend_info_remark).performClick();
        // A single space counts as empty and is refused.
        dialogInput(" ");
        assertEquals(string(R.string.input_remark), toast());
        dialogInput("老李");
        until(() -> "老李".equals(label(card, R.id.tv_friend_info_remark)));
        assertEquals("老李", firstFriend(me).getRemarks());
        card.findViewById(R.id.tv_friend_info_friend).performClick();
        // For a friend, the same friend button opens the chat instead of the add screen, and the
        // chat is named with the remark.
        assertEquals("老李", ((ChatInfo) started(card, ConversationActivity.class).getSerializableExtra("model")).getChatName());
    }
}
