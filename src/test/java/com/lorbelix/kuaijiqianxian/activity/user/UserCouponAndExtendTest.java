/*
 * Checks two user-centre pages that show server web content. The coupon screen must load
 * explanation page 10 from the test server into its web view, show the coupon title, and load the
 * same page again after controller.recreate() turns the screen. The promotion screen, after two
 * plain HTTP fetches of the user's own extend page, must show 2 for today and for this month, 0
 * for yesterday, and load the extend explanation page.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The coupon page, the promotion page.
 */
public class UserCouponAndExtendTest extends ProfileScreenTest {

    /** The coupons entry shows the operator's coupon page (explanation 10) in its web view, also after turning the screen. */
    @Test
    public void couponPageLoadsTheCouponUrl() {
        logIn("13700000401", "pwd");
        ActivityController<UserCouponActivity> controller = Robolectric.buildActivity(UserCouponActivity.class).setup();
        UserCouponActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.wv_helper);
        // The URL is null until the screen calls loadUrl, so the test waits before comparing.
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "explain/10.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.coupon), text(activity, R.string.coupon).getText().toString());

        // Turned, the screen shows the same page again.
        controller.recreate();
        // recreate() builds a new activity with new views; the old web view would still report the
        // old URL, so the view is looked up again.
        WebView turned = controller.get().findViewById(R.id.wv_helper);
        assertNotNull("coupon page missing after turning", turned);
        until(() -> shadowOf(turned).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "explain/10.html", shadowOf(turned).getLastLoadedUrl());
    }

    /** Two visits to my promotion page count for today and this month; the page shows the explanation. */
    @Test
    public void promotionCountsVisitsToMyPage() throws Exception {
        UserInfo me = logIn("13700000402", "pwd");
        for (int i = 0; i < 2; i++) {
            // Each round opens and fully reads the page, two requests in all, which the assertions
            // below expect as 2 visits today and 2 this month.
            try (InputStream in = new URL(server.baseUrl() + "extend/" + me.getUserID() + ".html").openStream()) {
                in.readAllBytes();
            }
        }
        UserExtendInfoActivity activity = Robolectric.buildActivity(UserExtendInfoActivity.class).setup().get();
        TextView today = activity.findViewById(R.id.tv_extend_today_num);
        // The counts are filled in only after the screen's request returns, so the text stays
        // empty until then.
        until(() -> today.getText().length() > 0);
        assertEquals("2", today.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_extend_yesterday_num)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_extend_month_num)).getText().toString());
        assertEquals(server.baseUrl() + "extend/explain.html",
                shadowOf((WebView) activity.findViewById(R.id.wv_extend_explain)).getLastLoadedUrl());
    }
}
