/*
 * Checks the single-page news detail: a comment is posted through NewsDataManager before the
 * screen opens, and the WebView page is then finished by hand through its Robolectric shadow.
 * After that, the header shows the article title and the comment list holds the posted comment. A
 * second pass reports a connection error before finishing the same URL again, and then expects the
 * shared load-failed text on screen.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.view.NoScrollWebView;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The one-page news detail shows the article and its comments once the page has loaded.
 */
public class NewsDetailsActivityTest extends NewsScreenTest {

    @Test
    public void showsTheArticleAndItsCommentsOnOnePage() {
        UserInfo user = logIn("13700000501");
        AtomicReference<HHSoftBaseResponse> added = new AtomicReference<>();
        // The callback stores the response in the AtomicReference, and await hands it back once
        // the call is done; the test expects code 100 from this call.
        NewsDataManager.addNewsComment("0", "0", "0", "第一个评论", user.getUserID(), "8", (call, r) -> added.set(r), FAIL);
        assertEquals(100, await(added).code);

        NewsDetailsActivity detail = open(NewsDetailsActivity.class, "8");
        until(() -> detail.findViewById(R.id.wv_news_detail_content) != null);
        NoScrollWebView web = detail.findViewById(R.id.wv_news_detail_content);
        // The article page URL is the server's base URL followed by news/<id>.html, here
        // news/8.html.
        assertEquals(server.baseUrl() + "news/8.html", shadowOf(web).getLastLoadedUrl());
        // The title and comments are only checked after this finish callback has been played.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        assertEquals("财务人员如何转型财务分析", text(detail.getWindow().getDecorView(), R.id.tv_news_detail_title));
        ListView comments = detail.findViewById(R.id.lv_news_detail_comment);
        // Exactly one row: the comment posted above, and no other.
        assertEquals(1, rows(comments));
        assertEquals("第一个评论", text(row(comments, 0), R.id.tv_comment));

        // A later load of the page that fails shows the failed state.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", shadowOf(web).getLastLoadedUrl());
        // The error comes before the finish, in the order a WebView reports them.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shows(detail.getWindow().getDecorView(), detail.getString(R.string.hhsoft_load_failed)));
    }
}
