package com.lorbelix.kuaijiqianxian.activity.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * What the user-centre screens' tests share besides the settings helpers: finding the list and texts on a screen.
 */
abstract class ProfileScreenTest extends SettingsScreenTest {

    /** The first ListView on the screen. */
    protected static ListView listView(Activity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class, null);
    }

    /** Rows holding data: all rows but the pull header and the load-more footer. */
    protected static int dataRows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text view showing this text (in the top bar the click listener may be on its parent). */
    protected static TextView text(Activity activity, int textRes) {
        return find(activity.getWindow().getDecorView(), TextView.class, activity.getString(textRes));
    }

    private static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
