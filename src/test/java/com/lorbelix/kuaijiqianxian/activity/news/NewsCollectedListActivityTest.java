/*
 * Tests for the collected-news screen. Three items are collected through the data manager before
 * the screen starts. The test then opens one, and walks edit mode through marking rows, select all
 * and delete, waiting for the server's reply before each check. From what is asserted, the first
 * row opens news 2, the last one collected.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * My collected news: open one, edit, delete, select all.
 */
public class NewsCollectedListActivityTest extends NewsScreenTest {

    /**
     * Collects the item and waits for the answer, which must be code 100.
     */
    private static void collect(String userID, String newsID) {
        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        NewsDataManager.collectNews(userID, newsID, (call, r) -> ref.set(r), FAIL);
        assertEquals(100, await(ref).code);
    }

    /** The title bar's right-hand text (the delete icon, then "complete"). */
    private static View more(View decor) {
        // Relies on the title bar being the first RelativeLayout in the view tree, with its
        // right-hand group at index 2.
        return ((ViewGroup) find(decor, RelativeLayout.class).getChildAt(2)).getChildAt(0);
    }

    @Test
    public void opensACollectedItemThenDeletesAll() {
        UserInfo user = logIn("13700000401");
        collect(user.getUserID(), "3");
        collect(user.getUserID(), "1");
        collect(user.getUserID(), "2");
        NewsCollectedListActivity screen = Robolectric.buildActivity(NewsCollectedListActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        ListView list = find(decor, ListView.class);
        until(() -> rows(list) == 3);
        assertEquals("个税年度汇算常见问题", text(row(list, 0), R.id.tv_news_three_img_title));
        // The position is offset by the header count, so that the item click lands on the first
        // adapter row.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent intent = next(screen);
        assertEquals(NewsDetailsAllCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("newsID"));

        more(decor).performClick();
        // In edit mode with nothing marked, delete only shows a tip.
        screen.findViewById(R.id.tv_user_management_delete).performClick();
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
        // A mark made before "complete" is forgotten: deleting then removes only the row marked after.
        row(list, 0).findViewById(R.id.iv_news_three_img_delete).performClick();
        // The first click leaves edit mode and the second enters it again, which drops the earlier
        // mark.
        more(decor).performClick();
        more(decor).performClick();
        row(list, 1).findViewById(R.id.iv_news_three_img_delete).performClick();
        screen.findViewById(R.id.tv_user_management_delete).performClick();
        // Once the delete succeeds, the bar with the delete button is gone, so edit mode has
        // ended.
        until(() -> rows(list) == 2 && screen.findViewById(R.id.tv_user_management_delete) == null);
        // The first row remains, so only row 1, marked after re-entering, was removed.
        assertEquals("个税年度汇算常见问题", text(row(list, 0), R.id.tv_news_three_img_title));

        // Marked, then all selected, then unmarked: only the other row goes.
        more(decor).performClick();
        row(list, 0).findViewById(R.id.iv_news_three_img_delete).performClick();
        screen.findViewById(R.id.tv_user_management_select_all).performClick();
        row(list, 0).findViewById(R.id.iv_news_three_img_delete).performClick();
        screen.findViewById(R.id.tv_user_management_delete).performClick();
        until(() -> rows(list) == 1 && screen.findViewById(R.id.tv_user_management_delete) == null);
        assertEquals("个税年度汇算常见问题", text(row(list, 0), R.id.tv_news_three_img_title));

        // The last row marked by hand shows all selected, so select all now clears it.
        more(decor).performClick();
        row(list, 0).findViewById(R.id.iv_news_three_img_delete).performClick();
        screen.findViewById(R.id.tv_user_management_select_all).performClick();
        screen.findViewById(R.id.tv_user_management_delete).performClick();
        // Select all has just cleared the hand-made mark, so nothing is marked and delete only
        // shows the tip.
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_user_management_select_all).performClick();
        screen.findViewById(R.id.tv_user_management_delete).performClick();
        // A second select all marks every row, and deleting them leaves the no-data text.
        until(() -> shows(decor, screen.getString(R.string.hhsoft_no_data)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
