/*
 * Drives the news search screen from its hot terms. Tapping a hot term fills the search box, the
 * search button runs the query, and tapping a result opens the all-comment detail for that news
 * id. A second test checks that an empty box is refused with a toast, and that a term with no hits
 * leaves the list empty and shows its own toast.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching news from the hot terms.
 */
public class NewsSearchActivityTest extends NewsScreenTest {

    private static NewsSearchActivity search() {
        NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        // The screen is returned only once the hot-term container exists.
        until(() -> screen.findViewById(R.id.fl_search_popular) != null);
        return screen;
    }

    @Test
    public void searchesAHotTermAndOpensAResult() {
        NewsSearchActivity screen = search();
        ViewGroup hot = screen.findViewById(R.id.fl_search_popular);
        // Four hot terms are shown; each child is a group whose first child is the tappable term.
        assertEquals(4, hot.getChildCount());
        ((ViewGroup) hot.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("个税", ((EditText) screen.findViewById(R.id.et_search_search)).getText().toString());

        screen.findViewById(R.id.tv_search_search).performClick();
        ListView results = screen.findViewById(R.id.lv_search_result);
        // Waits for results, then expects exactly one match for the term.
        until(() -> rows(results) > 0);
        assertEquals(1, rows(results));
        assertEquals("个税年度汇算常见问题", text(row(results, 0), R.id.tv_news_three_img_title));
        // Tapping the row starts the all-comment detail with that result's newsID, here 2.
        results.performItemClick(row(results, 0), 0, 0);
        Intent intent = next(screen);
        assertEquals(NewsDetailsAllCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("newsID"));
    }

    @Test
    public void anEmptyBoxIsRefusedAndNoHitsGiveAnEmptyList() {
        NewsSearchActivity screen = search();
        screen.findViewById(R.id.tv_search_search).performClick();
        // With an empty box no search runs, and only the tip toast appears.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_search_search)).setText("没有这个词");
        screen.findViewById(R.id.tv_search_search).performClick();
        ListView results = screen.findViewById(R.id.lv_search_result);
        // This waits on the adapter rather than on rows(): rows() already returns 0 before any
        // adapter exists, so waiting for zero rows would pass before the search had answered.
        until(() -> results.getAdapter() != null);
        assertEquals(0, rows(results));
        assertEquals("没有找到相关资讯", ShadowToast.getTextOfLatestToast());
    }
}
