/*
 * Shared steps for contacts and chat tests on top of ServerTest: creating registered users with
 * profiles, logging in to the app and the IM SDK, driving data-manager and IM calls to completion,
 * making friendships and messages, and finding views, list rows and started activities. Each
 * asynchronous call becomes a return value by storing its callback's result in an AtomicReference
 * and running the main looper until that is set. Several steps change who is logged in, so callers
 * must keep track of the current user.
 */
package com.lorbelix.kuaijiqianxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.datamanager.ContactsNewFriendManager;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.ContactsNewFriendInfo;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.module.tencentim.FriendshipManager;
import com.zenvirix.module.tencentim.TIMUtils;

import io.reactivex.functions.BiConsumer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

/** Steps the contacts and chat tests share: users, app and IM login, friendships, finding views. */
public abstract class SocialTest extends ServerTest {
    /**
     * Phone-number counter shared by every test in the JVM; member pre-increments it, so the first
     * user gets 13600000001 and each later one a new number.
     */
    private static long tel = 13600000000L;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A registered user with nickname, city 97 and a head picture. */
    protected static UserInfo member(String nick) {
        UserInfo user = signUp(String.valueOf(++tel), "secret1");
        // The head file is named after the phone number, so users' pictures do not overwrite one
        // another.
        String head = image("head" + tel + ".png", 8, 0x3366cc).getPath();
        // The arguments after the user ID are positional: "97" is the city and nick the nickname;
        // the local UserInfo is then set by hand to match, since the response body is not used.
        assertOk(call(ok -> LoginDataManager.editInfo(user.getUserID(), "7", "97", "0", "0", "1990-05-01", nick, "", head, ok, FAIL)));
        user.setNickName(nick);
        user.setCityID("97");
        return user;
    }

    protected static void logIn(UserInfo user) {
        // Only stores the login in the app's preferences; no IM login happens here.
        UserInfoUtils.saveLoginInfo(app(), user);
    }

    /** App, then IM login as MainActivity does (which also sends nickname and head to IM). */
    protected static void imLogin(UserInfo user) {
        logIn(user);
        TIMUtils.login(app());
        // TIMUtils.login finishes asynchronously; waiting until the SDK reports this user as
        // logged in makes later IM calls run as them.
        until(() -> user.getUserID().equals(TIMManager.getInstance().getLoginUser()));
        // Runs the main-thread tasks still queued from the login, so work it started completes
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A data-manager call's answer. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static HHSoftBaseResponse call(Consumer<BiConsumer> request) {
        AtomicReference<HHSoftBaseResponse> ref = new AtomicReference<>();
        // Only the success callback is supplied here; callers pass FAIL as the error callback,
        // which throws and ends the test.
        request.accept((BiConsumer<Call<String>, HHSoftBaseResponse>) (c, r) -> ref.set(r));
        return await(ref);
    }

    protected static HHSoftBaseResponse assertOk(HHSoftBaseResponse response) {
        // 100 is the success code; the server's msg becomes the failure message.
        assertEquals(response.msg, 100, response.code);
        return response;
    }

    /** An IM call's result; fails on an IM error. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static <T> T im(Consumer<TIMValueCallBack> request) {
        AtomicReference<Object> ref = new AtomicReference<>();
        request.accept(new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                // The error is stored, not thrown, and rethrown on the waiting thread after await
                // returns.
                ref.set(new AssertionError(code + " " + desc));
            }

            @Override
            public void onSuccess(T value) {
                // A null success value is stored as an empty string, because await waits for a
                // non-null reference; this lets such calls end the wait.
                ref.set(value == null ? "" : value);
            }
        });
        if (await(ref) instanceof AssertionError) {
            throw (AssertionError) ref.get();
        }
        return (T) ref.get();
    }

    /** a asks b to be friends (server, then IM). */
    protected static void askFriend(UserInfo a, UserInfo b, String note) {
        imLogin(a);
        // The server application comes first, then the IM friend request; each must succeed before
        // the next runs.
        assertOk(call(ok -> GroupDataManager.applyAddFriend(a.getUserID(), b.getUserID(), note, ok, FAIL)));
        im(cb -> FriendshipManager.addFriend(b.getUserID(), b.getNickName(), note, cb));
    }

