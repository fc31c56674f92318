/*
 * Tests the region picker by driving its list the way a user would. The pick helper waits until
 * the first item of the adapter carries the expected layer ID, then taps the row with the given
 * name. The tests pair layer "1" with provinces, "2" with cities and "3" with districts. They
 * check the names and IDs in the result intent, that the back button climbs one layer per tap, and
 * that the "type" extra "1" ends the choice at the city.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.RegionInfo;

import org.junit.Test;

/**
 * Picking a province, city and district.
 */
public class RegionSelectListActivityTest extends LoginScreenTest {

    /** Waits until the list shows the given layer, then taps the region with that name. */
    private static void pick(Activity activity, String layerID, String name) {
        ListView listView = activity.findViewById(R.id.lv_location_select);
        // A non-null adapter alone is not enough, because after a tap it can still hold the rows
        // of the layer just left; checking item 0's layer ID makes the scan below run on the new
        // list.
        until(() -> listView.getAdapter() != null && layerID.equals(region(listView, 0).getLayerID()));
        // Scans every row in order and taps the first one whose name matches exactly.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (name.equals(region(listView, i).getRegionName())) {
                // performItemClick needs a row view, so one is built fresh through getView; the
                // position is also passed as the row id.
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
                return;
            }
        }
        // Getting here means no row had the name, so the test fails and names the missing region.
        throw new AssertionError(name + " not listed");
    }

    private static RegionInfo region(ListView listView, int position) {
        ListAdapter adapter = listView.getAdapter();
        // Assumes each adapter item is a RegionInfo; any other item type throws
        // ClassCastException.
        return (RegionInfo) adapter.getItem(position);
    }

    /** Province → city → district, and the result carries all three names and ids. */
    @Test
    public void pickProvinceCityDistrict() {
        RegionSelectListActivity select = start(RegionSelectListActivity.class);
        pick(select, "1", "山东");
        pick(select, "2", "济南市");
        pick(select, "3", "历下区");

        assertTrue(select.isFinishing());
        // The expected IDs below are the ones the region data gives these three names: 7, 97 and
        // 901.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("山东", result.getStringExtra("provinceName"));
        assertEquals("7", result.getStringExtra("provinceID"));
        assertEquals("济南市", result.getStringExtra("cityName"));
        assertEquals("97", result.getStringExtra("cityID"));
        assertEquals("历下区", result.getStringExtra("districtName"));
        assertEquals("901", result.getStringExtra("districtID"));
    }

    /** Taps the back button of the screen's top bar (the first view of its title row). */
    private static void clickBack(Activity activity) {
        // Walks a fixed path through the view tree: content root, the page layout, its first child
        // (the top bar), the bar's second child, then that child's first view. Reordering the
        // layout breaks this helper.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup top = (ViewGroup) page.getChildAt(0);
        ((ViewGroup) top.getChildAt(1)).getChildAt(0).performClick();
    }

    /** The back button steps up one level at a time; at the provinces it leaves. */
    @Test
    public void backStepsUpOneLevel() {
        RegionSelectListActivity select = start(RegionSelectListActivity.class);
        pick(select, "1", "山东");
        pick(select, "2", "青岛市");
        // Trace: after 青岛市 the list is at layer 3; back goes to layer 2, 烟台市 goes to layer 3
        // again, two backs reach layer 1, and 江苏 opens layer 2.
        clickBack(select);
        pick(select, "2", "烟台市");
        clickBack(select);
        clickBack(select);
        pick(select, "1", "江苏");
        assertFalse(select.isFinishing());
        // From layer 2 one back returns to provinces and the next back leaves the screen.
        clickBack(select);
        clickBack(select);
        assertTrue(select.isFinishing());
    }

    /** Type "1" stops at the city. */
    @Test
    public void typeOneStopsAtCity() {
        // With "type" = "1" the screen finishes as soon as a city is tapped, so no district layer
        // is ever shown.
        RegionSelectListActivity select = start(RegionSelectListActivity.class,
                new Intent(app, RegionSelectListActivity.class).putExtra("type", "1"));
        pick(select, "1", "广东");
        pick(select, "2", "深圳市");
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("201", result.getStringExtra("cityID"));
        assertFalse(result.hasExtra("districtID"));
    }
}
