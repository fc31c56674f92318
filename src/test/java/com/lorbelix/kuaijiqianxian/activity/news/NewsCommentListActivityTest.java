/*
 * Drives the full comment list for one news item as one logged-in user, who comments, supports
 * that comment, replies and opposes the reply, then refreshes. Rows are rebuilt from the list's
 * data adapter on every lookup, so each check reads the current data rather than a view held from
 * earlier. The refresh at the end checks that the votes are still counted and that the buttons the
 * user already used stay disabled.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;

import org.junit.Test;

/**
 * Supporting and opposing comments and replies in the full comment list.
 */
public class NewsCommentListActivityTest extends NewsScreenTest {

    /**
     * The first reply view under the first comment row, or null while that row has no replies,
     * since getChildAt returns null past the last child.
     */
    private static View reply(ListView list) {
        return ((LinearLayout) row(list, 0).findViewById(R.id.ll_comment_reply)).getChildAt(0);
    }

    @Test
    public void supportsACommentAndOpposesAReply() {
        logIn("13700000301");
        NewsCommentListActivity screen = open(NewsCommentListActivity.class, "7");
        // The add-comment control is not there right away, so the test waits for it before
        // tapping.
        until(() -> screen.findViewById(R.id.tv_comment_add) != null);
        screen.findViewById(R.id.tv_comment_add).performClick();
        sendComment(screen, "很有用");
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        // The new comment is the only row; the title header is filled from the loaded news item.
        until(() -> rows(list) == 1);
        assertEquals("一季度经济数据发布", text(screen.getWindow().getDecorView(), R.id.tv_comment_news_title));

        row(list, 0).findViewById(R.id.tv_comment_like).performClick();
        until(() -> "1".equals(text(row(list, 0), R.id.tv_comment_like)));
        // Once the user has supported a comment, its oppose button is disabled.
        assertFalse(row(list, 0).findViewById(R.id.tv_comment_unlike).isEnabled());

        row(list, 0).findViewById(R.id.tv_comment_reply).performClick();
        sendComment(screen, "不太同意");
        until(() -> reply(list) != null);
        reply(list).findViewById(R.id.tv_comment_reply_unlike).performClick();
        until(() -> "1".equals(text(reply(list), R.id.tv_comment_reply_unlike)));

        // 刷新后仍是这个用户投过的票
        screen.findViewById(R.id.iv_comment_refresh).performClick();
        // Refresh reloads the list, so the test waits for both the row and its reply before
        // reading votes.
        until(() -> rows(list) == 1 && reply(list) != null);
        assertEquals("1", text(row(list, 0), R.id.tv_comment_like));
        assertFalse(row(list, 0).findViewById(R.id.tv_comment_like).isEnabled());
        assertFalse(reply(list).findViewById(R.id.tv_comment_reply_like).isEnabled());
    }
}
