package com.lorbelix.kuaijiqianxian.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.MomentsDataManager;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicInfo;
import com.lorbelix.kuaijiqianxian.model.Moments.DynamicUserInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.param.MomentsPublishReq;
import com.lorbelix.kuaijiqianxian.utils.MessageUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;

import io.reactivex.functions.BiConsumer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the moments screens as a user would: a logged-in user, typing, tapping rows, popups and dialogs.
 */
abstract class MomentsScreenTest extends ServerTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private static int phone = 0;

    /** Screens left open would still get EventBus events in later tests. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
    }

    /** Runs a data manager call with this answer callback and waits for its answer, which must be 100. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static HHSoftBaseResponse ok(Function<BiConsumer, Object> call) {
        AtomicReference<HHSoftBaseResponse> answer = new AtomicReference<>();
        call.apply((BiConsumer<Object, HHSoftBaseResponse>) (c, r) -> answer.set(r));
        assertEquals(100, await(answer).code);
        return answer.get();
    }

    /** Registers a new user, gives the profile this nickname and logs the app in as that user. */
    protected UserInfo logIn(String nickName) throws IOException {
        UserInfo user = signUp(String.valueOf(13600000000L + ++phone), "pwd");
        String head = image("head.png").getPath();
        ok(done -> LoginDataManager.editInfo(user.getUserID(), "7", "97", "901", "0", "1990-01-01", nickName, "", head, done, FAIL));
        user.setNickName(nickName);
        logInAs(user);
        return user;
    }

    /** Publishes a text moment as this user (with a place when address is not empty), through the data manager. */
    protected static void post(UserInfo user, String content, String address) {
        MomentsPublishReq req = new MomentsPublishReq();
        req.setUserId(user.getUserID());
        req.setLoginName(user.getLoginName());
        req.setLa("36.6592");
        req.setLo("117.0195");
        req.setContent(content);
        req.setMsgId(MessageUtils.createMsgID());
        req.setAddress(address);
        ok(done -> MomentsDataManager.dynamicPublish(req, done, FAIL));
    }

    /** The newest moment in the whole circle, as this user sees it. */
    protected static DynamicInfo latest(UserInfo viewer) {
        return ((DynamicUserInfo) ok(done -> MomentsDataManager.getMomentsList(viewer.getUserID(), 1, "0", "0", "0", "0",
                "", "", done, FAIL)).object).getDynamicInfoList().get(0);
    }

    /** Comments on the newest moment as this user, through the data manager. */
    protected static void commentOnLatest(UserInfo user, String content) {
        DynamicInfo info = latest(user);
        ok(done -> MomentsDataManager.dynamicComment(user.getUserID(), info.getWordsId(), "0", content, info.getShareID(), done, FAIL));
    }

    /** Deletes the owner's newest moment through the data manager, as from another phone. */
    protected static void deleteLatest(UserInfo owner) {
        DynamicInfo info = latest(owner);
        ok(done -> MomentsDataManager.deleteDynamicItem(owner.getUserID(), info.getWordsId(), info.getShareID(), done, FAIL));
    }

    /** Saves the login as LoginActivity does. */
    protected void logInAs(UserInfo user) {
        UserInfoUtils.saveLoginInfo(app, user);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Starts the screen the intent names, as the system would. */
    protected <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(View view) {
        assertTrue("not shown", view.isShown());
        view.performClick();
        idle();
    }

    /** Taps the view and waits for the toast it leads to (a tip, or the server's msg). */
    protected static String toastAfter(Runnable tap) {
        int shown = ShadowToast.shownToastCount();
        tap.run();
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the screen the activity starts next. */
    protected static Intent next(Activity activity) {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String text(int res, Object... args) {
        return app.getString(res, args);
    }

    /** The first view under root that matches. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view whose text is this. */
    protected static TextView withText(View root, String text) {
        TextView view = find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no " + text, view);
        return view;
    }

    /** Waits until a text view with exactly this text shows on the screen. */
    protected static void waitText(Activity activity, String text) {
        until(() -> find(root(activity), v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) != null);
    }

    /** The shown text view whose text contains this. */
    protected static TextView containing(View root, String text) {
        TextView view = find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text));
        assertNotNull("no " + text, view);
        return view;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The screen's list that is showing. */
    protected static ListView list(Activity activity) {
        return find(root(activity), v -> v instanceof ListView && v.isShown());
    }

    /** Waits for the row of the screen's list whose text contains this, then returns the row. */
    protected static View row(Activity activity, String text) {
        until(() -> rowOf(activity, text) != null);
        return rowOf(activity, text);
    }

    /** The row of the screen's list whose text contains this, or null. */
    protected static View rowOf(Activity activity, String text) {
        ListView list = list(activity);
        if (list == null) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (find(child, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the list row, as the list's item click. */
    protected static void tapRow(Activity activity, View row) {
        ListView list = list(activity);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the clickable part of the text view's text that covers this piece. */
    protected static void clickSpan(TextView view, String piece) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(piece);
        ClickableSpan[] spans = text.getSpans(at, at + piece.length(), ClickableSpan.class);
        assertTrue("no link on " + piece, spans.length > 0);
        spans[spans.length - 1].onClick(view);
        idle();
    }

    /** Taps the row with this text in the option list dialog (DialogUtils.showOperDialog) that is showing. */
    protected static void chooseOption(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (find(item, v -> v instanceof TextView && option.contentEquals(((TextView) v).getText())) != null) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Taps the button with this text in the dialog that is showing. */
    protected void clickDialogButton(int textRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(withText(dialog.getWindow().getDecorView(), text(textRes)));
    }

    /** Taps outside the comment dialog that is showing, which closes it. */
    protected static void closeCommentDialog() {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.view_comment_bottom_top));
    }

    /** Types into the comment dialog that is showing and taps send. */
    protected static void sendComment(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.et_comment_bottem_content, content);
        click(dialog.getWindow().getDecorView().findViewById(R.id.tv_comment_bottem_send));
    }

    /** Picks this file in the system picker that the activity opened. */
    protected static void pick(Activity activity, File file) {
        Intent picker = next(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Taps the image choice in the "image or video" dialog that is showing. */
    protected void chooseImageKind() {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idle();
    }

    /** A small PNG in the cache, as the picker would give it. */
    protected File image(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
