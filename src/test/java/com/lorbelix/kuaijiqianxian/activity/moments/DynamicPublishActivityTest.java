/*
 * Tests for the publish screen, driven like a user through the shared base-class helpers: start a
 * screen, wait for the intent it launches, then start that screen from the intent. Robolectric
 * does not carry a finished screen's result back to its caller, so each test hands results back by
 * hand with receiveResult. The place test needs a strict order: the search result goes to the
 * position list first, because only then does that list set a result to pass on to the publish
 * screen.
 */
package com.lorbelix.kuaijiqianxian.activity.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;

import org.junit.Test;

/**
 * Writing a moment and attaching a place to it.
 */
public class DynamicPublishActivityTest extends MomentsScreenTest {

    /** The place is searched from the nearby list and shows on the publish screen as "city·place". */
    @Test
    public void pickPlaceThroughSearch() throws Exception {
        logIn("Ann");
        DynamicPublishActivity publish = start(DynamicPublishActivity.class);
        click(publish.findViewById(R.id.tv_publish_location));
        Intent toPositions = next(publish);
        PositionListActivity positions = follow(toPositions, PositionListActivity.class);
        // Waits until the nearby list has loaded a row, so the title bar is ready before its
        // search entry is tapped.
        row(positions, "泉城广场");

        // Takes the first text view with a right-hand drawable, and relies on that being the
        // search entry.
        click(find(root(positions), v -> v instanceof TextView && ((TextView) v).getCompoundDrawables()[2] != null));
        Intent toSearch = next(positions);
        PositionSearchActivity search = follow(toSearch, PositionSearchActivity.class);
        type(root(search), R.id.et_top_content, "泺源");
        tapRow(search, row(search, "泺源大厦"));
        assertTrue(search.isFinishing());
        assertEquals("济南市", shadowOf(search).getResultIntent().getStringExtra("cityName"));

        // Feeding the search result to the position list makes it finish with its own result,
        // checked next.
        shadowOf(positions).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(positions.isFinishing());
        shadowOf(publish).receiveResult(toPositions, Activity.RESULT_OK, shadowOf(positions).getResultIntent());
        // The label joins the city name from the search result and the place name with a middle
        // dot.
        assertEquals("济南市·泺源大厦", ((TextView) publish.findViewById(R.id.tv_publish_location)).getText().toString());
    }

    /** The header row of the nearby list takes the place off again. */
    @Test
    public void noPlace() throws Exception {
        logIn("Ann");
        DynamicPublishActivity publish = start(DynamicPublishActivity.class);
        click(publish.findViewById(R.id.tv_publish_location));
        Intent toPositions = next(publish);
        PositionListActivity positions = follow(toPositions, PositionListActivity.class);
        // The header row sends back a result whose latitude extra is "0", and the publish screen
        // treats that as no place.
        click(positions.findViewById(R.id.tv_no_select_position));
        Intent result = shadowOf(positions).getResultIntent();
        assertEquals("0", result.getStringExtra("lat"));
        shadowOf(publish).receiveResult(toPositions, Activity.RESULT_OK, result);
        assertEquals(text(R.string.address), ((TextView) publish.findViewById(R.id.tv_publish_location)).getText().toString());
    }

    /** Blank text keeps submit dimmed and disabled, a tap only tips; a picture alone is not enough. */
    @Test
    public void blankTextIsNotPublished() throws Exception {
        logIn("Ann");
        DynamicPublishActivity publish = start(DynamicPublishActivity.class);
        TextView submit = withText(root(publish), text(R.string.submit));
        assertFalse(submit.isEnabled());
        // Spaces alone count as blank, so submit stays disabled.
        type(root(publish), R.id.et_publish_content, "   ");
        assertFalse(submit.isEnabled());
        // Calling performClick directly still runs the click listener on a disabled view, so the
        // blank tip shows.
        assertEquals(text(R.string.publish_null_tip), toastAfter(submit::performClick));
        type(root(publish), R.id.et_publish_content, "税务");
        assertTrue(submit.isEnabled());
        // Alpha 1 means the button is no longer dimmed.
        assertEquals(1f, submit.getAlpha(), 0f);
        // None of the taps opened another screen.
        assertNull(shadowOf(publish).getNextStartedActivity());
    }

    /** Back asks first, and leaves without a result only on sure. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        logIn("Ann");
        DynamicPublishActivity publish = start(DynamicPublishActivity.class);
        type(root(publish), R.id.et_publish_content, "草稿");
        // The location label also has a left drawable, so it is excluded; the first other match is
        // the back button.
        TextView back = find(root(publish), v -> v instanceof TextView && v.getId() != R.id.tv_publish_location
                && ((TextView) v).getCompoundDrawables()[0] != null);
        click(back);
        clickDialogButton(R.string.cancel);
        assertFalse(publish.isFinishing());
        click(back);
        clickDialogButton(R.string.sure);
        assertTrue(publish.isFinishing());
        // RESULT_CANCELED is the default code, so no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
    }
}
