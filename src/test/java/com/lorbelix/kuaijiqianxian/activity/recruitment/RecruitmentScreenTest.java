package com.lorbelix.kuaijiqianxian.activity.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the recruitment screen tests share: logging in, waiting for the screen, finding and clicking text.
 */
public abstract class RecruitmentScreenTest extends ServerTest {
    protected final Context context = RuntimeEnvironment.getApplication();

    /** Registers the phone and logs the app in as that user. */
    protected UserInfo logIn(String tel) {
        UserInfo user = signUp(tel, "pwd");
        UserInfoUtils.saveLoginInfo(context, user);
        return user;
    }

    /** Posts a job of the user in the city shown by default (province 7, city 97): its id. */
    protected static String post(UserInfo user, String title, String communicate) {
        return post(user, title, communicate, "0");
    }

    /** The same, also setting the special-information switch (managers only). */
    protected static String post(UserInfo user, String title, String communicate, String special) {
        AtomicReference<HHSoftBaseResponse> posted = new AtomicReference<>();
        RecruitmentDataManager.postRecruitment(user.getUserID(), title, title + "的职位描述", "0", "4000", "6000",
                communicate, special, "7", "97", "0", (call, r) -> posted.set(r), FAIL);
        assertEquals(100, await(posted).code);
        AtomicReference<HHSoftBaseResponse> mine = new AtomicReference<>();
        RecruitmentDataManager.myRecruitmentInfo(user.getUserID(), "1", (call, r) -> mine.set(r), FAIL);
        return ((List<RecruitmentInfo>) await(mine).object).get(0).getRecruitID();
    }

    /** Adds a top-level comment of the user to the post. */
    protected static void comment(UserInfo user, String recruitID, String content) {
        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        RecruitmentDataManager.addRecruitmentComment(recruitID, user.getUserID(), content, "0", "0", "0",
                (call, r) -> ref.set(r), FAIL);
        assertEquals(100, await(ref).code);
    }

    /** The shown TextView with exactly this text under root, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the screen shows the text, scrolling its lists down as a reader would. */
    protected static TextView waitForText(Activity activity, String text) {
        until(() -> findText(root(activity), text) != null || scrollDown(root(activity)));
        return findText(root(activity), text);
    }

    /** Scrolls every list under root to its end; false, so waiting goes on. */
    private static boolean scrollDown(View root) {
        if (root instanceof AbsListView) {
            ((AbsListView) root).setSelection(((AbsListView) root).getCount() - 1);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scrollDown(((ViewGroup) root).getChildAt(i));
            }
        }
        return false;
    }

    /** Waits for the view with that id to be shown and clicks it. */
    protected static void click(Activity activity, int id) {
        until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    /** Clicks the button with that text in the dialog shown last (confirm dialogs). */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", button);
        button.performClick();
    }

    /** Clicks the list row that holds the view, as a tap on the row does. */
    protected static void clickRow(View view) {
        View row = view;
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Waits for a toast with that text. */
    protected static void waitForToast(String text) {
        until(() -> ShadowToast.showedToast(text));
    }

    protected String string(int id) {
        return context.getString(id);
    }

    /** The next activity the screen started. */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }
}
