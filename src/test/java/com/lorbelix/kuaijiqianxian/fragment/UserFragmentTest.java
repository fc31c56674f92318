/*
 * Robolectric tests for MainActivity's "me" tab, once as a logged-in user and once as a guest.
 * `meTab` finds the tab label with this class's recursive `find`, clicks the label's parent and
 * idles the main looper. `started` clicks a view and returns the class name of the intent it
 * started. The logged-in test renames the user on the server through UserDataManager and waits for
 * the reply. It saves the login locally before MainActivity is built, so the tab loads as that
 * user.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.login.LoginActivity;
import com.lorbelix.kuaijiqianxian.activity.user.SystemMessageActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserCouponActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserExtendInfoActivity;
import com.lorbelix.kuaijiqianxian.activity.user.UserInfoActivity;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" tab as a logged-in user and as a guest.
 */
public class UserFragmentTest extends ServerTest {
    /**
     * The application context under which login data is saved, so MainActivity reads the same
     * stored user.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens MainActivity on the "me" tab. */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click listener is on the label's immediate parent, one level up, not on the label
        // itself.
        TextView tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_user));
        ((View) tab.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A depth-first search that checks a view before its children and returns the first TextView
     * whose text equals `text` exactly, or null. `contentEquals` compares characters, so styled
     * text still matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * `getNextStartedActivity` removes the intent it returns, so each call sees only the activity
     * this click started. If the click started nothing, it returns null and `getComponent` throws.
     */
    private static String started(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Logged in, the centre shows my name, ID, the exam grid and the unread dot from the server; entries open their screens. */
    @Test
    public void loggedInSeesTheCentreAndItsEntries() {
        UserInfo me = signUp("13700000601", "pwd");
        AtomicReference<HHSoftBaseResponse<String>> named = new AtomicReference<>();
        // The success callback stores the reply, and FAIL handles failure. `await` holds the test
        // until the reply arrives, so the new name is on the server before the tab loads.
        UserDataManager.editUserData(me.getUserID(), "3", "赵会计", "", "", (call, r) -> named.set(r), FAIL);
        await(named);
        UserInfoUtils.saveLoginInfo(context, me);

        MainActivity main = meTab();
        TextView name = main.findViewById(R.id.tv_user_name);
        until(() -> "赵会计".contentEquals(name.getText()));
        // The expected ID text is built from the `user_ID` resource, formatted with the account ID
        // number.
        assertEquals(main.getString(R.string.user_ID, me.getAccountIDNum()), ((TextView) main.findViewById(R.id.tv_user_ID)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_center_to_login).getVisibility());
        assertEquals(4, ((android.widget.GridView) main.findViewById(R.id.gv_user_test_time_list)).getAdapter().getCount());
        // The unread dot is shown through the message entry's selected state.
        assertTrue("3 unread system messages", main.findViewById(R.id.tv_user_system_message).isSelected());

        assertEquals(UserInfoActivity.class.getName(), started(main, R.id.iv_user_head_img));
        assertEquals(SystemMessageActivity.class.getName(), started(main, R.id.tv_user_system_message));
        assertEquals(UserCouponActivity.class.getName(), started(main, R.id.tv_user_finance_taxation_circle));
        assertEquals(UserExtendInfoActivity.class.getName(), started(main, R.id.ll_user_extend));
    }

    /** A guest sees the login link, and every entry opens the login screen. */
    @Test
    public void guestEntriesOpenLogin() {
        // USER_ID "0" is how the test stores a guest before the tab is built.
        UserInfoUtils.saveUserInfo(context, UserInfoUtils.USER_ID, "0");
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_center_to_login).getVisibility());
        // The QR code row is hidden for a guest.
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_qr_code).getVisibility());
        assertEquals(LoginActivity.class.getName(), started(main, R.id.tv_user_center_to_login));
        assertEquals(LoginActivity.class.getName(), started(main, R.id.tv_user_system_message));
        assertEquals(LoginActivity.class.getName(), started(main, R.id.iv_user_head_img));
    }
}
