/*
 * Tests for the unread-notice list and the moment detail opened from it. Each test first builds
 * its data through the data managers as separate logged-in users, then drives the screens as Bob.
 * bobsMessages must run first: it sets the bob and ann fields that the tests read afterwards, and
 * it returns Bob's notice list, already opened from his own moments list.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * My unread moment notices and a moment's detail opened from them.
 */
public class UnreadMessageListActivityTest extends MomentsScreenTest {
    /**
     * Set by bobsMessages; null until it runs.
     */
    private UserInfo bob;
    private UserInfo ann;

    /** Bob posts (or, with author, re-shares author's post), Ann comments on it; then Bob, in his own circle, opens his messages. */
    private UnreadMessageListActivity bobsMessages(String content, UserInfo author) throws Exception {
        bob = logIn("Bob");
        // Without an author, Bob posts it himself; with one, the author posts it and Bob re-shares
        // it, so Ann's comment lands on the re-share.
        if (author == null) {
            post(bob, content, "");
        } else {
            post(author, content, "");
            // The author's post is the newest moment in the circle at this point, so it is the one
            // Bob re-shares.
            String wordsId = latest(bob).getWordsId();
            ok(done -> MomentsDataManager.shareDynamicItem(bob.getUserID(), wordsId, "转给大家", "36.6592", "117.0195", "", done, FAIL));
        }
        // Ann's comment goes to whatever is newest now: Bob's post, or his re-share.
        ann = logIn("Ann");
        commentOnLatest(ann, "写得真好");
        // logIn left Ann saved as the login, so Bob is restored before any screen opens.
        logInAs(bob);
        Intent intent = new Intent(app, DynamicListActivity.class).putExtra("puserID", bob.getUserID());
        DynamicListActivity mine = start(DynamicListActivity.class, intent);
        // Waiting for the row ensures the list has loaded before the message icon in its header is
        // tapped.
        row(mine, content);
        click(mine.findViewById(R.id.iv_moments_head_title_message));
        return follow(next(mine), UnreadMessageListActivity.class);
    }

    /**
     * Returns null rather than asserting, so that until can wait for the text to disappear.
     */
    private static TextView shown(DynamicInfoActivity detail, String text) {
        return find(root(detail), v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /** The notice lists who commented and what; clearing empties the list. */
    @Test
    public void readAndClearNotices() throws Exception {
        UnreadMessageListActivity messages = bobsMessages("周报", null);
        View notice = row(messages, "写得真好");
        assertEquals("Ann", ((TextView) notice.findViewById(R.id.tv_unread_message_name)).getText().toString());
        assertEquals("清空成功", toastAfter(() -> click(withText(root(messages), text(R.string.moments_unread_clear)))));
        // Once cleared, the list shows the no-data text.
        waitText(messages, text(R.string.hhsoft_no_data));
    }

    /** A notice opens the re-shared moment's detail, with the comment; praise, a comment and its deletion from
     * the detail show at once; a commenter's avatar opens the profile; sharing offers WeChat for my own moment, a reason
     * for someone else's. */
    @Test
    public void openDetailFromNotice() throws Exception {
        // logIn("Carl") runs before bobsMessages, so Carl is the author whose post Bob re-shares.
        UnreadMessageListActivity messages = bobsMessages("季度总结", logIn("Carl"));
        tapRow(messages, row(messages, "写得真好"));
        Intent toDetail = next(messages);
        DynamicInfoActivity detail = follow(toDetail, DynamicInfoActivity.class);
        // The re-share reason appears once the detail has loaded.
        waitText(detail, "转给大家");
        // The re-shared original shows as author, a full-width colon, then its content.
        withText(root(detail), "Carl：季度总结");
        withText(root(detail), "写得真好");

        // Praise toggles: the first tap adds Bob to the praise names, and the second removes him.
        click(detail.findViewById(R.id.iv_dynamic_item_comment_and_praise));
        assertEquals("点赞成功", toastAfter(() -> click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_praise))));
        waitText(detail, "Bob");
        click(detail.findViewById(R.id.iv_dynamic_item_comment_and_praise));
        assertEquals("已取消点赞", toastAfter(() -> click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_praise))));
        until(() -> shown(detail, "Bob") == null);
        click(detail.findViewById(R.id.iv_dynamic_item_comment_and_praise));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_comment));
        assertEquals("评论成功", toastAfter(() -> sendComment("谢谢支持")));
        waitText(detail, "谢谢支持");
        // Tapping his own comment opens the option list, which holds the delete option.
        click(withText(root(detail), "谢谢支持"));
        assertEquals("删除成功", toastAfter(() -> chooseOption("删除")));
        until(() -> shown(detail, "谢谢支持") == null);

        // After the deletion only Ann's comment remains, so this avatar is hers.
        click(detail.findViewById(R.id.iv_moments_comment_head));
        Intent profile = next(detail);
        assertEquals(UserFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.getUserID(), profile.getStringExtra("puserID"));
        click(detail.findViewById(R.id.iv_dynamic_info_share));
        chooseOption("分享到微信朋友圈");
        // The WeChat option for his own moment leads to a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, next(detail).getAction());

        logInAs(ann);
        // The same detail intent, now opened as Ann, shows a moment that is not hers, so sharing
        // asks for a reason in the comment dialog.
        DynamicInfoActivity annsView = start(DynamicInfoActivity.class, toDetail);
        waitText(annsView, "转给大家");
        click(annsView.findViewById(R.id.iv_dynamic_info_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.input_share_reason), ((EditText) dialog.findViewById(R.id.et_comment_bottem_content)).getHint().toString());
        assertEquals("分享成功", toastAfter(() -> sendComment("一起看看")));
        assertFalse(dialog.isShowing());
    }

    /** A moment deleted since the notice shows no data. */
    @Test
    public void deletedMomentShowsNoData() throws Exception {
        UnreadMessageListActivity messages = bobsMessages("马上删掉", null);
        // The row is taken while the moment still exists; after the deletion the notice stays in
        // the list.
        View notice = row(messages, "写得真好");
        deleteLatest(bob);

        tapRow(messages, notice);
        DynamicInfoActivity detail = follow(next(messages), DynamicInfoActivity.class);
        waitText(detail, text(R.string.hhsoft_no_data));
        // With no data, the author's name is hidden.
        assertFalse(detail.findViewById(R.id.tv_dynamic_info_user_name).isShown());
    }
}
