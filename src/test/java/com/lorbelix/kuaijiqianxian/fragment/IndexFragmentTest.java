/*
 * Robolectric tests for the home tab of MainActivity, which shows news classes as tabs, and for
 * editing those classes. `home` builds the activity and waits until the TabLayout has titles, and
 * `tabs` reads the titles in order. The tests select a tab and find that page's ListView. They tap
 * a row or a banner page and read the intent that `next` returns. The last test starts
 * NewsClassActivity from the home screen's intent, edits the classes, then hands that same intent
 * back to MainActivity through `receiveResult`.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.news.NewsClassActivity;
import com.lorbelix.kuaijiqianxian.activity.news.NewsDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.news.NewsScreenTest;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagFlowLayout;
import com.zenvirix.customview.banner.view.BannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The home tab's class tabs and their news lists; editing my classes.
 */
public class IndexFragmentTest extends NewsScreenTest {

    /**
     * Returns the tab titles in strip order, or an empty list while no tab exists yet. `home` and
     * the recreation test use an empty list to mean the classes have not loaded. `String.valueOf`
     * turns a tab without text into "null" instead of throwing.
     */
    private static List<String> tabs(Activity main) {
        TabLayout tabLayout = main.findViewById(R.id.tl_index_news_class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * `setup()` runs create, start and resume, but the tabs only appear later. The method waits
     * for at least one tab, so callers can compare titles right away.
     */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> tabs(main).size() > 0);
        return main;
    }

    @Test
    public void showsTheClassTabsAndTheNewsOfAClass() {
        MainActivity main = home();
        // Order matters here: index 1, selected below, is 税务政策.
        assertEquals(Arrays.asList("最新", "税务政策", "会计实务", "审计"), tabs(main));
        ((TabLayout) main.findViewById(R.id.tl_index_news_class)).getTabAt(1).select();
        ViewPager pager = main.findViewById(R.id.vp_index);
        assertEquals(1, pager.getCurrentItem());
        // The page's view may not exist yet, so the condition first checks for a view and only
        // then counts three rows.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        until(() -> page.getView() != null && rows(find(page.getView(), ListView.class)) == 3);
        ListView list = find(page.getView(), ListView.class);
        assertEquals("研发费用加计扣除比例提高", text(row(list, 0), R.id.tv_news_one_img_title));

        // Tapping the first row's image area should start NewsDetailsAllCommentActivity with that
        // row's newsID, "3".
        row(list, 0).findViewById(R.id.ll_news_one_img).performClick();
        Intent intent = next(main);
        assertEquals(NewsDetailsAllCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("newsID"));

        // 轮播的三种广告：链接、资讯详情、招聘详情
        ViewGroup banner = find(find(page.getView(), BannerView.class), ViewPager.class);
        // Each banner page adds one string to `routes`. An intent without a component adds its
        // data URL. Any other intent adds its short class name plus the value of its first extra
        // key. A set makes page order irrelevant, but two pages with the same route would merge
        // and fail the three-item compare.
        Set<String> routes = new HashSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent opened = next(main);
            routes.add(opened.getComponent() == null ? opened.getDataString()
                    : opened.getComponent().getShortClassName() + " " + opened.getExtras().get(opened.getExtras().keySet().iterator().next()));
        }
        // `getShortClassName` is relative to the package, hence the leading dot. The expected
        // routes are a link under the test server's base URL, news 2 and recruitment 1.
        assertEquals(new HashSet<>(Arrays.asList(server.baseUrl() + "explain/10.html",
                ".activity.news.NewsDetailsAllCommentActivity 2", ".activity.recruitment.RecruitmentDetailsAllCommentActivity 1")), routes);
    }

    /** Turned, the main screen builds its tabs afresh: the home tab shows the class tabs, and no old home page is kept aside. */
    @Test
    public void recreatedMainScreenShowsTheTabsAgain() {
        // `recreate()` destroys the activity and builds a new one from saved state. `main` must be
        // taken from the controller afterwards, or it would be the destroyed instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        MainActivity main = controller.get();
        until(() -> tabs(main).size() > 0);
        assertEquals(Arrays.asList("最新", "税务政策", "会计实务", "审计"), tabs(main));
        // After recreation the count must be exactly one, so a restored IndexFragment and a fresh
        // one would fail as two.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof IndexFragment).count());
    }

    @Test
    public void movesMyClassesAndTheTabsFollow() {
        // Class editing is tested as a logged-in user.
        logIn("13700000101");
        MainActivity main = home();
        // The same intent is used both to build NewsClassActivity and later in `receiveResult`, so
        // the result answers this request.
        main.findViewById(R.id.iv_index_news_class_more).performClick();
        Intent intent = next(main);
        NewsClassActivity classes = Robolectric.buildActivity(NewsClassActivity.class, intent).setup().get();
        TagFlowLayout mine = classes.findViewById(R.id.fl_news_filter_my);
        // Before any edit, my classes hold four entries, the same four as the tabs.
        until(() -> mine.getChildCount() == 4);
        // 税务政策 移到更多，更多中的 考试培训 加入我的
        mine.getChildAt(1).performClick();
        GridView more = classes.findViewById(R.id.gv_news_filter_more);
        // "More" offers four classes. `performItemClick` takes a view, a position and an id, here
        // position 2 and id 2.
        assertEquals(4, more.getAdapter().getCount());
        more.performItemClick(more.getAdapter().getView(2, null, more), 2, 2);
        classes.findViewById(R.id.tv_news_class_filter_complete).performClick();
        until(classes::isFinishing);

        // The result is RESULT_CANCELED with no data, yet new tabs are expected, so the home
        // screen must refresh whatever the result code is.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // 税务政策 is dropped, and 考试培训 joins at the end.
        until(() -> tabs(main).equals(Arrays.asList("最新", "会计实务", "审计", "考试培训")));
    }
}
