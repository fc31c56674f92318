package com.lorbelix.kuaijiqianxian.activity.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Searching job posts and "my recruitment", saved posts.
 */
public class RecruitmentListsTest extends RecruitmentScreenTest {

    private RecruitmentSearchActivity openSearch() {
        Intent intent = new Intent().putExtra("cityID", "97").putExtra("provinceID", "7");
        return Robolectric.buildActivity(RecruitmentSearchActivity.class, intent).setup().get();
    }

    private static void collect(UserInfo user, String recruitID) {
        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        RecruitmentDataManager.collectRecruitment(user.getUserID(), recruitID, (call, r) -> ref.set(r), FAIL);
        assertEquals(100, await(ref).code);
    }

    /** Opens "my recruitment" on its saved tab, in edit mode. */
    private RecruitmentMyActivity openSavedForEditing() {
        RecruitmentMyActivity mine = Robolectric.buildActivity(RecruitmentMyActivity.class).setup().get();
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_my_recruitment_delete).getVisibility());
        click(mine, R.id.rb_my_recruitment_collected);
        waitForText(mine, "招聘出纳");
        click(mine, R.id.tv_my_recruitment_delete);
        return mine;
    }

    /** A hot term fills the box; searching lists the matching posts of the city; a row opens its detail. */
    @Test
    public void searchByHotTerm() {
        RecruitmentSearchActivity search = openSearch();
        waitForText(search, "会计");
        waitForText(search, "出纳").performClick();
        assertEquals("出纳", ((EditText) search.findViewById(R.id.et_search_search)).getText().toString());
        click(search, R.id.tv_search_search);
        clickRow(waitForText(search, "招聘出纳"));
        assertEquals("2", next(search).getStringExtra("recruitmentID"));
        assertNull(findText(root(search), "诚聘总账会计"));
    }

    /** An empty box only shows its tip; a search with no match says so and lists nothing. */
    @Test
    public void emptyAndUnmatchedSearch() {
        RecruitmentSearchActivity search = openSearch();
        waitForText(search, "会计");
        click(search, R.id.tv_search_search);
        waitForToast(string(R.string.please_enter_search_content));
        ((EditText) search.findViewById(R.id.et_search_search)).setText("审计");
        click(search, R.id.tv_search_search);
        waitForToast("没有找到相关的招聘");
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_result)).getCount());
    }

    /** Marks the saved post with that title, as a tap on its row's check does. */
    private static void mark(RecruitmentMyActivity mine, String title) {
        View row = (View) waitForText(mine, title).getParent();
        while (row.findViewById(R.id.iv_recruitment_delete) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_recruitment_delete).performClick();
    }

    /** Saved posts are listed; manage, select all and delete empties the list, also after leaving and re-entering edit mode. */
    @Test
    public void deleteAllSavedPosts() {
        UserInfo user = logIn("13733330001");
        collect(user, "1");
        collect(user, "2");
        RecruitmentMyActivity mine = openSavedForEditing();
        waitForText(mine, "6000-9000");
        click(mine, R.id.tv_user_management_select_all);
        click(mine, R.id.tv_my_recruitment_delete);
        click(mine, R.id.tv_my_recruitment_delete);
        click(mine, R.id.tv_user_management_select_all);
        click(mine, R.id.tv_user_management_delete);
        waitForToast("删除成功");
        until(() -> findText(root(mine), "招聘出纳") == null
                && findText(root(mine), "诚聘总账会计") == null);
    }

    /** Deleting with nothing selected shows its tip; a mark made before leaving edit mode is forgotten, so only the row picked after is deleted. */
    @Test
    public void deleteNeedsASelection() {
        UserInfo user = logIn("13733330002");
        collect(user, "1");
        collect(user, "2");
        RecruitmentMyActivity mine = openSavedForEditing();
        click(mine, R.id.tv_user_management_delete);
        waitForToast(string(R.string.select_collected));
        mark(mine, "诚聘总账会计");
        click(mine, R.id.tv_my_recruitment_delete);
        click(mine, R.id.tv_my_recruitment_delete);
        mark(mine, "招聘出纳");
        click(mine, R.id.tv_user_management_delete);
        waitForToast("删除成功");
        until(() -> findText(root(mine), "招聘出纳") == null);
        waitForText(mine, "诚聘总账会计");
    }
}
