/*
 * Robolectric tests that the ad helpers never block the app's flow: an interstitial request calls
 * the caller's onFinish whether or not ad types are configured, and NativeAdFragment leaves its
 * banner and ad container gone. The AdConfig singleton's type list is reset after each test.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.adlib.core.ads.AdConfig;
import com.adlib.core.ads.InterstitialShowListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import app.nativeads.NativeAdFragment;

/** With the ad stand-in no ad comes, and every flow waiting on one goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdStandInTest {
    @After
    public void clearAdTypes() {
        // adTypes lives in a singleton, so a list set in one test would otherwise carry into the
        // next.
        AdConfig.getInstance().adTypes = new ArrayList<>();
    }

    /** The caller's callback runs, with or without a configured ad type list. */
    @Test
    public void interstitialGoesOnToTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final int[] calls = {0};
        InterstitialShowListener listener = new InterstitialShowListener() {
            @Override
            public void onFinish() {
                calls[0]++;
            }
        };
        // This call runs before the test sets a type list.
        AdUtils.showInterstitialAd(activity, listener, false);
        AdConfig.getInstance().adTypes = new ArrayList<>(Arrays.asList("am"));
        AdUtils.showInterstitialAd(activity, listener, false);
        // A count of 2 means onFinish ran once per call, and synchronously, since the looper is
        // not run before this check.
        assertEquals(2, calls[0]);
    }

    @Test
    public void nativeAdFragmentHidesItsViews() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NativeAdFragment fragment = new NativeAdFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs the main looper's pending tasks, so view changes the fragment posted are applied
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fragment.bannerLayout.getVisibility());
        assertEquals(View.GONE, fragment.adsContainer.getVisibility());
    }
}
