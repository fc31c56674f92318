package com.lorbelix.kuaijiqianxian.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad services answer "no ad": each manager hands its caller an empty list, so the flows go on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void baiduFeedWithoutAdCallsBackWithAnEmptyList() {
        AtomicReference<Object> ads = new AtomicReference<>();
        BaiduAdsManager.loadAd(context, ads::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((List<?>) ads.get()).size());
    }

    @Test
    public void tencentNewsAdWithoutAdCallsBackWithAnEmptyList() {
        AtomicReference<Object> ads = new AtomicReference<>();
        TencentYLHAdsManager.refreshNewsAd(context, 3, ads::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((List<?>) ads.get()).size());
    }
}
