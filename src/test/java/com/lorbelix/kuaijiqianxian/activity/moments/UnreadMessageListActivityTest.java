package com.lorbelix.kuaijiqianxian.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import org.junit.Test;

/**
 * My unread moment notices (D11) and a moment's detail opened from them (D12).
 */
public class UnreadMessageListActivityTest extends MomentsScreenTest {
    private UserInfo bob;

    /** Bob posts, Ann comments on it; then Bob, in his own circle, opens his messages. */
    private UnreadMessageListActivity bobsMessages(String content) throws Exception {
        bob = logIn("Bob");
        post(bob, content, "");
        commentOnLatest(logIn("Ann"), "写得真好");
        logInAs(bob);
        Intent intent = new Intent(app, DynamicListActivity.class).putExtra("puserID", bob.getUserID());
        DynamicListActivity mine = start(DynamicListActivity.class, intent);
        row(mine, content);
        click(mine.findViewById(R.id.iv_moments_head_title_message));
        return follow(next(mine), UnreadMessageListActivity.class);
    }

    /** D11: the notice lists who commented and what; clearing empties the list. */
    @Test
    public void d11_readAndClearNotices() throws Exception {
        UnreadMessageListActivity messages = bobsMessages("周报");
        View notice = row(messages, "写得真好");
        assertEquals("Ann", ((TextView) notice.findViewById(R.id.tv_unread_message_name)).getText().toString());
        assertEquals("清空成功", toastAfter(() -> click(withText(root(messages), text(R.string.moments_unread_clear)))));
        waitText(messages, text(R.string.hhsoft_no_data));
    }

    /** D12: a notice opens the moment's detail, with the comment; a comment from the detail shows after its reload. */
    @Test
    public void d12_openDetailFromNotice() throws Exception {
        UnreadMessageListActivity messages = bobsMessages("季度总结");
        tapRow(messages, row(messages, "写得真好"));
        DynamicInfoActivity detail = follow(next(messages), DynamicInfoActivity.class);
        waitText(detail, "季度总结");
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.tv_dynamic_info_user_name)).getText().toString());
        withText(root(detail), "写得真好");

        click(detail.findViewById(R.id.iv_dynamic_item_comment_and_praise));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_comment));
        assertEquals("评论成功", toastAfter(() -> sendComment("谢谢支持")));
        waitText(detail, "谢谢支持");
    }

    /** D12: a moment deleted since the notice shows no data. */
    @Test
    public void d12_deletedMomentShowsNoData() throws Exception {
        UnreadMessageListActivity messages = bobsMessages("马上删掉");
        View notice = row(messages, "写得真好");
        deleteLatest(bob);

        tapRow(messages, notice);
        DynamicInfoActivity detail = follow(next(messages), DynamicInfoActivity.class);
        waitText(detail, text(R.string.hhsoft_no_data));
        assertFalse(detail.findViewById(R.id.tv_dynamic_info_user_name).isShown());
    }
}
