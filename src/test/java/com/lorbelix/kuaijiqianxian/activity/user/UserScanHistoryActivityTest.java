package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.news.NewsDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.model.NewsDetailsInfo;
import com.lorbelix.kuaijiqianxian.model.NewsInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * My browsing history of news — open a row, select all and delete.
 */
public class UserScanHistoryActivityTest extends ProfileScreenTest {

    /** Reads a news item as the detail screen does, which records it in the user's history. */
    private static void read(UserInfo me, String newsId) {
        AtomicReference<HHSoftBaseResponse<NewsDetailsInfo>> ref = new AtomicReference<>();
        NewsDataManager.newsDetails("1", me.getUserID(), newsId, (call, r) -> ref.set(r), FAIL);
        assertEquals(100, await(ref).code);
    }

    /** The user's news history on the server (101, no object, when empty). */
    private static List<NewsInfo> left(UserInfo me) {
        AtomicReference<HHSoftBaseResponse<List<NewsInfo>>> left = new AtomicReference<>();
        NewsDataManager.historyNewsInfo(me.getUserID(), "1", (call, r) -> left.set(r), FAIL);
        return await(left).object == null ? Collections.emptyList() : left.get().object;
    }

    /** Taps the row's mark, as in edit mode. */
    private static void mark(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_news_one_img_delete).performClick();
    }

    @Test
    public void newsHistoryOpensARowThenSelectAllDeletes() {
        UserInfo me = logIn("13700000701", "pwd");
        read(me, "1");
        read(me, "2");
        UserScanHistoryActivity activity = Robolectric.buildActivity(UserScanHistoryActivity.class).setup().get();
        ListView list = listView(activity);
        until(() -> dataRows(list) == 2);

        // A row, outside editing, opens the news detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsAllCommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((NewsInfo) list.getItemAtPosition(first)).getNewsID(), detail.getStringExtra("newsID"));

        // Manage, delete with nothing selected, then select all and delete.
        activity.findViewById(R.id.tv_history_delete).performClick();
        activity.findViewById(R.id.tv_user_management_delete).performClick();
        assertEquals(activity.getString(R.string.select_collected), ShadowToast.getTextOfLatestToast());

        // A mark made before "complete" is forgotten: deleting then removes only the row marked after.
        String kept = ((NewsInfo) list.getItemAtPosition(first)).getNewsID();
        mark(list, first);
        activity.findViewById(R.id.tv_history_delete).performClick();
        activity.findViewById(R.id.tv_history_delete).performClick();
        mark(list, first + 1);
        activity.findViewById(R.id.tv_user_management_delete).performClick();
        until(() -> left(me).size() == 1);
        assertEquals(kept, left(me).get(0).getNewsID());

        until(() -> dataRows(list) == 1);
        // All selected, then "complete": the next round's select-all selects again.
        activity.findViewById(R.id.tv_history_delete).performClick();
        activity.findViewById(R.id.tv_user_management_select_all).performClick();
        activity.findViewById(R.id.tv_history_delete).performClick();
        activity.findViewById(R.id.tv_history_delete).performClick();
        activity.findViewById(R.id.tv_user_management_select_all).performClick();
        activity.findViewById(R.id.tv_user_management_delete).performClick();
        until(() -> left(me).isEmpty());
        until(() -> dataRows(list) == 0 || list.getVisibility() != android.view.View.VISIBLE);
    }
}
