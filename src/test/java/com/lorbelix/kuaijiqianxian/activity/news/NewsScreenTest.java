package com.lorbelix.kuaijiqianxian.activity.news;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the news screens' tests share: a logged-in user, waiting for the server, rows, the comment dialog.
 */
public abstract class NewsScreenTest extends ServerTest {

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the phone and logs the app in as LoginActivity does. */
    protected static UserInfo logIn(String tel) {
        UserInfo user = signUp(tel, "pwd123");
        UserInfoUtils.saveLoginInfo(context(), user);
        return user;
    }

    /** Starts the screen for one news item as the lists do. */
    protected static <A extends Activity> A open(Class<A> type, String newsID) {
        return Robolectric.buildActivity(type, new Intent(context(), type).putExtra("newsID", newsID)).setup().get();
    }

    /** The first view of this type under root, or null. */
    protected static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text view under root reads text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list's data adapter, without its header and footer rows; null before it has one. */
    protected static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The number of data rows. */
    protected static int rows(ListView list) {
        return data(list) == null ? 0 : data(list).getCount();
    }

    /** The row the list shows for data position. */
    protected static View row(ListView list, int position) {
        return data(list).getView(position, null, list);
    }

    /** Text of the text view id in that view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last; fails when none. */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** The comment dialog the screen shows, once it is up. */
    protected static Dialog commentDialog(FragmentActivity activity) {
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("moments") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("moments")).getDialog() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("moments")).getDialog();
    }

    /** Types the text into the comment dialog and taps send. */
    protected static void sendComment(FragmentActivity activity, String text) {
        Dialog dialog = commentDialog(activity);
        ((EditText) dialog.findViewById(R.id.et_comment_bottem_content)).setText(text);
        dialog.findViewById(R.id.tv_comment_bottem_send).performClick();
    }
}
