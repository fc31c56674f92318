package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.zenvirix.module.tencentim.TIMUtils;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The black list under privacy, and the list base's paging through it.
 */
public class BlackListActivityTest extends SettingsScreenTest {

    /** Blacklists the user on the server, as the chat settings do. */
    private static void blacklist(UserInfo me, UserInfo other) {
        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        GroupDataManager.blackOper(me.getUserID(), other.getUserID(), "1", (call, r) -> ref.set(r), FAIL);
        assertEquals(100, await(ref).code);
    }

    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Rows holding data: all rows but the pull header and the load-more footer. */
    private static int dataRows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Lets the list lay out its rows (a frame or two). */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Privacy opens the black list, which shows the blacklisted user; removing them empties it, in IM too. */
    @Test
    public void blackListShowsTheUserAndRemovesThem() {
        UserInfo other = signUp("13700000041", "pwd");
        UserInfo me = logIn("13700000042", "pwd");
        AtomicReference<Object> im = new AtomicReference<>();
        TIMUtils.login(context, im::set);
        await(im);
        blacklist(me, other);
        AtomicReference<Object> imBlack = new AtomicReference<>();
        TIMFriendshipManager.getInstance().addBlackList(Collections.singletonList(other.getUserID()), callback(imBlack));
        await(imBlack);

        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class).setup().get();
        secret.findViewById(R.id.rl_secret_black_list).performClick();
        Intent intent = shadowOf(secret).getNextStartedActivity();
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        ListView list = listView(activity.getWindow().getDecorView());
        until(() -> list.getAdapter() != null && dataRows(list) == 1);
        assertEquals(other.getUserID(), ((UserInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getUserID());

        frame();
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_black_list_item_remove).performClick();
        until(() -> dataRows(list) == 0);

        AtomicReference<Object> left = new AtomicReference<>();
        TIMFriendshipManager.getInstance().getBlackList(callback(left));
        assertEquals(Collections.emptyList(), await(left));
    }

    private static <T> TIMValueCallBack<T> callback(AtomicReference<Object> ref) {
        return new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                ref.set("error " + code);
            }

            @Override
            public void onSuccess(T t) {
                ref.set(t);
            }
        };
    }

    /** Logs in the given phone, blacklists the 17 users after it and opens the black list at its first page of 16. */
    private ListView firstPageOfSeventeen(long phone) {
        UserInfo me = logIn(String.valueOf(phone), "pwd");
        for (int i = 1; i <= 17; i++) {
            blacklist(me, signUp(String.valueOf(phone + i), "pwd"));
        }
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = listView(activity.getWindow().getDecorView());
        until(() -> list.getAdapter() != null && dataRows(list) == 16);
        return list;
    }

    /** Paging: a full page of 16 offers more and page 2 appends; a short page stops. */
    @Test
    public void fullPageLoadsMoreAndShortPageStops() {
        ListView list = firstPageOfSeventeen(13700000050L);
        assertEquals("load-more footer", 1, list.getFooterViewsCount());

        frame();
        list.smoothScrollToPosition(list.getCount() - 1);
        frame();
        until(() -> dataRows(list) == 17);
        assertEquals("no footer after a short page", 0, list.getFooterViewsCount());

        // Another scroll to the end asks for no page 3 (which would answer 101 and toast "no more").
        list.smoothScrollToPosition(0);
        frame();
        list.smoothScrollToPosition(list.getCount() - 1);
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(17, dataRows(list));
    }

    /** A pull-to-refresh while page 2 is still loading ends with page 1's rows; page 2's late answer is dropped. */
    @Test
    public void refreshDuringLoadMoreShowsPageOne() {
        HHSoftRefreshListView list = (HHSoftRefreshListView) firstPageOfSeventeen(13700000070L);
        // At the end of the list (the last row; the footer can't be selected) page 2 starts, and a refresh comes before its answer.
        list.setSelection(list.getCount() - 2);
        frame();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onManualRefresh();
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
        assertEquals(16, dataRows(list));
    }
}
