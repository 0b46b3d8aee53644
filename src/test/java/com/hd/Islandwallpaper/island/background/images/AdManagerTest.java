/*
 * Exercises AdManager's load, readiness, show, destroy and cadence calls against a launched times
 * gallery screen, reading placement names, provider names and markers from the "buchanan"
 * preferences that the launch fills. Each test selects a provider, loads with loadAdWithPlacement
 * or loadInterstitialAd, and then drains the main looper with idle() so the load completes. It
 * then checks isAdReady, the per-placement and all-placement counters, and the marker left in
 * "vasistha". Loading is tied to the activity that asked for it, so readiness and showing are
 * always checked on that same screen.
 */
package com.hd.Islandwallpaper.island.background.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdManagerTest extends AppTestBase {

    /**
     * Reads getSpacedCount for the placement named under the key, where valve in the base class
     * reads getValveCount; only the Unity path is checked through this counter.
     */
    static long spaced(Activity activity, String placementKey) {
        return AdManager.getSpacedCount(activity, pref(placementKey));
    }

    /**
     * The provider is set first because the load uses whichever provider is current; idle() lets
     * the load finish, so the ad is ready on return.
     */
    static void preloadGalleryAd(times screen, String provider) {
        AdManager.setAdProvider(provider);
        AdManager.loadAdWithPlacement("gallery-unit", screen, pref("flood"));
        idle();
    }

    @Test
    public void preloadThenShowCountsTheShownAdPerPlacementAndForAll() {
        times screen = launch().get();
        // The provider name is upper-cased here while the stored names are lower case, so the load
        // is expected to match the provider regardless of case.
        AdManager.setAdProvider(pref("debra").toUpperCase());
        AdManager.loadAdWithPlacement("gallery-unit", screen, pref("flood"));
        // Until the main looper runs, the load has not completed and nothing is ready.
        assertFalse(AdManager.isAdReady(screen));
        idle();
        assertTrue(AdManager.isAdReady(screen));

        // A delay of 0 shows the ad at once with no wait screen, unlike the 1000 ms case in the
        // last test.
        AdManager.showAd(screen, 0, pref("flood"));

        // The shown ad raises both the "flood" placement counter and the "agnes" counter for all
        // placements.
        assertEquals(1, valve(screen, "flood"));
        assertEquals(1, valve(screen, "agnes"));
        assertEquals(pref("recalled"), pref("vasistha"));
        assertFalse(AdManager.isAdReady(screen));
    }

    @Test
    public void anAdLoadedOnOneScreenIsNeitherReadyNorShownOnAnother() {
        times screen = launch().get();
        preloadGalleryAd(screen, pref("debra"));
        // Any other activity will do; assistant is used only because it needs no setup.
        Activity other = Robolectric.buildActivity(assistant.class).setup().get();

        assertFalse(AdManager.isAdReady(other));
        AdManager.showAd(other, 0, pref("flood"));
        // Showing on the other activity counts nothing and leaves the gallery's preloaded ad in
        // place.
        assertEquals(0, valve(screen, "flood"));
        assertTrue(AdManager.isAdReady(screen));
    }

    @Test
    public void destroyDropsAPreloadedFacebookAd() {
        times screen = launch().get();
        preloadGalleryAd(screen, pref("podcasting"));
        assertTrue(AdManager.isAdReady(screen));

        AdManager.destroyAd(screen);

        assertFalse(AdManager.isAdReady(screen));
    }

    @Test
    public void unityLoadAndShowCountsTheCompletedPlay() {
        times screen = launch().get();
        AdManager.setAdProvider(pref("dong"));

        // The Unity path loads and plays in one call, and the completed play is counted in the
        // spaced counters for "mastery" and "agnes".
        AdManager.loadInterstitialAd("game#launch-placement", screen, 0L, pref("mastery"));
        idle();

        assertEquals(1, spaced(screen, "mastery"));
        assertEquals(1, spaced(screen, "agnes"));
    }

    @Test
    public void shouldShowAdFollowsFirstTimeThenEveryInBetweenBelowTheBlock() {
        times screen = launch().get();
        // The stored block count for "cadence" starts at 4, below the limit of 5 passed to
        // shouldShowAd.
        prefs().edit().putLong("blockcadence", 4).commit();
        StringBuilder due = new StringBuilder();
        for (int access = 1; access <= 9; access++) {
            // With the arguments 2, 3 and 5, an ad is due at accesses 3, 6 and 9 and at no others.
            due.append(AdManager.shouldShowAd(screen, "cadence", 2L, 3L, 5L) ? 'y' : '.');
        }
        assertEquals("..y..y..y", due.toString());

        // Once the block count equals the limit 5, no later access is due.
        prefs().edit().putLong("blockcadence", 5).commit();
        for (int access = 10; access <= 12; access++) {
            assertFalse(AdManager.shouldShowAd(screen, "cadence", 2L, 3L, 5L));
        }
    }

    @Test
    public void errorsToastOnlyWithNetware() {
        times screen = launch().get();
        // A provider name that matches none makes the load fail, and with "netware" unset the
        // failure shows no toast.
        AdManager.setAdProvider("nobody");
        AdManager.loadAdWithPlacement("unit", screen, pref("flood"));
        assertNull(ShadowToast.getLatestToast());

        prefs().edit().putBoolean("netware", true).commit();
        AdManager.loadAdWithPlacement("unit", screen, pref("flood"));
        // The same failure with "netware" true toasts the text stored under "ncaa".
        assertEquals(pref("ncaa"), ShadowToast.getTextOfLatestToast());

        AdManager.setAdProvider(pref("debra"));
        // An empty unit id with a real provider fails inside the provider's load, so the toast
        // appears only after idle() and ends with the "exclusive" text.
        AdManager.loadAdWithPlacement("", screen, pref("flood"));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(pref("exclusive")));
    }

    @Test
    public void theWaitScreenReturnsOkAndTheResultShowsThePendingAd() {
        times screen = launch().get();
        preloadGalleryAd(screen, pref("debra"));

        // A 1000 ms delay starts yield_ for a result instead of showing the ad, so the ad stays
        // ready while the wait screen is up.
        AdManager.showAd(screen, 1000, pref("flood"));
        Intent wait = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<yield_> waiting = Robolectric.buildActivity(yield_.class, wait).setup();
        ViewGroup content = waiting.get().findViewById(android.R.id.content);
        // The wait text is the first child of the first view inside the content frame.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(pref("darlington"), text.getText().toString());
        assertTrue(AdManager.isAdReady(screen));

        // Advancing the clock by the same 1000 ms lets yield_ finish itself with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(waiting.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(waiting.get()).getResultCode());

        // Handing that result back to the gallery shows the pending ad, which uses it up and
        // leaves the "recalled" marker.
        shadowOf(screen).receiveResult(wait, Activity.RESULT_OK, shadowOf(waiting.get()).getResultIntent());
        assertFalse(AdManager.isAdReady(screen));
        assertEquals(pref("recalled"), pref("vasistha"));
    }
}