    @SuppressWarnings("unchecked")
    protected static ContactsNewFriendInfo newestRequest(UserInfo b) {
        // Takes element 0 of page 1 of b's new-friend list; an empty page fails with
        // IndexOutOfBoundsException.
        return ((List<ContactsNewFriendInfo>) call(ok -> ContactsNewFriendManager.newFriends(b.getUserID(), 1, ok, FAIL)).object).get(0);
    }

    /** a asks, b accepts (server, then IM); ends logged in as b. */
    protected static void befriend(UserInfo a, UserInfo b) {
        askFriend(a, b, "hi");
        imLogin(b);
        String record = newestRequest(b).getRecordID();
        // "1" is the accept operation, matching the 1 passed to the IM response below.
        assertOk(call(ok -> GroupDataManager.friendApplyOper(b.getUserID(), a.getUserID(), record, "1", ok, FAIL)));
        im(cb -> FriendshipManager.doResponse(a.getUserID(), 1, cb));
    }

    /** A text from one user to another; ends logged in as the sender. */
    protected static void send(UserInfo from, UserInfo to, String text) {
        imLogin(from);
        im(cb -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, to.getUserID())
                .sendMessage(MessageInfoUtil.buildTextMessage(text).getTIMMessage(), cb));
    }

    /** The backend stand-in's review desk (the operator): "2" accepts a certification. */
    protected static void review(UserInfo user, String state) throws IOException {
        // Calls the server's operator endpoint directly over HTTP, with the user ID and state as
        // query parameters.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "operator/authenticationreview?user_id="
                + user.getUserID() + "&authentication_state=" + state).openConnection();
        http.setRequestMethod("POST");
        // getInputStream throws for an HTTP error status; otherwise the body must contain a code
        // of 100.
        assertTrue(new String(http.getInputStream().readAllBytes()).contains("\"code\":100"));
    }

    /** A one-colour PNG in the app's cache folder. */
    protected static File image(String name, int size, int rgb) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Fills all size×size pixels in one call: for size 8 that is 64 copies of rgb unboxed into
        // an int array, with a scan width of size.
        img.setRGB(0, 0, size, size, java.util.Collections.nCopies(size * size, rgb).stream().mapToInt(i -> i).toArray(), 0, size);
        return write(img, name);
    }

    protected static File write(BufferedImage img, String name) {
        File file = new File(app().getCacheDir(), name);
        try {
            ImageIO.write(img, "png", file);
        } catch (IOException e) {
            // An I/O failure becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
        return file;
    }

    /** The first shown matching view, or null. */
    protected static View find(View root, Predicate<View> match) {
        // Depth-first, parent before children; isShown also checks ancestors, so views under a
        // hidden parent are never returned even though the walk visits them.
        if (root.isShown() && match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <V extends View> V find(View root, Class<V> type) {
        // Class.cast accepts null, so no match returns null.
        return type.cast(find(root, type::isInstance));
    }

    protected static TextView text(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The screen's first shown list, once there is one. */
    protected static ListView listOf(Activity activity) {
        // Waits with the looper running until a list appears, then searches once more to return
        // it.
        until(() -> find(activity.getWindow().getDecorView(), ListView.class) != null);
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    private static int headers(AdapterView<?> list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** Rows without headers and footers. */
    protected static int rows(AdapterView<?> list) {
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        // With 12 adapter items, 1 header and 1 footer this gives 10; a list without an adapter
        // counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - headers(list) - footers;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T item(AdapterView<?> list, int position) {
        // Positions are data positions: the header count is added, so 0 is the first data row.
        return (T) list.getAdapter().getItem(headers(list) + position);
    }

    /** A fresh view of a row, with its listeners. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row, so listeners set up in getView are
        // attached to it.
        return list.getAdapter().getView(headers(list) + position, null, list);
    }

    protected static void tap(AdapterView<?> list, int position) {
        // Fires the list's OnItemClickListener with the row, its adapter position and id 0;
        // listeners inside the row are not triggered.
        list.performItemClick(row(list, position), headers(list) + position, 0);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int res) {
        return app().getString(res);
    }

    /** The screen's next started activity, checked by class. */
    protected static Intent started(Activity from, Class<?> to) {
        // Each call takes the next queued intent off the shadow, so two calls check two different
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
