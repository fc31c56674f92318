/*
 * Robolectric tests for MainActivity's recruitment tab and for the recruitment half of
 * UserScanHistoryActivity. `openTab` climbs from the tab label to the first ancestor with a click
 * listener, then idles the main looper before returning. `tapInfo` climbs from a row's title to
 * the view tagged "info". The tests cover the login gate before a post's details and reloading for
 * another city through the region picker's result. They also cover a first load that fails because
 * the base URL system property points at a port with nothing listening. The last test reads a
 * post, then deletes it from the browsing history.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.activity.login.RegionSelectListActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentScreenTest;
import com.lorbelix.kuaijiqianxian.activity.user.UserScanHistoryActivity;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The recruitment tab and the recruitment half of the browsing history.
 */
public class RecruitmentFragmentTest extends RecruitmentScreenTest {

    /** Taps the row of the list that shows the title, on its info area. */
    private static void tapInfo(Activity activity, String title) {
        // If no ancestor carries the tag "info", the climb ends in an exception rather than a
        // silent miss. The root view's parent is either not a View, so the cast fails, or null, so
        // `getTag` fails.
        View info = waitForText(activity, title);
        while (!"info".equals(info.getTag())) {
            info = (View) info.getParent();
        }
        info.performClick();
    }

    /** Opens the main screen on its recruitment tab. */
    private static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The label is a child, and the click listener sits on an ancestor, hence the climb.
        View tab = findText(root(main), main.getString(R.string.recruitment));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // Idling runs posted fragment work, so the recruitment page's views exist when callers
        // look for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The tab lists the posts of the default city; a row needs a login; another city reloads the list. */
    @Test
    public void browseTheRecruitmentTab() {
        MainActivity main = openTab();
        waitForText(main, "招聘出纳");
        waitForText(main, "学员专属：税务助理");
        // 招聘主办会计 belongs to the other city, which is only shown after the switch to 青岛市 below.
        assertNull(findText(root(main), "招聘主办会计"));

        // With nobody logged in, tapping a post starts LoginActivity instead of its details.
        tapInfo(main, "诚聘总账会计");
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // After the login is saved directly, the same tap reaches the details with recruitmentID
        // "1".
        UserInfoUtils.saveLoginInfo(context, signUp("13744440001", "pwd"));
        tapInfo(main, "诚聘总账会计");
        Intent toDetail = next(main);
        assertEquals(RecruitmentDetailsAllCommentActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("1", toDetail.getStringExtra("recruitmentID"));

        click(main, R.id.tv_recruitment_location);
        Intent toRegion = next(main);
        assertEquals(RegionSelectListActivity.class.getName(), toRegion.getComponent().getClassName());
        assertEquals("1", toRegion.getStringExtra("type"));
        // The simulated pick is province 7, city 98, 青岛市. The list must reload for that city:
        // 招聘主办会计 appears, the label shows the city, and 招聘出纳 is gone.
        shadowOf(main).receiveResult(toRegion, Activity.RESULT_OK, new Intent().putExtra("provinceID", "7")
                .putExtra("cityID", "98").putExtra("cityName", "青岛市"));
        waitForText(main, "招聘主办会计");
        waitForText(main, "青岛市");
        assertNull(findText(root(main), "招聘出纳"));
    }

    /** A first load that fails on the network still shows the region picker, and another region loads. */
    @Test
    public void failedFirstLoadStillOffersTheRegionPicker() {
        MainActivity main;
        // Port 1 on loopback refuses connections, so the first load fails. The `finally` block
        // restores the server's URL even if the wait throws, so the region pick below, and later
        // tests, use the working server.
        System.setProperty("app.base.url", "http://127.0.0.1:1/");
        try {
            main = openTab();
            waitForText(main, main.getString(R.string.hhsoft_load_failed));
        } finally {
            System.setProperty("app.base.url", server.baseUrl());
        }
        // Even after the failure the location view must exist, since it is the only way to retry.
        View location = main.findViewById(R.id.tv_recruitment_location);
        assertNotNull("no region picker", location);
        location.performClick();
        shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, new Intent().putExtra("provinceID", "7")
                .putExtra("cityID", "98").putExtra("cityName", "青岛市"));
        waitForText(main, "招聘主办会计");
    }

    /** A post read is in the history's recruitment tab; manage, select all and delete empties it. */
    @Test
    public void recruitmentHistory() {
        // Logging in first means the viewed post is recorded for this user.
        logIn("13744440002");
        // Opening recruitment 2 and waiting for its title completes the load before the history
        // screen is built.
        RecruitmentDetailsAllCommentActivity detail = Robolectric.buildActivity(RecruitmentDetailsAllCommentActivity.class,
                new Intent().putExtra("recruitmentID", "2")).setup().get();
        waitForText(detail, "招聘出纳");

        UserScanHistoryActivity history = Robolectric.buildActivity(UserScanHistoryActivity.class).setup().get();
        // The history opens on another tab, so the recruitment radio button is selected first.
        click(history, R.id.rb_history_recruitment);
        clickRow(waitForText(history, "招聘出纳"));
        assertEquals("2", next(history).getStringExtra("recruitmentID"));
        // `tv_history_delete` enters manage mode. "Select all" and "delete" then remove every row,
        // which the toast and the vanished title confirm.
        click(history, R.id.tv_history_delete);
        click(history, R.id.tv_user_management_select_all);
        click(history, R.id.tv_user_management_delete);
        waitForToast("删除成功");
        until(() -> findText(root(history), "招聘出纳") == null);
    }
}
