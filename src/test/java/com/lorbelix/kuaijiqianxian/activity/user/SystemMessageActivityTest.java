/*
 * Checks the system-message list against the user centre's unread count for a fresh user with
 * three messages, all unread. It taps the first row and waits until that row reads as read, the
 * count is 2 and the row shows the have_read drawable. It long-presses the second row and
 * confirms, leaving two rows with "欢迎加入" second and the count at 1. Then it clears all and waits
 * for a count of 0 and a list that is empty or hidden.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.MessageInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * System messages — the list, reading one, deleting one, clearing all; the user centre's unread count follows.
 */
public class SystemMessageActivityTest extends ProfileScreenTest {

    /** Unread system messages as the user centre reports them. */
    private static String unread(String userId) {
        AtomicReference<HHSoftBaseResponse<UserInfo>> ref = new AtomicReference<>();
        UserDataManager.userCenter(userId, (call, r) -> ref.set(r), FAIL);
        return await(ref).object.getUnreadNum();
    }

    private static MessageInfo row(ListView list, int index) {
        // Adapter positions count header rows first, so data index 0 sits at
        // getHeaderViewsCount(); without the offset the header item would be cast to MessageInfo.
        return (MessageInfo) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    @Test
    public void readOneDeleteOneThenClear() {
        UserInfo me = logIn("13700000301", "pwd");
        assertEquals("3", unread(me.getUserID()));
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView list = listView(activity);
        until(() -> dataRows(list) == 3);
        assertEquals("会员优惠上线", row(list, 0).getTitle());

        // Read: a tap on an unread row marks it read there and on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int first = list.getHeaderViewsCount();
        // The child index and the position are both first only while the list is scrolled to the
        // top, as it is just after loading.
        list.performItemClick(list.getChildAt(first), first, first);
        until(() -> "1".equals(row(list, 0).getIsRead()));
        assertEquals("2", unread(me.getUserID()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two loads of a resource give different drawable objects, so the test compares the
        // resource id each was created from.
        assertEquals(shadowOf(activity.getDrawable(R.drawable.system_message_have_read)).getCreatedFromResId(),
                shadowOf(((ImageView) list.getChildAt(first).findViewById(R.id.iv_system_message_is_read_img)).getDrawable()).getCreatedFromResId());

        // Delete one: a long press and confirm.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first + 1), first + 1, first + 1);
        clickDialogButton(R.string.sure);
        until(() -> dataRows(list) == 2);
        assertEquals("欢迎加入", row(list, 1).getTitle());
        // The count goes from 2 to 1, so the deleted second row was still unread.
        assertEquals("1", unread(me.getUserID()));

        // Clear all.
        text(activity, R.string.system_message_clear).performClick();
        clickDialogButton(R.string.sure);
        until(() -> "0".equals(unread(me.getUserID())));
        // Either check passes, since an emptied list may be hidden in favour of an empty view
        // instead of showing zero rows.
        until(() -> list.getVisibility() != View.VISIBLE || dataRows(list) == 0);
    }
}
