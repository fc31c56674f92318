/*
 * Robolectric tests of the job form, run through the shared helpers. Each test logs in, opens
 * RecruitmentPostActivity, fills its fields with type and clicks post. It then checks the result
 * in a freshly built "my recruitment" screen or by reading the post back from the server. The edit
 * test walks my list → detail → form, taking each started intent with next. It then hands the
 * results back in reverse order with receiveResult, so each screen sees the one above it return.
 */
package com.lorbelix.kuaijiqianxian.activity.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Posting a job, editing it and the form's rules.
 */
public class RecruitmentPostTest extends RecruitmentScreenTest {

    /**
     * Builds and sets up the form with the given intent: empty for a new post, the detail's intent
     * for an edit. It then waits until the title field can be found, so typing has a view to work
     * on.
     */
    private RecruitmentPostActivity openForm(Intent intent) {
        RecruitmentPostActivity form = Robolectric.buildActivity(RecruitmentPostActivity.class, intent).setup().get();
        until(() -> form.findViewById(R.id.et_recruitment_title) != null);
        return form;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fill in the form and post; the post is then in "my recruitment", posted tab. */
    @Test
    public void postedJobShowsInMyPostedList() {
        logIn("13711110001");
        RecruitmentPostActivity form = openForm(new Intent());
        type(form, R.id.et_recruitment_title, "招聘成本会计");
        type(form, R.id.et_recruitment_desctiption, "负责成本核算");
        type(form, R.id.et_min_wage, "5000");
        type(form, R.id.et_max_wage, "8000");
        // The form finishing with RESULT_OK is what marks a successful post.
        click(form, R.id.tv_post_recruitment);
        until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        RecruitmentMyActivity mine = Robolectric.buildActivity(RecruitmentMyActivity.class).setup().get();
        waitForText(mine, "招聘成本会计");
        // The list shows the wage range as min and max joined by a hyphen, so 5000 and 8000 give
        // "5000-8000".
        waitForText(mine, "5000-8000");
    }

    /** From a manager's post's detail, edit opens the filled-in form; saving keeps both switches, the detail shows
     * the new title, and RESULT_OK goes up to my list, which reloads. */
    @Test
    public void editMyPostFromItsDetail() {
        UserInfo manager = logIn("13700000001");
        // The two trailing "1"s turn on the communicate and special switches. The shared post
        // helper fixes the wages at 4000–6000, which is why the form later shows 4000.
        String id = post(manager, "招聘记账员", "1", "1");
        RecruitmentMyActivity mine = Robolectric.buildActivity(RecruitmentMyActivity.class).setup().get();
        clickRow(waitForText(mine, "招聘记账员"));
        Intent toDetail = next(mine);
        // Opening a detail from my own list marks the intent with form = "1".
        assertEquals("1", toDetail.getStringExtra("form"));
        RecruitmentDetailsAllCommentActivity detail = Robolectric.buildActivity(RecruitmentDetailsAllCommentActivity.class,
                toDetail).setup().get();
        waitForText(detail, "招聘记账员");

        click(detail, R.id.tv_recruitment_edit);
        Intent toForm = next(detail);
        RecruitmentPostActivity form = openForm(toForm);
        until(() -> "招聘记账员".equals(text(form, R.id.et_recruitment_title)));
        assertEquals("4000", text(form, R.id.et_min_wage));
        type(form, R.id.et_recruitment_title, "招聘记账会计");
        click(form, R.id.tv_post_recruitment);
        until(form::isFinishing);

        AtomicReference<HHSoftBaseResponse<RecruitmentInfo>> saved = new AtomicReference<>();
        // Reads the saved post back from the server to prove that saving the edited form left both
        // switches at "1".
        RecruitmentDataManager.editRecruitmentDetails(manager.getUserID(), id, (call, r) -> saved.set(r), FAIL);
        assertEquals("1", await(saved).object.getIsOpenCommunicate());
        assertEquals("1", saved.get().object.getIsHuanlanStudentUse());

        // Hands the form's result to the detail as its return. The detail then sets RESULT_OK
        // itself and reloads to show the new title.
        shadowOf(detail).receiveResult(toForm, shadowOf(form).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        waitForText(detail, "招聘记账会计");
        // The detail's RESULT_OK is passed on to my list, which must reload to show the renamed
        // post.
        shadowOf(mine).receiveResult(toDetail, Activity.RESULT_OK, null);
        waitForText(mine, "招聘记账会计");
    }

    /** Each missing field has its tip and nothing is sent; "negotiable" hides the salary fields and needs none. */
    @Test
    public void formTipsAndNegotiableSalary() {
        logIn("13711110003");
        RecruitmentPostActivity form = openForm(new Intent());
        // Tips come in field order. With everything empty only the title tip shows, then the
        // description tip, then the salary tip, each after the field before it is filled.
        click(form, R.id.tv_post_recruitment);
        waitForToast(string(R.string.enter_title));
        type(form, R.id.et_recruitment_title, "招聘税务会计");
        click(form, R.id.tv_post_recruitment);
        waitForToast(string(R.string.enter_desc));
        type(form, R.id.et_recruitment_desctiption, "负责纳税申报");
        click(form, R.id.tv_post_recruitment);
        waitForToast(string(R.string.enter_salary));
        // After the salary tip the form is still open, so no post went out.
        assertTrue(!form.isFinishing());

        // Negotiable hides the wage row, and posting then succeeds with both wage fields empty.
        click(form, R.id.tv_negotiable);
        assertEquals(View.GONE, form.findViewById(R.id.ll_wage).getVisibility());
        click(form, R.id.tv_post_recruitment);
        until(form::isFinishing);
        RecruitmentMyActivity mine = Robolectric.buildActivity(RecruitmentMyActivity.class).setup().get();
        waitForText(mine, string(R.string.negotiable));
    }

    /** Only managers see the communicate/special-info switches. */
    @Test
    public void onlyManagersSeeTheSpecialSwitches() {
        logIn("13711110004");
        // Logging in again replaces the saved user. Each form is built after its own login, so it
        // reads the current user when deciding whether to show the switch row.
        assertEquals(View.GONE, openForm(new Intent()).findViewById(R.id.ll_add_recruitment_specail).getVisibility());
        logIn("13700000001");
        assertEquals(View.VISIBLE, openForm(new Intent()).findViewById(R.id.ll_add_recruitment_specail).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
