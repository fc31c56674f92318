/*
 * Robolectric tests of the two certification forms and of the add-friend request screen, with
 * results read back from the server through UserAuthFinanceManager. The auth state saved through
 * UserInfoUtils before the finance form is built decides how that form opens, so form(state) saves
 * first and builds second. Pictures and the chosen position come back through Robolectric's result
 * delivery: a helper clicks the view that starts the next activity, then feeds that activity's
 * intent back with RESULT_OK. The finance test walks the form through states "0", "1" and "2", and
 * expects the server to report "4" after cancelling.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.SocialTest;
import com.lorbelix.kuaijiqianxian.activity.BaseChooseActivity;
import com.lorbelix.kuaijiqianxian.datamanager.UserAuthFinanceManager;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserAuthInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Certification (submit, pending, accepted, cancelled) and its checks; a request to a friend is refused. */
public class ContactFormsTest extends SocialTest {

    private static UserAuthInfo detail(UserInfo user) {
        // Reads back what the server stored for the user's certification, so submitted or
        // cancelled values can be checked.
        return (UserAuthInfo) call(ok -> UserAuthFinanceManager.userAuthInfo(user.getUserID(), ok, FAIL)).object;
    }

    /** Fills text fields: id, text, id, text… */
    private static void type(Activity activity, Object... fields) {
        // Arguments come in id/text pairs, so an odd count reads past the end; each id must be an
        // Integer resource id and each text a String, or the casts fail.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    /** Hands back a picture from the system picker the button opened. */
    private static void pickPicture(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // A real image file with a unique nanoTime name is written, so each pick hands back a
        // distinct file URI.
        Uri picture = Uri.fromFile(image("auth" + System.nanoTime() + ".png", 8, 0x808080));
        // The intent that the click started is answered with RESULT_OK and the file URI as its
        // data, as the system picker would answer it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Chooses the second position in the list that the position row opens. */
    private static void choosePosition(UserAuthFinanceActivity form) {
        form.findViewById(R.id.ll_user_auth_position_finance).performClick();
        Intent choose = started(form, BaseChooseActivity.class);
        BaseChooseActivity chooser = Robolectric.buildActivity(BaseChooseActivity.class, choose).setup().get();
        ListView positions = listOf(chooser);
        // The chooser loads its list from the server; waiting for six rows makes sure that tapping
        // position 2 hits a loaded row, and that row gives the position 会计 asserted in
        // certifySubmitThenCancel.
        until(() -> rows(positions) == 6);
        tap(positions, 2);
        // The chooser's own result intent goes back to the form under the request intent it
        // started, which completes the choice.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    private static UserAuthFinanceActivity form(String state) {
        // The state is saved before the activity is built, so the form is created seeing it; the
        // tests pass "0" for a fresh form, "1" for a submitted one and "2" for an accepted one.
        UserInfoUtils.saveAuthenticateState(app(), state);
        return Robolectric.buildActivity(UserAuthFinanceActivity.class).setup().get();
    }

    /** Submit with a chosen position and picture; pending locks the form; accepted can be cancelled. */
    @Test
    public void certifySubmitThenCancel() throws IOException {
        UserInfo me = member("张三");
        logIn(me);
        UserAuthFinanceActivity form = form("0");
        type(form, R.id.et_user_auth_name_finance, "张三丰", R.id.et_user_auth_idcard_finance, "3701", R.id.et_user_auth_info_finance, "会计");
        choosePosition(form);
        pickPicture(form, R.id.iv_user_auth_related);
        form.findViewById(R.id.tv_user_auth_submit_finance).performClick();
        until(form::isFinishing);
        // A successful submit closes the form with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("会计", detail(me).getPositionName());

        // Reopened in state "1", the form shows the submitted name but disables the field, so a
        // pending request cannot be edited.
        EditText name = form("1").findViewById(R.id.et_user_auth_name_finance);
        until(() -> "张三丰".equals(name.getText().toString()));
        assertFalse(name.isEnabled());
        // review sets the user's server state to "2" before the accepted form is built.
        review(me, "2");
        UserAuthFinanceActivity accepted = form("2");
        View cancel = accepted.findViewById(R.id.tv_user_auth_cancel);
        // The cancel view turns visible only once the accepted data has loaded.
        until(() -> cancel.getVisibility() == View.VISIBLE);
        cancel.performClick();
        until(accepted::isFinishing);
        // After cancelling, the server reports the state "4".
        assertEquals("4", detail(me).getAuthState());
    }

    /** The checks in order: name, ID number, position, description, then a picture while nothing was submitted. */
    @Test
    public void certificationFormChecks() {
        logIn(member("李四"));
        UserAuthFinanceActivity form = form("0");
        // tips and fields run in parallel: each submit should stop at tips[i], then the matching
        // field is filled so the next submit gets past it. Index 2 has no text field and is met by
        // choosing a position. The last tip has no field, so the loop ends on the picture tip with
        // nothing more filled.
        int[] tips = {R.string.input_real_name, R.string.input_number, R.string.please_select_finance_post, R.string.input_auth_info, R.string.input_auth_pic};
        int[] fields = {R.id.et_user_auth_name_finance, R.id.et_user_auth_idcard_finance, 0, R.id.et_user_auth_info_finance};
        for (int i = 0; i < tips.length; i++) {
            form.findViewById(R.id.tv_user_auth_submit_finance).performClick();
            assertEquals(string(tips[i]), toast());
            if (2 == i) {
                choosePosition(form);
            } else if (i < fields.length) {
                type(form, fields[i], "李四");
            }
        }
    }

    /** The real-name form (nothing opens it) wants a picture, then submits and closes. */
    @Test
    public void realNameCertification() {
        UserInfo me = member("王五");
        logIn(me);
        UserAuthActivity form = Robolectric.buildActivity(UserAuthActivity.class).setup().get();
        type(form, R.id.et_user_auth_name, "王五", R.id.et_user_auth_idcard, "3701", R.id.et_et_user_auth_info, "会计");
        form.findViewById(R.id.tv_user_auth_submit).performClick();
        // Filled text fields are not enough: the first submit stops at the picture tip.
        assertEquals(string(R.string.please_pic), toast());
        pickPicture(form, R.id.iv_user_auth_related);
        form.findViewById(R.id.tv_user_auth_submit).performClick();
        until(form::isFinishing);
        // After the real-name submit, the server reports the state "1".
        assertEquals("1", detail(me).getAuthState());
    }
    /** A cleared greeting falls back to the default; the server refuses a request to a friend. */
    @Test
    public void requestToAFriendIsRefused() {
        UserInfo other = member("李四");
        befriend(other, member("张三"));
        FriendInfo info = new FriendInfo();
        info.setUserID(other.getUserID());
        ContactFriendAddActivity add = Robolectric.buildActivity(ContactFriendAddActivity.class,
                new Intent(app(), ContactFriendAddActivity.class).putExtra("model", info)).setup().get();
        ((EditText) add.findViewById(R.id.et_friend_add_memo)).setText("");
        // The emptied memo still lets the request go out; the server answers with the
        // already-friends message.
        add.findViewById(R.id.tv_friend_add_sure).performClick();
        until(() -> "你们已经是好友了".equals(toast()));
        // On the refusal the add screen stays open.
        assertFalse(add.isFinishing());
    }
}
