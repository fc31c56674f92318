/*
 * Exercises the news detail that shows all comments, from reading through commenting, sorting,
 * collecting and sharing. Most tests open the screen through read(), which waits for the WebView
 * and plays its page-finished callback so the rest of the page can be checked. Started screens are
 * read with next(), which takes the latest started intent and fails when there is none. The full
 * comment list is built by hand from the detail's own intent, and its result is fed back to the
 * detail so the detail reloads. Guests, empty comments and an unknown news id each stop before any
 * server change.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.view.NoScrollWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading a news item, commenting, sorting, collecting and sharing it.
 */
public class NewsDetailsAllCommentActivityTest extends NewsScreenTest {

    /** Opens the detail and finishes its article page as the WebView would. */
    private static NewsDetailsAllCommentActivity read(String newsID) {
        NewsDetailsAllCommentActivity detail = open(NewsDetailsAllCommentActivity.class, newsID);
        until(() -> detail.findViewById(R.id.wv_news_detail_content) != null);
        NoScrollWebView web = detail.findViewById(R.id.wv_news_detail_content);
        // Finishing with the last loaded URL stands in for the page load completing.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return detail;
    }

    private static ListView comments(Activity detail) {
        // The first ListView found in a depth-first walk of the window; these tests use it as the
        // comment list.
        return find(detail.getWindow().getDecorView(), ListView.class);
    }

    private static int drawableOf(Activity activity, int id) {
        // The resource id the icon's drawable was made from, so a test can compare the collect
        // icon against R.drawable.collected or R.drawable.uncollected.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readsTheArticleWithItsPageAndRelatedNews() {
        NewsDetailsAllCommentActivity detail = read("1");
        NoScrollWebView web = detail.findViewById(R.id.wv_news_detail_content);
        assertEquals(server.baseUrl() + "news/1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("小规模纳税人增值税减免政策解读", text(detail.getWindow().getDecorView(), R.id.tv_news_detail_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_news_detail_source).startsWith("财税资讯"));

        ListView related = detail.findViewById(R.id.lv_news_detail_articles);
        // Two related articles are listed, and tapping the first one opens the same detail screen
        // for news 3.
        assertEquals(2, rows(related));
        related.performItemClick(row(related, 0), 0, 0);
        Intent intent = next(detail);
        assertEquals(NewsDetailsAllCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("newsID"));
    }

    @Test
    public void anArticlePageThatFailsToLoadShowsTheFailedState() {
        // Opened without read(), so no finish has run before the error is reported.
        NewsDetailsAllCommentActivity detail = open(NewsDetailsAllCommentActivity.class, "1");
        until(() -> detail.findViewById(R.id.wv_news_detail_content) != null);
        NoScrollWebView web = detail.findViewById(R.id.wv_news_detail_content);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shows(detail.getWindow().getDecorView(), detail.getString(R.string.hhsoft_load_failed)));
    }

    @Test
    public void commentsThenRepliesToTheComment() {
        logIn("13700000201");
        NewsDetailsAllCommentActivity detail = read("4");
        detail.findViewById(R.id.tv_news_details_add_comment).performClick();
        sendComment(detail, "讲得很清楚");
        ListView list = comments(detail);
        until(() -> rows(list) == 1);
        assertEquals("讲得很清楚", text(row(list, 0), R.id.tv_comment));

        row(list, 0).findViewById(R.id.tv_comment_reply).performClick();
        sendComment(detail, "同意");
        // A reply goes into the reply container of its comment's row, and the test waits until
        // that container has one child.
        until(() -> ((LinearLayout) row(list, 0).findViewById(R.id.ll_comment_reply)).getChildCount() == 1);
        assertEquals("同意", text(row(list, 0), R.id.tv_comment_reply_content));
    }

    @Test
    public void hotSortAndTheFullListReloadTheDetail() {
        logIn("13700000202");
        NewsDetailsAllCommentActivity detail = read("5");
        detail.findViewById(R.id.tv_news_details_add_comment).performClick();
        sendComment(detail, "第一条");
        ListView list = comments(detail);
        until(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.tv_comment_like).performClick();
        // The like count becomes 1 once the server accepts the like.
        until(() -> "1".equals(text(row(list, 0), R.id.tv_comment_like)));

        detail.findViewById(R.id.fl_news_detail_comment).performClick();
        Intent intent = next(detail);
        assertEquals("5", intent.getStringExtra("newsID"));
        // Built from the captured intent, so the full list opens for the same news item, news 5.
        NewsCommentListActivity all = Robolectric.buildActivity(NewsCommentListActivity.class, intent).setup().get();
        until(() -> all.findViewById(R.id.tv_comment_add) != null);
        all.findViewById(R.id.tv_comment_add).performClick();
        sendComment(all, "第二条");
        // Posting in the full list sets RESULT_OK on that screen.
        until(() -> shadowOf(all).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not pass results between activities, so the detail is handed RESULT_OK
        // by hand; it then reloads and shows both comments.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        until(() -> rows(list) == 2);
        // After the reload the newer comment is row 0, ahead of the liked one.
        assertEquals("第二条", text(row(list, 0), R.id.tv_comment));

        // Hot sort brings the liked comment back to row 0.
        detail.findViewById(R.id.tv_news_detail_comment_hot).performClick();
        until(() -> "第一条".equals(text(row(list, 0), R.id.tv_comment)));
    }

    @Test
    public void collectsThenUncollects() {
        logIn("13700000203");
        NewsDetailsAllCommentActivity detail = read("6");
        assertEquals(R.drawable.uncollected, drawableOf(detail, R.id.iv_news_details_collect));
        detail.findViewById(R.id.iv_news_details_collect).performClick();
        until(() -> drawableOf(detail, R.id.iv_news_details_collect) == R.drawable.collected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A successful collect also sets RESULT_OK on the detail.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        detail.findViewById(R.id.iv_news_details_collect).performClick();
        until(() -> drawableOf(detail, R.id.iv_news_details_collect) == R.drawable.uncollected);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheArticleLink() {
        logIn("13700000204");
        NewsDetailsAllCommentActivity detail = read("1");
        detail.findViewById(R.id.iv_news_details_share).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView items = options.findViewById(R.id.lv_list);
        // The first share option is built from the dialog's adapter and clicked at position 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // The share intent starts only later; peeking does not consume it, so next() can still
        // read it.
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = next(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "news/1.html"));
    }

    @Test
    public void guestsAreSentToLoginAndEmptyCommentsAndUnknownNewsStop() {
        NewsDetailsAllCommentActivity detail = read("2");
        detail.findViewById(R.id.iv_news_details_collect).performClick();
        // Each next() consumes one started intent, so the second login redirect is read on its
        // own.
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
        detail.findViewById(R.id.tv_news_details_add_comment).performClick();
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        logIn("13700000205");
        detail.findViewById(R.id.tv_news_details_add_comment).performClick();
        // An empty comment is refused with a toast, and the dialog stays open until its top area
        // is tapped.
        sendComment(detail, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        commentDialog(detail).findViewById(R.id.view_comment_bottom_top).performClick();

        NewsDetailsAllCommentActivity unknown = open(NewsDetailsAllCommentActivity.class, "999");
        // An id with no news item shows the shared no-data text.
        until(() -> shows(unknown.getWindow().getDecorView(), unknown.getString(R.string.hhsoft_no_data)));
    }
}
